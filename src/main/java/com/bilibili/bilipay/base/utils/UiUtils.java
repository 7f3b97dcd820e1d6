/*
 * Looks up a string resource through the application context, so no caller context is needed.
 */
package com.bilibili.bilipay.base.utils;

import androidx.annotation.StringRes;

import app.context.AppContext;

public class UiUtils {
    public static String getString(@StringRes int id) {
        return AppContext.getApplication().getString(id);
    }
}
