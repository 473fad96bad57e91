/*
 * Fetches the shortlisted and accepted member lists for the logged-in user and reports them to a
 * ContactsListener. When the device is online, each fetch posts the user id to a web endpoint. The
 * request tag names the list and whether the fetch is a pull refresh. onSuccess routes the reply
 * by that tag, passes it on and stores the raw JSON in SharedPreference. When offline, or when
 * asked for stored data, the saved JSON is parsed and sent through the FromDB callbacks instead,
 * with null when it cannot be parsed.
 */
package com.chat.android.continental.contacts;

import android.content.Context;
import android.util.Log;

import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;
import com.chat.android.continental.volley.VolleyWebserviceCall;
import com.chat.android.continental.volley.VolleyWebserviceCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for get members from API call and saving into Shared Preferences or
 * if no internet present get from Shared Preferences
 */
public class ContactsInteractorImpl implements IContactsInteractorImpl, VolleyWebserviceCallBack {
    public String TAG = ContactsInteractorImpl.class.getSimpleName();
    private final Context mContext;
    private final ContactsListener mListener;

    public ContactsInteractorImpl(Context context, ContactsListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void getShortlistedMembersAPICall() {
        // Offline, this goes straight to the copy saved by the last successful shortlisted fetch,
        // so no request is made and no error callback occurs.
        if (new Utils().isNetworkConnected(mContext)) {
            JSONObject jObj = new JSONObject();
            // If building the body throws, the exception is only printed and the request below is
            // still sent with whatever was put.
            try {
                LoginResponse loginResponse = new LoginResponse(mContext);
                jObj.put("user_id", loginResponse.getUser_id());
                Log.i(TAG, "shortlistedWebCall==>" + jObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyWebserviceCall sendContactCall = new VolleyWebserviceCall();
            // The "shortlisted" tag selects the first branch of onSuccess; replies come back to
            // this object through onSuccess or onError.
            sendContactCall.volleyPostCallJsonRequestContext(mContext,
                    "https://www.chatapp.example/api/user/get_shortlisted_members",
                    jObj, this, true, "shortlisted");
        } else {
            ShowShortListedFromDataBase();
        }
    }

    //Get Shortlisted members from Shared Preferences and send to UI
    private void ShowShortListedFromDataBase() {
        try {
            // Text that is not a JSON object throws here, and the listener is then told with null,
            // so the receiver must handle a null result.
            JSONObject serverResult = new JSONObject(SharedPreference.getShortListedMembers(mContext));
            mListener.onShortlistedLoadedFromDB(serverResult);
        } catch (JSONException e) {
            mListener.onShortlistedLoadedFromDB(null);
            e.printStackTrace();
        }
    }

    //Get Accepted members from Shared Preferences and send to UI
    private void ShowAcceptedFromDataBase() {
        try {
            JSONObject serverResult = new JSONObject(SharedPreference.getAcceptedMembers(mContext));
            mListener.onAcceptedLoadedFromDB(serverResult);
        } catch (JSONException e) {
            mListener.onAcceptedLoadedFromDB(null);
            e.printStackTrace();
        }
    }

    @Override
    public void getAcceptedMembersAPICall() {
        if (new Utils().isNetworkConnected(mContext)) {
            JSONObject jObj = new JSONObject();
            try {
                LoginResponse loginResponse = new LoginResponse(mContext);
                jObj.put("user_id", loginResponse.getUser_id());
                Log.i(TAG, "accepted==>" + jObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyWebserviceCall sendContactCall = new VolleyWebserviceCall();
            sendContactCall.volleyPostCallJsonRequestContext(mContext,
                    "https://www.chatapp.example/api/user/get_interest_accepted_members",
                    jObj, this, true, "accepted");
        } else {
            ShowAcceptedFromDataBase();
        }
    }

    /**
     * Same request as getShortlistedMembersAPICall except for the "shortlisted-pull" tag, which
     * makes onSuccess use the pull callback and also update contact profile pictures.
     */
    @Override
    public void getShortlistedMembersAPICallPull() {
        if (new Utils().isNetworkConnected(mContext)) {
            JSONObject jObj = new JSONObject();
            try {
                LoginResponse loginResponse = new LoginResponse(mContext);
                jObj.put("user_id", loginResponse.getUser_id());
                Log.i(TAG, "shortlistedWebCall==>" + jObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyWebserviceCall sendContactCall = new VolleyWebserviceCall();
            sendContactCall.volleyPostCallJsonRequestContext(mContext,
                    "https://www.chatapp.example/api/user/get_shortlisted_members",
                    jObj, this, true, "shortlisted-pull");
        } else {
            ShowShortListedFromDataBase();
        }
    }

    @Override
    public void getAcceptedMembersAPICallPull() {
        if (new Utils().isNetworkConnected(mContext)) {
            JSONObject jObj = new JSONObject();
            try {
                LoginResponse loginResponse = new LoginResponse(mContext);
                jObj.put("user_id", loginResponse.getUser_id());
                Log.i(TAG, "accepted==>" + jObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyWebserviceCall sendContactCall = new VolleyWebserviceCall();
            sendContactCall.volleyPostCallJsonRequestContext(mContext,
                    "https://www.chatapp.example/api/user/get_interest_accepted_members",
                    jObj, this, true, "accepted-pull");
        } else {
            ShowAcceptedFromDataBase();
        }
    }

    /**
     * Reads only the stored copy and never touches the network, even when online.
     */
    @Override
    public void getShortlistedMembersFromDB() {
        ShowShortListedFromDataBase();
    }

    @Override
    public void getAcceptedMembersAPIFROMDB() {
        ShowAcceptedFromDataBase();
    }

    /**
     * Tags compare case-insensitively, and any tag other than the first three is handled as
     * accepted-pull. For a status of "yes" the listener is notified first and the response is then
     * saved. Any other status goes to onGetMembersError. A reply without a string "status" throws
     * JSONException, which is caught here, so no listener method is called for it.
     */
    @Override
    public void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode) {
        try {
            if (requestTag.equalsIgnoreCase("shortlisted")) {
                Log.e(TAG, "shortlistedRespose-==>" + serverResult.toString());
                if (serverResult.getString("status").equalsIgnoreCase("yes")) {
                    mListener.onShortlistedLoaded(serverResult);
                    SharedPreference.saveShortListedMembers(mContext, serverResult.toString());
                } else {
                    mListener.onGetMembersError();
                }
            } else if (requestTag.equalsIgnoreCase("accepted")) {
                Log.e(TAG, "acceptedRespose-==>" + serverResult.toString());

                if (serverResult.getString("status").equalsIgnoreCase("yes")) {
                    mListener.onAcceptedLoaded(serverResult);
                    SharedPreference.saveAcceptedMembers(mContext, serverResult.toString());
                } else {
                    mListener.onGetMembersError();
                }
            }
            else if (requestTag.equalsIgnoreCase("shortlisted-pull")) {
                if (serverResult.getString("status").equalsIgnoreCase("yes")) {
                    mListener.onShortlistedLoadedPull(serverResult);
                    SharedPreference.saveShortListedMembers(mContext, serverResult.toString());
                    // Only the pull paths hand the whole response text to DBAccess as well.
                    DBAccess.updateContactProfilePic(mContext, "" + serverResult.toString());

                } else {
                    mListener.onGetMembersError();
                }
            } else if (serverResult.getString("status").equalsIgnoreCase("yes")) {
                mListener.onAcceptedLoadedPull(serverResult);
                SharedPreference.saveAcceptedMembers(mContext, serverResult.toString());
                DBAccess.updateContactProfilePic(mContext, "" + serverResult.toString());
            } else {
                mListener.onGetMembersError();
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Every failure, whatever its tag, reaches the listener as the single onGetMembersError; the
     * server text and status code are not passed on.
     */
    @Override
    public void onError(String serverResult, String requestTag, int mStatusCode) {
        mListener.onGetMembersError();
    }

    /**
     * The plain, FromDB and Pull variants let the receiver tell a user-started load, a stored copy
     * and a refresh apart.
     */
    public interface ContactsListener {
        void onShortlistedLoaded(JSONObject serverResult);

        void onAcceptedLoaded(JSONObject serverResult);

        /**
         * Receives null when the stored text could not be parsed as a JSON object.
         */
        void onShortlistedLoadedFromDB(JSONObject serverResult);

        void onAcceptedLoadedFromDB(JSONObject serverResult);

        void onGetMembersError();
        void  onShortlistedLoadedPull(JSONObject serverResult);
        void  onAcceptedLoadedPull(JSONObject serverResult);
    }


}
