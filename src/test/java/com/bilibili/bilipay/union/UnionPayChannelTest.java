package com.bilibili.bilipay.union;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bilibili.bilipay.PayChannelManager;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The UnionPay channel: startPay with the trade number, the result read from the activity result. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayChannelTest {
    @Test
    public void startsPayWithTheTradeNumberAndMapsPayResult() {
        List<PayStatus> paid = new ArrayList<>();
        PaymentChannel channel = new PayChannelManager().getPaymentChannel("union");
        ChannelPayInfo info = new ChannelPayInfo();
        info.payChannelParam = "tn-1";
        channel.setPayInfo(info);
        channel.payment(Robolectric.setupActivity(Activity.class), (status, msg, code, result) -> paid.add(status));
        assertEquals("tn-1", UPPayAssistEx.lastTn());
        assertEquals("00", UPPayAssistEx.lastMode());

        for (String result : new String[]{"cancel", "success", "fail", "other"}) {
            channel.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
        }
        channel.onActivityResult(10, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(PayStatus.FAIL_USER_CANCEL, PayStatus.SUC, PayStatus.FAIL_CHANNEL_ERROR,
                PayStatus.FAIL_CHANNEL_PAY_UNKNOWN, PayStatus.FAIL_CHANNEL_ERROR), paid);
    }
}
