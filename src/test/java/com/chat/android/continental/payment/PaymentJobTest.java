/*
 * Robolectric tests of the paid-plan flow. A logged-in user opens a contact, picks the fourth item
 * in its dialog and reaches PaymentDetailsActivity, which loads three plans from the back end into
 * a text view. Choosing a plan starts PayPal's PaymentActivity with a PayPalPayment for that plan.
 * The test feeds results back by hand, first a cancel and then a confirmation the back end cannot
 * verify, and expects the payment_failed dialog each time with the user type still free. A second
 * test shows that a user unknown to the back end gets the plans-error toast and no plans.
 */
package com.chat.android.continental.payment;

import static com.chat.android.continental.TestSupport.click;
import static com.chat.android.continental.TestSupport.context;
import static com.chat.android.continental.TestSupport.logIn;
import static com.chat.android.continental.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.contacts.ContactsActivity;
import com.chat.android.continental.utilities.SharedPreference;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    @Before
    public void setUp() throws Exception {
        // The first test logs in itself, while the second stores only a login response.
        TestSupport.freshApp();
    }

    @Test
    public void unpaidUserChoosesAPlanAndStaysUnpaid() throws Exception {
        logIn("anna", "anna123", "woman_right_one");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView members = contacts.findViewById(R.id.recyclerView);
        // Members load asynchronously; two rows must be present before the first one is tapped.
        waitFor(() -> members.getChildCount() == 2);
        click(members.getChildAt(0));
        // Item 3 of the contact's dialog is the one that opens payment details.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent toPayment = shadowOf(contacts).getNextStartedActivity();
        assertEquals(PaymentDetailsActivity.class.getName(), toPayment.getComponent().getClassName());

        PaymentDetailsActivity payment = Robolectric.buildActivity(PaymentDetailsActivity.class, toPayment).setup().get();
        // The progress dialog is captured right after setup, before the plans arrive, so the test
        // can check it is dismissed once they load.
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView plans = payment.findViewById(R.id.planDetailsTV);
        // The first line of the plan text must be the one-month plan at 4.99 USD.
        waitFor(() -> plans.getText().toString().startsWith("One month: 4.99 USD (30)"));
        assertFalse(progress.isShowing());

        // the user leaves PayPal without paying
        Intent payPal = choosePlan(payment, 1);
        // The amount and short_description are read back through toJSONObject to check what the
        // activity asked PayPal to charge.
        PayPalPayment asked = payPal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        assertEquals("12.99", asked.toJSONObject().getString("amount"));
        assertEquals("Three months", asked.toJSONObject().getString("short_description"));
        // A cancel comes back with no result intent, so the activity must cope with null data.
        shadowOf(payment).receiveResult(payPal, Activity.RESULT_CANCELED, null);
        assertPaymentFailed(ShadowAlertDialog.getLatestAlertDialog());

        // a confirmation the back end cannot verify is refused
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        payPal = choosePlan(payment, 0);
        // The confirmation built below matches plan 0 (One month, 4.99 USD); its refusal by the
        // back end must show the failure dialog.
        shadowOf(payment).receiveResult(payPal, Activity.RESULT_OK,
                new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation()));
        // Verification is asynchronous, so the test waits until a dialog other than the cancel one
        // is the latest.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != cancelled);
        assertPaymentFailed(ShadowAlertDialog.getLatestAlertDialog());
        // Neither a cancel nor a refused confirmation changes the stored user type.
        assertEquals("free", SharedPreference.getUserType(context()));
    }

    @Test
    public void plansTheBackEndRefusesAreReported() throws Exception {
        // Only a login response is stored, with a user id the back end does not know, so the plan
        // request is refused.
        SharedPreference.saveLoginResponse(context(), "{\"user_id\":\"999\",\"phone_number\":\"15550199\"}");
        PaymentDetailsActivity payment = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> context().getString(R.string.payment_plans_error).equals(ShadowToast.getTextOfLatestToast()));
        // Once the error toast is shown, the progress dialog must be gone and the plan text left
        // empty.
        assertFalse(progress.isShowing());
        assertEquals("", ((TextView) payment.findViewById(R.id.planDetailsTV)).getText().toString());
        // The failure is reported by toast only; no alert dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps "Choose a plan", picks the plan in the list and returns the PayPal screen's intent. */
    private static Intent choosePlan(PaymentDetailsActivity payment, int plan) {
        click(payment.findViewById(R.id.choosePlanBtn));
        // The plan chooser is a support-library AlertDialog, which ShadowAlertDialog does not
        // track, so the latest plain dialog is cast instead.
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Exactly three plans are offered.
        assertEquals(3, list.getCount());
        // performItemClick needs a row view, so the adapter builds one; the position and the id
        // are both the plan index.
        list.performItemClick(list.getAdapter().getView(plan, null, list), plan, plan);
        // The PayPal screen is started for a result, so its reply can later be fed back with
        // receiveResult.
        Intent payPal = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payPal.getComponent().getClassName());
        return payPal;
    }

    /** What PayPal's screen hands back after an approved payment (built by the SDK's own classes). */
    private static PaymentConfirmation confirmation() throws Exception {
        // The declared constructors are not public, so setAccessible is needed before newInstance.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> made = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        made.setAccessible(true);
        // The payment mirrors plan 0: 4.99 USD, One month, as a sale.
        PayPalPayment paid = new PayPalPayment(new BigDecimal("4.99"), "USD", "One month", PayPalPayment.PAYMENT_INTENT_SALE);
        return made.newInstance("mock", paid, proof.newInstance("approved", "PAY-TEST-1", "2024-01-01T00:00:00Z", "sale", null));
    }

    private static void assertPaymentFailed(AlertDialog dialog) {
        // The failure dialog must still be showing, not merely have been created.
        assertTrue(dialog.isShowing());
        assertEquals(context().getString(R.string.payment_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
