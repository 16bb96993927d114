/*
 * Static content page: the back arrow calls onBackPressed, and the About row starts Aboutus over
 * this screen, which stays on the back stack.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Food_to_eat_newpro extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_to_eat_newpro);
        findViewById(R.id.imgback).setOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.About).setOnClickListener(view -> {
            Intent aboutus=new Intent(this, Aboutus.class);
            startActivity(aboutus);
        });
    }
}
