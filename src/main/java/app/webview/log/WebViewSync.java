package app.webview.log;

/** The lock that web view set-up work (cookies of a web view) holds. */
public final class WebViewSync {
    public static final Object LOCK = new Object();

    private WebViewSync() {
    }
}
