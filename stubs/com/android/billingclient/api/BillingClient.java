// Stand-in for Google Play Billing (not available here): answers on the main looper; unpaid unless a test calls setPaid(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No Play service is contacted: connection, product queries and consumption all report OK, whereas
 * the library can return errors and only knows configured products.
 */
public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        private SkuType() {}
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        private BillingResponseCode() {}
    }

    private static boolean paid;
    private static int counter;

    // Test-only switch; nothing in the app calls it.
    public static void setPaid(boolean p) {
        paid = p;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(BillingClientStateListener l) {
        post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            list.add(new SkuDetails(sku));
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    /**
     * No purchase screen is shown, unlike the library; a cancel or a purchase with a made-up order
     * id and token goes to the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        BillingResult result;
        List<Purchase> purchases;
        if (paid) {
            int n = ++counter;
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(
                    new Purchase("GPA." + sku + "." + n, "token." + sku + "." + n));
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "");
            purchases = null;
        }
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(result, purchases));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        post(() -> l.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token));
    }
}
