// Stand-in for the okretro library's reply envelope (the library can't be had): code, message
// and data, as the pay API's PaymentResponse extends it.
package com.bilibili.okretro;

public class GeneralResponse<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
