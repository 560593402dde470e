/*
 * Wraps a Play Billing client for a single activity so it can load the details of the "remove_ads"
 * in-app item, start its purchase, check owned purchases and consume history entries. The
 * constructor builds the client with this object as purchase listener and connects at once. Most
 * actions then go through startServiceConnectionIfNeeded, which runs the work right away when the
 * client is ready or after a successful setup callback. Results are shared through static state:
 * ItemTitle, ItemDesc and ItemPrice hold the item text, and PreInteristial.isFree is set to 1 or 2
 * by the consume, check and purchase paths. A completed purchase is acknowledged, the host
 * activity's SaveData is called according to its type, and the activity is finished.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import mg.locations.track5.MainscreenActivity;
import mg.locations.track5.PreInteristial;
import mg.locations.track5.PremiumActivity;
import mg.locations.track5.ReadPremium;
import mg.locations.track5.SingleLocationView;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    /**
     * Static, so all instances share these values. An empty string means the details have not
     * loaded yet, and the connection helper checks ItemTitle for that before fetching again.
     */
    public static String ItemDesc = "";
    public static String ItemPrice = "";
    public static String ItemTitle = "";
    /**
     * Serves as the builder context, the host for the billing flow, the target of SaveData and the
     * activity finished after a purchase.
     */
    private final Activity mActivity;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity) {
        this.mActivity = activity;
        // setListener(this) sends every purchase result to onPurchasesUpdated. Passing null to the
        // helper only connects and loads the item details.
        this.mBillingClient = BillingClient.newBuilder(this.mActivity).enablePendingPurchases().setListener(this).build();
        startServiceConnectionIfNeeded(null);
    }

    /**
     * Copies the title, description and price of the first returned entry into the statics. On a
     * non-OK code, a null list or an empty list the fields keep their old values, so the next
     * successful connection fetches again.
     */
    private void getItemDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("remove_ads");
        this.mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // Response code 0 is the library's OK code.
                if (result.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                    BillingManager.ItemTitle = skuDetailsList.get(0).getTitle();
                    BillingManager.ItemDesc = skuDetailsList.get(0).getDescription();
                    BillingManager.ItemPrice = skuDetailsList.get(0).getPrice();
                }
            }
        });
    }

    /**
     * If the client is ready, the task runs synchronously. Otherwise it runs inside the setup
     * callback, and only when that callback reports code 0. A failed setup is only logged and the
     * task is dropped, so callers get no signal. Exceptions thrown while starting are logged, not
     * rethrown.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        try {
            if (this.mBillingClient.isReady()) {
                if (executeOnSuccess != null) {
                    Log.i("osad", "Item ready");
                    executeOnSuccess.run();
                }
                if (ItemTitle.equals("")) {
                    getItemDetails();
                }
            } else {
                this.mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        if (result.getResponseCode() == 0) {
                            Log.i("osad", "item connection success");
                            // The details fetch is requested before the task runs. Both are
                            // asynchronous, so the task cannot rely on ItemTitle being filled yet.
                            if (BillingManager.ItemTitle.equals("")) {
                                BillingManager.this.getItemDetails();
                            }
                            Log.i(BillingManager.TAG, "onBillingSetupFinished() response: " + result);
                            if (executeOnSuccess != null) {
                                Log.i("osad", "Item started again");
                                executeOnSuccess.run();
                                return;
                            }
                            return;
                        }
                        Log.i("osad", "item connection failed" + result.getResponseCode() + " " + result.getDebugMessage());
                        Log.w(BillingManager.TAG, "onBillingSetupFinished() error code: " + result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.w(BillingManager.TAG, "onBillingServiceDisconnected()");
                    }
                });
            }
        } catch (Exception e) {
            Log.i("osad", "Item error" + e.getMessage());
        }
    }

    /**
     * Connects first if needed and then checks ownership. Unlike the helper, it never loads item
     * details, and it ignores any exception silently.
     */
    public void CheckProduct(final String skuf) {
        try {
            if (this.mBillingClient.isReady()) {
                checkProductInternal(skuf);
            } else {
                this.mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        if (result.getResponseCode() == 0) {
                            Log.i("osad", "item connection success");
                            BillingManager.this.checkProductInternal(skuf);
                            return;
                        }
                        Log.i("osad", "item connection failed" + result.getResponseCode());
                        Log.w(BillingManager.TAG, "onBillingSetupFinished() error code: " + result.getResponseCode());
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.w(BillingManager.TAG, "onBillingServiceDisconnected()");
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    // Consumes the first in-app purchase from history so it can be bought again.
    public void checkProductAsync(final String skuf) {
        try {
            Log.i("osad", "item consume 02");
            startServiceConnectionIfNeeded(new Runnable() {
                @Override
                public void run() {
                    BillingManager.this.mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchases) {
                            // Any exception, including get(0) on an empty history list, is logged
                            // here and skips the isFree update.
                            try {
                                Log.i("osad", "list of items" + result);
                                if (result.getResponseCode() != 0 || purchases == null) {
                                    Log.i("osad", "item purchased error" + result);
                                } else {
                                    Log.i("osad", "list of items" + purchases.size());
                                    // Only the first history record is consumed, and its consume
                                    // result is ignored.
                                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchases.get(0).getPurchaseToken()).build();
                                    BillingManager.this.mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                        }
                                    });
                                }
                                // This line runs after both branches, so isFree becomes 1 even
                                // when the history query returned an error or null.
                                PreInteristial.isFree = 1;
                            } catch (Exception e) {
                                Log.i("osad", "list of items error" + e.getMessage());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.i("osad", "list of items error");
        }
    }

    /**
     * Reads the cached in-app purchases synchronously and loops over all of them. It does not
     * check readiness itself. For example, with cached entries [remove_ads in state 2, remove_ads
     * in state 1] and skuf "remove_ads", only the second entry sets isFree to 2 and calls
     * ReadPremium.updateok.
     */
    public void checkProductInternal(String skuf) {
        try {
            Log.i("osad", "item sku 0");
            Purchase.PurchasesResult purchasesResult = this.mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            Log.i("osad", "item sku");
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                // Purchase state 1 means the item has been purchased.
                if (purchase.getSku().equals(skuf) && purchase.getPurchaseState() == 1) {
                    PreInteristial.isFree = 2;
                    if (this.mActivity != null) {
                        ReadPremium.updateok(this.mActivity);
                    }
                }
            }
        } catch (Exception e) {
            Log.i("osad", "item sku" + e.getMessage());
        }
    }

    /**
     * Like endConnection, but any exception from ending the connection is ignored.
     */
    public void destroy() {
        try {
            this.mBillingClient.endConnection();
        } catch (Exception e) {
        }
    }

    public void endConnection() {
        this.mBillingClient.endConnection();
    }

    public BillingClient getmBillingClient() {
        return this.mBillingClient;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        try {
            if (result.getResponseCode() == 0 && list != null) {
                Purchase purchase = list.get(0);
                if (!purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    this.mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // The response code is read and discarded, so a failed acknowledgement
                            // leaves no trace.
                            billingResult.getResponseCode();
                        }
                    });
                    if (this.mActivity != null) {
                        // Dispatches by concrete activity type. Any other activity type gets no
                        // SaveData call but still has isFree set to 2.
                        if (this.mActivity instanceof PremiumActivity) {
                            ((PremiumActivity) this.mActivity).SaveData();
                        } else if (this.mActivity instanceof MainscreenActivity) {
                            ((MainscreenActivity) this.mActivity).SaveData();
                        } else if (this.mActivity instanceof SingleLocationView) {
                            ((SingleLocationView) this.mActivity).SaveData();
                        }
                        PreInteristial.isFree = 2;
                    }
                }
                // The activity is finished for any OK response with a non-null list, including
                // already acknowledged or pending purchases.
                if (this.mActivity != null) {
                    this.mActivity.finish();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the "remove_ads" details into the statics through the connection helper. Unlike
     * getItemDetails, this callback does not check the response code, only that the list is
     * non-empty.
     */
    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        Log.i("osad", "item desc 000");
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                Log.i("osad", "item desc 00");
                List<String> skuList2 = new ArrayList<>();
                skuList2.add("remove_ads");
                BillingManager.this.mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList2).setType(BillingClient.SkuType.INAPP).build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            BillingManager.ItemTitle = skuDetailsList.get(0).getTitle();
                            BillingManager.ItemDesc = skuDetailsList.get(0).getDescription();
                            BillingManager.ItemPrice = skuDetailsList.get(0).getPrice();
                        }
                    }
                });
            }
        });
    }

    /**
     * Connects if needed, queries the "remove_ads" details, then launches the purchase screen for
     * the first entry on mActivity. If the query fails or returns nothing, nothing launches and no
     * feedback is given. The purchase outcome arrives later in onPurchasesUpdated.
     */
    public void startPurchaseFlow2(final String skuId, final String billingType) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("remove_ads");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    BillingManager.this.mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                            try {
                                if (result.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                                    // The BillingResult returned by launchBillingFlow is not read.
                                    // Errors thrown inside this callback go to Crashlytics, while
                                    // errors while building the query are only logged.
                                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                    BillingManager.this.mBillingClient.launchBillingFlow(BillingManager.this.mActivity, purchaseParams);
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.i("osad", "item error" + e.getMessage());
                }
            }
        });
    }
}
