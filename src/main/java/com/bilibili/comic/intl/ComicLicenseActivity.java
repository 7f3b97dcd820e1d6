package com.bilibili.comic.intl;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.comic.CallbackHandler;
import androidx.appcompat.app.AppCompatActivity;
import app.context.LoadTask;
import bolts.Task;

import com.bilibili.bilipay.ui.widget.MultiClickListener;

public class ComicLicenseActivity extends AppCompatActivity {
    public static final int ZERO;
    public TextView textView;

    static {
        ZERO = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_setting_activity_license);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new MultiClickListener(this));
        textView = findViewById(R.id.text);

        // The license text loads through a Task. CallbackHandler runs only when the load succeeds,
        // not on failure, and sets the text on the main thread.
        Task.call(new LoadTask(this)).onSuccess(new CallbackHandler(this), Task.UI_THREAD_EXECUTOR);
    }
}
