// Stand-in for Google Play Billing's BillingClient (the real library is not on Maven Central).
// It answers unpaid: the store holds no purchase and a purchase flow ends USER_CANCELED, unless a
// test's own call to recordPurchase plays the user who pays. Answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The store's listing, filled by whoever plays the developer console. */
    static final Map<String, SkuDetails> listing = new LinkedHashMap<>();
    /** The purchases the account owns. */
    static final List<Purchase> owned = new ArrayList<>();

    public static void addProduct(SkuDetails details) {
        listing.put(details.getSku(), details);
    }

    /** The user pays for the purchase's item: only a test may call this. */
    public static void recordPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    public static void reset() {
        listing.clear();
        owned.clear();
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A missing listener is accepted here. The real builder throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This always connects and never calls onBillingServiceDisconnected, while a real connection
     * can drop.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(0, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        post(new Runnable() {
            public void run() {
                List<SkuDetails> found = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    SkuDetails details = listing.get(sku);
                    if (details != null && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
                detailsListener.onSkuDetailsResponse(new BillingResult(0, ""), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        post(new Runnable() {
            public void run() {
                for (Purchase purchase : owned) {
                    if (purchase.getSku().equals(params.getSkuDetails().getSku()) && !purchase.isAcknowledged()) {
                        List<Purchase> bought = new ArrayList<>();
                        bought.add(purchase);
                        listener.onPurchasesUpdated(new BillingResult(0, ""), bought);
                        return;
                    }
                }
                listener.onPurchasesUpdated(new BillingResult(1, "USER_CANCELED"), null);
            }
        });
        return new BillingResult(0, "");
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        post(new Runnable() {
            public void run() {
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        purchase.acknowledged = true;
                    }
                }
                ackListener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        post(new Runnable() {
            public void run() {
                for (int i = owned.size() - 1; i >= 0; i--) {
                    if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                        owned.remove(i);
                    }
                }
                consumeListener.onConsumeResponse(new BillingResult(0, ""), params.getPurchaseToken());
            }
        });
    }

    /**
     * skuType is ignored, so every owned purchase is returned. The real client lists only
     * purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    /**
     * skuType is ignored here too, so every owned purchase shows up in the history.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        post(new Runnable() {
            public void run() {
                List<PurchaseHistoryRecord> records = new ArrayList<>();
                for (Purchase purchase : owned) {
                    records.add(new PurchaseHistoryRecord(purchase.getPurchaseToken()));
                }
                historyListener.onPurchaseHistoryResponse(new BillingResult(0, ""), records);
            }
        });
    }
}
