/*
 * Screen for unlocking pro features, with shortcuts to the dietitian contact page (consult types 1
 * and 2), the order-email page and home. check1 mirrors the "pro" flag in the "unlock"
 * preferences, where true means still locked. Once billing connects, loadAllSKUs makes the unlock
 * tile launch the "unlock.pro" purchase while locked, and open ProFeatures once unlocked. A
 * successful or already-owned purchase sets the flag false; on success the screen restarts so
 * onStart swaps the tile background, and the item is consumed.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.example.main.heartcareactvityproject.consult_form_payment.Email_order_Details;

import java.util.ArrayList;
import java.util.List;

public class Unlock_pro_features extends Activity implements PurchasesUpdatedListener {
    ImageView back;
    SharedPreferences sharedPreferences;
    /**
     * check1 defaults to true, which means pro is still locked. The purchase callbacks set it
     * false.
     */
    boolean sub, check1;
    RelativeLayout unlock;
    SharedPreferences sp1;
    BillingClient mBillingClient;

    ImageView dietchart;

    LinearLayout linearemail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pro_features);
        setupBillingClient();
        back = findViewById(R.id.imgback);

        //preference
        sharedPreferences = getSharedPreferences("subscribe", MODE_PRIVATE);
        sub = sharedPreferences.getBoolean("channel", true);

        sp1 = getSharedPreferences("unlock", Context.MODE_PRIVATE);
        // The default true means locked until a purchase writes false.
        check1 = sp1.getBoolean("pro", true);

        unlock = findViewById(R.id.unlock);

        dietchart = findViewById(R.id.dietchart);
        linearemail = findViewById(R.id.linearemail);

        //back button
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
            }
        });


        linearemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent order = new Intent(Unlock_pro_features.this,Email_order_Details.class);
                startActivity(order);
            }
        });

        dietchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                SharedPreferences settings = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Consult type 2 for the diet chart tile; the consult button below stores 1.
                editor.putInt("orderConsultNo", 2);
                editor.apply();

                Intent goto_contact_dietician = new Intent(Unlock_pro_features.this, Contact_Dietician_page.class);
                startActivity(goto_contact_dietician);


            }
        });
        findViewById(R.id.ConsultDietician).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Open the contact page for a dietitian consultation.
                SharedPreferences settings = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("orderConsultNo", 1);
                editor.apply();

                Intent goto_contact_dietician = new Intent(Unlock_pro_features.this, Contact_Dietician_page.class);
                startActivity(goto_contact_dietician);

            }
        });

        // Before product details load, a click while locked does nothing; once unlocked, it opens
        // ProFeatures. loadAllSKUs replaces this listener after a successful query.
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!check1) {
                    Intent file = new Intent(Unlock_pro_features.this, ProFeatures.class);
                    startActivity(file);
                }
            }
        });

        findViewById(R.id.HomeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(Unlock_pro_features.this,MainActivity.class);
                startActivity(main);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Also runs after the restart triggered by a purchase, which is when the new background
        // first appears.
        if (!check1) {
            unlock.setBackgroundResource(R.drawable.go_to_pro_feature);
        }


    }

    @Override
    public void onBackPressed() {
        // Only closes; no ad or dialog here.
        finish();
    }

    private void setupBillingClient() {
        // loadAllSKUs runs only after a successful connection, because querySkuDetailsAsync needs
        // a ready client. A disconnect is not retried.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    loadAllSKUs();
                }
            }

            public void onBillingServiceDisconnected() {
            }
        });

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK unlocks, restarts the screen and consumes purchases. USER_CANCELED only logs.
        // ITEM_ALREADY_OWNED unlocks without restarting. Other codes do nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            if (check1) {
                SharedPreferences.Editor editor = sp1.edit();
                editor.putBoolean("pro", false);
                editor.apply();
                // Updating the field too makes the current unlock listener open ProFeatures right
                // away.
                check1 = false;


            }
            // Restarting with the same intent reruns onCreate and onStart with the new flag.
            finish();
            startActivity(getIntent());
            if (purchases != null) {
                for (Purchase purchase : purchases) {

                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a", "a");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // Already owned: unlock in place, so the next tile click opens ProFeatures.
            if (check1) {
                SharedPreferences.Editor editor = sp1.edit();
                editor.putBoolean("pro", false);
                editor.apply();
                check1 = false;
            }
        }
    }

    /**
     * Consumes only PURCHASED items, so pending ones are left alone. After a successful consume it
     * writes "pro" false only if check1 is still true.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    if (check1) {
                        SharedPreferences.Editor editor = sp1.edit();
                        editor.putBoolean("pro", false);
                        editor.apply();
                    }
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Only one id is requested, so the listener uses entry 0.
     */
    public void loadAllSKUs() {

        List<String> skuList = new ArrayList<>();
        skuList.add("unlock.pro");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                            unlock.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // check1 is read on each click, so a purchase or already-owned
                                    // result changes what the next click does without rebuilding
                                    // the listener.
                                    if (check1) {
                                        try {

                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetailsList.get(0))
                                                    .build();
                                            mBillingClient.launchBillingFlow(Unlock_pro_features.this, flowParams);
                                        }catch (IllegalStateException e){
                                            e.printStackTrace();
                                            Toast.makeText(Unlock_pro_features.this,"Please add your google account",Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        Intent intent = new Intent(Unlock_pro_features.this, ProFeatures.class);
                                        startActivity(intent);
                                    }

                                }
                            });


                        }

                    }
                });
    }

}
