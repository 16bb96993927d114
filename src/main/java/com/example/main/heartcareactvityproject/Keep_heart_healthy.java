/*
 * Shows one page in a chain of topic pages. The promo view opens Aboutus, and the back and next
 * text links jump to Reduce_high_cholesterol and Complication_of_heart.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class Keep_heart_healthy extends Activity {
    TextView Next_Activity, back_Activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_heart_healthy);
        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.promo).setOnClickListener(view -> startActivity(new Intent(this, Aboutus.class)));
        back_Activity = findViewById(R.id.back_Activity);
        back_Activity.setOnClickListener(view -> {
            startActivity(new Intent(this, Reduce_high_cholesterol.class));
            // Finishing after each jump replaces this page instead of stacking it, so system back
            // does not walk through every page visited.
            finish();
        });
        Next_Activity = findViewById(R.id.Next_Activity);
        Next_Activity.setOnClickListener(view -> {
            startActivity(new Intent(this, Complication_of_heart.class));
            finish();
        });
    }
}
