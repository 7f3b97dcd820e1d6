/*
 * Adapts three different completion handlers to the one bolts Continuation interface. The
 * constructor used records a kind, and then dispatches on that kind. Kinds 0 and 1 pass the
 * finished task, with the stored channel and callback, to static entry points on the QQ Wallet and
 * WePay channels. Kind 2 turns a resolved InetAddress into a result map for a Flutter method call.
 */
package com.bilibili.bilipay.qq;

import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.wechat.WePayChannel;

import java.net.InetAddress;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.MapsKt;

import io.flutter.plugin.common.MethodChannel;

import bolts.Continuation;
import bolts.Task;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"unchecked", "SameParameterValue"})
public final class CallbackDispatcher implements Continuation {
    // Selects the branch in then: 0 for QQ Wallet, 1 for WePay, anything else for the host lookup.
    // Only the constructors set these final fields, so target and argument match the casts in the
    // chosen branch.
    public final int kind;
    public final Object target, argument;

    public CallbackDispatcher(QqWalletPayChannel target, PaymentCallback argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    public CallbackDispatcher(WePayChannel target, PaymentCallback argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    public CallbackDispatcher(MethodChannel.Result target, String argument) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return QqWalletPayChannel.forwardPayResult((QqWalletPayChannel) target, (PaymentCallback) argument, task);
            case 1:
                return WePayChannel.handlePaymentResult((WePayChannel) target, (PaymentCallback) argument, task);
            default: {
                final MethodChannel.Result result = (MethodChannel.Result) target;
                final String hostName = (String) argument;
                Intrinsics.checkNotNullParameter(result, "$result");
                Intrinsics.checkNotNullParameter(hostName, "$hostName");

                // A null address or a null host string is reported as the literal "error" instead
                // of failing. For example, a lookup that yields no InetAddress replies with cdn
                // "error" and link set to the given host name.
                InetAddress inetAddress = (InetAddress) task.getResult();
                String hostAddress;
                if (inetAddress == null || (hostAddress = inetAddress.getHostAddress()) == null) {
                    hostAddress = "error";
                }

                result.success(MapsKt.mapOf(
                        new Pair("cdn", hostAddress),
                        new Pair("link", hostName)
                ));

                return Unit.INSTANCE;
            }
        }
    }
}
