/*
 * Callback that receives a PayResponse, as passed to MessageHandler.handleIntent.
 */
package app.config;

public interface ResponseListener {
    void onResp(PayResponse payResponse);
}
