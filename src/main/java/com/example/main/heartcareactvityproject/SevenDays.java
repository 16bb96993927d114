/*
 * Lists the seven days of a heart-healthy diet plan. Tapping a day opens Diet with an integer
 * extra under key: 21 for the first row, rising by one per row to 27 for the seventh. The header
 * text is set in code, the back arrow goes through onBackPressed, and the promo image opens
 * Aboutus.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SevenDays extends Activity {
    LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;
    ImageView imgabout;
    TextView text_weightmeasure;

    ImageView imgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_days);

        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        ll5 = findViewById(R.id.ll5);
        ll6 = findViewById(R.id.ll6);
        ll7 = findViewById(R.id.ll7);
        text_weightmeasure = findViewById(R.id.text_weightmeasure);

        imgback = findViewById(R.id.imgback);

        imgabout = findViewById(R.id.promo);
        // The back arrow reuses onBackPressed, so it behaves exactly like the system back key.
        imgback.setOnClickListener(v -> {
            onBackPressed();
        });

        imgabout.setOnClickListener(v -> {

            Intent i = new Intent(getApplicationContext(), Aboutus.class);
            startActivity(i);
        });

        text_weightmeasure.setText("7 Day Diet Plan for Healthy Heart");
        // Day 1 passes 21 and each later row adds one, so ll4 passes 24 and ll7 passes 27. If rows
        // are added or reordered, these values must keep matching what Diet expects under key.
        ll1.setOnClickListener(v -> {

            Intent ii = new Intent(getApplicationContext(), Diet.class);

            ii.putExtra("key", 21);

            startActivity(ii);

        });
        ll2.setOnClickListener(v -> {
            Intent ii = new Intent(getApplicationContext(), Diet.class);
            ii.putExtra("key", 22);

            startActivity(ii);
        });
        ll3.setOnClickListener(v -> {
            Intent ii = new Intent(getApplicationContext(), Diet.class);
            ii.putExtra("key", 23);

            startActivity(ii);
        });
        ll4.setOnClickListener(v -> {

            Intent ii = new Intent(getApplicationContext(), Diet.class);
            ii.putExtra("key", 24);


            startActivity(ii);
        });
        ll5.setOnClickListener(v -> {
            Intent ii = new Intent(getApplicationContext(), Diet.class);
            ii.putExtra("key", 25);


            startActivity(ii);
        });
        ll6.setOnClickListener(v -> {

            Intent ii = new Intent(getApplicationContext(), Diet.class);
            ii.putExtra("key", 26);


            startActivity(ii);
        });
        ll7.setOnClickListener(v -> {

            Intent ii = new Intent(getApplicationContext(), Diet.class);
            ii.putExtra("key", 27);


            startActivity(ii);
        });

    }
}
