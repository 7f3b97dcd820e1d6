package com.bilibili.comic.intl;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: hands over to MainActivity without a transition and leaves the back stack.
 */
public class SplashActivity extends AppCompatActivity {
    public static int ZERO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
