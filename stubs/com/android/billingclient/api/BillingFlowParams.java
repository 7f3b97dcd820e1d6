// Stand-in for Google Play Billing (not served): what a purchase flow buys, and for a subscription
// change the product (and its purchase token) it replaces.
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;
    final String oldSku;
    final String oldPurchaseToken;
    final int prorationMode;

    private BillingFlowParams(Builder builder) {
        skuDetails = builder.skuDetails;
        oldSku = builder.oldSku;
        oldPurchaseToken = builder.oldPurchaseToken;
        prorationMode = builder.prorationMode;
    }

    public String getSku() {
        return skuDetails == null ? null : skuDetails.getSku();
    }

    public String getOldSku() {
        return oldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String oldSku;
        private String oldPurchaseToken;
        private int prorationMode;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            this.oldSku = oldSku;
            this.oldPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int mode) {
            this.prorationMode = mode;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
