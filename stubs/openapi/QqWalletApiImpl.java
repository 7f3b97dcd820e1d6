// Stand-in for the QQ wallet open SDK (not served). QQ counts as installed when its package is;
// execApi cannot reach a real QQ wallet, so it sends nothing and answers false unless a test's own
// call (acceptRequests) lets it take requests. handleIntent reads QQ's answer from the intent's
// extras (the pay response keys) and hands it to the listener.
package openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import pay.PayRequest;
import pay.PayResponse;

public class QqWalletApiImpl implements QqWalletApi {
    private static volatile boolean acceptRequests;
    private static volatile PayRequest lastRequest;
    private final Context context;

    public QqWalletApiImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Tests only: lets execApi take requests (as if QQ had opened its pay screen). */
    public static void acceptRequests(boolean accept) {
        acceptRequests = accept;
        lastRequest = null;
    }

    public static PayRequest lastRequest() {
        return lastRequest;
    }

    @Override
    public boolean isQqInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isApiSupported(String api) {
        return "pay".equals(api) && isQqInstalled();
    }

    @Override
    public boolean execApi(PayRequest request) {
        if (!acceptRequests || !request.checkParams()) {
            return false;
        }
        lastRequest = request;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, OpenApiListener listener) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey("_mqqpay_baseresp_retcode")) {
            return false;
        }
        PayResponse response = new PayResponse();
        response.fromBundle(extras);
        listener.onOpenResponse(response);
        return true;
    }
}
