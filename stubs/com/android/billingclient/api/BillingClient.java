/* Stand-in for the Play Billing Library (4.x calls), which no registry here serves: the store
 * connects and lists the asked products, nothing is owned, and every purchase flow ends unpaid.
 * See the README. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        public BillingClient build() {
            return new Unpaid(listener);
        }
    }

    /** The only client the stand-in builds: it never reports a purchase. */
    private static final class Unpaid extends BillingClient {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener listener;

        Unpaid(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener l) {
            // Always reports setup OK, posted to the main Looper; the library can fail here or
            // call onBillingServiceDisconnected, which this stub never does.
            main.post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
            main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>()));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.skus) details.add(new SkuDetails());
            main.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Every flow ends as cancelled by the user, with a null list, and no purchase screen
            // opens, unlike the library.
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }

        /**
         * Never calls the listener, and consumeAsync below doesn't either; the library reports a
         * result to it.
         */
        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        }
    }
}
