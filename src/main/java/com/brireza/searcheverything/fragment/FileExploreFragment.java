/*
 * Shows the contents of one directory, currentDir, as a list or grid, with directories before
 * plain files, under a scrolling breadcrumb bar whose root label names Downloads, internal storage
 * or the SD card. Tapping a breadcrumb pops back-stack entries so that the fragment for that level
 * returns, which relies on one fragment per directory level. Selected files go to a
 * FileScannerCompat whose callbacks drive the progress dialog and a relist. Its permission request
 * comes back through onActivityResult with code 26. An UnknownSourcesInstaller is created with the
 * view and detached on destroy.
 */
package com.brireza.searcheverything.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.searcheverything.FileExploreActivity;
import com.brireza.searcheverything.adapter.FileSearchAdapter;
import com.brireza.searcheverything.adapter.SelectableAdapter;
import com.brireza.searcheverything.util.FileHelper;
import com.brireza.searcheverything.util.FileScannerCompat;
import com.brireza.searcheverything.util.FileUtils;
import com.brireza.searcheverything.util.ManagerPrefs;
import com.brireza.searcheverything.util.StoragePaths;
import com.brireza.searcheverything.util.UnknownSourcesInstaller;

import java.io.File;
import java.util.ArrayList;

import search.fastsearch.everything.searcheverything.R;

public class FileExploreFragment extends BaseListFragment<File> {

    private FileSearchAdapter fileAdapter = new FileSearchAdapter(this);
    private File currentDir;
    private FileScannerCompat scanner;
    private UnknownSourcesInstaller installer;
    private HorizontalScrollView pathScroll;
    private LinearLayout pathContainer;
    private Runnable scrollRunnable;

    /**
     * Builds one breadcrumb chip; a root chip hides its icon and the segment chips show it.
     */
    private View createPathView(String name, boolean isRoot) {
        View view = View.inflate(getActivity(), R.layout.tag_view, null);
        TextView textView = view.findViewById(R.id.name);
        textView.setText(name);

        View icon = view.findViewById(R.id.icon);
        icon.setVisibility(isRoot ? View.GONE : View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops one entry for each chip after the tapped one: with chips [Internal storage,
                // a, b] (length 3), tapping "a" (pos 1) pops 3-1-1 = 1 entry, and tapping the last
                // chip pops none.
                int pos = pathContainer.indexOfChild(view);
                int length = pathContainer.getChildCount();
                FragmentActivity context = getActivity();
                if (context != null) {
                    FragmentManager fragmentManager = context.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        for (int i = 0; i < (length - pos - 1); ++i) {
                            fragmentManager.popBackStack();
                        }
                    }
                }
            }
        });

        // Wrap-content width and match-parent height let the chips sit side by side and fill the
        // bar's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Type 1, 2 or 3 picks the root label; any other type adds no root chip. A null items array
     * leaves the bar as it was.
     */
    private void buildPathTags(String[] items, int type) {
        if (items != null) {
            pathContainer.removeAllViews();
            View tag;
            switch (type) {

                case 1: //download
                    tag = createPathView(getString(R.string.download), true);
                    pathContainer.addView(tag);
                    break;
                case 2: //internal storage
                    tag = createPathView(getString(R.string.internal_storage), true);
                    pathContainer.addView(tag);
                    break;
                case 3: //sdcard
                    tag = createPathView(getString(R.string.sd_card), true);
                    pathContainer.addView(tag);
                    break;
            }

            for (String item : items) {
                tag = createPathView(item, false);
                pathContainer.addView(tag);
            }

            // Scrolling is posted so it runs after the new chips are laid out, leaving the deepest
            // segment in view; the runnable is kept so onDestroyView can cancel it.
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    pathScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            };
            pathScroll.post(scrollRunnable);
        }
    }

    /**
     * Splits the part of path after parent into segments. For path "/r/Download/a/b" and parent
     * "/r/Download", "/a/b" becomes ["a","b"], and the parent itself none. A null parent yields the
     * whole path as one segment.
     */
    private String[] splitRelativePath(String path, String parent) {
        String[] result;
        if (parent == null) {
            result = new String[]{path};
        } else {
            // Cuts by length and so assumes path begins with parent; for "/r/Download/a" under
            // "/r/Download" this leaves "/a", then "a", giving ["a"].
            path = path.substring(parent.length());
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.contains("/")) {
                result = path.split("/");
            } else {
                result = path.isEmpty() ? new String[0] : new String[]{path};
            }
        }

        return result;
    }

    /**
     * Downloads is tested first because a Downloads path may also contain the internal storage
     * path; a path that matches none of the three leaves the bar unchanged.
     */
    private void buildPathBar() {
        if (currentDir != null) {
            String path = currentDir.getAbsolutePath();
            String download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            if (isInDownloads(path)) {
                String[] relative = splitRelativePath(path, download);
                buildPathTags(relative, 1);
            } else if (isInInternalStorage(path)) {
                String[] relative = splitRelativePath(path, StoragePaths.getInternalPath());
                buildPathTags(relative, 2);
            } else if (isOnSdCard(path)) {
                String[] relative = splitRelativePath(path, StoragePaths.getExternalPath());
                buildPathTags(relative, 3);
            }
        }
    }

    /**
     * The cast assumes the host is a FileExploreActivity, which refreshFiles checks before
     * calling. The checks run in the order Downloads, SD card, internal storage, unlike
     * buildPathBar, and no title is set when none matches.
     */
    private void updateTitle() {
        if (currentDir != null) {
            String path = currentDir.getAbsolutePath();
            FileExploreActivity activity = (FileExploreActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (isInDownloads(path)) {
                    actionBar.setTitle(R.string.download);
                } else {
                    String sdcardRoot = StoragePaths.getExternalPath();
                    if (sdcardRoot != null && path.contains(sdcardRoot)) {
                        actionBar.setTitle(R.string.sd_card);
                    } else {
                        String internalPath = StoragePaths.getInternalPath();
                        if (internalPath != null && path.contains(internalPath)) {
                            actionBar.setTitle(R.string.internal_storage);
                        }
                    }
                }
            }
        }
    }

    private ArrayList<File> collectFiles() {
        // File.listFiles returns null when the folder can't be listed, and that null is passed on
        // as is.
        File[] files = currentDir.listFiles();
        // Both lists read the same hidden-files preference, default false; directories are added
        // before plain files so folders list first.
        ArrayList<File> directories = FileHelper.listDirectories(files, ManagerPrefs.getBoolean("hidden_", false));
        ArrayList<File> plainFiles = FileHelper.listFiles(files, ManagerPrefs.getBoolean("hidden_", false));
        ArrayList<File> combine = new ArrayList<>();
        if (directories != null) {
            combine.addAll(directories);
        }
        if (plainFiles != null) {
            combine.addAll(plainFiles);
        }
        return combine;
    }

    private void refreshAfterOperation(ArrayList<File> items) {
        // Relists only when there is a current folder and the operation touched at least one file.
        if (currentDir != null && (items != null && items.size() != 0)) {
            refreshFiles();
        }
    }

    /**
     * Deletes each file, a folder with its contents, then relists the current folder.
     */
    public void deleteFiles(ArrayList<File> files) {
        FileUtils.deleteFiles(files);
        refreshAfterOperation(files);
    }

    private boolean isInDownloads(String path) {
        String download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // Appending "/" to both sides makes "/x/Download" and "/x/Download/a" match while
        // "/x/Download2" does not.
        return (path + "/").startsWith(download + "/");
    }

    private boolean isInInternalStorage(String path) {
        // A substring test rather than a prefix test, so the internal path may appear anywhere in
        // the path.
        return path.contains(StoragePaths.getInternalPath());
    }

    private boolean isOnSdCard(String path) {
        String sdcardRoot = StoragePaths.getExternalPath();
        return sdcardRoot != null && path.contains(sdcardRoot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (installer != null) {
            installer.detach();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_explore_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 26 answers the scanner's permission request below. The installer's request code
        // goes to the installer, and other codes are ignored.
        if (requestCode == 26) {
            if (scanner != null) {
                scanner.forwardActivityResult(resultCode, data);
            }
        } else if (requestCode == UnknownSourcesInstaller.REQUEST_CODE_INSTALL
                && installer != null) {
            installer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh installer for each view; onDestroy detaches it.
        installer = new UnknownSourcesInstaller(getActivity());
        // Loads the list once the view exists; initViews has already built the path bar from
        // currentDir.
        refreshFiles();
    }

    /**
     * Must be called before the view is created, since initViews and onViewCreated read
     * currentDir; setting it does not relist by itself.
     */
    public void setCurrentDir(File file) {
        currentDir = file;
    }

    @Override
    public void handleSelectedFiles(final ArrayList<File> files) {
        // An empty or null selection does nothing. The scanner is kept in a field so that
        // onPermissionNeeded and onActivityResult reach the one currently running.
        if (files != null && files.size() != 0) {
            ArrayList<String> pathList = new ArrayList<>();
            for (File file : files) {
                pathList.add(file.getAbsolutePath());
            }
            scanner = new FileScannerCompat(pathList, new FileScannerCompat.ScanCallback() {
                @Override
                public void onVerified() {
                    hideProgress();
                    refreshAfterOperation(files);
                    Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRejected() {
                    hideProgress();
                    Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPermissionNeeded() {
                    // The progress dialog is hidden before the permission request; code 26 routes
                    // its result back to the scanner in onActivityResult.
                    hideProgress();
                    if (scanner != null) {
                        scanner.requestPermission(getActivity(), 26);
                    }
                }

                @Override
                public void onStart() {
                    showProgress();
                }
            });
            scanner.startScan(true);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Reads the "file_" view-mode preference; "list", the default, gives a vertical list, and
        // any other value gives a three-column grid.
        String viewMode = ManagerPrefs.getString("file_", "list");
        if (viewMode.equals("list")) {
            return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        } else {
            return new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        }
    }

    @Override
    protected SelectableAdapter<File> getAdapter() {
        return fileAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public UnknownSourcesInstaller getInstaller() {
        return installer;
    }

    public void refreshFiles() {
        // Updates the title only under FileExploreActivity, which updateTitle's cast needs; the
        // breadcrumb bar is not rebuilt here.
        if (getActivity() instanceof FileExploreActivity) {
            updateTitle();
        }

        if (currentDir != null) {
            setItems(collectFiles());
        }
    }

    @Override
    protected void initViews(View layout) {
        super.initViews(layout);
        pathScroll = layout.findViewById(R.id.scroll_container);
        pathContainer = layout.findViewById(R.id.path_container);
        buildPathBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pathScroll != null) {
            // Cancels a pending scroll so it cannot run against the destroyed view.
            pathScroll.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
    }


}
