/*
 * Parses a payment result string of the form resultStatus=...;memo=...;result=... (braces
 * stripped) into public fields, and verifies the RSA signature carried inside the result part. The
 * constructor only stores the raw string. parseResult must run before code, resultStatus, success,
 * result or isSignOk hold anything but their defaults. The result part is split into key/value
 * pairs by string2JSON. Its signed prefix and sign value then go to RSAEncryptor.doCheck with the
 * embedded public key.
 */
package com.bilibili.bilipay.ali.entity;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

import androidx.collection.ArrayMap;
import app.log2.Logger2;

public class AliPayResult {
    public int code;

    /**
     * Maps the raw status codes to display messages. parseResult uses a fixed fallback message for
     * any code not listed here.
     */
    private static final Map<String, String> sResultStatus = new ArrayMap<>(5);

    static {
        sResultStatus.put("9000", "支付成功");
        sResultStatus.put("4000", "系统异常");
        sResultStatus.put("4001", "订单参数错误");
        sResultStatus.put("6001", "用户取消支付");
        sResultStatus.put("6002", "网络连接异常");
    }

    public String resultStatus = null;
    public String result = null;
    private String memo;
    public boolean isSignOk = false;
    public boolean success = false;
    private String mResult;

    public AliPayResult(String result) {
        mResult = result;
    }

    /**
     * Returns the text between start and the first end, or to the string's end when end is null.
     * For "resultStatus=9000;memo=x;result=y" with start "resultStatus=" and end ";memo" it
     * returns "9000". If substring throws, the whole input is returned instead.
     */
    private String getContent(String result, String start, String end) {
        int beginIndex = result.indexOf(start);
        beginIndex += start.length();

        try {
            if (end != null) {
                String value = result.substring(beginIndex, result.indexOf(end));
                return value;
            }
            return result.substring(beginIndex);
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Returns false for an empty result or on any parse or verification exception. Otherwise true
     * only when sign_type is RSA and the signature verifies.
     */
    private boolean checkSign(String result) {
        if (TextUtils.isEmpty(result)) return false;
        boolean isOk = false;
        //use org.json
        try {
            JSONObject jsonObj = string2JSON(result, "&");
            // The signed content is everything before "&sign_type=", so the sign_type and sign
            // pairs themselves are excluded from verification.
            String content = result.substring(0, result.indexOf("&sign_type="));
            String signType = jsonObj.getString("sign_type").replace("\"", "");
            String sign = jsonObj.getString("sign").replace("\"", "");
            isOk = signType.equalsIgnoreCase("RSA") &&
                   RSAEncryptor.doCheck(content, sign, RSAEncryptor.ALI_PUBLIC);
        } catch (Exception e) {
        }
        Logger2.info("Result", "checkSign =" + isOk);
        return isOk;
    }

    /**
     * Splits str on gap, which String.split treats as a regex, and stores each key=value element
     * as a string property.
     */
    public static JSONObject string2JSON(String str, String gap) {
        JSONObject jsonObject = new JSONObject();
        try {
            String[] elements = str.split(gap);

            for (int i = 0; i < elements.length; i++) {

                String[] e = elements[i].split("=");
                // The value is everything after the first "=", so "b=x=y" yields key b and value
                // "x=y". An element without "=" throws here, which stops the loop but keeps the
                // pairs already stored.
                jsonObject.put(e[0], elements[i].substring(e[0].length() + 1));
            }

        } catch (Exception e) {
        }
        return jsonObject;
    }

    public static String parseTradeNo(JSONObject jsonObject) {
        String tradeNo = jsonObject.optString("out_trade_no");
        return tradeNo;
    }

    /**
     * Returns the memo section, not the result section, using the same brace stripping as
     * parseResult.
     */
    public String getResult() {
        String tRes = mResult.replace("{", "");
        tRes = tRes.replace("}", "");
        return getContent(tRes, "memo=", ";result");
    }

    public void parseResult() {
        try {
            String tRes = mResult.replace("{", "");
            tRes = tRes.replace("}", "");

            String status = getContent(tRes, "resultStatus=", ";memo"); //订单状态
            try {
                // If status is not numeric, code keeps its previous value, 0 on a fresh instance.
                code = Integer.parseInt(status);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            if (sResultStatus.containsKey(status)) {
                resultStatus = sResultStatus.get(status);
            } else {
                resultStatus = "其他错误";
            }
            // success is true only for status "9000", independent of isSignOk.
            success = "9000".equals(status);
            memo = getContent(tRes, "memo=", ";result");
            result = getContent(tRes, "result=", null);
            // Runs after result is assigned, because verification reads the signed pairs from that
            // section.
            isSignOk = checkSign(result);
        } catch (Exception e) {
            // Any unexpected exception overwrites resultStatus with a failure message. Fields set
            // before the throw keep their values.
            resultStatus = "支付失败！";
        }
    }
}
