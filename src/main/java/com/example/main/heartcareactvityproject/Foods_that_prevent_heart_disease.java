/*
 * Shows a page of seven food images with links to the neighbouring pages, a dietitian consultation
 * page and a pro-features page. It also runs Play Billing purchases, Play in-app review prompts
 * and AdMob ads. On creation it reads flags from several SharedPreferences files, and those flags
 * decide whether ads load and what the back button does. Purchase callbacks use the field k to
 * pick which flag or order record to write. After an OK purchase the activity restarts itself so
 * onCreate reads the new values. The back button opens either the rating dialog or the
 * interstitial ad, and each path ends by finishing the activity.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.app.AlertDialog;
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

public class Foods_that_prevent_heart_disease extends Activity implements PurchasesUpdatedListener {
    ImageView image1, image2, image3, image4, image5, image6, image7;
    private AdView mAdView1, mAdView2;
    /**
     * Emptied by clearCache() during onCreate and on every back press.
     */
    MemoryCache memoryCache = new MemoryCache();
    FrameLayout frameLayout;
    /**
     * Play Store page opened by the rating dialog when a review has already been recorded.
     */
    String applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    /**
     * Read from "MyPref1"/"key1" in onCreate and not used again on this page.
     */
    int con = 0;
    BillingClient mBillingClient;
    TextView back_Activity, Next_Activity;
    Button btn, btn1, btn3, btn4;
    /**
     * Chooses the branch in the purchase callbacks: 1 is pro unlock, 2 is ad removal, 3 is the
     * dietitian order record and 4 is the diet chart record. It starts at 0, which matches none of
     * them.
     */
    int k = 0;
    SharedPreferences pref1, pref2, sp2, sp1;
    SharedPreferences sp;
    SharedPreferences sharedPreferences;
    SharedPreferences pref;
    /**
     * rate is "My Pref"/"key": a value of 3 makes back show the rating dialog, and the dialog
     * writes 4 or 0. rate1 is "My Pref"/"key1": 0 means the in-app review has not succeeded yet,
     * and 3 means it has.
     */
    int flag, rate, rate1;
    String orderId, Info;
    InterstitialAd mInterstitialAd;
    LinearLayout linearads1, linearads2, linearads3;
    ImageView promo;

    /**
     * Both flags default to true when nothing is stored. A purchase writes false, so true means
     * ads still show or pro is still locked.
     */
    Boolean check, check1;
    String appname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foods_that_prevent_heart_disease);

        // The client is built before any button exists, so purchase callbacks can arrive whenever
        // the connection is up.
        setupBillingClient();

        promo=findViewById(R.id.promo);
        promo.setOnClickListener(view -> {
            startActivity(new Intent(Foods_that_prevent_heart_disease.this,Aboutus.class));
        });


        // Goes through the overridden onBackPressed, so the top back arrow also passes through the
        // rating or ad logic.
        findViewById(R.id.imgback).setOnClickListener(v -> {
            onBackPressed();

        });

        back_Activity = findViewById(R.id.back_Activity);
        back_Activity.setOnClickListener(view -> {
            // Each arrow opens the neighbouring page and finishes this one, so pages replace each
            // other instead of stacking up.
            Intent intent1 = new Intent(Foods_that_prevent_heart_disease.this, Activity6.class);
            startActivity(intent1);
            finish();
        });


        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(view -> {
            Intent intent1 = new Intent(Foods_that_prevent_heart_disease.this, Tips_control_high_blood_pressure.class);
            startActivity(intent1);
            finish();
        });


        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        // pref2 uses the key "key1", just as pref does below, but in a different file ("MyPref1"),
        // so the two values are separate.
        pref2 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        con = pref2.getInt("key1", 0);

        sp = getSharedPreferences("demo_user", MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");

        // sp2 opens the same "demo_user" file as sp. These reads overwrite the two just taken, so
        // orderId and Info end up holding the "diet.chart" and "info1" values.
        sp2 = getSharedPreferences("demo_user", MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        // Defaults to 1 when unset.
        flag = sharedPreferences.getInt("ads", 1);

        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        // With the default true, a user who never bought ad removal sees the ad branch at the end
        // of onCreate.
        check = pref1.getBoolean("stop_add", true);


        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);

        appname = getResources().getString(R.string.app_name);

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        // Both rating counters come from "My Pref". A missing key gives 0, so a first run goes
        // straight to the interstitial on back and, once in the dialog, to the in-app review.
        rate = pref.getInt("key", 0);

        rate1 = pref.getInt("key1", 0);


        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
        image6 = findViewById(R.id.image6);
        image7 = findViewById(R.id.image7);

        // Images are set in code and cleared in onDestroy, so a change to the drawables must be
        // made in both places.
        image1.setImageResource(R.drawable.a1);
        image2.setImageResource(R.drawable.a2);
        image3.setImageResource(R.drawable.a3);
        image4.setImageResource(R.drawable.a4);
        image5.setImageResource(R.drawable.a5);
        image6.setImageResource(R.drawable.a6);
        image7.setImageResource(R.drawable.a7);

        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);

        // Writes 1 to "orderConsultNo" before opening the contact page; btn3 writes the same value
        // and btn1 writes 2. apply() updates the in-memory value at once, so the started page sees
        // it even before the disk write ends. loadAllSKUs replaces these listeners with billing
        // flows when it runs.
        btn.setOnClickListener(view -> {
            SharedPreferences sp = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            startActivity(new Intent(Foods_that_prevent_heart_disease.this, Contact_Dietician_page.class));
        });

        btn1.setOnClickListener(view -> {
            SharedPreferences sp = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("orderConsultNo", 2);
            editor.apply();
            startActivity(new Intent(Foods_that_prevent_heart_disease.this, Contact_Dietician_page.class));
        });

        btn3.setOnClickListener(view -> {
            SharedPreferences sp = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();
            startActivity(new Intent(Foods_that_prevent_heart_disease.this, Contact_Dietician_page.class));
        });
        // Opens the pro page without any billing step.
        btn4.setOnClickListener(view -> {
            startActivity(new Intent(Foods_that_prevent_heart_disease.this, ProFeatures.class));
        });



        // Both ad containers start hidden. linearads3 is passed to AdMethod.ShowAds, and
        // linearads1 is not used again here.
        linearads1 = findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        // Both the native ad and the interstitial load only while "stop_add" is still true. When
        // check is false, mInterstitialAd stays null and back simply finishes.
        if (check) {
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout, linearads3);

            loadAd();
        }

    }

    /**
     * Custom rating dialog shown from onBackPressed when rate is 3. Every button ends with dismiss
     * and, except in the in-app review path, finish(). Because setCancelable(false) is set, the
     * user must pick one of them. Any error while building the dialog is caught and logged, so
     * back then does nothing visible.
     */
    public void rateus() {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(Foods_that_prevent_heart_disease.this).create();
            dialog.show();
            // setContentView runs after show() because the dialog window must exist before its
            // layout is replaced. The findViewById calls below depend on that layout.
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);

            final Button bawesome = dialog.findViewById(R.id.bawesome);
            final Button breason = dialog.findViewById(R.id.breason);
            final Button blater = dialog.findViewById(R.id.blater);


            LinearLayout linearlayout = dialog.findViewById(R.id.StarLinear);
            // The star row and the "awesome" button do the same thing. If no review has been
            // recorded (rate1 0), they start the in-app review. Otherwise they store 4 under
            // "key", so the dialog stops appearing, and open the store page.
            linearlayout.setOnClickListener(view -> {
                if (rate1 == 0) {

                    showRateApp();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();


                    rate = 4;
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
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
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            // Stores 4 under "key", so back no longer opens the dialog, and opens nothing.
            breason.setOnClickListener(view -> {
                dialog.dismiss();
                finish();

                rate = 4;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
            });

            // Stores 0, which sends later back presses to the interstitial, not the dialog.
            blater.setOnClickListener(view -> {
                finish();

                rate = 0;
                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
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
     * Two asynchronous steps: requestReviewFlow, then launchReviewFlow on its result. rate1
     * becomes 3 only when the launch task succeeds and 0 otherwise. It is saved under "key1" and
     * the activity then finishes.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(Foods_that_prevent_heart_disease.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {


            if (task.isSuccessful()) {

                ReviewInfo reviewInfo = task.getResult();
                Task<Void> reviewTask = manager.launchReviewFlow(Foods_that_prevent_heart_disease.this, reviewInfo);
                reviewTask.addOnCompleteListener(task1 -> {

                    if (task1.isSuccessful()) {
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }


                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();

                    finish();

                });
            } else {
                // When the request itself fails, rate1 resets only in memory. Nothing is saved and
                // the activity stays open.
                rate1 = 0;
            }
        });
    }

    /**
     * super is never called, so the activity closes only through finish() in the dialog, the ad
     * callbacks or showInterstitial.
     */
    @Override
    public void onBackPressed() {
        if (rate == 3)
            rateus();
        else
            showInterstitial();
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
     * Pending purchases are enabled and this activity is the update listener. Both connection
     * callbacks are empty, so loadAllSKUs and consumption rely on the connection having already
     * finished.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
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
     * OK and ITEM_ALREADY_OWNED write the same k-based preference updates. Only OK restarts the
     * activity and consumes the purchases. USER_CANCELED only logs.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (k == 2) {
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
            } else if (k == 3) {
                // Stores the current orderId, which at this point holds the value read from
                // "diet.chart" in onCreate, under "dietitian" along with the support message. Both
                // are then read back into the fields.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");
            } else if (k == 4) {
                // Resets both diet chart keys to empty strings.
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }
            // Restarts with the same intent so onCreate re-reads the flags, for example check
            // false to drop ads. The loop below still runs, because finish() does not stop this
            // method.
            finish();
            startActivity(getIntent());
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a", "a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (k == 2) {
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
            } else if (k == 3) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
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
     * Only purchases in the PURCHASED state are consumed, so pending ones are skipped until a
     * later update. Consuming lets the same product be bought again. A successful consume repeats
     * the k-based write done in onPurchasesUpdated.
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
                    } else if (k == 3) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("dietitian", orderId);
                        editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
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
     * Queries the four in-app products. On success it swaps the consult buttons' listeners for
     * billing flows: btn and btn3 buy entry 1 of the result, and btn1 buys entry 0. If fewer
     * entries come back, get() throws, the catch logs it and the click does nothing.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<String>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");
        skuList.add("stop.ads");
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {


            // On failure or a null list, the buttons keep the listeners set in onCreate that open
            // the contact page.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                btn.setOnClickListener(view -> {
                    try {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(1)).build();
                        mBillingClient.launchBillingFlow(Foods_that_prevent_heart_disease.this, billingFlowParams);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                });

                btn3.setOnClickListener(view -> {
                    try {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(1)).build();
                        mBillingClient.launchBillingFlow(Foods_that_prevent_heart_disease.this, billingFlowParams);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                });

                btn1.setOnClickListener(view -> {
                    try {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                        mBillingClient.launchBillingFlow(Foods_that_prevent_heart_disease.this, billingFlowParams);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * If an ad is loaded, the activity closes from the ad's dismiss or fail callback after it is
     * shown. Otherwise it finishes at once.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Foods_that_prevent_heart_disease.this);
        } else {
            finish();
        }
    }

    /**
     * The loaded ad is kept in mInterstitialAd. Both the dismiss and the show-failure callbacks
     * null it and finish, so each loaded ad is shown at most once.
     */
    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {


                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finish();
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resource 0 clears each ImageView so it no longer references its drawable after the
        // activity is gone.
        image1.setImageResource(0);
        image2.setImageResource(0);
        image3.setImageResource(0);
        image4.setImageResource(0);
        image5.setImageResource(0);
        image6.setImageResource(0);
        image7.setImageResource(0);

    }


}
