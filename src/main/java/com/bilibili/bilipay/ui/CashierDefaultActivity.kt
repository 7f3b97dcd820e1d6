/*
 * Drives the payment cashier screen. It picks a portrait or landscape layout object that owns the
 * views, and shows loading either as a modal dialog for quick payment or as a spinner on that
 * layout's pay button. It raises dialogs for quitting, quick-pay confirmation, unknown quick-pay
 * results and risk checks, and keeps each dialog in a field so rotation, state saving and
 * destruction can dismiss it. Quick-pay buttons either resume payment through paymentOnCashier or
 * end the flow through closeCashierAndCallback with a cancel or unknown-result status.
 */
package com.bilibili.bilipay.ui

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import app.log2.Logger2
import app.route.RouteRequest
import app.route.navigate
import app.util2.ToastUtils
import com.bilibili.bilipay.api.PaymentApiException
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.utils.Night
import com.bilibili.bilipay.callback.IOrientationState
import com.bilibili.bilipay.ui.orientation.LandOrientationState
import com.bilibili.bilipay.ui.orientation.PortOrientationState
import com.bilibili.bilipay.ui.widget.PayDialog
import com.bilibili.bilipay.ui.widget.ProgressLoadingDialog
import com.bilibili.bilipay.ui.widget.QuickPayNotifyDialog
import com.bilibili.bilipay.ui.widget.RiskManagementDialog
import com.bilibili.bilipay.ui.widget.onRiskClose
import com.bilibili.bilipay.utils.NeuronsUtil
import com.bilibili.bilipay.utils.immersiveStatusBar

/**
 * 收银台界面
 */
class CashierDefaultActivity : BaseCashierActivity() {
    /**
     * Built on the first quit() call and reused after that; continuePay, onSaveInstanceState,
     * onConfigurationChanged and onDestroy dismiss it.
     */
    private var mQuitDialog: PayDialog? = null
    /**
     * Replaced on each showQuickPayNotifyDialog call, so its listeners capture that call's
     * showMsg.
     */
    private var quickPayNotifyDialog: QuickPayNotifyDialog? = null
    private var quickPayErrorDialog: QuickPayNotifyDialog? = null
    /**
     * Public and assigned only in showRiskManagement. onPayErrorCode forwards risk-close codes to
     * it, and dismissRiskDialog, rotation and onDestroy close it.
     */
    var riskDialog: RiskManagementDialog? = null
    /**
     * Used only for quick payment. showPayLoading creates it once and shows the same instance
     * again on later calls.
     */
    private var mPayLoadingDialog: ProgressLoadingDialog? = null
    /**
     * Mirrors showPayLoading: quick payment hides the modal dialog, while any other mode clears
     * the spinner on the current layout's pay button, if a layout exists.
     */
    override fun hidePayLoading() {
        if (isQuickPayment()) {
            if (mPayLoadingDialog != null && mPayLoadingDialog!!.isShowing) {
                mPayLoadingDialog!!.dismiss()
            }
        } else {
            if (mOrientationState != null) {
                mOrientationState!!.hidePaymentBtnLoading()
            }
        }
    }

    override fun showPayLoading() {
        // Skipped while finishing, so no dialog is attached to an activity that is going away.
        if (!isFinishing) {
            if (isQuickPayment()) {
                if (mPayLoadingDialog == null) {
                    mPayLoadingDialog = ProgressLoadingDialog.show(this, "", true)
                    // Cancelling only dismisses the dialog; the instance stays in the field for
                    // the next showPayLoading.
                    mPayLoadingDialog?.setOnCancelListener {
                        mPayLoadingDialog?.dismiss()
                    }
                } else {
                    mPayLoadingDialog?.show()
                }
            } else {
                if (mOrientationState != null) {
                    mOrientationState!!.showPaymentBtnLoading()
                }
            }
        }
    }

    /**
     * The positive button opens the system developer settings screen, and the dialog has no
     * negative button.
     */
    override fun showAlertIfAlwaysFinishActivities() {
        val builder = AlertDialog.Builder(this)
        builder.setPositiveButton(R.string.bili_pay_ensure) { _, _ ->
            try {
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                startActivity(intent)
            } catch (e: Exception) {
                // ignored
            }
        }
        builder.setMessage(R.string.bili_pay_movie_alert_always_finish_activities)
        builder.create().show()
    }

    /**
     * Shows only a short toast with the insufficient-balance text, with no dialog or navigation.
     */
    override fun showRechargeDialog() {
        ToastUtils.showToast(
            this,
            getString(R.string.bili_pay_not_sufficient_bcoin_desc),
            Toast.LENGTH_SHORT
        )
    }

    /**
     * The dialog is built once. Its positive button calls continuePay and its negative button
     * calls giveUpPayment.
     */
    override fun quit() {
        if (mQuitDialog == null) {
            mQuitDialog = PayDialog.Builder(this)
                .setMessage("确认放弃支付吗？")
                .setSubMessage("超过订单支付时效后，订单将被取消")
                .setPositiveBtnText("继续支付")
                .setPositiveBtnOnClickListener {
                    continuePay()
                }
                .setHlPositiveBtn(true)
                .setNegativeBtnText("放弃")
                .setNegativeBtnOnClickListener {
                    giveUpPayment()
                }
                .create()
        }
        if (!isFinishing) {
            mQuitDialog?.show()
            // If payOrderParam or its customerId is null, the !! throws and the catch drops the
            // exposure report; the dialog is already shown by then.
            try {
                val params = HashMap<String, String>()
                val customerId = payOrderParam?.getString("customerId")
                params["customerid"] = customerId!!
                NeuronsUtil.reportExposure(R.string.mall_pay_cancel_popup_show, params)
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    /**
     * Closes the quit dialog and reports the click; it does not start payment again by itself.
     */
    fun continuePay() {
        if (mQuitDialog != null) {
            mQuitDialog!!.dismiss()
        }
        try {
            val params = HashMap<String, String>()
            params["click_type"] = "继续支付"
            val customerId = payOrderParam?.getString("customerId")
            params["customerid"] = customerId!!
            NeuronsUtil.reportClick(R.string.mall_pay_cancel_popup_click, params)
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * A value of 0 yields portrait; every other value yields landscape.
     */
    override fun createOrientation(mOrientation: Int): IOrientationState? {
        return if (mOrientation == 0) {
            PortOrientationState(this)
        } else {
            LandOrientationState(this)
        }
    }

    /**
     * After the state is written, dismisses the loading, quit and both quick-pay dialogs so none
     * stays attached across a restart; the risk dialog is not touched here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mPayLoadingDialog != null && mPayLoadingDialog!!.isShowing) {
            mPayLoadingDialog!!.dismiss()
        }
        if (mQuitDialog != null) mQuitDialog!!.dismiss()
        if (quickPayNotifyDialog != null) quickPayNotifyDialog!!.dismiss()
        if (quickPayErrorDialog != null) quickPayErrorDialog!!.dismiss()
    }

    override fun showQuickPayNotifyDialog(showMsg: String) {
        // The dialog is rebuilt on every call. Its message and the showMsg passed to
        // closeCashierAndCallback come from the current call.
        quickPayNotifyDialog?.dismiss()
        quickPayNotifyDialog = null
        if (quickPayNotifyDialog == null) {
            // An empty showMsg falls back to a fixed confirmation prompt. Outside touches are
            // ignored, so only the buttons or back can close the dialog.
            quickPayNotifyDialog = QuickPayNotifyDialog.Builder(this)
                .setMessage(
                    if (TextUtils.isEmpty(showMsg)) {
                        "点击支付按钮会直接扣款，确认支付吗？"
                    } else {
                        showMsg
                    }
                )
                .setPositiveBtnText(getString(R.string.bili_pay_quickpay_ok))
                .setPositiveBtnOnClickListener {
                    quickPayNotifyDialog?.dismiss()
                    Logger2.log("=CashierActivity=", "go to pay from quickpay notify dialog")
                    // Confirming goes straight to paymentOnCashier without re-enabling the panel.
                    paymentOnCashier()
                }
                .setNegativeBtnText(getString(R.string.bili_pay_quickpay_cancel))
                .setNegativeBtnOnClickListener {
                    quickPayNotifyDialog?.dismiss()
                    // Panel clicks are re-enabled first, so outside quick payment, where the
                    // cashier stays open, the user can choose again.
                    setCashierPanelClickable(true)
                    Logger2.log("=CashierActivity=", "cancle from quickpay notify dialog negative")
                    if (isQuickPayment() && mCurChannelInfo != null) {
                        // Only quick payment with a known channel ends the flow here, reporting
                        // FAIL_USER_CANCEL along with this call's showMsg.
                        closeCashierAndCallback(
                            mCurChannelInfo!!.payChannelId,
                            "用户放弃支付",
                            PaymentChannel.PayStatus.FAIL_USER_CANCEL.code(),
                            -1,
                            showMsg,
                            0
                        )
                    }
                }
                .setCanceledOnTouchOutside(false)
                .setOnCancelListener {
                    // Back press mirrors the negative button: it re-enables the panel and, in
                    // quick payment, closes the cashier with user cancel.
                    Logger2.log("=CashierActivity=", "cancle from quickpay notify dialog")
                    setCashierPanelClickable(true)
                    if (isQuickPayment() && mCurChannelInfo != null) {
                        closeCashierAndCallback(
                            mCurChannelInfo!!.payChannelId, "用户放弃支付",
                            PaymentChannel.PayStatus.FAIL_USER_CANCEL.code(), -1, showMsg, 0
                        )
                    }
                }
                .create()
        }
        if (!isFinishing) {
            Logger2.log("=CashierActivity=", "quick pay notify dialog show")
            quickPayNotifyDialog?.show()
        }
    }

    override fun showQuickPayErrorDialog(showMsg: String) {
        // Built fresh on each call, and the field points at the newest instance.
        quickPayErrorDialog = QuickPayNotifyDialog.Builder(this)
            .setMessage(
                if (TextUtils.isEmpty(showMsg)) {
                    "暂时无法获取支付状态\n可前往账单记录查看结果"
                } else {
                    showMsg
                }
            )
            .setPositiveBtnText(getString(R.string.bili_pay_quickpay_go_list))
            .setPositiveBtnOnClickListener {
                quickPayErrorDialog?.dismiss()
                if (mCurChannelInfo != null) {
                    // Unlike the other two paths, this button reports an unknown result whenever a
                    // channel is known, without checking for quick payment.
                    closeCashierAndCallback(
                        mCurChannelInfo!!.payChannelId,
                        "支付结果未知",
                        PaymentChannel.PayStatus.FAIL_CHANNEL_PAY_UNKNOWN.code(),
                        -1,
                        showMsg,
                        0
                    )
                }
                Logger2.log("=CashierActivity=", "go to order list from quickpay error dialog")
                val request =
                    "https://pay.example/h5/all_bill.html?noTitleBar=1&notLoginType=1".toRouteRequest()
                // navigate runs after closeCashierAndCallback, so the bill list page opens even
                // while the cashier is closing.
                navigate(request, this)
            }
            .setNegativeBtnText(getString(R.string.bili_pay_quickpay_i_know))
            .setNegativeBtnOnClickListener {
                quickPayErrorDialog?.dismiss()
                setCashierPanelClickable(true)
                Logger2.log("=CashierActivity=", "cancle from quickpay error dialog negative")
                if (isQuickPayment() && mCurChannelInfo != null) {
                    closeCashierAndCallback(
                        mCurChannelInfo!!.payChannelId,
                        "支付结果未知",
                        PaymentChannel.PayStatus.FAIL_CHANNEL_PAY_UNKNOWN.code(),
                        -1,
                        showMsg,
                        0
                    )
                }
            }
            .setOnCancelListener {
                // Back press reports an unknown result but, unlike the negative button, does not
                // re-enable the panel.
                Logger2.log("=CashierActivity=", "cancle from quickpay error dialog")
                if (isQuickPayment() && mCurChannelInfo != null) {
                    closeCashierAndCallback(
                        mCurChannelInfo!!.payChannelId,
                        "支付结果未知",
                        PaymentChannel.PayStatus.FAIL_CHANNEL_PAY_UNKNOWN.code(),
                        -1, showMsg, 0
                    )
                }
            }
            .setCanceledOnTouchOutside(false)
            .create()
        if (!isFinishing) {
            Logger2.log("=CashierActivity=", "quick pay error dialog show")
            quickPayErrorDialog?.show()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every held dialog is dismissed first because each was built for the old configuration.
        if (mQuitDialog != null) {
            mQuitDialog!!.dismiss()
        }
        if (quickPayNotifyDialog != null) {
            quickPayNotifyDialog!!.dismiss()
        }
        if (quickPayErrorDialog != null) {
            quickPayErrorDialog!!.dismiss()
        }
        if (riskDialog != null) {
            riskDialog!!.dismiss()
        }
        // Only mode 2 rebuilds the layout here; for other values, the layout chosen at start stays
        // in place.
        if (mOrientation == 2) {
            val newOrientation: Int? = resources?.configuration?.orientation
            // Compares against the current layout's orientation, so a configuration change without
            // rotation leaves the layout alone.
            if (newOrientation != mOrientationState?.orientation) {
                // 1 selects the landscape layout, 0 the portrait one
                mOrientationState = if (resources.configuration.orientation ==
                    Configuration.ORIENTATION_LANDSCAPE
                ) {
                    createOrientation(1)
                } else {
                    createOrientation(0)
                }
                if (mOrientationState != null) {
                    // The order matters: the new layout is set, findView binds its views,
                    // setOrderParams fills them, and then channel info is queried again to
                    // populate the fresh views.
                    setContentView(mOrientationState!!.getLayoutId())
                }
                mOrientationState?.findView(window.decorView)
                mOrientationState?.setOrderParams(payOrderParam)
                if (mCashierInfo != null) {
                    queryPayChannelInfo()
                } else {
                    queryPayChannelInfo()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode is set on the delegate before super.onCreate, so the theme is chosen as the
        // activity is created.
        delegate.localNightMode =
            if (Night.isNightTheme()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        super.onCreate(savedInstanceState)
        immersiveStatusBar(this)
    }

    override fun onPayErrorCode(code: Long, e: PaymentApiException): Boolean {
        // Returns true when the error is handled: first by the base class, then by onRiskClose,
        // which is given a lambda that calls onConfirmException on any risk dialog.
        if (super.onPayErrorCode(code, e)) {
            return true
        }
        if (onRiskClose(e.code) { riskDialog?.onConfirmException() }) {
            return true
        }
        // This code only gets a long toast of the server message and still returns false, the same
        // as any unhandled code.
        if (e.code == 8004013102L) {
            val error = e.showMsg
            ToastUtils.showToast(this, error, Toast.LENGTH_LONG)
            return false
        }
        return false
    }

    override fun showRiskManagement(e: PaymentApiException) {
        val params = HashMap<String, String>()
        // mCurrentChannel must be non-null or the !! throws, and payAmount, customerId and orderId
        // are read from payOrderParam directly.
        params["paychannel"] = mCurrentChannel!!
        val payAmount: String = payOrderParam.getString("payAmount")
        params["payamount"] = payAmount
        val customerId: String = payOrderParam.getString("customerId")
        params["product_id"] = customerId
        val orderId: String = payOrderParam.getString("orderId")
        params["pay_order_id"] = orderId
        // One params map is shared by the exposure event and both click listeners, so each click
        // overwrites click_type in it before reporting.
        params["customerid"] = mThirdCustomerId
        NeuronsUtil.reportExposure(R.string.bilipay_risk_pop_show, params)
        val data = e.data
        val dialog = RiskManagementDialog(this, data)
        // On confirm, the value the dialog passes in is added with addKey before payment() runs
        // again, and only then is the click reported.
        dialog.listener = {
            addKey(it)
            payment()
            params["click_type"] = "确认支付"
            NeuronsUtil.reportClick(R.string.bilipay_risk_pop_click, params)
        }
        riskDialog = dialog
        dialog.cancelListener = {
            params["click_type"] = "发送"
            NeuronsUtil.reportClick(R.string.bilipay_risk_pop_click, params)
        }
        riskDialog?.cancelListener = {
            params["click_type"] = "发送"
            NeuronsUtil.reportClick(R.string.bilipay_risk_pop_click, params)
        }
        riskDialog?.show()
    }

    override fun dismissRiskDialog() {
        // Does nothing if no risk dialog was created or it is not showing.
        if (riskDialog?.isShowing == true) {
            riskDialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismisses every held dialog, including the risk dialog, before super.onDestroy, so none
        // outlives the window.
        if (mPayLoadingDialog != null && mPayLoadingDialog!!.isShowing) {
            mPayLoadingDialog!!.dismiss()
        }
        if (mQuitDialog != null) mQuitDialog!!.dismiss()
        if (quickPayNotifyDialog != null) quickPayNotifyDialog!!.dismiss()
        if (quickPayErrorDialog != null) quickPayErrorDialog!!.dismiss()
        if (riskDialog != null) riskDialog!!.dismiss()
        super.onDestroy()
    }
}

/**
 * Parses the string with Uri.parse and wraps it in a RouteRequest with a null second argument; the
 * bill-list navigation uses it.
 */
fun String.toRouteRequest(): RouteRequest {
    val uri = Uri.parse(this)
    return RouteRequest(uri, null)
}
