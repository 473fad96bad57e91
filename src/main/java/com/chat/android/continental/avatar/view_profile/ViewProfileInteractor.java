/*
 * Fetches one user's profile with a POST request and reports the outcome to a listener.
 * getDataFromAPI checks connectivity, builds a body holding the user id, and hands itself to the
 * web-service helper as the callback. onSuccess forwards the response only when its "status" field
 * equals "yes", ignoring case. Every other outcome handled here, including having no network,
 * calls getDataError.
 */
package com.chat.android.continental.avatar.view_profile;

import android.content.Context;

import com.chat.android.continental.utilities.Utils;
import com.chat.android.continental.volley.VolleyWebserviceCall;
import com.chat.android.continental.volley.VolleyWebserviceCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfileInteractor implements VolleyWebserviceCallBack {
    private final Context mContext;
    private final IViewProfileInteractor mListener;

    public ViewProfileInteractor(Context context, IViewProfileInteractor listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Implemented by ViewProfilePresenter, which hides its loader in both methods.
     */
    public interface IViewProfileInteractor {
        void getDataSuccessfull(JSONObject serverResponse);

        void getDataError();
    }

    /**
     * Volley request for get profile data
     */
    void getDataFromAPI(String id) {
        if (new Utils().isNetworkConnected(mContext)) {
            JSONObject object = new JSONObject();
            try {
                object.put("user_id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyWebserviceCall volleyWebserviceCall = new VolleyWebserviceCall();
            volleyWebserviceCall.volleyPostCallJsonRequestContext(mContext, "https://www.profiles.example/api/user/view_profile", object, this, true, "viewProfile");
        } else {
            // With no network, the error callback runs synchronously, before getDataFromAPI
            // returns.
            mListener.getDataError();
        }
    }

    @Override
    public void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode) {
        try {
            if (serverResult.getString("status").equalsIgnoreCase("yes")) {
                mListener.getDataSuccessfull(serverResult);
            } else {
                mListener.getDataError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mListener.getDataError();
        }
    }

    @Override
    public void onError(String serverResult, String requestTag, int mStatusCode) {
        mListener.getDataError();
    }
}
