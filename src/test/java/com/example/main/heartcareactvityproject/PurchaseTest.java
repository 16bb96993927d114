/*
 * Drives the app's screens under Robolectric to check what a PRO unlock or stop-ads purchase
 * changes. Small helpers click a row or list item and report whether the billing client posted an
 * answer to the main looper. They also read the "unlock" preference and name the screen that was
 * started. Tests either leave billing unpaid and expect purchases but no navigation, or turn it
 * paid with setPaid and follow each PRO row to its page. unpay runs after every test, so no test
 * depends on another's paid state.
 */
package com.example.main.heartcareactvityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PRO unlock and stop-ads purchases (jobs 4, 5, 6) and the ProFeatures list locked against unlocked. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Index i of PRO matches BADGES[i] on the home screen, and pages[i] and dietKeys[i] in the
     * paid test.
     */
    private static final int[] PRO = {R.id.pro1, R.id.pro2, R.id.pro3, R.id.pro4, R.id.pro5,
            R.id.pro6, R.id.pro7, R.id.pro8, R.id.pro9, R.id.pro10};
    private static final int[] BADGES = {R.id.imgpro1, R.id.imgpro2, R.id.imgpro3, R.id.imgpro4, R.id.imgpro5,
            R.id.imgpro6, R.id.imgpro7, R.id.imgpro8, R.id.imgpro9, R.id.imgpro10};

    /**
     * setPaid holds static state, so without this reset a paid result from one test would carry
     * into the next one.
     */
    @After
    public void unpay() {
        BillingClient.setPaid(false);
    }

    /** Clicks the view; true when the click launched a purchase (the billing stand-in posted its answer). */
    private static boolean launchesPurchase(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return answered();
    }

    private static boolean itemLaunchesPurchase(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        // Builds the row view from the adapter so the list's item listener runs as if that row
        // were tapped; the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return answered();
    }

    private static boolean answered() {
        // Looks at the looper before draining it: a click that posted nothing leaves it idle and
        // gives false. Draining afterwards keeps leftover tasks out of later checks.
        boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
        Screens.idle();
        return posted;
    }

    private static boolean proLocked() {
        // A missing key reads as true, so fresh preferences count as locked and only a stored
        // false unlocks.
        return Screens.prefs("unlock").getBoolean("pro", true);
    }

    private static String opened(Activity activity) {
        Intent next = Screens.started(activity);
        // getNextStartedActivity consumes the intent, so a second call returns the next one or
        // null.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void proTopicsStayLockedWhenUnpaid() {
        MainActivity main = Screens.open(MainActivity.class);
        for (int id : PRO) {
            assertTrue(launchesPurchase(main, id));
            assertNull(opened(main));
        }
        ProFeatures list = Screens.open(ProFeatures.class);
        assertTrue(itemLaunchesPurchase(list, 0));
        assertNull(opened(list));
        // The Unlock button on each of these three screens must also start a purchase and open
        // nothing.
        for (Class<? extends Activity> page : new Class[] {Unlock_pro_features.class, Contact.class, Consult.class}) {
            Activity activity = Screens.open(page);
            assertTrue(page.getSimpleName(), launchesPurchase(activity, R.id.unlock));
            assertNull(page.getSimpleName(), opened(activity));
        }
        assertTrue(proLocked());
        MainActivity home = Screens.open(MainActivity.class);
        // While locked, every PRO row on a newly opened home screen still shows its badge image.
        for (int id : BADGES) assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
    }

    @Test
    public void buyingProOpensTheProPagesAndClearsBadges() throws Exception {
        BillingClient.setPaid(true);
        MainActivity main = Screens.open(MainActivity.class);
        Screens.click(main, R.id.pro1);
        // With billing paid, the first PRO click completes the purchase, records an order id with
        // the unlock prefix, stores pro as false and hides FrameLayout.
        assertTrue(main.recentOrderId.startsWith("GPA.unlock.pro."));
        assertFalse(proLocked());
        assertEquals(View.GONE, main.findViewById(R.id.FrameLayout).getVisibility());

        Class<?>[] pages = {Diet.class, SevenDays.class, Home_remedies_for_healthy_heart_newpro.class,
                Food_Prevent_Pro.class, Yoga_pro.class, Diet.class, Food_Choice_Pro.class, Diet.class,
                Food_to_eat_newpro.class, Home_remedies_for_healthy_heart_newpro.class};
        // Zero means no key is checked; only the Diet pages carry a key, here 1, 6 and 8 for rows
        // 1, 6 and 8.
        int[] dietKeys = {1, 0, 0, 0, 0, 6, 0, 8, 0, 0};
        for (int i = 0; i < PRO.length; i++) {
            Screens.click(main, PRO[i]);
            Intent next = Screens.started(main);
            assertEquals("pro" + (i + 1), pages[i].getName(), next.getComponent().getClassName());
            if (dietKeys[i] != 0) assertEquals(dietKeys[i], next.getIntExtra("key", 0));
            Activity page = Screens.open(pages[i].asSubclass(Activity.class), next);
            if (page instanceof SevenDays) {
                int[] days = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7};
                for (int d = 0; d < days.length; d++) {
                    Screens.click(page, days[d]);
                    Intent day = Screens.started(page);
                    assertEquals(Diet.class.getName(), day.getComponent().getClassName());
                    // The seven day rows open Diet with keys 21 to 27: d = 0 gives 21 and d = 6
                    // gives 27.
                    assertEquals(21 + d, day.getIntExtra("key", 0));
                    Screens.open(Diet.class, day);
                }
            }
        }
        MainActivity home = Screens.open(MainActivity.class);
        // After unlocking, no PRO row on a newly opened home screen has a badge drawable.
        for (int id : BADGES) assertNull(((ImageView) home.findViewById(id)).getDrawable());
    }

    @Test
    public void stopAdsPurchaseStopsAdsOnly() {
        BillingClient.setPaid(true);
        MainActivity main = Screens.open(MainActivity.class);
        Screens.click(main, R.id.stopadds);
        assertTrue(main.recentOrderId.startsWith("GPA.stop.ads."));
        assertFalse(Screens.prefs("payment").getBoolean("stop_add", true));
        // Stop-ads writes stop_add as false in "payment" but leaves the PRO lock untouched.
        assertTrue(proLocked());
        MainActivity home = Screens.open(MainActivity.class);
        // The ad rows must be hidden both on the screen that bought and on a freshly created one
        // that reads the stored flag.
        for (Activity a : new Activity[] {main, home}) {
            for (int id : new int[] {R.id.linearads1, R.id.linearads2, R.id.linearads3}) {
                assertEquals(View.GONE, a.findViewById(id).getVisibility());
            }
        }
    }

    @Test
    public void proFeaturesLockedAgainstUnlocked() {
        ProFeatures locked = Screens.open(ProFeatures.class);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.FrameLayout).getVisibility());
        // Positions 0 to 8 all start a purchase while pro is locked.
        for (int position = 0; position < 9; position++) {
            assertTrue(itemLaunchesPurchase(locked, position));
            assertNull(opened(locked));
        }
        assertTrue(proLocked());

        // Writing the flag directly unlocks without billing, showing that ProFeatures reads only
        // this preference when it is created.
        Screens.prefs("unlock").edit().putBoolean("pro", false).commit();
        ProFeatures unlocked = Screens.open(ProFeatures.class);
        assertEquals(View.GONE, unlocked.findViewById(R.id.FrameLayout).getVisibility());
        assertEquals(View.GONE, unlocked.findViewById(R.id.View).getVisibility());
        Class<?>[] pages = {Diet.class, Home_remedies_for_healthy_heart_newpro.class, Food_Prevent_Pro.class,
                Yoga_pro.class, Diet.class, Food_Choice_Pro.class, SevenDays.class, Food_to_eat_newpro.class, Diet.class};
        int[] dietKeys = {1, 0, 0, 0, 6, 0, 0, 0, 8};
        for (int position = 0; position < pages.length; position++) {
            // Once unlocked, a tap posts no purchase answer and starts a page instead. The order
            // of these pages differs from the home screen's PRO rows.
            assertFalse(itemLaunchesPurchase(unlocked, position));
            Intent next = Screens.started(unlocked);
            assertEquals("item " + position, pages[position].getName(), next.getComponent().getClassName());
            if (dietKeys[position] != 0) assertEquals(dietKeys[position], next.getIntExtra("key", 0));
        }
    }
}
