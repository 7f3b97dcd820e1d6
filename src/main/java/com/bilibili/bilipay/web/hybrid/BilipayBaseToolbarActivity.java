/*
 * Toolbar activity that inflates a shared base layout and puts the subclass's content into it.
 * onCreate first sets the base layout as the content view. It then configures the toolbar, title
 * and app bar, wires the tips view, and finally inserts whatever onCreateContentView returns into
 * base_view. Subclasses supply the title and content, and can change the bottom line, app bar
 * visibility and tips button handling through overridable hooks.
 */
package com.bilibili.bilipay.web.hybrid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.base.utils.Night;
import com.bilibili.bilipay.base.utils.StatusBarModeUtil;
import com.bilibili.bilipay.web.R;
import com.bilibili.bilipay.web.base.BaseToolbarActivity;
import com.bilibili.bilipay.web.base.IPvIdTracker;
import com.bilibili.bilipay.web.base.ITipsView;
import com.bilibili.bilipay.web.widget.PageTipsView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class BilipayBaseToolbarActivity extends BaseToolbarActivity implements ITipsView, IPvIdTracker {
    private static final String TAG = "Blipay_BaseToolbar";
    public AppBarLayout mAppBarLayout;
    public PageTipsView mTipsView;
    public TextView mTitleTv;
    /**
     * The inflated base layout; initTipsView searches it, so it must be set first.
     */
    private View rootView;

    /**
     * The layout must contain toolbar_bottom_line, because its visibility is set without a null
     * check.
     */
    private void initToolbar() {
        ensureToolbar();
        this.mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        View findViewById = findViewById(R.id.toolbar_bottom_line);
        if (showToolbarBottomLine()) {
            findViewById.setVisibility(View.VISIBLE);
        } else {
            findViewById.setVisibility(View.GONE);
        }
        this.mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(this.mToolbar);
        // Layouts whose toolbar lacks a title view get the default title layout inflated into the
        // toolbar.
        this.mTitleTv = (TextView) this.mToolbar.findViewById(R.id.nav_top_bar_title);
        if (this.mTitleTv == null) {
            getLayoutInflater().inflate(R.layout.bili_pay_default_toolbar_title_view, this.mToolbar);
            this.mTitleTv = (TextView) this.mToolbar.findViewById(R.id.nav_top_bar_title);
        }
        // Runs inside onCreate before a subclass has finished its own onCreate. A title that is
        // still null at this point is ignored by setToolbarTitle.
        setToolbarTitle(getToolbarTitle());
        showBackButton();
        // The app bar is shown or hidden according to supportToolbar(); a layout without app_bar
        // skips both paths.
        if (supportToolbar()) {
            AppBarLayout appBarLayout = this.mAppBarLayout;
            if (appBarLayout != null) {
                appBarLayout.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        AppBarLayout appBarLayout2 = this.mAppBarLayout;
        if (appBarLayout2 != null) {
            appBarLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * The button's tag has to be a String or null, or the cast throws ClassCastException.
     */
    private void onTipsClick(View view) {
        onTipsBtnClick((String) view.getTag());
    }

    /**
     * Static hop used by the tips-view lambda to reach the private handler.
     */
    public static void dispatchTipsClick(BilipayBaseToolbarActivity bilipayBaseToolbarActivity, View view) {
        bilipayBaseToolbarActivity.onTipsClick(view);
    }

    public abstract String getToolbarTitle();

    public void initTipsView() {
        // tips_view must exist in the base layout, because a missing view makes setOnButtonClick
        // throw.
        this.mTipsView = (PageTipsView) this.rootView.findViewById(R.id.tips_view);
        this.mTipsView.setOnButtonClick(view -> dispatchTipsClick(this, view));
    }

    public abstract View onCreateContentView(@NonNull ViewGroup viewGroup);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!Night.isNightTheme()) {
            StatusBarModeUtil.set(this, true);
        }
        // Inflated with no parent; setContentView supplies the layout parameters.
        this.rootView = getLayoutInflater().inflate(R.layout.bili_pay_activity_base, null, false);
        ViewGroup viewGroup = (ViewGroup) this.rootView.findViewById(R.id.base_view);
        setContentView(this.rootView);
        initToolbar();
        initTipsView();
        View onCreateContentView = onCreateContentView(viewGroup);
        // A view that already has a parent is not added again. For example, inflating into
        // viewGroup with attach returns viewGroup itself, which is already in the tree, so the
        // content is in place and nothing more is added.
        if (onCreateContentView != null && onCreateContentView.getParent() == null) {
            viewGroup.addView(onCreateContentView, 0);
        }
    }

    /**
     * No-op hook; subclasses override it to react to the tips button tag.
     */
    public void onTipsBtnClick(String str) {
    }

    /**
     * Empty in this class, so calls have no effect unless overridden.
     */
    public void setStatusBarMode(StatusBarMode statusBarMode) {
    }

    public void setToolbarTitle(CharSequence charSequence) {
        // Blanking the action bar's own title leaves the custom TextView as the only visible
        // title.
        getSupportActionBar().setTitle("");
        TextView textView = this.mTitleTv;
        // A null or empty title leaves the previous text in place rather than clearing it.
        if (textView != null && !TextUtils.isEmpty(charSequence)) {
            this.mTitleTv.setText(charSequence);
        }
    }

    /**
     * Default hides the toolbar bottom line.
     */
    public boolean showToolbarBottomLine() {
        return false;
    }

    /**
     * Default shows the app bar.
     */
    public boolean supportToolbar() {
        return true;
    }
}
