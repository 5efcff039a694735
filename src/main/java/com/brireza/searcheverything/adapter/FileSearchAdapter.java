/*
 * Shows the files in a SelectableAdapter's list inside a FileExploreFragment and acts on them.
 * Rows are BaseViewHolders whose child views are fetched by id through its cache. onBindViewHolder
 * fills each row and tags it with its position. A tap opens the file or folder. A long press shows
 * a popup menu whose buttons carry that position and share one listener for open, open folder,
 * delete, share and copy path. Depending on a preference, folders open either in a new
 * FileExploreFragment pushed onto the back stack or in an outside app.
 */
package com.brireza.searcheverything.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.brireza.searcheverything.MyApplication;
import com.brireza.searcheverything.fragment.FileExploreFragment;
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

public class FileSearchAdapter extends
        SelectableAdapter<File> implements View.OnClickListener, View.OnLongClickListener {

    private FileExploreFragment fragment;
    private SimpleDateFormat dateFormat;
    /**
     * The popup from the latest long press, kept so a menu button can close it before acting.
     */
    private Dialog popupDialog;

    public FileSearchAdapter(FileExploreFragment fragment) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.fragment = fragment;
    }


    /**
     * Each menu button's tag is the row position set in onLongClick, and getItem reads that row
     * from SelectableAdapter's list.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closed first so the menu goes away whichever action follows.
            if (popupDialog != null) {
                popupDialog.dismiss();
            }

            Object tag = v.getTag();
            if (tag == null) {
                return;
            }

            final File currFile = getItem((Integer) tag);
            final String path = currFile.getAbsolutePath();
            switch (v.getId()) {
                case R.id.open_file: {
                    openFile(currFile, v);
                    break;
                }
                // A file's parent directory is opened, or a directory itself, so both reach
                // openFile's folder branch.
                case R.id.open_path: {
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
                    // Nothing is deleted unless Ok is pressed.
                    new AlertDialog.Builder(fragment.getActivity()).setMessage(
                            "This file will be deleted permanently !")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // deleteFiles takes a list, so the single file is wrapped in a
                                    // new one.
                                    ArrayList<File> files = new ArrayList<>();
                                    files.add(currFile);
                                    fragment.deleteFiles(files);
                                }
                            }).setNegativeButton("Cancel", null).show();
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
                    Toast.makeText(MyApplication.getContext(), "Copied successful !", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };


    /**
     * An APK file goes to the fragment's installer, and any other file gets one view intent, with
     * a toast if startActivity throws. A directory opens according to use_internal_explore, which
     * defaults to true: a new FileExploreFragment, or an outside file manager.
     */
    private void openFile(File file, View view) {
        String openPath = file.getAbsolutePath();
        if (file.isFile()) {

            if (FileHelper.isApk(file.getAbsolutePath())) {
                fragment.getInstaller().installApk(file.getAbsolutePath());
            } else {
                try {
                    view.getContext().startActivity(IntentUtils.createViewFileIntent(openPath , FileTypes.getMimeType(openPath)));
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), "Can't open this file !", Toast.LENGTH_LONG).show();
                }

            }
        } else {
            if (ManagerPrefs.getBoolean("use_internal_explore", true)) {
                // The new explorer fragment is only built and handed on while the fragment is added.
                if (fragment != null && fragment.isAdded()) {
                    FileExploreFragment explorerFragment = new FileExploreFragment();
                    explorerFragment.setCurrentDir(file);
                    // replace swaps out the current fragment in fragment_container, and
                    // addToBackStack(null) lets Back return to it.
                    fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, explorerFragment).addToBackStack(null).commit();
                }

            } else {
                try {
                    view.getContext().startActivity(IntentUtils.createViewFolderIntent(openPath));
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), "No file explorer installed !", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each row inflates result_item, and the holder caches its child views on first lookup.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_item, parent, false));
    }

    /**
     * Every icon branch sets an image, so a recycled row never keeps the previous file's icon.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        File file = getItem(position);
        holder.getTextView(R.id.item_text).setText(file.getAbsolutePath());
        holder.getTextView(R.id.item_title).setText(file.getName());
        if (file.isFile()) {
            if (FileTypes.isApk(file.getAbsolutePath())) {
                Drawable icon = ApkIconLoader.loadApkIcon(file.getAbsolutePath());
                if (icon != null) {
                    holder.getImageView(R.id.item_icon).setImageDrawable(icon);
                } else {
                    // If no icon can be read from the APK, the generic icon for its type is used.
                    holder.getImageView(R.id.item_icon).setImageResource(FileTypes.getIconRes(file.getAbsolutePath()));
                }
            } else if (FileTypes.isImage(file.getAbsolutePath())) {
                // Glide.with(fragment) ties the load to the fragment's lifecycle; images load by
                // path and videos by File.
                Glide.with(fragment).load(file.getAbsolutePath())
                        .placeholder(R.drawable.placeholder)
                        .into(holder.getImageView(R.id.item_icon));
            } else if (FileTypes.isVideo(file.getAbsolutePath())) {
                Glide.with(fragment).load(file)
                        .placeholder(R.drawable.placeholder)
                        .into(holder.getImageView(R.id.item_icon));
            } else {
                holder.getImageView(R.id.item_icon).setImageResource(FileTypes.getIconRes(file.getAbsolutePath()));
            }
        } else {
            holder.getImageView(R.id.item_icon).setImageResource(R.drawable.ic_folder);
        }

        // The size is shown only for files; for directories the text is still set but hidden.
        holder.getTextView(R.id.size).setVisibility(file.isFile() ? View.VISIBLE : View.GONE);
        // fragment.getString needs the fragment attached to its context, or it throws.
        holder.getTextView(R.id.size).setText(fragment.getString(R.string.size, FileUtils.formatFileSize(file.length())));

        holder.getTextView(R.id.time).setText(dateFormat.format(new Date(file.lastModified())));

        // onClick and onLongClick read this position back to find the file.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
        holder.getItemView().setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        // The tag holds the position set in onBindViewHolder.
        openFile(getItem((Integer) tag), v);
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return false;
        }
        int position = (Integer) tag;
        if (position < 0 && position >= getItemCount()) {
            return false;
        }
        // The menu is inflated afresh on each long press, and every button gets the same position
        // tag.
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
        share.setVisibility(getItem(position).isFile() ? View.VISIBLE : View.GONE);

        View copy = menu.findViewById(R.id.copy);
        copy.setTag(tag);
        copy.setOnClickListener(menuClickListener);

        // Kept so menuClickListener can close it.
        popupDialog = PopupDialogs.showPopup(fragment.getActivity(), menu);

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
