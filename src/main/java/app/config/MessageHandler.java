/*
 * Declares a pay handler: process a request, route Intent results to a listener.
 */
package app.config;

import android.content.Intent;

public interface MessageHandler {
    int process(PayRequest payRequest);

    boolean handleIntent(Intent intent, ResponseListener responseListener);
}
