package com.bilibili.bilipay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.api.BiliConfig;
import com.bilibili.bilipay.BiliPayHelper;
import com.bilibili.bilipay.Kabuto;
import com.bilibili.bilipay.PayParams;
import com.bilibili.bilipay.ui.jsbridge.CaptchaDialogV2;
import com.bilibili.bilipay.web.BilipayCommonPaymentWebActivity;
import com.bilibili.bilipay.web.hybrid.BilipayJavaScriptBridgeUniversal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.image.FrescoInitializer;
import app.runtime.Foundation;

import jsbridge.JsBridge;

import payserver.PayServer;

/** The cashier against the pay server stand-in, started the way BiliPayHelper starts it. */
@RunWith(RobolectricTestRunner.class)
public class CashierDefaultActivityTest {
    private PayServer server;
    private final List<int[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = new PayServer();
        Kabuto.setBaseUrl(server.getBaseUrl());
        BiliConfig.config = new CashierPresenterTest.AppConfig();
        Application app = RuntimeEnvironment.getApplication();
        Foundation.instance = new Foundation(app, app.getSharedPreferences("foundation", 0), new Foundation.ErrorReporter());
        FrescoInitializer.initialize(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CashierDefaultActivity open(String orderJson) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BiliPayHelper.setPayClass(CashierDefaultActivity.class);
        PayParams params = new PayParams.Builder().setPayParams(orderJson).setAccessKey("key-1").build(host);
        BiliPayHelper.startPayment(params, (channelId, status, msg, code, result) ->
                results.add(new int[]{channelId, status}));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<CashierDefaultActivity> controller =
                Robolectric.buildActivity(CashierDefaultActivity.class, intent).setup();
        return controller.get();
    }

    private static String order(String orderId, String extra) {
        return "{\"orderId\":\"" + orderId + "\",\"customerId\":\"10086\",\"payAmount\":\"30\"" + extra + "}";
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the pay result while the main clock runs (B-coin pay tells its success a second later). */
    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(!results.isEmpty());
    }

    private static RecyclerView channels(Activity activity) {
        return activity.findViewById(com.bilibili.bilipay.ui.R.id.pay_channel_list);
    }

    private static void clickPay(Activity activity) {
        activity.findViewById(com.bilibili.bilipay.ui.R.id.btn_payment).performClick();
    }

    private static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void portraitCashierListsServerChannelsAndPaysWithBCoin() throws Exception {
        server.setBCoinBalance(100);
        CashierDefaultActivity cashier = open(order("o-1", ""));
        waitFor(() -> channels(cashier).getAdapter() != null && channels(cashier).getAdapter().getItemCount() == 15);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, cashier.getRequestedOrientation());
        assertEquals("bp", cashier.getMCurrentChannel());
        TextView expire = cashier.findViewById(com.bilibili.bilipay.ui.R.id.tv_expire);
        assertEquals("请在15分钟内完成支付", expire.getText().toString());

        clickPay(cashier);
        clickDialog(com.bilibili.bilipay.ui.R.id.dialog_btn_ok_layout);
        waitFor(() -> "SUCCESS".equals(server.getOrders().get("o-1").getPayStatus()));
        waitForResult();
        assertEquals(99, results.get(0)[0]);
        assertEquals(0, results.get(0)[1]);
        assertEquals(70, server.getBCoinBalance());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void landscapeWhenTheOrderAsks() throws Exception {
        CashierDefaultActivity cashier = open(order("o-2", ",\"orientation\":1"));
        waitFor(() -> channels(cashier).getAdapter() != null && channels(cashier).getAdapter().getItemCount() == 15);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, cashier.getRequestedOrientation());
        assertNotNull(cashier.findViewById(com.bilibili.bilipay.ui.R.id.pay_term_list));
    }

    @Test
    public void quickPayOrderDeductsAfterTheNotice() throws Exception {
        server.getQuickPayAllowed().add("o-4");
        open(order("o-4", ",\"payChannel\":\"quickpay\",\"payChannelId\":120,\"orderExpire\":5"));
        // the order names its channel, so no list: the quick-pay notice asks first
        server.getOrders().putIfAbsent("o-4", new PayServer.Order("o-4", "10086", "30"));
        clickDialog(com.bilibili.bilipay.ui.R.id.dialog_btn_ok_layout);
        waitForResult();
        assertEquals(0, results.get(0)[1]);
    }

    @Test
    public void quickPayNoticeCancelReportsUserCancel() throws Exception {
        open(order("o-5", ",\"payChannel\":\"quickpay\",\"payChannelId\":120"));
        clickDialog(com.bilibili.bilipay.ui.R.id.dialog_btn_cancel_layout);
        assertEquals(3, results.get(0)[1]);
    }

    @Test
    public void webPaymentReportsThroughCallNative() throws Exception {
        server.setDefaultPayChannel("common_web");
        CashierDefaultActivity cashier = open(order("o-6", ""));
        waitFor(() -> "common_web".equals(cashier.getMCurrentChannel()));
        clickPay(cashier);
        Intent web = null;
        for (int i = 0; i < 250 && web == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(cashier).getNextStartedActivityForResult();
            if (next != null && next.requestCode == 1002) {
                web = next.intent;
            } else if (next == null) {
                Thread.sleep(20);
            }
        }
        assertTrue(web.getStringExtra("load_url").startsWith(server.getBaseUrl()));
        BilipayCommonPaymentWebActivity page =
                Robolectric.buildActivity(BilipayCommonPaymentWebActivity.class, web).setup().get();
        WebView webView = page.findViewById(com.bilibili.bilipay.web.R.id.web_content);
        BilipayJavaScriptBridgeUniversal bridge =
                (BilipayJavaScriptBridgeUniversal) shadowOf(webView).getJavascriptInterface("bilipay");
        bridge.callNative("{\"method\":\"payProcessDone\",\"callbackId\":7,\"data\":{\"code\":1}}");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        shadowOf(cashier).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitForResult();
        assertEquals(130, results.get(0)[0]);
        assertEquals(0, results.get(0)[1]);
    }

    @Test
    public void backAsksBeforeGivingUp() throws Exception {
        CashierDefaultActivity cashier = open(order("o-7", ""));
        waitFor(() -> channels(cashier).getAdapter() != null);
        cashier.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialog(com.bilibili.bilipay.ui.R.id.dialog_btn_cancel_layout);
        assertEquals(-1, results.get(0)[0]);
        assertEquals(3, results.get(0)[1]);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void serverErrorAndEmptyReplyShowTheRetryTip() throws Exception {
        server.failNext("/payplatform/pay/queryChannelList", 8004010099L, "系统繁忙", null);
        CashierDefaultActivity cashier = open(order("o-8", ""));
        TextView tip = cashier.findViewById(com.bilibili.bilipay.ui.R.id.text);
        waitFor(() -> "系统繁忙".equals(tip.getText().toString()));
        TextView button = cashier.findViewById(com.bilibili.bilipay.ui.R.id.tv_channel);
        assertEquals("重新加载", button.getText().toString());

        server.emptyNext("/payplatform/pay/queryChannelList");
        clickPay(cashier);
        waitFor(() -> cashier.getString(com.bilibili.bilipay.ui.R.string.bili_pay_init_payment_info_error)
                .equals(tip.getText().toString()));
        assertTrue(results.isEmpty());
    }

    @Test
    public void paidOrderCannotBePaidTwice() throws Exception {
        server.settle("o-9");
        CashierDefaultActivity cashier = open(order("o-9", ""));
        TextView tip = cashier.findViewById(com.bilibili.bilipay.ui.R.id.text);
        waitFor(() -> "订单已支付".equals(tip.getText().toString()));
        assertEquals(View.GONE, cashier.findViewById(com.bilibili.bilipay.ui.R.id.ll_payview).getVisibility());
    }

    @Test
    public void riskCheckSendsAnSmsCodeAndPaysWithIt() throws Exception {
        server.setBCoinBalance(30);
        server.getRiskPhones().put("138****0000", "");
        CashierDefaultActivity cashier = open(order("o-10", ""));
        waitFor(() -> channels(cashier).getAdapter() != null);
        clickPay(cashier);
        clickDialog(com.bilibili.bilipay.ui.R.id.dialog_btn_ok_layout);
        waitFor(() -> cashier.getRiskDialog() != null && cashier.getRiskDialog().isShowing());
        Dialog risk = cashier.getRiskDialog();
        TextView send = risk.findViewById(com.bilibili.bilipay.ui.R.id.captchaTv);
        send.performClick();
        waitFor(() -> server.getSmsCodes().containsKey("138****0000"));
        waitFor(() -> send.getText().toString().endsWith("秒后重新获取"));
        assertTrue(!send.isEnabled());
        TextView code = risk.findViewById(com.bilibili.bilipay.ui.R.id.captchaEditTv);
        code.setText(server.getSmsCodes().get("138****0000"));
        risk.findViewById(com.bilibili.bilipay.ui.R.id.confirm).performClick();
        waitFor(() -> "SUCCESS".equals(server.getOrders().get("o-10").getPayStatus()));
        waitForResult();
        assertEquals(0, results.get(0)[1]);
    }

    /** What the captcha page does: window.jsbridge.call(namespace, method, args, callbackId). */
    private static void pageCalls(CaptchaDialogV2 captcha, String method, String args) throws Exception {
        Object page = shadowOf((WebView) captcha.getMWebView().getInnerView()).getJavascriptInterface(JsBridge.JS_OBJECT);
        Method call = page.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(page, "secure", method, args, "1");
    }

    @Test
    public void captchaPageClosesOrPassesThroughTheSecureBridge() throws Exception {
        server.getRiskPhones().put("138****0001", "");
        server.setCaptchaRequired(true);
        CashierDefaultActivity cashier = open(order("o-11", ""));
        waitFor(() -> channels(cashier).getAdapter() != null);
        clickPay(cashier);
        clickDialog(com.bilibili.bilipay.ui.R.id.dialog_btn_ok_layout);
        waitFor(() -> cashier.getRiskDialog() != null && cashier.getRiskDialog().isShowing());
        View send = cashier.getRiskDialog().findViewById(com.bilibili.bilipay.ui.R.id.captchaTv);
        send.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialogV2);
        CaptchaDialogV2 first = (CaptchaDialogV2) ShadowDialog.getLatestDialog();
        pageCalls(first, "closeCaptcha", "{}");
        waitFor(() -> !first.isShowing());
        assertTrue(server.getSmsCodes().isEmpty());

        send.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        CaptchaDialogV2 second = (CaptchaDialogV2) ShadowDialog.getLatestDialog();
        pageCalls(second, "captcha", "{\"geetest_challenge\":\"c1\"}");
        waitFor(() -> server.getSmsCodes().containsKey("138****0001"));
        waitFor(() -> !second.isShowing());
    }
}
