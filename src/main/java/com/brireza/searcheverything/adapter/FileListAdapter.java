/*
 * Shows a list of files as rows for a MainActivity and acts on them. onBindViewHolder fills each
 * row and tags its root view with its position. A tap reads that tag and opens the file. A long
 * press copies the tag onto the buttons of a popup menu, whose shared listener then opens the file
 * or its folder, deletes, shares or copies the path. The adapter keeps the caller's list from
 * setFiles itself, and selectedPosition remembers the last tapped or long-pressed row so
 * removeDeletedFile can drop it once it is gone from disk.
 */
package com.brireza.searcheverything.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brireza.searcheverything.FileExploreActivity;
import com.brireza.searcheverything.MainActivity;
import com.brireza.searcheverything.MyApplication;
import com.brireza.searcheverything.util.ApkIconLoader;
import com.brireza.searcheverything.util.FileHelper;
import com.brireza.searcheverything.util.FileTypes;
import com.brireza.searcheverything.util.FileUtils;
import com.brireza.searcheverything.util.IntentUtils;
import com.brireza.searcheverything.util.ManagerPrefs;
import com.brireza.searcheverything.util.PopupDialogs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import search.fastsearch.everything.searcheverything.R;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The shown list; null until setFiles is called, which getItemCount treats as no rows.
     */
    private ArrayList<File> files;

    private MainActivity activity;
    /**
     * One formatter reused for every row's modification time, in year-month-day and 24-hour
     * hour:minute:second form.
     */
    private SimpleDateFormat dateFormat;
    /**
     * The popup from the latest long press, kept so a menu button can close it before acting.
     */
    private Dialog popupDialog;


    /**
     * Row last tapped or long-pressed; -1 means none, and removeDeletedFile sets it back to -1
     * after removing that row.
     */
    private int selectedPosition = -1;

    public FileListAdapter(MainActivity activity) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.activity = activity;
    }


    public ArrayList<File> getFiles() {
        return this.files;
    }

    /**
     * Shared by every button of the long-press menu: each button carries the row position as its
     * tag, set in onLongClick, and the button id picks the action.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closed first so the menu goes away whichever action follows, including one that
            // opens a dialog or another screen.
            if (popupDialog != null) {
                popupDialog.dismiss();
            }

            Object tag = v.getTag();
            if (tag == null) {
                return;
            }

            final File currFile = files.get((Integer) tag);
            final String path = currFile.getAbsolutePath();
            switch (v.getId()) {
                case R.id.open_file: {
                    openFile(currFile, v);
                    break;
                }
                case R.id.open_path: {
                    // A file's parent directory is opened, or a directory itself, so both go
                    // through openFile's folder branch.
                    File dir;
                    if (currFile.isFile()) {
                        dir = currFile.getParentFile();
                    } else {
                        dir = currFile;
                    }
                    openFile(dir, v);
                    break;
                }
                case R.id.delete: {
                    // Deletion runs only after the Ok button is pressed.
                    new AlertDialog.Builder(activity).setMessage(
                            R.string.file_delete_des)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // deleteFiles takes a list, so the single file is wrapped in a
                                    // new one; this local name hides the adapter's field.
                                    ArrayList<File> files = new ArrayList<>();
                                    files.add(currFile);
                                    activity.deleteFiles(files);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                    break;
                }
                case R.id.share: {
                    v.getContext().startActivity(IntentUtils.createSendFileIntent(path,  FileTypes.getMimeType(path)));
                    break;
                }
                case R.id.copy: {
                    ClipboardManager clipboardManager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is the file name and the clip text is the full absolute path.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(new File(path).getName(), path));
                    Toast.makeText(MyApplication.getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };


    /**
     * Routes by kind: an APK file goes to the activity's installer, any other file to a view
     * intent, and a directory to FileExploreActivity or an outside file manager, chosen by the
     * use_internal_explore preference, which defaults to true.
     */
    private void openFile(File file, View view) {
        String openPath = file.getAbsolutePath();
        if (file.isFile()) {
            if (FileHelper.isApk(file.getAbsolutePath())) {
                activity.getInstaller().installApk(file.getAbsolutePath());
            } else {

                try {
                    view.getContext().startActivity(IntentUtils.createViewFileIntent(openPath , FileTypes.getMimeType(openPath)));
                } catch (Exception e) {
                    try {
                        view.getContext().startActivity(IntentUtils.createViewFileIntent(openPath , "*/*"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(view.getContext(), R.string.cannot_open, Toast.LENGTH_LONG).show();
                    }


                }

            }
        } else {
            if (ManagerPrefs.getBoolean("use_internal_explore", true)) {
                // The directory is passed as the "path" extra.
                activity.startActivity(new Intent(activity, FileExploreActivity.class).putExtra("path", file.getAbsolutePath()));
            } else {
                try {
                    view.getContext().startActivity(IntentUtils.createViewFolderIntent(openPath));
                } catch (Exception e) {
                    // Reached when startActivity throws, as when no installed app handles the
                    // folder intent.
                    Toast.makeText(view.getContext(), R.string.no_ex_found, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Every icon branch sets an image, so a recycled row never keeps the previous file's icon.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        File file = files.get(position);
        FileViewHolder viewHolder = (FileViewHolder) holder;
        viewHolder.text.setText(file.getAbsolutePath());
        viewHolder.title.setText(file.getName());
        if (file.isFile()) {
            if (FileTypes.isApk(file.getAbsolutePath())) {
                Drawable icon = ApkIconLoader.loadApkIcon(file.getAbsolutePath());
                if (icon != null) {
                    viewHolder.icon.setImageDrawable(icon);
                } else {
                    // If no icon can be read from the APK, the generic icon for its type is used.
                    viewHolder.icon.setImageResource(FileTypes.getIconRes(file.getAbsolutePath()));
                }
            } else if (FileTypes.isImage(file.getAbsolutePath())) {
                // Images are loaded by path and videos by File through Glide, showing the
                // placeholder until the load finishes.
                Glide.with(activity).load(file.getAbsolutePath())
                        .placeholder(R.drawable.placeholder)
                        .into(viewHolder.icon);
            } else if (FileTypes.isVideo(file.getAbsolutePath())) {
                Glide.with(activity).load(file)
                        .placeholder(R.drawable.placeholder)
                        .into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(FileTypes.getIconRes(file.getAbsolutePath()));
            }
        } else {
            viewHolder.icon.setImageResource(R.drawable.ic_folder);
        }

        // The size is shown only for files; for directories the text is still set but hidden.
        viewHolder.size.setVisibility(file.isFile() ? View.VISIBLE : View.GONE);
        viewHolder.size.setText(activity.getString(R.string.size, FileUtils.formatFileSize(file.length())));

        viewHolder.time.setText(dateFormat.format(new Date(file.lastModified())));

        // onClick and onLongClick read this position back to find the file.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }


    /**
     * Does not notify the RecyclerView, so the caller must do so for the new list to be drawn.
     */
    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return files == null ? 0 : files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_item, parent, false));
    }

    /**
     * For use after a deletion: if selectedPosition is in range and its file no longer exists,
     * that file is removed, all rows are redrawn and the selection cleared. If the file still
     * exists, nothing changes and the selection is kept. Example: 5 files, selectedPosition 2,
     * file deleted, so 4 files remain and selectedPosition is -1.
     */
    public void removeDeletedFile() {
        if (selectedPosition >= 0 && files != null && selectedPosition <= files.size() - 1) {
            File selected = files.get(selectedPosition);
            if (!selected.exists()) {
                // remove(Object) drops the first entry equal to this File.
                files.remove(selected);
                notifyDataSetChanged();
                selectedPosition = -1;
            }
        }
    }


    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        int position = (Integer) tag;
        openFile(files.get(position), v);

        // Recorded so a later removeDeletedFile can check whether this row's file is gone.
        selectedPosition = position;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return false;
        }
        int position = (Integer) tag;
        if (position < 0 && position >= files.size()) {
            return false;
        }

        // Recorded so removeDeletedFile can drop this row if the file is deleted through the menu.
        selectedPosition = position;

        // The menu is inflated afresh on each long press, and every button gets the same position
        // tag so menuClickListener knows which file to act on.
        final View menu = View.inflate(v.getContext(), R.layout.function_pop,
                null);
        View open_file = menu.findViewById(R.id.open_file);
        open_file.setTag(tag);
        open_file.setOnClickListener(menuClickListener);
        View open_path = menu.findViewById(R.id.open_path);
        open_path.setTag(tag);
        open_path.setOnClickListener(menuClickListener);
        View delete = menu.findViewById(R.id.delete);
        delete.setTag(tag);
        delete.setOnClickListener(menuClickListener);
        View share = menu.findViewById(R.id.share);
        share.setTag(tag);
        share.setOnClickListener(menuClickListener);

        // Share is hidden for directories.
        share.setVisibility(files.get(position).isFile() ? View.VISIBLE : View.GONE);

        View copy = menu.findViewById(R.id.copy);
        copy.setTag(tag);
        copy.setOnClickListener(menuClickListener);

        // Kept so menuClickListener can close it.
        popupDialog = PopupDialogs.showPopup(activity, menu);

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * Looks up the row's five views once at creation, so binding only sets their contents.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private TextView text;
        private TextView size;
        private TextView time;
        private TextView title;

        public FileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            text = itemView.findViewById(R.id.item_text);
            title = itemView.findViewById(R.id.item_title);
            size = itemView.findViewById(R.id.size);
            time = itemView.findViewById(R.id.time);
        }
    }

}
