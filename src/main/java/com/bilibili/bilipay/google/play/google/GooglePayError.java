/*
 * Result codes for the purchase flows, grouped into setup, purchase and verification failures,
 * with SUC as 0. code() returns the int fixed in each constant's constructor call. Each code
 * currently equals its ordinal, but code() stays stable if the constants are reordered.
 */
package com.bilibili.bilipay.google.play.google;

public enum GooglePayError {
    SUC(0),
    //init error
    ERROR_SETUP(1),
    ERROR_DISPOSED(2),
    ERROR_QUERY_INVENTORY_ASYNC(3),
    ERROR_QUERY_INVENTORY_FAIL(4),

    //Purchase
    ERROR_CONSUME_ASYNC(5),
    ERROR_CONSUME_FAIL(6),
    ERROR_LAUNCH_PURCHASE(7),
    ERROR_PURCHASING_FAIL(8),
    ERROR_SUBSCRIPT_NOT_SUPPORT(9),
    //verify error
    ERROR_VERIFY_PAYLOAD(10),
    ERROR_VERIFY_ING(11),
    ERROR_QUERY_PURCHASE(12),
    ;

    private final int mCode;

    GooglePayError(int code) {
        this.mCode = code;
    }

    public int code() {
        return mCode;
    }
}
