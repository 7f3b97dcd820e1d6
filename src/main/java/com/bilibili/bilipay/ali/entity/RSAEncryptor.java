/*
 * Verifies SHA1-with-RSA signatures against Base64-encoded X.509 public keys held as constants,
 * and logs the content, sign and outcome. doCheck is the only operation. Every failure, from key
 * decoding to signature decoding, is turned into a false result.
 */
package com.bilibili.bilipay.ali.entity;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.log2.Logger2;

final class RSAEncryptor {
    public static final String ALI_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    public static final String MY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9GZDlHEnVjz4U/whASjjYoorJX0CRTYArdFzjb1Py9Tfqk7VWoD6CXvbL345fOAeC1R1giGaZicrQgnYo04/IyKwvvPwvEt3JrgWM2VBM4ILcs51v98irTgXNP4dVsS7X/vsGYgDXKyCNWp4WXkjAkT514DAt19dpfjuXGhL/IwIDAQAB";

    public RSAEncryptor() {

    }

    /**
     * Builds the public key from the Base64 X.509 encoding, hashes the UTF-8 bytes of content, and
     * verifies the Base64-decoded sign against them. Any exception is logged and yields false
     * rather than propagating.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        boolean flag = false;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey =
                    keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signChecker = java.security.Signature.getInstance("SHA1WithRSA");

            signChecker.initVerify(pubKey);
            signChecker.update(content.getBytes("UTF-8"));

            flag = signChecker.verify(Base64.decode(sign, Base64.DEFAULT));
            Logger2.logger.log(4, "RSA", "content:%s\nsign:%s\nverified:%s", new Object[]{content, sign, flag});
        } catch (Exception e) {
            Logger2.error("AliPayResult", "checking signature failed", e);
            return false;
        }
        return flag;
    }
}
