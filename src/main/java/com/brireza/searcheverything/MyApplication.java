package com.brireza.searcheverything;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The manifest's application. Its instance serves as the app-wide Context, and it posts work from
 * background threads to the main thread.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private Handler mainHandler;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        instance = this;
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
