/*
 * Shows one page of heart-care diet content with next and back navigation, banner and interstitial
 * ads, a rating prompt, and Google Play in-app purchases. SharedPreferences hold the state these
 * parts share: "payment" and "unlock" flags gate ads and pro features, "My Pref" keeps rating
 * progress, and "morgan" keeps order text. onCreate reads these values, starts the billing
 * connection, wires the buttons and loads ads only while the ad flag is true. Back presses go to
 * the rating dialog or the interstitial, and those callbacks are what finish the activity.
 * Purchase results arrive through onPurchasesUpdated and handlePurchase, which use the field k to
 * choose which stored flag or text to change.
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
 * Implements PurchasesUpdatedListener so the billing client built in setupBillingClient reports
 * purchase results to onPurchasesUpdated on this instance.
 */
public class Activity6 extends Activity implements PurchasesUpdatedListener {

    TextView Next_Activity, back_Activity;
    ImageView promo;
    // ------- AddMob ----------
    ImageView img1, img2, img3;
    private com.google.android.gms.ads.AdView mAdView1, mAdView2;
    FrameLayout frameLayout;
    LinearLayout linearads1, linearads2, linearads3;
    // ------- RateUs ----------
    String appname, applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    /**
     * rate comes from "My Pref" key "key" and decides in onBackPressed whether the rating dialog
     * appears (only at 3); rate1 comes from "key1" and records whether the in-app review flow
     * completed (3) or not (0).
     */
    int rate, rate1;
    SharedPreferences pref;

    /**
     * Emptied in onCreate and on each back press through clearCache.
     */
    MemoryCache memoryCache = new MemoryCache();

    /**
     * Null until loadAd's callback stores a loaded ad, and reset to null after the ad is dismissed
     * or fails to show, so showInterstitial then falls back to finishing directly.
     */
    InterstitialAd mInterstitialAd;
    int flag;
    SharedPreferences sharedPreferences;

    Button btn, btn1, btn3, btn4;
    BillingClient mBillingClient;
    /**
     * check mirrors "stop_add" in "payment" and check1 mirrors "pro" in "unlock"; both default to
     * true when nothing is stored, and a true check means ads are shown.
     */
    Boolean check, check1;
    SharedPreferences pref1, sp1, sp, sp2;
    /**
     * Order number and message text kept in the "morgan" preferences and rewritten by the purchase
     * callbacks.
     */
    String orderId, Info;

    /**
     * Selects which product the purchase callbacks act on: 1 clears the pro flag, 2 clears the ad
     * flag, 3 stores the dietitian order text, 4 blanks the diet chart entries; the start value 0
     * matches none of these branches.
     */
    int k = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_6);

        // Started before the views are wired, so the client connects while the rest of onCreate
        // runs; the connection result is not awaited.
        setupBillingClient();

        promo = findViewById(R.id.promo);

        appname = getResources().getString(R.string.app_name);

        // Reads the ad flag; the same read repeats on pref1 below, and pref is then pointed at "My
        // Pref" for the rating values.
        pref = getSharedPreferences("payment",0);
        check=pref.getBoolean("stop_add",true);

        sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);


        pref1 = getSharedPreferences("payment", 0);
        check = pref1.getBoolean("stop_add", true);

        sp1 = getSharedPreferences("unlock", 0);
        check1 = sp1.getBoolean("pro", true);



        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);
        rate1 = pref.getInt("key1", 0);

        sp = getSharedPreferences("morgan", 0);
        orderId=sp.getString("dietitian", "");
        Info=sp.getString("info","");

        // sp and sp2 open the same "morgan" file, so this second pair of reads replaces the
        // orderId and Info just loaded with the "diet.chart" and "info1" values.
        sp2=getSharedPreferences("morgan",0);
        orderId=sp2.getString("diet.chart","");
        Info=sp2.getString("info1","");

        promo.setOnClickListener(v -> startActivity(new Intent(Activity6.this, Aboutus.class)));

        back_Activity = findViewById(R.id.back_Activity);
        // Opens the previous page and finishes this one, so this activity is not left on the back
        // stack.
        back_Activity.setOnClickListener(v -> {
            startActivity(new Intent(Activity6.this, Activity5.class));
            finish();
        });

        ImageView imgBack =findViewById(R.id.imgback);
        // Routes the back image through onBackPressed so it gets the same rating or interstitial
        // handling as the system back key.
        imgBack.setOnClickListener(v -> onBackPressed());

        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(v -> {
            startActivity(new Intent(Activity6.this, Foods_that_prevent_heart_disease.class));
            finish();
        });

        // Both calls only request garbage collection and the runtime may ignore them; clearCache
        // then clears the activity's memoryCache.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        img1=findViewById(R.id.img1);
        img2=findViewById(R.id.img2);
        img3=findViewById(R.id.img3);
        img1.setImageResource(R.drawable.imgr1);
        img2.setImageResource(R.drawable.imgr2);
        img3.setImageResource(R.drawable.imgr3);
        btn=findViewById(R.id.btn);
        btn1=findViewById(R.id.btn1);
        btn3=findViewById(R.id.btn3);
        btn4=findViewById(R.id.btn4);

        // The consult buttons record which consultation was picked under "orderConsultNo" (1 for
        // btn and btn3, 2 for btn1) before opening the consultation form; apply writes to disk
        // asynchronously, but later reads in this process see the new value at once. loadAllSKUs
        // replaces these listeners if its query succeeds.
        btn.setOnClickListener(v -> {
            SharedPreferences.Editor sp2 = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            sp2.putInt("orderConsultNo", 1);
            sp2.apply();
            startActivity(new Intent(Activity6.this, Contact_Dietician_page.class));
        });
        btn1.setOnClickListener(v -> {
            SharedPreferences.Editor sp2 = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            sp2.putInt("orderConsultNo", 2);
            sp2.apply();
            startActivity(new Intent(Activity6.this, Contact_Dietician_page.class));
        });

        btn3.setOnClickListener(v -> {
            SharedPreferences.Editor sp2 = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            sp2.putInt("orderConsultNo", 1);
            sp2.apply();
            startActivity(new Intent(Activity6.this, Contact_Dietician_page.class));
        });

        btn4.setOnClickListener(v -> startActivity(new Intent(Activity6.this,ProFeatures.class)));

        linearads1 = findViewById(R.id.linearads1);
        // Both containers start hidden; linearads3 is handed to AdMethod.ShowAds when ads are
        // enabled.
        linearads1.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        // Ads are set up only while "stop_add" is still true; once a purchase writes false there,
        // this block is skipped on the next creation.
        if (check == true) {
            frameLayout =  findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(Activity6.this, frameLayout, linearads3);

            loadAd();
        }
    }

    /**
     * Shows the custom rating dialog; it cannot be cancelled, so one of its buttons or the star
     * row must close it. Any exception while building it is caught and printed, and the activity
     * stays open.
     */
    public void rateus(){
        try{
            AlertDialog alertDialog2 = new AlertDialog.Builder(Activity6.this).create();
            alertDialog2.show();
            alertDialog2.setContentView(R.layout.rateus);
            alertDialog2.setCancelable(false);
            Button b_awesome = (Button) alertDialog2.findViewById(R.id.bawesome);
            Button b_reason = (Button) alertDialog2.findViewById(R.id.breason);
            Button b_later = (Button) alertDialog2.findViewById(R.id.blater);
            LinearLayout starLinear = alertDialog2.findViewById(R.id.StarLinear);

            // The star row and the first button act alike: when rate1 is 0 the in-app review flow
            // runs and finishes the activity later; otherwise the activity finishes, rate 4 is
            // stored under "key" and the store page opens. Because 4 is not 3, later back presses
            // skip this dialog.
            starLinear.setOnClickListener(arg0 -> {
                if(rate1==0){
                    showRateApp();
                    alertDialog2.dismiss();
                }else {
                    alertDialog2.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putInt("key", rate);
                    editor2.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            b_awesome.setOnClickListener(arg0 -> {
                if(rate1==0){
                    showRateApp();
                    alertDialog2.dismiss();
                }else {
                    alertDialog2.dismiss();
                    finish();
                    rate = 4;
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putInt("key", rate);
                    editor2.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            // Also stores 4, ending future prompts, but opens no page.
            b_reason.setOnClickListener(arg0 -> {
                alertDialog2.dismiss();
                finish();
                rate = 4;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = pref.edit();
                editor2.putInt("key", rate);
                editor2.apply();
            });
            // Stores 0 instead; that is not 3 either, so onBackPressed shows the interstitial
            // rather than this dialog until "key" holds 3 again.
            b_later.setOnClickListener(arg0 -> {
                finish();
                rate = 0;
                pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = pref.edit();
                editor2.putInt("key", rate);
                editor2.apply();
                alertDialog2.dismiss();
            });
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Runs in two asynchronous stages, requestReviewFlow and then launchReviewFlow with its
     * result; the activity finishes only after the second stage completes, so a failed request
     * leaves it open.
     */
    public void showRateApp(){

        ReviewManager manager = ReviewManagerFactory.create(Activity6.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity6.this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    if(task2.isSuccessful())
                        rate1 = 3;
                    else rate1 = 0;

                    // Storing rate1 under "key1" means that after a completed flow (3), later
                    // dialog taps open the store page instead of running the review flow again.
                    pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor22 = pref.edit();
                    editor22.putInt("key1", rate1);
                    editor22.apply();

                    finish();
                });
            } else {
                // There was some problem, continue regardless of the result.
                rate1 = 0;
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The rating dialog appears only when the stored rate is exactly 3; any other value goes
        // to the interstitial path. super.onBackPressed is not called, so finishing is left to
        // those paths.
        if(rate==3) {
            rateus();
        }else {
            showInterstitial();
        }
        // Runs right after the dialog or ad is started, not after it closes.
        clearCache();

    }

    public void clearCache() {
        memoryCache.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-read on every start so a purchase recorded while the activity was stopped changes the
        // checks the purchase handlers use.
        pref1 = getSharedPreferences("payment", 0);
        check = pref1.getBoolean("stop_add", true);

        sp1 = getSharedPreferences("unlock", 0);
        check1 = sp1.getBoolean("pro", true);
    }

    // Initialize the billing client
    private void setupBillingClient() {
        // Pending purchases are enabled and this activity is set as the listener for purchase
        // results.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Both callbacks are empty, so a finished setup or a disconnect changes no state here; the
        // SKU query and launchBillingFlow depend on the connection having come up.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK the flag or text chosen by k is updated, then the activity restarts itself with
        // the same intent so onCreate rereads the preferences, and each returned purchase goes to
        // handlePurchase to be consumed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (k==2){
                // The write happens only while check is still true, so a flag that is already
                // false is not written again.
                if(check) {
                    SharedPreferences.Editor editor1 = pref1.edit();
                    editor1.putBoolean("stop_add", false);
                    editor1.apply();
                }
            }else if (k==1){
                if(check1) {
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            }else if (k == 3){
                // Stores the current orderId under "dietitian" with the instruction text, then
                // reads both back into the fields; the read-back default is a single space, not an
                // empty string.
                SharedPreferences.Editor editor2=sp.edit();
                editor2.putString("dietitian",orderId);
                editor2.putString("info","you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor2.apply();
                orderId=sp.getString("dietitian"," ");
                Info=sp.getString("info"," ");
            }else if (k==4){
                // Blanks both diet chart entries and reloads them, leaving orderId and Info empty.
                SharedPreferences.Editor editor3=sp2.edit();
                editor3.putString("diet.chart","");
                editor3.putString("info1","");
                editor3.apply();
                orderId=sp2.getString("diet.chart","");
                Info=sp2.getString("info1","");
            }

            finish();
            startActivity(getIntent());

            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase changes nothing and is only logged.
            Log.d("a", "a");
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An item already owned gets the same preference updates as a fresh purchase, but the
            // activity is not restarted and nothing is consumed.
            if (k==2){
                if(check) {
                    SharedPreferences.Editor editor1 = pref1.edit();
                    editor1.putBoolean("stop_add", false);
                    editor1.apply();
                }
            }else if (k==1){
                if(check1) {
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            }else if (k == 3){
                SharedPreferences.Editor editor2=sp.edit();
                editor2.putString("dietitian",orderId);
                editor2.putString("info","you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor2.apply();
                orderId=sp.getString("dietitian"," ");
                Info=sp.getString("info"," ");
            }else if (k==4){
                SharedPreferences.Editor editor3=sp2.edit();
                editor3.putString("diet.chart","");
                editor3.putString("info1","");
                editor3.apply();
                orderId=sp2.getString("diet.chart","");
                Info=sp2.getString("info1","");
            }
        }
    }

    /**
     * Consumes only purchases in the PURCHASED state, so pending ones are left alone; after a
     * successful consume it repeats the k-selected update already made in onPurchasesUpdated.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    if (k==2){
                        if(check) {
                            SharedPreferences.Editor editor1 = pref1.edit();
                            editor1.putBoolean("stop_add", false);
                            editor1.apply();
                        }
                    }else if (k==1){
                        if(check1) {
                            SharedPreferences.Editor editor = sp1.edit();
                            editor.putBoolean("pro", false);
                            editor.apply();
                        }
                    }else if (k == 3){
                        SharedPreferences.Editor editor2=sp.edit();
                        editor2.putString("dietitian",orderId);
                        editor2.putString("info","you need to email this order number to our support team.Please press following Button to send us your order number :-");
                        editor2.apply();
                        orderId=sp.getString("dietitian"," ");
                        Info=sp.getString("info"," ");
                    }else if (k==4){
                        SharedPreferences.Editor editor3=sp2.edit();
                        editor3.putString("diet.chart","");
                        editor3.putString("info1","");
                        editor3.apply();
                        orderId=sp2.getString("diet.chart","");
                        Info=sp2.getString("info1","");
                    }

                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    // All SKUs list
    public void loadAllSKUs() {
        // Requests details for four in-app products in one query; the buttons below index into
        // skuDetailsList, whose order is whatever the service returns.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");
        skuList.add("stop.ads");
        skuList.add("unlock.pro");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);


        // Buttons start the purchase flow once the SKU details are known
        mBillingClient.querySkuDetailsAsync(params.build(),(billingResult, skuDetailsList) -> {
                // Response code 0 is BillingResponseCode.OK. Only then are the consult buttons
                // rebound: btn and btn3 launch billing for the item at index 1 and btn1 for index
                // 0, replacing the listeners set in onCreate. If fewer items came back, get throws
                // inside the try, the error is printed, and the tap does nothing.
                if (billingResult.getResponseCode() == 0) {
                    if (skuDetailsList != null) {
                        btn.setOnClickListener(v -> {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();
                                mBillingClient.launchBillingFlow(this,
                                        flowParams);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        btn3.setOnClickListener(v -> {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();
                                mBillingClient.launchBillingFlow(this,
                                        flowParams);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        btn1.setOnClickListener(v -> {
                            try {
                                BillingFlowParams flowParams2 = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                mBillingClient.launchBillingFlow(this,
                                        flowParams2);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });



                    }
                }
            });
    }

    /**
     * With no loaded ad the activity just finishes; otherwise the ad's dismiss or fail callback
     * finishes it.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Activity6.this);
        } else {
            finish();
        }
    }

    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the interstitial_full_screen string resource. Only onAdLoaded
        // is overridden, so if loading fails mInterstitialAd stays null and back presses finish
        // without an ad.
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored so showInterstitial can show it on the next back press.
                        Activity6.this.mInterstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                finish();
                                Activity6.this.mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Activity6.this.mInterstitialAd = null;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Setting resource 0 removes each drawable from its ImageView, dropping the views'
        // references to the images set in onCreate.
        img1.setImageResource(0);
        img2.setImageResource(0);
        img3.setImageResource(0);
    }

}
