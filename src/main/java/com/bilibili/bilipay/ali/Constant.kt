/*
 * Collects the string constants the Alipay channels share: the channel identifiers, and the key
 * names used for sign results and agreement fields.
 */
package com.bilibili.bilipay.ali

/**
 * description: alipay channel names and data keys
 */
object Constant {
    const val CHANNEL_ALIPAY = "alipay"
    const val CHANNEL_ALI_WITHHOLD = "ali_withhold"
    const val CHANNEL_ALI_SCORE = "ali_score"
    const val CHANNEL_ALI_SENIOR_CONTRACT = "alipay_senior_contract"
    const val CHANNEL_ALI_SENIOR_WITHHOLD = "alipay_senior_withhold"
    const val CHANNEL_HUAZI_CONTRACT = "huazhi_contract"
    const val CHANNEL_HUAZI_WITHHOLD = "huazhi_withhold"
    const val REAL_CHANNEL_ALI_SCORE = "ali_period_withhold"
    const val EXTERNAL_SIGN_NO = "external_sign_no"
    const val SIGN_RESULT_BUNDLE = "signResultBundle"
    const val SIGN_MODIFY_TIME = "sign_modify_time"
    const val  INVALID_TIME = "invalid_time"
    const val PRODUCT_CODE = "product_code"
    const val ALI_SIGNING_RESULT_ACTION = "AliSigningResult"

    /**
     * These keys name individual fields of a sign result, so whoever writes and reads that data
     * must use the same strings.
     */
    const val ALIPAY_USER_ID = "alipay_user_id"
    const val SIGN_TIME = "sign_time"
    const val VALID_TIME = "valid_time"
    const val AGREEMENT_NO = "agreement_no"
    const val STATUS = "status"
    const val SCENE = "scene"
    const val SIGN_TYPE = "sign_type"
    const val SIGN = "sign"
    const val IS_SUCCESS = "is_success"
}
