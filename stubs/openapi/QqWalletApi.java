// Stand-in for the QQ wallet open SDK (not served): the app's entry to QQ.
package openapi;

import android.content.Intent;

import pay.PayRequest;

public interface QqWalletApi {
    boolean isQqInstalled();

    boolean isApiSupported(String api);

    boolean execApi(PayRequest request);

    boolean handleIntent(Intent intent, OpenApiListener listener);
}
