// Stand-in for Google Play Billing (the served 4.0.0 lacks the 3.x calls the app makes; no Play Store on this
// machine). Where the device has the Play Store's billing service, the client connects to an in-process store
// (Store below) that lists the products asked for from its own table (coin_60, coin_300, coin_1000 unless a test
// resets it); without it the connection answers BILLING_UNAVAILABLE, as the library does.
// No payment can be made: every purchase flow answers USER_CANCELED and no purchase is owned, unless
// a test's own call (Store.payNext, Store.grant) sets one. Purchases carry the store's RSA signature
// of their JSON; Store.publicKey() is the key a server checks it with. Listeners are called on the
// main thread, as the store does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects when the device has the Play Store's billing service (as the library binds it), else BILLING_UNAVAILABLE. */
    public void startConnection(BillingClientStateListener stateListener) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        boolean store = !context.getPackageManager().queryIntentServices(bind, 0).isEmpty();
        main.post(() -> {
            ready = store;
            stateListener.onBillingSetupFinished(store ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (Store.class) {
            for (String sku : params.skus) {
                SkuDetails details = Store.products.get(sku);
                if (details != null && details.getType().equals(params.type)) {
                    found.add(details);
                }
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (Store.class) {
            for (Store.Owned purchase : Store.owned.values()) {
                if (purchase.type.equals(type) && !purchase.consumed) {
                    owned.add(purchase.toPurchase());
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned);
    }

    /**
     * Opens the purchase flow: the flow's answer reaches the listener later. Unpaid (USER_CANCELED)
     * unless a test called Store.payNext for this product.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        SkuDetails details = params.skuDetails;
        synchronized (Store.class) {
            if (details == null || !Store.products.containsKey(details.getSku())) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
            }
            boolean paid = Store.paidNext.remove(details.getSku());
            if (!paid) {
                main.post(() -> listener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            } else {
                Purchase purchase = Store.grant(details.getSku(), context.getPackageName());
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
            }
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Consuming ends the ownership (and counts as acknowledged). */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult answer;
        synchronized (Store.class) {
            Store.Owned purchase = Store.owned.get(params.purchaseToken);
            if (!ready) {
                answer = disconnected();
            } else if (purchase == null || purchase.consumed) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                purchase.consumed = true;
                purchase.acknowledged = true;
                answer = result(BillingResponseCode.OK, "");
            }
        }
        main.post(() -> responseListener.onConsumeResponse(answer, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        BillingResult answer;
        synchronized (Store.class) {
            Store.Owned purchase = Store.owned.get(params.purchaseToken);
            if (!ready) {
                answer = disconnected();
            } else if (purchase == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                purchase.acknowledged = true;
                answer = result(BillingResponseCode.OK, "");
            }
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** The store: its product table, the purchases it knows and its signing key. */
    public static final class Store {
        static final Map<String, SkuDetails> products = new LinkedHashMap<>();
        static final Map<String, Owned> owned = new LinkedHashMap<>();
        static final List<String> paidNext = new ArrayList<>();
        private static final AtomicLong orders = new AtomicLong(1000);
        private static KeyPair keys;

        static {
            // The store's own table: the products a start lists with their prices.
            putProduct("coin_60", SkuType.INAPP, "US$0.99", 990000);
            putProduct("coin_300", SkuType.INAPP, "US$4.99", 4990000);
            putProduct("coin_1000", SkuType.INAPP, "US$14.99", 14990000);
        }

        private Store() {
        }

        static final class Owned {
            final String sku;
            final String type;
            final String json;
            boolean acknowledged;
            boolean consumed;

            Owned(String sku, String type, String json) {
                this.sku = sku;
                this.type = type;
                this.json = json;
            }

            Purchase toPurchase() {
                try {
                    JSONObject object = new JSONObject(json);
                    object.put("acknowledged", acknowledged);
                    String text = object.toString();
                    return new Purchase(text, sign(text));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** Adds a product to the store's table. */
        public static synchronized void putProduct(String sku, String type, String price, long priceAmountMicros) {
            products.put(sku, new SkuDetails(sku, type, price, priceAmountMicros));
        }

        /** The next purchase flow of this product is paid. Tests only. */
        public static synchronized void payNext(String sku) {
            paidNext.add(sku);
        }

        /** Records a paid, unacknowledged purchase of a product of the table. Tests only. */
        public static synchronized Purchase grant(String sku, String packageName) {
            SkuDetails details = products.get(sku);
            if (details == null) {
                throw new IllegalArgumentException("no product " + sku);
            }
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + orders.incrementAndGet());
                json.put("packageName", packageName);
                json.put("productId", sku);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                json.put("purchaseToken", UUID.randomUUID().toString());
                Owned purchase = new Owned(sku, details.getType(), json.toString());
                owned.put(json.getString("purchaseToken"), purchase);
                return purchase.toPurchase();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public static synchronized boolean isConsumed(String purchaseToken) {
            Owned purchase = owned.get(purchaseToken);
            return purchase != null && purchase.consumed;
        }

        public static synchronized boolean isAcknowledged(String purchaseToken) {
            Owned purchase = owned.get(purchaseToken);
            return purchase != null && purchase.acknowledged;
        }

        /** Empties the table and forgets every purchase. */
        public static synchronized void reset() {
            products.clear();
            owned.clear();
            paidNext.clear();
        }

        /** The store's public key (X.509, Base64), which checks a purchase's signature. */
        public static synchronized String publicKey() {
            return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
        }

        static synchronized String sign(String text) {
            try {
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(keys().getPrivate());
                signature.update(text.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        private static KeyPair keys() {
            if (keys == null) {
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    keys = generator.generateKeyPair();
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
            return keys;
        }
    }
}
