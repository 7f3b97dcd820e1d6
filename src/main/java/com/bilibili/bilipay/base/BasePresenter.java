/*
 * Tracks whether a presenter is attached to its view: onAttach sets the state to 0, onDetach sets
 * it to 1, and isDetached checks for 1, so a new presenter reads as attached until onDetach.
 */
package com.bilibili.bilipay.base;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.lifecycle.LifecycleObject;

public class BasePresenter implements LifecycleObject {
    private int lifecycle;
    private BaseView mView;

    public BasePresenter(@NonNull BaseView view) {
        mView = view;
    }

    @Override
    public int getLifecycle() {
        return lifecycle;
    }

    public BaseView getView() {
        return mView;
    }

    public boolean isDetached() {
        return lifecycle == 1;
    }

    @Override
    public void onAttach() {
        lifecycle = 0;
    }

    @Override
    public void onDetach() {
        lifecycle = 1;
    }
}
