/*
 * Holds two string event identifiers used for Google Play payment tracking.
 */
@file:JvmName("GPBillingManagerKt")

package com.bilibili.bilipay.google.play

const val GOOGLE_PAY_RESULT_EVENT_ID = "public.pay.google.track"

const val GOOGLE_PAY_EXCEPTION_EVENT_ID = "public.pay.google-exception.track"
