/*
 * Shows a fixed page of six tip images with links to the previous and next tip screens, to the
 * dietitian contact page and to the pro-features page, plus ads unless ads have been bought off.
 * onCreate reads several SharedPreferences files into fields, wires the buttons and starts a
 * BillingClient. Leaving goes through onBackPressed, which opens either the rate-us dialog or the
 * interstitial; every path there ends in finish. Purchase results pass through onPurchasesUpdated
 * and handlePurchase, which pick a preference change by the field k, restart the screen and
 * consume the item. loadAllSKUs, when called, swaps the consult buttons' listeners for ones that
 * launch billing flows.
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
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class Tips_control_high_blood_pressure extends Activity implements PurchasesUpdatedListener {
    FrameLayout frameLayout;
    LinearLayout linearads1, linearads2;
    ImageView image1, image2, image3, image4, image5, image6, promo;
    InterstitialAd mInterstitialAd;
    private AdView mAdView1, mAdView2;
    LinearLayout linearads3;
    /**
     * Chooses which preference the purchase callbacks change: 1 clears "pro", 2 clears "stop_add",
     * 3 stores order info under "rowan", 4 blanks the diet chart entries. For any other value no
     * preference changes, but the OK path still restarts the screen and consumes purchases.
     */
    int k = 0;
    Button btn, btn1,btn3,btn4;
    TextView back_Activity, Next_Activity;

    String applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    /**
     * Cleared through clearCache in onCreate and on every back press.
     */
    MemoryCache memoryCache = new MemoryCache();
    BillingClient mBillingClient;
    /**
     * onCreate reads both fields twice. The later reads of "diet.chart" and "info1" overwrite the
     * "dietitian" and "info" values read just before.
     */
    String orderId, Info;
    /**
     * sp and sp2 both open the same "rowan" file, so a write through either is seen by the other.
     */
    SharedPreferences sp, pref, sharedPreferences, pref1, sp1;
    SharedPreferences sp2;
    /**
     * rate comes from "key" (default 0), and only the value 3 makes onBackPressed show the rate
     * dialog. rate1 comes from "key1" (default 0), and 0 sends the dialog's rate buttons to the
     * in-app review instead of the store page.
     */
    int flag, rate, rate1;
    /**
     * Both default to true when never written, so a fresh install shows ads and treats pro as
     * locked until a purchase writes false.
     */
    Boolean check, check1;
    String appname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_control_high_blood_pressure);

        // The setup callbacks are empty, so connecting here does not load product details on its
        // own.
        setupBillingClient();
        promo = findViewById(R.id.promo);

        appname = this.getResources().getString(R.string.app_name);
        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        // "key" controls whether the rate dialog appears; "key1" records whether the in-app review
        // flow once succeeded.
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);/*for getting rate us value*/


        sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);
        sp = this.getSharedPreferences("rowan", Context.MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");

        // The file and keys differ from the block above, so after this orderId and Info hold the
        // diet chart entries.
        sp2 = this.getSharedPreferences("rowan", Context.MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // The default true means ads stay on until a purchase stores false under "stop_add".
        check = pref1.getBoolean("stop_add", true);

        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);



        ImageView back = findViewById(R.id.imgback);
        // Goes through onBackPressed rather than finish so the rate dialog or interstitial logic
        // still runs.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(Tips_control_high_blood_pressure.this, Aboutus.class);
                startActivity(next);
            }
        });


        back_Activity = findViewById(R.id.back_Activity);
        back_Activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after starting the neighbour keeps the tip pages from piling up on the
                // back stack; the next-page link works the same way.
                Intent a = new Intent(Tips_control_high_blood_pressure.this, Foods_that_prevent_heart_disease.class);
                startActivity(a);
                Tips_control_high_blood_pressure.this.finish();

            }
        });

        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(Tips_control_high_blood_pressure.this, Prevent_heartattack.class);
                startActivity(a);
                Tips_control_high_blood_pressure.this.finish();

            }
        });

        // Asks for garbage collection and empties the cache before the six drawables below are
        // loaded.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
        image6 = findViewById(R.id.image6);

        // onDestroy resets each of these to resource 0.
        image1.setImageResource(R.drawable.b1);
        image2.setImageResource(R.drawable.b2);
        image3.setImageResource(R.drawable.b3);
        image4.setImageResource(R.drawable.b4);
        image5.setImageResource(R.drawable.b5);
        image6.setImageResource(R.drawable.b6);

        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores consult type 1 in "orderConsultPref" before opening the contact page.
                // apply updates the in-memory preferences at once, so the value is already there
                // when the new page starts.
                SharedPreferences settings = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("orderConsultNo", 1);
                editor.apply();

                Intent goto_contact_dietician = new Intent(Tips_control_high_blood_pressure.this, Contact_Dietician_page.class);
                startActivity(goto_contact_dietician);

            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Same as the first button, but with consult type 2.
                editor.putInt("orderConsultNo", 2);
                editor.apply();

                Intent goto_contact_dietician = new Intent(Tips_control_high_blood_pressure.this, Contact_Dietician_page.class);
                startActivity(goto_contact_dietician);

            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Uses consult type 1, the same as the first button.
                editor.putInt("orderConsultNo", 1);
                editor.apply();

                Intent goto_contact_dietician = new Intent(Tips_control_high_blood_pressure.this, Contact_Dietician_page.class);
                startActivity(goto_contact_dietician);

            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens ProFeatures without checking check1.
                Intent file = new Intent(Tips_control_high_blood_pressure.this, ProFeatures.class);
                startActivity(file);

            }
        });

        linearads1 = findViewById(R.id.linearads1);
        // Both ad containers start hidden. Only AdMethod.ShowAds, called below when ads are on, is
        // handed linearads3.
        linearads1.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        // With "stop_add" false, no ad loads, mInterstitialAd stays null, and a back press simply
        // finishes.
        if (check) {
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout, linearads3);
            loadAd();

        }

    }

    /**
     * Every button in this dialog finishes the activity. The star row and the "awesome" button
     * either start the in-app review or save rate 4 and open the store page. "Reason" saves 4, and
     * "later" saves 0.
     */
    public void rateus() {
        try {

            // show() comes before setContentView because an AlertDialog installs its own layout
            // when it is first shown, which would replace content set earlier.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.rateus);
            // The dialog cannot be cancelled, so it only closes through one of its buttons.
            dialog.setCancelable(false);
            Button bdone = dialog.findViewById(R.id.bawesome);
            Button breason = dialog.findViewById(R.id.breason);
            Button blater = dialog.findViewById(R.id.blater);

            final LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);
            StarLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rate1 == 0 means the in-app review has not yet succeeded, so that flow is
                    // tried first. In that case showRateApp does the finishing.
                    if (rate1 == 0) {
                        showRateApp();
                        dialog.dismiss();

                    } else {

                        dialog.dismiss();
                        finish();
                        // Saving 4 under "key" means rate no longer equals 3 on the next launch,
                        // so the dialog does not appear again.
                        rate = 4;
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("key", rate);
                        editor.apply();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
                        startActivity(intent);


                    }
                }
            });

            bdone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Same choice as the star row: the in-app review while rate1 is 0, otherwise
                    // the store page.
                    if (rate1 == 0) {
                        showRateApp();
                        dialog.dismiss();

                    } else {

                        dialog.dismiss();
                        finish();
                        rate = 4;
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("key", rate);
                        editor.apply();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
                        startActivity(intent);

                    }
                }
            });

            breason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    // Saves the same 4 as the rate buttons but opens no page.
                    rate = 4;
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                }
            });

            blater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // 0 also differs from 3, so on later launches back presses take the
                    // interstitial path.
                    rate = 0;
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();
                    dialog.dismiss();

                }
            });

        } catch (Exception e) {
            // If any step fails, the exception is printed and the activity stays open.
            e.printStackTrace();
        }

    }

    /**
     * Runs Play's two-step in-app review: requestReviewFlow, then launchReviewFlow, each finishing
     * in an async listener.
     */
    public void showRateApp() {

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    if (task2.isSuccessful()) {
                        // 3 is saved under "key1" on success. Any nonzero rate1 sends later
                        // rate-dialog clicks to the store page instead.
                        rate1 = 3;
                    } else {
                        rate1 = 0;

                    }
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();
                    // Finishes whether or not the launch succeeded.
                    finish();
                });
            } else {
                // The review flow could not be requested.
                rate1 = 0;

            }
        });


    }


    /**
     * super.onBackPressed is never called. The screen closes only through the finish calls in the
     * dialog, the ad callbacks or showInterstitial.
     */
    @Override
    public void onBackPressed() {

        if (rate == 3) {
            rateus();
        } else {

            showInterstitial();
        }
        // Runs at once, while the dialog or ad may still be open.
        clearCache();

    }

    public void clearCache() {
        memoryCache.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setupBillingClient() {
        // enablePendingPurchases is required by this builder. Passing this as the listener routes
        // purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * OK applies the change chosen by k, restarts the screen and consumes purchases. USER_CANCELED
     * only logs. ITEM_ALREADY_OWNED applies the same change without restarting or consuming. Other
     * codes do nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            if (k == 2) {
                // Writes only while the flag is still true, so a repeat purchase leaves the stored
                // value alone.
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
                // Saves the current orderId and a fixed message under "rowan", then reads them
                // back into the fields. The fallback is " " here, unlike the empty default used in
                // onCreate.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");

            } else if (k == 4) {
                // Blanks both diet chart keys and reloads the now-empty values into the fields.
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }
            // Restarting with the same intent reruns onCreate, so changed flags take effect. For
            // example, with "stop_add" false no ads load.
            finish();
            startActivity(getIntent());
            // The purchases list may be null even on OK, hence the check before the loop.
            if (purchases != null) {
                for (Purchase purchase : purchases) {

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
     * Consumes only PURCHASED items and skips pending ones. Consuming lets the same in-app product
     * be bought again. On a successful consume, the k-based writes run again; they set the same
     * values as onPurchasesUpdated.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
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

            // Async: the listener fires after onPurchasesUpdated has already finished this
            // instance, and it only writes preferences and fields.
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Requests details for four in-app ids. On success, btn and btn3 launch the flow for list
     * entry 1 and btn1 for entry 0, replacing their contact-page listeners.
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
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // On failure or a null list, the buttons keep the listeners from onCreate.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // If fewer than two details come back, get(1) throws. The
                                    // exception is caught and printed, so the click does nothing.
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(Tips_control_high_blood_pressure.this, flowParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(1))
                                                .build();
                                        mBillingClient.launchBillingFlow(Tips_control_high_blood_pressure.this, flowParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        mBillingClient.launchBillingFlow(Tips_control_high_blood_pressure.this, flowParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resource 0 clears each ImageView's drawable so the six images are no longer held by the
        // views.
        image1.setImageResource(0);
        image2.setImageResource(0);
        image3.setImageResource(0);
        image4.setImageResource(0);
        image5.setImageResource(0);
        image6.setImageResource(0);
    }

    /**
     * When an ad is loaded, its dismiss or fail callback does the finishing; otherwise the screen
     * closes at once.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise close the screen.
        if (this.mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {

            finish();

        }
    }


    /**
     * Loads an interstitial with the ad unit id from resources. No load-failure callback is
     * overridden, so a failed load leaves mInterstitialAd null and showInterstitial just finishes.
     */
    private void loadAd() {
        // Create the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load with request.
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen),
                adRequest, new InterstitialAdLoadCallback() {


                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Clearing the reference after closing keeps the same ad from
                                // being shown twice.
                                finish();
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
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
