/*
 * Shows a screen of four images with buttons that record a consultation choice and open the
 * dietitian contact page or the pro features page. While the "stop_add" preference is true, it
 * also shows a native ad and preloads an interstitial. onCreate starts a Play Billing connection
 * and reads ad, purchase and rating flags from several SharedPreferences files, and onStart
 * rereads the ad and pro flags. Purchase results arrive in onPurchasesUpdated, and for each bought
 * item again in the consume callback of handlePurchase; both branch on the field k to update the
 * matching preference. A back press opens the rate-us dialog when rate is 3 and otherwise shows
 * the interstitial, and the activity finishes once the ad is dismissed or when none is loaded.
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

/*
        Activity No. 8
        Complication Of Heart Group
 */

public class Activity8 extends Activity implements PurchasesUpdatedListener {

    //  Ads
    private AdView mAdView1;
    private AdView mAdView2;
    /**
     * Rating state stored under "key" in "My Pref" (0 when never stored). Only the value 3 makes
     * onBackPressed open the rate-us dialog, and the dialog buttons store 4 or 0, so after any
     * choice the dialog is not offered again.
     */
    int rate;
    /**
     * In-app review state stored under "key1". While it is 0, the dialog's star row and first
     * button try the Play in-app review; showRateApp stores 3 when that flow completes
     * successfully.
     */
    int rate1;
    FrameLayout frameLayout;
    LinearLayout linearads1,linearads3;
    /**
     * check mirrors "stop_add" in "payment" and check1 mirrors "pro" in "unlock"; both default to
     * true. The purchase handlers only write false, and only while the cached flag is still true.
     */
    Boolean check,check1;
    /**
     * Selects which preference the purchase callbacks update: 1 clears "pro", 2 clears "stop_add",
     * 3 stores the consultation order text and 4 empties the diet chart keys; any other value
     * updates nothing.
     */
    int k;
    SharedPreferences pref1,sp1;
    /**
     * orderId and Info hold the pair read last. onCreate reads the consultation keys and then the
     * diet chart keys, so after onCreate they carry the diet chart values.
     */
    String orderId;
    String Info;
    SharedPreferences sp,sp2;
    BillingClient mBillingClient;

    TextView back_Activity;
    //  rateus
    SharedPreferences pref;
    SharedPreferences sharedPreferences;
    String appname;
    int flag;
    String applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips";
    /**
     * Emptied through clearCache both at the end of onCreate's setup and on every back press.
     */
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Stays null until loadAd's load callback runs, and is set back to null after the ad is
     * dismissed or fails to show; while it is null, showInterstitial simply finishes the activity.
     */
    InterstitialAd mInterstitialAd;
    Button btn;
    Button btn1;
    Button btn3;
    Button btn4;
    ImageView promo;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_8);

        // Creates mBillingClient first, because the purchase callbacks, handlePurchase and
        // loadAllSKUs all use that field.
        setupBillingClient();

        pref = getSharedPreferences("payment", MODE_PRIVATE);

        promo = findViewById(R.id.promo);
        appname = getResources().getString(R.string.app_name);
        // pref is reassigned here, so the "payment" file opened just above is no longer held in
        // this field; pref1 opens "payment" again below.
        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate = pref.getInt("key", 0); // getting integer

        pref = getSharedPreferences("My Pref", MODE_PRIVATE);
        rate1 = pref.getInt("key1", 0); // getting integer


        sp = getSharedPreferences("jordan", MODE_PRIVATE);
        orderId = sp.getString("dietitian", "");
        Info = sp.getString("info", "");


        //  Payment
        sp2 = getSharedPreferences("jordan", MODE_PRIVATE);
        orderId = sp2.getString("diet.chart", "");
        Info = sp2.getString("info1", "");

        sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 1);
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        // With nothing stored, both flags come out true, so a fresh install shows ads; only a
        // recorded purchase turns them false.
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro",true);

        //  Promo Opens About Us
         promo.setOnClickListener(v -> {
            // The promo image opens the Aboutus screen on top of this one without finishing it.
            final Intent launchIntent = new Intent(Activity8.this, Aboutus.class);
            startActivity(launchIntent);
         });


        back_Activity = findViewById(R.id.back_Activity);
        back_Activity.setOnClickListener(view -> {
                    // Opens the Complication_of_heart screen and finishes this one, so this screen
                    // is not left beneath it on the back stack.
                    Intent newIntent = new Intent(Activity8.this, Complication_of_heart.class);
                    startActivity(newIntent);
                    finish();
                }
        );
        // Requests a garbage collection before clearing the memory cache; the runtime is free to
        // ignore the request.
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();


        // OnClickEvent Image Back button
        ImageView imgback = findViewById(R.id.imgback);
        // Routes the image back button through onBackPressed, so it gets the same
        // rate-or-interstitial handling as the system back key.
        imgback.setOnClickListener(view -> onBackPressed());
            //  Set ImageView
            img1 = findViewById(R.id.img1);
            // img1 is hidden but still gets its drawable; onDestroy later clears all four image
            // views.
            img1.setVisibility(View.GONE);
            img1.setImageResource(R.drawable.imgg1);
            //  2nd Image
            img2 = findViewById(R.id.img2);
            img2.setImageResource(R.drawable.imgg2);
            //  3rd Image
            img3 = findViewById(R.id.img3);
            img3.setImageResource(R.drawable.imgg3);
            //  4th Image
            img4 = findViewById(R.id.img4);
            img4.setImageResource(R.drawable.imgg4);


        btn = findViewById(R.id.btn);
        btn1 = findViewById(R.id.btn1);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        // btn and btn3 both store orderConsultNo 1 and btn1 stores 2, before starting
        // Contact_Dietician_page. The value is written with apply, so it is already in the
        // in-memory preferences when that page starts.
        btn.setOnClickListener(v -> {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE); //initialse sharedPreferences
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();

            Intent contact = new Intent(Activity8.this, Contact_Dietician_page.class);
            startActivity(contact);
        });

        btn1.setOnClickListener(v -> {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE); //initialse sharedPreferences
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("orderConsultNo", 2);
            editor.apply();

            Intent contact = new Intent(Activity8.this, Contact_Dietician_page.class);
            startActivity(contact);
        });

        btn3.setOnClickListener(v -> {
            SharedPreferences sharedPreferences = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE); //initialse sharedPreferences
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();

            Intent contact = new Intent(Activity8.this, Contact_Dietician_page.class);
            startActivity(contact);
        });


        // btn4 opens ProFeatures without writing any preference.
        btn4.setOnClickListener(v -> {
            Intent next = new Intent(Activity8.this,ProFeatures.class);
            startActivity(next);
        });

        linearads1 = findViewById(R.id.linearads1);
        // Both ad containers start hidden. AdMethod.ShowAds makes linearads3 visible only once a
        // native ad has loaded, and linearads1 is never shown here.
        linearads1.setVisibility(View.GONE);
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);
        // check is true until an ad-removal purchase writes false. Only then are the native ad and
        // the interstitial requested, so with ads off, showInterstitial finishes at once.
        if (check){
            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(Activity8.this,frameLayout,linearads3);
            loadAd();
        }


    }


    //  Rate Us
    public void rateus() {

        try {
            // The dialog is shown before setContentView, so the rate-us layout replaces its
            // content, and the following findViewById calls search that layout. It cannot be
            // cancelled, so it closes only through one of its four handlers.
            AlertDialog alertDialog = new AlertDialog.Builder(Activity8.this).create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.rateus);
            alertDialog.setCancelable(false);
            Button submit = alertDialog.findViewById(R.id.bawesome);
            Button gotit = alertDialog.findViewById(R.id.breason);
            Button no = alertDialog.findViewById(R.id.blater);
            LinearLayout starLinear = alertDialog.findViewById(R.id.StarLinear);
            // The star row and the first button behave the same. While rate1 is 0 they start the
            // in-app review; otherwise they store rate 4, finish this screen and open the store
            // page for the app.
            starLinear.setOnClickListener(v -> {
                if(rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();
                }else {
                    alertDialog.dismiss();
                    finish();

                    // Any value other than 3 stops onBackPressed from opening this dialog again,
                    // so the next back press goes to the interstitial.
                    rate = 4;
                    SharedPreferences.Editor editor = (pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE)).edit();
                    editor.putInt("key", rate); // Storing integer
                    editor.apply();

                    Uri uri = Uri.parse(applink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            submit.setOnClickListener(v -> {
                if(rate1 == 0) {
                    showRateApp();
                    alertDialog.dismiss();

                }else {
                    alertDialog.dismiss();
                    finish();

                    rate = 4;
                    SharedPreferences.Editor editor = (pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE)).edit();
                    editor.putInt("key", rate); // Storing integer
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            //  Give us a Reason
            gotit.setOnClickListener(v -> {
                alertDialog.dismiss();
                finish();

                rate = 4;
                SharedPreferences.Editor editor = (pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE)).edit();
                editor.putInt("key", rate); // Storing integer
                editor.apply();

            });
            //  No, Thanks
            no.setOnClickListener(v -> {
                finish();

                // Storing 0 also keeps rate away from 3, so "no" suppresses the dialog in the same
                // way as the other buttons.
                rate = 0;
                SharedPreferences.Editor editor = (pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE)).edit();
                editor.putInt("key", rate); // Storing integer
                editor.apply();
                alertDialog.dismiss();
            });

        } catch (Exception e) {
            // If any step throws, for example when a view id is missing from the layout, the stack
            // trace is printed and no dialog handlers are attached; the activity stays open.
            e.printStackTrace();

        }
    }

    public void showRateApp() {

        // Runs the two-step Play in-app review: first request a ReviewInfo, then launch the review
        // flow with it from this activity.
        final ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {


                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(Activity8.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {

                    if (task1.isSuccessful()) {
                        // A completed flow stores 3 under "key1" and a failed one stores 0; both
                        // then finish the activity. Example: rate1 starts at 0, the flow
                        // completes, "key1" becomes 3, and from then on the dialog's star row
                        // opens the store page instead.
                        rate1 = 3;
                    } else {

                        rate1 = 0;
                    }
                    SharedPreferences.Editor editor = (pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE)).edit();
                    editor.putInt("key1", rate1); // Storing integer
                    editor.apply();
                    finish();

                });


            } else {

                // A failed request only resets the in-memory value; nothing is stored and the
                // activity stays open.
                rate1 = 0;
            }
        });


    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the screen closes only through the dialog
        // handlers, showInterstitial's finish, or the interstitial callbacks. Example: rate 0 with
        // a loaded ad shows the ad and finishes on dismissal; rate 0 with no ad finishes at once.
        if (rate == 3) {
            rateus();
        }
        else {
            showInterstitial();
        }

        // clear cache
        clearCache();
    }


    // clearCache FUNCTION
    public void clearCache() {
        memoryCache.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rereads the flags so that values written after onCreate, such as by a purchase callback,
        // are used in later checks.
        pref1 = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", MODE_PRIVATE);
        check1 = sp1.getBoolean("pro",true);

    }

    private void setupBillingClient(){
        // The listener is this activity, so every purchase result is delivered to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(Activity8.this)
                .enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            // Both connection callbacks are empty: nothing waits for setup to finish, and a
            // disconnect is not followed by a reconnect.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        // On success, the preference chosen by k is updated first. The activity is then finished
        // and restarted with its own intent, so onCreate runs again and reads the new flags.
        // Finally, each returned purchase is handed to handlePurchase; a null list skips that
        // step.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            if (k == 2){
                if (check) {
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            }
            else if (k == 1){
                if(check1) {
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();
                }

            }

            else  if (k == 3){
                // Saves the current orderId under "dietitian" together with a fixed instruction
                // text, then reads both back, with a single space as the fallback.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to " +
                        "our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");

            }
            else if (k == 4) {
                // Empties both diet chart keys, so orderId and Info become empty strings.
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }

            finish();
            startActivity(getIntent());
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            }
        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            // A cancelled purchase only writes a log line; no preference changes.
            Log.d("a","a");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item gets the same preference updates as a successful purchase, but
            // without the restart and without consuming anything.
            if (k == 2){
                if (check) {
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                }
            }
            else if (k == 1){
                if(check1) {
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putBoolean("pro", false);
                    editor.apply();

                }
            }
            else  if (k == 3){
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("dietitian", orderId);
                editor.putString("info", "you need to email this order number to " +
                        "our support team.Please press following Button to send us your order number :-");
                editor.apply();
                orderId = sp.getString("dietitian", " ");
                Info = sp.getString("info", " ");

            }
            else if (k == 4) {
                SharedPreferences.Editor editor = sp2.edit();
                editor.putString("diet.chart", "");
                editor.putString("info1", "");
                editor.apply();
                orderId = sp2.getString("diet.chart", "");
                Info = sp2.getString("info1", "");
            }
        }
    }

    void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are consumed; pending ones are left as they are.
        // Consuming lets the same in-app item be bought again.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            ConsumeParams consumeParams1 = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {

                // Repeats the k-based writes after a successful consume. They store the same
                // values as onPurchasesUpdated, so running them twice leaves the same preferences.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (k == 2){
                        if (check) {
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.putBoolean("stop_add", false);
                            editor.apply();
                        }
                    }
                    else if (k == 1){
                        if(check1) {
                            SharedPreferences.Editor editor = sp1.edit();
                            editor.putBoolean("pro", false);
                            editor.apply();
                        }
                    }
                    else  if (k == 3){
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("dietitian", orderId);
                        editor.putString("info", "you need to email this order number to " +
                                "our support team.Please press following Button to send us your order number :-");
                        editor.apply();
                        orderId = sp.getString("dietitian", " ");
                        Info = sp.getString("info", " ");

                    }
                    else if (k == 4) {
                        SharedPreferences.Editor editor = sp2.edit();
                        editor.putString("diet.chart", "");
                        editor.putString("info1", "");
                        editor.apply();
                        orderId = sp2.getString("diet.chart", "");
                        Info = sp2.getString("info1", "");
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams1, listener);
        }
    }

    public void loadAllSKUs() {
        // Queries details for four in-app product ids in a single request.
        List<String> skuList = new ArrayList<>();

        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");
        skuList.add("stop.ads");
        skuList.add("unlock.pro");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Code 0 is BillingResponseCode.OK.
                    if (billingResult.getResponseCode() == 0) {


                        if (skuDetailsList != null) {
                            // Replaces the contact-page listeners set in onCreate on btn, btn3 and
                            // btn1 with billing launches. Positions 1 and 0 select from the
                            // details list in the order it is returned; if the list is shorter,
                            // get throws, the catch prints the trace, and the tap starts nothing.
                            btn.setOnClickListener(v -> {
                                BillingFlowParams billingFlowParams = null;
                                try {
                                    billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setSkuDetails(skuDetailsList.get(1))
                                            .build();
                                    mBillingClient.launchBillingFlow(Activity8.this, billingFlowParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                            btn3.setOnClickListener(v -> {
                                BillingFlowParams billingFlowParams = null;
                                try {
                                    billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setSkuDetails(skuDetailsList.get(1))
                                            .build();
                                    mBillingClient.launchBillingFlow(Activity8.this, billingFlowParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                            btn1.setOnClickListener(v -> {
                                BillingFlowParams billingFlowParams = null;
                                try {
                                    billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    mBillingClient.launchBillingFlow(Activity8.this, billingFlowParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }

                    }
                }
        );
    }
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise close the activity.
        if (mInterstitialAd != null) {
            // Once shown, the ad's dismissal or show-failure callback finishes the activity.
            mInterstitialAd.show(Activity8.this);
        } else {
            finish();
        }
    }
    private void loadAd() {
        // Request a new interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource. If loading fails, no callback sets
        // mInterstitialAd, so it stays null and a back press finishes the activity directly.
        InterstitialAd.load(
                this,
                getString(R.string.interstitial_full_screen),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                 // Finishing here completes the back press that triggered the ad.
                                 finish();

                                // Set the ad reference to null so you don't show the ad a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Set the ad reference to null so you don't show the ad a second time.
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

        // Setting resource 0 removes the drawables from the image views, so they no longer hold
        // the images once the activity is destroyed.
        img1.setImageResource(0);
        img2.setImageResource(0);
        img3.setImageResource(0);
        img4.setImageResource(0);
    }
}
