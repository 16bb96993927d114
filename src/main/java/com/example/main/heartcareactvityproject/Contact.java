/*
 * Runs a contact screen whose buttons open other activities, and sells an in-app unlock through
 * the Play Billing client. onCreate starts the billing connection; once it succeeds, loadAllSKUs
 * fetches product details and only then gives the unlock button a purchase action. Purchase
 * results come back to onPurchasesUpdated, which clears the "pro" flag in the "unlock"
 * preferences, relaunches the screen and passes each purchase to handlePurchase for consumption.
 * proPending mirrors that stored flag and is reread in onStart, and each write path checks it
 * before clearing.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.example.main.heartcareactvityproject.contactus.Choose_Bussiness_support;

import java.util.ArrayList;
import java.util.List;

public class Contact extends Activity implements PurchasesUpdatedListener {

    ImageView sendmail, unlock, dietchart, dietician, imgabout, imgback;
    TextView titleView;
    SharedPreferences unlockPrefs;
    /**
     * Mirrors the "pro" preference: true means the unlock has not been recorded, and only the
     * purchase paths below write it to false.
     */
    boolean proPending;
    boolean subscribed;
    SharedPreferences subscribePrefs;
    /**
     * Built in setupBillingClient with this activity as its purchase listener, so purchase results
     * arrive at onPurchasesUpdated.
     */
    BillingClient mBillingClient;
    LinearLayout linearpro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Callbacks from the connection run later and use the unlock view assigned below.
        setupBillingClient();
        sendmail = findViewById(R.id.sendmail);
        unlock = findViewById(R.id.unlock);
        dietchart = findViewById(R.id.dietchart);
        dietician = findViewById(R.id.dietician);
        imgabout = findViewById(R.id.promo);
        imgback = findViewById(R.id.imgback);

        titleView = findViewById(R.id.text_weightmeasure);
        titleView.setText("Contact Us");

        unlockPrefs = getSharedPreferences("unlock", MODE_PRIVATE);
        // With no stored value the default is true, so a fresh install treats the unlock as not
        // yet recorded.
        proPending = unlockPrefs.getBoolean("pro", true);

        subscribePrefs = getSharedPreferences("subscribe", MODE_PRIVATE);
        subscribed = subscribePrefs.getBoolean("channel", true);

        imgback.setOnClickListener(v -> {
            onBackPressed();
        });

        imgabout.setOnClickListener(v -> {
            Intent intent1 = new Intent(getApplicationContext(), Aboutus.class);


            startActivity(intent1);
        });

        linearpro = findViewById(R.id.linearpro);
        linearpro.setOnClickListener(view -> {
            Intent i = new Intent(this, Unlock_pro_features.class);
            startActivity(i);
        });

        dietician.setOnClickListener(view -> {
            Intent goConsult = new Intent(this, Consult.class);
            startActivity(goConsult);
        });

        dietchart.setOnClickListener(view -> {
            Intent goOrder = new Intent(this, Order.class);
            startActivity(goOrder);
        });

        // Replaced with the purchase flow once the product details are loaded
        unlock.setOnClickListener(view -> {
        });

        sendmail.setOnClickListener(view -> {
            Intent send = new Intent(this, Choose_Bussiness_support.class);
            startActivity(send);
        });
    }

    /**
     * Builds the client and opens the connection. Disconnects and failed setup get no further
     * handling, so in those cases loadAllSKUs never runs and the unlock button keeps its empty
     * click action.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; load the product details.
                    loadAllSKUs();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // One purchased item is enough to record the unlock, so the loop breaks at the first
            // PURCHASED entry and passes over pending ones.
            if (proPending && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        SharedPreferences.Editor prefsEditor = unlockPrefs.edit();
                        prefsEditor.putBoolean("pro", false);
                        prefsEditor.apply();
                        break;
                    }
                }
            }
            // Finishing and restarting with the same intent recreates the screen so its fields are
            // read again from preferences; the loop below still runs in this instance.
            finish();
            startActivity(getIntent());
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a","a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The product is already owned, so the unlock is recorded without going through
            // consumption.
            if(proPending)
            {
                SharedPreferences.Editor prefsEditor = unlockPrefs.edit();
                prefsEditor.putBoolean("pro", false);
                prefsEditor.apply();
            }
        }
    }

    /**
     * Consumes a completed purchase by its token and skips pending ones. The callback clears the
     * flag again; if an earlier path already stored false, the same value is simply written once
     * more.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (proPending) {
                        SharedPreferences.Editor prefsEditor = unlockPrefs.edit();
                        prefsEditor.putBoolean("pro", false);
                        prefsEditor.apply();
                    }
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Asks Play for details of two one-time (INAPP) products and, on success, swaps in the unlock
     * button's real click action.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetails) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null) {

                unlock.setOnClickListener(view -> {
                    try {
                        // get(1) takes the second entry of the returned list. If fewer than two
                        // details come back it throws, the catch only prints the trace, and the
                        // tap does nothing.
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails.get(1))
                                .build();
                        mBillingClient.launchBillingFlow(this, billingFlowParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Reading here as well as in onCreate picks up a flag changed while this screen was
        // stopped, for example after the unlock screen or a purchase.
        unlockPrefs = getSharedPreferences("unlock", MODE_PRIVATE);
        proPending = unlockPrefs.getBoolean("pro", true);

    }


}
