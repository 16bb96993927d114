/*
 * Collects a support query with an optional order ID and purchase date, then either emails it
 * through the user's mail app or saves it to shared preferences and opens SendAllDetails. onCreate
 * reads earlier answers and the most recent order ID from several preference files. It wires
 * paired yes/no radio buttons that show or hide their input rows, and a date picker that writes a
 * formatted date into the date field. The send button requires the query, plus each field whose
 * yes answer is checked, before building one of four message bodies. The next button saves the
 * answers under keys that other screens read and sets the category to 5.
 */
package com.example.main.heartcareactvityproject.consult_form_payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.example.main.heartcareactvityproject.MainActivity;
import com.example.main.heartcareactvityproject.R;
import com.example.main.heartcareactvityproject.contactus.SendAllDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Email_order_Details extends Activity {

    /**
     * Issue and order strings are loaded from SHARED_PREFS1 here. The next button overwrites all
     * three strings from the screen before saving them back.
     */
    String getIssueString, getOrderIdString,getDateString;
    SharedPreferences getIssueStringPref;
    EditText orderEdit,ExtraTextEdit;
    SharedPreferences pref, recentPaymentPref, yesPref;
    boolean check;
    String recentOrderId;
    /**
     * Answer codes written by the next button: 1 when the matching yes button is checked,
     * otherwise 2, which includes the case where neither button of the pair is checked. DyesNo is
     * the same code for the date pair.
     */
    int yesNo, chooseNo;
    int DyesNo;
    /**
     * Fixed wording stored in place of the order ID or date when yes is not checked. The emailed
     * body uses its own separate wording instead.
     */
    String noOrderId = "No, I do not remember my Order ID.";
    String nodate = "No, I do not remember the date of purchase.";
    RadioButton orderNRB, orderYRB, dateYRB,dateNRB;
    RelativeLayout orderEditLayout, dateEditLayout, IssueLayout, OrderLayout, issueNext, issueBack;
    SharedPreferences chooseCategories;
    TextView dateEdit;
    ImageView datePickerImg;

    /**
     * Holds the last picked date, starting at today, so the picker reopens on it.
     */
    Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_order_details);

        // Category number left by an earlier screen; 0 when none was saved.
        chooseCategories = getSharedPreferences("Choose", Context.MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);

        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");

        pref = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = pref.getBoolean("stop_add", true);

        recentPaymentPref = getSharedPreferences("recentPaymentPref", Context.MODE_PRIVATE);
        // Empty when no order ID has been recorded, which leaves the order field blank.
        recentOrderId = recentPaymentPref.getString("recentOrderId", "");

        // Opens the main screen on top, leaving this one on the back stack.
        findViewById(R.id.HomeImg).setOnClickListener(v -> {
            Intent i_fc = new Intent(Email_order_Details.this, MainActivity.class);
            startActivity(i_fc);
        });

        orderYRB = findViewById(R.id.YesRB);
        orderNRB = findViewById(R.id.NoRB);
        dateYRB = findViewById(R.id.DateYesRB);
        dateNRB = findViewById(R.id.DateNoRB);
        orderEdit = findViewById(R.id.OrderExtraTextEdit);
        dateEdit = findViewById(R.id.DateExtraTextEdit);
        ExtraTextEdit = findViewById(R.id.ExtraTextEdit);
        orderEditLayout = findViewById(R.id.OrderEditTextLayout);
        dateEditLayout = findViewById(R.id.DateEditTextLayout);
        datePickerImg = findViewById(R.id.DateImg);
        issueBack = findViewById(R.id.IssueBackLayout);
        issueNext = findViewById(R.id.IssuesNextLayout);
        IssueLayout = findViewById(R.id.IssueLayout);
        OrderLayout = findViewById(R.id.OrderLayout);

        orderEdit.setText(recentOrderId);


        findViewById(R.id.back).setOnClickListener(v -> {
            onBackPressed();
        });

        // The yes and no buttons are wired separately, so selection is kept only by these
        // handlers; each one clears the other answer of its pair.
        orderYRB.setOnClickListener(v -> {
            orderYRB.setChecked(true);
            orderNRB.setChecked(false);
            orderEditLayout.setVisibility(View.VISIBLE);
        });

        orderNRB.setOnClickListener(v -> {
            orderNRB.setChecked(true);
            orderYRB.setChecked(false);
            orderEditLayout.setVisibility(View.GONE);
        });

        dateYRB.setOnClickListener(v -> {
            dateYRB.setChecked(true);
            dateNRB.setChecked(false);
            dateEditLayout.setVisibility(View.VISIBLE);
        });

        dateNRB.setOnClickListener(v -> {
            dateNRB.setChecked(true);
            dateYRB.setChecked(false);
            dateEditLayout.setVisibility(View.GONE);
        });


        // Any touch on this scroll area, including scroll moves, focuses the order field and asks
        // for the keyboard. Returning false lets the scroll view still handle the gesture.
        findViewById(R.id.nested1).setOnTouchListener((v, event) -> {
            Log.d("YourActivity", "onTouch called on NestedScrollView");
            orderEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(orderEdit, InputMethodManager.SHOW_IMPLICIT);
            return false; // Return true to consume the event, preventing it from propagating further
        });

        // Same as above, for the query field.
        findViewById(R.id.nested).setOnTouchListener((v, event) -> {
            Log.d("YourActivity", "onTouch called on NestedScrollView");
            ExtraTextEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ExtraTextEdit, InputMethodManager.SHOW_IMPLICIT);
            return false; // Return true to consume the event, preventing it from propagating further
        });


        findViewById(R.id.SendLayout1).setOnClickListener(v -> {

            // A field is required only while its yes button is checked, and the query is always
            // required. For example, with order "no" and date "yes" but an empty date, the dialog
            // appears and nothing is sent.
            if ((orderYRB.isChecked() && orderEdit.getText().toString().isEmpty()) ||
                    (dateYRB.isChecked() && dateEdit.getText().toString().isEmpty()) || ExtraTextEdit.getText().toString().isEmpty()) {
                textDialog1();
            } else {

                // ACTION_SENDTO with a bare mailto: URI limits the choices to email apps. The
                // recipient, subject and body travel as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry From App:" + getString(R.string.app_name));
                // Body by answers: both no gives fixed wording for both; order no gives fixed
                // order wording plus the picked date; date no gives the typed order ID plus fixed
                // date wording; otherwise both typed values are used. A pair with neither button
                // checked is treated like yes, so its field text goes in as it stands.
                if (orderNRB.isChecked() && dateNRB.isChecked()) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App " + getString(R.string.app_name) + " and I have following query:" + "\n\n" + "Order Id :" + "\n" + "No, I don't remember my order ID" + "\n\n" + " Date of Purchase :" + " \n" + "No, I don't remember the Date of purchase" + "\n\n" + "Query : " + "\n\n" + ExtraTextEdit.getText().toString());
                } else if (orderNRB.isChecked()) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App " + getString(R.string.app_name) + " and I have following query:" + "\n\n" + "Order Id :" + "\n" + "No, I don't remember my order ID" + "\n\n" + " Date of Purchase :" + " \n" + dateEdit.getText().toString() + "\n\n" + "Query : " + "\n\n" + ExtraTextEdit.getText().toString());
                } else if (dateNRB.isChecked()) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App " + getString(R.string.app_name) + " and I have following query:" + "\n\n" + "Order Id :" + "\n" + orderEdit.getText().toString() + "\n\n" + " Date of Purchase :" + " \n" + "No, I don't remember the Date of purchase" + "\n\n" + "Query : " + "\n\n" + ExtraTextEdit.getText().toString());
                } else {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App " + getString(R.string.app_name) + " and I have following query:" + "\n\n" + "Order Id :" + "\n" + orderEdit.getText().toString() + "\n\n" + " Date of Purchase :" + " \n" + dateEdit.getText().toString() + "\n\n" + "Query : " + "\n\n" + ExtraTextEdit.getText().toString());
                }
                // startActivity throws ActivityNotFoundException when no app handles mailto.
                // Catching it shows a toast instead of crashing.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Email_order_Details.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Saves the answers for a later screen instead of emailing them. This path does not run
        // the empty-field check that the send button does.
        issueNext.setOnClickListener(v -> {

            // Category 5 is the value Enquiry_message reads as issue-only, hiding its order
            // section.
            chooseNo = 5;
            chooseCategories = getSharedPreferences("Choose", Context.MODE_PRIVATE);
            SharedPreferences.Editor choose = chooseCategories.edit();
            choose.putInt("Choosekey", chooseNo);
            choose.apply();

            getIssueString = ExtraTextEdit.getText().toString();
            yesNo = orderYRB.isChecked() ? 1 : 2;
            DyesNo = dateYRB.isChecked() ? 1 : 2;
            getOrderIdString = yesNo == 1 ? orderEdit.getText().toString() : noOrderId;
            getDateString = DyesNo == 1 ? dateEdit.getText().toString() : nodate;
            yesPref = getSharedPreferences("yesNo", Context.MODE_PRIVATE);
            // Both answer codes go into the yesNo file in a single edit.
            yesPref.edit().putInt("yesNokey", yesNo).putInt("DyesNokey", DyesNo).apply();
            getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
            SharedPreferences.Editor getIssueStringEditor = getIssueStringPref.edit();
            // The order ID and date are the entered ones, or the fixed "no" wording.
            getIssueStringEditor.putString("OrderTextKEY", getOrderIdString);
            getIssueStringEditor.putString("DateTextKEY", getDateString);
            getIssueStringEditor.putString("IssueTextKEY", getIssueString);
            getIssueStringEditor.apply();

            Intent issueNext = new Intent(Email_order_Details.this, SendAllDetails.class);
            issueNext.putExtra("in", 1);
            startActivity(issueNext);


        });


        issueBack.setOnClickListener(v -> {
            onBackPressed();
        });

        // Created before any picker callback can use it, since clicks are delivered only after
        // onCreate returns.
        myCalendar = Calendar.getInstance();

        datePickerImg.setOnClickListener(v -> {
            setDateTimeField();
        });

        dateEdit.setOnClickListener(v -> {
            setDateTimeField();
        });

        // The hint shows today in the same day, full month, year pattern the picker writes. It
        // uses the device's default locale, while updateLabel uses US month names.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");
        String currentDateandTime = sdf.format(new Date());
        dateEdit.setHint(currentDateandTime);

        // This listener is assigned after the click handlers that pass it to the dialog. That
        // works because those handlers only run after onCreate finishes. DatePicker months are
        // zero-based like Calendar.MONTH, so monthOfYear is stored without adjustment.
        date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

    }

    /**
     * Opens the picker at myCalendar's date: today at first, then the last date picked.
     */
    private void setDateTimeField() {
        DatePickerDialog fromPickerDialog = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        fromPickerDialog.show();
    }

    /**
     * Null until onCreate assigns it.
     */
    DatePickerDialog.OnDateSetListener date;

    /**
     * Uses the US locale, so the month is always an English name regardless of device language.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy", Locale.US);
        dateEdit.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Shown when a required field is empty. The OK handler is empty because clicking a dialog
     * button dismisses the dialog by itself.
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
     * Finishes this activity directly; both back controls call it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
