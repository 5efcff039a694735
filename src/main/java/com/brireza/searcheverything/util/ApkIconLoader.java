/*
 * Loads the icon of an APK file that need not be installed. It returns null when the archive can't
 * be parsed or when loading the icon runs out of memory.
 */
package com.brireza.searcheverything.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.brireza.searcheverything.MyApplication;

public class ApkIconLoader {

    public static Drawable loadApkIcon(String path) {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon read resources from the file
            // itself, since there is no installed package to resolve them from.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

}
