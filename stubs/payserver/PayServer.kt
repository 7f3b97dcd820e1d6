// Stand-in for the payment server (the pay platform the API interfaces name), which can't be had:
// a plain-HTTP server on loopback serving queryChannelList (a row for each channel the app maps), pay, quickpay, contract, query,
// contract query, the risk verification code, the B-coin pay URL and Google Play's purchase verify and
// recovery (one/artificial). It keeps orders and their
// states and lists channels from its own table. As a billing service it answers "unpaid" unless a
// test's own call settles an order (settle, setBCoinBalance). Point the app at it with
// Kabuto.setBaseUrl(baseUrl) (Flutter's initPay{baseUrl}).
package payserver

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class PayServer : AutoCloseable {

    class Order(val orderId: String, val customerId: String, val amount: String) {
        /** WAIT_PAY until paid; then SUCCESS. */
        @Volatile var payStatus = "WAIT_PAY"
        @Volatile var payChannel: String? = null
        @Volatile var contracted = false
    }

    /** A reply a test asked for once, in place of the next normal answer of a path. */
    private class Injected(val errno: Long, val showMsg: String?, val data: Any?, val empty: Boolean)

    val orders = ConcurrentHashMap<String, Order>()

    /** Paths of the requests served, in order. */
    val requests = CopyOnWriteArrayList<String>()

    /** The channel table the cashier lists: shown channels, then folded ones. */
    val channels = CopyOnWriteArrayList<JSONObject>(
        listOf(
            channel(99, "bp", "B币", 1),
            channel(120, "quickpay", "快捷支付", 1),
            channel(130, "common_web", "网页支付", 1),
            channel(2, "alipay", "支付宝", 0),
            channel(200, "ali_score", "支付宝先享后付", 0),
            channel(201, "ali_withhold", "支付宝免密支付", 0),
            channel(202, "alipay_senior_contract", "支付宝自动续费", 0),
            channel(203, "huazhi_contract", "花呗自动续费", 0),
            channel(204, "alipay_senior_withhold", "支付宝代扣", 0),
            channel(205, "huazhi_withhold", "花呗代扣", 0),
            channel(3, "wechat", "微信支付", 0),
            channel(4, "qpay", "QQ钱包", 0),
            channel(5, "union", "银联支付", 0),
            channel(6, "wechat_score", "微信支付分", 0),
            channel(30, "google", "Google Play", 0)
        )
    )

    @Volatile var defaultPayChannel = "bp"
    @Volatile var payLeftTime = 900
    @Volatile var bCoinBalance = 0L

    /** Phone numbers that must pass SMS verification before paying; the codes sent to each. */
    val riskPhones = ConcurrentHashMap<String, String>()
    val smsCodes = ConcurrentHashMap<String, String>()
    @Volatile var captchaRequired = false

    /**
     * The Play store key (Base64 X.509) that checks a purchase's signature, as the server is
     * configured with it; none set: every Play purchase is refused.
     */
    @Volatile var playPublicKey: String? = null

    /** Play products sold as subscriptions (acknowledged, not consumed); the others are consumables. */
    val playSubscriptions: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Play purchases delivered to the user: purchase token to the purchase's JSON. */
    val playDelivered = ConcurrentHashMap<String, JSONObject>()

    private val injected = ConcurrentHashMap<String, Injected>()
    private val sequence = AtomicInteger(1000)
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    val baseUrl: String get() = "http://127.0.0.1:${server.localPort}"

    init {
        Thread({
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                Thread({ socket.use { serve(it) } }, "pay-stand-in-call").apply { isDaemon = true }.start()
            }
        }, "pay-stand-in").apply { isDaemon = true }.start()
    }

    /** Orders whose quick pay (deduction without a third-party app) a test has allowed. */
    val quickPayAllowed: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Marks the order paid, as a payment completed outside the app would. */
    fun settle(orderId: String) {
        val order = order(orderId, "", "0")
        order.payStatus = "SUCCESS"
        order.contracted = true
    }

    /** The next call of path answers errno with showMsg and data instead of its normal reply. */
    fun failNext(path: String, errno: Long, showMsg: String?, data: Any? = null) {
        injected[path] = Injected(errno, showMsg, data, false)
    }

    /** The next call of path answers errno 0 without data. */
    fun emptyNext(path: String) {
        injected[path] = Injected(0, null, null, true)
    }

    fun channel(id: Int, name: String, title: String, display: Int) = JSONObject().apply {
        put("payChannelId", id)
        put("payChannel", name)
        put("payChannelName", title)
        put("payChannelShow", title)
        put("payChannelConfirmShow", "确认使用$title 支付吗？")
        put("display", display)
    }

    private fun order(orderId: String, customerId: String, amount: String): Order =
        orders.getOrPut(orderId) { Order(orderId, customerId, amount) }

    private fun serve(socket: Socket) {
        socket.soTimeout = 5000
        val input = socket.getInputStream()
        val reader = BufferedReader(InputStreamReader(input, Charsets.UTF_8))
        val target = reader.readLine()?.split(' ')?.getOrNull(1) ?: return
        val headers = generateSequence { reader.readLine()?.takeIf { it.isNotEmpty() } }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val length = headers["content-length"]?.toIntOrNull() ?: 0
        val chars = CharArray(length)
        var read = 0
        while (read < length) {
            val n = reader.read(chars, read, length - read)
            if (n < 0) break
            read += n
        }
        val path = "/" + target.substringBefore('?').trimStart('/')
        requests.add(path)
        val body = try { JSON.parseObject(String(chars, 0, read)) } catch (e: Exception) { null } ?: JSONObject()
        val reply = injected.remove(path)?.let { envelope(it.errno, it.showMsg, it.data, it.empty) }
            ?: answer(path, body)
        val bytes = reply.toByteArray(Charsets.UTF_8)
        val status = if (reply.isEmpty()) "404 Not Found" else "200 OK"
        val out = socket.getOutputStream()
        out.write(("HTTP/1.1 $status\r\nContent-Type: application/json; charset=utf-8\r\n" +
            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
        out.write(bytes)
        out.flush()
    }

    private fun envelope(errno: Long, showMsg: String?, data: Any?, empty: Boolean = false): String {
        val reply = JSONObject()
        reply["errno"] = errno
        reply["msg"] = showMsg ?: if (errno == 0L) "success" else "error"
        reply["showMsg"] = showMsg ?: ""
        if (!empty && data != null) reply["data"] = data
        return reply.toJSONString()
    }

    private fun answer(path: String, body: JSONObject): String = when (path) {
        "/payplatform/pay/queryChannelList" -> channelList(body)
        "/payplatform/pay/common/queryAllChannelList" ->
            envelope(0, null, JSONObject().apply { put("channels", JSONArray(channels.toList())) })
        "/payplatform/pay/pay", "/payplatform/pay/quickpay", "/payplatform/pay/contract" -> pay(path, body)
        "/payplatform/pay/query" -> query(body)
        "/payplatform/pay/v2/contract/query" -> contractQuery(body)
        "/payplatform/pay/shield/send/verificationcode" -> sendCode(body)
        "/payplatform/pay/bp/pay" -> payWithBCoin(body)
        "/payplatform/iapfront/api/googlepay/purchase/verify" -> playPurchase(body, true)
        "/payplatform/iapfront/api/googlepay/one/artificial" -> playPurchase(body, false)
        else -> ""
    }

    private fun channelList(body: JSONObject): String {
        val orderId = body.getString("orderId") ?: return envelope(8004010001, "订单号缺失", null)
        val order = order(orderId, body.getString("customerId") ?: "", body.getString("payAmount") ?: "0")
        if (order.payStatus == "SUCCESS") return envelope(8004010002, "订单已支付", null)
        val data = JSONObject()
        data["traceId"] = body.getString("traceId")
        data["customerId"] = body.getLongValue("customerId")
        data["serverTime"] = System.currentTimeMillis()
        data["payLeftTime"] = payLeftTime
        data["defaultPayChannel"] = defaultPayChannel
        data["feeTypeSymbol"] = "¥"
        data["displayChannels"] = JSONArray(channels.filter { it.getIntValue("display") == 1 })
        data["foldChannels"] = JSONArray(channels.filter { it.getIntValue("display") != 1 })
        return envelope(0, null, data)
    }

    private fun pay(path: String, body: JSONObject): String {
        val orderId = body.getString("orderId") ?: return envelope(8004010001, "订单号缺失", null)
        val order = orders[orderId] ?: return envelope(8004010003, "订单不存在", null)
        if (order.payStatus == "SUCCESS") return envelope(8004010002, "订单已支付", null)
        val channel = body.getString("payChannel")
        if (channels.none { it.getString("payChannel") == channel }) {
            return envelope(8004010013, "不支持该支付方式", null)
        }
        val phone = body.getString("phone") ?: riskPhones.keys.firstOrNull()
        if (phone != null && riskPhones.containsKey(phone)) {
            val code = body.getString("verifyCode")
            if (code == null || code != smsCodes[phone]) {
                val send = JSONObject().apply {
                    put("mobilePhone", phone)
                    put("orderId", orderId)
                    put("repeatDistributeTime", 60)
                }
                return envelope(8004013100, "需要短信验证", JSONObject().apply { put("msgSendParam", send) })
            }
        }
        order.payChannel = channel
        val query = JSONObject().apply {
            put("orderId", orderId)
            put("customerId", order.customerId)
        }
        val info = JSONObject()
        info["orderId"] = orderId
        info["payChannel"] = channel
        info["customerId"] = order.customerId.toLongOrNull() ?: 0
        info["queryOrderReqVO"] = query
        info["traceId"] = body.getString("traceId")
        when {
            channel == "bp" -> {
                info["payChannelUrl"] = "$baseUrl/payplatform/pay/bp/pay"
                info["payChannelParam"] = JSONObject().apply {
                    put("orderId", orderId)
                    put("payAmount", order.amount)
                    put("token", "bp-" + sequence.incrementAndGet())
                }.toJSONString()
            }
            path.endsWith("/quickpay") -> {
                // Quick pay deducts without a third-party app: it succeeds only for an order a test
                // has allowed; otherwise the order stays unpaid.
                if (quickPayAllowed.contains(orderId)) order.payStatus = "SUCCESS"
                info["payStatus"] = if (order.payStatus == "SUCCESS") 4 else 1
            }
            path.endsWith("/contract") -> {
                info["payChannelUrl"] = "$baseUrl/payplatform/pay/web/contract?orderId=$orderId"
                info["payChannelParam"] = "contract_order=$orderId&amount=${order.amount}"
            }
            channel == "wechat" -> {
                // WeChat's pay request fields, as its app takes them
                info["payChannelParam"] = JSONObject().apply {
                    put("appid", "wx-app"); put("partnerid", "p-1"); put("prepayid", "prepay-$orderId")
                    put("noncestr", "n-" + sequence.incrementAndGet()); put("timestamp", "${System.currentTimeMillis() / 1000}")
                    put("package", "Sign=WXPay"); put("sign", "unsigned")
                }.toJSONString()
            }
            channel == "wechat_score" -> {
                // WeChat Pay Score's business view request
                info["payChannelParam"] = JSONObject().apply {
                    put("appid", "wx-app"); put("queryString", "order_id=$orderId"); put("extInfo", "{}")
                }.toJSONString()
            }
            channel == "qpay" -> {
                // the QQ wallet's pay request fields
                info["payChannelParam"] = JSONObject().apply {
                    put("appId", "qq-app"); put("txId", orderId); put("tokenId", "token-$orderId"); put("pubAcc", "")
                    put("nonce", "n-" + sequence.incrementAndGet()); put("bargainorId", "b-1"); put("sig", "unsigned")
                }.toJSONString()
            }
            else -> {
                info["payChannelUrl"] = "$baseUrl/payplatform/pay/web/pay?orderId=$orderId"
                // The order string an outside payment app (SDK) is handed.
                info["payChannelParam"] = "out_trade_no=$orderId&total_amount=${order.amount}"
            }
        }
        return envelope(0, null, info)
    }

    private fun payWithBCoin(body: JSONObject): String {
        val orderId = body.getString("orderId") ?: return envelope(800409901, "参数错误", null)
        val order = orders[orderId] ?: return envelope(8004010003, "订单不存在", null)
        if (order.payStatus == "SUCCESS") return envelope(8004010002, "订单已支付", null)
        val amount = order.amount.toBigDecimalOrNull()?.toLong() ?: 0L
        synchronized(this) {
            if (bCoinBalance < amount) return envelope(800409906, "B币余额不足", null)
            bCoinBalance -= amount
        }
        order.payStatus = "SUCCESS"
        return envelope(0, null, JSONObject().apply {
            put("orderId", orderId)
            put("bpBalance", bCoinBalance)
        })
    }

    private fun query(body: JSONObject): String {
        val order = orders[body.getString("orderId") ?: ""]
            ?: return envelope(0, null, JSONObject().apply { put("orders", JSONArray()) })
        val row = JSONObject().apply {
            put("orderId", order.orderId)
            put("payChannel", order.payChannel)
            put("payStatus", order.payStatus)
        }
        return envelope(0, null, JSONObject().apply {
            put("orders", JSONArray(listOf(row)))
            put("customerId", order.customerId.toLongOrNull() ?: 0)
            put("timestamp", System.currentTimeMillis())
        })
    }

    private fun contractQuery(body: JSONObject): String {
        val order = orders[body.getString("orderId") ?: ""]
        val contracts = JSONArray()
        if (order != null) {
            contracts.add(JSONObject().apply { put("status", if (order.contracted) 1 else 0) })
        }
        return envelope(0, null, JSONObject().apply {
            put("contracts", contracts)
            put("serverTime", System.currentTimeMillis())
        })
    }

    private fun sendCode(body: JSONObject): String {
        val phone = body.getString("mobilePhone") ?: return envelope(8004013102, "未绑定手机号", null)
        if (captchaRequired && body.getJSONObject("gtSend") == null) {
            val gt = JSONObject().apply { put("gtResult", "$baseUrl/payplatform/pay/captcha") }
            return envelope(8004013001, "请完成验证", JSONObject().apply { put("appGtResult", gt) })
        }
        val code = (100000 + sequence.incrementAndGet() % 900000).toString()
        smsCodes[phone] = code
        return envelope(0, null, JSONObject().apply { put("appGtResult", JSONObject()) })
    }

    /**
     * Checks a Play purchase's signature with the store key and delivers it once. verify answers
     * {needConsume}; the recovery (one/artificial) answers {needConsume, needAcknowledge} as 0/1.
     */
    private fun playPurchase(body: JSONObject, verify: Boolean): String {
        val data = body.getString("purchaseData") ?: return envelope(800409901, "参数错误", null)
        val key = playPublicKey ?: return envelope(8004010080, "购买校验失败", null)
        val valid = try {
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(key)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(publicKey)
                update(data.toByteArray(Charsets.UTF_8))
                verify(Base64.getDecoder().decode(body.getString("dataSignature") ?: ""))
            }
        } catch (e: Exception) {
            false
        }
        if (!valid) return envelope(8004010080, "购买校验失败", null)
        val purchase = JSON.parseObject(data)
        if (purchase.getIntValue("purchaseState") != 1) return envelope(8004010082, "支付确认中", null)
        playDelivered.putIfAbsent(purchase.getString("purchaseToken"), purchase)
        val subscription = playSubscriptions.contains(purchase.getString("productId"))
        val reply = JSONObject()
        if (verify) {
            reply["needConsume"] = !subscription
        } else {
            reply["needConsume"] = if (subscription) 0 else 1
            reply["needAcknowledge"] = if (subscription && !purchase.getBooleanValue("acknowledged")) 1 else 0
        }
        return envelope(0, null, reply)
    }

    override fun close() = server.close()
}
