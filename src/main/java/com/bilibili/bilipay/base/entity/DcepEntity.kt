/*
 * A serializable bank or sub-wallet row for digital currency payment, with a selection flag and
 * display data. It implements value equality over all five fields, and a matching hash. Its
 * uniqueId uses only the title and bank code.
 */
package com.bilibili.bilipay.base.entity

import com.bilibili.bilipay.base.IDifference
import com.bilibili.bilipay.base.IEqualsAdapter
import java.io.Serializable

class DcepEntity : Serializable, IDifference, IEqualsAdapter {

    var isCheck: Boolean = false
    var subWalletTitle: String? = null
    var dcepBankCode: Int = 0
    var marketTitle: String? = null
    var bankLogo: String? = null

    /**
     * isCheck takes part, so toggling selection makes an entity unequal to an earlier copy of
     * itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DcepEntity) return false

        val compareEntity = other

        if (isCheck != compareEntity.isCheck) {
            return false
        }
        if (subWalletTitle != compareEntity.subWalletTitle) {
            return false
        }
        if (dcepBankCode != compareEntity.dcepBankCode) {
            return false
        }
        if (marketTitle != compareEntity.marketTitle) {
            return false
        }
        if (bankLogo != compareEntity.bankLogo) {
            return false
        }
        return true
    }

    /**
     * The title "1234" with code 0 gives "1234_0". A null title is rendered as "null" by the
     * template.
     */
    override val uniqueId: String
        get() = "${subWalletTitle}_${dcepBankCode}"

    override fun hashCode(): Int {
        // 1231 and 1237 match Java's Boolean.hashCode. The same fields are combined in the same
        // order as in equals, so equal entities hash alike.
        var result = if (isCheck) 1231 else 1237
        result = 31 * result + (subWalletTitle?.hashCode() ?: 0)
        result = 31 * result + dcepBankCode
        result = 31 * result + (marketTitle?.hashCode() ?: 0)
        result = 31 * result + (bankLogo?.hashCode() ?: 0)
        return result
    }
}
