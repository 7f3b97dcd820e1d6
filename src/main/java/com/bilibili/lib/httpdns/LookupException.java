/*
 * Checked exception for DNS lookup failures, built from either a message or a wrapped cause.
 */
package com.bilibili.lib.httpdns;

public class LookupException extends Exception {
    public LookupException(String message) {
        super(message);
    }
    public LookupException(Throwable throwable) {
        super(throwable);
    }
}
