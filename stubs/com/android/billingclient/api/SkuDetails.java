/* Stand-in for the Play Billing Library (4.x calls), which no registry here serves: the store
 * connects and lists the asked products, nothing is owned, and every purchase flow ends unpaid.
 * See the README. */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
