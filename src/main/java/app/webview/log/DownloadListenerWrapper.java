package app.webview.log;

import android.webkit.DownloadListener;

import app.download.DownloadListener2;

/**
 * Adapts the platform DownloadListener to DownloadListener2.
 */
public final class DownloadListenerWrapper
        implements DownloadListener {
    public final DownloadListener2 listener;

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        DownloadListener2 downloadListenerV2 = this.listener;
        // With a null listener every download callback is silently dropped.
        if (downloadListenerV2 == null) {
            return;
        }
        downloadListenerV2.onDownloadStart(str, str2, str3, str4, j);
    }

    public DownloadListenerWrapper(DownloadListener2 downloadListenerV2) {
        this.listener = downloadListenerV2;
    }
}
