package com.brireza.searcheverything.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.brireza.searcheverything.MyApplication;

import java.io.File;

/**
 * Asks the user, through the system's document-tree picker, for access to the storage volume that
 * holds a path, and keeps the granted tree permission for the app.
 */
public class StoragePermissionRequester {

    public interface Callback {
        void onGranted(Uri path);

        void onDenied();

        void onFailed();
    }

    private Callback callback;
    private String path;

    public StoragePermissionRequester(Callback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    /**
     * The answer comes back to the activity with the given request code. Fails when no volume
     * holds the path or no picker is installed.
     */
    public void request(Activity activity, int code) {
        StorageVolume volume = ((StorageManager) activity.getSystemService(Context.STORAGE_SERVICE))
                .getStorageVolume(new File(path));
        if (volume == null) {
            callback.onFailed();
            return;
        }
        // From API 29 the picker opens on the volume itself; before that the user picks it.
        Intent intent = Build.VERSION.SDK_INT >= 29 ? volume.createOpenDocumentTreeIntent()
                : new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            activity.startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }

    /**
     * An OK result carrying a tree URI is persisted and granted; anything else is denied.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && uri != null) {
            MyApplication.getInstance().getContentResolver().takePersistableUriPermission(uri,
                    data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            callback.onGranted(uri);
        } else {
            callback.onDenied();
        }
    }
}
