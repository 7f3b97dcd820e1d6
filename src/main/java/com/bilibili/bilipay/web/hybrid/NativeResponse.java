/*
 * Holds a response as an error code, message and optional JsArgs payload, and turns it into a JSON
 * object keyed code, msg and data. suc builds one with code 0 and no message.
 */
package com.bilibili.bilipay.web.hybrid;

import json.JsArgs;

public class NativeResponse {

    public int mErrno;
    public String mErrmsg;
    public Object mData;

    public NativeResponse(int errcode, String errmsg, JsArgs data) {
        mErrno = errcode;
        mErrmsg = errmsg;
        mData = data;
    }

    public static NativeResponse suc(JsArgs data) {
        return new NativeResponse(0, null, data);
    }


    public static NativeResponse fail(int errno) {
        return new NativeResponse(errno, null, null);
    }

    public static NativeResponse fail(int errno, String errmsg, JsArgs data) {
        return new NativeResponse(errno, errmsg, data);
    }

    public JsArgs toJSON() {
        JsArgs jsArgs = new JsArgs();
        jsArgs.map.put("code", mErrno);
        jsArgs.map.put("msg", mErrmsg);

        // A null payload becomes an empty string, and a payload that is not JsArgs leaves the data
        // key out entirely.
        if (mData == null) {
            jsArgs.map.put("data", "");
        } else if (JsArgs.class.isInstance(mData)) {
            jsArgs.map.put("data", mData);
        }
        return jsArgs;
    }

    public String toJSONString() {
        return toString();
    }

    @Override
    public String toString() {
        return toJSON().toJsonString();
    }
}
