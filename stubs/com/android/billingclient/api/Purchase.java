/* Stand-in for the Play Billing Library (4.x calls), which no registry here serves: the store
 * connects and lists the asked products, nothing is owned, and every purchase flow ends unpaid.
 * See the README. */
package com.android.billingclient.api;

import java.util.ArrayList;

/** Never made by the stand-in's store. */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final ArrayList<String> skus;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    public Purchase(ArrayList<String> skus, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.skus = skus;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
