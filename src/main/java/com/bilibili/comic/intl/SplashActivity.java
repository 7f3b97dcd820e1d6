package com.bilibili.comic.intl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.context.DeferredTask;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The launcher: reports whether background work is restricted (off the main thread), then hands
 * over to MainActivity without a transition and leaves the back stack.
 */
public class SplashActivity extends AppCompatActivity {
    public static int ZERO = 0;

    public FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new DeferredTask(this));
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
