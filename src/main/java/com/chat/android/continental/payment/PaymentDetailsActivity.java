/*
 * Runs the plan purchase screen. onCreate builds the views and the presenter, which loads the
 * plans and calls setPlanDetails to list them. The choose button asks the presenter for plan names
 * and shows them through showListPopup; a pick comes back through planClicked to startPayment,
 * which opens PayPal's PaymentActivity. onActivityResult fills the chosen plan's payment id and
 * state from PayPal's answer and hands the plan to the presenter to confirm, and success or
 * failure then appears as an alert.
 */
package com.chat.android.continental.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.dialogs.QAlertDialog;
import com.chat.android.continental.dialogs.QProgressDialog;
import com.chat.android.continental.utilities.Utils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Shows the payment plans and pays for the chosen one with PayPal. The user type is not changed
 * here: the back end reports it at the next login.
 */
public class PaymentDetailsActivity extends AppCompatActivity implements IPaymentDetailsView, PaymentPresenterImpl.IPaymentLauncher {
    /**
     * Checked in onActivityResult so that only the result of the PayPal screen is handled here.
     */
    private static final int REQUEST_PAYMENT = 1;
    // No client id is configured, so no real PayPal account is reached.
    private final PayPalConfiguration mPayPalConfig = new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK);
    private PaymentPresenterImpl mPresenter;
    private QProgressDialog mProgressDialog;
    private QAlertDialog mAlertDialog;
    private TextView mPlansTV;
    /**
     * The plan chosen last, set in startPayment and read when PayPal returns. If it is null when
     * the result arrives, the result is treated as a failure.
     */
    private PlanDetailsModelClass mSelectedPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.paymentToolbar);
        toolbar.setTitle(R.string.payment_title);
        setSupportActionBar(toolbar);
        mPlansTV = (TextView) findViewById(R.id.planDetailsTV);
        findViewById(R.id.choosePlanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the plan request succeeds, mPlans is empty and the popup shows no rows.
                mPresenter.showPlans();
            }
        });
        mProgressDialog = new QProgressDialog(this);
        mAlertDialog = new QAlertDialog(this);
        // The activity serves as both the view and the payment launcher. getPlans runs after the
        // dialogs exist, because it immediately calls showProgress.
        mPresenter = new PaymentPresenterImpl(this, this, this);
        mPresenter.getPlans();
    }

    @Override
    public void setPlanDetails() {
        StringBuilder text = new StringBuilder();
        for (PlanDetailsModelClass plan : mPresenter.getPlanDetails()) {
            text.append(getString(R.string.payment_plan_line, plan.getPlan_name(), plan.getAmount(),
                    plan.getCurrency(), plan.getDuration())).append('\n');
        }
        // Each plan becomes one line built from the payment_plan_line string with its name,
        // amount, currency and duration. trim drops the trailing newline, and with no plans the
        // text is empty.
        mPlansTV.setText(text.toString().trim());
    }

    @Override
    public void showListPopup(ArrayList<String> planNames) {
        new AlertDialog.Builder(this).setTitle(R.string.payment_choose_plan)
                .setItems(planNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        mPresenter.planClicked(which);
                    }
                }).show();
    }

    @Override
    public void startPayment(PlanDetailsModelClass plan) {
        mSelectedPlan = plan;
        PayPalPayment payment;
        try {
            // The amount arrives as text. Text such as "10.00" parses, but text that BigDecimal
            // cannot read ends in the failure alert instead of opening PayPal.
            payment = new PayPalPayment(new BigDecimal(plan.getAmount()), plan.getCurrency(),
                    plan.getPlan_name(), PayPalPayment.PAYMENT_INTENT_SALE);
        } catch (NumberFormatException e) {
            confirmationError();
            return;
        }
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mPayPalConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass call above.
        if (requestCode != REQUEST_PAYMENT) return;
        PaymentConfirmation confirmation = data == null ? null
                : (PaymentConfirmation) data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
        if (resultCode != RESULT_OK || confirmation == null || mSelectedPlan == null) {
            // Cancelled, invalid extras or no confirmation: nothing is sent.
            confirmationError();
            return;
        }
        // The payment id and state come from the "response" object of the confirmation JSON. When
        // that object is missing, both are sent as empty strings and the confirmation still goes
        // ahead.
        JSONObject response = confirmation.toJSONObject().optJSONObject("response");
        mSelectedPlan.setPayment_id(response == null ? "" : response.optString("id"));
        mSelectedPlan.setState(response == null ? "" : response.optString("state"));
        mPresenter.sendConfirmation(mSelectedPlan);
    }

    @Override
    public void showProgress() {
        if (mProgressDialog != null)
            mProgressDialog.showIPhoneProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null)
            mProgressDialog.dismissDiloag();
    }

    @Override
    public void confirmationSuccess() {
        // No click listener is given, so the neutral button only closes the alert.
        mAlertDialog.showDialogNeutral(getString(R.string.success), getString(R.string.payment_success), getString(R.string.ok), null);
    }

    @Override
    public void confirmationError() {
        mAlertDialog.showDialogNeutral(getString(R.string.error), getString(R.string.payment_failed), getString(R.string.ok), null);
    }

    @Override
    public void planDetailsError() {
        // Shown as a toast rather than a dialog, so the screen stays usable with an empty plan
        // list.
        new Utils().showCustomToast(this, getString(R.string.payment_plans_error));
    }
}
