/*
 * Runs one screen that offers dietitian consultations, a diet chart and pro features, with links
 * to the screens before and after it. It reads several SharedPreferences flags, and the "stop_add"
 * flag decides whether a banner and an interstitial ad are loaded. A Google Play BillingClient is
 * connected in onCreate and reports back to onPurchasesUpdated, which uses the field k to choose
 * which preference entries a purchase updates. Each purchased item is then consumed through
 * handlePurchase. Pressing back opens a rating dialog when the stored rating value is 3; otherwise
 * it shows the interstitial, whose close callbacks finish the activity.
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
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.main.heartcareactvityproject.consult_form_payment.Contact_Dietician_page;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener because setupBillingClient passes this instance to
 * setListener, so every purchase result arrives in onPurchasesUpdated.
 */
public class Activity4 extends Activity implements PurchasesUpdatedListener {
    Button btn;
    Button btn1;
    Button btn3;
    Button btn4;
    ImageView img1;
    ImageView promo;
    SharedPreferences sharedPreferences;
    String applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    FrameLayout frameLayout;
    /**
     * Copied from key "ads" in the "delay" file, with a default of 1 when the key has never been
     * written.
     */
    int flag;
    /**
     * Mirrors "stop_add" in the "payment" file, default true. While it is true, onCreate loads
     * ads, and the purchase handlers write false only when it is still true.
     */
    Boolean check;
    SharedPreferences.Editor editor;
    SharedPreferences pref,pref1;
    /**
     * rate mirrors "key" and rate1 mirrors "key1", both defaulting to 0. Only rate == 3 makes back
     * press open the rating dialog, and rate1 == 0 makes that dialog try the in-app review before
     * the store page.
     */
    int rate, rate1;
    String appname;
    MemoryCache memoryCache = new MemoryCache();
    TextView back_Activity, Next_Activity;
    BillingClient mBillingClient;
    SharedPreferences sp, sp1,sp2;
    /**
     * Mirrors "pro" in the "unlock" file, default true; the k == 1 purchase branch writes false
     * only while it is still true.
     */
    Boolean check1;
    InterstitialAd mInterstitialAd;
    /**
     * orderId is written to "dietitian" when k is 3. Info holds the matching message.
     */
    String orderId, Info;
    private AdView mAdView1, mAdView2;
    LinearLayout linearads3, linearads1;
    /**
     * Chooses the entry a successful purchase updates: 1 is the pro flag, 2 the ads flag, 3 the
     * consultation order text and 4 the diet chart entries. The starting value 0 matches no
     * branch, so only the restart and consume steps run.
     */
    int k = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4);

   // Starts the billing connection before any view is looked up. Its setup and disconnect
   // callbacks are empty, so nothing happens on connect, and nothing retries on disconnect.
   setupBillingClient();

        promo = findViewById(R.id.promo);
        sp = getSharedPreferences("ashish", Context.MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");

        // Reads the same file again, so orderId and Info end up holding the "diet.chart" and
        // "info1" values instead of those read just above.
        sp2 = getSharedPreferences("ashish", Context.MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        ImageView img = findViewById(R.id.imgback);
        img.setOnClickListener(view -> {
            onBackPressed();
        });
        appname = getResources().getString(R.string.app_name);



        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1",0);





        sharedPreferences = getSharedPreferences("delay", Activity.MODE_PRIVATE);
        int c = sharedPreferences.getInt("ads", 1);
        flag = c;

        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        // Both flags are read again in onStart each time the screen becomes visible.
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);
        promo.setOnClickListener((View) -> {
            Intent i = new Intent(Activity4.this, Aboutus.class);
            startActivity(i);
        });
        back_Activity = findViewById(R.id.back_Activity);
        // Both navigation links finish this screen after starting the next one, so it does not
        // stay on the back stack.
        back_Activity.setOnClickListener((View) -> {
            Intent i = new Intent(Activity4.this, Activity2.class);
            startActivity(i);
            finish();
        });

        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener((View) -> {
            Intent i = new Intent(Activity4.this, Activity5.class);
            startActivity(i);
            finish();
        });
        // Asks the runtime for garbage collection twice and then empties memoryCache. The JVM
        // treats gc() only as a hint.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        img1 = findViewById(R.id.img1);
        img1.setImageResource(R.drawable.imgc1);
        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);

        // btn and btn3 save 1 and btn1 saves 2 under "orderConsultNo" in "orderConsultPref" before
        // opening Contact_Dietician_page. apply() writes the value in the background.
        btn.setOnClickListener(view -> {
            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor orderConsultEditor = orderConsultPref.edit();
            orderConsultEditor.putInt("orderConsultNo", 1);
            orderConsultEditor.apply();

            Intent i1 = new Intent(Activity4.this, Contact_Dietician_page.class);
            startActivity(i1);
        });
        btn1.setOnClickListener(view -> {
            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor orderConsultEditor = orderConsultPref.edit();
            orderConsultEditor.putInt("orderConsultNo", 2);
            orderConsultEditor.apply();

            Intent i1 = new Intent(Activity4.this, Contact_Dietician_page.class);
            startActivity(i1);
        });
        btn3.setOnClickListener(view -> {
            SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor orderConsultEditor = orderConsultPref.edit();
            orderConsultEditor.putInt("orderConsultNo", 1);
            orderConsultEditor.apply();

            Intent i1 = new Intent(Activity4.this, Contact_Dietician_page.class);
            startActivity(i1);
        });
        btn4.setOnClickListener(view -> {
            Intent i1 = new Intent(Activity4.this, ProFeatures.class);
            startActivity(i1);
        });
        linearads1 = findViewById(R.id.linearads1);
        // Both ad containers start hidden; of the two, only linearads3 is handed to
        // AdMethod.ShowAds below.
        linearads1.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        // When a purchase has set "stop_add" to false, no ad is requested. mInterstitialAd then
        // stays null, and back press simply finishes the screen.
        if (check) {
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(Activity4.this, frameLayout, linearads3);
            loadAd();
        }
    }

    /**
     * Shows a custom rating dialog that cannot be cancelled, so the user must pick one of its
     * actions. Tapping the star row and "awesome" does the same thing: with rate1 0 it starts the
     * in-app review; otherwise it saves 4 under "key", finishes and opens the store listing.
     * "reason" saves 4 without opening anything, and "later" saves 0. Any value other than 3 stops
     * the dialog from opening on later back presses.
     */
    public void rateus() {
        try {
            AlertDialog dialog = new AlertDialog.Builder(Activity4.this).create();
            // setContentView runs after show(), once the dialog window exists, so the custom
            // layout fills that window.
            dialog.show();
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);


            Button awesome = dialog.findViewById(R.id.bawesome);
            Button reason = dialog.findViewById(R.id.breason);
            Button later = dialog.findViewById(R.id.blater);
            LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);
            StarLinear.setOnClickListener(View -> {
                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    // finish() only marks the activity to close, so the store intent below is
                    // still started from this instance.
                    dialog.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            awesome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (rate1 == 0) {
                        showRateApp();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        finish();
                        rate = 4;
                        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                        editor = pref.edit();
                        editor.putInt("key", rate);
                        editor.apply();
                        Uri uri = Uri.parse(applink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            });
            reason.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();


                }
            });
            // Saves 0 instead of 4, but either value keeps the dialog from returning, because
            // onBackPressed checks for 3.
            later.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    rate = 0;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    dialog.dismiss();


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Play for a ReviewInfo and launches the review flow with it. When the flow completes,
     * rate1 becomes 3 on success and 0 otherwise; it is saved under "key1" and the screen
     * finishes. If the request fails, rate1 is reset to 0 in memory only, nothing is saved and the
     * screen stays open.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(Activity4.this);
        Task<com.google.android.play.core.review.ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                com.google.android.play.core.review.ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity4.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    editor = pref.edit();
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
     * super.onBackPressed() is never called. The screen closes only through the dialog buttons,
     * the interstitial callbacks or the finish in showInterstitial.
     */
    @Override
    public void onBackPressed() {
        if (rate == 3) {
            rateus();
        } else {
            showInterstitial();
        }
        // Runs right after the dialog or ad is started, not after it closes.
        clearCache();
    }

    public void clearCache() {
        memoryCache.clear();
    }

    /**
     * Re-reads the ads and pro flags so a value written while the screen was hidden is picked up
     * before any later purchase check.
     */
    @Override
    protected void onStart() {
        super.onStart();
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);
    }

    /**
     * enablePendingPurchases is required by the billing library; build() fails without it.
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
     * When the response is OK, it updates preferences according to k, restarts the screen and
     * consumes every returned purchase. ITEM_ALREADY_OWNED applies the same updates, without the
     * restart or consume steps. USER_CANCELED is only logged, and other response codes are
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Writes false only while the cached flag is still true, so a repeated purchase result
            // rewrites nothing.
            if (k == 2) {
                if (check) {
                    editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            } else if (k == 1) {
                if (check1) {
                    editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            } else if (k == 3) {
                // Saves the current orderId with a fixed instruction message, then reads both back
                // into the fields; a missing key reads as a single space.
                editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");

            } else if (k == 4) {
                // Empties both diet chart entries and reloads them into the fields.
                editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");

            }
            // Recreates the screen with the same intent so onCreate re-reads the flags. finish()
            // does not end this method, so the purchase loop below still runs.
            finish();
            startActivity(getIntent());

            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a", "a");
        }

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (k == 2) {
                if (check) {
                    editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            } else if (k == 1) {
                if (check1) {
                    editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            } else if (k == 3) {
                editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");

            } else if (k == 4) {
                editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");

            }
        }
    }

    /**
     * Only purchases in the PURCHASED state are consumed, so pending ones are left alone.
     * Consuming lets the same product be bought again, and an OK consume result repeats the
     * k-based preference writes.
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
                            editor = pref1.edit();
                            editor.putBoolean("stop_add", false);
                            editor.apply();
                        }
                    } else if (k == 1) {
                        if (check1) {
                            editor = sp1.edit();
                            editor.putBoolean("pro", false);
                            editor.apply();
                        }
                    } else if (k == 3) {
                        editor = sp.edit();
                        editor.putString("dietitian", orderId);
                        editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                        editor.apply();
                        orderId = sp.getString("dietitian", " ");
                        Info = sp.getString("info", " ");

                    } else if (k == 4) {
                        editor = sp2.edit();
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
     * Queries details for four INAPP product ids. On success, it replaces the click listeners of
     * btn and btn3 with a billing flow for list entry 1, and of btn1 with one for entry 0, in
     * place of the navigation set in onCreate. The entry at each index is whatever the response
     * lists in that position.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");
        skuList.add("stop.ads");
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // Both the OK code and a non-null list are required, because the click listeners
                // index into the list.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    btn.setOnClickListener(view -> {

                        try {
                            // A list shorter than two entries throws IndexOutOfBoundsException
                            // here; it is caught, so the tap does nothing.
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(1)).build();

                            mBillingClient.launchBillingFlow(Activity4.this, flowParams);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    btn3.setOnClickListener(view -> {
                        try {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(1)).build();

                            mBillingClient.launchBillingFlow(Activity4.this, flowParams);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    btn1.setOnClickListener(view -> {
                        try {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();

                            mBillingClient.launchBillingFlow(Activity4.this, flowParams);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }
            }
        });

    }

    private void showInterstitial() {
        // Show the ad if it's ready, otherwise close the screen.
        if (mInterstitialAd != null) {
            // The callbacks set in loadAd finish the screen when the ad is dismissed or fails to
            // show.
            mInterstitialAd.show(Activity4.this);
        } else {
            finish();
        }
    }

    /**
     * Loads an interstitial with the ad unit id from the string resources and keeps it in
     * mInterstitialAd. There is no load-failure override, so a failed load leaves the field null
     * and back press finishes at once.
     */
    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(Activity4.this, getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        finish();
                        // The field is cleared because an interstitial can be shown only once.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.

                        mInterstitialAd = null;
                        finish();
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }
    /**
     * Removes the image from img1 so the view no longer holds its drawable after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        img1.setImageResource(0);
    }
}
