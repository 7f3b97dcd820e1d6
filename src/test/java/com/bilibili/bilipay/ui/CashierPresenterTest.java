package com.bilibili.bilipay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bilibili.api.BiliConfig;
import com.bilibili.bilipay.BiliPayHelper;
import com.bilibili.bilipay.BiliPayTrackConfig;
import com.bilibili.bilipay.Kabuto;
import com.bilibili.bilipay.PayParams;
import com.bilibili.bilipay.api.NullResponseDataException;
import com.bilibili.bilipay.api.PaymentApiException;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.web.BilipayCommonPaymentWebActivity;
import com.bilibili.bilipay.web.hybrid.BilipayJavaScriptBridgeUniversal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import json.JsArgs;
import json.JsonMapFactory;
import payserver.PayServer;

/** The cashier's presenter and pay channels against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashierPresenterTest {
    private PayServer server;
    private final View view = new View();
    private final List<PaymentChannel.PayStatus> paid = new ArrayList<>();
    private CashierPresenter presenter;

    /** Records what the presenter shows. */
    private static final class View implements CashierContact.View {
        CashierInfo cashier;
        Throwable queryError;
        boolean queryFailed;
        Throwable payError;
        int closedStatus = -1;

        public void setPresenter(CashierContact.Presenter presenter) { }
        public void closeCashierAndCallback(int id, String msg, int status, int type, String result, int code) { closedStatus = status; }
        public void dismissRiskDialog() { }
        public void hidePayLoading() { }
        public void hideQueryChannelLoading() { }
        public boolean isShowCashier() { return true; }
        public void reportForNoneCallback(boolean success) { }
        public void setCashierPanelClickable(boolean clickable) { }
        public void showAlertIfAlwaysFinishActivities() { }
        public void showCashier(CashierInfo info) { cashier = info; }
        public void showInitPaymentInfoError(Throwable th) { payError = th; }
        public void showMsg(String str) { }
        public void showPayLoading() { }
        public void showQueryCashierError(Throwable th) { queryError = th; queryFailed = true; }
        public void showQueryChannelLoading() { }
        public void showRechargeDialog() { }
    }

    /** The app's settings the pay requests carry (version, locale). */
    static final class AppConfig implements BiliConfig.ConfigSource {
        public String getAppSalt() { return ""; }
        public String getAppSecret() { return ""; }
        public Map<String, String> getExtraParams() { return null; }
        public String getAccessToken() { return "key-1"; }
        public int getVersionCode() { return 20704; }
        public String getMobiApp() { return "android_comic"; }
        public String getBuvid() { return ""; }
        public String getDeviceId() { return ""; }
        public String getSessionId() { return ""; }
        public String getUserAgent() { return ""; }
        public String getChannel() { return ""; }
        public String getLocale() { return "zh_CN"; }
        public String getBrand() { return ""; }
        public String getOsVersion() { return ""; }
        public String getPlatform() { return "android"; }
    }

    @Before
    public void setUp() {
        server = new PayServer();
        Kabuto.setBaseUrl(server.getBaseUrl());
        BiliConfig.config = new AppConfig();
        presenter = new CashierPresenter(view);
        presenter.onAttach();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static JsArgs order(String orderId) {
        return JsonMapFactory.parse("{\"orderId\":\"" + orderId + "\",\"customerId\":\"10086\",\"payAmount\":\"30\",\"accessKey\":\"key-1\"}");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private ChannelInfo listAndPick(JsArgs order, String channel) throws InterruptedException {
        presenter.queryPayChannelInfo(order);
        waitFor(() -> view.cashier != null);
        for (ChannelInfo info : view.cashier.channels) {
            if (info.payChannel.equals(channel)) {
                order.put("payChannel", info.payChannel);
                order.put("payChannelId", info.payChannelId);
                return info;
            }
        }
        throw new AssertionError(channel);
    }

    @Test
    public void listsTheServersSupportedChannelsWithTheDefaultChecked() throws Exception {
        presenter.queryPayChannelInfo(order("o-1"));
        waitFor(() -> view.cashier != null);
        assertEquals(15, view.cashier.channels.size());
        assertEquals("bp", view.cashier.channels.get(view.cashier.getDefaultIndex()).payChannel);
        assertTrue(view.cashier.channels.get(0).isCheck());
    }

    @Test
    public void bCoinPaysOnlyWithEnoughBalance() throws Exception {
        JsArgs order = order("o-2");
        ChannelInfo bp = listAndPick(order, "bp");
        presenter.payment(bp, order, Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        waitFor(() -> !paid.isEmpty());
        assertEquals(PaymentChannel.PayStatus.FAIL_BP_CHANNEL_PAY_ERROR, paid.get(0));

        server.setBCoinBalance(50);
        presenter.payment(bp, order, Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        waitFor(() -> "SUCCESS".equals(server.getOrders().get("o-2").getPayStatus()));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> paid.size() == 2);
        assertEquals(PaymentChannel.PayStatus.SUC, paid.get(1));
        assertEquals(20, server.getBCoinBalance());

        presenter.payment(bp, order, Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        waitFor(() -> view.payError != null);
        assertEquals("订单已支付", ((PaymentApiException) view.payError).showMsg);
    }

    @Test
    public void quickPaySucceedsOnlyWhenTheServerDeducts() throws Exception {
        JsArgs order = order("o-3");
        ChannelInfo quick = listAndPick(order, "quickpay");
        presenter.payment(quick, order, Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        waitFor(() -> !paid.isEmpty());
        assertEquals(PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR, paid.get(0));

        server.getQuickPayAllowed().add("o-3");
        presenter.payment(quick, order, Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        waitFor(() -> paid.size() == 2);
        assertEquals(PaymentChannel.PayStatus.SUC, paid.get(1));
        presenter.queryPayResult("quickpay", "10086");
        waitFor(() -> view.closedStatus == 0);
    }

    @Test
    public void webPaymentReportsThroughCallNative() throws Exception {
        JsArgs order = order("o-4");
        ChannelInfo web = listAndPick(order, "common_web");
        Activity cashier = Robolectric.setupActivity(Activity.class);
        PaymentChannel channel = presenter.payment(web, order, cashier, (status, msg, code, result) -> paid.add(status));
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(cashier).getNextStartedActivityForResult();
            Thread.sleep(started == null ? 20 : 0);
        }
        assertEquals(BilipayCommonPaymentWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("load_url").startsWith(server.getBaseUrl()));

        BilipayCommonPaymentWebActivity page =
                Robolectric.buildActivity(BilipayCommonPaymentWebActivity.class, started.intent).setup().get();
        WebView webView = page.findViewById(com.bilibili.bilipay.web.R.id.web_content);
        BilipayJavaScriptBridgeUniversal bridge =
                (BilipayJavaScriptBridgeUniversal) shadowOf(webView).getJavascriptInterface("bilipay");
        bridge.callNative("{\"method\":\"payProcessDone\",\"callbackId\":7,\"data\":{\"code\":1}}");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        channel.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(PaymentChannel.PayStatus.SUC, paid.get(0));
    }

    @Test
    public void serverErrorAndEmptyReplyReachTheErrorPath() throws Exception {
        server.failNext("/payplatform/pay/queryChannelList", 8004010099L, "系统繁忙", null);
        presenter.queryPayChannelInfo(order("o-5"));
        waitFor(() -> view.queryError != null);
        assertEquals(8004010099L, ((PaymentApiException) view.queryError).code);
        assertEquals("系统繁忙", ((PaymentApiException) view.queryError).showMsg);

        view.queryError = null;
        server.emptyNext("/payplatform/pay/queryChannelList");
        presenter.queryPayChannelInfo(order("o-5"));
        waitFor(() -> view.queryError != null);
        assertTrue(view.queryError instanceof NullResponseDataException);
        assertNull(view.cashier);
    }

    @Test
    public void startPaymentOpensThePayClassWithTheOrder() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BiliPayHelper.setPayClass(BaseCashierActivity.class);
        PayParams params = new PayParams.Builder().setPayParams("{\"orderId\":\"o-6\"}").setAccessKey("key-1").build(host);
        BiliPayHelper.startPayment(params, (channelId, status, msg, code, result) -> { });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseCashierActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"orderId\":\"o-6\"}", intent.getBundleExtra("default_extra_bundle").getString("orderInfo"));
        assertEquals("key-1", intent.getBundleExtra("default_extra_bundle").getString("default_accessKey"));
    }

    @Test
    public void noSupportedChannelShowsTheQueryError() throws Exception {
        server.getChannels().clear();
        server.getChannels().add(server.channel(7, "paypal", "PayPal", 0));
        presenter.queryPayChannelInfo(order("o-7"));
        waitFor(() -> view.queryFailed);
        assertNull(view.queryError);
        assertNull(view.cashier);
        assertEquals(-1, view.closedStatus);
    }

    @Test
    public void eachStartedPaymentAnswersOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BiliPayHelper.setPayClass(BaseCashierActivity.class);
        List<Integer> answers = new ArrayList<>();
        BiliPayHelper.startPayment(new PayParams.Builder().setPayParams("{}").build(host),
                (channelId, status, msg, code, result) -> answers.add(status));
        int id = BiliPayTrackConfig.sequence.get();
        BiliPayTrackConfig.popCallback(id).onPayResult(99, 0, null, 0, null);
        assertNull(BiliPayTrackConfig.popCallback(id));
        assertEquals(1, answers.size());
    }
}
