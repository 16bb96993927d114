/*
 * Robolectric tests that drive screens through the Screens helper: opening an activity, clicking
 * view ids, following the intent it started, and reading text and preferences. They cover the
 * launch path, the About and Contact navigation, refusal of a wrong unlock code and key, the share
 * chooser, and advert slots that stay hidden.
 */
package com.example.main.heartcareactvityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 13, 14, 15, 16: start, about/contact pages, support key, share, ads. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * Fails the test with the screen's simple name when Screens.started gives null; otherwise
     * returns the target class name of that intent.
     */
    static String startedClass(Activity a) {
        Intent next = Screens.started(a);
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), next);
        return next.getComponent().getClassName();
    }

    @Test
    public void launcherWelcomeStartsHomeAndBackLeavesApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher entry must point at Welcome_screen, which is then opened with that same
        // launch intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Welcome_screen.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Screens.open(Welcome_screen.class, launch);

        Screens.click(welcome, R.id.start);
        assertTrue(welcome.isFinishing());
        Activity main = Screens.follow(welcome);
        assertTrue(main instanceof MainActivity);

        // Back from home must start Welcome_screen again, and back there must finish it, since
        // Welcome_screen overrides back with finishAffinity.
        main.onBackPressed();
        Activity again = Screens.follow(main);
        assertTrue(again instanceof Welcome_screen);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aboutIconsOpenAboutusWhichLeadsToContactConsultAndOrder() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        // Both the home about icon and a topic page's promo view must lead to Aboutus; line1 opens
        // that topic page.
        Screens.click(main, R.id.imgabout);
        assertEquals(Aboutus.class.getName(), startedClass(main));
        Screens.click(main, R.id.line1);
        Activity topic = Screens.follow(main);
        Screens.click(topic, R.id.promo);
        assertEquals(Aboutus.class.getName(), startedClass(topic));

        Screens.click(main, R.id.line16);
        Activity about = Screens.follow(main);
        assertTrue(about instanceof Aboutus);
        assertTrue(Screens.text(about, R.id.version).startsWith("Version "));
        Screens.click(about, R.id.contact);
        Activity contact = Screens.follow(about);
        assertTrue(contact instanceof Contact);
        // Contact's rows are checked only by the class they target, so Consult and Order are never
        // opened here.
        Screens.click(contact, R.id.dietician);
        assertEquals(Consult.class.getName(), startedClass(contact));
        Screens.click(contact, R.id.dietchart);
        assertEquals(Order.class.getName(), startedClass(contact));
    }

    @Test
    public void wrongCodeAndWrongKeyAreRefusedAndUnlockNothing() throws Exception {
        Activity about = Screens.open(Aboutus.class);
        Screens.click(about, R.id.technician);
        Activity tech = Screens.follow(about);
        assertTrue(tech instanceof TechnicianActivity);

        // A non-matching seven-digit code must raise an error dialog, and closing it must leave
        // the ll section hidden.
        Screens.type(tech, R.id.code, "1111111");
        Screens.click(tech, R.id.validate);
        AlertDialog codeError = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(codeError.isShowing());
        assertTrue(shadowOf(codeError).getMessage().toString().contains("unlock code that you entered is invalid"));
        codeError.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(codeError.isShowing());
        assertEquals(View.GONE, tech.findViewById(R.id.ll).getVisibility());

        Screens.type(tech, R.id.mail, "WRONGKEY0000");
        Screens.click(tech, R.id.submit);
        AlertDialog keyError = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(keyError.isShowing());
        assertTrue(shadowOf(keyError).getMessage().toString().contains("key that you entered is invalid"));

        // Reading with default true lets the check pass when a flag is absent or true, so a false
        // written by either failed attempt would fail it.
        assertTrue(Screens.prefs("unlock").getBoolean("pro", true));
        assertTrue(Screens.prefs("payment").getBoolean("stop_add", true));
        // Neither refusal may start another screen or close the technician page.
        assertNull(Screens.started(tech));
        assertFalse(tech.isFinishing());
    }

    @Test
    public void shareRowStartsChooserWithPlainTextSend() {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.click(main, R.id.line17);
        Intent chooser = Screens.started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so it is unwrapped to check the
        // action, MIME type and message.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("I recommend this App"));
    }

    @Test
    public void adsFillNothingSlotsStayHiddenAndBackClosesTopic() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        // Ads fill nothing in this environment, so the three home slots must stay GONE, and so
        // must the topic page's first and third slots.
        for (int id : new int[] {R.id.linearads1, R.id.linearads2, R.id.linearads3}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        Screens.click(main, R.id.line1);
        Activity topic = Screens.follow(main);
        assertTrue(topic instanceof Activity1);
        Screens.idle();
        assertEquals(View.GONE, topic.findViewById(R.id.linearads1).getVisibility());
        assertEquals(View.GONE, topic.findViewById(R.id.linearads3).getVisibility());

        // Back on the topic page must finish it directly, and a null latest dialog shows that no
        // dialog appeared on the way out.
        topic.onBackPressed();
        Screens.idle();
        assertTrue(topic.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
