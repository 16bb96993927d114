/*
 * Checks the free topic pages opened from the home screen's rows, the Previous/Next chain between
 * them, and the rating dialog. Topic visits count up in the "My Pref" preference under "key", read
 * by rateKey. Tests seed that counter to choose whether pressing back on a page brings up the
 * dialog. rateDialog accepts only the newest dialog when it is showing and holds the bawesome
 * button, so other dialogs count as none. Each step follows the started intent into a new activity
 * and drains the main looper before checking.
 */
package com.example.main.heartcareactvityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 2 and 3: the free topic pages, their Previous/Next chain, and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * There is no line3 row here; ROWS[i] opens PAGES[i].
     */
    private static final int[] ROWS = {R.id.line1, R.id.line2, R.id.line4, R.id.line5, R.id.line6, R.id.line7,
            R.id.line8, R.id.line9, R.id.line10, R.id.line11, R.id.line12, R.id.line13};
    private static final Class<?>[] PAGES = {Activity1.class, Activity2.class, Activity4.class, Activity5.class,
            Activity6.class, Complication_of_heart.class, Activity8.class, Foods_that_prevent_heart_disease.class,
            Tips_control_high_blood_pressure.class, Prevent_heartattack.class, Reduce_high_cholesterol.class,
            Keep_heart_healthy.class};
    /**
     * The chain's order differs from the home rows: after Activity6 come the food and blood
     * pressure topics, and Complication_of_heart and Activity8 come last.
     */
    private static final Class<?>[] CHAIN = {Activity1.class, Activity2.class, Activity4.class, Activity5.class,
            Activity6.class, Foods_that_prevent_heart_disease.class, Tips_control_high_blood_pressure.class,
            Prevent_heartattack.class, Reduce_high_cholesterol.class, Keep_heart_healthy.class,
            Complication_of_heart.class, Activity8.class};

    private static int rateKey() {
        // -1 marks a counter that was never written.
        return Screens.prefs("My Pref").getInt("key", -1);
    }

    private static Dialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The bawesome check tells the rate dialog apart from any other dialog that could be the
        // newest.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bawesome) != null ? dialog : null;
    }

    @Test
    public void eachFreeRowOpensItsPageAndBackClosesIt() throws Exception {
        // A counter of 4 is treated as already answered, so back on each page closes it without
        // the dialog.
        Screens.prefs("My Pref").edit().putInt("key", 4).commit(); // rate dialog already answered
        MainActivity main = Screens.open(MainActivity.class);
        for (int i = 0; i < ROWS.length; i++) {
            Screens.click(main, ROWS[i]);
            Activity page = Screens.follow(main);
            assertEquals(PAGES[i], page.getClass());
            page.onBackPressed();
            Screens.idle();
            assertTrue(PAGES[i].getSimpleName(), page.isFinishing());
            assertNull(rateDialog());
        }
    }

    @Test
    public void previousAndNextWalkTheChainBothWays() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.click(main, R.id.line1);
        Activity page = Screens.follow(main);
        // Next is clicked eleven times, from the first chain entry to the last, and every click
        // finishes the current page.
        for (int i = 1; i < CHAIN.length; i++) {
            Screens.click(page, R.id.Next_Activity);
            assertTrue(page.isFinishing());
            page = Screens.follow(page);
            assertEquals(CHAIN[i], page.getClass());
        }
        // Back starts from the second to last entry because the walk is already on the last page.
        for (int i = CHAIN.length - 2; i >= 0; i--) {
            Screens.click(page, R.id.back_Activity);
            assertTrue(page.isFinishing());
            page = Screens.follow(page);
            assertEquals(CHAIN[i], page.getClass());
        }
    }

    /** Opens the row's page (rate counter at 3) and presses back; returns the rate dialog. */
    private static Dialog backAfterThirdVisit(MainActivity main, int row, Activity[] page) throws Exception {
        Screens.click(main, row);
        // A one-element array returns the page to the caller alongside the dialog.
        page[0] = Screens.follow(main);
        page[0].onBackPressed();
        Screens.idle();
        Dialog dialog = rateDialog();
        assertNotNull("no rate dialog on " + page[0].getClass().getSimpleName(), dialog);
        return dialog;
    }

    private static void clickAndSettle(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Clicks on the dialog can post tasks that post further, possibly delayed, tasks. Three
        // rounds of draining let those chains finish before the asserts.
        for (int i = 0; i < 3; i++) {
            Screens.idle();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    @Test
    public void rateDialogButtons() throws Exception {
        // Seeding 3 makes the next visit reach the dialog when back is pressed.
        Screens.prefs("My Pref").edit().putInt("key", 3).commit(); // three topic visits done
        MainActivity main = Screens.open(MainActivity.class);
        Activity[] page = new Activity[1];

        Dialog dialog = backAfterThirdVisit(main, R.id.line1, page);
        clickAndSettle(dialog, R.id.breason);
        // breason stores 4, which marks the dialog as answered, and lets the page finish.
        assertEquals(4, rateKey());
        assertFalse(dialog.isShowing());
        assertTrue(page[0].isFinishing());

        dialog = backAfterThirdVisit(main, R.id.line2, page);
        clickAndSettle(dialog, R.id.blater);
        // blater resets the counter to 0 and lets the page finish.
        assertEquals(0, rateKey());
        assertFalse(dialog.isShowing());
        assertTrue(page[0].isFinishing());

        dialog = backAfterThirdVisit(main, R.id.line4, page);
        clickAndSettle(dialog, R.id.bawesome);
        assertFalse(dialog.isShowing());
        // bawesome and StarLinear close the dialog but keep the page open, and the counter stays
        // at 3.
        assertFalse(page[0].isFinishing());
        assertEquals(3, rateKey());

        dialog = backAfterThirdVisit(main, R.id.line7, page);
        clickAndSettle(dialog, R.id.StarLinear);
        assertFalse(dialog.isShowing());
        assertFalse(page[0].isFinishing());
        assertEquals(3, rateKey());
    }

    @Test
    public void rateCounterReachesTheDialogOnTheThirdVisit() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        int[] rows = {R.id.line1, R.id.line2, R.id.line4};
        for (int visit = 1; visit <= 3; visit++) {
            Screens.click(main, rows[visit - 1]);
            Activity page = Screens.follow(main);
            // Fresh preferences: opening each topic raises the counter to that visit's number.
            assertEquals(visit, rateKey());
            page.onBackPressed();
            Screens.idle();
            if (visit < 3) {
                assertNull("rate dialog on visit " + visit, rateDialog());
                assertTrue(page.isFinishing());
            } else {
                assertNotNull("no rate dialog on visit 3", rateDialog());
                // On the third visit back shows the rating dialog and does not finish the page.
                assertFalse(page.isFinishing());
            }
        }
    }
}
