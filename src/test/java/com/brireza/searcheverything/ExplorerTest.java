package com.brireza.searcheverything;

import static com.brireza.searcheverything.TestStorage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.searcheverything.adapter.FileSearchAdapter;
import com.brireza.searcheverything.fragment.FileExploreFragment;
import com.brireza.searcheverything.util.FileScanner;
import com.brireza.searcheverything.util.FileScannerCompat;
import com.brireza.searcheverything.util.ManagerPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import search.fastsearch.everything.searcheverything.R;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;
    private File docs;
    private ActivityController<FileExploreActivity> controller;
    private FileExploreActivity activity;

    @Before
    public void setUp() throws Exception {
        root = TestStorage.mount(temp.newFolder("storage"));
        docs = new File(root, "Download/docs");
        TestStorage.write(docs, "b.txt", "b");
        TestStorage.write(docs, ".hidden", "h");
        TestStorage.write(new File(docs, "a-folder"), "c.txt", "c");
    }

    private void open(File dir) {
        controller = Robolectric.buildActivity(FileExploreActivity.class,
                new Intent().putExtra("path", dir.getAbsolutePath())).setup();
        activity = controller.get();
    }

    private FileExploreFragment fragment() {
        return (FileExploreFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private RecyclerView list() {
        return fragment().getView().findViewById(R.id.recyclerview);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (File file : ((FileSearchAdapter) list().getAdapter()).getItems()) {
            names.add(file.getName());
        }
        return names;
    }

    private List<String> crumbs() {
        ViewGroup bar = fragment().getView().findViewById(R.id.path_container);
        List<String> crumbs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            crumbs.add(((TextView) bar.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return crumbs;
    }

    private View row(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFoldersFirstUnderTheRootsTitleAndCrumbs() {
        open(docs);
        assertEquals("Download", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Download", "docs"), crumbs());
        assertEquals(Arrays.asList("a-folder", "b.txt"), names());
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void hiddenFilesAndGridFollowTheSettings() {
        RuntimeEnvironment.getApplication().getSharedPreferences("manager_pref_info",
                Context.MODE_PRIVATE).edit().putBoolean("hidden_", true).commit();
        ManagerPrefs.putString("file_", "grid");
        open(docs);
        assertEquals(Arrays.asList("a-folder", ".hidden", "b.txt"), names());
        assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void folderOnTheVolumeRootTitlesAsInternalStorage() {
        // "Downloads" sits beside Download, not in it.
        File downloads = new File(root, "Downloads");
        downloads.mkdirs();
        open(downloads);
        assertEquals("Internal storage", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Internal storage", "Downloads"), crumbs());

        // A root itself has only its root crumb, and tapping that crumb stays there.
        open(root);
        assertEquals(Arrays.asList("Internal storage"), crumbs());
        row("Download").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Download"), crumbs());
        ((ViewGroup) fragment().getView().findViewById(R.id.path_container)).getChildAt(0)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("docs"), names());
    }

    @Test
    public void tapFolderGoesInCrumbAndBackGoUp() {
        open(docs);
        row("a-folder").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("c.txt"), names());
        assertEquals(Arrays.asList("Download", "docs", "a-folder"), crumbs());

        ViewGroup bar = fragment().getView().findViewById(R.id.path_container);
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a-folder", "b.txt"), names());

        row("a-folder").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Download", "docs"), crumbs());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteFromRowMenuAsksThenRelists() {
        open(docs);
        row("b.txt").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(docs, "b.txt").exists());

        row("b.txt").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(docs, "b.txt").exists());
        assertEquals(Arrays.asList("a-folder"), names());

        row("a-folder").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(docs, "a-folder").exists());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void apkInstallResumesAfterTheExplorerWasStopped() throws Exception {
        TestStorage.write(docs, "app.apk", "apk");
        open(docs);
        // Robolectric keeps this flag from test to test.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        row("app.apk").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        controller.pause().stop();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        controller.start().resume();
        assertEquals("application/vnd.android.package-archive",
                shadowOf(activity).getNextStartedActivity().getType());
    }

    private String handle(File... files) {
        ShadowToast.reset();
        fragment().handleSelectedFiles(new ArrayList<>(Arrays.asList(files)));
        return ShadowToast.getTextOfLatestToast();
    }

    private void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void selectedReadableFilesPassAndTheFolderIsRelisted() throws Exception {
        open(docs);
        TestStorage.write(docs, "new.txt", "n");
        handle(new File(docs, "b.txt"), new File(docs, "a-folder"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitForToast("success");
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("a-folder", "b.txt", "new.txt"), names());
    }

    private Intent treePicker() {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(26, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        return started.intent;
    }

    private static Intent treeResult(String documentId) {
        return new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", documentId))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    @Test
    public void unreadablePathAsksForTheVolumeTreeAndRescans() {
        open(docs);
        File missing = new File(docs, "missing.txt");
        handle(missing);
        shadowOf(activity).receiveResult(treePicker(), Activity.RESULT_CANCELED, null);
        waitForToast("fail");

        handle(missing);
        shadowOf(activity).receiveResult(treePicker(), Activity.RESULT_OK, treeResult("primary:"));
        waitForToast("success");

        assertNull(handle());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** What a storage-access scan reported last, for FileScanner and FileScannerCompat alike. */
    private static class Outcome implements FileScanner.ScanCallback, FileScannerCompat.ScanCallback {
        String last;

        @Override
        public void onVerified() { last = "success"; }

        @Override
        public void onRejected() { last = "fail"; }

        @Override
        public void onPermissionNeeded() { last = "ask"; }

        @Override
        public void onStart() { last = null; }
    }

    /** A later scan that flags another path asks for that path: here one on no volume, so fails. */
    private void assertLaterScanAsksForItsOwnPath(Outcome outcome, Consumer<Boolean> scan,
            Runnable request, File first) throws Exception {
        scan.accept(true);
        waitUntil(() -> "ask".equals(outcome.last));
        request.run();
        assertEquals(26, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        TestStorage.write(docs, first.getName(), "now readable");
        scan.accept(true);
        waitUntil(() -> "ask".equals(outcome.last));
        request.run();
        assertEquals("fail", outcome.last);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void laterScanAsksForTheNewUnreadablePath() throws Exception {
        open(docs);
        File first = new File(docs, "first.txt");
        File second = new File(docs, "second.txt");
        Outcome outcome = new Outcome();
        FileScannerCompat compat = new FileScannerCompat(Arrays.asList(first.getAbsolutePath(),
                "/no-volume/missing.txt"), outcome);
        assertLaterScanAsksForItsOwnPath(outcome, compat::startScan,
                () -> compat.requestPermission(activity, 26), first);
        FileScanner scanner = new FileScanner(Arrays.asList(second.getAbsolutePath(),
                "/no-volume/missing.txt"), outcome);
        assertLaterScanAsksForItsOwnPath(outcome, scanner::startScan,
                () -> scanner.requestPermission(activity, 26), second);
    }

    @Test
    public void pathOnNoVolumeOrResultWithoutTreeFails() {
        open(docs);
        handle(new File("/no-volume/missing.txt"));
        waitForToast("fail");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        handle(new File(docs, "missing.txt"));
        shadowOf(activity).receiveResult(treePicker(), Activity.RESULT_OK, new Intent());
        waitForToast("fail");
    }
}
