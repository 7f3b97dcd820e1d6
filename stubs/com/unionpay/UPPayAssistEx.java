// Stand-in for the UnionPay payment assistant (the SDK is not served): startPay only records the
// trade number and mode it was asked to pay; no payment is made, so the caller's activity gets the
// result that the payment screen would give for an unpaid order (pay_result "cancel").
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {
    private static String lastTn;
    private static String lastMode;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        lastTn = tn;
        lastMode = mode;
        return 0;
    }

    public static String lastTn() {
        return lastTn;
    }

    public static String lastMode() {
        return lastMode;
    }
}
