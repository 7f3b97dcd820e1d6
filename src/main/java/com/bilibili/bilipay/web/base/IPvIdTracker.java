/*
 * Marker interface that declares no methods.
 */
package com.bilibili.bilipay.web.base;

public interface IPvIdTracker {
}
