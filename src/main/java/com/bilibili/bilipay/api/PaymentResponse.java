/*
 * Response envelope for the payment API that extends GeneralResponse. errno decides success.
 * setErrno and setMsg also mirror their values into code and the inherited message. The getters
 * return an empty string instead of null for text fields.
 */
package com.bilibili.bilipay.api;

import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import com.bilibili.okretro.GeneralResponse;

@Keep
public class PaymentResponse<T> extends GeneralResponse<T> {

    public long code;
    public String msg;
    public String showMsg;
    public long errno; // 0表示成功，其他表示失败

    private static final int CASE_OVER_FLOW_ERROR_CODE = -9889;


    public long getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getShowMsg() {
        return showMsg == null ? "" : showMsg;
    }
    /**
     * Excluded from fastjson serialization, so success is derived from errno and never read or
     * written as a JSON property.
     */
    @JSONField(serialize = false,deserialize = false)
    @Override public boolean isSuccess() {
        return errno == 0;
    }

    public void setErrno(long errno) {
        this.errno = errno;
        try {
            // Copies errno into code through its decimal string. A value outside the int range,
            // such as 3000000000, fails Integer.parseInt, so code becomes -9889 instead.
            code = Integer.parseInt(String.valueOf(errno));
        } catch (Exception e) {
            code = CASE_OVER_FLOW_ERROR_CODE;
            Log.e("PaymentResponse", e.getMessage());
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
        // Keeps the inherited message field in step with msg.
        message = msg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }
}
