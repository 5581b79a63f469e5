/* Stand-in for the Play Billing Library (4.x calls), which no registry here serves: the store
 * connects and lists the asked products, nothing is owned, and every purchase flow ends unpaid.
 * See the README. */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String token) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
