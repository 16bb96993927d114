/*
 * Runs the app's home screen: it wires the menu rows and the ten pro entries to their screens,
 * loads ads, and sells two in-app products through the Play Billing library. Two flags carry the
 * purchase state. They are kept in SharedPreferences and mirrored in static fields: check
 * ("payment"/"stop_add") is true while ads are shown, and check1 ("unlock"/"pro") is true while
 * pro content is locked. Both default to true, and a completed purchase writes one of them false.
 * onCreate attaches placeholder listeners and starts the billing connection; when setup succeeds,
 * loadAllSKUs swaps in listeners for img1 and pro1–pro10 that launch a purchase, recording in k
 * which product was asked for. onPurchasesUpdated, handlePurchase and its consume callback read k
 * to pick the flag to clear, and onStart re-reads both flags so the banner and badges match the
 * stored state.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.example.main.heartcareactvityproject.contactus.Choose_Bussiness_support;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements PurchasesUpdatedListener and passes itself to the BillingClient builder, so every
 * purchase result from the flows launched here comes back to onPurchasesUpdated on this instance.
 */
public class MainActivity extends Activity implements PurchasesUpdatedListener {
    LinearLayout line0;
    /**
     * Content rows; each click handler for line1–line13 calls rate_sharedpref and ads_pref before
     * starting its screen, while line14–line17 open consult, about and share actions.
     */
    RelativeLayout line1, line2, line4, line5, line6, line7, line8, line9, line10, line11, line12, line13, line17;
    LinearLayout line14, line15, line16;
    LinearLayout linearads1, linearads2, linearads3;
    /**
     * Starts false; the first getAndSet in onCreate sets it, so MobileAds.initialize runs at most
     * once for this activity instance.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Counter loaded from "My Pref"/"key"; rate_sharedpref moves it 0 to 1 to 2 to 3 and then
     * leaves it at 3.
     */
    int rate;
    SharedPreferences pref, sp1, pref1, sharedPreferences;
    BillingClient mBillingClient;
    ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9, icon10;
    ImageView imgpro1, imgpro2, imgpro3, imgpro4, imgpro5, imgpro6, imgpro7, imgpro8, imgpro9, imgpro10;
    TextView pro1, pro2, pro3, pro4, pro5, pro6, pro7, pro8, pro9, pro10;
    ImageView imgabout, img1;
    FrameLayout frameLayout;
    LinearLayout proBanner;
    View proDivider;
    /**
     * Public static, so these values can be read as MainActivity.check and MainActivity.check1
     * apart from this instance. check is true while ads are shown and check1 is true while pro is
     * locked; both are reloaded in onCreate and onStart.
     */
    public static Boolean check, check1;
    /**
     * Loaded from "recentPaymentPref"; handlePurchase replaces it in memory with the newest order
     * id, or with the purchase token when the order id is null or empty.
     */
    String recentOrderId;
    /**
     * Display width in pixels, set once per onCreate from the default display metrics.
     */
    public static int width;
    /**
     * One-shot marker stored under "delay"/"ads": 0 until the first content row is opened, then 1
     * for good.
     */
    int flag;
    /**
     * Product selector for the purchase callbacks: 2 after an img1 tap means the ads item, 1 after
     * a pro-entry tap means the pro item. Its initial value is 1.
     */
    int k = 1;
    /**
     * Emptied by clearCache, which onCreate calls after several groups of view setup.
     */
    MemoryCache memoryCache = new MemoryCache();
    SharedPreferences recentPaymentPref;
    /**
     * Holds 0 or 2; onStart gives 0 only when ads are on and a network is active, and 2 otherwise.
     */
    int exitno=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts the asynchronous billing connection; only when setup reports OK does loadAllSKUs
        // run and replace the img1 and pro-entry listeners attached later in this method.
        setupBillingClient();
        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        // getMetrics fills metrics from the default display; only widthPixels is kept, in the
        // static width.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        // "pro" defaults to true, so on a fresh install check1 is true and pro content starts
        // locked.
        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);

        recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");


        proBanner = findViewById(R.id.FrameLayout);
        proDivider = findViewById(R.id.View);



        // check1 false means pro is unlocked, so the upgrade banner and its divider are removed
        // from layout; otherwise both are shown.
        if (!check1) {
            proBanner.setVisibility(View.GONE);
            proDivider.setVisibility(View.GONE);
        } else {
            proBanner.setVisibility(View.VISIBLE);
            proDivider.setVisibility(View.VISIBLE);
        }

        // "stop_add" defaults to true, so ads stay on until a purchase callback writes this key
        // false.
        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);

        // flag is restored here so ads_pref can tell whether a content row has ever been opened.
        sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 0);


        line0 = findViewById(R.id.line0);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        line7 = findViewById(R.id.line7);
        line8 = findViewById(R.id.line8);
        line9 = findViewById(R.id.line9);
        line10 = findViewById(R.id.line10);
        line11 = findViewById(R.id.line11);
        line12 = findViewById(R.id.line12);
        line13 = findViewById(R.id.line13);
        line14 = findViewById(R.id.line14);
        line15 = findViewById(R.id.line15);
        line16 = findViewById(R.id.line16);
        line17 = findViewById(R.id.line17);


        // line18 opens Choose_Bussiness_support directly, with no counter updates.
        findViewById(R.id.line18).setOnClickListener(view -> startActivity(new Intent(this, Choose_Bussiness_support.class)));

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        // The contact button opens ProFeatures whatever the value of check1.
        Button contact = findViewById(R.id.contact);
        contact.setOnClickListener(view -> {
            //ProFeatures Activity
            Intent intent_about = new Intent(this, ProFeatures.class);
            startActivity(intent_about);
        });

        imgabout = findViewById(R.id.imgabout);
        // img1 is the stop-ads control; its first listener, attached at the end of onCreate, only
        // sets k.
        img1 = findViewById(R.id.stopadds);

        //Initiating Textviews
        pro1 = findViewById(R.id.pro1);
        pro2 = findViewById(R.id.pro2);
        pro3 = findViewById(R.id.pro3);
        pro4 = findViewById(R.id.pro4);
        pro5 = findViewById(R.id.pro5);
        pro6 = findViewById(R.id.pro6);
        pro7 = findViewById(R.id.pro7);
        pro8 = findViewById(R.id.pro8);
        pro9 = findViewById(R.id.pro9);
        pro10 = findViewById(R.id.pro10);

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        //Initiating Pro Icons (for pro features)
        imgpro1 = findViewById(R.id.imgpro1);
        imgpro2 = findViewById(R.id.imgpro2);
        imgpro3 = findViewById(R.id.imgpro3);
        imgpro4 = findViewById(R.id.imgpro4);
        imgpro5 = findViewById(R.id.imgpro5);
        imgpro6 = findViewById(R.id.imgpro6);
        imgpro7 = findViewById(R.id.imgpro7);
        imgpro8 = findViewById(R.id.imgpro8);
        imgpro9 = findViewById(R.id.imgpro9);
        imgpro10 = findViewById(R.id.imgpro10);

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        //Initiating Free Icons
        icon1 = findViewById(R.id.icon1);
        icon2 = findViewById(R.id.icon2);
        icon3 = findViewById(R.id.icon3);
        icon4 = findViewById(R.id.icon4);
        icon5 = findViewById(R.id.icon5);
        icon6 = findViewById(R.id.icon6);
        icon7 = findViewById(R.id.icon7);
        icon8 = findViewById(R.id.icon8);
        icon9 = findViewById(R.id.icon9);
        icon10 = findViewById(R.id.icon10);

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        // Setting Free Icons for Activities
        icon1.setImageResource(R.drawable.icon1);
        icon2.setImageResource(R.drawable.icon2);
        icon3.setImageResource(R.drawable.icon3);
        icon4.setImageResource(R.drawable.icon4);
        icon5.setImageResource(R.drawable.icon5);
        icon6.setImageResource(R.drawable.icon6);
        icon7.setImageResource(R.drawable.icon7);
        icon8.setImageResource(R.drawable.icon8);
        icon9.setImageResource(R.drawable.icon9);
        icon10.setImageResource(R.drawable.icon10);

        //Setting Pro Icons for Activities
        imgpro1.setImageResource(R.drawable.pro);
        imgpro2.setImageResource(R.drawable.pro);
        imgpro3.setImageResource(R.drawable.pro);
        imgpro4.setImageResource(R.drawable.pro);
        imgpro5.setImageResource(R.drawable.pro);
        imgpro6.setImageResource(R.drawable.pro);
        imgpro7.setImageResource(R.drawable.pro);
        imgpro8.setImageResource(R.drawable.pro);
        imgpro9.setImageResource(R.drawable.pro);
        imgpro10.setImageResource(R.drawable.pro);

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        //Setting Textviews for Activities
        pro1.setText("Daily Diet plan for Healthy Heart");
        pro2.setText("7 Days Diet Plan for Healthy Heart");
        pro3.setText("Home Remedies for Healthy Heart");
        pro4.setText("Foods to Prevent Heart Diseases");
        pro5.setText("Yoga for Healthy Heart");
        pro6.setText("Diet Tips for Healthy Heart");
        pro7.setText("Make healthy Food choices");
        pro9.setText("Foods to Eat for Healthy Heart");
        pro8.setText("Causes of Heart Disease");
        pro10.setText("Home Remedies for Healthy Heart");

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        // Restores rate so the counting in rate_sharedpref continues from the saved value across
        // launches.
        rate = pref.getInt("key", 0);

        System.gc();
        Runtime.getRuntime().gc();
        clearCache();

        linearads1 = findViewById(R.id.linearads1);
        linearads2 = findViewById(R.id.linearads2);
        linearads3 = findViewById(R.id.linearads3);
        // All three ad containers start hidden; showAds hands linearads3 to AdMethod.ShowAds
        // together with the placeholder frame, and onStart hides linearads1 and linearads2 again.
        linearads1.setVisibility(View.GONE);
        linearads2.setVisibility(View.GONE);
        linearads3.setVisibility(View.GONE);

        // Ads are set up only while check is true, that is, before the ads product has been
        // recorded as bought.
        if (check) {


            // The flag is still false on this instance's first pass, so getAndSet returns false
            // and the SDK is initialized before showAds loads anything.
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
                return;
            }
            MobileAds.initialize(this);

            showAds();
        }

        if (!check)
            exitno = 2;
        else
            exitno = 0;
        // Assigns exitno again after the check above: 2 when no active network is reported, 0
        // otherwise.
        if (isNetworkConnected() != true) {
            exitno = 2;
        } else
            exitno = 0;

        // Placeholder used until loadAllSKUs succeeds. With pro unlocked (check1 false) it opens
        // Diet with extra "key" 1. While pro is locked it only records k = 1, so the tap starts no
        // purchase yet. The pro2–pro10 handlers below follow the same pattern with their own
        // targets.
        pro1.setOnClickListener(view -> {
            if (!check1) {
                Intent intent_about = new Intent(this, Diet.class);
                intent_about.putExtra("key", 1);
                startActivity(intent_about);
            } else {
                try{
                    k = 1;
                }catch (IllegalStateException e){
                    Log.e("A","ERROR"+e);
                    Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                }
            }

        });

        // SevenDays receives extra "key" 2; Diet is reached from pro1, pro6 and pro8 with keys 1,
        // 6 and 8.
        pro2.setOnClickListener(view -> {
            if (!check1) {
                Intent intent_about = new Intent(this, SevenDays.class);
                intent_about.putExtra("key", 2);
                startActivity(intent_about);
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pro3.setOnClickListener(view -> {
            if (!check1) {
                startActivity(new Intent(this, Home_remedies_for_healthy_heart_newpro.class));
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pro4.setOnClickListener(view -> {
            if (!check1) {
                startActivity(new Intent(this, Food_Prevent_Pro.class));
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pro5.setOnClickListener(view -> {
            if (!check1) {
                startActivity(new Intent(this, Yoga_pro.class));
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Same Diet screen as pro1, distinguished only by the "key" extra value 6.
        pro6.setOnClickListener(view -> {
            if (!check1) {
                Intent intent_about = new Intent(this, Diet.class);
                intent_about.putExtra("key", 6);
                startActivity(intent_about);
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pro7.setOnClickListener(view -> {
            if (!check1) {
                startActivity(new Intent(this, Food_Choice_Pro.class));
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pro8.setOnClickListener(view -> {
            if (!check1) {
                Intent intent_about = new Intent(this, Diet.class);
                intent_about.putExtra("key", 8);
                startActivity(intent_about);
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pro9.setOnClickListener(view -> {
            if (!check1) {
                startActivity(new Intent(this, Food_to_eat_newpro.class));
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pro10.setOnClickListener(view -> {
            if (!check1) {
                startActivity(new Intent(this, Home_remedies_for_healthy_heart_newpro.class));
            } else {
                try {
                    k = 1;
                } catch (IllegalStateException e) {
                    Log.e("A", "ERROR" + e);
                    Toast.makeText(MainActivity.this, "Please add your google account", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // This line14 listener is replaced by the one assigned further down, so a line14 tap ends
        // up opening Contact_Dietician_page.
        findViewById(R.id.line14).setOnClickListener(view -> startActivity(new Intent(this, Choose_Bussiness_support.class)));

        // linearpro opens Unlock_pro_features with no check of check1.
        findViewById(R.id.linearpro).setOnClickListener(view -> {
            //Pro Features Activity
            Intent intent_about = new Intent(this, Unlock_pro_features.class);
            startActivity(intent_about);
        });

        imgabout.setOnClickListener(view -> {
            //About US Activity
            Intent intent_about = new Intent(this, Aboutus.class);
            startActivity(intent_about);
        });

        // The BMI row skips rate_sharedpref and ads_pref, so it does not advance either counter.
        line0.setOnClickListener(view -> {
            //BMI Calculator Activity
            Intent intent_about = new Intent(this, BMI.class);
            startActivity(intent_about);
        });

        // Both counters are advanced and saved before the content screen starts. Example: on a
        // first-ever tap, rate goes 0 to 1 and flag goes 0 to 1, both written with apply.
        line1.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();

            Intent intent_about = new Intent(this, Activity1.class);
            startActivity(intent_about);
        });

        // Same sequence as line1; each row from line1 to line13 differs only in the activity it
        // starts.
        line2.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity2
            Intent intent_about = new Intent(this, Activity2.class);
            startActivity(intent_about);
        });

        line4.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity4
            Intent intent_about = new Intent(this, Activity4.class);
            startActivity(intent_about);
        });

        line5.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity5
            Intent intent_about = new Intent(this, Activity5.class);
            startActivity(intent_about);
        });

        line6.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity6
            Intent intent_about = new Intent(this, Activity6.class);
            startActivity(intent_about);
        });

        // line7 starts Complication_of_heart after the same counter updates.
        line7.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity7
            Intent intent_about = new Intent(this, Complication_of_heart.class);
            startActivity(intent_about);
        });

        line8.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity8
            Intent intent_about = new Intent(this, Activity8.class);
            startActivity(intent_about);
        });

        line9.setOnClickListener(view -> {

            rate_sharedpref();
            ads_pref();
            //Activity9
            Intent intent_about = new Intent(this, Foods_that_prevent_heart_disease.class);
            startActivity(intent_about);

        });

        line10.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity10 High Blood pressure
            Intent intent_about = new Intent(this, Tips_control_high_blood_pressure.class);
            startActivity(intent_about);

        });

        line11.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity11 Heart attack
            Intent intent_about = new Intent(this, Prevent_heartattack.class);
            startActivity(intent_about);

        });

        line12.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity12 Keep cholesterol in control
            Intent intent_about = new Intent(this, Reduce_high_cholesterol.class);
            startActivity(intent_about);

        });

        line13.setOnClickListener(view -> {
            rate_sharedpref();
            ads_pref();
            //Activity13 Keep heart healthy
            Intent intent_about = new Intent(this, Keep_heart_healthy.class);
            startActivity(intent_about);

        });


        // Stores 1 under "orderConsultPref"/"orderConsultNo" before opening
        // Contact_Dietician_page. line15 stores 2, and that value is what tells the two rows apart
        // for the same screen. apply updates the in-memory preferences at once, so the value is
        // already there when the next activity reads it.
        line14.setOnClickListener(view -> {
            //Activity14 Order Dietician
            SharedPreferences.Editor editor = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editor.putInt("orderConsultNo", 1);
            editor.apply();

            Intent intent_about = new Intent(this, Contact_Dietician_page.class);
            startActivity(intent_about);
        });

        line15.setOnClickListener(view -> {
            //Activity15 Order Dietician
            SharedPreferences.Editor editor = getSharedPreferences("orderConsultPref", MODE_PRIVATE).edit();
            editor.putInt("orderConsultNo", 2);
            editor.apply();

            Intent intent_about = new Intent(this, Contact_Dietician_page.class);
            startActivity(intent_about);
        });

        // Uses the application context for this Intent; startActivity is still called on this
        // activity, so no new-task flag is needed.
        line16.setOnClickListener(view -> {
            //Activity16 About US
            Intent intent_about = new Intent(getApplicationContext(), Aboutus.class);
            startActivity(intent_about);
        });

        // Builds a plain-text ACTION_SEND with subject and body and wraps it in a chooser, so the
        // user picks which app shares the message.
        line17.setOnClickListener(view -> {
            //Activity17 Share app
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Healthy Heart Diet & Care Help");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! I recommend this App for Best Tips and Remedies for Healthy Heart.Click this link to download now!  " + "\n\n" + " https://play.google.com/store/apps/details?id=heart.care_diet.tips");
            startActivity(Intent.createChooser(sendIntent, "Share link!"));

        });

        // Initial stop-ads handler that only sets k = 2; loadAllSKUs later replaces it with one
        // that also launches the ads purchase.
        img1.setOnClickListener(view -> k=2);
    }

    @Override
    public void onStart() {
        // Runs each time the screen becomes visible. It reloads check, check1, flag and rate from
        // SharedPreferences, so the UI follows values written by the purchase callbacks or by
        // other screens.
        super.onStart();


        //Shared Preference payment
        pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = pref1.getBoolean("stop_add", true);
        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        check1 = sp1.getBoolean("pro", true);


        sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
        flag = sharedPreferences.getInt("ads", 0);

        // linearads3 is not touched here; it keeps whatever visibility showAds and AdMethod gave
        // it.
        linearads1.setVisibility(View.GONE);
        linearads2.setVisibility(View.GONE);


        if (!check1) {
            proBanner.setVisibility(View.GONE);
            proDivider.setVisibility(View.GONE);
        } else {
            proBanner.setVisibility(View.VISIBLE);
            proDivider.setVisibility(View.VISIBLE);
        }
        // Resource 0 clears each pro badge image once pro is unlocked; this branch does not put
        // the badges back if check1 is true.
        if (!check1) {
            imgpro1.setImageResource(0);
            imgpro2.setImageResource(0);
            imgpro3.setImageResource(0);
            imgpro4.setImageResource(0);
            imgpro5.setImageResource(0);
            imgpro6.setImageResource(0);
            imgpro7.setImageResource(0);
            imgpro8.setImageResource(0);
            imgpro9.setImageResource(0);
            imgpro10.setImageResource(0);
        }


        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        rate = pref.getInt("key", 0);

        // exitno is 0 only when ads are on and a network is active; in every other combination it
        // is 2.
        if (check && isNetworkConnected()) {
            exitno = 0;
        } else
            exitno = 2;
    }

    //Checking Network
    private boolean isNetworkConnected() {
        // Returns true whenever the system reports an active default network; the returned
        // NetworkInfo is not inspected any further.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {
        // Starts Welcome_screen instead of calling super.onBackPressed, so this activity is not
        // finished by the back key and stays in the back stack.
        startActivity(new Intent(this, Welcome_screen.class));
    }


    /**
     * Delegates to MemoryCache.clear.
     */
    public void clearCache() {
        memoryCache.clear();
    }

    /**
     * Advances the visit counter and persists it under "My Pref"/"key". The values go 0 to 1, 1 to
     * 2 and 2 to 3; at 3 no branch matches and the value stays 3. The write after the branches
     * saves the current value in every case, so, for example, a stored 2 becomes 3 on the next row
     * tap and is written by that final write.
     */
    public void rate_sharedpref() {

        if (rate == 0) {
            rate = 1;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = pref.edit();
            edt.putInt("key", rate);
            edt.apply();
        } else if (rate == 1) {
            rate = 2;
            pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = pref.edit();
            edt.putInt("key", rate);
            edt.apply();
        } else if (rate == 2) {
            rate = 3;
        }

        pref = getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putInt("key", rate);
        edt.apply();


    }

    /**
     * Marks the first content-row visit: flag moves from 0 to 1 and is saved under "delay"/"ads";
     * any later call finds 1 and does nothing.
     */
    public void ads_pref() {
        if (flag == 0) {
            flag = 1;
            sharedPreferences = getSharedPreferences("delay", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("ads", flag);
            edit.apply();
        }
    }

    /**
     * Does nothing once check is false; otherwise passes the fl_adplaceholder frame and linearads3
     * to AdMethod.ShowAds, which does the actual ad loading.
     */
    public void showAds() {

        if (check) {

            frameLayout = findViewById(R.id.fl_adplaceholder);
            AdMethod.ShowAds(MainActivity.this,frameLayout,linearads3);
        }
    }

    private void setupBillingClient() {
        // Pending purchases are enabled and this activity is registered as the
        // PurchasesUpdatedListener before the connection is started.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            // A lost connection is ignored; no reconnect is attempted here.
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                int responseCode = billingResult.getResponseCode();
                // Only an OK setup loads the SKUs. On any other code img1 and pro1–pro10 keep
                // their placeholder handlers, and taps on locked items only set k.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs();

                }

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK, each returned purchase goes to handlePurchase, which may start an asynchronous
        // consume. The flags are also updated right away here from k.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }

            // k picks the flag to clear: 2 clears "stop_add" and check, 1 clears "pro" and check1.
            // Example: a tap on img1 sets k = 2; if check is true, "stop_add" is written false,
            // and the next onCreate skips ads.
            if (k == 2) {
                if (check) {
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                    check = false;
                }
            } else if (k == 1) {
                if (check1) {
                    SharedPreferences.Editor editor1 = sp1.edit();
                    editor1.putBoolean("pro", false);
                    editor1.apply();
                    check1 = false;
                }
            }

            // The banner follows check1 immediately, without waiting for onStart.
            if (!check1) {
                proBanner.setVisibility(View.GONE);
                proDivider.setVisibility(View.GONE);
            } else {
                proBanner.setVisibility(View.VISIBLE);
                proDivider.setVisibility(View.VISIBLE);
            }

            // When both flags are already false, both keys are written false again, with pref1 and
            // sp1 re-fetched first.
            if (!check) {
                if (!check1) {
                    check = false;
                    pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();

                    check1 = false;
                    sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sp1.edit();
                    editor1.putBoolean("pro", false);
                    editor1.apply();
                }
            }


        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase is only logged; no flag or view changes.
            Log.d("a", "a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //Item already owned
            if (k == 2) {
                if (check) {
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();
                    check = false;
                }
            } else if (k == 1) {
                if (check1) {
                    SharedPreferences.Editor editor1 = sp1.edit();
                    editor1.putBoolean("pro", false);
                    editor1.apply();
                    check1 = false;
                }
            }

            if (!check) {
                if (!check1) {
                    check = false;
                    pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putBoolean("stop_add", false);
                    editor.apply();

                    check1 = false;
                    sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sp1.edit();
                    editor1.putBoolean("pro", false);
                    editor1.apply();
                }
            }

        }
    }

    /**
     * Acts only on PURCHASED; any other purchase state leaves the purchase untouched.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // getOrderId can be null or empty, in which case the purchase token is kept instead.
            recentOrderId = purchase.getOrderId();

            if (recentOrderId == null || recentOrderId.isEmpty())
                recentOrderId = purchase.getPurchaseToken();

            // The success dialog appears only if check1 is already false when this runs.
            if (!check1)
                paymentSuccessDailog();


            // Consuming the token lets the same product be bought again, so both products are
            // handled as consumables.
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Runs when the consume finishes. The debug message is logged for every result, and
            // only an OK result repeats the k-based flag updates used in onPurchasesUpdated.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                Log.i("ContentValues", billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (k == 2) {
                        if (check) {
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.putBoolean("stop_add", false);
                            editor.apply();
                            check = false;
                        }
                    } else if (k == 1) {
                        if (check1) {
                            SharedPreferences.Editor editor1 = sp1.edit();
                            editor1.putBoolean("pro", false);
                            editor1.apply();
                            check1 = false;
                        }
                    }
                    if (!check) {
                        if (!check1) {
                            check = false;
                            pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.putBoolean("stop_add", false);
                            editor.apply();

                            check1 = false;
                            sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sp1.edit();
                            editor1.putBoolean("pro", false);
                            editor1.apply();
                        }
                    }
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }


    /**
     * Requests details for the two in-app product ids; a successful answer replaces the img1 and
     * pro1–pro10 handlers with ones that launch the purchase flow.
     */
    public void loadAllSKUs() {

        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        skuList.add("unlock.pro");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // set skuList to the list of IDs
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            // Handlers are swapped only on OK with a non-null list. img1 uses entry 0 and every
            // pro entry uses entry 1, so the list must hold both products.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                // Sets k = 2 before launching, so the result callbacks clear "stop_add". Any
                // exception thrown while building or launching the flow is only logged.
                img1.setOnClickListener(view -> {
                    try {
                        k = 2;
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                .setSkuDetails(skuDetailsList.get(0))

                                .build();
                        mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                    } catch (Exception e) {
                        Log.e("A", "ERROR" + e);
                    }
                });

                // Unlocked pro opens the content as before. While locked, it sets k = 1 and
                // launches the purchase of entry 1. An IllegalStateException from the flow is
                // logged and shown as a toast asking to add an account. The pro2–pro10 handlers
                // below mirror this with their own targets.
                pro1.setOnClickListener(view -> {
                    if (!check1) {
                        Intent intent_about = new Intent(this, Diet.class);
                        intent_about.putExtra("key", 1);
                        startActivity(intent_about);
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }

                });

                // Same purchase path as pro1; the unlocked branch opens SevenDays with "key" 2.
                pro2.setOnClickListener(view -> {
                    if (!check1) {
                        Intent intent_about = new Intent(this, SevenDays.class);
                        intent_about.putExtra("key", 2);
                        startActivity(intent_about);
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });
                pro3.setOnClickListener(view -> {
                    if (!check1) {
                        startActivity(new Intent(this, Home_remedies_for_healthy_heart_newpro.class));
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });

                pro4.setOnClickListener(view -> {
                    if (!check1) {
                        startActivity(new Intent(this, Food_Prevent_Pro.class));
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });

                pro5.setOnClickListener(view -> {
                    if (!check1) {
                        startActivity(new Intent(this, Yoga_pro.class));
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });

                // Same purchase path; unlocked, it opens Diet with "key" 6.
                pro6.setOnClickListener(view -> {
                    if (!check1) {
                        Intent intent_about = new Intent(this, Diet.class);
                        intent_about.putExtra("key", 6);
                        startActivity(intent_about);
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });

                pro7.setOnClickListener(view -> {
                    if (!check1) {
                        startActivity(new Intent(this, Food_Choice_Pro.class));
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });
                // Same purchase path; unlocked, it opens Diet with "key" 8.
                pro8.setOnClickListener(view -> {
                    if (!check1) {
                        Intent intent_about = new Intent(this, Diet.class);
                        intent_about.putExtra("key", 8);
                        startActivity(intent_about);
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });

                pro9.setOnClickListener(view -> {
                    if (!check1) {
                        startActivity(new Intent(this, Food_to_eat_newpro.class));
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });

                // Same purchase path; unlocked, it opens the same screen as pro3.
                pro10.setOnClickListener(view -> {
                    if (!check1) {
                        startActivity(new Intent(this, Home_remedies_for_healthy_heart_newpro.class));
                    } else {
                        try {
                            k = 1;
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()

                                    .setSkuDetails(skuDetailsList.get(1))

                                    .build();
                            mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                        }catch (IllegalStateException e){
                            Log.e("A","ERROR"+e);
                            Toast.makeText(MainActivity.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                        }
                    }


                });

            }

        });

    }

    /**
     * Shows the purchase-success dialog with a custom layout; its continue button leads to
     * ProFeatures.
     */
    private void paymentSuccessDailog(){

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        // show() runs before setContentView, so the custom layout replaces the content of an
        // already created dialog, and the findViewById calls below can then find Text1 and
        // ContinueButton in it.
        alertDialog.show();
        alertDialog.setContentView(R.layout.successful_pay_dialog);
        alertDialog.setCancelable(true);
        TextView textView = alertDialog.findViewById(R.id.Text1);
        Button button = alertDialog.findViewById(R.id.ContinueButton);
        // Text1 is hidden, leaving the rest of the layout and the continue button visible.
        textView.setVisibility(View.GONE);


        // Continue dismisses the dialog first, then starts ProFeatures.
        button.setOnClickListener(view -> {
            alertDialog.dismiss();
            Intent intent_about = new Intent(MainActivity.this, ProFeatures.class);
            startActivity(intent_about);
        });


    }

}
