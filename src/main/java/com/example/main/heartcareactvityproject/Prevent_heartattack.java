/*
 * Displays a five-image article screen with links to the previous and next article, consultation
 * buttons, a pro-features button, optional ads and a rating prompt. The consultation buttons
 * record a choice under orderConsultNo before opening the dietician contact page, unless
 * loadAllSKUs has replaced them with purchase launchers. Billing results arrive in
 * onPurchasesUpdated and, after consumption, in handlePurchase; both use the value of k to pick
 * which preference to update. Ads load only while the stop_add flag is still true. A back press
 * goes either to the rating dialog or to the interstitial, whose callbacks finish the activity.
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
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class Prevent_heartattack extends Activity implements PurchasesUpdatedListener {
    Button btn,btn1,btn3,btn4;ImageView promo;
    private AdView mAdView1,mAdView2;TextView Next_Activity;TextView back_Activity;LinearLayout linearads1,linearads2,linearads3;FrameLayout frameLayout;

    SharedPreferences pref;
    SharedPreferences pref1;
    int rate;
    int rate1;
    Boolean check;
    ImageView image1,image2,image3,image4,image5;
    String appname;
    String applink="https://play.google.com/store/apps/details?id=heart.care_diet.tips";

    /**
     * Emptied by clearCache in onCreate and again on every back press.
     */
    MemoryCache memoryCache = new MemoryCache();
    /**
     * sp and sp2 are opened on the same orderdata file, so writes through either one are visible
     * to reads through the other.
     */
    SharedPreferences sp,sp1,sp2;BillingClient mBillingClient;int k=0; String orderId,Info;
    SharedPreferences sharedPreferences;
    int flag;Boolean check1;InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevent_heartattack);
        setupBillingClient();
        promo=findViewById(R.id.promo);
        // The second pair of reads below overwrites this first pair, so after onCreate orderId and
        // Info hold the diet.chart and info1 values. The purchase branch for k equal to 3 later
        // stores that orderId under dietitian.
        sp=getSharedPreferences("orderdata",MODE_PRIVATE);
        orderId=sp.getString("dietitian","");
        Info=sp.getString("info","");
        sp2=getSharedPreferences("orderdata",MODE_PRIVATE);
        orderId=sp2.getString("diet.chart","");
        Info=sp2.getString("info1","");
        appname=getResources().getString(R.string.app_name);
        pref=getSharedPreferences("My Pref",
                Context.MODE_PRIVATE);
        // rate picks the back-press path, where 3 opens the rating dialog. If rate1 is 0, the
        // dialog's star and awesome buttons start the in-app review; any other value sends them to
        // the store page. Both default to 0.
        rate=pref.getInt("key", 0);
        rate1=pref.getInt("key1", 0);
        sharedPreferences=getSharedPreferences("delay",
                Context.MODE_PRIVATE);
        flag=sharedPreferences.getInt("ads",1);
        pref1=getSharedPreferences("payment",
                Context.MODE_PRIVATE);
        // Both flags default to true and become false only through the purchase handlers, so ads
        // keep loading until a purchase branch writes stop_add as false.
        check=pref1.getBoolean("stop_add", true);
        sp1=getSharedPreferences("unlock",
                Context.MODE_PRIVATE);
        check1=sp1.getBoolean("pro",true);

        ImageView back=findViewById(R.id.imgback);
        back.setOnClickListener(view -> onBackPressed());
        promo.setOnClickListener(view -> {
            Intent abouts=new Intent(Prevent_heartattack.this,Aboutus.class);
            startActivity(abouts);


        });
        back_Activity=findViewById(R.id.back_Activity);
        back_Activity.setOnClickListener(view -> {
            Intent activity=new Intent(Prevent_heartattack.this,Tips_control_high_blood_pressure.class);
            startActivity(activity);
            finish();
        });
        Next_Activity=findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(v -> {
            Intent activity1=new Intent(Prevent_heartattack.this,Reduce_high_cholesterol.class);
            startActivity(activity1);
            finish();
        });
        // Both calls are only a request to the runtime to collect garbage; clearCache then empties
        // memoryCache before the five drawables are set.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();
        image1=findViewById(R.id.image1);
        image2=findViewById(R.id.image2);
        image3=findViewById(R.id.image3);
        image4=findViewById(R.id.image4);
        image5=findViewById(R.id.image5);
        image1.setImageResource(R.drawable.c1);
        image2.setImageResource(R.drawable.stress_img);
        image3.setImageResource(R.drawable.c3);
        image4.setImageResource(R.drawable.c4);
        image5.setImageResource(R.drawable.c5);
        btn=findViewById(R.id.btn);
        btn1=findViewById(R.id.btn1);
        btn3=findViewById(R.id.btn3);
        btn4=findViewById(R.id.btn4);
        // btn and btn3 store 1 and btn1 stores 2 under orderConsultNo before opening the contact
        // page. If loadAllSKUs gets product details, it replaces all three listeners with purchase
        // launchers.
        btn.setOnClickListener(view -> {
            SharedPreferences sharedPreferences=getSharedPreferences("orderConsultPref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed=sharedPreferences.edit();
            ed.putInt("orderConsultNo",1);
            ed.apply();
            startActivity(new Intent(Prevent_heartattack.this, Contact_Dietician_page.class));
        });
        btn1.setOnClickListener(view -> {
            SharedPreferences sharedPreferences=getSharedPreferences("orderConsultPref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed=sharedPreferences.edit();
            ed.putInt("orderConsultNo",2);
            ed.apply();startActivity(new Intent(Prevent_heartattack.this,Contact_Dietician_page.class));
        });
        btn3.setOnClickListener(view -> {
            SharedPreferences sharedPreferences=getSharedPreferences("orderConsultPref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed=sharedPreferences.edit();
            ed.putInt("orderConsultNo",1);
            ed.apply();startActivity(new Intent(Prevent_heartattack.this,Contact_Dietician_page.class));
        });
        btn4.setOnClickListener(view -> startActivity(new Intent(Prevent_heartattack.this,ProFeatures.class)));
        linearads1=findViewById(R.id.linearads1);
        // Both ad containers start hidden. When ads are enabled, linearads3 is passed to
        // AdMethod.ShowAds together with the placeholder frame.
        linearads1.setVisibility(View.GONE);
        linearads3=findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);
        // With check false no interstitial is loaded, so mInterstitialAd stays null and a back
        // press that reaches showInterstitial finishes at once.
        if(check){
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(this,frameLayout,linearads3);
            loadAd();
        }


    }
    /**
     * When rate1 is 0, the star row and the awesome button open the in-app review. Otherwise they,
     * like breason, dismiss the dialog, finish and store key 4, and the star and awesome paths
     * also open the store page. blater stores 0. Either stored value differs from 3, so after the
     * next onCreate a back press goes to the interstitial instead of this dialog. A failure while
     * building the dialog is only printed.
     */
    public void rateus(){
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // show runs before setContentView, so the dialog window exists when its content is
            // replaced by the rateus layout and its buttons are looked up.
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            // The dialog is not cancelable, so it closes only through one of its own buttons.
            alertDialog.setCancelable(false);
            final Button bawesome=alertDialog.findViewById(R.id.bawesome);
            final Button breason=alertDialog.findViewById(R.id.breason);
            final Button blater=alertDialog.findViewById(R.id.blater);
            final LinearLayout StarLinear=alertDialog.findViewById(R.id.StarLinear);
            StarLinear.setOnClickListener(view -> {
                if(rate1==0){
                    showRateApp();alertDialog.dismiss();
                }else{
                    alertDialog.dismiss();
                    finish();
                    rate=4;
                    pref=getSharedPreferences("My Pref",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed=pref.edit();
                    ed.putInt("key", rate);
                    ed.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));}
            });
            bawesome.setOnClickListener(view -> {
                if(rate1==0){
                    showRateApp();alertDialog.dismiss();
                }else{
                    alertDialog.dismiss();
                    finish();
                    rate=4;
                    pref=getSharedPreferences("My Pref",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed=pref.edit();
                    ed.putInt("key", rate);
                    ed.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));}
            });
            breason.setOnClickListener(view -> {
                alertDialog.dismiss();
                finish();
                rate=4;
                pref=getSharedPreferences("My Pref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor ed=pref.edit();
                ed.putInt("key", rate);
                ed.apply();
            });
            // Unlike the other buttons, this one stores 0 and finishes before dismissing the
            // dialog.
            blater.setOnClickListener(view -> {
                finish();
                rate=0;
                pref=getSharedPreferences("My Pref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor ed=pref.edit();
                ed.putInt("key", rate);
                ed.apply();
                alertDialog.dismiss();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The review request and the launch are both asynchronous. A completed launch stores key1 as 3
     * on success or 0 otherwise, then finishes the activity. If the request itself fails, rate1 is
     * set to 0 only in memory, nothing is stored and the activity stays open.
     */
    public void showRateApp(){
        ReviewManager manager= ReviewManagerFactory.create(Prevent_heartattack.this);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()){
                ReviewInfo info=task.getResult();
                manager.launchReviewFlow(Prevent_heartattack.this,info).addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()){
                        rate1 = 3;
                    } else{
                        rate1 = 0;
                    }
                    pref=getSharedPreferences("My Pref",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed=pref.edit();
                    ed.putInt("key1", rate1);
                    ed.apply();
                    finish();
                });
            }else{
                rate1=0;
            }
        });
    }
    /**
     * super is not called, so leaving the screen depends on rateus, showInterstitial or the ad
     * callbacks calling finish. clearCache runs right after either path starts and does not wait
     * for the dialog or the ad.
     */
    @Override
    public void onBackPressed() {
        if (rate == 3){ rateus();}else{ showInterstitial();}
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
     * The setup callback is empty, so no product query starts from here and the buttons keep the
     * listeners set in onCreate. Pending purchases must be enabled before build.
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
     * On OK, the branch for the current k updates one preference. A k of 2 sets stop_add false
     * when check is true, 1 sets pro false when check1 is true, 3 stores orderId under dietitian
     * with a fixed instruction message, and 4 clears diet.chart and info1; any other k updates
     * nothing. The activity then restarts with its own intent, and each purchase in a non-null
     * list is consumed.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

            if (k==2){
                if (check){
                    SharedPreferences.Editor ed=pref1.edit();
                    ed.putBoolean("stop_add",false);
                    ed.apply();
                }
            }else if (k==1){
                if (check1){
                    SharedPreferences.Editor ed=sp1.edit();
                    ed.putBoolean("pro",false);
                    ed.apply();
                }
            }else if (k==3){
                SharedPreferences.Editor ed=sp.edit();
                ed.putString("dietitian",orderId);
                ed.putString("info","you need to email this order number to our support team.Please press following Button to send us your order number :-");
                ed.apply();
                // Read back with a single-space default, unlike the empty default used in
                // onCreate.
                orderId=sp.getString("dietitian"," ");
                Info=sp.getString("info"," ");
            }else if (k==4){
                SharedPreferences.Editor ed=sp2.edit();
                ed.putString("diet.chart","");
                ed.putString("info1","");
                ed.apply();
                orderId=sp2.getString("diet.chart","");
                Info=sp2.getString("info1","");
            }
            // Finishing and then starting the same intent creates a new instance, whose onCreate
            // rereads the preferences just written, including the ad flag.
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
            if (k==2){
                if (check){
                    SharedPreferences.Editor ed=pref1.edit();
                    ed.putBoolean("stop_add",false);
                    ed.apply();
                }
            }else if (k==1){
                if (check1){
                    SharedPreferences.Editor ed=sp1.edit();
                    ed.putBoolean("pro",false);
                    ed.apply();
                }
            }
            else if (k==3){
                SharedPreferences.Editor ed=sp.edit();
                ed.putString("dietitian",orderId);
                ed.putString("info","you need to email this order number to our support team.Please press following Button to send us your order number :-");
                ed.apply();
                orderId=sp.getString("dietitian"," ");
                Info=sp.getString("info"," ");
            }else if (k==4){
                SharedPreferences.Editor ed=sp2.edit();
                ed.putString("diet.chart","");
                ed.putString("info1","");
                ed.apply();
                orderId=sp2.getString("diet.chart","");
                Info=sp2.getString("info1","");
            }
        }
    }

    /**
     * Skips purchases that are not in the PURCHASED state. Consuming by token makes the in-app
     * product purchasable again. When the consume reports OK, the same k-based update as in
     * onPurchasesUpdated runs again and writes the same values a second time.
     */
    void handlePurchase(Purchase purchases) {
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchases.getPurchaseToken())
                    .build();
            ConsumeResponseListener listener = (billingResult, outToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (k==2){
                        if (check){
                            SharedPreferences.Editor ed=pref1.edit();
                            ed.putBoolean("stop_add",false);
                            ed.apply();
                        }
                    }else if (k==1){
                        if (check1){
                            SharedPreferences.Editor ed=sp1.edit();
                            ed.putBoolean("pro",false);
                            ed.apply();
                        }
                    }
                    else if (k==3){
                        SharedPreferences.Editor ed=sp.edit();
                        ed.putString("dietitian",orderId);
                        ed.putString("info","you need to email this order number to our support team.Please press following Button to send us your order number :-");
                        ed.apply();
                        orderId=sp.getString("dietitian"," ");
                        Info=sp.getString("info"," ");
                    }else if (k==4){
                        SharedPreferences.Editor ed=sp2.edit();
                        ed.putString("diet.chart","");
                        ed.putString("info1","");
                        ed.apply();
                        orderId=sp2.getString("diet.chart","");
                        Info=sp2.getString("info1","");
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Queries four ids as one-time in-app products. On an OK response with a list, btn and btn3
     * launch the flow for element 1 of the returned details and btn1 for element 0, replacing the
     * consultation listeners set in onCreate. If the list is shorter than the index, get throws,
     * the catch only prints it, and the tap does nothing.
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
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {
                        // Set the onClickListener to initiate the purchase process.
                        btn.setOnClickListener(v -> {
                            try{final BillingFlowParams billingFlowParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(1))
                                            .build();
                                mBillingClient.launchBillingFlow(Prevent_heartattack.this, billingFlowParams);

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        });
                        btn3.setOnClickListener(v -> {
                            try{final BillingFlowParams billingFlowParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(1))
                                            .build();
                                mBillingClient.launchBillingFlow(Prevent_heartattack.this, billingFlowParams);

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        });

                        btn1.setOnClickListener(v -> {
                            try{final BillingFlowParams billingFlowParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                mBillingClient.launchBillingFlow(Prevent_heartattack.this, billingFlowParams);

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        });
                    }
                });
    }


    /**
     * Setting resource 0 clears each image view's drawable once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();image1.setImageResource(0);image2.setImageResource(0);image3.setImageResource(0);image4.setImageResource(0);image5.setImageResource(0);

    }

    /**
     * When an ad is loaded, finishing waits for its dismiss or show-failure callback; with no ad
     * the activity finishes immediately.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Prevent_heartattack.this);
        } else {
            finish();
        }
    }
    /**
     * The ad unit id comes from a string resource. A load failure has no handler, so the field
     * stays null and back presses finish directly.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Dismissal and show failure both clear the reference, so the same ad is
                        // never shown twice. Both also finish the activity, because onBackPressed
                        // did not.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                finish();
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
}
