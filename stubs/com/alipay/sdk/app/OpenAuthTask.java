// Stand-in for the Alipay SDK's authorisation task (the SDK is not served): no contract can be
// signed, so execute answers at once on the main thread with a cancelled sign response
// (resultStatus 6001). Only a test's own call to answerNext may make the next call answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {
    public enum BizType { Deduct }

    public interface Callback {
        void onResult(int resultStatus, String memo, Bundle bundle);
    }

    private static int nextStatus = 6001;
    private static Bundle nextBundle;

    public OpenAuthTask(Activity activity) {
    }

    /** Sets the answer of the next execute call. Tests only. */
    public static synchronized void answerNext(int resultStatus, Bundle bundle) {
        nextStatus = resultStatus;
        nextBundle = bundle;
    }

    private static Bundle cancelled() {
        Bundle bundle = new Bundle();
        bundle.putString("alipay_user_agreement_page_sign_response", "{\"code\":\"60001\"}");
        return bundle;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback,
                        boolean isShowLoading) {
        final int status;
        final Bundle bundle;
        synchronized (OpenAuthTask.class) {
            status = nextStatus;
            bundle = nextBundle != null ? nextBundle : cancelled();
            nextStatus = 6001;
            nextBundle = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(status, "", bundle));
    }
}
