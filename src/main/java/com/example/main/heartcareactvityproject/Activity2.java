/*
 * Shows a diet-tips screen with links to neighbouring screens, buttons that open a consultation
 * form or a pro-features screen, and, while the "stop_add" flag in the "payment" preferences is
 * still true, a native ad slot plus a preloaded interstitial. The Back key either opens a custom
 * rate-us dialog, which can hand off to the in-app review flow, or shows the interstitial; each of
 * these paths ends by finishing the activity. A Play Billing client is connected in onCreate with
 * this activity as its purchase listener, and purchase and consume results clear flags or rewrite
 * order text in SharedPreferences, chosen by the field k. Fields such as check, check1, rate and
 * rate1 are loaded from preferences at start and read again by later callbacks.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.example.main.heartcareactvityproject.consult_form_payment.Contact_Dietician_page;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the billing listener in setupBillingClient, so results of launchBillingFlow arrive
 * in onPurchasesUpdated on this instance.
 */
public class Activity2 extends Activity implements PurchasesUpdatedListener {

    ImageView img1;
    Button btn, btn1;
    Button btn3;
    Button btn4;
    TextView back_Activity;
    TextView Next_Activity;
    /**
     * Store page opened with ACTION_VIEW from rateus when the in-app review has already been
     * recorded.
     */
    String applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    /**
     * Mirrors "key" in "My Pref". onBackPressed shows the rate dialog only when it equals 3, and
     * the dialog's buttons store 4 or 0 back.
     */
    int rate;
    /**
     * Mirrors "key1". At 0 the star and awesome buttons start the in-app review; any other value
     * sends the user to the store page instead. showRateApp stores 3 after a completed review
     * flow.
     */
    int rate1;
    SharedPreferences pref;
    FrameLayout frameLayout;
    LinearLayout linearads1;
    LinearLayout linearads3;
    String appname;
    /**
     * Emptied through clearCache in onCreate and on every Back press.
     */
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Null until loadAd's callback delivers an ad, and reset to null once the ad is dismissed or
     * fails to show, so showInterstitial then falls back to a plain finish().
     */
    InterstitialAd mInterstitialAd;
    private AdView mAdView1;
    SharedPreferences sharedPreferences;
    SharedPreferences sp;
    SharedPreferences pref1;
    int flag;
    ImageView promo;
    String Info;
    String orderId;
    // selects which product a purchase result is applied to
    int k = 0;
    /**
     * True until a stop-ads grant stores false under "stop_add"; it gates ad loading in onCreate
     * and the k == 2 writes.
     */
    Boolean check;
    SharedPreferences sp1;
    /**
     * Same pattern for the "pro" key in the "unlock" preferences, used by the k == 1 writes.
     */
    Boolean check1;
    BillingClient mBillingClient;
    SharedPreferences sp2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_2);
        setupBillingClient();

        promo = findViewById(R.id.promo);
        appname = getResources().getString(R.string.app_name);

        // Missing keys default to 0, so on a fresh install rate and rate1 are 0 and Back goes
        // straight to the interstitial path.
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);
        sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);

        // Both handles open the same "orderprefs" file; the second pair of reads runs last, so
        // after onCreate orderId and Info hold the "diet.chart" and "info1" values, or "" when
        // absent.
        sp = getSharedPreferences("orderprefs", Context.MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");

        sp2 = getSharedPreferences("orderprefs", Context.MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");


        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // The default of true means ads are shown until a purchase explicitly stores false.
        check = pref1.getBoolean("stop_add", true);


        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);

        promo.setOnClickListener(view -> startActivity(new Intent(Activity2.this, Aboutus.class)));

        back_Activity = findViewById(R.id.back_Activity);
        back_Activity.setOnClickListener(view -> {
            startActivity(new Intent(Activity2.this, Activity1.class));
            finish();
        });

        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(view -> {
            startActivity(new Intent(Activity2.this, Activity4.class));
            finish();
        });

        ImageView imgBack = findViewById(R.id.imgback);
        imgBack.setOnClickListener(view -> onBackPressed());

        // Both calls are only hints that the VM is free to ignore.
        System.gc();
        Runtime.getRuntime().gc();

        clearCache();
        img1 = findViewById(R.id.img1);
        img1.setImageResource(R.drawable.imgd1);
        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);

        // btn and btn3 record consultation number 1 and btn1 records 2. apply() writes to disk in
        // the background, but the in-memory value is visible at once to any reader of the same
        // preferences. These listeners are replaced if loadAllSKUs succeeds.
        btn.setOnClickListener(view -> {

            SharedPreferences sharedPref = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            startActivity(new Intent(Activity2.this, Contact_Dietician_page.class));
        });
        btn1.setOnClickListener(view -> {

            SharedPreferences sharedPref = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("orderConsultNo", 2);
            editor.apply();
            startActivity(new Intent(Activity2.this, Contact_Dietician_page.class));

        });
        btn3.setOnClickListener(view -> {

            SharedPreferences sharedPref = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            startActivity(new Intent(Activity2.this, Contact_Dietician_page.class));
        });

        btn4.setOnClickListener(view -> {
                    startActivity(new Intent(Activity2.this, ProFeatures.class));
                }
        );


        // Both ad containers start hidden; only linearads3 is handed to AdMethod.ShowAds, so
        // linearads1 stays GONE here.
        linearads1 = findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        //-------------------------------------ads-------------------------------------

        if (check) {
            // The native ad and the interstitial are requested only while check is true, so after
            // a stop-ads grant a recreated screen skips both.
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(Activity2.this, frameLayout, linearads3);
            loadAd();
        }

    }

    /**
     * Shows a non-cancelable custom dialog whose four controls each dismiss it. The star row and
     * the awesome button behave the same: with rate1 == 0 they start the in-app review, otherwise
     * they finish, store rate 4 and open the store page. The reason button finishes and stores 4
     * without opening anything, and later finishes and stores 0. Exceptions, such as a missing
     * view id, are only printed.
     */
    public void rateus() {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(Activity2.this).create();
            // show() runs before setContentView because an AlertDialog installs its own content
            // when first shown, which would replace a layout set earlier.
            dialog.show();
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);
            Button bawesome = dialog.findViewById(R.id.bawesome);
            Button breason = dialog.findViewById(R.id.breason);
            Button blater = dialog.findViewById(R.id.blater);
            LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);

            StarLinear.setOnClickListener(view -> {
                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // finish() only schedules the end of the activity, so the store intent below
                    // still launches.
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            bawesome.setOnClickListener(view -> {
                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            breason.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
            blater.setOnClickListener(view -> {
                finish();
                rate = 0;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

                dialog.dismiss();

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------- rateus--------------------------------------------------------

    public void showRateApp() {

        // Requests a ReviewInfo and, on success, launches the in-app review. When the flow
        // completes, "key1" is stored as 3 on success or 0 otherwise, and the activity finishes.
        // If the request itself fails, rate1 is set to 0 in memory only and the activity stays
        // open.
        ReviewManager manager = ReviewManagerFactory.create(Activity2.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity2.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // A successful flow task only means the review UI finished, not that a review
                    // was written, so 3 records that the flow ran.
                    if (task1.isSuccessful()) {
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();
                    finish();
                });
            } else {
                rate1 = 0;
            }
        });
    }


    /**
     * super is not called, so Back never finishes the activity directly. Finishing is left to the
     * dialog buttons, the review callback, the interstitial callbacks or showInterstitial's
     * fallback.
     */
    @Override
    public void onBackPressed() {

        if (rate == 3) {
            rateus();
        } else {
            showInterstitial();
        }
        clearCache();
    }

    public void clearCache() {
        memoryCache.clear();
    }


    /**
     * Re-reads both purchase flags so grants stored while the activity was stopped reach later
     * billing callbacks. The ad block in onCreate does not run again here, so ads already shown
     * stay until the screen is recreated.
     */
    @Override
    protected void onStart() {
        super.onStart();
        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);


        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);
    }


//---------------------------------------------------------- inapp----------------------

    private void setupBillingClient() {

        // Create a new BillingClient in onCreate().
        mBillingClient = BillingClient.newBuilder(Activity2.this).enablePendingPurchases().setListener(
                this).build();

        // Connecting is asynchronous and both callbacks are empty, so nothing waits for setup and
        // nothing reconnects after a disconnect. loadAllSKUs, launchBillingFlow and consumeAsync
        // all need a connected client.
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * On OK it applies the grant chosen by k: 2 clears "stop_add", 1 clears "pro", 3 stores
     * orderId and a help message under "dietitian"/"info", and 4 empties "diet.chart"/"info1". It
     * then restarts the screen and passes each purchase to handlePurchase. USER_CANCELED only
     * logs, and ITEM_ALREADY_OWNED applies the same grant without restarting or consuming. Other
     * codes are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {

            // when purchase success then execution
            if (k == 2)
            {
                // The write is skipped when the flag was already false at the last read, so a
                // repeated result does not rewrite it.
                if (check) {
                    SharedPreferences.Editor editor = pref1.edit();

                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            } else if (k == 1) {

                if (check1) {
                    SharedPreferences.Editor editor = sp1.edit();

                    editor.putBoolean("pro", false);
                    editor.apply();
                }

            } else if (k == 3)
            {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();

                // These values are read back right after apply(). The in-memory map is already
                // updated, so the values just written are returned, not the " " defaults.
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");
            } else if (k == 4)
            {
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();

                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }

            // finish() plus startActivity(getIntent()) recreates the screen, so onCreate rereads
            // the flags and drops ads once "stop_add" is false. The purchase loop below still runs
            // on this finishing instance.
            finish();
            startActivity(getIntent());


            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }

        } else if (responseCode == BillingClient
                .BillingResponseCode.USER_CANCELED) {
            Log.d("a", "A");
        } else if (responseCode == BillingClient
                .BillingResponseCode.ITEM_ALREADY_OWNED) {

            // Mirrors the OK branch, because an owned item means the product was bought earlier
            // but is still unconsumed.
            if (k == 2)
            {
                if (check) {
                    SharedPreferences.Editor editor = pref1.edit();

                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            } else if (k == 1) {

                if (check1) {
                    SharedPreferences.Editor editor = sp1.edit();

                    editor.putBoolean("pro", false);
                    editor.apply();
                }

            } else if (k == 3)
            {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();

                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");
            } else if (k == 4)
            {
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();

                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }
        }
    }


    /**
     * Only PURCHASED items are consumed; pending ones are left as they are. Consuming makes the
     * product purchasable again. On a successful consume, the same k-based grant as in
     * onPurchasesUpdated runs a second time, writing the same values again.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // This runs asynchronously after consumeAsync. A failed consume does nothing, so the
            // purchase stays unconsumed and later shows up as ITEM_ALREADY_OWNED.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // when purchase success then execution
                    if (k == 2)
                    {
                        if (check) {
                            SharedPreferences.Editor editor = pref1.edit();

                            editor.putBoolean("stop_add", false);
                            editor.apply();
                        }
                    } else if (k == 1) {

                        if (check1) {
                            SharedPreferences.Editor editor = sp1.edit();

                            editor.putBoolean("pro", false);
                            editor.apply();
                        }

                    } else if (k == 3)
                    {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("dietitian", orderId);
                        editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                        editor.apply();

                        orderId = sp.getString("dietitian", " ");
                        Info = sp.getString("info", " ");
                    } else if (k == 4)
                    {
                        SharedPreferences.Editor editor = sp2.edit();
                        editor.putString("diet.chart", "");
                        editor.putString("info1", "");
                        editor.apply();

                        orderId = sp2.getString("diet.chart", "");
                        Info = sp2.getString("info1", "");
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Queries four in-app products. On success, it rebinds btn, btn3 and btn1 so they launch the
     * purchase flow instead of opening the consultation form. btn and btn3 buy the item at index 1
     * of the returned list, and btn1 buys the item at index 0. The indexes refer to the order of
     * the query result. A shorter list makes get() throw inside the click handler, and that
     * exception is caught and printed.
     */
    public void loadAllSKUs() {

        List<String> skuList = new ArrayList<>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");
        skuList.add("stop.ads");
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {

                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {


                        btn.setOnClickListener(view -> {
                            try {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();
                                //Google play returns the purchase status in the onPurchasesUpdated() callback and processes if handlePurchase() consumes the purchase
                                mBillingClient.launchBillingFlow(Activity2.this, billingFlowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        btn3.setOnClickListener(view -> {
                            try {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();
                                //Google play returns the purchase status in the onPurchasesUpdated() callback and processes if handlePurchase() consumes the purchase
                                mBillingClient.launchBillingFlow(Activity2.this, billingFlowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        btn1.setOnClickListener(view -> {
                            try {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                //Google play returns the purchase status in the onPurchasesUpdated() callback and processes if handlePurchase() consumes the purchase
                                mBillingClient.launchBillingFlow(Activity2.this, billingFlowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
    }

    /**
     * With no loaded ad the activity finishes at once; otherwise the ad's dismiss or failure
     * callback finishes it.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Activity2.this);
        } else {
            finish();
        }
    }

    /**
     * Loads one interstitial for the ad unit id in R.string.interstitial_full_screen. There is no
     * load-failure override, so on failure mInterstitialAd stays null and Back simply finishes.
     * Because the callbacks clear the reference, each loaded ad is shown at most once.
     */
    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        finish();
                                        mInterstitialAd = null;
                                        Log.d("TAG",
                                                "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                                        mInterstitialAd = null;
                                        finish();
                                        Log.d("TAG",
                                                "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                        Log.d("TAG",
                                                "The ad was shown.");
                                    }
                                });
                    }
                });
    }


    /**
     * setImageResource(0) sets no drawable, so img1 drops the image set in onCreate when the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        img1.setImageResource(0);
    }
}
