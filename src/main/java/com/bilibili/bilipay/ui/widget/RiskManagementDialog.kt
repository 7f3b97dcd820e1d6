/*
 * Shows a phone-verification dialog whose phone number and resend interval come from the
 * msgSendParam object in the params JSON. The code button posts msgSendParam to the captcha
 * endpoint, and success starts a MsgCountDownTimer on that button. One error code instead opens a
 * CaptchaDialogV2, which answers through the CaptchaCallback methods and resends the request with
 * its result under gtSend. Confirm hands the typed code to listener, and closing or going back
 * calls cancelListener. The file also defines risk codes and onRiskClose, which runs a block for
 * three of them.
 */
package com.bilibili.bilipay.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bilibili.bilipay.api.BiliPayApiService
import com.bilibili.bilipay.api.BilipayApiDataCallback
import com.bilibili.bilipay.api.PaymentApiException
import com.bilibili.bilipay.base.utils.NetworkUtils
import com.bilibili.bilipay.base.utils.Night
import com.bilibili.bilipay.entity.CaptchaEntity
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.jsbridge.CaptchaDialogV2
import com.bilibili.bilipay.ui.jsbridge.JsBridgeCallHandlerSecure
import org.json.JSONObject
import service.ServiceCreator
import okhttp3.MediaType

class RiskManagementDialog(context: Context, private val params: String) : Dialog(context), JsBridgeCallHandlerSecure.CaptchaCallback {
    /**
     * Created lazily, so the service is built on the first code request.
     */
    private val service: BiliPayApiService by lazy {
        ServiceCreator.create(BiliPayApiService::class.java)
    }

    private val phoneTv: TextView
    private val captchaEditTv: EditText
    private val confirm: TextView
    private val captchaTv: TextView

    /**
     * Confirm disables itself before calling this; only onConfirmException or a new text change
     * enables it again.
     */
    var listener: (captcha: String) -> Unit = {}
    var cancelListener: () -> Unit = {}
    var captchaListener: () -> Unit = {}

    /**
     * 手机号风控倒计时时间
     */
    var repeatDistributeTime = 60000L

    init {
        val contentView = layoutInflater.inflate(R.layout.bili_pay_dialog_risk_management, null)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires requestFeature before content is set, so this has to precede
        // setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setContentView(contentView, WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT))
        setCancelable(true)
        // A tap outside does not close the dialog, but back does, and onBackPressed then also
        // fires cancelListener.
        setCanceledOnTouchOutside(false)

        phoneTv = contentView.findViewById(R.id.phoneTv)
        captchaEditTv = contentView.findViewById(R.id.captchaEditTv)
        confirm = contentView.findViewById(R.id.confirm)
        confirm.setEnabled(false)
        captchaTv = contentView.findViewById(R.id.captchaTv)

        contentView.findViewById<ImageView>(R.id.close_iv)?.setOnClickListener {
            dismiss()
            cancelListener.invoke()
        }

        // captchaListener is notified before the request is sent.
        captchaTv.setOnClickListener {
            captchaListener.invoke()
            getCaptcha()
        }

        captchaEditTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                confirm.setEnabled(!TextUtils.isEmpty(editable))
            }
        })
        confirm.setOnClickListener {
            // Disabled at once so repeated taps cannot submit the same code twice.
            confirm.setEnabled(false)
            listener.invoke(captchaEditTv.text.toString())
        }
        bindData()
    }

    /**
     * Kept so that a later successful request or closeCaptchaDialog can dismiss it.
     */
    private var captchaDialog: CaptchaDialogV2? = null

    override fun closeCaptchaDialog() {
        captchaDialog?.dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cancelListener()
    }

    override fun replyWithImageCaptcha(captchaType: Int, param: Map<String, String>?) {
        // Both captcha replies resend the code request, passing the captcha result for addKeyValue
        // to place under gtSend.
        getCaptcha(param)
    }

    override fun replyWithGeeCaptcha(param: Map<String, String>?) {
        getCaptcha(param)
    }

    fun onConfirmException() {
        confirm.setEnabled(true)
        confirm.setText("验证失败，请重试")
    }

    private fun bindData(){
        val msgSendParam = JSONObject(params).optJSONObject("msgSendParam")
        val phone = msgSendParam?.optString("mobilePhone")?:""
        // An empty or missing phone dismisses the dialog, and the method still goes on to read the
        // interval and set the text.
        if (phone.isEmpty()) {
            dismiss()
        }

        msgSendParam?.let {
            if (it.has("repeatDistributeTime")) {
                // optInt gives 0 when the value is not a number, which makes the interval 0 ms.
                repeatDistributeTime = it.optInt("repeatDistributeTime") * 1000L
            }
        }

        phoneTv.text = phone
    }

    private fun getCaptcha(params: Map<String, String>? = null) {
        // The button stays disabled until the error path re-enables it.
        captchaTv.setEnabled(false)
        // params is parsed again on each call, so fields added by addKeyValue never carry over to
        // the next request.
        val msgSendParam = JSONObject(this.params).optJSONObject("msgSendParam")
        msgSendParam?.let {
            addKeyValue(it, params)
            val json = it.toString()
            val body = NetworkUtils.createRequestBody(MediaType.parse("application/json"), json)
            service.captcha(body).enqueue(object : BilipayApiDataCallback<CaptchaEntity>() {
                override fun onDataSuccess(data: CaptchaEntity) {
                    val isShow = captchaDialog?.isShowing ?: false
                    if (isShow) {
                        captchaDialog?.dismiss()
                    }
                    // Each success starts a new timer with the current interval.
                    val msgCountDownTimer = MsgCountDownTimer(captchaTv, repeatDistributeTime)
                    msgCountDownTimer.start()
                }

                override fun onError(throwable: Throwable?) {
                    captchaTv.setEnabled(true)
                    if (throwable is PaymentApiException) {
                        // This value equals CHECK_USER; the error data's appGtResult.gtResult
                        // seeds the captcha dialog and is null when absent.
                        if (throwable.code == 8004013001L) {
                            val gtResult = (JSONObject(throwable.data).optJSONObject("appGtResult"))?.optString("gtResult")
                            captchaDialog = CaptchaDialogV2(context, gtResult, Night.isNightTheme(), this@RiskManagementDialog)
                            captchaDialog?.show()
                        }
                    }
                }
            }
            )
        }
    }
    /**
     * 向请求参数中加入设备类型和验证结果
     */
    private fun addKeyValue(json: JSONObject, params: Map<String, String>?) {
        json.put("deviceType", 3)
        // A map, even an empty one, always adds a gtSend object; entries with a null key are
        // skipped and failing puts are ignored.
        params?.let {
            val jsonOb = JSONObject()
            params.entries.forEach {
                it.key?.let {key ->
                    try {
                        jsonOb.put(key, it.value)
                    } catch (_: Exception) {

                    }
                }
            }
            json.put("gtSend", jsonOb)
        }

    }
}

/**
 * onRiskClose matches only the three CLOSE_RISK codes; CHECK_USER has the same value as the code
 * getCaptcha answers with a captcha dialog.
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
    // For example, 8004013100L runs risk and returns true, while 8004013001L returns false without
    // running it.
    val shouldRisk =
        (riskCode == CLOSE_RISK_1 || riskCode == CLOSE_RISK_2 || riskCode == CLOSE_RISK_3)
    if (shouldRisk) {
        risk.invoke()
        return true
    }
    return false

}
