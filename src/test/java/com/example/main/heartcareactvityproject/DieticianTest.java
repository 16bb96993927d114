/*
 * Robolectric tests of the dietician consultation flow: the multi-page Contact_Dietician_page
 * form, the Consult_Diet_Payment token screen, and the ConsultDietician_payment screen that
 * previews answers and builds the email. The screens exchange data through the shared preference
 * files DieticianPref, orderConsultPref and recentPaymentPref, so tests seed or read those files
 * directly. BillingClient has a static setPaid switch that one test turns on and the @After method
 * turns off.
 */
package com.example.main.heartcareactvityproject;

import static com.example.main.heartcareactvityproject.Screens.click;
import static com.example.main.heartcareactvityproject.Screens.follow;
import static com.example.main.heartcareactvityproject.Screens.prefs;
import static com.example.main.heartcareactvityproject.Screens.text;
import static com.example.main.heartcareactvityproject.Screens.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.example.main.heartcareactvityproject.consult_form_payment.ConsultDietician_payment;
import com.example.main.heartcareactvityproject.consult_form_payment.Consult_Diet_Payment;
import com.example.main.heartcareactvityproject.consult_form_payment.Contact_Dietician_page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DieticianTest {

    @After
    public void unpay() {
        // Runs after every test, so a paid state set by one test cannot carry into the next.
        BillingClient.setPaid(false);
    }

    @Test
    public void consultFormFromHomeStoresAnswersAndEmailsDetails() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        click(main, R.id.line15);
        assertEquals("Get Personal Diet Chart", text(follow(main), R.id.HeaderText));
        // The diet-chart row must store 2 under orderConsultNo before the consultation row is
        // tried.
        assertEquals(2, prefs("orderConsultPref").getInt("orderConsultNo", 0));
        click(main, R.id.line14);
        Activity form = follow(main);
        assertEquals("Consult Dietician", text(form, R.id.HeaderText));

        toQueryPage(form);
        click(form, R.id.QueryNextLayout);
        // Each answer is read back from DieticianPref and joined with spaces, so one comparison
        // covers all seven; allergies is true because Yes was chosen.
        SharedPreferences answers = prefs("DieticianPref");
        assertEquals("40 165 70 Male true peanuts low salt?", answers.getString("age", "") + " "
                + answers.getString("height", "") + " " + answers.getString("weight", "") + " "
                + answers.getString("gender", "") + " " + answers.getBoolean("allergies", false) + " "
                + answers.getString("allergiesText", "") + " " + answers.getString("queryText", ""));

        // Leaving the query page must start the token screen, whose button reads "Get Consultation
        // token".
        Activity token = follow(form);
        assertEquals("Get Consultation token", text(token, R.id.OrderIDGet));
        click(token, R.id.PaymentNextLayout);
        Activity pay = follow(token);
        // Answering No (no token) and pressing next opens a dialog; its Continue fills the preview
        // with NO as the order id.
        click(pay, R.id.NoRB);
        click(pay, R.id.OrderNextLayout);
        clickInDialog(R.id.ContinueRL);
        // toQueryPage never answers the check-up question, and the preview is expected to read No
        // for it.
        assertEquals("40 peanuts No NO", text(pay, R.id.AgeTextView) + " " + text(pay, R.id.AllergiesTextView)
                + " " + text(pay, R.id.DignosisTextView) + " " + text(pay, R.id.OrderTextView));
        String body = emailBody(pay);
        for (String part : new String[]{"Age : 40", "Weight : 70", "Gender : Male", "peanuts", "Order Id: NO",
                "Query Details:low salt?"}) {
            assertTrue(part, body.contains(part));
        }
    }

    @Test
    public void paidTokenFromBothPaymentScreensIsStoredShownAndConfirmed() throws Exception {
        // With billing set to paid, and orderConsultNo seeded with the value the diet-chart row
        // stores, the token screen can be opened directly, skipping the form.
        BillingClient.setPaid(true);
        prefs("orderConsultPref").edit().putInt("orderConsultNo", 2).commit();
        Activity token = Screens.open(Consult_Diet_Payment.class);
        // Each token must start with the GPA.diet.chart. prefix and be stored under recentOrderId;
        // the label and the dialog show it in slightly different formats.
        click(token, R.id.OrderIDGet);
        String first = storedOrderId();
        assertTrue(first, first.startsWith("GPA.diet.chart."));
        assertEquals("Your Diet Chart Token ID is: " + first, text(token, R.id.OrderText));
        assertEquals("Your Diet Chart Token ID is:\n(" + first + ")", dialogText());
        clickInDialog(R.id.ContinueButton);

        Activity pay = follow(token);
        assertEquals("(Token ID:  " + first + ")", text(pay, R.id.YesOrderId));
        // Choosing No and pressing GetitNow on the payment screen must buy a fresh token, distinct
        // from the first, and update both the label and the dialog.
        click(pay, R.id.NoRB);
        click(pay, R.id.GetitNow);
        String second = storedOrderId();
        assertTrue(second, !second.equals(first) && second.startsWith("GPA.diet.chart."));
        assertEquals("(Token ID:  " + second + ")", text(pay, R.id.YesOrderId));
        assertEquals("Your Diet Chart Token ID is:\n(" + second + ")", dialogText());
        clickInDialog(R.id.ContinueButton);
        // After Continue, the preview's order field holds the bare second token, without the Token
        // ID wrapper.
        assertEquals(second, text(pay, R.id.OrderTextView));
    }

    @Test
    public void formChecksShowTheDialogAndStay() {
        Activity form = Screens.open(Contact_Dietician_page.class);
        typeDetails(form);
        assertRefused(form, R.id.DetailsNextLayout, R.id.DetailsLinearLayout);
        BmiTest.chooseFromPopup(form, R.id.GenderEditText, R.id.Male);
        click(form, R.id.DetailsNextLayout);
        click(form, R.id.AllergiesYes);
        assertRefused(form, R.id.AllergiesNextLayout, R.id.AllergiesLinearLayout);
        type(form, R.id.AllergiesExtraTextEdit, "peanuts");
        click(form, R.id.checkUpYes);
        assertRefused(form, R.id.AllergiesNextLayout, R.id.AllergiesLinearLayout);
        type(form, R.id.CheckUpExtraTextEdit, "high cholesterol");
        click(form, R.id.AllergiesNextLayout);
        assertRefused(form, R.id.QueryNextLayout, R.id.QueryLinearLayout);
        // None of the refused steps may start another activity.
        assertNull(Screens.started(form));
    }

    @Test
    public void backStepsClearThePageTheyLeave() {
        Activity form = Screens.open(Contact_Dietician_page.class);
        toQueryPage(form);
        click(form, R.id.QueryNextLayout);
        SharedPreferences answers = prefs("DieticianPref");

        click(form, R.id.QueryBackLayout);
        assertTrue(visible(form, R.id.AllergiesLinearLayout));
        assertEquals("", text(form, R.id.QueryExtraTextEdit));
        // The default "x" shows the key holds an empty string rather than being absent.
        assertEquals("", answers.getString("queryText", "x"));

        click(form, R.id.AllergiesBackLayout);
        assertTrue(visible(form, R.id.DetailsLinearLayout));
        assertEquals("", text(form, R.id.AllergiesExtraTextEdit));
        assertTrue(checked(form, R.id.AllergiesNo));
        // The default true likewise shows allergies was reset to false, not removed.
        assertFalse(answers.getBoolean("allergies", true));
        assertEquals("", answers.getString("allergiesText", "x"));
        click(form, R.id.DetailsBackLayout);
        assertTrue(form.isFinishing());
    }

    @Test
    public void tokenQuestionYesNoAndUnanswered() {
        // No recentOrderId is stored yet, unlike the second half, where a stored token comes with
        // Yes preselected.
        prefs("orderConsultPref").edit().putInt("orderConsultNo", 1).commit();
        Activity pay = Screens.open(ConsultDietician_payment.class);
        click(pay, R.id.OrderNextLayout); // unanswered
        // With neither radio button chosen, Next must show a plain AlertDialog and keep the
        // preview hidden.
        AlertDialog unanswered = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please select your answer to continue.", shadowOf(unanswered).getMessage().toString());
        assertFalse(visible(pay, R.id.PreviewLayout));
        unanswered.dismiss();
        click(pay, R.id.NoRB); // no
        // Choosing No reveals ButtonLayout; Next then needs Continue in the custom dialog before
        // NO appears as the order.
        assertTrue(visible(pay, R.id.ButtonLayout));
        click(pay, R.id.OrderNextLayout);
        assertEquals("A Token ID is required to unlock the Dietician Consultation option", dialogText());
        clickInDialog(R.id.ContinueRL);
        assertEquals("NO", text(pay, R.id.OrderTextView));

        // Seeding recentOrderId makes the next screen open with Yes checked and the token shown;
        // Next then needs no dialog, and the email must carry that id.
        prefs("recentPaymentPref").edit().putString("recentOrderId", "TOKEN-7").commit();
        Activity paid = Screens.open(ConsultDietician_payment.class); // yes (preselected)
        assertTrue(checked(paid, R.id.YesRB));
        assertEquals("(Token ID:  TOKEN-7)", text(paid, R.id.YesOrderId));
        click(paid, R.id.OrderNextLayout);
        assertEquals("TOKEN-7", text(paid, R.id.OrderTextView));
        assertTrue(emailBody(paid).contains("Order Id: TOKEN-7"));
    }

    /** Details (gender from the menu), allergies Yes with text, query typed. */
    private static void toQueryPage(Activity form) {
        typeDetails(form);
        // Gender can only be set through the popup menu, so BmiTest's helper is reused.
        BmiTest.chooseFromPopup(form, R.id.GenderEditText, R.id.Male);
        click(form, R.id.DetailsNextLayout);
        click(form, R.id.AllergiesYes);
        type(form, R.id.AllergiesExtraTextEdit, "peanuts");
        click(form, R.id.AllergiesNextLayout);
        type(form, R.id.QueryExtraTextEdit, "low salt?");
    }

    /**
     * Fills only the numbers; gender is left to the caller so formChecksShowTheDialogAndStay can
     * test a missing gender.
     */
    private static void typeDetails(Activity form) {
        type(form, R.id.AgeEditText, "40");
        type(form, R.id.HeightEditText, "165");
        type(form, R.id.WeightEditText, "70");
    }

    private static void assertRefused(Activity form, int next, int page) {
        // Clicks the page's Next, requires the "required details" dialog, closes it and checks the
        // page did not advance.
        click(form, next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter the required details", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        assertTrue(visible(form, page));
    }

    private static String emailBody(Activity pay) {
        // Taps the send row and unwraps the chooser. The inner intent must be ACTION_SENDTO with a
        // bare mailto: URI, and its EXTRA_TEXT is returned as the email body.
        click(pay, R.id.SendLayout1);
        Intent chooser = Screens.started(pay);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
        return mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean checked(Activity a, int id) {
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    private static String storedOrderId() {
        // An empty string means no token has been stored yet.
        return prefs("recentPaymentPref").getString("recentOrderId", "");
    }

    private static String dialogText() {
        // Reads Text1 from the latest custom dialog and fails if that dialog is not showing;
        // AlertDialog messages are read through shadowOf instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.Text1)).getText().toString();
    }

    private static void clickInDialog(int id) {
        // Clicks a view inside the latest dialog, then calls Screens.idle before the caller
        // asserts.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Screens.idle();
    }
}
