package com.bilibili.bilipay.ali.entity;

import android.os.Bundle;

/**
 * The signing result that AliSigningCallbackActivity parses from Alipay's return link.
 */
public class AliSignResult {
    public String agreementNo;
    public String alipayUserId;
    public String externalSignNo;
    public String isSuccess;
    public String status;
    public String signTime;
    public String validTime;
    public String invalidTime;

    public static AliSignResult fromBundle(Bundle bundle) {
        AliSignResult result = new AliSignResult();
        result.agreementNo = bundle.getString("agreement_no");
        result.alipayUserId = bundle.getString("alipay_user_id");
        result.externalSignNo = bundle.getString("external_sign_no");
        result.isSuccess = bundle.getString("is_success");
        result.status = bundle.getString("status");
        result.signTime = bundle.getString("sign_time");
        result.validTime = bundle.getString("valid_time");
        result.invalidTime = bundle.getString("invalid_time");
        return result;
    }
}
