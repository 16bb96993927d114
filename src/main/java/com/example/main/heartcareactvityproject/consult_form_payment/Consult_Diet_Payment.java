/*
 * Runs a payment screen that sells one of two one-time in-app products, a dietitian consultation
 * or a diet chart, chosen by the integer saved under "orderConsultNo". onCreate reads that choice
 * and the last token from shared preferences, styles the screen for it and starts a BillingClient
 * connection. Once connected, loadAllSKUs1 queries both products and wires the order button to
 * launch the purchase flow for the matching one. Purchase results arrive in onPurchasesUpdated,
 * which passes each purchase to handlePurchase to save the order id, show a success dialog and
 * consume the purchase. onStart reloads the same preferences each time the screen comes back.
 */
package com.example.main.heartcareactvityproject.consult_form_payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.example.main.heartcareactvityproject.MainActivity;
import com.example.main.heartcareactvityproject.R;

import java.util.ArrayList;
import java.util.List;

public class Consult_Diet_Payment extends Activity implements PurchasesUpdatedListener{

    RelativeLayout paymentBack,paymentNext,Payment_layout_Top,mainLayout;
    TextView TopText,headerText,OrderText;

    /**
     * orderConsultNo selects the product: 1 means consultation, any other value means diet chart.
     * cCount and dCount are per-product counters kept in recentPaymentPref.
     */
    int orderConsultNo,cCount,dCount;
    Button getOrderBtn;

    BillingClient mBillingClient;
    /**
     * orderConsultPref holds the product choice; recentPaymentPref holds the last token id, the
     * counters and an info message.
     */
    SharedPreferences orderConsultPref,recentPaymentPref;
    /**
     * Last shown token id. It is an empty string when nothing has been saved, and orderTextSet
     * treats that as "no token".
     */
    String recentOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_diet_payment);

        orderConsultPref = getSharedPreferences("orderConsultPref",MODE_PRIVATE);
        // An unset key gives the default 0, which falls into the diet chart branch everywhere
        // below.
        orderConsultNo = orderConsultPref.getInt("orderConsultNo",0);

        recentPaymentPref = getSharedPreferences("recentPaymentPref",MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId","");
        cCount = recentPaymentPref.getInt("cCount",0);
        dCount = recentPaymentPref.getInt("dCount",0);

        setupBillingClient1();

        paymentBack = findViewById(R.id.PaymentBackLayout);
        paymentNext = findViewById(R.id.PaymentNextLayout);
        Payment_layout_Top  = findViewById(R.id.Payment_layout_Top);
        getOrderBtn = findViewById(R.id.OrderIDGet);
        OrderText = findViewById(R.id.OrderText);

        TopText = findViewById(R.id.TopText);
        mainLayout = findViewById(R.id.main);
        headerText = findViewById(R.id.HeaderText);

        // Only the theme and labels differ between the two branches; the views used are the same.
        if (orderConsultNo == 1){
            headerText.setText("Consult Dietician");
            paymentBack.setBackgroundResource(R.drawable.paymentbutton1);
            paymentNext.setBackgroundResource(R.drawable.paymentbutton1);
            Payment_layout_Top.setBackgroundResource(R.drawable.payment1_bg);
            mainLayout.setBackgroundResource(R.drawable.background_consult_pattern);
            getOrderBtn.setBackgroundResource((R.drawable.consultbuttonbackground));
            getOrderBtn.setTextColor(getColor(R.color.white));
            TopText.setText("Get your Consultation Token here:");
            getOrderBtn.setText("Get Consultation token");

        }else {
            headerText.setText("Get Personal Diet Chart");
            mainLayout.setBackgroundResource(R.drawable.background_order_pattern);
            Payment_layout_Top.setBackgroundResource(R.drawable.order_payment_bg1);
            paymentNext.setBackgroundResource(R.drawable.orderbuttonbackground);
            paymentBack.setBackgroundResource(R.drawable.orderbuttonbackground);
            getOrderBtn.setBackgroundResource((R.drawable.orderbuttonbackground));
            getOrderBtn.setTextColor(getColor(R.color.white));
            TopText.setText("Get your Diet Chart Token here:");
            getOrderBtn.setText("Get Diet chart token");
        }

        findViewById(R.id.HomeImg).setOnClickListener(view -> {
            startActivity(new Intent(Consult_Diet_Payment.this, MainActivity.class));
        });
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        paymentBack.setOnClickListener(view -> onBackPressed());
        // Next always opens ConsultDietician_payment, whichever product is selected.
        paymentNext.setOnClickListener(view -> {startActivity(new Intent(this, ConsultDietician_payment.class));});
        // No-op placeholder. loadAllSKUs1 replaces it once the product query succeeds, so taps
        // before that, or after a failed connection, do nothing.
        getOrderBtn.setOnClickListener(v -> {});

        // Shows the token saved by an earlier visit, or hides the label when there is none.
        orderTextSet();

    }

    /**
     * Raises the counter of the selected product and builds its token from it. For example, a
     * saved cCount of 2 becomes 3 and gives "Consult_12345(3)". Both values are saved, then the
     * success dialog opens.
     */
    private void orderIDSet() {
        if (orderConsultNo == 1){
            cCount++;
            OrderText.setVisibility(View.VISIBLE);
            recentOrderId = "Consult_12345"+"("+cCount+")";

            // The new id and the raised counter are written together, so a later onStart reads a
            // matching pair.
            recentPaymentPref = getSharedPreferences("recentPaymentPref",MODE_PRIVATE);
            SharedPreferences.Editor recentPaymentEditor = recentPaymentPref.edit();
            recentPaymentEditor.putString("recentOrderId", recentOrderId);
            recentPaymentEditor.putInt("cCount", cCount);
            recentPaymentEditor.apply();
            OrderText.setText("Your Consultation Token ID is: " + recentOrderId);

        }else{
            dCount++;
            OrderText.setVisibility(View.VISIBLE);
            recentOrderId = "Diet_12345"+"("+dCount+")";

            recentPaymentPref = getSharedPreferences("recentPaymentPref",MODE_PRIVATE);
            SharedPreferences.Editor recentPaymentEditor = recentPaymentPref.edit();
            recentPaymentEditor.putString("recentOrderId", recentOrderId);
            recentPaymentEditor.putInt("dCount", dCount);
            recentPaymentEditor.apply();
            OrderText.setText("Your Diet Chart Token ID is: " + recentOrderId);

        }

        paymentSuccessDailog();

    }

    private void paymentSuccessDailog() {
        // The dialog is shown before setContentView so the custom layout replaces the
        // AlertDialog's own content instead of being overwritten when it is first shown.
        AlertDialog dialog1 = new AlertDialog.Builder(this).create();
        dialog1.show();
        dialog1.setContentView(R.layout.successful_pay_dialog);
        dialog1.setCancelable(true);

        // These lookups only find views after setContentView has installed successful_pay_dialog.
        TextView Text1 = dialog1.findViewById(R.id.Text1);
        Button ContinueBtn = dialog1.findViewById(R.id.ContinueButton);
        OrderText.setVisibility(View.VISIBLE);
        if (orderConsultNo == 1) {
            Text1.setText("Your Consultation Token ID is:\n(" + recentOrderId + ")");
        } else {
            Text1.setText("Your Diet Chart Token ID is:\n(" + recentOrderId + ")");
        }


        // Continue dismisses the dialog first, then moves on to the same screen as the Next
        // button.
        ContinueBtn.setOnClickListener(view -> {
            dialog1.dismiss();
            startActivity(new Intent(this, ConsultDietician_payment.class));
        });

    }

    /**
     * Sets both visibility and text from recentOrderId, with the prefix chosen by orderConsultNo.
     */
    private void orderTextSet(){
        if (recentOrderId.isEmpty()){
            OrderText.setVisibility(View.GONE);
        }else {
            OrderText.setVisibility(View.VISIBLE);
            if (orderConsultNo == 1) {
                OrderText.setText("Your Consultation Token ID is: " + recentOrderId);
            } else {
                OrderText.setText("Your Diet Chart Token ID is: " + recentOrderId);
            }
        }
    }


    // Create BillingClient
    private void setupBillingClient1() {
        // setListener(this) sends every purchase update from the billing flow to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are loaded only on an OK setup. On any other code, and on disconnect,
                // nothing happens and no reconnect is tried.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs1();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }



    // Query SKUs and launch purchase
    public void loadAllSKUs1() {
        // Both product ids are queried in one INAPP request. The click handler picks one of them
        // later.
        List<String> skuList = new ArrayList<>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                // The listener keeps the returned list and reads orderConsultNo at click time, so
                // it follows the value in force when the button is tapped.
                getOrderBtn.setOnClickListener(v -> {

                    SkuDetails skuDetails = null;
                    // Takes the first entry whose id matches the selected product. If the query
                    // returned neither id, skuDetails stays null and only a log line results.
                    for (SkuDetails s : skuDetailsList) {
                        if (orderConsultNo == 1 && s.getSku().equals("dietitian.consultation")) {
                            skuDetails = s;
                            break;
                        } else if (orderConsultNo != 1 && s.getSku().equals("diet.chart")) {
                            skuDetails = s;
                            break;
                        }
                    }

                    if (skuDetails != null) {
                        try {
                            BillingFlowParams flowParams= BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            // The outcome of the flow comes back asynchronously through
                            // onPurchasesUpdated, not through this call. Exceptions thrown while
                            // building or launching the flow are only logged.
                            mBillingClient.launchBillingFlow(Consult_Diet_Payment.this, flowParams);
                        } catch (Exception e) {
                            Log.e("Payment", "Payment Error",e);
                        }
                    }else {
                        Log.e("Payment", "Matching SKU not found");
                    }
                });
            }
        });

    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK this saves the id already held in recentOrderId, which is the one loaded earlier,
        // together with the info message. handlePurchase then overwrites the id for each purchased
        // item.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // success case
            String info = "you need to email this order number to our support team.Please press following Button to send us your order number :-";
            recentPaymentPref = getSharedPreferences("recentPaymentPref",MODE_PRIVATE);
            SharedPreferences.Editor recentPaymentEditor = recentPaymentPref.edit();
            recentPaymentEditor.putString("recentOrderId", recentOrderId);
            recentPaymentEditor.putString("info", info);
            recentPaymentEditor.apply();

            // The purchase list may be null even on OK, so it is checked before looping.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Saves the same id and info as the success branch, but calls no handlePurchase, so
            // nothing is shown or consumed here.
            String info = "you need to email this order number to our support team.Please press following Button to send us your order number :-";
            recentPaymentPref = getSharedPreferences("recentPaymentPref",MODE_PRIVATE);
            SharedPreferences.Editor recentPaymentEditor = recentPaymentPref.edit();
            recentPaymentEditor.putString("recentOrderId", recentOrderId);
            recentPaymentEditor.putString("info", info);
            recentPaymentEditor.apply();
            // handle duplicate purchase
        }
    }

    // Handle purchase success
    void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are recorded and consumed; purchases in any other
        // state are skipped.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Try to get order id
            String orderId = purchase.getOrderId();
            // Uses the order id when it is present and non-empty, and otherwise falls back to the
            // purchase token.
            recentOrderId = (orderId != null && !orderId.isEmpty()) ? orderId : purchase.getPurchaseToken();

            // Show & persist order id
            OrderText.setText("Your Consultation token ID is: " + recentOrderId);
            // Relies on recentPaymentPref having been set by onCreate, onStart or
            // onPurchasesUpdated before this runs.
            SharedPreferences.Editor ed = recentPaymentPref.edit();
            ed.putString("recentOrderId", recentOrderId);
            ed.apply();
            paymentSuccessDailog();
            // Runs after the text set above and replaces it with the prefix matching
            // orderConsultNo, and also makes the label visible.
            orderTextSet();
            Log.d("Billing", "Saved Order ID / Purchase Token: " + recentOrderId);

            // One-time product => consume purchase so it can be purchased again
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // Only a successful consume is logged; a failed consume leaves the purchase unconsumed
            // without further action.
            ConsumeResponseListener listener = (billingResult, outToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Billing", "Purchase consumed successfully: " + recentOrderId);
                }
            };

            // Consuming the one-time product lets the same product id be bought again.
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the product choice, token and counters, since other screens may have changed the
        // stored preferences while this one was stopped.
        orderConsultPref = getSharedPreferences("orderConsultPref",MODE_PRIVATE);
        orderConsultNo = orderConsultPref.getInt("orderConsultNo",0);

        recentPaymentPref = getSharedPreferences("recentPaymentPref",MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId","");
        cCount = recentPaymentPref.getInt("cCount",0);
        dCount = recentPaymentPref.getInt("dCount",0);
        // Sets the text but not the visibility, so an empty id hidden by orderTextSet stays
        // hidden.
        if (orderConsultNo == 1){
            OrderText.setText("Your Consultation Token ID is: " + recentOrderId);
        }else {
            OrderText.setText("Your Diet Chart Token ID is: " + recentOrderId);
        }

    }
}
