package com.bilibili.bilipay.google.play

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import app.bridge.BridgeChannels
import app.bridge.PayCallHandler
import app.codec2.AppNeuronDelegate
import app.codec2.NeuronManager
import app.context.AppContext
import app.engine.PluginBinding
import app.image.FrescoInitializer
import app.router.RouterStart
import app.runtime.Foundation
import app.google.GoogleApps
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.Store
import com.bilibili.api.BiliConfig
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.PayChannelManager
import com.bilibili.bilipay.base.PaymentChannel.PayStatus
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.ui.CashierDefaultActivity
import com.bilibili.comic.intl.MainActivity
import com.bilibili.comic.intl.Vsync
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payserver.PayServer
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

/** Google Play pay (the purchase chain against the store and pay server stand-ins), c.b/pay prices and the start's recovery. */
@RunWith(RobolectricTestRunner::class)
class GooglePayTest {
    private lateinit var server: PayServer
    private val results = mutableListOf<Pair<PayStatus?, Int>>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.attach(app)
        server = PayServer()
        server.playPublicKey = Store.publicKey()
        Kabuto.setBaseUrl(server.baseUrl)
        BiliConfig.config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiliConfig.ConfigSource::class.java)) { _, m, _ ->
            if (m.returnType == Int::class.javaPrimitiveType) 20704 else if (m.returnType == String::class.java) "" else null
        } as BiliConfig.ConfigSource
        GoogleApps.installBilling()
        Store.reset()
        Store.putProduct("coin_60", BillingClient.SkuType.INAPP, "US$0.99", 990000)
        // The app in the foreground, as the process lifecycle is once an activity shows.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        val billing = BillingClientLifecycle.INSTANCE
        @Suppress("UNCHECKED_CAST")
        (billing.skusWithSkuDetails as MutableLiveData<Any?>).value = null
        billing.mPurchases.value = null
        billing.reConnection()
        idle()
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 250) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Pays for coin_60 through the channel the cashier picks by the name "google". */
    private fun pay() {
        val channel = PayChannelManager().getPaymentChannel("google")!!
        channel.setAccessKey("key-1")
        channel.setPayInfo(ChannelPayInfo().apply { txId = 7L })
        channel.setProductId("coin_60")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        channel.payment(activity) { status, _, code, _ -> results.add(status to code) }
        idle()
    }

    @Test
    fun unpaidPurchaseAnswersUserCancel() {
        pay()
        assertEquals(listOf(PayStatus.FAIL_USER_CANCEL to GooglePayError.ERROR_LAUNCH_PURCHASE.code()), results)
        assertTrue(server.playDelivered.isEmpty())
    }

    @Test
    fun withoutThePlayStoreThePaymentFailsToConnect() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).removeService(GoogleApps.BILLING_SERVICE)
        // As after a start on a device without the Play Store: the connection failed.
        BillingClientLifecycle.INSTANCE.billingClient.endConnection()
        BillingClientLifecycle.INSTANCE.isConnectionReady.value = false
        pay()
        assertEquals(PayStatus.FAIL_GOOGLE_PAY_ERROR to GooglePayError.ERROR_SETUP.code(), results.last())
        assertFalse(BillingClientLifecycle.INSTANCE.billingClient.isReady)
    }

    @Test
    fun paidPurchaseIsVerifiedThenConsumed() {
        Store.payNext("coin_60")
        pay()
        waitFor { results.isNotEmpty() }
        assertEquals(listOf(PayStatus.SUC to GooglePayError.SUC.code()), results)
        val token = server.playDelivered.keys.single()
        assertTrue(Store.isConsumed(token))
    }

    @Test
    fun purchaseTheServerCannotVerifyFailsAfterOneRetryAndStaysUnconsumed() {
        server.playPublicKey = null
        Store.payNext("coin_60")
        pay()
        waitFor { results.isNotEmpty() }
        assertEquals(listOf(PayStatus.FAIL_GOOGLE_PAY_ERROR to GooglePayError.ERROR_VERIFY_PAYLOAD.code()), results)
        assertEquals(2, server.requests.count { it.endsWith("/purchase/verify") })
        assertTrue(server.playDelivered.isEmpty())
    }

    @Test
    fun unfinishedPurchaseBlocksANewPaymentAndIsSentToTheServer() {
        val left = Store.grant("coin_60", "com.bilibili.comic.intl")
        pay()
        assertEquals(listOf(PayStatus.FAIL_GOOGLE_PAY_ERROR to GooglePayError.ERROR_QUERY_PURCHASE.code()), results)
        waitFor { Store.isConsumed(left.purchaseToken) }
        assertTrue(server.playDelivered.containsKey(left.purchaseToken))
    }

    private fun startMain(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        RouterStart.start(app)
        NeuronManager.cachedInfo = null
        NeuronManager.initialize(AppNeuronDelegate(app))
        Vsync.pace()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Vsync.frames(2) }
    }

    @Test
    fun payChannelAnswersPricesOfTheProductsTheStoreHas() {
        val activity = startMain()
        val codec = StandardMethodCodec.INSTANCE
        val engine = FlutterEngine(RuntimeEnvironment.getApplication(), null, false)
        engine.plugins.add(PluginBinding(setOf(BridgeChannels.plugin("c.b/pay", codec) { PayCallHandler(it) })))
        engine.activityControlSurface.attachToActivity(activity, null)
        val answer = BridgeChannels.call(engine, "c.b/pay", codec, "getCostsByProductIds", mapOf("ids" to listOf("coin_60", "coin_gone")))
        assertEquals(mapOf("coin_60" to mapOf("androidPrice" to "US$0.99", "priceAmountMicros" to 990000L)), answer)
    }

    @Test
    fun startRecoversAnUnfinishedPurchase() {
        val left = Store.grant("coin_60", "com.bilibili.comic.intl")
        startMain()
        assertFalse(Store.isConsumed(left.purchaseToken))
        // The query runs a second after the start has settled.
        waitFor { Store.isConsumed(left.purchaseToken) }
        assertTrue(server.playDelivered.containsKey(left.purchaseToken))
    }

    @Test
    fun toPayOpensTheCashierAndAnswersItsResult() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
        FrescoInitializer.initialize(app)
        File(app.getDir("flutter", Context.MODE_PRIVATE), "accountInfo").writeText("{\"tokenInfo\":{\"accessToken\":\"key-1\"}}")
        server.defaultPayChannel = "google"
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val codec = StandardMethodCodec.INSTANCE
        val engine = FlutterEngine(app, null, false)
        engine.plugins.add(PluginBinding(setOf(BridgeChannels.plugin("c.b/pay", codec) { PayCallHandler(it) })))
        engine.activityControlSurface.attachToActivity(host, null)
        assertEquals(-1, BridgeChannels.call(engine, "c.b/pay", codec, "toPay", mapOf("params" to null)))

        var answer: Any? = null
        val order = mapOf("orderId" to "o-g", "customerId" to "10086", "payAmount" to "30", "productId" to "coin_60")
        engine.dartExecutor.dartSide.invokeMethod("c.b/pay", codec, "toPay", mapOf("params" to order), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = code }
            override fun notImplemented() {}
        })
        idle()
        val cashier = Robolectric.buildActivity(CashierDefaultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { cashier.mCurrentChannel == "google" }
        cashier.findViewById<View>(com.bilibili.bilipay.ui.R.id.btn_payment).performClick()
        // The store answers unpaid: the cashier takes the channel's answer and stays; closing it answers Dart "cancelled" (1).
        waitFor { cashier.lastChannelInfo?.payChannel == "google" && !cashier.mIsPaying }
        assertEquals(null, answer)
        cashier.giveUpPayment()
        waitFor { answer != null }
        assertEquals(1, (answer as Map<*, *>)["code"])
    }
}
