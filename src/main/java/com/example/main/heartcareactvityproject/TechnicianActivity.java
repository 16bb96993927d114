/*
 * Unlocks paid features in two steps using codes sent by support. First, the entered code is
 * compared exactly with a fixed value; on a match the ll1 row is hidden and ll is shown. Next, the
 * trimmed key is compared, ignoring case, with two fixed keys. One key clears pro in the unlock
 * preferences and opens ProFeatures, the other clears stop_add in the payment preferences and
 * returns to MainActivity, and any other entry shows an error dialog and changes nothing.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TechnicianActivity extends Activity {

    EditText code, mail;
    Button submit,validate;
    LinearLayout ll,ll1;
    SharedPreferences sp1;
    Boolean check1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician);

        submit = findViewById(R.id.submit);
        validate = findViewById(R.id.validate);
        code = findViewById(R.id.code);
        mail=findViewById(R.id.mail);
        ll1=findViewById(R.id.ll1);
        ll = findViewById(R.id.ll);
        // ll stays hidden until validate accepts the code, at which point ll1 is hidden instead,
        // so the two rows swap.
        ll.setVisibility(View.GONE);
        ImageView back=findViewById(R.id.imgback);
        back.setOnClickListener(v-> onBackPressed());

        validate.setOnClickListener(v -> {
            // The code comparison is exact, with no trimming or case folding, unlike the key
            // comparison in submit.
            if (code.getText().toString().equals("6953832")) {
                ll.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(TechnicianActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Now, Enter the key, you received from our support team.");
                builder.setPositiveButton("OK",
                        (dialog, which) -> dialog.cancel());

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TechnicianActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Error");
                builder.setMessage("The unlock code that you entered is invalid. Please make sure that you have entered the code exactly same as received from our support team.");
                builder.setPositiveButton("OK",
                        (dialog, which) -> dialog.cancel());


                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });



        submit.setOnClickListener(v -> {
            // The key is trimmed and compared without case, so surrounding spaces or lowercase
            // letters still match.
            if(mail.getText().toString().trim().equalsIgnoreCase("DL8FC2NDF592") && !mail.getText().toString().equals("")){
            sp1 = getSharedPreferences("unlock", MODE_PRIVATE);

                SharedPreferences.Editor editor = sp1.edit();
                editor.putBoolean("pro", false);
                editor.apply();
                check1 = sp1.getBoolean("pro", true);
                // This screen finishes before ProFeatures opens, so going back from ProFeatures
                // does not return here.
                finish();
                Intent i = new Intent(getApplicationContext(), ProFeatures.class);
                startActivity(i);
            }
            else if(mail.getText().toString().trim().equalsIgnoreCase("EK9CF2CD5D3A") && !mail.getText().toString().equals("")){
                sp1 = getSharedPreferences("payment", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp1.edit();
                editor.putBoolean("stop_add", false);
                editor.apply();
                // MainActivity.check is a static field. It is set from the stored value so the
                // running MainActivity sees ads as off.
                MainActivity.check = sp1.getBoolean("stop_add", true);

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing MainActivity in
                // the task, this one included. The EXIT extra is passed for MainActivity to read.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);

            }
            else {
                // Any key that matches neither fixed value leaves both preference files unchanged
                // and only shows this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(TechnicianActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Error");
                builder.setMessage("The key that you entered is invalid. Please make sure that you have entered the key exactly same as received from our support team.");
                builder.setPositiveButton("OK",
                        (dialog, which) -> dialog.cancel());


                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }
  }
