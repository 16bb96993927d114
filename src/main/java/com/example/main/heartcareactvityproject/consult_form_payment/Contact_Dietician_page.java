/*
 * A three-step dietician form: personal details (age, height, weight, gender), then allergies and
 * check-up questions, then a free-text query. Each Next handler checks its step's inputs and shows
 * a dialog if they are incomplete. Otherwise it writes the step's values to the "DieticianPref"
 * SharedPreferences and swaps which of the three layouts is visible. The last step opens
 * Consult_Diet_Payment. The field nextNo records the current step (0, 1 or 2); onBackPressed uses
 * it to go back one step, clearing and re-saving the step it leaves, and only leaves the activity
 * from step 0. A value read from "orderConsultPref" chooses between two sets of backgrounds and
 * header text.
 */
package com.example.main.heartcareactvityproject.consult_form_payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;

import com.example.main.heartcareactvityproject.MainActivity;
import com.example.main.heartcareactvityproject.R;

public class Contact_Dietician_page extends Activity   {

    RelativeLayout detailsBack, detailsNext, allergiesBack, allergiesNext, queryNext, queryBack, mainLayout;
    LinearLayout detailsLayout, allergiesLayout, queryLayout, AllergiesTop, AllergieSeconTop, TopLinear, QueryTop;
    TextView headerText, txt0, txt1, txt2, txt3;
    /**
     * Read once in onCreate from "orderConsultPref" with default 0; only the value 1 selects the
     * consult theme, and every other value selects the order theme.
     */
    int orderConsultNo;
    EditText ageET, heightET, weightET, allergiesEditText, queryEditText;
    RadioButton allergiesNo, allergiesYes, checkUpNo, checkUpYes;
    EditText checkupEditText;
    RelativeLayout allergiesEditLayout, checkupEditLayout, NextBackLayout;
    NestedScrollView allergiesNested, checkupNested, queryNested;
    boolean check;
    /**
     * Current form step: 0 is details, 1 is allergies, 2 is query. It starts at 0 as an int field
     * default, is raised by the Next handlers and lowered by onBackPressed.
     */
    int nextNo;
    /**
     * Follow the Yes radio buttons through their change listeners and are saved as booleans under
     * "allergies" and "checkup".
     */
    boolean allergies, checkup;
    TextView genderET;
    ImageView edit_spiner;
    SharedPreferences pref, orderConsultPref;
    /**
     * Hold the details text captured when details Next succeeds; they are saved to DieticianPref
     * at the same moment.
     */
    String age, height, weight, gender;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_dietician_page);

        // The toolbar back arrow goes through the overridden onBackPressed, so it steps back
        // within the form rather than always closing the activity.
        findViewById(R.id.back).setOnClickListener(view -> {
            onBackPressed(); //Back from Dietician Details page
        });
        orderConsultPref =getSharedPreferences("orderConsultPref", Context.MODE_PRIVATE);
        orderConsultNo = orderConsultPref.getInt("orderConsultNo", 0);
        pref = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref.getBoolean("stop_add", true);
        headerText = findViewById(R.id.HeaderText);
        mainLayout = findViewById(R.id.MainLayout);
        findViewById(R.id.HomeImg).setOnClickListener(view -> {
            Intent intent = new Intent(Contact_Dietician_page.this, MainActivity.class);
            startActivity(intent);
        });
        detailsLayout = findViewById(R.id.DetailsLinearLayout);
        detailsBack = findViewById(R.id.DetailsBackLayout);
        detailsNext = findViewById(R.id.DetailsNextLayout);
        ageET = findViewById(R.id.AgeEditText);
        heightET = findViewById(R.id.HeightEditText);
        weightET = findViewById(R.id.WeightEditText);
        genderET = findViewById(R.id.GenderEditText);
        txt0 = findViewById(R.id.txt0);
        NextBackLayout = findViewById(R.id.NextBackLayout);
        edit_spiner = findViewById(R.id.edt_spinner);
        TopLinear = findViewById(R.id.TopLinear);
        AllergiesTop = findViewById(R.id.AllergiesTop);
        AllergieSeconTop = findViewById(R.id.AllergieSeconTop);
        QueryTop = findViewById(R.id.QueryTop);
        // The spinner icon and the gender text both hide the keyboard and open the same gender
        // popup, so the read-only TextView behaves like a drop-down.
        edit_spiner.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager)
                    Contact_Dietician_page.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_spiner.getWindowToken(), 0);
            showOptionMenu(genderET);
        });
        genderET.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager)
                    Contact_Dietician_page.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_spiner.getWindowToken(), 0);
            showOptionMenu(genderET);
        });
        allergiesLayout = findViewById(R.id.AllergiesLinearLayout);
        allergiesBack = findViewById(R.id.AllergiesBackLayout);
        allergiesNext = findViewById(R.id.AllergiesNextLayout);
        allergiesNo = findViewById(R.id.AllergiesNo);
        allergiesYes = findViewById(R.id.AllergiesYes);
        checkUpNo = findViewById(R.id.checkUpNo);
        checkUpYes = findViewById(R.id.checkUpYes);
        allergiesEditLayout = findViewById(R.id.AllergiesEditTextLayout);
        checkupEditLayout = findViewById(R.id.CheckUpEditTextLayout);
        allergiesEditText = findViewById(R.id.AllergiesExtraTextEdit);
        checkupEditText = findViewById(R.id.CheckUpExtraTextEdit);
        allergiesNested = findViewById(R.id.Allergiesnested);
        checkupNested = findViewById(R.id.Checkupnested);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        // Both questions default to No before the listeners are attached, matching the false
        // defaults of the allergies and checkup fields.
        allergiesNo.setChecked(true);
        checkUpNo.setChecked(true);
        // Shows the extra-text box and sets the flag while Yes is checked, and hides it and clears
        // the flag otherwise; the code reads isChecked() rather than the callback's boolean.
        allergiesYes.setOnCheckedChangeListener((compoundButton, b) -> {
            if (allergiesYes.isChecked()) {
                allergies = true;
                allergiesEditLayout.setVisibility(View.VISIBLE);
            } else {
                allergiesEditLayout.setVisibility(View.GONE);
                allergies = false;
            }
        });
        checkUpYes.setOnCheckedChangeListener((compoundButton, b) -> {
            if (checkUpYes.isChecked()) {
                checkup = true;
                checkupEditLayout.setVisibility(View.VISIBLE);
            } else {
                checkup = false;
                checkupEditLayout.setVisibility(View.GONE);
            }
        });
        // A touch anywhere in the scroll area focuses the inner edit text and asks for the
        // keyboard. Returning false leaves the touch unconsumed, so scrolling still works.
        allergiesNested.setOnTouchListener((view, motionEvent) -> {
            allergiesEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(allergiesEditText, InputMethodManager.SHOW_IMPLICIT);
            return false;
        });
        checkupNested.setOnTouchListener((view, motionEvent) -> {
            checkupEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(checkupEditText, InputMethodManager.SHOW_IMPLICIT);
            return false;
        });
        queryLayout = findViewById(R.id.QueryLinearLayout);
        queryBack = findViewById(R.id.QueryBackLayout);
        queryNext = findViewById(R.id.QueryNextLayout);
        queryEditText = findViewById(R.id.QueryExtraTextEdit);
        queryNested = findViewById(R.id.QueryNested);
        txt3 = findViewById(R.id.TextView);
        queryNested.setOnTouchListener((view, motionEvent) -> {
            queryEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(queryEditText, InputMethodManager.SHOW_IMPLICIT);
            return false;
        });
        // For example, if "orderConsultNo" was never written, the default 0 falls into the else
        // branch, which shows "Get Personal Diet Chart" with the order backgrounds.
        if (orderConsultNo == 1) {
            headerText.setText("Consult Dietician");                       //if consult page
            detailsNext.setBackgroundResource(R.drawable.buttonbackground);
            detailsBack.setBackgroundResource(R.drawable.buttonbackground);
            allergiesBack.setBackgroundResource(R.drawable.buttonbackground);
            allergiesNext.setBackgroundResource(R.drawable.buttonbackground);
            queryNext.setBackgroundResource(R.drawable.querybuttonbackground);
            queryBack.setBackgroundResource(R.drawable.querybuttonbackground);
            mainLayout.setBackgroundResource(R.drawable.background_consult_pattern);
            TopLinear.setBackgroundResource(R.drawable.top_bg);
            AllergiesTop.setBackgroundResource(R.drawable.top2_bg);
            AllergieSeconTop.setBackgroundResource(R.drawable.top2_bg);
            QueryTop.setBackgroundResource(R.drawable.query_bg);

        } else {
            headerText.setText("Get Personal Diet Chart");       // if order page
            mainLayout.setBackgroundResource(R.drawable.background_order_pattern);
            detailsNext.setBackgroundResource(R.drawable.orderbutton2);
            detailsBack.setBackgroundResource(R.drawable.orderbutton2);
            allergiesBack.setBackgroundResource(R.drawable.orderbutton2);
            allergiesNext.setBackgroundResource(R.drawable.orderbutton2);
            queryNext.setBackgroundResource(R.drawable.orderbutton2);
            queryBack.setBackgroundResource(R.drawable.orderbutton2);
            TopLinear.setBackgroundResource(R.drawable.order_top_bg1);
            AllergiesTop.setBackgroundResource(R.drawable.order_top_bg2);
            AllergieSeconTop.setBackgroundResource(R.drawable.order_top_bg2);
            QueryTop.setBackgroundResource(R.drawable.order_top_bg3);
        }
        // Any one of the four fields being empty shows the dialog and leaves nextNo at 0. The
        // keyboard is hidden after the if, so it closes in both branches.
        detailsNext.setOnClickListener(view -> {                                                // Details Next
            if (ageET.getText().toString().isEmpty() || heightET.getText().toString().isEmpty() ||
                    weightET.getText().toString().isEmpty() || genderET.getText().toString().isEmpty()) {
                DetailEnterDialog();
            } else {
                // nextNo is set to 1 so that a later back press returns from allergies to details.
                nextNo = 1;
                detailsLayout.setVisibility(View.GONE);
                queryLayout.setVisibility(View.GONE);
                allergiesLayout.setVisibility(View.VISIBLE);
                // The shared Next/Back bar is hidden when leaving details; only onBackPressed's
                // step 1 to 0 branch makes it visible again.
                NextBackLayout.setVisibility(View.GONE);
                age = ageET.getText().toString();
                height = heightET.getText().toString();
                weight = weightET.getText().toString();
                gender = genderET.getText().toString();
                // This local pref shadows the "payment" field of the same name. apply() updates
                // the in-memory values at once and writes to disk asynchronously.
                SharedPreferences pref = getSharedPreferences("DieticianPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("age", age);
                editor.putString("height", height);
                editor.putString("gender", gender);
                editor.putString("weight", weight);
                editor.apply();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(detailsNext.getWindowToken(), 0);
        });

        // && binds tighter than ||, so the dialog appears only when a question is answered Yes
        // with an empty box. For example, allergies Yes with no text is blocked, while both
        // answered No proceeds even with both boxes empty.
        allergiesNext.setOnClickListener(view -> {                                      //Allergies Next
            if (allergiesYes.isChecked() && allergiesEditText.getText().toString().isEmpty() ||
                    checkUpYes.isChecked() && checkupEditText.getText().toString().isEmpty()) {
                DetailEnterDialog();
            } else {
                nextNo = 2;
                detailsLayout.setVisibility(View.GONE);
                NextBackLayout.setVisibility(View.GONE);
                allergiesLayout.setVisibility(View.GONE);
                queryLayout.setVisibility(View.VISIBLE);
                String alleTxt = allergiesEditText.getText().toString();
                String whatTxt = checkupEditText.getText().toString();
                SharedPreferences pref = getSharedPreferences("DieticianPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("allergies", allergies);
                editor.putBoolean("checkup", checkup);
                // The texts are saved whatever the radio choice, so a hidden box that still holds
                // earlier text is stored alongside a false flag.
                editor.putString("allergiesText", alleTxt);
                editor.putString("checkupText", whatTxt);
                editor.apply();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(allergiesNext.getWindowToken(), 0);
        });
        // The query is required. On success it is saved and payment starts, while nextNo stays 2,
        // so a back press on returning to this activity moves to the allergies step.
        queryNext.setOnClickListener(view -> {                                                         //  Query Next
            if (queryEditText.getText().toString().isEmpty()) {
                DetailEnterDialog();
            } else {
                String whatTxt = queryEditText.getText().toString();
                SharedPreferences pref = getSharedPreferences("DieticianPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("queryText", whatTxt);
                editor.apply();
                nextNo = 2;
                Intent i = new Intent(Contact_Dietician_page.this, Consult_Diet_Payment.class);
                startActivity(i);
            }
        });
        // All three Back buttons delegate to onBackPressed, so the step-reversal logic lives in
        // one place.
        queryBack.setOnClickListener(view -> {      //Back from Query to Allergies Page
            onBackPressed();
        });
        allergiesBack.setOnClickListener(view -> {  //Back from Allergies to Details Page
            onBackPressed();
        });
        detailsBack.setOnClickListener(view -> {   // Back from Details to Previous one
            onBackPressed();
        });

    }

    /**
     * Generic warning with an empty title. OK only dismisses the dialog, and the calling handler
     * has already left the step unchanged.
     */
    private void DetailEnterDialog() {
        String msg = "Please enter the required details";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton(
                "OK",
                (dialog, which) -> {
                });
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    /**
     * Steps back one form page per press, with each branch undoing what the matching Next handler
     * saved.
     */
    @Override
    public void onBackPressed() {

        if (nextNo == 2) {
            nextNo = 1;
            detailsLayout.setVisibility(View.GONE);
            queryLayout.setVisibility(View.GONE);
            allergiesLayout.setVisibility(View.VISIBLE);
            // Clearing and then saving the empty text means DieticianPref does not keep a query
            // from a step the user backed out of.
            queryEditText.setText("");
            String whatTxt = queryEditText.getText().toString();
            SharedPreferences pref = getSharedPreferences("DieticianPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("queryText", whatTxt);
            editor.apply();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(queryBack.getWindowToken(), 0);
        } else if (nextNo == 1) {
            nextNo = 0;
            detailsLayout.setVisibility(View.VISIBLE);
            NextBackLayout.setVisibility(View.VISIBLE);
            queryLayout.setVisibility(View.GONE);
            allergiesLayout.setVisibility(View.GONE);
            // Resets the allergies step: both texts are cleared and No is reselected. The flags
            // saved next are whatever values the Yes listeners left, stored with the now-empty
            // texts.
            allergiesEditText.setText("");
            checkupEditText.setText("");
            allergiesNo.setChecked(true);
            checkUpNo.setChecked(true);
            String alleTxt = allergiesEditText.getText().toString();
            String whatTxt = checkupEditText.getText().toString();
            SharedPreferences pref3 = getSharedPreferences("DieticianPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref3.edit();
            editor.putBoolean("allergies", allergies);
            editor.putBoolean("checkup", checkup);
            editor.putString("allergiesText", alleTxt);
            editor.putString("checkupText", whatTxt);
            editor.apply();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(allergiesBack.getWindowToken(), 0);
        } else if (nextNo == 0) {
            super.onBackPressed();
        }
    }

    /**
     * Anchors the gender_menu popup to the given view and writes the chosen label into genderET.
     * The Others item writes "Other", and an id matching no case leaves the text unchanged.
     */
    private void showOptionMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.gender_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.Male:
                        genderET.setText("Male");
                        break;
                    case R.id.Female:
                        genderET.setText("Female");
                        break;
                    case R.id.Others:
                        genderET.setText("Other");
                        break;
                }
                return false;
            }
        });
        popup.show();
    }


}
