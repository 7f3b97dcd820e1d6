// Stand-in for the Alipay SDK's payment task (the SDK is not served): no payment can be made, so
// every call answers as a payment the user cancelled (resultStatus 6001). Only a test's own call to
// answerNext may make the next call answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> next;

    public PayTask(Activity activity) {
    }

    /** Sets the answer of the next pay/payV2 call (resultStatus, memo, result). Tests only. */
    public static synchronized void answerNext(Map<String, String> answer) {
        next = answer;
    }

    private static synchronized Map<String, String> take() {
        Map<String, String> answer = next != null ? next : new HashMap<>();
        next = null;
        if (!answer.containsKey("resultStatus")) {
            answer.put("resultStatus", "6001");
        }
        return answer;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> a = take();
        return "resultStatus={" + a.get("resultStatus") + "};memo={" + nn(a.get("memo")) + "};result={"
                + nn(a.get("result")) + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return take();
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }
}
