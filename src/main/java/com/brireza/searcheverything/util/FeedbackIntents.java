/*
 * Builds the intents used by the feedback and rating flows. One is a mailto intent whose subject
 * names the app and its version and whose body ends with a device summary. The others are store
 * intents that always point at this app's own package. Callers start these intents and must handle
 * the case where no app accepts them.
 */
package com.brireza.searcheverything.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class FeedbackIntents {

    public static Intent createFeedbackEmailIntent(Activity activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A mailto data URI combined with ACTION_SENDTO limits the handlers to email apps.
        intent.setData(Uri.parse("mailto:" + "support@mailbox.example"));
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            // The subject is the label, "-v", the version and " Feedback", so label Search with
            // version 1.2 gives "Search-v1.2 Feedback". If the package lookup fails, no subject is
            // set.
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    packageInfo.applicationInfo.loadLabel(activity.getPackageManager())
                            + "-v" + packageInfo.versionName + " Feedback");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String tipInfo = buildDeviceInfo(activity);
        // Five newlines leave four blank lines between the user's text and the device summary.
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n\n\n\n\n" + tipInfo);
        return intent;
    }

    public static Intent createRateIntent(Context context) {
        // A null package leaves the choice of store app to the system.
        return createMarketIntent(null, context);
    }

    public static Intent createMarketIntent(String pkg, Context context) {
        // The listing always names this app's package, and the pkg argument only chooses which app
        // opens it.
        String marketPkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        return intent;
    }

    private static String buildDeviceInfo(Context context) {
        StringBuffer sb = new StringBuffer();
        String mobileModel = android.os.Build.MODEL;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String mobileCPU = android.os.Build.CPU_ABI;

        // The result has five lines with no trailing newline, ending in "ScreenSize:AxB", where A
        // and B are the first and second values of the pair. getScreenSize is called once for each
        // value.
        return sb.append("Phone:")
                .append(mobileModel)
                .append("\n")
                .append("Android Version:")
                .append(sdkVersion)
                .append("\n")
                .append("Android Release:")
                .append(androidVersion)
                .append("\n")
                .append("CPU:")
                .append(mobileCPU)
                .append("\n")
                .append("ScreenSize:")
                .append(ScreenSize.getScreenSize(context).first + "x"
                        + ScreenSize.getScreenSize(context).second)
                .toString();
    }

}
