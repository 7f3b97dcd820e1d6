package com.bilibili.bilipay.base

/**
 * Lets items be told apart by a string id.
 */
interface IDifference {

    /**
     * 唯一id
     *
     * @return String
     */
    val uniqueId: String
}
