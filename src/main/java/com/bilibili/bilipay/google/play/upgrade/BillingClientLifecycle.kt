package com.bilibili.bilipay.google.play.upgrade

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.context.AppContext
import app.log2.Logger2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import app.executor.MainThreadExecutor

/**
 * Maintains an instance of the BillingClient for the lifetime of an Application. It follows the
 * lifecycle of the app's process and notifies observers of purchase updates.
 */

class BillingClientLifecycle private constructor() : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    companion object {
        private const val TAG = "PayRealChain"

        /**
         * One shared BillingClientLifecycle per process. Kotlin's default lazy is synchronized, so
         * concurrent first access still builds a single instance.
         */
        val INSTANCE: BillingClientLifecycle by lazy {
            BillingClientLifecycle()
        }

    }

    /**
     * Can be null. Then the first access to billingClient throws, not this constructor.
     */
    private val app: Application? = AppContext.getApplication()
    /**
     * Counts consecutive failed reconnects. The first two trigger a delayed retry and the third
     * publishes false. Only reConnection() resets it.
     */
    var retireConnectionCount = 0

    /**
     * Creates the BillingClient.
     */
    val billingClient: BillingClient by lazy {
        // Throws IllegalArgumentException when no Application is available.
        val applicationContext = requireNotNull(app?.applicationContext) { "Required value was null." }
        BillingClient.newBuilder(applicationContext).setListener(this)
                .enablePendingPurchases()
                .build()
    }

    /**
     * The purchase event is observable. 购买事件是可观察的。
     */
    val mPurchases = MutableLiveData<PurchaseModel?>()

    val skusWithSkuDetails = MutableLiveData<HashMap<String, SkuDetails>>()


    /**
     * Listener to the updated purchases. That does not mean happily purchased. Clients should
     * check the responseCode to determine if the purchase was successful and take appropriate
     * action. 更新购买表的监听。这并不意味着愉快地购买。客户端应该检查响应以确定购买是否成功，并采取适当的措施。
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val model = PurchaseModel(billingResult, purchases)
        // Every update is published, including errors and a null purchase list, so observers must
        // check billingResult. setValue must run on the main thread.
        mPurchases.value = model
        Logger2.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage \n" +
                "  purchases:${purchases}")
    }

    /**
     * 监听连接是否准备好了
     */
    var isConnectionReady = MutableLiveData<Boolean?>()

    /**
     * Adding the observer replays events up to the process's current state. So create() runs at
     * once if the process is already created.
     */
    init {
        // Follows the process lifecycle to connect and disconnect the BillingClient
        ProcessLifecycleOwner.get()?.lifecycle?.addObserver(this)
    }

    /**
     * Starts the connection to Google Play, either directly or after a delay of one second
     * if the client is still not ready by then.
     */
    private fun connectToPlay(startConnectionDirectly: Boolean = true) {
        if (startConnectionDirectly) {
            Logger2.d(TAG, "BillingClient: Start connection...")
            billingClient.startConnection(this)
        } else {
            // Re-checks readiness after the one-second delay, so a client that connected meanwhile
            // is not restarted.
            MainThreadExecutor.postDelayed(0, Runnable {
                             if (!billingClient.isReady) {
                                     Log.d(TAG, "BillingClient: Start connection...")
                                     billingClient.startConnection(this)
                             }
            }, 1000L)
        }
    }

    private fun retryConnected() {
        if (billingClient.isReady) {
            return
        }
        // For example, failures 1 and 2 each retry after 1s, and failure 3 gives up with false.
        retireConnectionCount++
        if (retireConnectionCount > 2) {
            // postValue, because this path is reached from billing callbacks as well as lifecycle
            // events.
            isConnectionReady.postValue(false)
        } else {
            connectToPlay(false)
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Log.d(TAG, "ON_CREATE")
        if (!billingClient.isReady) {
            connectToPlay()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Log.d(TAG, "ON_DESTROY")
        if (billingClient.isReady) {
            // Set synchronously so observers see the client as unusable before the connection is
            // closed.
            isConnectionReady.value = false
            Logger2.d(TAG, "BillingClient can only be used once -- closing connection")
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection()
        }
    }

    /**
     * 重新连接
     */
    fun reConnection() {
        Log.d(TAG, "reConnection")
        // Grants a fresh budget of two delayed retries for this manual reconnect.
        retireConnectionCount = 0
        if (!billingClient.isReady) {
            // null marks "connecting". It is distinct from false, which means setup failed or
            // retries ran out.
            isConnectionReady.value = null
            connectToPlay()
        }
    }

    /**
     * In order to make purchases, you need the [SkuDetails] for the item
     * you want to purchase and an instance of [Activity]. Use response-code
     * to decide what to do and if the request was successful you can use to
     * start a purchase flow.   为了进行购买，您需要购买项目的[SkuDetails]和[Activity]的实例。用
     * 响应代码来决定做什么，如果请求成功了，你可以用来开始购买流程。
     *
     * @param activity an instance of [Activity]
     * @param params   description of a request to purchase a sku (stock-keeping-unit)
     * params描述购买sku(库存单位)的请求
     * @return responseCode 判断请求是否成功.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        Logger2.i(TAG, "launchBillingFlow: sku: ${params.sku}, oldSku: ${params.oldSku}")
        val result = billingClient.launchBillingFlow(activity, params)
        val responseCode = result.responseCode
        Logger2.d(TAG, "launchBillingFlow: BillingResponse $responseCode ${result.debugMessage}")
        return responseCode
    }

    override fun onBillingServiceDisconnected() {
        Logger2.d(TAG, "onBillingServiceDisconnected")
        retryConnected()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        Logger2.d(TAG, "onBillingSetupFinished: $responseCode ${billingResult.debugMessage}")
        // OK marks the client ready, a disconnect goes through the limited retry, and any other
        // code is reported as failure without retrying.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                isConnectionReady.postValue(true)
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                /**
                 * Try to restart the connection.
                 */
                retryConnected()
            }
            else -> {
               /**
                * These response codes indicate that non-recoverable errors
                * have occurred for the current Google Play Store request.
                * 这些响应代码表面上非可恢复的错误
                * 针对当前的Google Play Store请求发生。
                */
                isConnectionReady.postValue(false)
            }
        }
    }
}
