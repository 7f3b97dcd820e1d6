/*
 * Lets a view receive the presenter of type T that drives it.
 */
package com.bilibili.bilipay.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
