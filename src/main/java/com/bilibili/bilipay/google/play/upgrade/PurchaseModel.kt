/*
 * Pairs a billing result with the purchases it reported, which may be null.
 */
package com.bilibili.bilipay.google.play.upgrade

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchaseModel(val billingResult: BillingResult, val purchases: MutableList<Purchase>?)
