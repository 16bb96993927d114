/*
 * Entry screen: the start button opens MainActivity and finishes itself so it is not left
 * underneath.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Welcome_screen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        findViewById(R.id.start).setOnClickListener(view -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Back here closes every activity in the task through finishAffinity, leaving the app
        // instead of returning to an earlier screen.
        finishAffinity();
    }
}
