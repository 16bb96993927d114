/*
 * Shows the About page: a back arrow that acts as the system back button, a version line, and two
 * rows that open the Contact and TechnicianActivity screens on top of this one.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class Aboutus extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());
        TextView version = findViewById(R.id.version);
        // The version comes from the generated BuildConfig, so it follows the build; AppFlowTest
        // only checks the "Version " prefix.
        version.setText("Version " + BuildConfig.VERSION_NAME);
        findViewById(R.id.contact).setOnClickListener(view -> startActivity(new Intent(this, Contact.class)));
        findViewById(R.id.technician).setOnClickListener(view -> startActivity(new Intent(this, TechnicianActivity.class)));
    }
}
