/*
 * Builds intents that view or share a file by path, and opens files using the MIME type that
 * FileTypes reports. On Android 7.0 and later the file is wrapped in a FileProvider content URI
 * with a read grant, because file URIs passed to other apps throw there; earlier releases use a
 * file URI.
 */
package com.brireza.searcheverything.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.brireza.searcheverything.MyApplication;

import java.io.File;

public class IntentUtils {

    /**
     * The path is used as the URI as given, not converted through Uri.fromFile.
     */
    public static Intent createViewFolderIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "resource/folder");
        return intent;
    }

    public static Intent createSendFileIntent(String path, String type) {
        return createFileIntent(Intent.ACTION_SEND, path, type);
    }

    private static Intent createFileIntent(String action, String path, String type) {
        Intent intent = null;
        if (!TextUtils.isEmpty(path)) {
            intent = new Intent(action);
            type = (type == null) ? "*/*" : type;
            Uri uri;
            if (isNougatOrLater()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority.
                uri = FileProvider.getUriForFile(MyApplication.getInstance(),
                        getFileProviderAuthority(), new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }
            intent.setDataAndType(uri, type);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static String getFileProviderAuthority() {
        return "search.fastsearch.everything.searcheverything";
    }

    public static void openFile(Activity activity, String path) {
        String mimeType = FileTypes.getMimeType(path);
        Intent intent = IntentUtils.createViewFileIntent(path, mimeType);
        try {
            // Failures, such as no app for the type, are printed and otherwise ignored.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Intent createViewFileIntent(String path, String type) {
        return createFileIntent(Intent.ACTION_VIEW, path, type);
    }

    private static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
