/*
 * Static content page for home remedies: the back arrow goes back as the system button would, and
 * the About row opens Aboutus while this screen stays beneath it.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Home_remedies_for_healthy_heart_newpro extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_remedies_for_healthy_heart_newpro);
        findViewById(R.id.imgback).setOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.About).setOnClickListener(view -> {
            Intent aboutus=new Intent(this, Aboutus.class);
            startActivity(aboutus);
        });
    }
}
