/*
 * Opens an APK for installation. On Android 8.0 and later, if installs from unknown sources are
 * not allowed, it first sends the user to this app's setting for them. The owning activity must
 * forward onActivityResult here; on RESULT_OK the stored path is retried, and installApk checks
 * the permission again.
 */
package com.brireza.searcheverything.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class UnknownSourcesInstaller {

    /**
     * Request code for the settings screen, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_INSTALL = 10086;

    private Activity activity;
    private String pendingPath;

    public UnknownSourcesInstaller(Activity activity) {
        this.activity = activity;
    }

    private void openUnknownSourcesSettings() {
        String pkg = activity.getPackageName();
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + pkg));
        activity.startActivityForResult(intent, REQUEST_CODE_INSTALL);
    }

    /**
     * Clears the activity. installApk needs it, so call this only once no further installs will be
     * made.
     */
    public void detach() {
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_INSTALL && resultCode == Activity.RESULT_OK
                && pendingPath != null) {
            installApk(pendingPath);
        }
    }

    public void installApk(String path) {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean allow = activity.getPackageManager().canRequestPackageInstalls();
            if (allow) {
                IntentUtils.openFile(activity, path);
                return;
            }
            pendingPath = path;
            openUnknownSourcesSettings();
        } else {
            IntentUtils.openFile(activity, path);
        }
    }

}
