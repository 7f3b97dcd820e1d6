// Stand-in for the QQ wallet open SDK (not served). QQ counts as installed when its package is;
// execApi cannot reach a real QQ wallet: with QQ installed it takes the request and QQ answers
// "cancelled" (nothing paid) through the app's callback scheme, as QQ does when its pay screen is left;
// a test's own call (acceptRequests) makes it wait for the test's answer instead. handleIntent reads
// QQ's answer from the intent's extras (the pay response keys) and hands it to the listener.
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

    /** Tests only: execApi takes requests and QQ answers nothing (its pay screen stays open for the test's answer). */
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
        if (!request.checkParams() || !isQqInstalled()) {
            return false;
        }
        lastRequest = request;
        if (!acceptRequests) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(request.callbackScheme + "://pay"))
                    .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("_mqqpay_baseresp_retcode", -1).putExtra("_mqqpay_baseapi_apiname", "pay"));
        }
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
