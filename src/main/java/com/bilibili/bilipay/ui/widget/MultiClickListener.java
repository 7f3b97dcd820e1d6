/*
 * One click listener class that dispatches on a kind code fixed by the constructor used: 0 for a
 * PayDialog, 1 for a ComicLicenseActivity, 2 for a ComicInternationalWebViewV2Activity. onClick
 * casts target back to that type. For kinds 1 and 2 it finishes the activity; otherwise it hands
 * the click to PayDialog.onDefaultClick.
 */
package com.bilibili.bilipay.ui.widget;

import android.view.View;

import com.bilibili.comic.intl.ComicLicenseActivity;
import com.bilibili.comic.intl.web.activity.ComicInternationalWebViewV2Activity;

// Click listener shared by several screens; kind selects what the target is.
public final class MultiClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    @Override
    public final void onClick(View view) {
        // Any kind other than 1 or 2 takes the PayDialog path. The constructors only set 0, 1 or
        // 2, so each cast matches the stored target.
        switch (kind) {
            case 1:
                ComicLicenseActivity licenseActivity = (ComicLicenseActivity) target;
                licenseActivity.finish();
                break;
            case 2:
                ComicInternationalWebViewV2Activity webViewActivity = (ComicInternationalWebViewV2Activity) target;
                webViewActivity.finish();
                break;
            default:
                PayDialog.onDefaultClick((PayDialog) target, view);
        }
    }

    public MultiClickListener(PayDialog payDialog) {
        this.kind = 0;
        this.target = payDialog;
    }

    public MultiClickListener(ComicLicenseActivity comicLicenseActivity) {
        this.kind = 1;
        this.target = comicLicenseActivity;
    }

    public MultiClickListener(ComicInternationalWebViewV2Activity comicInternationalWebViewV2Activity) {
        this.kind = 2;
        this.target = comicInternationalWebViewV2Activity;
    }
}
