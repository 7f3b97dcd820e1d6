package com.bilibili.bilipay.api;

/**
 * A reply of the pay server with no body or no data.
 */
public class NullResponseDataException extends Exception {
    public NullResponseDataException() {
        super("response data is null");
    }
}
