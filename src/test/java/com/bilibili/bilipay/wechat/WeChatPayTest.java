package com.bilibili.bilipay.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bilibili.bilipay.PayChannelManager;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.comic.intl.wxapi.WXEntryActivity;
import com.bilibili.comic.intl.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** WeChat pay: the channel's app check, the entry activity's PayReq and its mapping of WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
    @Test
    public void withoutWeChatTheChannelIsUnsupported() {
        List<PayStatus> paid = new ArrayList<>();
        PaymentChannel channel = new PayChannelManager().getPaymentChannel("wechat");
        channel.setPayInfo(new ChannelPayInfo());
        channel.payment(Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        assertEquals(List.of(PayStatus.FAIL_CHANNEL_UNSUPPORT), paid);
    }

    @Test
    public void entryActivitySendsThePayReqAndMapsWeChatsReplyToItsResult() {
        PayReq req = new PayReq();
        req.appId = "wx-app";
        req.prepayId = "prepay-1";
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent start = new Intent(BaseWXPayEntryActivity.ACTION).putExtra(BaseWXPayEntryActivity.EXTRAS_REQ, bundle);
        // no WeChat here: sendReq fails and the activity finishes with no result (the cashier's task is cancelled)
        WXPayEntryActivity unsent = Robolectric.buildActivity(WXPayEntryActivity.class, start).setup().get();
        assertTrue(unsent.isFinishing());
        assertNull(shadowOf(unsent).getResultIntent());

        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, 2};
        for (int i = 0; i < codes.length; i++) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            new BaseWXPayEntryActivity.PayEventHandler(entry).onResp(resp);
            ShadowActivity shadow = shadowOf(entry);
            assertEquals(results[i], shadow.getResultCode());
            PayResp back = new PayResp();
            back.fromBundle(shadow.getResultIntent().getBundleExtra("ret"));
            assertEquals(codes[i], back.errCode);
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void scorePayNeedsARecentWeChatAndTakesTheEntryActivitysBroadcast() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        List<PayStatus> paid = new ArrayList<>();
        PaymentChannel channel = new PayChannelManager().getPaymentChannel("wechat_score");
        ChannelPayInfo info = new ChannelPayInfo();
        info.payChannelParam = "{\"appid\":\"wx-app\",\"queryString\":\"q=1\",\"extInfo\":\"{}\"}";
        channel.setPayInfo(info);
        Activity cashier = Robolectric.setupActivity(Activity.class);
        channel.payment(cashier, (status, msg, code, result) -> paid.add(status));
        // the WeChat here reports no API level, too low for Pay Score
        assertEquals(List.of(PayStatus.FAIL_CHANNEL_UNSUPPORT), paid);

        // WeChat's answer reaches the receiver through WXEntryActivity's broadcast
        cashier.registerReceiver(new WechatScorePayChannel.WeChatScorePayCodeReceiver(cashier,
                (status, msg, code, result) -> paid.add(status)),
                new IntentFilter(WechatScorePayChannel.WECHAT_CHANNEL_SCORE_CODE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        WXOpenBusinessView.Resp resp = new WXOpenBusinessView.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.businessType = "wxpayScoreUse";
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PayStatus.FAIL_CHANNEL_UNSUPPORT, PayStatus.FAIL_USER_CANCEL), paid);
        assertTrue(entry.isFinishing());
    }
}
