/*
 * Handles certificate errors in a web view. When the failing host is listed in the
 * webview.ssl_host_white_list preference, the load goes on. Otherwise the base handler runs and,
 * if the page URL's last segment has no dot, a local warning page replaces the content. That page
 * links to the page URL under an sslerr: prefix. While sslErrorShown is set,
 * shouldOverrideUrlLoading strips the prefix and opens the URL in another app; other URLs go to
 * the subclass's handleUrl.
 */
package app.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.comic.intl.R;

import app.download.SslErrorHandler2;
import app.download.SslError2;
import app.util.MiscUtils;
import app.log2.Logger2;
import app.webview.log.WebViewClientAdapter;
import prefs.PrefFunctions;

public abstract class SslAwareWebViewClient extends WebViewClientAdapter {
    /**
     * Set when the warning page is loaded and cleared once its link is followed; sslerr: links are
     * caught only while it is set.
     */
    public boolean sslErrorShown = false;

    /**
     * Decides every URL not caught by the sslerr: path; its result is returned as
     * shouldOverrideUrlLoading's.
     */
    public abstract boolean handleUrl(BiliWebView biliWebView, String str);

    @Override
    @CallSuper
    public void onReceivedSslError(BiliWebView biliWebView, SslErrorHandler2 sslErrorHandler2, SslError2 sslError2) {
        String str;
        Context context = biliWebView.getContext();
        // Ends true only when the failing host is found in the white list.
        boolean z = true;
        // A page with no URL yet becomes the text "null", so the page URL used below is never
        // null.
        if (biliWebView.getUrl() == null) {
            str = "null";
        } else {
            str = biliWebView.getUrl();
        }
        Uri uri = Uri.parse(str);
        Logger2.logWarning("BaseWebViewClient SSL ERROR:", sslError2.toString());
        // The white list is checked against the host whose certificate failed, which may not be the
        // page's own.
        String host = Uri.parse(String.valueOf(sslError2.getUrl())).getHost();
        // Semicolon-separated exact host names such as a.example;b.example. Matching is exact and
        // case-sensitive, with no subdomain wildcards. The default empty string splits to one
        // empty entry, which never equals a non-empty host.
        String whiteList = PrefFunctions.INSTANCE.getStringDefault().invoke("webview.ssl_host_white_list", "");
        if (!TextUtils.isEmpty(host)) {
            String[] hosts = whiteList.split(";");
            int length = hosts.length;
            // A list such as ";" splits to no entries at all, since split drops trailing empty
            // strings.
            if (length == 0) {
                z = false;
            } else {
                int index = 0;
                while (true) {
                    if (index >= length) {
                        z = false;
                        break;
                    }
                    if (hosts[index].equals(host)) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
        } else {
            z = false;
        }
        if (z) {
            // Listed host: the load continues and no warning page is built.
            sslErrorHandler2.proceed();
            return;
        }
        super.onReceivedSslError(biliWebView, sslErrorHandler2, sslError2);
        // Skips the warning when the page URL's last path segment holds a dot. For .../app.js the
        // dot is at 3, after any slash (-1), so extensionIndex becomes 3 and the method returns.
        // For .../login there is no dot, dotIndex and the slash index are both -1, extensionIndex
        // stays -1, and the page is shown.
        String lastPathSegment = uri.getLastPathSegment();
        int extensionIndex = -1;
        if (lastPathSegment != null) {
            int dotIndex = lastPathSegment.lastIndexOf(46);
            if (Math.max(lastPathSegment.lastIndexOf(47), lastPathSegment.lastIndexOf(92)) <= dotIndex) {
                extensionIndex = dotIndex;
            }
        }
        if (extensionIndex != -1) {
            return;
        }
        // Set before loading, so the link on the warning page is caught.
        this.sslErrorShown = true;
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"></head>");
        sb.append("<body>");
        sb.append("<h2>");
        sb.append(context.getString(R.string.ssl_error_warning));
        sb.append("</h2>");
        sb.append("<p>");
        // Host and URL are HTML-encoded so their characters cannot break the markup.
        sb.append(context.getString(R.string.ssl_error_notice, TextUtils.htmlEncode(String.valueOf(uri.getHost()))));
        sb.append("</p>");
        sb.append("<p>Error: ");
        // Maps the primary error to a label and a reason; any code not listed gets SSL_INVALID
        // with no reason.
        int errorCode = sslError2.getPrimaryError();
        if (errorCode == SslError.SSL_NOTYETVALID) {
            sb.append("SSL_NOTYETVALID ");
            sb.append(context.getString(R.string.ssl_error_notyetvalid));
        } else if (errorCode == SslError.SSL_EXPIRED) {
            sb.append("SSL_EXPIRED ");
            sb.append(context.getString(R.string.ssl_error_expired));
        } else if (errorCode == SslError.SSL_IDMISMATCH) {
            sb.append("SSL_IDMISMATCH ");
            sb.append(context.getString(R.string.ssl_error_idmismatch));
        } else if (errorCode == SslError.SSL_UNTRUSTED) {
            sb.append("SSL_UNTRUSTED ");
            sb.append(context.getString(R.string.ssl_error_untrusted));
        } else if (errorCode != SslError.SSL_DATE_INVALID) {
            sb.append("SSL_INVALID");
        } else {
            sb.append("SSL_DATE_INVALID ");
            sb.append(context.getString(R.string.ssl_error_date_invalid));
        }
        sb.append("</p><p>");
        sb.append(context.getString(R.string.ssl_error_link));
        // The href keeps the full URL behind the sslerr: prefix, while the visible text is cut to
        // 50 characters by MiscUtils.abbreviate.
        sb.append("<a href=\"");
        sb.append("sslerr:");
        sb.append(TextUtils.htmlEncode(str));
        sb.append("\">");
        sb.append(TextUtils.htmlEncode(String.valueOf(MiscUtils.abbreviate(str, 50))));
        sb.append("</a></p>");
        sb.append("<p><strong>");
        sb.append(context.getString(R.string.ssl_error_hints));
        // Loaded with no base URL, so the warning page is not tied to the failing site's origin.
        biliWebView.loadDataWithBaseURL(null, sb.append("</strong></p>").append("</body></html>").toString(), "text/html", "utf-8", null);
    }

    @Override
    @CallSuper
    public boolean shouldOverrideUrlLoading(BiliWebView biliWebView, String str) {
        Context context = biliWebView.getContext();
        // Only while the warning is up; a sslerr: link at any other time goes to handleUrl.
        if (this.sslErrorShown && str.startsWith("sslerr:")) {
            try {
                if (!MiscUtils.isEmpty(str)) {
                    int index = str.indexOf("sslerr:");
                    String strSubstring = "";
                    if (index != -1) {
                        strSubstring = str.substring(7 + index);
                    }
                    str = strSubstring;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.logException("BaseWebViewClient", e);
            }
            // Cleared even when no app can open the URL. Returning true keeps the web view from
            // loading the sslerr: URL itself.
            this.sslErrorShown = false;
            return true;
        }
        return handleUrl(biliWebView, str);
    }
}
