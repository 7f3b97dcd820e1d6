/*
 * Connects Dart to payments. "initPay" sets the payment base URL. "getCostsByProductIds" queries
 * Google Play product details and replies later through a lifecycle-bound ResultObserver. "toPay"
 * builds PayParams from the Dart params plus the account access token, then starts the cashier
 * flow and replies through PayResultCallback. For the two asynchronous calls, onMethodCall itself
 * sends no success reply; the observer and callback objects do.
 */
package app.bridge

import androidx.fragment.app.FragmentActivity
import dispatch.Dispatcher
import app.log2.Logger2
import app.login.AccountConfig
import app.engine.PluginBinding.ActivityProvider
import com.android.billingclient.api.SkuDetails
import com.bilibili.bilipay.BiliPayHelper
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.PayParams
import com.bilibili.bilipay.google.play.GPBillingManager
import com.bilibili.bilipay.ui.CashierDefaultActivity
import com.bilibili.comic.intl.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import json2.JsonAccessor
import json.JsArgs
import json.JsonMapFactory
import org.json.JSONObject

class PayCallHandler(private val pluginBinding: ActivityProvider) :
    MethodChannel.MethodCallHandler {
    val TAG = "PayCallHandler"
    val dispatcher = Dispatcher()

    /**
     * Example: an entry whose price is "$0.99" gives androidPrice "$0.99" and priceAmountMicros
     * 990000, since micros are millionths of the currency unit.
     */
    fun skuDetailsToMap(entry: Map.Entry<String, SkuDetails>): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["androidPrice"] = entry.value.price
        map["priceAmountMicros"] = entry.value.priceAmountMicros
        return map
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {

        val arguments = JsonAccessor(call.arguments)
        when (call.method) {
            "initPay" -> {
                Logger2.info(TAG, "start init Pay")
                val baseUrl = arguments.getString("baseUrl")
                // An empty baseUrl answers false and leaves the configured URL unchanged.
                if (baseUrl.isEmpty()) {
                    result.success(false)
                    return
                }
                Kabuto.setBaseUrl(baseUrl)
                Logger2.info(TAG, "init Pay success! baseUrl:$baseUrl")
                result.success(true)
            }

            "getCostsByProductIds" -> {
                // A missing or unreadable "ids" list is treated as null and answers null.
                val productIds = try {arguments.getList<String>("ids") } catch ( e:Exception) {null}
                if (null == productIds) {
                    return result.success(null)
                }
                // Only a MainActivity host proceeds; otherwise this answers null.
                val activity = pluginBinding.activity as? MainActivity ?: return result.success(null)
                val billingManager = GPBillingManager
                billingManager.queryInfo(productIds, activity)
                // The query is issued first. ResultObserver, bound to the activity lifecycle,
                // answers the result later.
                with(billingManager) {
                    // this@PayCallHandler is passed so the observer can call back into this
                    // handler.
                    activity.bindLifeCycle(ResultObserver(activity, result, this@PayCallHandler))
                }
            }

            "toPay" -> {
                Logger2.info(TAG, "start Pay")
                // params may arrive as JsArgs, a Map, JSON null or a value whose text is JSON.
                // Each form is reduced to JsArgs or null before use.
                val paramsJ = arguments.lookup("params")
                val params = if(paramsJ is JsArgs){
                    paramsJ
                }else when(paramsJ){
                    null ->{
                        null
                    }
                    JSONObject.NULL ->{
                        null
                    }
                    is Map<*,*> ->{
                        // The unchecked cast assumes the map's keys are strings.
                        JsArgs(paramsJ as Map<String, Any>)
                    } else ->{
                    // Any other value is parsed from its toString, for example a JSON string.
                    JsonMapFactory.parse(paramsJ.toString())
                    }
                }
                if(null == params){
                    // Missing params answer -1 instead of starting a payment.
                    result.success(-1)
                    return
                }
                val payParamsBuilder = PayParams.Builder()
                payParamsBuilder.setPayParams(params.toJson())
                // A payment needs the logged-in user's access token, and AccountConfig must return
                // one here.
                val accessToken= AccountConfig.getInstance().getAccessToken()!!
                payParamsBuilder.setAccessKey(accessToken)

                //设置自定义支付界面
                BiliPayHelper.setPayClass(CashierDefaultActivity::class.java)

                // build needs a FragmentActivity, so a null or other activity fails the cast.
                val activity = pluginBinding.activity
                // The Dart result is handed to PayResultCallback; this branch sends no reply
                // itself.
                BiliPayHelper.startPayment(
                    payParamsBuilder.build(activity as FragmentActivity),
                    PayResultCallback(this, result)
                )

            }
            else -> result.notImplemented()
        }
    }
}
