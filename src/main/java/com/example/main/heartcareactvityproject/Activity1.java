/*
 * Runs a screen that offers dietitian consultation, diet chart and pro-feature options, a
 * rate-the-app prompt, an interstitial ad on exit and Google Play in-app purchases. onCreate reads
 * flags from several SharedPreferences files, wires the buttons and, unless ads were turned off,
 * shows a native ad and preloads an interstitial. Pressing back either opens the rating dialog or
 * shows the interstitial, and each of these paths ends in finish(). Billing results reach
 * onPurchasesUpdated and handlePurchase, which use the field k to decide which stored preference a
 * purchase changes.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
 * Implements PurchasesUpdatedListener because setupBillingClient registers this activity as the
 * billing client's listener, so purchase results arrive in onPurchasesUpdated.
 */
public class Activity1 extends Activity implements PurchasesUpdatedListener {


    TextView Next_Activity;
    ImageView img1,img2,img3,promo;
    /**
     * rate mirrors "key" in "My Pref": a value of 3 makes back open the rating dialog, and the
     * dialog stores 4 or 0. rate1 mirrors "key1": 0 sends the star buttons to the in-app review,
     * and showRateApp stores 3 once a review flow completes.
     */
    int rate,rate1;
    SharedPreferences sharedPreferences,pref,pref1;
    Button btn,btn1,btn3,btn4;
    int flag;
    BillingClient mBillingClient;
    String appname,Info,orderId;
    /**
     * check mirrors "stop_add" in "payment" and check1 mirrors "pro" in "unlock". Both default to
     * true, and the purchase paths only ever write false to them.
     */
    Boolean check,check1;
    SharedPreferences sp,sp1,sp2;
    /**
     * Opened in a browser from the rating dialog once rate1 is no longer 0.
     */
    String applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";

    /**
     * Stays null until loadAd's callback succeeds, and is reset to null after the ad is dismissed
     * or fails to show. While it is null, showInterstitial just finishes.
     */
    InterstitialAd mInterstitialAd;
    MemoryCache memoryCache = new MemoryCache();

    FrameLayout frameLayout;
    LinearLayout linearads1,linearads3;
    private AdView mAdView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_1);

        // The billing connection starts before any views are wired, so it can be ready by the time
        // the user taps a purchase button.
        setupBillingClient();

        promo = findViewById(R.id.promo);

        ImageView img = findViewById(R.id.imgback);
        img.setOnClickListener(v -> onBackPressed());

        appname = getResources().getString(R.string.app_name);

        sp = getSharedPreferences("jdoe",MODE_PRIVATE);
        orderId = sp.getString("dietitian","");
        Info = sp.getString("info","");

        // sp2 opens the same "jdoe" file as sp. These reads replace the values just read, so after
        // onCreate orderId and Info hold the "diet.chart" and "info1" entries, or empty strings if
        // those are absent.
        sp2 = getSharedPreferences("jdoe",MODE_PRIVATE);
        orderId = sp2.getString("diet.chart","");
        Info = sp2.getString("info1","");

        pref = getSharedPreferences("My Pref",MODE_PRIVATE);
        rate = pref.getInt("key",0);
        rate1=pref.getInt("key1",0);

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads",1);

        pref1 = getSharedPreferences("payment",MODE_PRIVATE);
        // When "stop_add" has never been written this defaults to true, so ads show until a
        // purchase path stores false.
        check=pref1.getBoolean("stop_add",true);

        sp1 = getSharedPreferences("unlock",MODE_PRIVATE);
        check1=sp1.getBoolean("pro",true);


        promo.setOnClickListener(v ->
        {
            Intent i = new Intent(Activity1.this,Aboutus.class);
            startActivity(i);

        });
        Next_Activity = findViewById(R.id.Next_Activity);
        // Finishing after starting Activity2 removes this screen from the back stack, so back from
        // Activity2 does not return here.
        Next_Activity.setOnClickListener(v -> {
            Intent i = new Intent(Activity1.this,Activity2.class);
            startActivity(i);
            finish();
        });

        // Requests a garbage collection and then empties memoryCache. The same clear also runs on
        // every back press.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        img1 = findViewById(R.id.img1);
        img2=findViewById(R.id.img2);
        img3=findViewById(R.id.img3);

        // Only img2 is set from code; img1 and img3 keep whatever their layout assigns.
        img2.setImageResource(R.drawable.imgw2);

        btn=findViewById(R.id.btn);
        btn1=findViewById(R.id.btn1);
        btn3=findViewById(R.id.btn3);
        btn4=findViewById(R.id.btn4);

        // btn and btn3 both record consult option 1 in "orderConsultPref" before opening
        // Contact_Dietician_page, and btn1 records 2. loadAllSKUs, when its query succeeds,
        // replaces these three listeners with billing flows.
        btn.setOnClickListener(view -> {
            SharedPreferences.Editor editor= getSharedPreferences("orderConsultPref",MODE_PRIVATE).edit();
            editor.putInt("orderConsultNo",1);
            editor.apply();
            Intent in= new Intent(Activity1.this, Contact_Dietician_page.class);
            startActivity(in);
        });

        btn1.setOnClickListener(view -> {
            SharedPreferences.Editor editor= getSharedPreferences("orderConsultPref",MODE_PRIVATE).edit();
            editor.putInt("orderConsultNo",2);
            editor.apply();
            Intent in= new Intent(Activity1.this, Contact_Dietician_page.class);
            startActivity(in);
        });

        btn3.setOnClickListener(view -> {
            SharedPreferences.Editor editor= getSharedPreferences("orderConsultPref",MODE_PRIVATE).edit();
            editor.putInt("orderConsultNo",1);
            editor.apply();
            Intent in= new Intent(Activity1.this, Contact_Dietician_page.class);
            startActivity(in);
        });

        btn4.setOnClickListener(view -> {
            Intent in = new Intent(Activity1.this,ProFeatures.class);
            startActivity(in);
        });

        linearads1=findViewById(R.id.linearads1);
        linearads3=findViewById(R.id.linearads3);
        // Both ad containers start hidden. When ads are allowed, linearads3 is passed to
        // AdMethod.ShowAds together with the placeholder frame.
        linearads1.setVisibility(View.GONE);
        linearads3.setVisibility(View.GONE);

        // Ads are set up only here in onCreate, so a change to check picked up later in onStart
        // takes effect only after the activity is recreated.
        if(check) {
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this, frameLayout,linearads3);

            loadAd();

        }

    }

    /**
     * Shows a non-cancelable custom rating dialog, and every button dismisses it. The star row and
     * "awesome" start the in-app review while rate1 is 0; otherwise they store key=4, finish and
     * open applink. "Reason" stores 4 and "later" stores 0, and both finish. A missing view id
     * would make findViewById return null and throw on setOnClickListener; that exception is
     * caught and printed.
     */
    public void rateus()
    {

        try {


            AlertDialog dialog = new AlertDialog.Builder(Activity1.this).create();

            dialog.show();
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);

            Button bawesome = dialog.findViewById(R.id.bawesome);

            Button breason = dialog.findViewById(R.id.breason);
            Button blater = dialog.findViewById(R.id.blater);
            LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);


            // The star row and bawesome run identical logic, so a change to one should be copied
            // to the other.
            StarLinear.setOnClickListener(view -> {
                if(rate1==0){
                    showRateApp();
                    dialog.dismiss();
                }

                else{
                    dialog.dismiss();
                    finish();
                    // After 4 is stored, rate is no longer 3, so the next back press skips this
                    // dialog and goes to showInterstitial.
                    rate=4;
                    pref =   getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key",rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    Intent launchbrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchbrowser);
                }
            });
            bawesome.setOnClickListener(view -> {
                if(rate1==0){
                    showRateApp();
                    dialog.dismiss();

                }

                else{
                    dialog.dismiss();
                    finish();
                    rate=4;
                    pref =   getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key",rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    Intent launchbrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchbrowser);
                }
            });



            breason.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
                rate=4;
                pref =   getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key",rate);
                editor.apply();
            });

            blater.setOnClickListener(view -> {
                finish();
                // Storing 0 also makes rate differ from 3, so this dialog will not be offered
                // again until "key" is set back to 3.
                rate=0;
                pref =   getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key",rate);
                editor.apply();
                dialog.dismiss();

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Requests a ReviewInfo and, if that succeeds, launches the review flow. When the flow
     * completes, it stores key1=3 on success or 0 otherwise and then finishes. For example, after
     * key1=3 is stored, the next star tap in rateus takes the browser branch instead. If the first
     * request fails, rate1 is set to 0 only in memory and the activity is not finished.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(Activity1.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity1.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {

                        rate1=3;

                        pref =   getSharedPreferences("My Pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("key1",rate1);
                        editor.apply();

                    } else {

                        rate1=0;
                        pref =   getSharedPreferences("My Pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("key1",rate1);
                        editor.apply();
                    }
                    finish();
                });

            } else {
                rate1=0;
            }
        });




    }

    /**
     * super.onBackPressed() is not called; the screen closes only through the finish() calls in
     * rateus, showRateApp, showInterstitial or the ad callbacks. With rate==3 the dialog opens;
     * any other value, such as the default 0, goes to the interstitial.
     */
    @Override
    public void onBackPressed() {
        if(rate==3){
            rateus();
        }
        else {
            showInterstitial();
        }
        // Runs even when the activity stays open, for example while the dialog or the ad is still
        // showing.
        clearCache();

    }

    public void clearCache() {
        memoryCache.clear();
    }

    /**
     * Rereads both purchase flags each time the screen becomes visible, so onPurchasesUpdated and
     * handlePurchase test current values after a purchase made elsewhere.
     */
    @Override
    protected void onStart() {
        super.onStart();
        pref1 = getSharedPreferences("payment",MODE_PRIVATE);
        check=pref1.getBoolean("stop_add",true);

        sp1 = getSharedPreferences("unlock",MODE_PRIVATE);
        check1=sp1.getBoolean("pro",true);

    }

    /**
     * enablePendingPurchases is required by the billing library before build(), and
     * setListener(this) routes purchase updates to onPurchasesUpdated. The connection callbacks
     * take no action.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build(); // THIS WILL CREATE BILLING CLIENT OBJECT
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Nothing to do once the connection is set up
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * k selects which product a billing result applies to: 1 writes "pro"=false, 2 writes
     * "stop_add"=false, 3 stores the dietitian order text and 4 clears the diet chart entries. Any
     * other value, including the initial 0, changes no preference.
     */
    int k=0;

    /**
     * On OK, the change selected by k is applied, the activity is restarted so onCreate reads the
     * new preferences, and then each purchase is consumed. ITEM_ALREADY_OWNED applies the same
     * change without restarting or consuming. USER_CANCELED only logs.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // YOU CAN GET THE PAYMENT INFORMATION IN LIST AND PASS IT TO YOUR CUSTOM FUNCTION
            if(k==2){
                // Writes only while the flag is still true, so a repeated result does not rewrite
                // the same false value.
                if(check){

                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            }
            else if(k==1){
                if(check1){

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            }
            else if(k==3){

                SharedPreferences.Editor editor = sp.edit();
                // Saves the current orderId together with the instruction text, then reads both
                // back into the fields, with " " as the fallback.
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team." +
                        "Please press following Button to send us your order number :-");
                editor.apply();

                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");

            }
            else if(k==4){

                SharedPreferences.Editor editor = sp2.edit();
                // k=4 stores empty strings, so orderId and Info end up empty.
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();

                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");

            }
            // finish() followed by startActivity(getIntent()) recreates the screen, and onCreate
            // then rereads every flag.
            finish();
            startActivity(getIntent());
            // The list can be null even with OK, hence the check. Each purchase is passed on for
            // consumption.
            if (list != null) {

                for (Purchase purchase : list) {
                    handlePurchase(purchase);

                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a","a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if(k==2){
                if(check){

                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            }
            else if(k==1){
                if(check1){

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            }
            else if(k==3){

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team." +
                        "Please press following Button to send us your order number :-");
                editor.apply();

                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");

            }
            else if(k==4){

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
     * Consumes only purchases in the PURCHASED state, so pending ones are skipped; consuming lets
     * the same product be bought again. After a successful consume, the listener repeats the
     * k-based preference change that onPurchasesUpdated makes.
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
                        editor.putString("info", "you need to email this order number to our support team." +
                                "Please press following Button to send us your order number :-");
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
     * Queries details for four in-app product ids. On OK with a non-null list, it rebinds btn,
     * btn1 and btn3 to launch billing flows instead of opening the consult page; btn4 is left
     * unchanged.
     */
    public void loadAllSKUs() {
        List<String> skuList= new ArrayList<>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");
        skuList.add("stop.ads");
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {

                        // btn and btn3 buy the second entry of skuDetailsList and btn1 buys the
                        // first, in whatever order the query returned them. If the list has fewer
                        // than two entries, get(1) throws, and the catch only prints the error.
                        btn.setOnClickListener(view -> {
                            try {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(1))
                                    .build();
                            mBillingClient.launchBillingFlow(Activity1.this, flowParams);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        btn3.setOnClickListener(view -> {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();
                                mBillingClient.launchBillingFlow(Activity1.this, flowParams);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        btn1.setOnClickListener(view -> {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                mBillingClient.launchBillingFlow(Activity1.this, flowParams);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        });



                    }
                }
        );
    }



    /**
     * When an ad is loaded, finishing is left to its FullScreenContentCallback; otherwise the
     * activity closes at once.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Activity1.this);
        }
        else
        {
            finish();
        }
    }

    /**
     * Loads an interstitial using the unit id from resources. Only onAdLoaded is overridden, so a
     * failed load leaves mInterstitialAd null and back then finishes directly. The attached
     * callback finishes the activity when the ad is dismissed or fails to show.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finish();

                                // The reference is cleared after dismissal so a later
                                // showInterstitial finishes instead of reusing an ad that has
                                // already been shown.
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

    /**
     * Setting resource 0 drops the drawables held by the three image views when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        img1.setImageResource(0);
        img2.setImageResource(0);
        img3.setImageResource(0);

    }


}
