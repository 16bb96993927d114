/*
 * Robolectric tests of the BMI form and of DisplayActivity's status, weight, BMI and tip texts.
 * One test runs the full path from home through the form. The other feeds DisplayActivity
 * hand-built extras for each BMI band, at an adult age and at a child age.
 */
package com.example.main.heartcareactvityproject;

import static com.example.main.heartcareactvityproject.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BmiTest {

    // Per band: a fat value (BMI - 22) inside it, the adult label, a phrase of its tips.
    private static final double[] FAT = {-5, -3.5, 0, 3.5, 6.5, 9};
    private static final String[] LABEL = {"Severely Underweight", "Underweight", "Good Shape", "Overweight",
            "Obesity", "Severe Obesity"};
    private static final String[] TIP = {"Firstly, go for a health check up", "High calorie high protein diet",
            "Include more of high fiber food", "Luke warm lime water", "Obesity is generally considered",
            "no easy way to lose weight"};

    @Test
    public void bmiFromHomeRefusesEmptyFieldAndShowsStatusWeightsAndTips() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.click(main, R.id.line0);
        Activity bmi = Screens.follow(main);

        // The three numbers are filled first so that gender is the only missing input when
        // calculate is pressed.
        Screens.type(bmi, R.id.age, "30");
        Screens.type(bmi, R.id.height, "170");
        Screens.type(bmi, R.id.weight, "75");
        Screens.click(bmi, R.id.calculate); // gender still empty
        assertEquals("Please enter all details", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.started(bmi));

        chooseFromPopup(bmi, R.id.gender, R.id.Female);
        Screens.click(bmi, R.id.calculate);
        Activity shown = Screens.follow(bmi);
        assertEquals(DisplayActivity.class, shown.getClass());
        // 170 cm and 75 kg give BMI ≈ 25.95 and fat ≈ 3.95, expected to read Overweight like
        // FAT[3]. The ideal weight is 22 × 2.89 = 63.58 kg, shown with its pound value.
        assertEquals("Overweight", text(shown, R.id.textvalue));
        assertTrue(text(shown, R.id.textvalue1).matches("(?s).*75.00 kg.*Gender \\(Female\\).*"));
        assertEquals("your ideal weight should be 63.58 kg (140.17 lb)", text(shown, R.id.textvalue2));
        assertEquals("Your current BMI is: 25.95", text(shown, R.id.textvalue3));
        assertTrue(text(shown, R.id.text_tip_statement).contains(TIP[3]));
    }

    @Test
    public void statusBandsForAdultsAndChildren() {
        // Each band is checked twice. At age 40 the label must start with the adult status. At age
        // 12 it must carry the children's notice while the tip stays the same.
        for (int band = 0; band < FAT.length; band++) {
            Activity adult = display(40, FAT[band]);
            String why = "adult, fat " + FAT[band];
            assertTrue(why, text(adult, R.id.textvalue).startsWith(LABEL[band]));
            assertTrue(why, text(adult, R.id.text_tip_statement).contains(TIP[band]));

            Activity child = display(12, FAT[band]);
            why = "child, fat " + FAT[band];
            assertTrue(why, text(child, R.id.textvalue).contains("Doesn't Apply to Children"));
            assertTrue(why, text(child, R.id.text_tip_statement).contains(TIP[band]));
            LinearLayout values = child.findViewById(R.id.text_value);
            // For a child age, the supervision note is expected as the last child of the
            // text_value layout.
            TextView note = (TextView) values.getChildAt(values.getChildCount() - 1);
            assertEquals(why, "Should Be Done Under Adult SuperVision", note.getText().toString());
        }
    }

    /** Starts DisplayActivity with the extras BMI sends, for a 170 cm person. */
    private static Activity display(int age, double fat) {
        // bmivalue is 22 + fat and weight is that BMI times 2.89 (1.7²), so fat 3.5 gives BMI 25.5
        // and 73.695 kg, matching what BMI would send.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class);
        i.putExtra("gender", "Male");
        i.putExtra("age", age);
        i.putExtra("bmivalue", 22 + fat);
        i.putExtra("idealbmi", 22.0);
        i.putExtra("fat", fat);
        i.putExtra("weight", (22 + fat) * 2.89);
        i.putExtra("ideal_weight", 22 * 2.89);
        i.putExtra("hgt", 170.0);
        return Screens.open(DisplayActivity.class, i);
    }

    /** Clicks the view that opens the androidx popup menu, then its menu item with the given id. */
    static void chooseFromPopup(Activity activity, int viewId, int itemId) {
        Screens.click(activity, viewId);
        // The androidx popup appears as a popup window whose content is a ListView of MenuItems,
        // so the item is found by id and clicked by position.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (((MenuItem) list.getAdapter().getItem(p)).getItemId() == itemId) {
                // Every row whose id matches is clicked; with no match nothing is clicked.
                list.performItemClick(null, p, p);
            }
        }
        Screens.idle();
    }
}
