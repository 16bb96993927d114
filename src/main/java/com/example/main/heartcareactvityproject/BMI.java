/*
 * Collects age, height in centimetres, weight in kilograms and a gender chosen from a popup menu,
 * then computes body mass index and passes the results to DisplayActivity as intent extras. The
 * gender view is a TextView filled only by the popup, so a missing gender blocks the calculation
 * just as an empty number field does.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

public class BMI extends Activity {

    EditText ageET, heightET, weightET;
    TextView genderET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);
        ageET = findViewById(R.id.age);
        heightET = findViewById(R.id.height);
        weightET = findViewById(R.id.weight);
        genderET = findViewById(R.id.gender);
        findViewById(R.id.imgback).setOnClickListener(v -> onBackPressed());
        genderET.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(this, v);
            popup.inflate(R.menu.gender_menu);
            popup.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                if (id == R.id.Male) genderET.setText("Male");
                else if (id == R.id.Female) genderET.setText("Female");
                else if (id == R.id.Others) genderET.setText("Other");
                // The gender text is set before this return, so returning false does not change
                // which gender is shown.
                return false;
            });
            popup.show();
        });
        findViewById(R.id.calculate).setOnClickListener(v -> {
            String gender = genderET.getText().toString();
            // Only empty fields are refused here; the parse calls below still need numeric text.
            if (ageET.getText().toString().isEmpty() || heightET.getText().toString().isEmpty() ||
                    weightET.getText().toString().isEmpty() || gender.isEmpty()) {
                Toast.makeText(this, "Please enter all details", Toast.LENGTH_SHORT).show();
                return;
            }
            int age = Integer.parseInt(ageET.getText().toString());
            double cm = Double.parseDouble(heightET.getText().toString());
            double kg = Double.parseDouble(weightET.getText().toString());
            // Height is turned into metres and squared: 170 cm gives 1.7 × 1.7 = 2.89, so 75 kg
            // gives 75 / 2.89 ≈ 25.95.
            double m2 = (cm / 100) * (cm / 100);
            // A height of 0 makes m2 zero, and double division then yields Infinity instead of
            // throwing.
            double bmivalue = kg / m2;
            double idealbmi = 22.0;
            Intent i = new Intent(this, DisplayActivity.class);
            i.putExtra("gender", gender);
            i.putExtra("age", age);
            i.putExtra("bmivalue", bmivalue);
            i.putExtra("idealbmi", idealbmi);
            // "fat" is the distance from the ideal BMI of 22 (25.95 − 22 = 3.95 in the example),
            // and "ideal_weight" is the weight that gives BMI 22 at this height (22 × 2.89 = 63.58
            // kg).
            i.putExtra("fat", bmivalue - idealbmi);
            i.putExtra("weight", kg);
            i.putExtra("ideal_weight", idealbmi * m2);
            i.putExtra("hgt", cm);
            startActivity(i);
        });
    }
}
