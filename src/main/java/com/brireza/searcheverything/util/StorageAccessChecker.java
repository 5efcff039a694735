package com.brireza.searcheverything.util;

import android.content.Context;
import android.content.UriPermission;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

public class StorageAccessChecker {

    /**
     * True when the file can be read directly, or when a persisted tree permission covers the
     * whole volume that holds it. A tree's document id is the volume's root id ("primary" for the
     * primary volume, else its UUID) followed by ':' and the path inside the volume.
     */
    public static boolean hasAccess(Context context, File file) {
        if (file.canRead()) {
            return true;
        }
        StorageVolume volume = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE))
                .getStorageVolume(file);
        if (volume == null) {
            return false;
        }
        String volumeRoot = (volume.isPrimary() ? "primary" : volume.getUuid()) + ":";
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && DocumentsContract.isTreeUri(permission.getUri())
                    && volumeRoot.equals(DocumentsContract.getTreeDocumentId(permission.getUri()))) {
                return true;
            }
        }
        return false;
    }
}
