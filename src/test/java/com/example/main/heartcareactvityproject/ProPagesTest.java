/*
 * Robolectric tests of the ProFeatures list screen and of Diet's two layouts, which the "key"
 * extra selects: a full day plan across seven rows, or a single text in the first row.
 */
package com.example.main.heartcareactvityproject;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PRO features list (job 12) and Diet's two layouts. */
@RunWith(RobolectricTestRunner.class)
public class ProPagesTest {

    @Test
    public void proFeaturesListsTheNineTopicsAndBackGoesHome() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.click(main, R.id.contact);
        Activity pro = Screens.follow(main);
        assertEquals(ProFeatures.class, pro.getClass());
        assertEquals("PRO Features", Screens.text(pro, R.id.text_weightmeasure));

        String[] topics = pro.getResources().getStringArray(R.array.category);
        ListView list = pro.findViewById(R.id.listview);
        // Both the string array and the adapter must hold nine entries, and each row the adapter
        // builds must show the matching topic in its vitaminname view.
        assertEquals(9, topics.length);
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < topics.length; i++) {
            // Passing a null convertView makes getView build a fresh row for each position, so no
            // recycled row can carry an old label.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(topics[i], ((TextView) row.findViewById(R.id.vitaminname)).getText().toString());
        }

        Screens.click(pro, R.id.imgback);
        // Back from ProFeatures must start MainActivity as a new intent.
        assertEquals(MainActivity.class.getName(), Screens.started(pro).getComponent().getClassName());
    }

    @Test
    public void dietDayPlanAgainstSingleText() {
        // The seven day rows, plus the eight views of the first row paired with the strings diet10
        // to diet17 expected in them.
        int[] rows = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7};
        int[] fields = {R.id.dayname, R.id.earlymorning, R.id.breakfast, R.id.midmorn, R.id.lunch,
                R.id.eveningsnacks, R.id.dinner, R.id.postdinner};
        int[] plan = {R.string.diet10, R.string.diet11, R.string.diet12, R.string.diet13, R.string.diet14,
                R.string.diet15, R.string.diet16, R.string.diet17};

        // Key 1 must show all seven rows and fill the first row's eight fields in order.
        Diet day = open(1);
        for (int row : rows) assertEquals(View.VISIBLE, day.findViewById(row).getVisibility());
        for (int i = 0; i < fields.length; i++) assertEquals(day.getString(plan[i]), Screens.text(day, fields[i]));

        // Key 8 must hide every row but the first and fill only dayname and earlymorning, from
        // diet80 and diet81.
        Diet single = open(8);
        assertEquals(View.VISIBLE, single.findViewById(R.id.ll1).getVisibility());
        for (int i = 1; i < rows.length; i++) assertEquals(View.GONE, single.findViewById(rows[i]).getVisibility());
        assertEquals(single.getString(R.string.diet80), Screens.text(single, R.id.dayname));
        assertEquals(single.getString(R.string.diet81), Screens.text(single, R.id.earlymorning));
    }

    private static Diet open(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Diet.class).putExtra("key", key);
        return Screens.open(Diet.class, intent);
    }
}
