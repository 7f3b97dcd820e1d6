/*
 * Handles WebView download requests by opening the URL with a VIEW intent in whichever activity
 * resolves it, instead of downloading in place.
 */
package app.webdialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class ExternalDownloadListener implements DownloadListener {
    public final Context context;

    public ExternalDownloadListener(DownloadHost downloadHost, Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setFlags(268435456);
            // Any failure, such as no app handling the URL, is swallowed, so the download then
            // does nothing.
            this.context.startActivity(intent);
        } catch (Throwable th) {
        }
    }
}
