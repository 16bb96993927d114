/*
 * Tests the contact-support and order-email flows by driving their screens and reading what they
 * store and send. A flow starts from the home, Contact or Consult screen and moves through
 * Choose_Bussiness_support, Enquiry_message or Email_order_Details to SendAllDetails. The screens
 * pass data through both intent extras and shared preferences, and several tests seed those
 * preferences directly to reach one category. mailBody taps a send control and unwraps the chooser
 * to return the mail text. pickDate answers the date dialog. assertRefused checks that a
 * validation alert is showing and that nothing was started.
 */
package com.example.main.heartcareactvityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.main.heartcareactvityproject.consult_form_payment.Email_order_Details;
import com.example.main.heartcareactvityproject.consult_form_payment.Enquiry_message;
import com.example.main.heartcareactvityproject.contactus.Choose_Bussiness_support;
import com.example.main.heartcareactvityproject.contactus.SendAllDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 (contact support) and 11 (email about an order), and the rules of their screens. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void businessEnquiryFromHomeEndsInEmailWithTheEnquiry() throws Exception {
        Activity main = Screens.open(MainActivity.class);
        // Row line18 on the home screen leads to the business support chooser.
        Screens.click(main, R.id.line18);
        Activity choose = Screens.follow(main);
        assertEquals(Choose_Bussiness_support.class.getName(), choose.getClass().getName());
        Screens.click(choose, R.id.reseller);
        Screens.type(choose, R.id.enquiryText, "We would like to resell the app.");
        Screens.click(choose, R.id.next);
        Activity preview = Screens.follow(choose);
        assertEquals(SendAllDetails.class, preview.getClass());
        // The preview title starts with a space, and the equality check keeps that space.
        assertEquals(" Reseller Partner Request", Screens.text(preview, R.id.SWName));
        assertEquals("We would like to resell the app.", Screens.text(preview, R.id.SWIssue));
        // mailBody consumes the chooser intent, so a later follow or started call would see only
        // intents started after it.
        String body = mailBody(preview, R.id.SendLayout);
        assertTrue(body, body.contains("Support Request for: Reseller Partner Request"));
        assertTrue(body, body.contains("Enquiry details:\nWe would like to resell the app."));
    }

    @Test
    public void supportQueryFromContactGoesThroughEnquiryMessageToEmail() throws Exception {
        Activity contact = Screens.open(Contact.class);
        Screens.click(contact, R.id.sendmail);
        Activity choose = Screens.follow(contact);
        Screens.click(choose, R.id.support);
        // The support category hides the enquiry text field, so this flow collects its message on
        // Enquiry_message instead.
        assertEquals(View.GONE, choose.findViewById(R.id.enquiryText).getVisibility());
        Screens.click(choose, R.id.next);
        Activity enquiry = Screens.follow(choose);
        assertEquals(Enquiry_message.class, enquiry.getClass());
        Screens.type(enquiry, R.id.ExtraTextEdit, "The BMI page does not open.");
        Screens.click(enquiry, R.id.YesRB);
        Screens.type(enquiry, R.id.OrderExtraTextEdit, "GPA.1234");
        Screens.click(enquiry, R.id.OrderNextLayout);
        Activity preview = Screens.follow(enquiry);
        assertEquals(SendAllDetails.class, preview.getClass());
        assertEquals("The BMI page does not open.", Screens.text(preview, R.id.SWName));
        assertEquals("GPA.1234", Screens.text(preview, R.id.SWOrder));
        String body = mailBody(preview, R.id.SendLayout);
        // This mail body uses the labels "Order Id:" and "Query Details:", which differ from the
        // ones Email_order_Details uses.
        assertTrue(body, body.contains("Order Id: GPA.1234"));
        assertTrue(body, body.contains("Query Details:The BMI page does not open."));
    }

    @Test
    public void orderEmailFromConsultCarriesOrderIdAndPickedDate() throws Exception {
        Activity consult = Screens.open(Consult.class);
        Screens.click(consult, R.id.contact2);
        Activity form = Screens.follow(consult);
        assertEquals(Email_order_Details.class, form.getClass());
        Screens.click(form, R.id.YesRB);
        Screens.type(form, R.id.OrderExtraTextEdit, "GPA.5678");
        Screens.click(form, R.id.DateYesRB);
        // DatePickerDialog months are zero based, so month 2 is shown as the third month's name,
        // with the day padded to two digits.
        pickDate(form, 2024, 2, 5);
        assertEquals("05-March-2024", Screens.text(form, R.id.DateExtraTextEdit));
        Screens.type(form, R.id.ExtraTextEdit, "Token not received.");
        String mail = mailBody(form, R.id.SendLayout1);
        // Email_order_Details builds its own mail with "Order Id :" and newline separated fields.
        // The SendAllDetails preview below words the same data differently.
        assertTrue(mail, mail.contains("Order Id :\nGPA.5678\n\n Date of Purchase : \n05-March-2024"));
        assertTrue(mail, mail.contains("Query : \n\nToken not received."));

        // mailBody already consumed the chooser, so follow here opens the preview started by the
        // next control.
        Screens.click(form, R.id.IssuesNextLayout);
        Activity preview = Screens.follow(form);
        assertEquals(SendAllDetails.class, preview.getClass());
        assertEquals("GPA.5678", Screens.text(preview, R.id.SWOrder));
        assertEquals("05-March-2024", Screens.text(preview, R.id.SWDate));
        assertEquals("Token not received.", Screens.text(preview, R.id.SWIssue));
        String body = mailBody(preview, R.id.SendLayout);
        assertTrue(body, body.contains("Order number: GPA.5678\n\nDate of Purchase:05-March-2024"));
        assertTrue(body, body.contains("Query Details:Token not received."));
    }

    @Test
    public void enquiryMessageRoutesPerCategory() throws Exception {
        // Purchase query (4th category): Choose_Bussiness_support passes "intent" 2.
        Activity choose = Screens.open(Choose_Bussiness_support.class);
        ((RadioGroup) choose.findViewById(R.id.categoryGroup)).getChildAt(3).performClick();
        Screens.click(choose, R.id.next);
        Activity enquiry = Screens.follow(choose);
        assertEquals(Enquiry_message.class, enquiry.getClass());
        // The test reads the extra from the received intent, so it verifies what the chooser
        // passed rather than a stored preference.
        assertEquals(2, enquiry.getIntent().getIntExtra("intent", 0));
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.OrderLayout).getVisibility());
        // For a purchase query, the order section and its OrderNextLayout button are shown and the
        // plain next/back row is hidden.
        assertEquals(View.GONE, enquiry.findViewById(R.id.NextBackLayout).getVisibility());
        Screens.click(enquiry, R.id.OrderNextLayout); // no message
        assertRefused(enquiry, "Please enter the required details.");
        Screens.type(enquiry, R.id.ExtraTextEdit, "Paid twice.");
        Screens.click(enquiry, R.id.YesRB); // yes, but no order id
        Screens.click(enquiry, R.id.OrderNextLayout);
        assertRefused(enquiry, "Please enter the required details.");
        // Answering No fills the order text with a fixed sentence, so the empty order id is no
        // longer refused.
        Screens.click(enquiry, R.id.NoRB);
        Screens.click(enquiry, R.id.OrderNextLayout);
        Intent next = Screens.started(enquiry);
        assertEquals(SendAllDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intent", 0));
        // A second started call returning null proves the click launched SendAllDetails just once.
        assertNull("started once", Screens.started(enquiry));
        // The No answer is stored as 2 in "yesNo"; the health mail test seeds 1 for Yes.
        assertEquals(2, Screens.prefs("yesNo").getInt("yesNokey", 0));
        assertEquals("No, I don't have placed an order yet.", Screens.prefs("SHARED_PREFS1").getString("OrderTextKEY", ""));
        assertEquals("Paid twice.", Screens.prefs("SHARED_PREFS1").getString("IssueTextKEY", ""));

        // Category 5 (as Email_order_Details stores it): only the message, with its own next button.
        Screens.prefs("Choose").edit().putInt("Choosekey", 5).commit();
        // Opened without extras, so the layout can depend only on the Choosekey stored just
        // before.
        enquiry = Screens.open(Enquiry_message.class);
        assertEquals(View.GONE, enquiry.findViewById(R.id.OrderLayout).getVisibility());
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.NextBackLayout).getVisibility());
        Screens.click(enquiry, R.id.IssuesNextLayout);
        assertRefused(enquiry, "Please enter your message");
        Screens.type(enquiry, R.id.ExtraTextEdit, "Where is my chart?");
        Screens.click(enquiry, R.id.IssuesNextLayout);
        next = Screens.started(enquiry);
        assertEquals(SendAllDetails.class.getName(), next.getComponent().getClassName());
        // This path tags the SendAllDetails intent with "in" = 1, unlike the purchase path's
        // "intent" = 2.
        assertEquals(1, next.getIntExtra("in", 0));

        // Business enquiry and feedback need their text and skip Enquiry_message.
        choose = Screens.open(Choose_Bussiness_support.class);
        // A fresh chooser with empty enquiry text is refused by a toast, not by the alert dialog
        // Enquiry_message uses, and no screen starts.
        Screens.click(choose, R.id.next);
        assertEquals("Please enter the required details.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.started(choose));
        Screens.click(choose, R.id.feedback);
        Screens.type(choose, R.id.enquiryText, "Nice app");
        Screens.click(choose, R.id.next);
        assertEquals(SendAllDetails.class.getName(), Screens.started(choose).getComponent().getClassName());
        // Feedback is stored as category 3 and goes to SendAllDetails without passing through
        // Enquiry_message.
        assertEquals(3, Screens.prefs("Choose").getInt("Choosekey", 0));
    }

    @Test
    public void sendAllDetailsMailBodyPerCategory() {
        Screens.prefs("SHARED_PREFS").edit().putString("TextKEY", "Hello team").commit();
        // Every category's mail begins with this greeting, which includes the app's name resource.
        String intro = "Dear helpdesk.example Support Team, I downloaded your App "
                + RuntimeEnvironment.getApplication().getString(R.string.app_name) + " and I have following query:\n\n";
        choose(1, 1);
        assertEquals(intro + "Support Request for: Affiliated sign up Request\n\nEnquiry details:\nHello team", body(null, 0));
        choose(1, 2);
        assertEquals(intro + "Support Request for: Reseller Partner Request\n\nEnquiry details:\nHello team", body(null, 0));
        choose(1, 3);
        // Business kind 3 drops the "Support Request for" line, and its text starts with a space.
        assertEquals(intro + " Enquiry details:\nHello team", body(null, 0));
        choose(3, 0);
        assertEquals(intro + "Feedback or suggestion:\nHello team", body(null, 0));

        Screens.prefs("SHARED_PREFS1").edit().putString("IssueTextKEY", "Need help")
                .putString("OrderTextKEY", "GPA.42").commit();
        Screens.prefs("yesNo").edit().putInt("yesNokey", 1).commit();
        Screens.prefs("DieticianPref").edit().putString("age", "40").putString("height", "170")
                .putString("weight", "72").putString("gender", "Male").putString("allergiesText", "Nuts")
                .putString("checkupText", "High BP").commit();
        // Category 2 with "in" = 1 builds a health mail from DieticianPref plus the order id and
        // issue text in SHARED_PREFS1.
        choose(2, 0);
        String health = body("in", 1);
        assertTrue(health, health.contains(" Age : 40\n\n Height : 170\n\nWeight : 72\n\nGender : Male"));
        assertTrue(health, health.contains("Food allergies (if any) :\n\nNuts"));
        assertTrue(health, health.contains("routine health check up (if any) :\n\nHigh BP"));
        assertTrue(health, health.contains("Order Id: GPA.42\n\nQuery Details:Need help"));

        choose(4, 0);
        // Category 4 with "intent" = 2 gives the purchase query layout, which puts the issue
        // before the order id.
        assertEquals(intro + "Enquiry for:Query related to Purchase\n\n Issue Details:\nNeed help\n\nOrder Id:GPA.42",
                body("intent", 2));
    }

    @Test
    public void emailOrderDetailsMessageVariantsAndCheck() {
        Email_order_Details form = Screens.open(Email_order_Details.class);
        Screens.type(form, R.id.ExtraTextEdit, "Q");
        Screens.click(form, R.id.NoRB);
        // The date question is answered Yes and then No, so the later answer wins and the empty
        // date is not refused.
        Screens.click(form, R.id.DateYesRB); // changed to no: the empty date is not asked for
        Screens.click(form, R.id.DateNoRB);
        assertTrue(mailBody(form, R.id.SendLayout1).endsWith("Order Id :\nNo, I don't remember my order ID\n\n"
                + " Date of Purchase : \nNo, I don't remember the Date of purchase\n\nQuery : \n\nQ"));

        form = Screens.open(Email_order_Details.class);
        Screens.type(form, R.id.ExtraTextEdit, "Q");
        Screens.click(form, R.id.NoRB);
        Screens.click(form, R.id.DateYesRB);
        Screens.click(form, R.id.SendLayout1); // yes without a date
        assertRefused(form, "Please enter the required details.");
        // Month 11 is the twelfth month in the picker's zero-based numbering.
        pickDate(form, 2023, 11, 31);
        assertTrue(mailBody(form, R.id.SendLayout1).endsWith("Order Id :\nNo, I don't remember my order ID\n\n"
                + " Date of Purchase : \n31-December-2023\n\nQuery : \n\nQ"));

        form = Screens.open(Email_order_Details.class);
        Screens.type(form, R.id.ExtraTextEdit, "Q");
        Screens.click(form, R.id.YesRB);
        Screens.click(form, R.id.DateNoRB);
        Screens.click(form, R.id.SendLayout1); // yes without an order id
        assertRefused(form, "Please enter the required details.");
        Screens.type(form, R.id.OrderExtraTextEdit, "GPA.7");
        assertTrue(mailBody(form, R.id.SendLayout1).endsWith("Order Id :\nGPA.7\n\n"
                + " Date of Purchase : \nNo, I don't remember the Date of purchase\n\nQuery : \n\nQ"));

        form = Screens.open(Email_order_Details.class);
        // The order and date answers are each flipped before sending; the check expects the last
        // answer (Yes) to apply.
        Screens.click(form, R.id.NoRB); // a changed answer counts, not the first one
        Screens.click(form, R.id.YesRB);
        Screens.type(form, R.id.OrderExtraTextEdit, "GPA.8");
        Screens.click(form, R.id.DateNoRB);
        Screens.click(form, R.id.DateYesRB);
        pickDate(form, 2024, 0, 2);
        // Both answers are filled in, so only the empty query remains to trigger the refusal.
        Screens.click(form, R.id.SendLayout1); // empty query
        assertRefused(form, "Please enter the required details.");
        Screens.type(form, R.id.ExtraTextEdit, "Q");
        assertTrue(mailBody(form, R.id.SendLayout1).endsWith("Order Id :\nGPA.8\n\n"
                + " Date of Purchase : \n02-January-2024\n\nQuery : \n\nQ"));
    }

    /** Stores the category (and business kind) as Choose_Bussiness_support does. */
    private static void choose(int category, int business) {
        // commit writes synchronously, so the screen opened next reads these values at once.
        Screens.prefs("Choose").edit().putInt("Choosekey", category).commit();
        Screens.prefs("Business").edit().putInt("Businesskey", business).commit();
    }

    /** Opens SendAllDetails with one int extra (or none), taps send and returns the mail text. */
    private static String body(String extra, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAllDetails.class);
        // A null extra sends no extra at all, which is the case the business and feedback
        // categories expect.
        if (extra != null) intent.putExtra(extra, value);
        return mailBody(Screens.open(SendAllDetails.class, intent), R.id.SendLayout);
    }

    /** Clicks the send control and returns the EXTRA_TEXT of the mailto intent in the chooser it starts. */
    private static String mailBody(Activity activity, int send) {
        Screens.click(activity, send);
        Intent chooser = Screens.started(activity);
        // The mail intent is wrapped in a chooser, so the send intent is read back from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Opens the date picker through its icon and confirms the given date with OK. */
    private static void pickDate(Activity form, int year, int month, int day) {
        Screens.click(form, R.id.DateImg);
        // The DateImg click should leave the date picker as the newest dialog; the cast fails if
        // some other dialog is newer.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK button posts, so the date field already shows the picked date when
        // the caller reads it.
        Screens.idle();
    }

    private static void assertRefused(Activity activity, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissing it means the next assertRefused call cannot pass on this stale dialog.
        dialog.dismiss();
        // A refused send must start nothing and leave the screen open.
        assertNull("nothing started", Screens.started(activity));
        assertFalse(activity.isFinishing());
    }
}
