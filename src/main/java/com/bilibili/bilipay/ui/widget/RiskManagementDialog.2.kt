package com.bilibili.bilipay.ui.widget

/**
 * Only the three CLOSE_RISK codes below trigger onRiskClose. ACCOUNT_NO_PHONE_RISK and CHECK_USER
 * are not part of that check.
 */
const val ACCOUNT_NO_PHONE_RISK = 8004013102L
const val CLOSE_RISK_1 = 8004013100L
const val CLOSE_RISK_2 = 8004013101L
const val CLOSE_RISK_3 = 8004013003L
const val CHECK_USER = 8004013001L

/**
 * 是否命中风控，True命中 False未命中
 * @param riskCode 后端返回的风控码
 * @param risk 当风险命中时执行
 */
inline fun onRiskClose(riskCode: Long, risk: () -> Unit): Boolean {
    // Because the function is inline, the risk lambda may return from the caller. It runs only on
    // a match, and then the function returns true.
    val shouldRisk =
        (riskCode == CLOSE_RISK_1 || riskCode == CLOSE_RISK_2 || riskCode == CLOSE_RISK_3)
    if (shouldRisk) {
        risk.invoke()
        return true
    }
    return false

}
