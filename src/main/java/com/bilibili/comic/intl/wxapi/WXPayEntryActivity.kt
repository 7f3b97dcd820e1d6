/*
 * Declares an activity that adds nothing to BaseWXPayEntryActivity and inherits all of its
 * behaviour.
 */
package com.bilibili.comic.intl.wxapi

import com.bilibili.bilipay.wechat.BaseWXPayEntryActivity

class WXPayEntryActivity : BaseWXPayEntryActivity()
