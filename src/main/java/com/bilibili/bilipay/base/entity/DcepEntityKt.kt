/*
 * Helpers for DcepEntity: a field-by-field copy, and a fixed three-item sample list.
 */
@file:JvmName("DcepEntityKt")

package com.bilibili.bilipay.base.entity

/**
 * Returns a new instance, so later changes to the original's isCheck do not reach the copy.
 */
fun DcepEntity.copy(): DcepEntity = DcepEntity().also {
    it.isCheck = this.isCheck
    it.dcepBankCode = this.dcepBankCode
    it.marketTitle = this.marketTitle
    it.bankLogo = this.bankLogo
    it.subWalletTitle = this.subWalletTitle
}

/**
 * Only "1234" is checked. All three keep bank code 0, so their uniqueIds are "1234_0", "2234_0"
 * and "3234_0".
 */
fun mockList(): List<DcepEntity> = mutableListOf<DcepEntity>().apply {
    this += DcepEntity().apply {
        subWalletTitle = "1234"
        isCheck = true
    }
    this += DcepEntity().apply {
        subWalletTitle = "2234"
        isCheck = false
    }
    this += DcepEntity().apply {
        subWalletTitle = "3234"
        isCheck = false
    }
}
