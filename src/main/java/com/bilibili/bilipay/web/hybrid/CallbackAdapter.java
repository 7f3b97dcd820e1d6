/*
 * Wraps a target object behind the tips-view click listener and the host listener interfaces. A
 * click passes the target, cast to the toolbar activity, and the clicked view to
 * dispatchTipsClick.
 */
package com.bilibili.bilipay.web.hybrid;

import android.view.View;

import app.webbridge.ActivityAbilityHost;
import app.webbridge.WebViewController;

import com.bilibili.bilipay.web.widget.PageTipsView;

/**
 * Shared callback object; {@code kind} selects which target the callback acts on.
 */
public final class CallbackAdapter implements PageTipsView.OnBtnClickListener, ActivityAbilityHost.HostListener {
    /**
     * 0 when built from the toolbar activity, 1 when built from the forwarding client.
     */
    public final int kind;
    public final Object target;

    @Override
    public void onClick(View v) {
        BilipayBaseToolbarActivity.dispatchTipsClick((BilipayBaseToolbarActivity) this.target, v);
    }

    public CallbackAdapter(BilipayBaseToolbarActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public CallbackAdapter(WebViewController.ForwardingClient target) {
        this.kind = 1;
        this.target = target;
    }
}
