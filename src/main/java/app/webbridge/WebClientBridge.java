/*
 * Keeps only the forwarding client for the share dialog handler; the controller argument is not
 * stored.
 */
package app.webbridge;

public class WebClientBridge implements ShareDialogHandler.ShareListener {
    public final WebViewController.ForwardingClient delegate;

    public WebClientBridge(WebViewController webViewController, WebViewController.ForwardingClient forwardingClient) {
        this.delegate = forwardingClient;
    }
}
