/*
 * Integer error codes for bridge responses. The bridge's shown paths pass 1000 for bad input or
 * method and 1001 for exceptions as literals.
 */
package com.bilibili.bilipay.web.hybrid;

public class ErrorNo {
    public static final int ERRNO_FRAMEWORK_ERROR = 1001;
    public static final int ERRNO_ILLEGAL_ARGUMENT = 1000;
    public static final int ERRNO_LIFECYCLE = 1003;
    public static final int ERRNO_SUC = 0;
    public static final int ERRNO_UNSUPPORT = 1002;
    public static final int ERROR_PLATFORM_APP_NOT_INSTALLED = 1004;
}
