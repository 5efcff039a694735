/*
 * Verifies storage access for a list of paths on a worker thread and posts the result to the main
 * thread. At least one accessible path gives onVerified and none gives onRejected. When requests
 * are allowed, the first inaccessible path instead stops the scan with onPermissionNeeded. The
 * caller must then call requestPermission and pass the activity's result to forwardActivityResult.
 * A grant starts a new scan without requests, while a denial or failure reports rejection.
 */
package com.brireza.searcheverything.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.brireza.searcheverything.MyApplication;

import java.io.File;
import java.util.List;

public class FileScannerCompat implements StoragePermissionRequester.Callback {

    /**
     * onStart is called synchronously from startScan, and the other three arrive later on the main
     * thread, one per scan.
     */
    public interface ScanCallback {
        void onVerified();

        void onRejected();

        void onPermissionNeeded();

        void onStart();
    }

    private boolean permissionRequestAllowed;
    private List<String> paths;
    private ScanCallback callback;
    private StoragePermissionRequester permissionHelper;
    private String currentPath;

    public FileScannerCompat(List<String> paths, ScanCallback callback) {
        this.callback = callback;
        this.paths = paths;
    }

    @Override
    public void onDenied() {
        callback.onRejected();
    }

    /**
     * Ignored until requestPermission has created a helper for the flagged path.
     */
    public void forwardActivityResult(int resultCode, Intent data) {
        if (permissionHelper != null) {
            permissionHelper.handleActivityResult(resultCode, data);
        }
    }

    public void requestPermission(Activity activity, int code) {
        if (permissionHelper == null) {
            // Built once per flagged path; a scan that flags a path drops the previous one.
            permissionHelper = new StoragePermissionRequester(this, currentPath);
        }
        permissionHelper.request(activity, code);
    }

    @Override
    public void onGranted(Uri path) {
        // Passing false keeps a path that is still inaccessible from prompting again, so this
        // rescan ends in verified or rejected.
        startScan(false);
    }

    public void startScan(boolean allowPermissionRequest) {
        // Permission requests need API 21 or later; on older releases inaccessible paths just
        // count as skipped.
        permissionRequestAllowed = allowPermissionRequest && Build.VERSION.SDK_INT >= 21;
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                // stays true only while no path is accessible
                boolean noneAccessible = true;
                for (String path : paths) {
                    File f = new File(path);
                    if (StorageAccessChecker.hasAccess(MyApplication.getInstance(), f)) {
                        noneAccessible = false;
                        continue;
                    }
                    // For paths [A readable, B not] with requests allowed, the scan stops at B
                    // with permission-needed, even though A was accessible.
                    if (permissionRequestAllowed) {
                        currentPath = path;
                        permissionHelper = null;
                        MyApplication.getInstance().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPermissionNeeded();
                            }
                        });
                        return;
                    }
                }
                if (noneAccessible) {
                    MyApplication.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRejected();
                        }
                    });
                } else {
                    MyApplication.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVerified();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onFailed() {
        callback.onRejected();
    }

}
