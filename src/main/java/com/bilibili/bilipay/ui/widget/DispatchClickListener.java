/*
 * Picks one of two click actions, fixed by whichever constructor built the listener. A
 * QuickPayNotifyDialog target is handed to that dialog's default click handler. A
 * ComicInternationalWebViewV2Activity target is null-checked and queried with isFinishing.
 */
package com.bilibili.bilipay.ui.widget;

import android.view.View;

import com.bilibili.comic.intl.web.activity.ComicInternationalWebViewV2Activity;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchClickListener implements View.OnClickListener {
    // 0: target is a QuickPayNotifyDialog, 1: target is a ComicInternationalWebViewV2Activity
    public final int type;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The constructors only ever store 0 or 1, so each branch's cast matches the stored
        // target; any value other than 0 takes the activity branch.
        switch (this.type) {
            case 0:
                QuickPayNotifyDialog.onDefaultClick((QuickPayNotifyDialog) this.target, view);
                return;
            default:
                ComicInternationalWebViewV2Activity comicInternationalWebViewV2Activity = (ComicInternationalWebViewV2Activity) this.target;
                // Kotlin's Intrinsics throws a NullPointerException naming "this$0" when the
                // target is null.
                Intrinsics.checkNotNullParameter(comicInternationalWebViewV2Activity, "this$0");
                comicInternationalWebViewV2Activity.isFinishing();
                return;
        }
    }

    public DispatchClickListener(QuickPayNotifyDialog target) {
        this.type = 0;
        this.target = target;
    }

    public DispatchClickListener(ComicInternationalWebViewV2Activity target) {
        this.type = 1;
        this.target = target;
    }
}
