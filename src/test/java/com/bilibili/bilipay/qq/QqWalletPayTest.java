package com.bilibili.bilipay.qq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bilibili.bilipay.PayChannelManager;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import openapi.QqWalletApiImpl;

/** QQ wallet pay: the request to QQ and the result broadcast by the callback activity QQ returns to. */
@RunWith(RobolectricTestRunner.class)
public class QqWalletPayTest {
    private final List<PayStatus> paid = new ArrayList<>();
    private static final String PARAMS = "{\"appId\":\"qq-app\",\"txId\":\"o-1\",\"tokenId\":\"t-1\",\"nonce\":\"n\","
            + "\"bargainorId\":\"b-1\",\"sig\":\"s\"}";

    @After
    public void tearDown() {
        QqWalletApiImpl.acceptRequests(false);
    }

    private PaymentChannel pay() {
        PaymentChannel channel = new PayChannelManager().getPaymentChannel("qpay");
        ChannelPayInfo info = new ChannelPayInfo();
        info.payChannelParam = PARAMS;
        channel.setPayInfo(info);
        channel.payment(Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        shadowOf(Looper.getMainLooper()).idle();
        return channel;
    }

    private static void qqAnswers(int retCode) {
        Intent back = new Intent(Intent.ACTION_VIEW).putExtra("_mqqpay_baseresp_retcode", retCode)
                .putExtra("_mqqpay_baseapi_apiname", "pay");
        Robolectric.buildActivity(QqWalletPayCallbackActivity.class, back).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payRequestGoesToQqAndTheCallbackActivitysBroadcastEndsIt() {
        pay();
        assertEquals(List.of(PayStatus.FAIL_CHANNEL_UNSUPPORT), paid);

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // QQ takes the request and answers "cancelled" through the callback scheme
        pay();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("qwalletYOUR_QQ_APP_ID", answer.getScheme());
        Robolectric.buildActivity(QqWalletPayCallbackActivity.class, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayStatus.FAIL_USER_CANCEL, paid.get(1));

        QqWalletApiImpl.acceptRequests(true);
        pay();
        assertEquals(2, paid.size());
        qqAnswers(0);
        assertEquals(PayStatus.SUC, paid.get(2));
    }
}
