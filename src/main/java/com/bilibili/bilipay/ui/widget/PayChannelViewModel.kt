/*
 * Holds the payment-channel state behind a cashier widget and publishes it through two LiveData
 * fields. setData parses the caller's JSON and first shows any channels cached in shared
 * preferences. It then reports whether that cache held channels, fills in default request fields
 * and fetches fresh channel info, which replaces the cached lists. setPrice and expandChannel
 * rebuild the visible list from the last CashierInfo, so before data arrives they only store their
 * value for the load to use. getSelectChannelInfo and getSelectIndex read the checked entry back
 * out of liveChannelList.
 */
package com.bilibili.bilipay.ui.widget

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import json.JsonMapFactory
import app.context.AppContext
import app.util.WireFormatUtil
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.PayTracker
import com.bilibili.bilipay.api.BiliPayApiService
import com.bilibili.bilipay.api.BilipayApiDataCallback
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.utils.NetworkUtils
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.entity.channelList
import com.bilibili.bilipay.entity.subChannelLis
import com.bilibili.bilipay.ui.R
import service.ServiceCreator
import okhttp3.MediaType
import app.executor.MainThreadExecutor
import org.json.JSONObject
import java.math.BigDecimal
import java.util.UUID

class PayChannelViewModel : ViewModel() {

    /**
     * Set only in the network success callback; after that setData ignores further calls, while a
     * failed request leaves it false so a later setData tries again.
     */
    private var hasLoad = false
    /**
     * Nothing here resets this to false, so once the list is expanded the fold flag from cached or
     * fetched data is no longer applied.
     */
    private var mIsExpand = false
    val liveCashierInfo = MutableLiveData<CashierInfo>()
    val liveChannelList = MutableLiveData<List<ChannelInfo>>()
    /**
     * -1 stands for no known amount; the network callback turns any zero or negative amount back
     * into -1.
     */
    private var mPayAmount: BigDecimal = BigDecimal.valueOf(-1)

    fun setPrice(payAmount: BigDecimal) {
        this.mPayAmount = payAmount
        val cashierInfo: CashierInfo? = liveCashierInfo.value
        if (cashierInfo != null) {
            // postValue updates asynchronously, so liveChannelList.value read right after this
            // call may still hold the previous list.
            liveChannelList.postValue(cashierInfo.subChannelLis(this.mPayAmount, this.mIsExpand))
        }
    }

    fun expandChannel() {
        val cashierInfo: CashierInfo? = liveCashierInfo.value
        // The flag is set before the null check so that an expand requested before any data
        // arrives still applies when the cached or fetched info is published.
        this.mIsExpand = true
        if (cashierInfo != null) {
            liveChannelList.postValue(cashierInfo.subChannelLis(this.mPayAmount, true))
        }
    }

    /**
     * Returns the first checked channel, or null when there is no list yet or nothing in it is
     * checked.
     */
    fun getSelectChannelInfo(): ChannelInfo? {
        val value: List<ChannelInfo>? = liveChannelList.value
        if (value != null) {
            for (chs in value) {
                if (chs.isCheck) {
                    return chs
                }
            }
        }
        return null
    }

    /**
     * Gives the position of the first checked channel, or -1; for a list [a, b(checked), c] the
     * result is 1.
     */
    fun getSelectIndex(): Int {
        val value: List<ChannelInfo>? = liveChannelList.value
        var resultIndex = -1
        if (value == null) {
            return -1
        }
        for (element in value) {
            if (element.isCheck) {
                val value2: List<ChannelInfo>? = liveChannelList.value
                resultIndex = value2?.indexOf(element) ?: -1
                break
            }
        }
        return resultIndex
    }

    public fun setData(json: String) {
        // An empty string or data that has already loaded makes the call a no-op.
        if (TextUtils.isEmpty(json) || this.hasLoad) {
            return
        }
        MainThreadExecutor.post(2, Runnable {
            // Parsing, the cache lookup and the request all run inside the posted task rather than
            // on the caller's stack.
            val raw: JSONObject = JSONObject(json)
            loadLocalChanel(raw)
            // addExtraData changes raw in place, so it has to run before raw.toString() builds the
            // request body.
            addExtraData(raw)
            val requestBody = com.bilibili.bilipay.base.utils.NetworkUtils.createJsonRequestBodyWithCommonParam(
                MediaType.parse("application/json"), raw.toString()
            )
            val call = ServiceCreator.create(BiliPayApiService::class.java).getPayChannelInfoV2(requestBody, raw.optString("cookie"))
            call.enqueue(object : BilipayApiDataCallback<CashierInfo>() {
                public override fun onDataSuccess(data: CashierInfo) {
                    this@PayChannelViewModel.hasLoad = true
                    // A set fold flag keeps the list collapsed, unless the user has already
                    // expanded it or the cached data already chose expansion.
                    if (!this@PayChannelViewModel.mIsExpand) {
                        this@PayChannelViewModel.mIsExpand = data.isFoldSymbol.not()
                    }
                    // For example, setPrice(0) followed by this response leaves the amount at -1.
                    if (this@PayChannelViewModel.mPayAmount.compareTo(BigDecimal.valueOf(0)) <= 0) {
                        this@PayChannelViewModel.mPayAmount = BigDecimal.valueOf(-1)
                    }
                    data.setExpand(this@PayChannelViewModel.mIsExpand)
                    liveCashierInfo.value = data
                    liveChannelList.value = data.subChannelLis(this@PayChannelViewModel.mPayAmount, this@PayChannelViewModel.mIsExpand)
                }

                // Errors are ignored; the cached list, if any, stays on screen.
                public override fun onError(error: Throwable) {}
            })
        })
    }

    private fun loadLocalChanel(raw: JSONObject) {
        // The key is built from the request fields, e.g. customerId 12 and serviceType 3 give
        // "id_12_type_3". getLong throws JSONException when either field is missing or not
        // numeric.
        val cacheKey: String =
            "id_" + raw.getLong("customerId") + "_type_" + raw.getLong("serviceType")
        var content: String? = null
        val sharedPreferences =
            AppContext.getApplication()?.let {
                WireFormatUtil.getBLSharedPreferences(
                    it,
                    "bilibili.bilipay.preference",
                    false
                )
            }
        if (sharedPreferences != null) {
            content = sharedPreferences.getString(cacheKey, null)
        }
        var isSuccess = false
        if (!TextUtils.isEmpty(content)) {
            val cashierInfo = JsonMapFactory.fromJson(
                content,
                CashierInfo::class.java
            )
            cashierInfo.channelList()
            // A cache entry counts as a hit only when it yields a non-empty channel list.
            if (!cashierInfo.channels.isNullOrEmpty()) {
                isSuccess = true
                // The cached data is published from a posted task, and a later successful network
                // response overwrites it.
                MainThreadExecutor.post(0, Runnable {
                    if (!this@PayChannelViewModel.mIsExpand) {
                        this@PayChannelViewModel.mIsExpand = cashierInfo.isFoldSymbol.not()
                    }
                    cashierInfo.setExpand(this@PayChannelViewModel.mIsExpand)
                    liveCashierInfo.value = cashierInfo
                    liveChannelList.value = cashierInfo.subChannelLis(
                        this@PayChannelViewModel.mPayAmount, this@PayChannelViewModel.mIsExpand)
                })
            }
        }
        val resId: Int = R.string.bili_pay_expand_cache_track
        // The tracking event is sent only when the resource string resolves and a tracker is set;
        // isSuccess is read when the task runs, after the cache check has finished.
        MainThreadExecutor.post(1, Runnable {
            val application: Application? = AppContext.getApplication()
            val track: String? = application?.getString(resId)
            if (track != null) {
                val map: HashMap<String, String> = HashMap<String, String>()
                try {
                    map["customId"] = raw.getLong("customerId").toString()
                    map["serviceType"] = raw.getLong("serviceType").toString()
                    map["isSuccess"] = isSuccess.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val payTracker: PayTracker? = Kabuto.payTracker
                if (payTracker != null) {
                    payTracker.reportTrackT(track, map)
                }
            }
        })
    }

    /**
     * Defaults are added only for keys the caller left out, except sdkVersion, which is always
     * overwritten; accessKey comes from the accessProvider function only when absent.
     */
    private fun addExtraData(jsonObject: JSONObject) {
        jsonObject.let {
            if (!jsonObject.has("traceId")) {
                jsonObject.put("traceId", UUID.randomUUID().toString())
            }
            if (!jsonObject.has("timestamp")) {
                jsonObject.put("timestamp", System.currentTimeMillis())
            }
            if (!jsonObject.has("feeType")) {
                jsonObject.put("feeType", "CNY")
            }
            if (!jsonObject.has("version")) {
                jsonObject.put("version", "1.0")
            }
            if (!jsonObject.has("device")) {
                jsonObject.put("device", "ANDROID")
            }
            if (!jsonObject.has("deviceType")) {
                jsonObject.put("deviceType", 3)
            }

            jsonObject.put("sdkVersion", "1.4.7")

            if (!jsonObject.has("accessKey")) {
                jsonObject.put("accessKey", Kabuto.accessProvider.invoke())
            }
        }
    }

}
