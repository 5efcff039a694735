package com.brireza.searcheverything.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppVersionInfo {

    /**
     * The manifest's versionName, or an empty string when the package can't be read.
     */
    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
