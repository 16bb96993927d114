/*
 * Runs one screen in a sequence: Activity4 comes before it and Activity6 after it. The screen has
 * buttons that open a consultation form or a pro-features page, plus banner and interstitial ads,
 * a rating dialog and Google Play in-app billing. SharedPreferences flags tie these parts
 * together. In onCreate, the "stop_add" flag in "payment" decides whether ads load, and "key" in
 * "My Pref" later decides whether a back press opens the rating dialog or goes to the
 * interstitial. Purchase results reach onPurchasesUpdated, which uses k to choose which
 * preferences to write, then passes each purchase to handlePurchase, whose consume callback
 * repeats the same writes.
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

/**
 * Implements PurchasesUpdatedListener because setupBillingClient registers this activity as the
 * billing listener, so every purchase result is delivered to onPurchasesUpdated here.
 */
public class Activity5 extends Activity implements PurchasesUpdatedListener {

    TextView back_Activity,Next_Activity;
    private AdView mAdView1,mAdView2;
    LinearLayout linearads1,linearads2,linearads3;
    Button btn,btn1,btn3,btn4;
    BillingClient mBillingClient;
    /**
     * Opened with ACTION_VIEW from the rating dialog, but only once rate1 is nonzero, i.e. after
     * an in-app review flow has already completed.
     */
    String applink="https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    /**
     * Mirrors "key1" in "My Pref". showRateApp stores 3 after a successful review flow and 0 after
     * a failed one, and 0 is also the default when the key is absent.
     */
    int rate1;
    ImageView img1,promo;
    String appname;
    /**
     * pref1 is the "payment" file and sp1 the "unlock" file. sp and sp2 both open the same
     * "jordan" file, so writes through one are seen through the other.
     */
    SharedPreferences pref,pref1,sharedPreferences,sp1,sp,sp2;
    /**
     * Both default to true when the key is missing, so a fresh install has check true (ads load)
     * and check1 true (pro flag not yet cleared).
     */
    Boolean check,check1;
    /**
     * Mirrors "key" in "My Pref". onBackPressed opens the rating dialog only when this is 3, and
     * the dialog itself only ever writes 4 or 0.
     */
    int  rate;
    String Info,orderId;
    int flag;
    InterstitialAd mInterstitialAd;
    /**
     * Assigned only when check is true, so it stays null on ad-free runs.
     */
    FrameLayout frameLayout = null;
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Chooses the branch in the purchase handlers. At its starting value of 0 no branch matches,
     * so a result writes no flag, although an OK result still restarts the screen.
     */
    int k=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_5);

        // Billing starts before the views are set up. The connection completes asynchronously,
        // through the listener registered in setupBillingClient.
        setupBillingClient();

        promo=findViewById(R.id.promo);
        appname=this.getResources().getString(R.string.app_name);
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate=pref.getInt("key",0);
        rate1=pref.getInt("key1",0);
        sharedPreferences=getSharedPreferences("delay", MODE_PRIVATE);
        flag=sharedPreferences.getInt("ads",1);
        pref1 = getSharedPreferences("payment", 0);
        // Because the default is true, ads are shown until a purchase handler writes false under
        // "stop_add".
        check = pref1.getBoolean("stop_add", true);
        sp1=getSharedPreferences("unlock",0);
        check1=sp1.getBoolean("pro",true);
        sp=getSharedPreferences("jordan",0);
        orderId=sp.getString("dietitian","");
        Info=sp.getString("info","");

        // sp2 opens the same "jordan" file as sp, so these reads replace the orderId and Info
        // values read just above. After onCreate the fields hold "diet.chart" and "info1", or
        // empty strings when those keys are absent.
        sp2=getSharedPreferences("jordan",0);
        orderId=sp2.getString("diet.chart","");
        Info=sp2.getString("info1","");

        promo.setOnClickListener(view -> {
            Intent intent = new Intent(Activity5.this, Aboutus.class);
            startActivity(intent);
        });

        back_Activity=findViewById(R.id.back_Activity);
        back_Activity.setOnClickListener(v -> {
            Intent intent=new Intent(Activity5.this,Activity4.class);
            startActivity(intent);
            finish();
        });

        Next_Activity=findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(v -> {
            Intent intent=new Intent(Activity5.this,Activity6.class);
            startActivity(intent);
            finish();
        });

        ImageView imageView=findViewById(R.id.imgback);
        imageView.setOnClickListener(view -> onBackPressed());

        // Both calls only request garbage collection, and the runtime is free to ignore them.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        img1=findViewById(R.id.img1);
        img1.setImageResource(R.drawable.imgh1);

        btn=findViewById(R.id.btn);
        btn1=findViewById(R.id.btn1);
        btn3=findViewById(R.id.btn3);
        btn4=findViewById(R.id.btn4);

        // The three consult buttons differ only in the orderConsultNo they write before opening
        // the same form: btn and btn3 write 1, btn1 writes 2. apply() updates the in-memory
        // preferences at once, so the next activity in the same process reads the new number.
        btn.setOnClickListener(view -> {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("orderConsultNo",1);
            editor.apply();
            startActivity(new Intent(this, Contact_Dietician_page.class));
        });

        btn1.setOnClickListener(view -> {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("orderConsultNo",2);
            editor.apply();
            startActivity(new Intent(this, Contact_Dietician_page.class));
        });

        btn3.setOnClickListener(view -> {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("orderConsultNo",1);
            editor.apply();
            startActivity(new Intent(this, Contact_Dietician_page.class));
        });

        btn4.setOnClickListener(view -> {
            startActivity(new Intent(this, ProFeatures.class));
        });

        // Both ad containers start hidden. linearads3 is passed to AdMethod.ShowAds, while
        // linearads1 is not touched again in this class.
        linearads1=findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);

        linearads3=findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);
        // Ads are set up only in onCreate. Changing "stop_add" takes effect on this screen only
        // after a restart, which the OK purchase path forces.
        if (check) {
            frameLayout = findViewById(R.id.fl_adplaceholder);

            //Admod code
            AdMethod.ShowAds(Activity5.this, frameLayout,linearads3);

            //Load full screen Ad
            loadAd();
        }
    }

    public void rateus(){

        try{
            // The dialog is shown before its layout is installed, and the buttons are looked up
            // afterwards, because findViewById searches the content that setContentView has just
            // set.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            // Back presses and outside taps cannot close the dialog, so one of its buttons must be
            // used.
            alertDialog.setCancelable(false);

            Button awesomeBtn=alertDialog.findViewById(R.id.bawesome);
            Button reasonBtn=alertDialog.findViewById(R.id.breason);
            Button laterBtn=alertDialog.findViewById(R.id.blater);
            LinearLayout linearLayout=alertDialog.findViewById(R.id.StarLinear);




            // The star row and the awesome button act the same way. If no review has completed yet
            // (rate1 == 0), they start the in-app review; otherwise they store 4 and open the
            // store page.
            linearLayout.setOnClickListener(view -> {
                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    // finish() does not stop this lambda, so the remaining writes and the store
                    // intent still run. Storing 4 means later back presses skip the dialog,
                    // because 4 is not 3.
                    finish();
                    rate=4;

                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();

                    Uri uri=Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW,uri));
                }
            });


            awesomeBtn.setOnClickListener(view -> {
                if (rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    finish();
                    rate=4;

                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key", rate);
                    editor.apply();

                    Uri uri=Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW,uri));
                }
            });

            // Stores 4 without opening anything, so the dialog does not return on later back
            // presses.
            reasonBtn.setOnClickListener(view -> {
                alertDialog.dismiss();
                finish();
                rate=4;

                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();

            });

            // Stores 0, which is also not 3, so later back presses take the interstitial path
            // until "key" becomes 3 again.
            laterBtn.setOnClickListener(view -> {
                finish();
                rate=0;

                pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("key", rate);
                editor.apply();
                alertDialog.dismiss();
            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void showRateApp(){

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            // If the review request fails, rate1 is reset only in memory and not saved. The caller
            // has already dismissed the dialog, so the user stays on this screen.
            if (task.isSuccessful()) {

                // get ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                //Launching review flow
                Task<Void> flow = manager.launchReviewFlow(Activity5.this,reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if(task1.isSuccessful()){
                        // A successful flow only means the review UI finished; Play does not
                        // report whether a review was submitted. Storing 3 in "key1" sends later
                        // rating taps to the store link.
                        rate1=3;
                    }else{
                        rate1=0;
                    }
                    pref = getSharedPreferences("My Pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();
                    // Closes the screen only after the review flow's result has been stored.
                    finish();
                });
            }else{
                rate1=0;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never called. Example: with key = 3 the dialog opens; with
        // 0 or 4 the interstitial shows if one is loaded, otherwise the screen finishes.
        if(rate==3){
            rateus();
        }else{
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

        // Re-reads the flags each time the screen becomes visible, so the guards in the purchase
        // handlers see values written after another screen ran.
        pref1 = getSharedPreferences("payment", 0);
        check = pref1.getBoolean("stop_add", true);
        sp1=getSharedPreferences("unlock",0);
        check1=sp1.getBoolean("pro",true);
    }
    //Set up billing initialization.
    private void setupBillingClient() {
        // Passing this as the listener routes every purchase result into onPurchasesUpdated.
        // enablePendingPurchases lets the library deliver purchases that are still pending.
        mBillingClient = BillingClient.newBuilder(Activity5.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Both callbacks are empty: nothing waits for setup to finish or reacts to a dropped
        // connection.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    // This method must be present for Google Play Billing to work!
    // k selects the product: 1 = pro unlock, 2 = stop ads, 3 = dietitian consultation, 4 = diet chart
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result writes the flag for k, restarts the screen and consumes the purchases.
        if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
            if(k==2){
                // Writes only while check is still true, so an already cleared flag is not written
                // again.
                if(check){
                    SharedPreferences sharedPreferences = pref1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            }else if(k==1){
                if(check1) {
                    SharedPreferences sharedPreferences = sp1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            }else if(k==3){
                SharedPreferences sharedPreferences = sp;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the current orderId under "dietitian" along with a fixed instruction
                // message, then reloads both into the fields. If a key were missing, the reload
                // default would be a single space.
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");


            }else if(k==4){
                // For k == 4, empty strings are stored under both keys and then reloaded, so
                // orderId and Info end up empty.
                SharedPreferences sharedPreferences = sp2;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }

            // Relaunches this screen with its own intent so onCreate re-reads the updated flags;
            // for example, ads stop loading once "stop_add" is false. Execution continues after
            // finish(), so the consumption loop below still runs.
            finish();
            startActivity(getIntent());

            // The purchase list may be null even on OK, and this guard skips consumption in that
            // case.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }else if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
            // A cancelled purchase is only logged. Response codes other than the three tested here
            // cause no action at all.
            Log.d("a","a");
        }else if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){

            // An already-owned item gets the same flag writes as OK, but there is no restart and
            // no consumption, because no Purchase objects are handled on this path.
            if(k==2){
                if(check){
                    SharedPreferences sharedPreferences = pref1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            }else if(k==1){
                if(check1) {
                    SharedPreferences sharedPreferences = sp1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }
            }else if(k==3){
                SharedPreferences sharedPreferences = sp;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");
            }else if(k==4){
                SharedPreferences sharedPreferences = sp2;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }

        }
    }
    //Consume a completed purchase
    void handlePurchase(Purchase purchase) {
        // Pending purchases are skipped. Only completed ones are consumed, which lets the same
        // product be bought again.
        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // When the consumption succeeds, the callback repeats the k-based writes. After an OK
            // purchase, the same values are therefore written twice.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK) {
                    // Consume purchase successfully.
                    if(k==2){
                        if(check){
                            SharedPreferences sharedPreferences = pref1;
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("stop_add", false);
                            editor.apply();
                        }
                    }else if(k==1){
                        if(check1) {
                            SharedPreferences sharedPreferences = sp1;
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("pro", false);
                            editor.apply();
                        }
                    }else if(k==3){
                        SharedPreferences sharedPreferences = sp;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("dietitian", orderId);
                        editor.putString("info", "you need to email this order number to our support team.Please press following Button to send us your order number :-");
                        editor.apply();
                        orderId = sp.getString("dietitian", " ");
                        Info = sp.getString("info", " ");
                    }else if(k==4){
                        SharedPreferences sharedPreferences = sp2;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("diet.chart", "");
                        editor.putString("info1", "");
                        editor.apply();
                        orderId = sp2.getString("diet.chart", "");
                        Info = sp2.getString("info1", "");
                    }

                }
            };
            // Runs asynchronously. The callback arrives after the restart above has already been
            // requested.
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    //Query all SKUs async and bind the purchase buttons to them
    public void loadAllSKUs() {

        // The order of this list does not decide the order of the returned details. The handlers
        // below pick entries by position, not by ID.
        List<String> skuList = new ArrayList<>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");
        skuList.add("stop.ads");
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // The listeners are replaced only on an OK result with a non-null list;
                    // otherwise the onCreate listeners that open the form stay in place. If the
                    // list has fewer than two entries, get(1) throws inside the click handler,
                    // where the exception is caught and printed.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                        btn.setOnClickListener(view -> {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();

                                mBillingClient.launchBillingFlow(Activity5.this, flowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        // Bound to the same entry as btn, matching the identical consult numbers
                        // the two buttons write in onCreate.
                        btn3.setOnClickListener(view -> {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(1))
                                        .build();

                                mBillingClient.launchBillingFlow(Activity5.this, flowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        btn1.setOnClickListener(view -> {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();

                                mBillingClient.launchBillingFlow(Activity5.this, flowParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        });
                    }
                }
        );
    }

    private void showInterstitial() {
        // Show the ad if it's ready, otherwise just close the screen.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {

            // The screen closes here when no ad is ready: check was false, loading has not
            // finished, or the ad was already shown and cleared.
            finish();

        }

    }
    private void loadAd(){

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, and only onAdLoaded is overridden. If loading fails,
        // mInterstitialAd stays null and a back press simply finishes the screen.
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                finish();
                                // Clearing the reference after dismissal means any further back
                                // press takes the finish() branch of showInterstitial.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the image resource so the view no longer holds a reference to the drawable once
        // the activity is destroyed.
        img1.setImageResource(0);

    }
}
