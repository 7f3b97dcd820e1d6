/*
 * Activity base that supplies its own Toolbar as the support action bar. It reads the theme's
 * windowActionBar flag in onCreate and logs an error if the flag is set. When the flag is false,
 * the first getSupportActionBar call finds or inflates the toolbar lazily. onDestroy detaches the
 * toolbar's navigation listener and drops the reference.
 */
package com.bilibili.bilipay.web.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.bilibili.bilipay.web.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseToolbarActivity extends AppCompatActivity {
    /**
     * A single attribute, so index 0 in the TypedArray refers to windowActionBar.
     */
    private static final int[] themeAttrs = {R.attr.windowActionBar};
    private boolean mHasActionBar;
    public Toolbar mToolbar;

    /**
     * Does nothing once mToolbar is set. Otherwise it uses an existing nav_top_bar view, or
     * inflates the toolbar layout into the content frame.
     */
    public void ensureToolbar() {
        if (this.mToolbar == null) {
            View findViewById = findViewById(R.id.nav_top_bar);
            if (findViewById == null) {
                // Inflating with a root attaches the layout and returns the root, so the toolbar
                // has to be looked up inside the returned view.
                View inflated = getLayoutInflater().inflate(R.layout.bili_pay_layout_navigation_top_bar, (ViewGroup) findViewById(android.R.id.content));
                this.mToolbar = (Toolbar) inflated.findViewById(R.id.nav_top_bar);
            } else {
                this.mToolbar = (Toolbar) findViewById;
            }
            this.mToolbar.setContentInsetsAbsolute(0, 0);
            // AppCompat rejects setSupportActionBar when the window already has a decor action
            // bar, which is why onCreate warns about the theme.
            setSupportActionBar(this.mToolbar);
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        // Only builds the toolbar when the theme has no window action bar; otherwise the decor
        // action bar is returned unchanged.
        if (!this.mHasActionBar) {
            ensureToolbar();
        }
        return super.getSupportActionBar();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TypedArray obtainStyledAttributes = obtainStyledAttributes(themeAttrs);
        // Defaults to false when the theme leaves the attribute unset.
        this.mHasActionBar = obtainStyledAttributes.getBoolean(0, false);
        if (this.mHasActionBar) {
            Log.e("BaseToolbarActivity", "The theme you applied seems will have a WindowDecorActionBar! set attribute 'windowActionBar' to false in your theme!");
        }
        // The TypedArray has to be recycled after use.
        obtainStyledAttributes.recycle();
    }

    @Override
    public void onDestroy() {
        Toolbar toolbar = this.mToolbar;
        if (toolbar != null) {
            // Clearing the listener releases the anonymous click listener that holds this
            // activity.
            toolbar.setNavigationOnClickListener(null);
            this.mToolbar = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Needs mToolbar to be non-null once getSupportActionBar returns, which holds only when the
     * toolbar was created through ensureToolbar. The navigation icon then behaves like the back
     * key.
     */
    public void showBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BaseToolbarActivity.this.onBackPressed();
            }
        });
    }
}
