/*
 * Two int flags from a single-purchase response saying whether the purchase must be consumed and
 * acknowledged.
 */
package com.bilibili.bilipay.google.play.iap;

public class ArtificialResult {

    /**
     * 消耗
     */
    public int needConsume;

    /**
     * 确认
     */
    public int needAcknowledge;
}
