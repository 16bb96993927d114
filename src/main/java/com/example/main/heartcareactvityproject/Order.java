/*
 * Shows a stored order id and message read from the orderdata preferences, hides both when the id
 * is empty, and links its buttons to other screens. It also connects a Play Billing client. Once
 * the connection reports OK, loadAllSKUs queries two in-app products and rebinds the order view so
 * a tap launches the purchase flow for the first returned item. Purchase results arrive in
 * onPurchasesUpdated, which clears the stored order keys, restarts the activity with its own
 * intent and passes each purchase to handlePurchase. handlePurchase consumes it and clears the
 * keys again once consumption succeeds.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.example.main.heartcareactvityproject.consult_form_payment.Email_order_Details;
import com.example.main.heartcareactvityproject.contactus.Choose_Bussiness_support;

import java.util.ArrayList;
import java.util.List;

public class Order extends Activity implements PurchasesUpdatedListener{
    ImageView about,back;
    TextView orderid ;
    TextView info ;
    ImageView sendmail;
    String appname;
    int mailid;
    ImageView unlock;
    SharedPreferences mailpref;
    ImageView order,button2;
    BillingClient mBillingClient;Button consult;
    SharedPreferences sp;
    String orderId,Info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Connecting and the product query both run asynchronously, and the purchase action on the
        // order view is installed only if both succeed.
        setupBillingClient();

        sendmail=findViewById(R.id.sendmail);
        unlock=findViewById(R.id.unlock);
        consult=findViewById(R.id.consult);
        order=findViewById(R.id.contact3);
        button2=findViewById(R.id.order);
        mailpref=getSharedPreferences("mailpref",
                Context.MODE_PRIVATE);
        // Defaults to 0 when no id has been saved yet.
        mailid=mailpref.getInt("mailid", 0);
        appname=getResources().getString(R.string.app_name);
        about=findViewById(R.id.promo);
        back=findViewById(R.id.imgback);
        back.setOnClickListener(v -> onBackPressed());

        about.setOnClickListener(v -> {
            Intent abouts=new Intent(getApplicationContext(),Aboutus.class);
            startActivity(abouts);

        });
        sp=getSharedPreferences("orderdata",MODE_PRIVATE);
        // Both keys fall back to an empty string when absent, and the check below treats that as
        // no stored order.
        orderId=sp.getString("diet.chart","");
        Info=sp.getString("info1","");
        orderid = findViewById(R.id.orderid);
        info = findViewById(R.id.info);
        orderid.setText(orderId);
        info.setText(Info);
        // An empty id hides both texts, so a fresh install shows neither line.
        if (orderId.equals("")){
            orderid.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
        }else{
            orderid.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
        }

        // Stores 2 under mailid before opening the email form. apply updates the in-memory
        // preferences at once, so a read of mailpref in the same process sees 2 even before the
        // disk write finishes.
        button2.setOnClickListener(v -> {
            mailid=2;
            mailpref = getSharedPreferences("mailpref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = mailpref.edit();
            ed1.putInt("mailid", mailid);
            ed1.apply();
            startActivity(new Intent(this,Email_order_Details.class));
        });
        // Does nothing until loadAllSKUs gets product details with an OK response; that method
        // then replaces this listener with one that starts the purchase.
        order.setOnClickListener(v -> {
        });
        unlock.setOnClickListener(v -> {
            startActivity(new Intent(Order.this,ProFeatures.class));
        });
        sendmail.setOnClickListener(v -> {
            startActivity(new Intent(Order.this,Choose_Bussiness_support.class));


        });
        consult.setOnClickListener(v -> startActivity(new Intent(Order.this,Consult.class)));
    }
    /**
     * For request code 1 the stored order id and message are reset to empty and the fields are
     * reread, while the TextViews keep their text until onCreate runs again. Other request codes
     * are ignored.
     */
    public  void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == 1) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("diet.chart", "");
            ed.putString("info1", "");
            ed.apply();
            orderId = sp.getString("diet.chart", "");
            Info = sp.getString("info1", "");
        }
    }
    /**
     * Pending purchases must be enabled before build, and setListener routes purchase results to
     * onPurchasesUpdated. If setup fails or the service later disconnects, no products are loaded,
     * so the order view gets no purchase action.
     */
    private void setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    loadAllSKUs();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
    /**
     * Only an OK response changes state: the order keys are cleared, the activity finishes and
     * restarts with the same intent, and each purchase in a non-null list is passed on for
     * consumption. Cancelled and already-owned results only write a debug log.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SharedPreferences.Editor ed=sp.edit();
            ed.putString("diet.chart","");
            ed.putString("info1","");
            ed.apply();
            orderId=sp.getString("diet.chart","");
            Info=sp.getString("info1","");
            orderid.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
            finish();
            startActivity(getIntent());
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("a","a");
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d("a","a");


            }
        }
    }
    /**
     * Only purchases in the PURCHASED state are consumed, and pending ones are left alone.
     * Consuming by purchase token lets the same in-app product be bought again, and a successful
     * consume clears the stored order keys a second time.
     */
    void handlePurchase(Purchase purchases) {
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchases.getPurchaseToken())
                    .build();
            ConsumeResponseListener listener = (billingResult, outToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                   SharedPreferences.Editor ed1=sp.edit();
                   ed1.putString("diet.chart","");
                   ed1.putString("info1","");
                   ed1.apply();
                    orderId=sp.getString("diet.chart","");
                    Info=sp.getString("info1","");
                    orderid.setVisibility(View.VISIBLE);
                    info.setVisibility(View.VISIBLE);
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }

    }

    /**
     * Queries the two ids as one-time in-app products. On an OK response with a list, a tap on the
     * order view builds flow params from element 0 of the returned details. If the list is empty,
     * get(0) throws an IndexOutOfBoundsException that the catch only prints.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("diet.chart");
        skuList.add("unlock.pro");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {
                        // Set the onClickListener to initiate the purchase process.
                        order.setOnClickListener(v -> {
                            try{final BillingFlowParams billingFlowParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                mBillingClient.launchBillingFlow(Order.this,
                                        billingFlowParams);

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        });
                    }
                });
    }
}
