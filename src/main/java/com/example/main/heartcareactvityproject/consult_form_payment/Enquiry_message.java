/*
 * Collects an enquiry message and, depending on the saved category, an order ID, then stores them
 * in shared preferences and opens SendAllDetails. onCreate reads the category from the Choose
 * preference file to decide which sections show: 5 shows only the message section with its own
 * next and back row, and any other value shows both. Two next buttons check their fields and write
 * the message under IssueTextKEY and the order answer under OrderTextKEY and yesNokey. They then
 * start SendAllDetails with the in extra set to 1 and the incoming intent extra passed through.
 * onStart reloads the saved strings each time the screen becomes visible, and a banner ad is
 * requested when the stop_add flag is true or unset.
 */
package com.example.main.heartcareactvityproject.consult_form_payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;


import com.example.main.heartcareactvityproject.MainActivity;
import com.example.main.heartcareactvityproject.R;
import com.example.main.heartcareactvityproject.contactus.SendAllDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Enquiry_message extends Activity {


    RelativeLayout issuesEditTextLayout;
    EditText orderET, issueET;
    String getOrderIdString, getIssueString;
    int backNo = 0;
    SharedPreferences getIssueStringPref;
    RadioButton yesRB, noRB;
    /**
     * Starts at 1 but is replaced in onCreate by the saved code, or by 0 when none was saved.
     */
    int yesNo = 1;
    RelativeLayout orderLayout, orderEditLayout, orderNextLayout, NextBackLayout;
    RelativeLayout issueLayout, back, back1, issuesNextLayout;

    SharedPreferences yesPref;
    SharedPreferences pref;
    /**
     * in and the value read into query come from the launching intent, and both default to 0.
     */
    int in, orderConsultNo;
    SharedPreferences orderConsultPref;
    boolean check;
    LinearLayout linearads3;
    FrameLayout frameLayout;
    String recentOrderId;
    SharedPreferences recentPaymentPref;
    /**
     * Stored as the order answer when the yes button is not checked.
     */
    String noOrderId = "No, I don't have placed an order yet.";
    int query;
    SharedPreferences chooseCategories;
    int chooseNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_message);

        findViewById(R.id.HomeImg).setOnClickListener(view -> {
            Intent i_fc = new Intent(Enquiry_message.this, MainActivity.class);
            startActivity(i_fc);
        });
        orderConsultPref = getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
        orderConsultNo = orderConsultPref.getInt("orderConsultNo", 0);

        recentPaymentPref = getSharedPreferences("recentPaymentPref", Context.MODE_PRIVATE);
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");

        issueLayout = findViewById(R.id.IssueLayout);
        orderLayout = findViewById(R.id.OrderLayout);
        issuesNextLayout = findViewById(R.id.IssuesNextLayout);
        orderNextLayout = findViewById(R.id.OrderNextLayout);
        issueET = findViewById(R.id.ExtraTextEdit);
        orderET = findViewById(R.id.OrderExtraTextEdit);
        pref = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // Defaults to true when unset, so ads are requested unless the flag has been saved as
        // false.
        check = pref.getBoolean("stop_add", true);

        chooseCategories = getSharedPreferences("Choose", Context.MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);

        orderEditLayout = findViewById(R.id.OrderEditTextLayout);
        issuesEditTextLayout = findViewById(R.id.IssuesEditTextLayout);
        NextBackLayout = findViewById(R.id.NextBackLayout);
        yesRB = findViewById(R.id.YesRB);
        noRB = findViewById(R.id.NoRB);
        back = findViewById(R.id.BackLayout);
        back1 = findViewById(R.id.BackLayout1);
        in = getIntent().getIntExtra("in", 0);
        // query is passed unchanged to SendAllDetails by every next path.
        query = getIntent().getIntExtra("intent", 0);
        // Category 5 hides the order section and shows the separate next/back row. Category 4 and
        // every other value show both sections, with the same effect.
        if (chooseNo == 4) {
            issueLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
        } else if (chooseNo == 5) {
            issueLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            NextBackLayout.setVisibility(View.VISIBLE);
        } else {
            issueLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
        }

        // Prefills the most recent order ID, or leaves the field blank when none is stored.
        orderET.setText(recentOrderId);

        // These values are reloaded in onStart as well. The click handlers overwrite them from the
        // fields before saving, so the loaded copies are not what gets saved.
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");

        yesPref = getSharedPreferences("yesNo", Context.MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);


        // Touching the message area, even while scrolling, focuses the message field and asks for
        // the keyboard. Returning false leaves the gesture to the scroll view.
        findViewById(R.id.nested).setOnTouchListener((v, event) -> {
            Log.d("YourActivity", "onTouch called on NestedScrollView");
            issueET.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(issueET, InputMethodManager.SHOW_IMPLICIT);
            return false; // Return true to consume the event, preventing it from propagating further
        });

        findViewById(R.id.nested1).setOnTouchListener((v, event) -> {
            Log.d("YourActivity", "onTouch called on NestedScrollView");
            orderET.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(orderET, InputMethodManager.SHOW_IMPLICIT);
            return false; // Return true to consume the event, preventing it from propagating further
        });


        // Tapping anywhere in the order row focuses its field and shows the keyboard.
        orderEditLayout.setOnClickListener(v -> {
            orderET.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(orderET, InputMethodManager.SHOW_IMPLICIT);
        });

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        back.setOnClickListener(v -> onBackPressed());

        // Clears the order field and hides the keyboard before finishing. The cleared text is not
        // saved, so stored values stay as they were.
        back1.setOnClickListener(view -> {
            orderET.setText("");
            orderET.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(orderET.getWindowToken(), 0);
            onBackPressed();
        });

        // Next from the message section: hides the keyboard first, then requires a non-empty
        // message.
        issuesNextLayout.setOnClickListener(v -> {

            issueET.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(issueET.getWindowToken(), 0);

            if (issueET.getText().toString().isEmpty()) {
                textDialog();
            } else {

                backNo = 2;

                getIssueString = issueET.getText().toString();
                // apply updates the in-memory preferences at once, so the screen started below
                // already reads the new message.
                getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
                SharedPreferences.Editor getIssueStringEditor = getIssueStringPref.edit();
                getIssueStringEditor.putString("IssueTextKEY", getIssueString);
                getIssueStringEditor.apply();

                // With category 4 the order section is still on screen, so this path only keeps
                // both sections shown. With 5 or any other value it goes on to SendAllDetails.
                if (chooseNo == 4) {
                    issueLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.VISIBLE);
                } else if (chooseNo == 5) {
                    Intent i_fc = new Intent(Enquiry_message.this, SendAllDetails.class);
                    i_fc.putExtra("in", 1);
                    i_fc.putExtra("intent", query);
                    startActivity(i_fc);
                } else {
                    Intent i_fc = new Intent(Enquiry_message.this, SendAllDetails.class);
                    i_fc.putExtra("in", 1);
                    i_fc.putExtra("intent", query);
                    startActivity(i_fc);
                }


            }
        });


        orderNextLayout.setOnClickListener(v -> {

            // The order ID is required only while yes is checked; the message is required in every
            // case.
            if ((yesRB.isChecked() && orderET.getText().toString().isEmpty()) || issueET.getText().toString().isEmpty()) {
                textDialog1();
            } else {

                // yesNo 1 stores the typed ID. yesNo 2 stores the fixed noOrderId wording, which
                // also happens when neither button is checked.
                if (yesRB.isChecked()) {
                    yesNo = 1;
                    getOrderIdString = orderET.getText().toString();
                } else {
                    yesNo = 2;
                    getOrderIdString = noOrderId;
                }

                yesPref = getSharedPreferences("yesNo", Context.MODE_PRIVATE);
                SharedPreferences.Editor yesPrefEditor = yesPref.edit();
                yesPrefEditor.putInt("yesNokey", yesNo);
                yesPrefEditor.apply();

                getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
                SharedPreferences.Editor getIssueStringEditor2 = getIssueStringPref.edit();
                getIssueStringEditor2.putString("OrderTextKEY", getOrderIdString);
                getIssueStringEditor2.apply();

                // The two category checks together start SendAllDetails exactly once. For 4, the
                // first block starts it and the second only sets visibility; for 5 or any other
                // value, the first sets visibility and the second starts it. Starting it before
                // the message is saved still works, because the new activity is created only after
                // this handler returns.
                if (chooseNo == 4) {
                    Intent i_fc = new Intent(Enquiry_message.this, SendAllDetails.class);
                    i_fc.putExtra("in", 1);
                    i_fc.putExtra("intent", query);
                    startActivity(i_fc);
                } else {
                    issueLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.VISIBLE);
                }

                // The message is saved on this path too, so it does not depend on the other next
                // button having run.
                getIssueString = issueET.getText().toString();
                getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
                SharedPreferences.Editor getIssueStringEditor = getIssueStringPref.edit();
                getIssueStringEditor.putString("IssueTextKEY", getIssueString);
                getIssueStringEditor.apply();


                if (chooseNo == 4) {
                    issueLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.VISIBLE);
                } else if (chooseNo == 5) {
                    Intent i_fc = new Intent(Enquiry_message.this, SendAllDetails.class);
                    i_fc.putExtra("in", 1);
                    i_fc.putExtra("intent", query);
                    startActivity(i_fc);
                } else {
                    Intent i_fc = new Intent(Enquiry_message.this, SendAllDetails.class);
                    i_fc.putExtra("in", 1);
                    i_fc.putExtra("intent", query);
                    startActivity(i_fc);
                }


            }
        });

        // Uses the checked state the layout starts with, since no click has happened yet. When yes
        // starts checked, the message next button is also made visible.
        if (yesRB.isChecked()) {
            orderEditLayout.setVisibility(View.VISIBLE);
            issuesNextLayout.setVisibility(View.VISIBLE);
        } else {
            orderEditLayout.setVisibility(View.GONE);
        }


        // Each button checks itself and shows or hides the order field; the paired button is not
        // cleared here.
        yesRB.setOnClickListener(v -> {
            yesRB.setChecked(true);
            orderEditLayout.setVisibility(View.VISIBLE);
        });

        noRB.setOnClickListener(v -> {
            noRB.setChecked(true);
            orderEditLayout.setVisibility(View.GONE);
        });

        // The third ad row stays hidden on this screen.
        linearads3 = findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        frameLayout = findViewById(R.id.fl_adplaceholder1);

        // The banner starts hidden and is shown with its container only in onAdLoaded, so if
        // loading fails it stays hidden.
        if (check) {
            AdView mAdView1 = (AdView) findViewById(R.id.adView1);
            LinearLayout linearads1 = findViewById(R.id.linearads1);
            mAdView1.setVisibility(View.GONE);

            AdRequest adRequest1 = new AdRequest.Builder().build();

            mAdView1.loadAd(adRequest1);

            mAdView1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView1.setVisibility(View.VISIBLE);
                    linearads1.setVisibility(View.VISIBLE);
                }
            });
        }


    }


    /**
     * Shown by the message next button when the message is empty; OK just dismisses the dialog.
     */
    private void textDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Fill your Details");
        builder.setMessage("Please enter your message");
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        builder.create().show();
    }

    /**
     * Shown by the order next button when a required field is empty.
     */
    private void textDialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("Please enter the required details.");
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        builder.create().show();
    }


    /**
     * Finishes directly; every back control routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs on every start, including a return from SendAllDetails, so the member copies hold the
     * latest saved strings and answer code.
     */
    @Override
    protected void onStart() {
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");
        yesPref = getSharedPreferences("yesNo", Context.MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);
        super.onStart();
    }
}
