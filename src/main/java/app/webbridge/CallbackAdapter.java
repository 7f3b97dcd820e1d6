package app.webbridge;

/**
 * The web container's link to its page: holds the forwarding client that WebContainerHost reads
 * the page params through.
 */
public final class CallbackAdapter implements WebContainerHost.WebContainerListener {

    public final int kind;
    public final Object target;

    public CallbackAdapter(WebViewController.ForwardingClient forwardingClient) {
        this.kind = 0;
        this.target = forwardingClient;
    }
}
