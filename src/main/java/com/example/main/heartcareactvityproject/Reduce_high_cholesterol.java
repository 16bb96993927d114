/*
 * Shows a cholesterol-reduction tips page with four images, dietitian-consultation and pro-feature
 * buttons, links to the previous and next tips pages, optional ads, a rate-the-app dialog and
 * Google Play Billing handling. onCreate reads state from several SharedPreferences files: the
 * ad-removal flag in payment, the pro flag in unlock, the rating state in My Pref and the order
 * text in orderinfo. It loads ads only while the ad flag is still true. Leaving the page goes
 * through onBackPressed, which opens the rating dialog when the stored rate is 3 and otherwise
 * shows the interstitial, whose callbacks finish the activity. Purchase results arrive through
 * onPurchasesUpdated and handlePurchase, which use the field k to pick which preference to change.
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
 * Implements PurchasesUpdatedListener so that the billing client built in setupBillingClient
 * reports purchase results back to this activity.
 */
public class Reduce_high_cholesterol extends Activity implements PurchasesUpdatedListener {
    String appname,Info;
    Boolean check, check1;
    LinearLayout linearads1, linearads3;
    /**
     * Several handles open the same file: sp and sp2 both open orderinfo. pref1 holds the
     * ad-removal flag and sp1 holds the pro flag, and the purchase branches write both.
     */
    SharedPreferences pref1, sp1, sp2, pref2, sharedPreferences, sp, pref;
    FrameLayout frameLayout;
    InterstitialAd mInterstitialAd;
    private AdView mAdView1, mAdView2;
    String applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    /**
     * rate mirrors the key entry of My Pref, and onBackPressed opens the rating dialog only when
     * it equals 3. rate1 mirrors key1 and records whether the in-app review flow succeeded (3) or
     * not (0).
     */
    int rate, rate1;
    MemoryCache memoryCache = new MemoryCache();
    /**
     * k selects the product a purchase result applies to: 1 clears pro, 2 clears stop_add, 3
     * stores the dietitian order text and 4 empties the diet chart entries. Any other value leaves
     * every preference unchanged.
     */
    int con = 0, k = 0, flag;
    ImageView promo;
    ImageView image1, image2, image3, image4;
    TextView Next_Activity, back_Activity;
    Button btn, btn1, btn3, btn4;
    String orderId;
    BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reduce_high_cholesterol);
        // The billing client is created first, so it exists before any purchase callback or
        // loadAllSKUs uses mBillingClient.
        setupBillingClient();
        promo = findViewById(R.id.promo);
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        con = pref2.getInt("key1", 0);
        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);
        sp = getSharedPreferences("orderinfo", MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");
        sp2 = getSharedPreferences("orderinfo", MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        // Both flags default to true, so on a fresh install ads are shown. The purchase branches
        // here and the unlock keys in TechnicianActivity only ever write false to them.
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);
        appname = getResources().getString(R.string.app_name);
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);
        ImageView back=findViewById(R.id.imgback);
        // The back arrow goes through onBackPressed, so it gets the same rating or interstitial
        // handling as the system back key.
        back.setOnClickListener(v-> onBackPressed());
        promo.setOnClickListener(v -> {
            Intent i = new Intent(Reduce_high_cholesterol.this, Aboutus.class);
            startActivity(i);
        });
        back_Activity = findViewById(R.id.back_Activity);
        // Each neighbour link finishes this activity after starting the next one, so the tips
        // pages replace one another instead of piling up on the back stack.
        back_Activity.setOnClickListener(v -> {
            startActivity(new Intent(Reduce_high_cholesterol.this, Prevent_heartattack.class));
            finish();
        });
        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(v -> {
            startActivity(new Intent(Reduce_high_cholesterol.this, Keep_heart_healthy.class));
            finish();
        });
        // Garbage collection is requested and memoryCache is emptied before the four images are
        // set. onDestroy releases the images again.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image1.setImageResource(R.drawable.d1);
        image2.setImageResource(R.drawable.d2);
        image3.setImageResource(R.drawable.d3);
        image4.setImageResource(R.drawable.d4);
        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        // Each consultation button records in orderConsultPref which order the dietitian page
        // should handle, then opens that page. btn and btn3 store 1 and btn1 stores 2. If
        // loadAllSKUs runs, it replaces these listeners with billing flows.
        btn.setOnClickListener(v -> {
            SharedPreferences prefs = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            startActivity(new Intent(Reduce_high_cholesterol.this, Contact_Dietician_page.class));
        });
        btn1.setOnClickListener(v -> {
            SharedPreferences prefs = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("orderConsultNo", 2);
            editor.apply();
            startActivity(new Intent(Reduce_high_cholesterol.this, Contact_Dietician_page.class));
        });
        btn3.setOnClickListener(v -> {
            SharedPreferences prefs = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            startActivity(new Intent(Reduce_high_cholesterol.this, Contact_Dietician_page.class));
        });
        btn4.setOnClickListener(v -> startActivity(new Intent(Reduce_high_cholesterol.this, ProFeatures.class)));
        linearads1 = findViewById(R.id.linearads1);
        // Both ad containers start hidden. linearads3 is passed to AdMethod.ShowAds together with
        // the placeholder frame.
        linearads1.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);
        // The native ad and the interstitial are requested only while stop_add is still true,
        // meaning no ad-removal purchase or key has been stored.
        if (check == true) {
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(Reduce_high_cholesterol.this, frameLayout, linearads3);
            loadAd();
        }
    }

    /**
     * Shows a non-cancelable custom rating dialog. Tapping the stars or the awesome button starts
     * the in-app review when rate1 is 0. Otherwise those taps store rate 4, finish the page and
     * open the store listing at applink. The reason button stores 4 and the later button stores 0,
     * and both finish the page. Since none of these values is 3, the dialog does not appear on
     * later back presses.
     */
    public void rateus() {
        try {
            AlertDialog dialog = new AlertDialog.Builder(Reduce_high_cholesterol.this).create();
            dialog.show();
            // The layout is set after show because AlertDialog installs its own content when it is
            // first shown, which would replace a layout set earlier. The buttons are then looked
            // up inside the dialog.
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);
            Button bawesome = dialog.findViewById(R.id.bawesome);
            Button breason = dialog.findViewById(R.id.breason);
            Button blater = dialog.findViewById(R.id.blater);
            LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);
            StarLinear.setOnClickListener(v -> {
                // rate1 of 0 means the in-app review has not yet succeeded, so it is tried before
                // sending the user to the store page.
                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                    // Storing 4 moves key away from 3, so onBackPressed stops opening this dialog.
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri link = Uri.parse(applink);
                    Intent i = new Intent(Intent.ACTION_VIEW, link);
                    startActivity(i);
                }
            });
            bawesome.setOnClickListener(v -> {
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
                    Uri link = Uri.parse(applink);
                    Intent i = new Intent(Intent.ACTION_VIEW, link);
                    startActivity(i);
                }
            });
            breason.setOnClickListener(v -> {
                dialog.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });
            blater.setOnClickListener(v -> {
                finish();
                // 0 also differs from 3, so a later back press shows the interstitial instead of
                // this dialog.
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

    /**
     * Requests review info from the Play review manager and, on success, launches the review flow.
     * The outcome is saved as key1 (3 on success, 0 otherwise) and the page then finishes. If the
     * info request itself fails, rate1 becomes 0 only in memory, nothing is saved and the page
     * stays open.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<com.google.android.play.core.review.ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Reduce_high_cholesterol.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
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

    @Override
    public void onBackPressed() {
        // The default back handling is never called. Closing is done by the rating dialog's
        // choices or by showInterstitial and the ad callbacks.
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds a client with pending purchases enabled and this activity as the purchase listener,
     * then starts connecting. Both connection callbacks are empty, so neither setup completion nor
     * disconnection triggers any action.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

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
     * On OK, applies the change for k, recreates the page so onCreate rereads the flags, and then
     * consumes each purchase through handlePurchase. On ITEM_ALREADY_OWNED, the same preference
     * change is made without recreating or consuming. A user cancel is only logged, and any other
     * code changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            if (k == 2) {
                // The write happens only while the in-memory flag is still true, as read in
                // onCreate.
                if (check == true) {
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            } else if (k == 1) {
                if (check1 == true) {
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            } else if (k == 3) {
                // k 3 stores the current orderId with an instruction text, then reads both back
                // into the fields. The one-space defaults apply only when a key is missing.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team." + "Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");
            } else if (k == 4) {

                // k 4 empties the diet chart order id and its info text, and the fields are
                // reloaded with the empty values.
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }

            // finish followed by startActivity(getIntent()) builds a fresh instance whose onCreate
            // rereads the flags. For example, once stop_add is false, the new page skips loading
            // ads.
            finish();
            startActivity(getIntent());
            // The purchase list can be null even when the result is OK, so it is checked before
            // looping.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a", "a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            if (k == 2) {
                if (check == true) {
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            } else if (k == 1) {
                if (check1 == true) {
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            } else if (k == 3) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team." + "Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");
            } else if (k == 4) {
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
     * Only purchases in the PURCHASED state are consumed, and pending ones are left alone.
     * Consuming makes the in-app product purchasable again. A successful consume applies the
     * k-based preference change once more.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (k == 2) {
                        if (check == true) {
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.putBoolean("stop_add", false);
                            editor.apply();
                        }
                    } else if (k == 1) {
                        if (check1 == true) {
                            SharedPreferences.Editor editor = sp1.edit();
                            editor.putBoolean("pro", false);
                            editor.apply();
                        }
                    } else if (k == 3) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("dietitian", orderId);
                        editor.putString("info", "you need to email this order number to our support team." + "Please press following Button to send us your order number :-");
                        editor.apply();
                        orderId = sp.getString("dietitian", " ");
                        Info = sp.getString("info", " ");
                    } else if (k == 4) {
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
     * Queries details for four in-app product ids. When the query succeeds, it rebinds btn and
     * btn3 to a billing flow for the entry at index 1 and btn1 to the entry at index 0. Which
     * product each button buys therefore depends on the size and order of the returned list. An
     * index past its end throws, and the exception is only printed.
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
                    // Listeners are swapped only on a successful query with a list. Otherwise the
                    // buttons keep opening the dietitian page from onCreate.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        btn.setOnClickListener(v -> {
                            try {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();
                                mBillingClient.launchBillingFlow(Reduce_high_cholesterol.this, billingFlowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        btn3.setOnClickListener(v -> {
                            try {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();
                                mBillingClient.launchBillingFlow(Reduce_high_cholesterol.this, billingFlowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        btn1.setOnClickListener(v -> {
                            try {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                mBillingClient.launchBillingFlow(Reduce_high_cholesterol.this, billingFlowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
    }

    /**
     * Setting resource 0 removes the drawables from the four image views when the page is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        image1.setImageResource(0);
        image2.setImageResource(0);
        image3.setImageResource(0);
        image4.setImageResource(0);
    }

    /**
     * With no loaded ad the page closes at once. Otherwise the callback installed in loadAd closes
     * it after the ad is dismissed or fails to show.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Reduce_high_cholesterol.this);
        } else {
            finish();
        }
    }

    /**
     * Loads an interstitial using the unit id in the interstitial_full_screen string. On success
     * it keeps the ad and installs callbacks that finish the page and drop the reference. Load
     * failure is not handled here, so mInterstitialAd stays null and a back press simply finishes.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(

                this,
                getString(R.string.interstitial_full_screen),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;

                        mInterstitialAd
                                .setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                finish();
                                                // The reference is cleared because an interstitial
                                                // can be shown only once.
                                                mInterstitialAd = null;
                                                Log.d("TAG", "The ad was dismissed.");
                                            }

                                            @Override public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                mInterstitialAd = null;
                                                finish();
                                                Log.d("TAG", "The ad failed to show.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });
                    }
                });
    }
}
