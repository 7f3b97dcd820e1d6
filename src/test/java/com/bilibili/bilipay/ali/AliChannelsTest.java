package com.bilibili.bilipay.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import abtest.ContractFactory;
import abtest.DefaultConfigFactory;
import app.interceptor.RequestCacheConfig;
import app.runtime.Foundation;
import configenv.ConfigEnv;
import okhttp3.OkHttpClient;
import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.bilibili.api.BiliConfig;
import com.bilibili.bilipay.Kabuto;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.ui.CashierContact;
import com.bilibili.bilipay.ui.CashierPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import json.JsArgs;
import json.JsonMapFactory;
import payserver.PayServer;

/** The Alipay channels, chosen by name in the cashier, against the pay server and Alipay SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AliChannelsTest {
    private PayServer server;
    private CashierPresenter presenter;
    private final List<PayStatus> paid = new ArrayList<>();
    private final CashierInfo[] cashier = new CashierInfo[1];
    private Activity activity;

    @Before
    public void setUp() {
        server = new PayServer();
        Kabuto.setBaseUrl(server.getBaseUrl());
        // the remote config (pay_ali_always_pay_when_uninstalled): no server, the bundled config answers
        Foundation.instance = (new Foundation(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getSharedPreferences("foundation", 0), new Foundation.ErrorReporter()));
        System.setProperty("blconfig.server", "http://127.0.0.1:9");
        ConfigEnv.INSTANCE.setEnvironmentProvider(() -> new OkHttpClient());
        RequestCacheConfig.Companion.setInstance(new ContractFactory(new DefaultConfigFactory()));
        BiliConfig.config = (BiliConfig.ConfigSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BiliConfig.ConfigSource.class}, (p, m, a) ->
                        m.getReturnType() == int.class ? 20704 : m.getReturnType() == String.class ? "" : null);
        CashierContact.View view = (CashierContact.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CashierContact.View.class}, (p, m, a) -> {
                    if (m.getName().equals("showCashier")) cashier[0] = (CashierInfo) a[0];
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        presenter = new CashierPresenter(view);
        presenter.onAttach();
        PayTask.answerNext(null);
        OpenAuthTask.answerNext(6001, null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        RequestCacheConfig.Companion.setInstance(null);
        System.clearProperty("blconfig.server");
        server.close();
    }

    private static void installAlipay() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lists the channels for a new order, picks one by name and pays with it; waits for the n-th result. */
    private PayStatus pay(String orderId, String channel) throws InterruptedException {
        server.getOrders().clear();
        JsArgs order = JsonMapFactory.parse("{\"orderId\":\"" + orderId + "\",\"customerId\":\"1\",\"payAmount\":\"30\"}");
        cashier[0] = null;
        presenter.queryPayChannelInfo(order);
        waitFor(() -> cashier[0] != null);
        ChannelInfo picked = null;
        for (ChannelInfo info : cashier[0].channels) {
            if (info.payChannel.equals(channel)) picked = info;
        }
        order.put("payChannel", picked.payChannel);
        order.put("payChannelId", picked.payChannelId);
        int before = paid.size();
        presenter.payment(picked, order, activity, (status, msg, code, result) -> paid.add(status));
        waitFor(() -> paid.size() > before);
        return paid.get(before);
    }

    @Test
    public void alipayNeedsTheAppAndMapsTheSdksResultStatus() throws Exception {
        assertEquals(PayStatus.FAIL_CHANNEL_UNSUPPORT, pay("a-1", "alipay"));
        installAlipay();
        assertEquals(PayStatus.FAIL_USER_CANCEL, pay("a-2", "alipay"));
        Map<String, String> paidAnswer = new HashMap<>();
        paidAnswer.put("resultStatus", "9000");
        PayTask.answerNext(paidAnswer);
        assertEquals(PayStatus.SUC, pay("a-3", "alipay"));
        Map<String, String> netError = new HashMap<>();
        netError.put("resultStatus", "6002");
        PayTask.answerNext(netError);
        assertEquals(PayStatus.FAIL_NET_ERROR, pay("a-4", "ali_score"));
    }

    @Test
    public void seniorWithholdAndContractMapPayV2AndTheSignResponse() throws Exception {
        installAlipay();
        assertEquals(PayStatus.FAIL_USER_CANCEL, pay("w-1", "huazhi_withhold"));
        assertEquals(PayStatus.FAIL_BILIPAY_ERROR, pay("c-1", "alipay_senior_contract"));
        Bundle signed = new Bundle();
        signed.putString("alipay_user_agreement_page_sign_response", "{\"code\":\"10000\"}");
        OpenAuthTask.answerNext(9000, signed);
        assertEquals(PayStatus.SUC, pay("c-2", "alipay_senior_contract"));
        Bundle cancelled = new Bundle();
        cancelled.putString("alipay_user_agreement_page_sign_response", "{\"code\":\"60001\"}");
        OpenAuthTask.answerNext(9000, cancelled);
        assertEquals(PayStatus.FAIL_USER_CANCEL, pay("c-3", "alipay_senior_contract"));
    }

    @Test
    public void withholdOpensTheSigningLinkAndTakesTheCallbackActivitysBroadcast() throws Exception {
        installAlipay();
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "AlipayActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(alipay);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("alipays");
        packages.addIntentFilterForActivity(alipay, links);
        int before = paid.size();
        server.getOrders().clear();
        JsArgs order = JsonMapFactory.parse("{\"orderId\":\"s-1\",\"customerId\":\"1\",\"payAmount\":\"30\"}");
        presenter.queryPayChannelInfo(order);
        waitFor(() -> cashier[0] != null);
        ChannelInfo picked = null;
        for (ChannelInfo info : cashier[0].channels) {
            if (info.payChannel.equals("ali_withhold")) picked = info;
        }
        order.put("payChannel", picked.payChannel);
        order.put("payChannelId", picked.payChannelId);
        presenter.payment(picked, order, activity, (status, msg, code, result) -> paid.add(status));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url=http"));
        // Alipay returns the signing result to the callback activity through its link
        Robolectric.buildActivity(AliSigningCallbackActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bili_alipay_result_act://sign?is_success=T&status=NORMAL&agreement_no=1"))).create();
        waitFor(() -> paid.size() > before);
        assertEquals(PayStatus.SUC, paid.get(before));
    }
}
