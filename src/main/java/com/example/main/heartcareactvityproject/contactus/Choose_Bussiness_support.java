/*
 * Lets the user pick an enquiry category, plus a partnership type for business, stores the choices
 * in shared preferences and moves on. Business and feedback need typed text and continue to
 * SendAllDetails. Support, and no selection at all, continue to Enquiry_message.
 */
package com.example.main.heartcareactvityproject.contactus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.main.heartcareactvityproject.MainActivity;
import com.example.main.heartcareactvityproject.R;
import com.example.main.heartcareactvityproject.consult_form_payment.Enquiry_message;

public class Choose_Bussiness_support extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bussiness_support);
        RadioGroup category = findViewById(R.id.categoryGroup);
        RadioGroup business = findViewById(R.id.businessGroup);
        EditText text = findViewById(R.id.enquiryText);
        findViewById(R.id.imgback).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.HomeImg).setOnClickListener(v -> startActivity(new Intent(this, MainActivity.class)));
        // The business sub-group shows only for business, and the text box for business or
        // feedback, the two categories that read the text later.
        category.setOnCheckedChangeListener((group, id) -> {
            business.setVisibility(id == R.id.business ? View.VISIBLE : View.GONE);
            text.setVisibility(id == R.id.business || id == R.id.feedback ? View.VISIBLE : View.GONE);
        });
        findViewById(R.id.next).setOnClickListener(v -> {
            int id = category.getCheckedRadioButtonId();
            // The codes are business 1, support 2, feedback 3, and 4 for anything else, including
            // no selection, when getCheckedRadioButtonId returns -1.
            int choose = id == R.id.business ? 1 : id == R.id.support ? 2 : id == R.id.feedback ? 3 : 4;
            String s = text.getText().toString();
            if ((choose == 1 || choose == 3) && s.isEmpty()) {
                Toast.makeText(this, "Please enter the required details.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The code is saved only after the text check passes, and before branching, so each
            // path that continues records it under Choosekey.
            getSharedPreferences("Choose", MODE_PRIVATE).edit().putInt("Choosekey", choose).apply();
            Intent i;
            if (choose == 1 || choose == 3) {
                if (choose == 1) {
                    int b = business.getCheckedRadioButtonId();
                    // The partnership codes are affiliate 1, reseller 2, and 3 for anything else,
                    // including an unchecked group (-1).
                    getSharedPreferences("Business", MODE_PRIVATE).edit()
                            .putInt("Businesskey", b == R.id.affiliate ? 1 : b == R.id.reseller ? 2 : 3).apply();
                }
                getSharedPreferences("SHARED_PREFS", MODE_PRIVATE).edit().putString("TextKEY", s).apply();
                i = new Intent(this, SendAllDetails.class);
            } else {
                i = new Intent(this, Enquiry_message.class);
                // Only code 4 adds the "intent" extra of 2; support (code 2) starts
                // Enquiry_message without it.
                if (choose == 4) i.putExtra("intent", 2);
            }
            startActivity(i);
        });
    }
}
