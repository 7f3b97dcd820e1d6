/*
 * Defines package-name and preference-key string constants at file level under this class name.
 */
@file:JvmName("PreLoadChannelConfigKt")

package com.bilibili.bilipay.utils

const val NORMCORE = "com.bilibili.normcore"
const val BILI_APP_NAME = "tv.danmaku.bili"
const val BILI_CHANNEL_EXPIRE_NAME = "expire_time"
