/*
 * Drives a two-step screen for requesting a dietician consultation or a personal diet chart: a
 * token question step, then a preview step that shows the saved user details and sends them by
 * email. The "orderConsultNo" preference picks the mode, where 1 means consultation and any other
 * value means diet chart. The mode sets the header, backgrounds, dialog wording and which in-app
 * product is bought. Google Play Billing connects in onCreate; once product details load, the
 * purchase button launches the Play flow, and onPurchasesUpdated hands each purchase to
 * handlePurchase, which saves the order ID, updates the form and consumes the item. The nextNo
 * field records which step is showing, so back returns from preview to the token step before
 * leaving.
 */
package com.example.main.heartcareactvityproject.consult_form_payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.example.main.heartcareactvityproject.MainActivity;
import com.example.main.heartcareactvityproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the PurchasesUpdatedListener, so every purchase result for mBillingClient
 * arrives in onPurchasesUpdated on this activity.
 */
public class ConsultDietician_payment extends Activity implements PurchasesUpdatedListener {


    /**
     * Built by setupBillingClient1 during onCreate and shared by loadAllSKUs1, the Get Token
     * button in continueDialog and the consume call in handlePurchase.
     */
    BillingClient mBillingClient;
    /**
     * Per-mode counters stored in "recentPaymentPref"; orderIDSet increments one and writes it
     * back, e.g. a stored cCount of 2 becomes 3.
     */
    int cCount, dCount;
    /**
     * Token or order ID shown on both steps; an empty string means none is saved, which leaves YES
     * unchecked in onCreate.
     */
    String recentOrderId;


    RelativeLayout ButtonLayout;
    Button GetitNow;
    RelativeLayout NextBackRL;
    RelativeLayout YesLayout;
    TextView TextView1;
    LinearLayout orderTop;
    TextView YesOrderId;

    /**
     * A value of 1 selects the consultation mode; 0 (the default when unset) or any other value
     * selects diet chart.
     */
    int orderConsultNo;
    SharedPreferences orderConsultPref;
    SharedPreferences recentPaymentPref;
    /**
     * Holds the details entered earlier under "DieticianPref"; this class only reads them, to
     * display and to mail.
     */
    SharedPreferences detailsPref;

    String age, height, weight, gender, allergyET, checkupET, queryEt;
    /**
     * When a flag is false, its text field is replaced by "No" on the preview step and in the
     * mail.
     */
    boolean allergyY, checkupY;

    SharedPreferences pref;
    boolean check;


    TextView headerText;

    RelativeLayout mainLayout;
    RelativeLayout orderBack, orderNext;
    RelativeLayout orderLayout;
    EditText orderEdit;
    RelativeLayout orderEditLayout;
    RelativeLayout SendLayout;
    TextView orderIdText;

    LinearLayout previewLayout;

    TextView text;
    RadioButton orderYRB, orderNRB;

    ScrollView scrollView;
    /**
     * Is 0 while the token question is showing and 1 while the preview is showing; onBackPressed
     * uses it to decide whether back leaves the screen.
     */
    int nextNo = 0;

    TextView ageText, heightText, weightText, genderText, allergiesText, checkupText, queryText;

    /**
     * Loads preferences, binds views, starts billing, styles the screen for the current mode and
     * wires the click handlers. The token step shows first; the preview appears only after Next,
     * the Continue choice or a successful payment.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_dietician_payment);

        View back = findViewById(R.id.back);

        back.setOnClickListener(v -> onBackPressed());

        // These same keys are read again in onStart, which runs right after onCreate, so both read
        // the same stored values on launch.
        orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
        orderConsultNo = orderConsultPref.getInt("orderConsultNo", 0);
        recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");
        cCount = recentPaymentPref.getInt("cCount", 0);
        dCount = recentPaymentPref.getInt("dCount", 0);

        detailsPref = getSharedPreferences("DieticianPref",MODE_PRIVATE);
        age = detailsPref.getString("age","");
        height = detailsPref.getString("height","");
        weight = detailsPref.getString("weight","");
        gender = detailsPref.getString("gender","");
        allergyET = detailsPref.getString("allergiesText","");
        checkupET = detailsPref.getString("checkupText","");
        queryEt = detailsPref.getString("queryText","");
        allergyY = detailsPref.getBoolean("allergies",false);
        checkupY = detailsPref.getBoolean("checkup",false);

        pref = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref.getBoolean("stop_add", true);


        mainLayout = findViewById(R.id.MainLayout);

        NextBackRL = findViewById(R.id.NextBackRL);

        YesLayout = findViewById(R.id.YesLayout);
        TextView1 = findViewById(R.id.TextView1);
        orderTop = findViewById(R.id.orderTop);
        YesOrderId = findViewById(R.id.YesOrderId);
        orderEdit = findViewById(R.id.OrderExtraTextEdit);
        // Only starts the connection; product details are fetched later by loadAllSKUs1, and only
        // if setup succeeds.
        setupBillingClient1();
        orderBack = findViewById(R.id.OrderBackLayout);

        orderNext = findViewById(R.id.OrderNextLayout);

        scrollView = findViewById(R.id.ScrollView);
        orderLayout = findViewById(R.id.OrderLayout);
        previewLayout = findViewById(R.id.PreviewLayout);

        orderYRB = findViewById(R.id.YesRB);
        orderNRB = findViewById(R.id.NoRB);
        orderEditLayout = findViewById(R.id.OrderEditTextLayout);

        ButtonLayout = findViewById(R.id.ButtonLayout);
        GetitNow = findViewById(R.id.GetitNow);

        orderIdText = findViewById(R.id.OrderTextView);
        SendLayout = findViewById(R.id.SendLayout1);
        // The purchase button row stays hidden until the user answers NO.
        ButtonLayout.setVisibility(View.GONE);
        // A tap before the product list has loaded does nothing.
        GetitNow.setOnClickListener(v -> {
            // replaced once the SKU details are loaded
        });


        headerText = findViewById(R.id.HeaderText);

        // Mode styling. Both branches also prefill orderEdit with the saved ID, but its layout is
        // only ever set to GONE in this class.
        if (orderConsultNo == 1) {
            headerText.setText("Consult Dietician");
            orderBack.setBackgroundResource(R.drawable.buttonbackground);
            orderNext.setBackgroundResource(R.drawable.buttonbackground);
            GetitNow.setBackgroundResource(R.drawable.consultbuttonbackground);
            SendLayout.setBackgroundResource(R.drawable.consultbuttonbackground);
            mainLayout.setBackgroundResource(R.drawable.background_consult_pattern);
            orderTop.setBackgroundResource(R.drawable.payment_bg);
            orderEdit.setText(recentOrderId);

            TextView1.setText("Have you purchased your Consultation Token?");
        } else {
            headerText.setText("Get Personal Diet Chart");
            mainLayout.setBackgroundResource(R.drawable.background_order_pattern);
            orderNext.setBackgroundResource(R.drawable.orderbuttonbackground);
            orderBack.setBackgroundResource(R.drawable.orderbuttonbackground);
            SendLayout.setBackgroundResource(R.drawable.orderbuttonbackground);
            GetitNow.setBackgroundResource(R.drawable.continue_bg);
            orderTop.setBackgroundResource(R.drawable.order_top_bg4);
            TextView1.setText("Have you purchased your Diet Chart Token?");
            orderEdit.setText(recentOrderId);

        }

        View HomeImg = findViewById(R.id.HomeImg);

        // Starts MainActivity without finishing this one, so this screen stays on the back stack.
        HomeImg.setOnClickListener(v -> {
            Intent p = new Intent(ConsultDietician_payment.this, MainActivity.class);
            startActivity(p);
        });

        // A stored ID pre-selects YES and shows it in the YES label, e.g. ID X1 gives "(Token ID:
        // X1)"; with no ID, YES stays unchecked.
        if (!recentOrderId.isEmpty()) {
            orderYRB.setChecked(true);
            orderEditLayout.setVisibility(View.GONE);
            ButtonLayout.setVisibility(View.GONE);
            YesOrderId.setText("(Token ID:  " + recentOrderId + ")");
        } else {
            orderYRB.setChecked(false);
            orderEditLayout.setVisibility(View.GONE);
            ButtonLayout.setVisibility(View.GONE);
        }


        // Tapping the whole YES row acts like tapping the YES radio; each handler sets both
        // buttons explicitly so only one stays checked.
        YesLayout.setOnClickListener(v -> {
            orderYRB.setChecked(true);
            orderNRB.setChecked(false);
            orderEditLayout.setVisibility(View.GONE);
            ButtonLayout.setVisibility(View.GONE);
        });

        orderYRB.setOnClickListener(v -> {

            orderYRB.setChecked(true);
            orderNRB.setChecked(false);
            orderEditLayout.setVisibility(View.GONE);
            ButtonLayout.setVisibility(View.GONE);

        });


        orderNRB.setText("NO");

        // Choosing NO reveals the purchase button row; choosing YES hides it again.
        orderNRB.setOnClickListener(v -> {
            orderYRB.setChecked(false);
            orderNRB.setChecked(true);
            orderEditLayout.setVisibility(View.GONE);
            ButtonLayout.setVisibility(View.VISIBLE);

        });


        text = findViewById(R.id.text);
        //HtmlFromResource tag for Headers
        text.setText(Html.fromHtml(getResources().getString(R.string.preview_text1)));


        ageText = findViewById(R.id.AgeTextView);
        heightText = findViewById(R.id.HeightTextView);
        weightText = findViewById(R.id.WeightTextView);
        genderText = findViewById(R.id.GenderTextView);
        allergiesText = findViewById(R.id.AllergiesTextView);
        checkupText = findViewById(R.id.DignosisTextView);
        queryText = findViewById(R.id.QueryTextView);

        ageText.setText(age);
        heightText.setText(height);
        weightText.setText(weight);
        genderText.setText(gender);
        orderIdText.setText(recentOrderId);
        queryText.setText(queryEt);

        // The flag picks either the stored text or the word "No"; the mail body later reads these
        // TextViews, so it carries the same choice.
        if(allergyY){
            allergiesText.setText(allergyET);
        } else{
            allergiesText.setText("No");
        }
        if(checkupY){
            checkupText.setText(checkupET);
        } else{
            checkupText.setText("No");
        }



        // With NO checked, Next opens continueDialog to go on without a token or buy one. A
        // checked YES moves straight to the preview. With neither checked, the user is asked to
        // choose.
        orderNext.setOnClickListener(v -> {
            if (orderNRB.isChecked()) {


                continueDialog();

            } else if (orderNRB.isChecked() || orderYRB.isChecked()) {
                nextNo = 1;
                NextBackRL.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                orderIdText.setText(recentOrderId);
                // Closes any open soft keyboard before switching to the preview.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(orderNext.getWindowToken(), 0);
            } else {

                UnSelectDialog();
            }

        });

        // Back on the token step closes the activity outright instead of going through
        // onBackPressed.
        orderBack.setOnClickListener(v -> {
            nextNo = 0;
            finish();
        });

        // Builds a mailto: intent so only mail apps match, and fills the body from the stored
        // details. The two branches differ only in the order ID line: the saved ID when YES is
        // checked, "NO" otherwise.
        SendLayout.setOnClickListener(v -> {
            Intent intent1 = new Intent(Intent.ACTION_SENDTO);
            intent1.setData(Uri.parse("mailto:"));
            intent1.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@wellbeing.example"});
            intent1.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry From App:" + getString(R.string.app_name));
            if (orderYRB.isChecked()) {
                intent1.putExtra(Intent.EXTRA_TEXT, "Dear Wellbeing.example Support Team, I downloaded your App " + getString(R.string.app_name) + " and I have following query:"
                        + "\n\nDetails :" +
                        "\n\n Age : " + age +
                        "\n\n Height : " + height +
                        "\n\nWeight : " + weight +
                        "\n\nGender : " + gender +
                        "\n\n Food allergies (if any) :\n\n" + allergiesText.getText().toString() +
                        "\n\n Any findings/details from recent diagnosis or routine health check up (if any) :\n\n" + checkupText.getText().toString() +
                        "\n\nOrder Id: " + recentOrderId + "\n\nQuery Details:" + queryEt);


            } else {

                intent1.putExtra(Intent.EXTRA_TEXT, "Dear Wellbeing.example Support Team, I downloaded your App " + getString(R.string.app_name) + " and I have following query:"
                        + "\n\nDetails :" +
                        "\n\n Age : " + age +
                        "\n\n Height : " + height +
                        "\n\nWeight : " + weight +
                        "\n\nGender : " + gender +
                        "\n\n Food allergies (if any) :\n\n" + allergiesText.getText().toString() +
                        "\n\n Any findings/details from recent diagnosis or routine health check up (if any) :\n\n" + checkupText.getText().toString() +
                        "\n\nOrder Id: NO " + "\n\nQuery Details:" + queryEt);


            }
            try {
                // If no activity can handle the intent, ActivityNotFoundException is caught and a
                // short toast is shown instead.
                startActivity(Intent.createChooser(intent1, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(ConsultDietician_payment.this,
                        "There are no email clients installed.",
                        Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Plain alert shown when Next is pressed with neither answer selected; OK just closes it.
     */
    private void UnSelectDialog() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        // Set the title and message of the alert
        builder.setTitle("");
        builder.setMessage("Please select your answer to continue.");

        builder.setPositiveButton("OK", (arg0, arg1) -> {});
        AlertDialog alertDialog = builder.create();
        // Show the Alert Dialog box
        alertDialog.show();
    }

    /**
     * Custom dialog shown after answering NO. Continue goes to the preview with order ID "NO", Get
     * Token starts a purchase, and the cross just closes it.
     */
    private void continueDialog() {

        final AlertDialog Dailog = new AlertDialog.Builder(this).create();
        // The dialog is shown first and its content set afterwards, so the layout's views are
        // looked up on the dialog itself.
        Dailog.show();
        Dailog.setContentView(R.layout.continue_dialog);
        // Back and outside taps cannot dismiss it; only the cross, Continue or Get Token close it.
        Dailog.setCancelable(false);
        RelativeLayout continue1 = Dailog.findViewById(R.id.ContinueRL);
        RelativeLayout getToken = Dailog.findViewById(R.id.GetToken);
        ImageView Cross = Dailog.findViewById(R.id.Cross);
        TextView Text1 = Dailog.findViewById(R.id.Text1);
        TextView Text2 = Dailog.findViewById(R.id.Text2);

        Cross.setOnClickListener(v -> Dailog.dismiss());
        if (orderConsultNo == 1) {
            Text1.setText("A Token ID is required to unlock the Dietician Consultation option");
            Text2.setText("Get Consultation Token");
        } else {
            Text1.setText("A Token ID is required to unlock the Diet Chart option");
            Text2.setText("Get Diet Chart Token");
        }
        continue1.setOnClickListener(v -> {
            nextNo = 1;
            scrollView.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            NextBackRL.setVisibility(View.GONE);
            // The dialog opens from Next only with NO checked, and it cannot be dismissed to
            // change that, so the label normally becomes "NO" here.
            if (orderYRB.isChecked()) {
                orderIdText.setText(recentOrderId);
            } else if (orderNRB.isChecked()) {
                orderIdText.setText("NO");
            }
            Dailog.dismiss();
        });

        // Queries both product IDs afresh on each tap, then picks the one for the current mode.
        getToken.setOnClickListener(v -> {
            Dailog.dismiss();

            List<String> skuList1 = new ArrayList<>();
            skuList1.add("dietitian.consultation");
            skuList1.add("diet.chart");

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList1).setType(BillingClient.SkuType.INAPP);

            // A non-OK code or a null list ends here silently, with no message to the user.
            mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    // Because && binds tighter than ||, the filter reads as (mode 1 and
                    // consultation) or (other mode and diet chart); e.g. with orderConsultNo 0,
                    // only "diet.chart" passes.
                    final SkuDetails details;
                    // Find the matching SkuDetails based on the type selected
                    details = skuDetailsList.stream()
                            .filter(skuDetails -> orderConsultNo == 1 &&
                                    skuDetails.getSku().equals("dietitian.consultation") ||
                                    orderConsultNo != 1 &&
                                            skuDetails.getSku().equals("diet.chart"))
                            .findFirst()
                            .orElse(null);
                    if (details != null) {
                        try {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(details)
                                    .build();
                            // Opens the Play purchase sheet; its outcome is delivered to
                            // onPurchasesUpdated, not returned here.
                            mBillingClient.launchBillingFlow(this, flowParams);
                        } catch (Exception e) {
                            Log.e("Payment", "Payment Error", e);
                        }
                    } else {
                        // Reached when the store returned neither product for the current mode.
                        Log.e("Payment", "Matching SKU not found");
                    }
                }
            });

        });

    }

    /**
     * Builds the client with this activity as purchase listener; the library requires
     * enablePendingPurchases before build.
     */
    private void setupBillingClient1() {
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products load only after a successful setup; if setup fails, GetitNow keeps its
                // placeholder listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs1();  // Load SKUs only after connection is successful
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Fetches details of both in-app products and, on success, installs the GetitNow listener that
     * launches the purchase for the current mode.
     */
    public void loadAllSKUs1() {
        List<String> skuList = new ArrayList<>();
        skuList.add("dietitian.consultation");
        skuList.add("diet.chart");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // The listener keeps the fetched list but reads orderConsultNo at tap time, so it
                // follows whatever mode is current then.
                GetitNow.setOnClickListener(v -> {
                    final SkuDetails details;
                    // Find the matching SkuDetails based on the type selected
                    details = skuDetailsList.stream()
                            .filter(skuDetails -> orderConsultNo == 1 &&
                                    skuDetails.getSku().equals("dietitian.consultation") ||
                                    orderConsultNo != 1 &&
                                            skuDetails.getSku().equals("diet.chart"))
                            .findFirst()
                            .orElse(null);
                    if (details != null) {
                        try {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(details)
                                    .build();
                            mBillingClient.launchBillingFlow(this, flowParams);
                        } catch (Exception e) {
                            Log.e("Payment", "Payment Error", e);
                        }
                    } else {
                        Log.e("Payment", "Matching SKU not found");
                    }
                });
            }
        });
    }


    /**
     * Receives every purchase update for mBillingClient. OK results go item by item to
     * handlePurchase, a user cancel changes nothing, and ITEM_ALREADY_OWNED rewrites the current
     * ID without handling any purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Payment completed normally
            recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = recentPaymentPref.edit();
            editor.putString("recentOrderId", recentOrderId);
            editor.apply();
            // The purchase list can be null even when the response code is OK.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User canceled
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned not consumed
            recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = recentPaymentPref.edit();
            editor.putString("recentOrderId", recentOrderId);
            editor.apply();
        }

    }

    /**
     * Only purchases in the PURCHASED state are handled; pending ones are skipped here.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Get the order ID
            String orderId = purchase.getOrderId();
            recentOrderId=orderId;

            // If orderId is missing, use the purchase token
            if (recentOrderId == null || recentOrderId.isEmpty()) {
                recentOrderId = purchase.getPurchaseToken();
            }
            // Falls back from the order ID to the purchase token, so the saved ID is never null or
            // empty once a purchase is handled.
            orderEdit.setText(recentOrderId);
            // Save to SharedPreferences
            SharedPreferences.Editor editor = recentPaymentPref.edit();
            editor.putString("recentOrderId", recentOrderId);
            editor.apply();

            // Update UI to reflect filled state
            YesOrderId.setText("(Token ID:  " + recentOrderId + ")");
            orderIdText.setVisibility(View.VISIBLE);
            orderNRB.setChecked(false);
            orderYRB.setChecked(true);
            ButtonLayout.setVisibility(View.GONE);
            // The success dialog's Continue button moves on to the preview step.
            paymentSuccessDailog();
            Log.d("Billing", "Saved Order ID / Purchase Token: " + recentOrderId);

            // Consume the purchase (so user can buy again)
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // The ID is saved before consuming, so a failed consume still leaves the new ID
            // stored; the listener only logs success.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Billing", "Purchase consumed successfully: " + recentOrderId);
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }


    /**
     * When nextNo is 1, back returns from the preview to the token step; otherwise the default
     * back behavior finishes the activity.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBackPressed() {
        if (nextNo == 1) {
            nextNo = 0;
            scrollView.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            NextBackRL.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a token ID from a fixed prefix and the incremented counter for the mode, e.g. dCount
     * 4 becomes 5 and gives "Diet_12345(5)". It then saves the ID and counter and shows the
     * success dialog.
     */
    private void orderIDSet() {
        if (orderConsultNo == 1) {
            cCount++;
            recentOrderId = "Consult_12345" + "(" + cCount + ")";
            recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = recentPaymentPref.edit();
            editor.putString("recentOrderId", recentOrderId);
            editor.putInt("cCount", cCount);
            editor.apply();
            YesOrderId.setText("(Token ID:  " + recentOrderId + ")");
        } else {
            dCount++;
            orderIdText.setVisibility(View.VISIBLE);
            recentOrderId = "Diet_12345" + "(" + dCount + ")";
            recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = recentPaymentPref.edit();
            editor.putString("recentOrderId", recentOrderId);
            editor.putInt("dCount", dCount);
            editor.apply();
            YesOrderId.setText("(Token ID:  " + recentOrderId + ")");
        }
        paymentSuccessDailog();
    }

    /**
     * Re-reads the mode, saved ID and counters each time the activity becomes visible; views
     * already filled in onCreate are not refreshed here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
        orderConsultNo = orderConsultPref.getInt("orderConsultNo", 0);
        recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");
        cCount = recentPaymentPref.getInt("cCount", 0);
        dCount = recentPaymentPref.getInt("dCount", 0);
    }


    /**
     * Success dialog that switches the token step to YES with the new ID and shows the ID in the
     * mode's wording. Its Continue button moves to the preview, as Next does.
     */
    private void paymentSuccessDailog() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.successful_pay_dialog);
        // Unlike continueDialog, this one can be closed with back, which leaves the user on the
        // token step.
        dialog.setCancelable(true);

        TextView Text1 = dialog.findViewById(R.id.Text1);

        Button ContinueButton = dialog.findViewById(R.id.ContinueButton);

        // Skipped for an empty ID, so the radios and labels keep their current state.
        if (!recentOrderId.isEmpty()) {
            YesOrderId.setText("(Token ID:  " + recentOrderId + ")");
            orderIdText.setVisibility(View.VISIBLE);
            orderNRB.setChecked(false);
            orderYRB.setChecked(true);
            ButtonLayout.setVisibility(View.GONE);
        }

        // For example, mode 1 with ID X1 shows the consultation heading and "(X1)" on the next
        // line.
        if (orderConsultNo == 1) {
            Text1.setText("Your Consultation Token ID is:" + "\n" + "(" + recentOrderId + ")");
        } else {
            Text1.setText("Your Diet Chart Token ID is:" + "\n" + "(" + recentOrderId + ")");
        }
        // Sets nextNo to 1, so back from the preview returns to the token step rather than
        // leaving.
        ContinueButton.setOnClickListener(v -> {
            dialog.dismiss();
            nextNo = 1;
            NextBackRL.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            orderIdText.setText(recentOrderId);
        });

    }


}
