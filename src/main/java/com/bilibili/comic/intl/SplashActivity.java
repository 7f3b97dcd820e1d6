package com.bilibili.comic.intl;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.context.DeferredTask;
import app.executor.MainThreadExecutor;
import com.bilibili.bilipay.wechat.DispatchRunnable;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The launcher: reports whether background work is restricted (off the main thread), then posts
 * DispatchRunnable kind 1 (the 6-hourly storage check, the hand-over to MainActivity, the finish).
 */
public class SplashActivity extends AppCompatActivity {
    public static int ZERO = 0;

    public FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new DeferredTask(this));
        MainThreadExecutor.post(0, new DispatchRunnable(this));
    }
}
