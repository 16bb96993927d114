/*
 * Builds a read-only preview of a contact request and sends it as an email. The values come from
 * several SharedPreferences files and from the launching Intent, where earlier screens left them.
 * onCreate reads the category, sub-type, yes/no flags and free text, then uses those numbers to
 * pick which layout rows to fill or hide and wires the back, home and send controls. The send
 * handler builds the message body from the fields at click time, so the values onStart reloads
 * each time the screen returns also go into the email. A banner ad is loaded when the "payment"
 * preference allows it.
 */
package com.example.main.heartcareactvityproject.contactus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.main.heartcareactvityproject.MainActivity;
import com.example.main.heartcareactvityproject.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Fields hold the preference handles, the numeric selectors read from them and the preview views;
 * onCreate fills them and onStart refreshes part of them.
 */
public class SendAllDetails extends Activity {
    SharedPreferences chooseCategories,supportEnquiry,businessEnquiry,getTextPref,getIssueStringPref,yesPref,diet;
    FrameLayout frameLayout;
    boolean check;
    RelativeLayout back;
    /**
     * Selectors that drive the branching. chooseNo is the category and intentNo and
     * businessIntentNo its sub-type. yesNo and DyesNo choose between a stored order ID or date and
     * a fixed "not purchased" or "do not remember" line. query and intentNo1 come from Intent
     * extras, not preferences.
     */
    int chooseNo,intentNo,businessIntentNo,yesNo,query,DyesNo,intentNo1;
    /**
     * Every string read into these fields defaults to "" when its key is absent, so unset values
     * appear as empty rows rather than null.
     */
    String gettextString,getIssueString,getOrderIdString,getDateString,storageTypeOther;
    TextView text,swname,swOrder,swIssue,swname1,swOrder1,swIssue1,swIssue2,swIssue3,swIssue4,swIssue5,swIssue6,swDate,swDate1,swIssue7,swIssue8,swIssue9,swIssue10,swIssue11,swIssue12,swIssue13,swIssue14,swIssue15,swIssue16,swIssue17,swIssue18;
    RelativeLayout send;
    LinearLayout allergy1, diagnosis1, zipcode, veg,linearads3;
    LinearLayout SWLayout,DateLayout,CauseLayout,ErrorLayout;
    /**
     * Profile values from the "DieticianPref" file; they are read once in onCreate and never
     * reloaded.
     */
    String age,height,weight,gender,_veg,zip,allergy,diagnosis;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_all_details);
        // "stop_add" defaults to true, so when the key is absent the banner-ad code at the end of
        // onCreate runs.
        pref = getSharedPreferences("payment", MODE_PRIVATE);
        check = pref.getBoolean("stop_add",true);
        // The send lambda captures mailId, which picks between the two chooseNo 5 message bodies;
        // it is not re-read later.
        SharedPreferences mailPref = getSharedPreferences("mailpref", MODE_PRIVATE);
        int mailId = mailPref.getInt("mailid",0);
        SWLayout = findViewById(R.id.SWLayout);
        DateLayout = findViewById(R.id.DateLayout);
        back = findViewById(R.id.BackLayout);
        text = findViewById(R.id.text);
        swname = findViewById(R.id.SWName);
        swOrder = findViewById(R.id.SWOrder);
        swIssue = findViewById(R.id.SWIssue);
        swname1 = findViewById(R.id.SWName1);
        swOrder1 = findViewById(R.id.SWOrder1);
        swIssue1 = findViewById(R.id.SWIssue1);
        swIssue2 = findViewById(R.id.SWIssue2);
        swIssue3 = findViewById(R.id.SWIssue3);
        swIssue4 = findViewById(R.id.SWIssue4);
        swIssue5 = findViewById(R.id.SWIssue5);
        swIssue6 = findViewById(R.id.SWIssue6);
        swIssue7 = findViewById(R.id.SWIssue7);
        swIssue8 = findViewById(R.id.SWIssue8);
        swIssue9 = findViewById(R.id.SWIssue9);
        swIssue10 = findViewById(R.id.SWIssue10);
        swIssue11 = findViewById(R.id.SWIssue11);
        swIssue12 = findViewById(R.id.SWIssue12);
        swIssue13 = findViewById(R.id.SWIssue13);
        swIssue14 = findViewById(R.id.SWIssue14);
        swIssue15 = findViewById(R.id.SWIssue15);
        swIssue16 = findViewById(R.id.SWIssue16);
        swIssue17 = findViewById(R.id.SWIssue17);
        swIssue18 = findViewById(R.id.SWIssue18);
        CauseLayout = findViewById(R.id.CauseLayout);
        ErrorLayout = findViewById(R.id.ErrorLayout);
        swDate = findViewById(R.id.SWDate);
        swDate1 = findViewById(R.id.SWDate1);
        zipcode = findViewById(R.id.zipcode);
        veg= findViewById(R.id.veg);
        allergy1=findViewById(R.id.allergy);
        diagnosis1=findViewById(R.id.diagnosis);
        send = findViewById(R.id.SendLayout);
        chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);
        supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);
        // The "in" extra is a second route into the profile layout besides the stored category; it
        // is read only here, not in onStart.
        intentNo1=getIntent().getIntExtra("in",0);
        businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);
        getTextPref = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        gettextString = getTextPref.getString("TextKEY", "");
        // The "intent" extra matters only when chooseNo is neither 1 nor 2, because its branch
        // follows those two in the else-if chain.
        query = getIntent().getIntExtra("intent",0);
        diet= getSharedPreferences("DieticianPref", MODE_PRIVATE);
        age = diet.getString("age",  "");
        height = diet.getString("height",  "");
        weight = diet.getString("weight",  "");
        gender = diet.getString("gender",  "");
        _veg = diet.getString("veg",  "");
        zip = diet.getString("zip",  "");
        allergy = diet.getString("allergiesText",  "");
        diagnosis = diet.getString("checkupText", "");
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");
        getDateString = getIssueStringPref.getString("DateTextKEY", "");
        yesPref = getSharedPreferences("yesNo", MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);
        DyesNo = yesPref.getInt("DyesNokey",0);
        ImageView backImg = findViewById(R.id.back);
        backImg.setOnClickListener(view -> onBackPressed());
        text.setText(Html.fromHtml(getResources().getString(R.string.preview_text)));
        // One else-if chain: chooseNo 1 is a business enquiry, 2 a support request, query 2 a
        // purchase query, and chooseNo 3 feedback. Only the first matching case applies, and
        // chooseNo 5 is handled by a separate if further down. Example: chooseNo 3 hides the name
        // row and shows the stored text under "Feedback or Suggestion".
        if (chooseNo == 1) {
            if (businessIntentNo == 1) {
                swname1.setText("Enquiry  For :");
                swname.setText(" Affiliated sign up Request");
            } else if (businessIntentNo == 2) {
                swname1.setText("Enquiry  For :");
                swname.setText(" Reseller Partner Request");
            } else if (businessIntentNo == 3) {
                // For businessIntentNo 3 the name row is hidden, so the texts set next never show
                // in the preview; the send handler adds no name for this case either.
                swname1.setVisibility(View.GONE);
                swname.setVisibility(View.GONE);
                swname1.setText("Other enquiry :");
                swname.setText(" Other enquiry");
            }
            swIssue1.setText("Enquiry details: ");
            swIssue.setText(gettextString);
            swOrder1.setVisibility(View.GONE);
            swOrder.setVisibility(View.GONE);

        } else if(chooseNo == 2){
            // intentNo1 is tested alongside intentNo so a caller can force the query-details label
            // without the stored support key. intentNo values outside 1 to 4 leave the layout's
            // default text in place.
            if (intentNo==1||intentNo1==1) {
                swname1.setText("Query Details :");
                swname.setText(getIssueString);
            }else if (intentNo==2) {
                swname1.setText("Software Name:");
                swname.setText(" Business Management Software");
            }else if (intentNo==3) {
                swname1.setText(" Password Recovery");
                swname.setText(" Password Recovery");
            }else if (intentNo==4) {
                swname1.setText("Software Name:");
                swname.setText("File or Database Conversion");
            }
            // intentNo1 == 1 switches the preview to the profile layout. swIssue3 to swIssue18
            // become label/value pairs for age, height, weight, gender, diet, zipcode, allergies
            // and diagnosis, and the free-text issue rows and date rows are hidden.
            if (intentNo1==1){
                if (storageTypeOther!=null){
                    swIssue2.setVisibility(View.VISIBLE);
                }else {
                    swIssue2.setVisibility(View.GONE);
                }
                swIssue3.setVisibility(View.VISIBLE);
                swIssue4.setVisibility(View.VISIBLE);
                CauseLayout.setVisibility(View.VISIBLE);
                ErrorLayout.setVisibility(View.VISIBLE);
                swIssue5.setVisibility(View.VISIBLE);
                swIssue6.setVisibility(View.VISIBLE);
                swIssue1.setVisibility(View.GONE);
                swIssue.setVisibility(View.GONE);
                swIssue2.setVisibility(View.GONE);
                veg.setVisibility(View.VISIBLE);
                zipcode.setVisibility(View.VISIBLE);
                allergy1.setVisibility(View.VISIBLE);
                diagnosis1.setVisibility(View.VISIBLE);
                swDate1.setVisibility(View.GONE);
                swDate.setVisibility(View.GONE);
                DateLayout.setVisibility(View.GONE);
                swIssue3.setText("Age     :");
                swIssue4.setText(age);
                swIssue5.setText("Height :");
                swIssue6.setText(height);
                swIssue7.setText("Weight :");
                swIssue8.setText(weight);
                swIssue9.setText("Gender :");
                swIssue10.setText(gender);
                swIssue11.setText("Vegetarian/Non Vegetarian :");
                swIssue12.setText(_veg);
                swIssue13.setText("Zipcode :");
                swIssue14.setText(zip);
                swIssue15.setText(("Food allergies (if any) :"));
                swIssue16.setText(allergy);
                swIssue17.setText("Any findings/details from recent diagnosis or routine health check up (if any) :");
                swIssue18.setText(diagnosis);
            }else {
                swIssue1.setText("Issue Details: ");
                swIssue.setText(getIssueString);
            }
            // yesNo 1 means the user gave an order ID; any other value, including the default 0,
            // shows the fixed "not purchased" line.
            if (yesNo==1){
                swOrder1.setText("Order ID: ");
                swOrder.setText(getOrderIdString);

            }else {
                swOrder1.setText("Order ID: ");
                swOrder.setText("No, I have not purchased yet.");
            }
        }else if (query == 2) {
            swname1.setText("Enquiry For:");
            swname.setText("Query related to Purchase");
            swIssue1.setText("Issue Details: ");
            swIssue.setText(getIssueString);
            if (yesNo==1){
                swOrder1.setText("Order ID: ");
                swOrder.setText(getOrderIdString);

            }else {
                swOrder1.setText("Order ID: ");
                swOrder.setText("No, I have not purchased yet.");
            }
        }else if (chooseNo == 3) {
            swname1.setVisibility(View.GONE);
            swname.setVisibility(View.GONE);
            swIssue1.setText("Feedback or Suggestion: ");
            swIssue.setText(gettextString);

        }
        // This block sits outside the chain above, so for chooseNo 5 it alone fills the rows. It
        // shows the same profile pairs as the intentNo1 case plus the order and purchase-date
        // rows, and keeps the issue rows visible.
        if (chooseNo == 5){
            if (intentNo==1||intentNo1==1) {
                swname1.setText("Details :");
                swname1.setVisibility(View.GONE);
                swname.setVisibility(View.GONE);
            }
            if (storageTypeOther!=null){
                swIssue2.setVisibility(View.VISIBLE);
            }else {
                swIssue2.setVisibility(View.GONE);
            }
            swIssue3.setVisibility(View.VISIBLE);
            swIssue4.setVisibility(View.VISIBLE);
            CauseLayout.setVisibility(View.VISIBLE);
            ErrorLayout.setVisibility(View.VISIBLE);
            swIssue5.setVisibility(View.VISIBLE);
            swIssue6.setVisibility(View.VISIBLE);
            swIssue1.setVisibility(View.VISIBLE);
            swIssue.setVisibility(View.VISIBLE);
            swIssue2.setVisibility(View.GONE);
            veg.setVisibility(View.VISIBLE);
            zipcode.setVisibility(View.VISIBLE);
            allergy1.setVisibility(View.VISIBLE);
            diagnosis1.setVisibility(View.VISIBLE);
            swIssue3.setText("Age     :");
            swIssue4.setText(age);
            swIssue5.setText("Height :");
            swIssue6.setText(height);
            swIssue7.setText("Weight :");
            swIssue8.setText(weight);
            swIssue9.setText("Gender :");
            swIssue10.setText(gender);
            swIssue11.setText("Vegetarian/Non Vegetarian :");
            swIssue12.setText(_veg);
            swIssue13.setText("Zipcode :");
            swIssue14.setText(zip);
            swIssue15.setText(("Food allergies (if any) :"));
            swIssue16.setText(allergy);
            swIssue17.setText("Any findings/details from recent diagnosis or routine health check up (if any) :");
            swIssue18.setText(diagnosis);
            if (yesNo==1){
                swOrder1.setText("Order ID: ");
                swOrder.setText(getOrderIdString);

            }else {
                swOrder1.setText("Order ID: ");
                swOrder.setText("No, I have not purchased yet.");
            }
            // DyesNo works like yesNo for the purchase date: 1 shows the stored date and any other
            // value shows the fixed sentence.
            if (DyesNo==1){
                swDate1.setText("Date of Purchase: ");
                swDate.setText(getDateString);
            }else {
                swDate1.setText("Date of purchase: ");
                swDate.setText("No, I do not remember the date of purchase. ");
            }
            // This runs last in the block, so this label and text replace whatever earlier steps
            // put in the issue rows.
            swIssue1.setText("Query Details: ");
            swIssue.setText(getIssueString);
        }
        // Home starts MainActivity without clearing the back stack, so this screen stays beneath
        // it.
        View homeButton = findViewById(R.id.HomeImg);
        homeButton.setOnClickListener(view -> {
            Intent intent = new Intent(SendAllDetails.this, MainActivity.class);
            startActivity(intent);
        });
        back.setOnClickListener(view -> onBackPressed());
        // The body is assembled when the button is tapped, from the fields as they are at that
        // moment. Text taken from swname carries the label chosen above, for example " Reseller
        // Partner Request" when businessIntentNo is 2.
        send.setOnClickListener(view -> {
            // ACTION_SENDTO with a bare mailto: data URI limits handlers to email apps; recipient
            // and subject go in as extras.
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry From App:" + getString(R.string.app_name));
            // The body choice follows the display categories, and the conditions are tested in
            // order. The final chooseNo 1 with businessIntentNo 3 case is still reached, because
            // every branch in between needs chooseNo 2 to 5. When no branch matches, for example
            // chooseNo 0, the email carries no body text.
            if (chooseNo == 1 && businessIntentNo == 1) {
                email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "+ getString(R.string.app_name)+" and I have following query:\n\nSupport Request for:" + swname.getText().toString() + "\n\nEnquiry details:\n" + gettextString);
            }else if (chooseNo == 1 && businessIntentNo == 2) {
                email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "+getString(R.string.app_name)+" and I have following query:\n\nSupport Request for:" + swname.getText().toString() + "\n\nEnquiry details:\n" + gettextString);
            }else if (chooseNo == 2) {
                // intentNo1 1 sends the profile fields, order ID and query; otherwise the body has
                // the support label, issue text and order ID. In both cases the stored order ID is
                // inserted as is, whatever yesNo holds.
                if (intentNo1==1)
                email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "+getString(R.string.app_name)+" and I have following query:\n\nDetails :\n\n Age : " + age + "\n\n Height : " + height + "\n\nWeight : " + weight + "\n\nGender : " + gender + "\n\n Vegetarian/Non Vegetarian :\n" + _veg + "\n\n Zipcode : " + zip + "\n\n Food allergies (if any) :\n\n" + allergy + "\n\n Any findings/details from recent diagnosis or routine health check up (if any) :\n\n" + diagnosis + "\n\nOrder Id: " + getOrderIdString + "\n\nQuery Details:" + getIssueString + "");
                else
                email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "+getString(R.string.app_name)+" and I have following query:\n\nSupport Request for:" + swname.getText().toString() + "\n\n Issue Details:\n" + getIssueString + "\n\nOrder Id:" + getOrderIdString);
            }  else if (chooseNo == 3) {
                email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "+ getString(R.string.app_name)+" and I have following query:\n\nFeedback or suggestion:\n" + gettextString);

            } else if (chooseNo == 4) {
                // chooseNo 4 has no display branch of its own, so swname holds whatever the layout
                // or the query 2 branch put there.
                email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "+ getString(R.string.app_name)+" and I have following query:\n\nEnquiry for:" + swname.getText().toString() + "\n\n Issue Details:\n" + getIssueString + "\n\nOrder Id:" + getOrderIdString);
            }else if (chooseNo == 5) {
                // mailId 1 and 2 differ only in the opening sentence; any other mailId leaves the
                // chooseNo 5 body unset.
                if (mailId == 1)
                    email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I Purchased consultation Token from "+ getString(R.string.app_name)+" with following order Details:\n\nOrder number: "+getOrderIdString+"\n\nDate of Purchase:"+getDateString+"\nDetails :\n\n Age : " + age + "\n\n Height : " + height + "\n\nWeight : " + weight + "\n\nGender : " + gender + "\n\n Vegetarian/Non Vegetarian :\n\n" + _veg + "\n\n Zipcode : " + zip + "\n\n Food allergies (if any) :\n\n" + allergy + "\n\n Any findings/details from recent diagnosis or routine health check up (if any) :" + diagnosis + "\n\nQuery Details:" + getIssueString + "");
                else if (mailId == 2)
                    email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I Paid for Diet Chart from "+getResources().getString(R.string.app_name)+" with following order Details:\n\nOrder number: "+getOrderIdString+"\n\nDate of Purchase:"+getDateString+"\nDetails :\n\n Age : " + age + "\n\n Height : " + height + "\n\nWeight : " + weight + "\n\nGender : " + gender + "\n\n Vegetarian/Non Vegetarian :\n\n" + _veg + "\n\n Zipcode : " + zip + "\n\n Food allergies (if any) :\n\n" + allergy + "\n\n Any findings/details from recent diagnosis or routine health check up (if any) :" + diagnosis + "\n\nQuery Details:" + getIssueString + "");
            }else if (chooseNo == 1 && businessIntentNo == 3) {
                email.putExtra(Intent.EXTRA_TEXT, "Dear helpdesk.example Support Team, I downloaded your App "+ getString(R.string.app_name)+" and I have following query:\n\n Enquiry details:\n" + gettextString);
            }
            // createChooser asks the user to pick an app each time. If no app can take the intent,
            // ActivityNotFoundException is caught and a toast is shown instead.
            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(SendAllDetails.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
            // Logs the selectors used for this send at error level under the tag "Abc".
            Log.e("Abc", "Choose" + chooseNo + "Yes No:-" + yesNo + "intentNo" + intentNo + "businessIntentNo" + businessIntentNo);
        });
        linearads3 = findViewById(R.id.linearads3);
        // linearads3 is always hidden here; only linearads1 can become visible.
        linearads3.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.fl_adplaceholder1);
        if (check){
            AdView mAdView1 = findViewById(R.id.adView1);
            LinearLayout linearads1 = findViewById(R.id.linearads1);
            // The ad view stays hidden while the request loads. onAdLoaded then shows it and its
            // container, so a load that never completes never makes the ad view visible.
            mAdView1.setVisibility(View.GONE);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mAdView1.loadAd(adRequest1);
            mAdView1.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    mAdView1.setVisibility(View.VISIBLE);
                    linearads1.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    @Override
    protected void onStart() {
        // Re-reads the category, sub-type, text, issue, order and yes/no values each time the
        // screen starts, so the send handler uses current values. The preview views set in
        // onCreate are not redrawn here, and intentNo1, DyesNo, the date and the profile values
        // keep their onCreate values.
        super.onStart();chooseCategories = getSharedPreferences("Choose", MODE_PRIVATE);
        chooseNo = chooseCategories.getInt("Choosekey", 0);
        supportEnquiry = getSharedPreferences("Support", MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);
        businessEnquiry = getSharedPreferences("Business", MODE_PRIVATE);
        businessIntentNo = businessEnquiry.getInt("Businesskey", 0);
        getTextPref = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        gettextString = getTextPref.getString("TextKEY", "");
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");
        yesPref = getSharedPreferences("yesNo", MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);
        // Logs the reloaded selectors under the same "Abc" tag as the send handler.
        Log.e("Abc",  "Choose"+chooseNo+"yes no:-"+yesNo+"intentNo"+intentNo+"businessIntentNo"+businessIntentNo);
    }
}
