/*
 * Static yoga page: the back arrow goes back like the system button, and the About row opens
 * Aboutus on top, leaving this screen on the stack.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Yoga_pro extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoga_pro);
        findViewById(R.id.imgback).setOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.About).setOnClickListener(view -> {
            Intent aboutus=new Intent(this, Aboutus.class);
            startActivity(aboutus);
        });
    }
}
