/*
 * Checked exception whose message is the constructor's message argument.
 */
package com.bilibili.comic.intl.flutter.channels.download.core;

public class DownloadError extends Exception {
    public DownloadError(int errorCon, String message) {
        super(message);
    }
}
