/*
 * Runs a checkout activity that either shows a cashier for picking a payment channel or pays at
 * once with no cashier. onCreate parses the order JSON from the intent into payOrderParam and
 * attaches a CashierPresenter. It then branches into bCoin quick pay, generic quick pay, or a
 * cashier layout built by the IOrientationState that createOrientation returns. Each payment goes
 * through mPresenter.payment; its callback stores the last* result fields, and handlePayResult
 * with whenPayResult then either shows a message so the user can retry, starts a server query, or
 * ends in closeCashierAndCallback. closeCashierAndCallback sets the activity result, invokes the
 * caller callback popped for callbackId and finishes. mIsPaying and mIsFront together drive a
 * delayed result query when the screen comes back to the front.
 */
package com.bilibili.bilipay.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import app.context.AppContext
import app.log2.Logger2
import app.util2.BundleUtils
import app.util2.ToastUtils
import json.JsArgs
import json.JsonMapFactory
import com.bilibili.api.BiliConfig
import com.bilibili.bilipay.BiliPayTrackConfig
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.PayChannelManager
import com.bilibili.bilipay.R
import com.bilibili.bilipay.api.PaymentApiException
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.utils.GlobalUtil
import com.bilibili.bilipay.base.utils.NetworkUtils
import com.bilibili.bilipay.callback.IOrientationState
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.utils.NeuronsUtil
import com.bilibili.bilipay.utils.PreLoadChannelConfig
import com.bilibili.bilipay.utils.PvLifeCycleEvent
import com.bilibili.bilipay.utils.ValueUtil
import com.bilibili.bilipay.utils.payProcessSentinelReport
import com.bilibili.bilipay.utils.CLICK_PAY_BTN_SUBEVENT
import com.bilibili.bilipay.utils.ORDER_PARAMS_SUBEVENT
import com.bilibili.bilipay.utils.PAY_RESULT_SUBEVENT
import com.bilibili.bilipay.utils.START_PAY_SUBEVENT
import hash.Md5Util
import androidx.appcompat.app.AppCompatActivity
import parser.BooleanParser
import app.executor.MainThreadExecutor
import java.util.HashMap

/**
 * @note 收银台实现的基础module activity
 */
abstract class BaseCashierActivity : AppCompatActivity(), CashierContact.View {
    /**
     * Holds one of CASHIER_ORIENTATION_PORT, LAND or AUTO and is overwritten from the order's
     * "orientation" key in initOrderPayParam. AUTO makes initOrientationView choose by the current
     * configuration; any other value also makes onCreate call setOrientation.
     */
    var mOrientation = CASHIER_ORIENTATION_PORT
    /**
     * Created only on the cashier path in initOrientationView and stays null in both quick-pay
     * paths, so every UI call goes through a safe call and does nothing there.
     */
    var mOrientationState: IOrientationState? = null
    /**
     * Set in initOrderPayParam by service type 99 or 97, or by payChannel "bp"; it takes priority
     * over mIsQuickPayment in onCreate.
     */
    private var mIsBCoinQuickPayment: Boolean = false
    /**
     * Set when the order carries a non-empty payChannel or realChannel.
     */
    private var mIsQuickPayment: Boolean = false
    /**
     * Set only for service type 97, so a successful recharge result in onActivityResult calls
     * payment() instead of closing.
     */
    private var mPaymentAfterRecharge: Boolean = false
    /**
     * Assigned only through setPresenter; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: CashierContact.Presenter
    /**
     * Channel used by the next payment(); filled by quickPayment, bCoinQuickPayment or
     * onChannelSelected.
     */
    var mCurChannelInfo: ChannelInfo? = null
    var mCashierInfo: CashierInfo? = null
    /**
     * True from payment() until the pay callback, an error handler or closeCashierAndCallback
     * resets it; delayRunnable queries results only while it is true.
     */
    @Volatile
    var mIsPaying: Boolean = false
    private var mHasGotoPay: Boolean = false
    private var orderInfo: String? = null
    /**
     * The order map sent to the presenter. Channel keys, term, verifyCode and the basic device
     * parameters are written into it over the activity's life, so its contents depend on the order
     * of calls.
     */
    var payOrderParam: JsArgs = JsArgs()
    /**
     * Read once at construction. It is written into the result intent and used to pop the caller's
     * callback from BiliPayTrackConfig.
     */
    private val callbackId: Int = BiliPayTrackConfig.sequence.get()
    /**
     * Current channel code, real channel and channel id. paymentOnCashier copies them into
     * payOrderParam; the quick-pay paths read them from it.
     */
    var mCurrentChannel: String? = null
    private var mCurrentRealChannel: String? = null
    var mCurrentChannelId: Int = 0
    /**
     * lastChannelInfo and the four fields below are a snapshot of the latest onPayResult;
     * giveUpPayment and handlePayResult report from them.
     */
    var lastChannelInfo: ChannelInfo? = null
    private var lastPayResultStatus: PaymentChannel.PayStatus? = null
    private var lastPayResultMsg: String? = null
    private var lastChannelResult: String? = null
    private var lastChannelResultCode: Int = 0
    /**
     * Channel handler returned by mPresenter.payment. It receives onActivityResult while a payment
     * runs and is cleared after its result arrives.
     */
    private var mCurPaymentChannel: PaymentChannel? = null
    /**
     * Mirrors the panel state from setCashierPanelClickable; onPayClick ignores taps while it is
     * false, so no second payment can start before a result or error re-enables it.
     */
    var mNexBtnClickable = true
    /**
     * When it equals GlobalUtil.FROM_VALUE_RECHARGE_PANEL, onPayClick and the pay callback send
     * extra click and result reports.
     */
    private var mFromValue: String = ""
    /**
     * Read from the intent bundle and sent as "customerid" in reports.
     */
    var mThirdCustomerId = ""
    var isPageRenderingEnd = false

    /**
     * Subclass factory for the cashier UI. It gets LAND or PORT when the order asks for AUTO,
     * otherwise the raw mOrientation; a null result leaves the cashier UI calls with no effect.
     */
    abstract fun createOrientation(orientation: Int): IOrientationState?

    override fun onCreate(savedInstanceState: Bundle?) {
        // Transition set before super.onCreate so the slide animation applies to this activity's
        // entry.
        overridePendingTransition(R.anim.bili_pay_slide_in_to_bottom, R.anim.bili_pay_slide_out_to_bottom)
        super.onCreate(savedInstanceState)
        // Must run first: the quick-pay flags, orientation and order map that every later step
        // reads come from here.
        initOrderPayParam()
        CashierPresenter(this).onAttach()
        // Mode label for the start report. bCoin is checked before generic quick pay because
        // isQuickPayment() is also true for bCoin.
        payProcessSentinelReport(payOrderParam, START_PAY_SUBEVENT, when {
            isBCoinQuickPayment() -> BB_FAST_PAY
            isQuickPayment() -> COMMON_FAST_PAY
            else -> CASHIER
        }, false)
        // Same priority as above: bCoin, then generic quick pay, then the cashier.
        when {
            isBCoinQuickPayment() -> {
                // B币快速支付逻辑，直接扣款，不显示收银台 & 不走静默恢复
                bCoinQuickPayment()
            }
            isQuickPayment() -> {
                // 通用快速支付逻辑，不显示收银台 & 不走静默恢复
                quickPayment()
            }
            else -> {
                // 其他渠道支付，显示收银台
                initOrientationView()
                // AUTO leaves rotation to the system; PORT or LAND is forced before the layout is
                // set.
                if (mOrientation != CASHIER_ORIENTATION_AUTO) {
                    mOrientationState?.setOrientation()
                }
                // The content view must be set before findView searches the decor view for the
                // cashier widgets.
                mOrientationState?.getLayoutId()?.let { setContentView(it) }
                mOrientationState?.findView(window.decorView)
                mOrientationState?.setOrderParams(payOrderParam)
                // Starts the presenter's cashier query; the response arrives through showCashier
                // or showQueryCashierError.
                queryPayChannelInfo()
            }
        }
    }

    /**
     * Starts true, so the first onResume posts nothing. Only a return after onPause (for example
     * from an external payment app) schedules delayRunnable, 1500 ms later.
     */
    private var mIsFront = true
    override fun onResume() {
        super.onResume()
        if (!mIsFront) {
            handler.postDelayed(delayRunnable, 1500)
        }
        mIsFront = true
    }

    override fun onPause() {
        super.onPause()
        mIsFront = false
    }

    /**
     * Removes the pending check so delayRunnable never runs after the activity is destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacks(delayRunnable)
        super.onDestroy()
    }

    /**
     * Quick pay with a channel named by the order: payChannel, realChannel and payChannelId all
     * come from payOrderParam, so nothing is copied back. The confirm text falls back to
     * QUICKPAY_DEFAULT_NOTIFY_MSG.
     */
    private fun quickPayment() {
        mCurChannelInfo = ChannelInfo()
        mCurChannelInfo?.payChannel = payOrderParam.getString(KEY_PAY_CHANNEL)
        mCurChannelInfo?.payChannelConfirmShow = (payOrderParam.getString(KEY_PAY_CONFIRM_SHOW)
                ?: QUICKPAY_DEFAULT_NOTIFY_MSG)
        mCurrentChannel = payOrderParam.getString(KEY_PAY_CHANNEL)
        // CAUTION: realChannel 可能为空 (未进行渠道跳转情况下)
        mCurrentRealChannel = payOrderParam.getString(KEY_REAL_CHANNEL)
        mCurrentChannelId = payOrderParam.getInt(KEY_PAY_CHANNEL_ID)
        // A channel the presenter does not support closes at once with FAIL_CHANNEL_UNSUPPORT,
        // Int.MIN_VALUE as channel code and RESULT_CANCELED.
        if (!mPresenter.isSupportChannel(mCurrentChannel)) {
            closeCashierAndCallback(mCurrentChannelId, "sdk不支持该渠道",
                    PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT.code(),
                    Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
            return
        }
        // Quick-pay channels first show the subclass confirm dialog; any other channel pays at
        // once.
        if (mPresenter.isQuickPayChannel(mCurrentChannel)) {
            showQuickPayNotifyDialog(mCurChannelInfo?.payChannelConfirmShow
                    ?: QUICKPAY_DEFAULT_NOTIFY_MSG)
        } else {
            payment()
        }
    }

    /**
     * Forces channel "bp" and keeps a non-null realChannel from the order, else "bp".
     * mCurrentChannelId is always 99, while payOrderParam keeps the order's payChannelId when
     * BooleanParser.toInteger parses it. For example, {"payChannelId":"12"} gives 12 in the map
     * and 99 in the field.
     */
    private fun bCoinQuickPayment() {
        mCurChannelInfo = ChannelInfo()
        mCurChannelInfo?.payChannel = "bp"
        mCurrentChannel = "bp"
        // CAUTION: realChannel 可能为空 (未进行渠道跳转情况下)
        mCurrentRealChannel = if (payOrderParam.params.containsKey(KEY_REAL_CHANNEL) && payOrderParam.getString(KEY_REAL_CHANNEL) != null)
            payOrderParam.getString(KEY_REAL_CHANNEL)
        else {
            "bp"
        }
        mCurrentChannelId = BPAY_QUICK_PAY_CHANNEL_ID
        payOrderParam.put(KEY_PAY_CHANNEL, mCurrentChannel)
        payOrderParam.put(KEY_REAL_CHANNEL, mCurrentRealChannel)
        if (payOrderParam.params.containsKey(KEY_PAY_CHANNEL_ID) && BooleanParser.toInteger(payOrderParam.params[KEY_PAY_CHANNEL_ID]) != null) {
            payOrderParam.put(KEY_PAY_CHANNEL_ID, BooleanParser.toInteger(payOrderParam.params[KEY_PAY_CHANNEL_ID]))
        } else payOrderParam.put(KEY_PAY_CHANNEL_ID, BPAY_QUICK_PAY_CHANNEL_ID)
        payment()
    }

    /**
     * Posts delayRunnable on the looper of the thread that created the activity.
     */
    private val handler = Handler()
    /**
     * Acts only while a payment is pending and the screen is in front. Contract channels query the
     * contract result, others the pay result with customerId or "". The panel is then re-enabled
     * so the user can act again.
     */
    private val delayRunnable = Runnable {
        if (mIsPaying && mIsFront) {
            if (mPresenter.isContractChannel(mCurrentChannel)) {
                mPresenter.queryContactResult()
            } else {
                mPresenter.queryPayResult(mCurrentChannel, payOrderParam.getString(CUSTOMER_ID) ?: "")
            }
            setCashierPanelClickable(true)
        }
    }


    /**
     * AUTO resolves to LAND or PORT from the current configuration. If the factory still returns
     * null, or the mode is not AUTO, the raw mOrientation is passed. For example, AUTO in portrait
     * calls createOrientation(0), then createOrientation(2) if that gave null.
     */
    private fun initOrientationView() {
        if (CASHIER_ORIENTATION_AUTO == mOrientation) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mOrientationState = createOrientation(CASHIER_ORIENTATION_LAND)
            } else {
                mOrientationState = createOrientation(CASHIER_ORIENTATION_PORT)
            }
        }
        if (mOrientationState == null) {
            mOrientationState = createOrientation(mOrientation)
        }
    }

    /**
     * Reads the order from the "default_extra_bundle" extra. Empty text, a null parse or a parse
     * exception all give an empty JsArgs, so later reads simply find no keys.
     */
    private fun initOrderPayParam() {
        if (intent != null) {
            val intentBundle = intent.getBundleExtra("default_extra_bundle")
            orderInfo = BundleUtils.getString(intentBundle, BUNDLE_ORDER_INFO)
            mFromValue = BundleUtils.getString(intentBundle, BUNDLE_FROM_VALUE)
            mThirdCustomerId = BundleUtils.getString(intentBundle, BUNDLE_THIRD_CUSTOMER_ID_VALUE)
            payOrderParam = if (!TextUtils.isEmpty(orderInfo)) {
                try {
                    JsonMapFactory.parse(orderInfo) ?: JsArgs()
                } catch (e: Exception) {
                    JsArgs()
                }
            } else {
                JsArgs()
            }
            mOrientation = payOrderParam.getInt(KEY_CASHIER_ORIENTATION)
            // A missing accessKey is filled from the bundle's default access key.
            if (TextUtils.isEmpty(payOrderParam.getString(KEY_ACCESS_KEY))) {
                payOrderParam.put(KEY_ACCESS_KEY, BundleUtils.getString(intentBundle, BUNDLE_DEFAULT_ACCESSKEY))
            }

            // A missing traceId gets the MD5 of the current time in milliseconds.
            if (TextUtils.isEmpty(payOrderParam.getString(KEY_TRACE_ID))) {
                payOrderParam.put(KEY_TRACE_ID, Md5Util.md5(System.currentTimeMillis().toString()))
            }
            //B币快速支付
            if (payOrderParam.getInt(KEY_SERVICE_TYPE) == BPAY_QUICK_SERVICE_TYPE) {
                mIsBCoinQuickPayment = true
            }
            if (payOrderParam.getInt(KEY_SERVICE_TYPE) == BPAY_QUICK_RECHARGE_AND_PAYMENT_SERVICE_TYPE) {
                mIsBCoinQuickPayment = true
                mPaymentAfterRecharge = true
            }
            //通用快速支付
            if (!TextUtils.isEmpty(payOrderParam.getString(KEY_PAY_CHANNEL)) || !TextUtils.isEmpty(payOrderParam.getString(KEY_REAL_CHANNEL))) {
                mIsQuickPayment = true
                if ("bp" == payOrderParam.getString(KEY_PAY_CHANNEL)) {
                    mIsBCoinQuickPayment = true
                }
            }
        } else {
            orderInfo = ""
            payOrderParam = JsArgs()
        }
        //提交收银台时写入传参数据
        payOrderParam.put(BILIPAY_BASIC_PARAM_SDK_VERISON, "1.4.7")
        payOrderParam.put(BILIPAY_BASIC_PARAM_NETWORK, NetworkUtils.getNetWorkType(applicationContext).toString())
        payOrderParam.put(BILIPAY_BASIC_PARAM_DEVICE, "ANDROID")
        payOrderParam.put(BILIPAY_BASIC_PARAM_APPNAME, NetworkUtils.getAppProcessName(this))
        payOrderParam.put(BILIPAY_BASIC_PARAM_APPVERSION, BiliConfig.getVersionCode())

        Logger2.log(TAG, "initOrderPayParam => orderid:${payOrderParam.getString(ORDER_ID)}")
        // mCurrentChannel is not set yet at this point, so the channel is reported as "".
        NeuronsUtil.payTrack(ORDER_PARAMS_SUBEVENT, mCurrentChannel ?: "", payOrderParam.getString(ORDER_ID),
                payOrderParam.toJson())
        // Page-view tracking tied to this activity, with the order's customer id added to its
        // parameters.
        PvLifeCycleEvent(this, getString(R.string.bili_pay_pv)) {
            it["customer_id"] = payOrderParam.getString(CUSTOMER_ID) ?: ""
        }
    }

    override fun hideQueryChannelLoading() {
        mOrientationState?.hideQueryChannelLoading()
    }

    abstract fun showRiskManagement(e: PaymentApiException)
    override fun showQueryChannelLoading() {
        mOrientationState?.showQueryChannelLoading()
    }

    /**
     * Open so subclasses can change how the bCoin branch is chosen.
     */
    open fun isBCoinQuickPayment(): Boolean {
        return mIsBCoinQuickPayment
    }

    /**
     * True for both quick modes; many branches treat it as "no cashier on screen".
     */
    fun isQuickPayment(): Boolean {
        return mIsBCoinQuickPayment || mIsQuickPayment
    }

    /**
     * Inverse of isQuickPayment(); the result handlers use it to decide whether a message can be
     * shown for the user to retry.
     */
    override fun isShowCashier(): Boolean {
        return !isQuickPayment()
    }

    /**
     * 显示收银台UI
     */
    override fun showCashier(cashierInfo: CashierInfo?) {
        if (cashierInfo != null) {
            mCashierInfo = cashierInfo
            Logger2.log(TAG, "show cashier")
        }
        showChannelUi(cashierInfo)
    }

    /**
     * Exceptions thrown by the orientation view are swallowed, so a rendering failure does not
     * close the activity.
     */
    private fun showChannelUi(cashierInfo: CashierInfo?) {
        try {
            if (cashierInfo != null) {
                mOrientationState?.showCashierView(cashierInfo)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps the flag and the view in step; onPayClick reads only the flag.
     */
    override fun setCashierPanelClickable(nextBtnClickable: Boolean) {
        mNexBtnClickable = nextBtnClickable
        mOrientationState?.setClickable(nextBtnClickable)
    }

    /**
     * Null or empty text shows nothing; toast failures are swallowed.
     */
    override fun showMsg(msg: String?) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(application, msg, Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
        }
    }

    override fun reportForNoneCallback(isPaySuc: Boolean) {
        neuronsReport(isPaySuc)
    }

    /**
     * Reports status "0" on success and "1" otherwise, taking the channel from payOrderParam
     * rather than mCurrentChannel.
     */
    private fun neuronsReport(isPaySuc: Boolean) {
        val map = HashMap<String, String>()
        map["status"] = if (isPaySuc) "0" else "1"
        map["payamount"] = payOrderParam.getString(KEY_PAY_AMOUNT)
        map["customerid"] = mThirdCustomerId
        map["paychannel"] = ValueUtil.convertReportChannelCode(payOrderParam.getString(KEY_PAY_CHANNEL))
        NeuronsUtil.reportExposure(R.string.bili_pay_bcoin_recharge_result, map)
    }

    /**
     * Ignored while the panel is disabled or the agreement is not accepted. Otherwise the panel is
     * disabled first, which blocks repeated taps until a result or error re-enables it.
     */
    fun onPayClick(isAgree: Boolean, selectedTypePeriod: Int) {
        if (mNexBtnClickable) {
            if (!isAgree) {
                return
            }
            setCashierPanelClickable(false)
            if (GlobalUtil.FROM_VALUE_RECHARGE_PANEL == mFromValue) {
                val map = HashMap<String, String>()
                map["payamount"] = payOrderParam.getString(KEY_PAY_AMOUNT)
                map["customerid"] = mThirdCustomerId
                map["paychannel"] = ValueUtil.convertReportChannelCode(mCurrentChannel)
                NeuronsUtil.reportClick(R.string.bili_pay_cashier_confirm, map)
            }

            // Installments apply only to "huabei" with a period above 0; any other choice removes
            // a term left from an earlier pick. For example, picking huabei with 3 sets term=3,
            // and switching channel then drops it.
            if ("huabei" == mCurrentChannel && selectedTypePeriod > 0) {
                payOrderParam.put(KEY_TERM, selectedTypePeriod)
            } else {
                if (payOrderParam.params.containsKey(KEY_TERM)) {
                    payOrderParam.params.remove(KEY_TERM)
                }
            }
            // Quick-pay channels show the confirm dialog only when confirm text exists; with no
            // text nothing starts and the panel stays disabled.
            if (mPresenter.isQuickPayChannel(mCurrentChannel)) {
                mCurChannelInfo?.payChannelConfirmShow?.let { showQuickPayNotifyDialog(it) }
            } else {
                paymentOnCashier()
            }
        }
    }

    /**
     * Shown for quick-pay channels before any charge; the shown code starts no payment on this
     * path itself.
     */
    abstract fun showQuickPayNotifyDialog(msg: String)

    /**
     * Copies the current selection into payOrderParam, because the presenter reads the channel
     * from the map; realChannel may be put as null.
     */
    fun paymentOnCashier() {
        mHasGotoPay = true
        payOrderParam.put(KEY_PAY_CHANNEL, mCurrentChannel)
        payOrderParam.put(KEY_PAY_CHANNEL_ID, mCurrentChannelId)
        payOrderParam.put(KEY_REAL_CHANNEL, mCurrentRealChannel)
        payment()
    }

    /**
     * Captures mCurChannelInfo in a local, so the callback records the channel that was actually
     * paid even if the selection changes while the payment runs.
     */
    fun payment() {
        Logger2.log(TAG, "start payment():$mCurrentChannel")
        val channelInfo = mCurChannelInfo
        mIsPaying = true
        showPayLoading()
        // 通过支付方式渠道code，获取到对应的支付处理类实例，然后直接调用各自需要支付即可。
        mCurPaymentChannel = mPresenter.payment(channelInfo, payOrderParam, this, object : PaymentCallback {
            // Clears the pending state, then stores the last* fields before handlePayResult, which
            // reads them. The handler is released last.
            override fun onPayResult(paystatus: PaymentChannel.PayStatus, msg: String?, channelCode: Int, channelResult: String?) {
                Logger2.log(TAG, "payment onPayResult => paystatus:${paystatus.code()} lastPayResultMsg:$msg channelcode:$channelCode isQuickPayment:${isQuickPayment()} currentchannel:$mCurrentChannel")

                mIsPaying = false
                hidePayLoading()
                lastPayResultStatus = paystatus
                lastPayResultMsg = msg
                lastChannelResultCode = channelCode
                lastChannelResult = channelResult
                lastChannelInfo = channelInfo
                val resultStr = "paystatus:${paystatus.name} lastPayResultMsg:$msg channelcode:$channelCode channelresult:$channelResult isQuickPayment:${isQuickPayment()} isUseCache:${mPresenter.isUseCache}${mOrientationState?.getOrientation()}"
                NeuronsUtil.payTrack(PAY_RESULT_SUBEVENT, mCurrentChannel
                        ?: "", payOrderParam.getString(ORDER_ID), resultStr)
                if (GlobalUtil.FROM_VALUE_RECHARGE_PANEL == mFromValue) {
                    neuronsReport(lastPayResultStatus == PaymentChannel.PayStatus.SUC)
                }
                handlePayResult()
                mPresenter.onPayChannelFinish()
                mCurPaymentChannel = null
            }
        })
    }

    /**
     * 收银台关闭按钮
     */
    fun giveUpPayment() {
        try {
            val map = HashMap<String, String>()
            map["click_type"] = "放弃"
            map["customerid"] = payOrderParam.getString(CUSTOMER_ID) ?: ""
            NeuronsUtil.reportClick(R.string.mall_pay_cancel_popup_click, map)
        } catch (e: Exception) {
        }
        if (lastChannelInfo == null) {
            closeCashierAndCallback(-1, "", PaymentChannel.PayStatus.FAIL_USER_CANCEL.code(), Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
        } else {
            closeCashierAndCallback(lastChannelInfo?.payChannelId ?: -1, lastPayResultMsg, PaymentChannel.PayStatus.FAIL_USER_CANCEL.code(), lastChannelResultCode, lastChannelResult, Activity.RESULT_CANCELED)
        }
    }

    /**
     * The message defaults to the init-error string and the code to 0; only a PaymentApiException
     * supplies its own. Code 8004010013 toasts and closes as unsupported; any other code shows the
     * error inside the cashier.
     */
    override fun showQueryCashierError(throwable: Throwable?) {
        isPageRenderingEnd = true
        mIsPaying = false
        var msg = getString(R.string.bili_pay_init_payment_info_error)
        var code: Long = 0
        if (throwable is PaymentApiException) {
            msg = throwable.showMsg ?: getString(R.string.bili_pay_init_payment_info_error)
            code = throwable.code
        }
        if (code == 8004010013L) {
            showMsg(msg)
            closeCashierAndCallback(mCurrentChannelId, msg, PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT.code(), Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
        } else {
            mOrientationState?.showQueryCashierError(msg)
        }
    }

    /**
     * The running channel handler sees every result first. After that only REQUEST_RECHARGE_CODE
     * is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log(TAG, "onActivityResult=>request code:$requestCode result code:$resultCode")
        mCurPaymentChannel?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_RECHARGE_CODE -> {
                mIsPaying = false
                when {
                    // With the cashier shown, the channel info is queried again instead of
                    // closing.
                    isShowCashier() -> mPresenter.queryPayChannelInfo(payOrderParam)
                    else -> {
                        // Quick mode maps "rechargeResultCode": success pays again when
                        // mPaymentAfterRecharge is set, otherwise it closes with RECHARGE_SUC and
                        // RESULT_OK; cancel and fail close as canceled. A code matching none of
                        // the three leaves the activity open.
                        if (data?.getIntExtra("rechargeResultCode", -1) == PaymentChannel.PayStatus.SUC.code()) {
                            if (mPaymentAfterRecharge) {
                                payment()
                            } else {
                                closeCashierAndCallback(mCurrentChannelId, "充值成功", PaymentChannel.PayStatus.RECHARGE_SUC.code(), Int.MIN_VALUE, null, Activity.RESULT_OK)
                            }
                        } else if (data?.getIntExtra("rechargeResultCode", -1) == PaymentChannel.PayStatus.RECHARGE_CANCEL.code()) {
                            closeCashierAndCallback(mCurrentChannelId, "取消充值", PaymentChannel.PayStatus.RECHARGE_CANCEL.code(), Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
                        } else if (data?.getIntExtra("rechargeResultCode", -1) == PaymentChannel.PayStatus.RECHARGE_FAIL.code()) {
                            closeCashierAndCallback(mCurrentChannelId, "充值失败", PaymentChannel.PayStatus.RECHARGE_FAIL.code(), Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
                        }
                        // No data at all closes as a failed recharge.
                        if (data == null) {
                            closeCashierAndCallback(mCurrentChannelId, "充值失败", PaymentChannel.PayStatus.RECHARGE_FAIL.code(), Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the selection only; payOrderParam gets it in paymentOnCashier.
     */
    fun onChannelSelected(channelInfo: ChannelInfo) {
        mCurrentChannelId = channelInfo.payChannelId
        mCurrentChannel = channelInfo.payChannel
        // CAUTION: realChannel 可能为空 (未进行渠道跳转情况下)
        mCurrentRealChannel = channelInfo.realChannel
        mCurChannelInfo = channelInfo
        NeuronsUtil.reportClick(getString(R.string.bili_pay_app_channel_select), mCurrentChannel, payOrderParam.getString(ORDER_ID)
                ?: "", payOrderParam.getString(CUSTOMER_ID) ?: "")
    }

    /**
     * With the cashier shown, back goes through trackQuit and the subclass quit() instead of the
     * default finish.
     */
    override fun onBackPressed() {
        if (isShowCashier()) {
            trackQuit()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 关闭收银台
     *
     * @param paychannelid    渠道id
     * @param msg             支付结果信息
     * @param paystatuscode   支付结果枚举
     * @param channelcode     支付结果中渠道支付结果code
     * @param channelresult   拉起支付结果
     * @param resultcode      reuslt code
     */
    override fun closeCashierAndCallback(paychannelid: Int, msg: String?, paystatuscode: Int, channelcode: Int, channelresult: String?, resultcode: Int) {
        // The single exit. It clears mIsPaying, preloads the channel cache only on SUC, puts the
        // six result extras, sets the result, stores the order id, and pops the caller's callback
        // for callbackId. It then posts a "trackClose" report, invokes the callback, and finishes.
        Logger2.log(TAG, "closeCashierAndCallback => paychannelid:$paychannelid msg:$msg paystatuscode:$paystatuscode channelcode:$channelcode resultcode:$resultcode")
        mIsPaying = false
        if (paystatuscode == PaymentChannel.PayStatus.SUC.code()) {
            PreLoadChannelConfig.preloadCacheV2()
        }
        val intent = Intent()
        intent.putExtra(BUNDLE_CALLBACKID, callbackId)
        intent.putExtra(BUNDLE_CHANNELID, paychannelid)
        intent.putExtra(BUNDLE_MSG, msg)
        intent.putExtra(BUNDLE_PAYSTATUS, paystatuscode)
        intent.putExtra(BUNDLE_CHANNEL_CODE, channelcode)
        intent.putExtra(BUNDLE_CHANNEL_RESULT, channelresult)
        // The result is set before finish() so the caller receives these extras.
        setResult(resultcode, intent)
        BiliPayTrackConfig.putOrderId(payOrderParam.getString(ORDER_ID) ?: "")
        val callback = BiliPayTrackConfig.popCallback(callbackId)
        val linkTrackId = R.string.bili_pay_link_track
        // Posted to the main thread, so the close report runs after this method returns; it is
        // skipped when there is no application, event id or tracker.
        MainThreadExecutor.post(1) {
            AppContext.getApplication()?.let {
                val eventId = it.getString(linkTrackId)
                eventId?.let {
                    val params = HashMap<String, String>()
                    try {
                        params["subEvent"] = "trackClose"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Kabuto.payTracker?.let { paytracker ->
                        paytracker.reportTrackT(it, params)
                    }
                }
            }
        }
        // Called before finish(); a missing callback is skipped.
        callback?.onPayResult(paychannelid, paystatuscode, msg, channelcode, channelresult)
        finish()
    }

    abstract fun quit()

    /**
     * Shown by showInitPaymentInfoError for error code 8007000006.
     */
    abstract fun showQuickPayErrorDialog(msg: String)

    /**
     * 查询收银台信息
     * 一个请求，获取收银台上的所有信息，包括渠道信息，交易信息
     */
    fun queryPayChannelInfo() {
        mPresenter.queryPayChannelInfo(payOrderParam)
        // note:查询收银台页面时，更新这个sentinek
        payProcessSentinelReport(payOrderParam, CLICK_PAY_BTN_SUBEVENT, if (isQuickPayment()) {
            if (isBCoinQuickPayment()) BB_FAST_PAY else COMMON_FAST_PAY
        } else CASHIER, false)
    }

    /**
     * 帮助处理支付结果，具体参考 [PaymentCallback]
     * 最终的支付结果在 [closeCashierAndCallback] 中处理
     */
    private fun handlePayResult() {
        // The panel is re-enabled before any branch, so a result left on the cashier allows a
        // retry.
        setCashierPanelClickable(true)
        Logger2.log(TAG, "handlePayResult => lastPayResultStatus:$lastPayResultStatus currentchannel:$mCurrentChannel")
        // Channels for which isUnPayOrCmb is true ignore the local status and always query the
        // server.
        if (PayChannelManager.isUnPayOrCmb(mCurrentChannel)) {
            // 银联、招行渠道，直接查询支付结果
            mPresenter.queryPayResult(mCurrentChannel, (payOrderParam.getString(CUSTOMER_ID) ?: ""))
            return
        }
        val handle = whenPayResult()
        // In quick mode there is no cashier to retry on, so an unhandled result closes with the
        // last status code (0 if none) and RESULT_CANCELED.
        if (!isShowCashier() && !handle) {
            // 快速支付且支付结果未被处理时，直接回调
            closeCashierAndCallback(lastChannelInfo?.payChannelId
                    ?: 0,
                    lastPayResultMsg, lastPayResultStatus?.code()
                    ?: 0,
                    lastChannelResultCode, lastChannelResult, Activity.RESULT_CANCELED)
        }
    }

    /**
     * Returns true when the result is taken over (a query started or the activity closed) and
     * false when the user stays. For example, in quick mode FAIL_USER_CANCEL returns false, and
     * handlePayResult then closes with that code.
     */
    private fun whenPayResult(): Boolean {
        return when (lastPayResultStatus) {
            // Success never stays: it starts a query matched to the channel or closes with
            // RESULT_OK. For plain channels a quiet query starts and the activity closes in the
            // same step.
            PaymentChannel.PayStatus.SUC -> {
                // 各种渠道 - 支付成功
                // 支付结果状态立即查询

                // 微信支付渠道
                if (PayChannelManager.isWeChatPay(mCurrentChannel)) {
                    mPresenter.queryPayResult(mCurrentChannel, (payOrderParam.getString(CUSTOMER_ID) ?: ""))
                    // 签约类 支付宝
                } else if ("ali_withhold" == mCurrentChannel) {
                    mPresenter.queryPayResultWithSingSuc()
                    // 签约渠道
                } else if (mPresenter.isContractChannel(mCurrentChannel)) {
                    mPresenter.queryContactResult()
                } else if (mPresenter.isQuickPayChannel(mCurrentChannel)) {
                    // 快速支付渠道(bcoin、通用快捷支付)，直接返回，不走静默恢复
                    closeCashierAndCallback(lastChannelInfo!!.payChannelId, lastPayResultMsg, lastPayResultStatus!!.code(), lastChannelResultCode, lastChannelResult, Activity.RESULT_OK)
                } else {
                    // 走一遍静默恢复后回调
                    mPresenter.queryPayResultQuietly()
                    lastChannelInfo?.let { closeCashierAndCallback(it.payChannelId, lastPayResultMsg, lastPayResultStatus!!.code(), lastChannelResultCode, lastChannelResult, Activity.RESULT_OK) }
                }
                true
            }
            // In quick mode, channels for which isWeChatOrAliPay is true get no toast; every
            // branch from here shows its message under this same rule.
            PaymentChannel.PayStatus.FAIL_USER_CANCEL -> {
                // 用户取消
                if (isShowCashier() || !PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                    showMsg(getString(R.string.bili_pay_cancel_by_user))
                }
                false
            }
            // Prefers the channel's own message and falls back to a contract or generic retry
            // text.
            PaymentChannel.PayStatus.FAILED_ALI_SIGN -> {
                // 支付宝签约失败，显示错误信息
                if (!TextUtils.isEmpty(lastPayResultMsg)) {
                    showMsg(lastPayResultMsg)
                } else {
                    if (mPresenter.isContractChannel(mCurrentChannel)) {
                        showMsg(getString(R.string.bili_pay_contract_fail_and_retry))
                    } else {
                        showMsg(getString(R.string.bili_pay_fail_and_retry))
                    }
                }
                false
            }
            PaymentChannel.PayStatus.FAIL_BP_CHANNEL_PAY_ERROR -> {
                // 显示错误信息, 不走静默恢复
                if (!TextUtils.isEmpty(lastPayResultMsg)) {
                    showMsg(lastPayResultMsg)
                } else {
                    showMsg(getString(R.string.bili_pay_fail_and_retry))
                }
                false
            }
            // "common_web" is not treated as a failure: it shows loading, starts a server query
            // and returns true. Other channels only get a message.
            PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR -> {
                if (isShowCashier() || !PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                    if (TextUtils.equals("common_web", mCurrentChannel)) {
                        showPayLoading()
                        if (mPresenter.isContractChannel(mCurrentChannel)) {
                            mPresenter.queryContactResult()
                        } else {
                            mPresenter.queryPayResult(mCurrentChannel, (payOrderParam.getString(CUSTOMER_ID) ?: ""))
                        }
                        return true
                    }
                    if (PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                        showMsg(getString(R.string.bili_pay_wechat_score_auth_cancel))
                    } else {
                        showMsg(getString(R.string.bili_pay_fail_and_retry))
                    }
                }
                false
            }
            // An unknown result closes at once for "common_web"; for other channels it shows the
            // retry text and the user stays.
            PaymentChannel.PayStatus.FAIL_CHANNEL_PAY_UNKNOWN -> {
                if (TextUtils.equals("common_web", mCurrentChannel)) {
                    closeCashierAndCallback(lastChannelInfo!!.payChannelId, lastPayResultMsg, lastPayResultStatus!!.code(), lastChannelResultCode, lastChannelResult, Activity.RESULT_CANCELED)
                    true
                } else {
                    showMsg(getString(R.string.bili_pay_fail_and_retry))
                    false
                }
            }
            // The channel's raw result text is shown only when the cashier is visible.
            PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR -> {
                if (isShowCashier()) {
                    showMsg(lastChannelResult)
                }
                false
            }
            // Unsupported channel: the channel message wins, then a "wechat_score" specific text,
            // then the generic retry text.
            PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT -> {
                // 1、渠道不支持，显示错误信息，不走静默恢复
                if (isShowCashier() || !PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                    if (!TextUtils.isEmpty(lastPayResultMsg)) {
                        showMsg(lastPayResultMsg)
                    } else {
                        if ("wechat_score" == mCurrentChannel) {
                            showMsg(getString(R.string.bili_pay_wechat_score_auth_cancel))
                        } else {
                            showMsg(getString(R.string.bili_pay_fail_and_retry))
                        }
                    }
                }
                false
            }
            // These four failures share one path: one text for isWeChatOrAliPay channels, a
            // contract text for contract channels, else the generic retry text.
            PaymentChannel.PayStatus.FAIL_REENTRANT, PaymentChannel.PayStatus.FAIL_ILLEGAL_ARGUMENT, PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR, PaymentChannel.PayStatus.FAIL_NET_ERROR -> {
                // 显示错误信息
                if (isShowCashier() || !PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                    if (PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                        showMsg(getString(R.string.bili_pay_wechat_score_auth_cancel))
                    } else {
                        if (mPresenter.isContractChannel(mCurrentChannel)) {
                            showMsg(getString(R.string.bili_pay_contract_fail_and_retry))
                        } else {
                            showMsg(getString(R.string.bili_pay_fail_and_retry))
                        }
                    }
                }
                false
            }

            else -> {
                // Any other status, including none, falls back to the same texts as the shared
                // failure branch above.
                if (isShowCashier() || !PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                    if (PayChannelManager.isWeChatOrAliPay(mCurrentChannel)) {
                        showMsg(getString(R.string.bili_pay_wechat_score_auth_cancel))
                    } else {
                        if (mPresenter.isContractChannel(mCurrentChannel)) {
                            showMsg(getString(R.string.bili_pay_contract_fail_and_retry))
                        } else {
                            showMsg(getString(R.string.bili_pay_fail_and_retry))
                        }
                    }
                }
                false
            }
        }
    }

    /**
     * A non-empty code is sent as "verifyCode" with the next request; null or empty removes any
     * earlier one.
     */
    fun addKey(verifyCode: String?) {
        if (!TextUtils.isEmpty(verifyCode)) {
            payOrderParam.put("verifyCode", verifyCode)
        } else {
            revertPayParams()
        }
    }

    private fun revertPayParams() {
        if (payOrderParam.params.containsKey("verifyCode")) {
            payOrderParam.params.remove("verifyCode")
        }
    }

    /**
     * Subclass hook run first by showInitPaymentInfoError; returning true stops all further
     * handling. The base only takes 8004013100 and shows risk management for it.
     */
    open fun onPayErrorCode(code: Long, e: PaymentApiException): Boolean {
        when (code) {
            8004013100L -> {
                showRiskManagement(e)
                return true
            }
            else -> return false
        }
    }

    /**
     * 点击取消
     */
    fun trackQuit() {
        try {
            val map = HashMap<String, String>()
            map["customer_id"] = payOrderParam.getString(CUSTOMER_ID) ?: ""
            NeuronsUtil.reportExposure(R.string.bili_pay_cancel_show, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        quit()
    }

    override fun setPresenter(presenter: CashierContact.Presenter) {
        mPresenter = presenter
    }

    /**
     * Clears verifyCode and resets the pending and panel state before anything else, so every
     * outcome leaves the screen ready for a retry.
     */
    override fun showInitPaymentInfoError(throwable: Throwable?) {
        // 清除验证码参数
        revertPayParams()
        var msg = ""
        mIsPaying = false
        setCashierPanelClickable(true)
        if (throwable is PaymentApiException) {
            msg = throwable.showMsg ?: ""
            if (onPayErrorCode(throwable.code, throwable)) {
                return
            }
            dismissRiskDialog()
            // Code 800409904 opens the recharge dialog and 8007000006 the quick-pay error dialog;
            // both return before the final toast.
            if (800409904L == throwable.code) {
                showRechargeDialog()
                return
            }
            if (8007000006L == throwable.code) {
                showQuickPayErrorDialog(msg)
                return
            }
            val channelId: Int
            // In quick mode this closes the activity; channelId holds a PayStatus code used as
            // paystatuscode, FAIL_BP_IS_NOT_ENOUGH for 800409906 and FAIL_BILIPAY_ERROR otherwise.
            if (isQuickPayment()) {
                channelId = when (800409906L) {
                    throwable.code -> {
                        PaymentChannel.PayStatus.FAIL_BP_IS_NOT_ENOUGH.code()
                    }
                    else -> {
                        PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR.code()
                    }
                }
                closeCashierAndCallback(mCurChannelInfo!!.payChannelId, msg, channelId, Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
            } else {
                mOrientationState?.showInitPaymentInfoError()
            }
        } else {
            dismissRiskDialog()
            if (isQuickPayment()) {
                closeCashierAndCallback(mCurChannelInfo!!.payChannelId, "", PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR.code(), Int.MIN_VALUE, null, Activity.RESULT_CANCELED)
            } else {
                mOrientationState?.showInitPaymentInfoError()
            }
        }

        // The closing toast is skipped only in quick mode for channels that are not quick-pay
        // channels. For example, in cashier mode with a null showMsg, the default init-error text
        // is shown.
        if (!isShowCashier() && !mPresenter.isQuickPayChannel(mCurrentChannel)) {
            return
        }
        showMsg(if (TextUtils.isEmpty(msg)) getString(R.string.bili_pay_init_payment_info_error) else msg)
    }

    /**
     * Orientation modes, result extra keys, intent bundle keys and order JSON keys shared by this
     * activity and its subclasses.
     */
    companion object {
        const val TAG = "=CashierActivity="
        const val CASHIER_ORIENTATION_PORT = 0
        const val CASHIER_ORIENTATION_LAND = 1
        const val CASHIER_ORIENTATION_AUTO = 2
        const val REQUEST_RECHARGE_CODE = 1001
        const val BUNDLE_CALLBACKID = "callbackId"
        const val BUNDLE_CHANNELID = "channelId"
        const val BUNDLE_MSG = "msg"
        const val BUNDLE_PAYSTATUS = "paystatus"
        const val BUNDLE_CHANNEL_CODE = "channelCode"
        const val BUNDLE_CHANNEL_RESULT = "channelResult"
        const val BUNDLE_ORDER_INFO = "orderInfo"
        const val BUNDLE_FROM_VALUE = "bundle_from_value"
        const val BUNDLE_DEFAULT_ACCESSKEY = "default_accessKey"
        const val BUNDLE_THIRD_CUSTOMER_ID_VALUE = "bundle_third_customer_id_value"
        /**
         * 99 is both the bCoin channel id and the bCoin service type; 97 is the recharge-then-pay
         * service type.
         */
        const val BPAY_QUICK_PAY_CHANNEL_ID = 99   //B币钱包快速支付代码
        const val BPAY_QUICK_RECHARGE_AND_PAYMENT_SERVICE_TYPE = 97    // 充值并支付类型
        const val BPAY_QUICK_SERVICE_TYPE = 99 // B币钱包快速支付类型
        const val KEY_CASHIER_ORIENTATION = "orientation"
        const val KEY_TRACE_ID = "traceId"
        const val KEY_SERVICE_TYPE = "serviceType"
        const val KEY_PAY_CHANNEL = "payChannel"
        const val KEY_PAY_CHANNEL_ID = "payChannelId"
        const val KEY_REAL_CHANNEL = "realChannel"
        const val KEY_ACCESS_KEY = "accessKey"
        const val QUICKPAY_DEFAULT_NOTIFY_MSG = "点击支付按钮会直接扣款，确认支付吗？"
        const val QUICKPAY_DEFAULT_ERROR_MSG = "暂时无法获取支付状态\n可前往账单记录查看结果"
        const val KEY_TERM = "term"
        /**
         * Mode labels sent with the sentinel reports from onCreate and queryPayChannelInfo.
         */
        const val COMMON_FAST_PAY = "commonFastPay"
        const val BB_FAST_PAY = "bbFastPay"
        const val CASHIER = "cashier"
        const val KEY_PAY_CONFIRM_SHOW = "payChannelConfirmShow"

        /**
         * Keys that initOrderPayParam always writes, overriding any value from the order.
         */
        const val BILIPAY_BASIC_PARAM_SDK_VERISON = "sdkVersion"
        const val BILIPAY_BASIC_PARAM_NETWORK = "network"
        const val BILIPAY_BASIC_PARAM_DEVICE = "device"
        const val BILIPAY_BASIC_PARAM_APPNAME = "appName"
        const val BILIPAY_BASIC_PARAM_APPVERSION = "appVersion"
        const val CUSTOMER_ID = "customerId"
        const val ORDER_ID = "orderId"
        const val KEY_PAY_AMOUNT = "payAmount"
        const val KEY_SHOW_TITLE = "showTitle"
        const val KEY_SHOW_CONTENT = "showContent"
        const val KEY_SHOW_QUOTE = "showQuote"
    }
}
