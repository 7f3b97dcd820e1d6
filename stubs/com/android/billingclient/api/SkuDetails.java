// Stand-in for Google Play Billing (not served): a product of the store's table.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;

    SkuDetails(String sku, String type, String price, long priceAmountMicros) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /** The price as shown, with its currency (e.g. "US$1.99"). */
    public String getPrice() {
        return price;
    }

    /** The price times 1,000,000. */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
