package com.bilibili.bilipay.base

/**
 * Marks items whose contents the diff helpers compare with equals().
 */
interface IEqualsAdapter
