package com.bilibili.bilipay.web.hybrid;

/**
 * How a web page shows the status bar.
 */
public enum StatusBarMode {
    IMMERSIVE_FULL_TRANSPARENT
}
