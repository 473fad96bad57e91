/*
 * Talks to the back end for the payment screen. getPlans and sendConfirmation each show progress
 * and post a JSON body tagged TAG_PLANS or TAG_CONFIRM. The shared onSuccess and onError handlers
 * use that tag to pick which view callback runs. Plans from a successful load are kept in mPlans,
 * which the view reads and planClicked indexes, and every body carries the user id from the stored
 * login response.
 */
package com.chat.android.continental.payment;

import android.content.Context;

import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.utilities.Utils;
import com.chat.android.continental.volley.VolleyWebserviceCall;
import com.chat.android.continental.volley.VolleyWebserviceCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the plans and sends the payment confirmation to the back end. The back end alone
 * decides whether a user is paid; nothing here changes the user type.
 */
public class PaymentPresenterImpl implements IPaymentPresenter, VolleyWebserviceCallBack {
    private static final String TAG_PLANS = "getPlans";
    private static final String TAG_CONFIRM = "confirmPayment";
    private final Context mContext;
    private final IPaymentDetailsView mView;
    private final IPaymentLauncher mLauncher;
    /**
     * The same list object is returned by getPlanDetails, so the view always reads the contents of
     * the latest successful load.
     */
    private final ArrayList<PlanDetailsModelClass> mPlans = new ArrayList<>();

    public interface IPaymentLauncher {
        void startPayment(PlanDetailsModelClass plan);
    }

    PaymentPresenterImpl(Context ctx, IPaymentDetailsView view, IPaymentLauncher launcher) {
        mContext = ctx;
        mView = view;
        mLauncher = launcher;
    }

    public ArrayList<PlanDetailsModelClass> getPlanDetails() {
        return mPlans;
    }

    public void getPlans() {
        mView.showProgress();
        // Passing a null plan makes body send only the user id.
        post("https://www.chatapp.example/api/payment/get_plans", body(null), TAG_PLANS);
    }

    public void showPlans() {
        ArrayList<String> names = new ArrayList<>();
        for (PlanDetailsModelClass plan : mPlans) {
            names.add(plan.getPlan_name());
        }
        mView.showListPopup(names);
    }

    @Override
    public void planClicked(int position) {
        // Positions outside the list are ignored; for example, position 3 with two plans does
        // nothing.
        if (position >= 0 && position < mPlans.size()) {
            mLauncher.startPayment(mPlans.get(position));
        }
    }

    @Override
    public void sendConfirmation(PlanDetailsModelClass planDetails) {
        mView.showProgress();
        post("https://www.chatapp.example/api/payment/confirm_payment", body(planDetails), TAG_CONFIRM);
    }

    private JSONObject body(PlanDetailsModelClass plan) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", new LoginResponse(mContext).getUser_id());
            if (plan != null) {
                object.put("plan_id", plan.getPlan_id());
                object.put("payment_id", plan.getPayment_id());
                object.put("state", plan.getState());
            }
        } catch (JSONException e) {
            // On a JSON error, the object is returned with whatever keys were put before the
            // failure.
            e.printStackTrace();
        }
        return object;
    }

    private void post(String url, JSONObject object, String tag) {
        // When offline, no request is made and the matching error path is taken.
        if (new Utils().isNetworkConnected(mContext)) {
            new VolleyWebserviceCall().volleyPostCallJsonRequestContext(mContext, url, object, this, false, tag);
        } else {
            // Called directly with a null body and status 0, so being offline produces the same
            // view error as a failed request with this tag.
            onError(null, tag, 0);
        }
    }

    @Override
    public void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode) {
        // A reply counts as success only if its "status" text equals "yes" ignoring case: "YES"
        // passes and a missing status fails. Any other reply goes to onError with the same tag.
        if (serverResult == null || !serverResult.optString("status").equalsIgnoreCase("yes")) {
            onError(null, requestTag, mStatusCode);
            return;
        }
        mView.hideProgress();
        if (TAG_CONFIRM.equals(requestTag)) {
            mView.confirmationSuccess();
            return;
        }
        // The list is cleared only after a success reply, so a failed reload keeps the previous
        // plans.
        mPlans.clear();
        JSONArray plans = serverResult.optJSONArray("plans");
        // A missing "plans" array leaves the list empty, and entries that are not objects are
        // skipped. Missing fields become empty strings through optString.
        for (int i = 0; plans != null && i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            if (plan != null) {
                mPlans.add(new PlanDetailsModelClass(plan.optString("plan_id"), plan.optString("plan_name"),
                        plan.optString("amount"), plan.optString("currency"), plan.optString("duration")));
            }
        }
        mView.setPlanDetails();
    }

    @Override
    public void onError(String serverResult, String requestTag, int mStatusCode) {
        mView.hideProgress();
        // Any tag other than TAG_CONFIRM is treated as a failed plan load.
        if (TAG_CONFIRM.equals(requestTag)) {
            mView.confirmationError();
        } else {
            mView.planDetailsError();
        }
    }
}
