/*
 * Sends the login request and turns the server's answer into one of three listener callbacks.
 * loginWithUserName posts a JSON body and keeps the password; onSuccess saves the user type, raw
 * response and password to preferences, then a background task connects to XMPP and registers the
 * user by phone number before the success callback. A rejected status or an unreadable response
 * ends in onLoginStatuFalse or onLoginError instead.
 */
package com.chat.android.continental.login;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chat.android.continental.application.AppController;
import com.chat.android.continental.chat.XMPPConnection;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.volley.VolleyWebserviceCall;
import com.chat.android.continental.volley.VolleyWebserviceCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInteractorImpl implements ILoginInteractor, VolleyWebserviceCallBack {

    private final Context mContext;
    private final LoginInteractorListener mListener ;
    /**
     * Held between the request and its response so onSuccess can save it as the XMPP password.
     */
    private String mPassword;
    String TAG = "LoginInteractorImpl";

    public LoginInteractorImpl(Context context, LoginInteractorListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void loginWithUserName(String userName, String passwrod, String imgBase64) {
        JSONObject jObj = new JSONObject();
        mPassword = passwrod;

        try {

            jObj.put("username", userName);
            jObj.put("password", passwrod);
            jObj.put("device_token", SharedPreference.getDeviceToken(mContext));
            jObj.put("image", "");

            // Image name saved by the avatar selection, read here at send time.
            jObj.put("image_name", SharedPreference.getImageName(mContext));
            jObj.put("os_type", "android");
            jObj.put("ext", "png");

            Log.i(TAG,"loginWebCall==>"+userName);


        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the keys added so
            // far.
            e.printStackTrace();
        }


        VolleyWebserviceCall loginCall = new VolleyWebserviceCall();
        loginCall.volleyPostCallJsonRequestContext(mContext,
                "https://www.chat-app.example/api/user/login",
                jObj, this, true, "login");
    }

    @Override
    public void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode) {

        try {

            Log.e(TAG, "LoginRespose-==>" + serverResult.toString());
            String statusString = serverResult.getString("status");

            // A missing status or user_type key throws before anything is saved, so the catch
            // reports onLoginError and preferences stay as they were.
            if (statusString.equalsIgnoreCase("yes")) {
                SharedPreference.setUserType(mContext, serverResult.getString("user_type"));
                SharedPreference.saveLoginResponse(mContext, serverResult.toString());
                SharedPreference.setXmppPassword(mContext, mPassword);

                // Started only after the response is saved, since the task builds LoginResponse
                // from preferences to get the phone number.
                new RegisterUserToXmpp().execute();

            } else {
                mListener.onLoginStatuFalse();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mListener.onLoginError();
        }

    }

    @Override
    public void onError(String serverResult, String requestTag, int mStatusCode) {
        // Any transport or HTTP failure maps to the same error callback, whatever the status code.
        mListener.onLoginError();

    }

    public interface LoginInteractorListener {
        public void onLoginSuccessful();
        public void onLoginError();
        public void onLoginStatuFalse();
    }


    class RegisterUserToXmpp extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            XMPPConnection.setConnection();
            XMPPConnection.registerUser(new LoginResponse(mContext).getPhone_number(),SharedPreference.getXmppPassword(mContext));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The XMPP error only adds a toast; login still completes below.
            if(!TextUtils.isEmpty(XMPPConnection.error)){
                if(XMPPConnection.error.contains("bad-request - modify"))
                    Toast.makeText(AppController.getInstance(), "Please check your mobile number on " +
                            "website and login again to work chat properly!!", Toast.LENGTH_SHORT).show();
            }

            try {
                SharedPreference.setXmppUserId(mContext,XMPPConnection.connection.getUser());
            }catch (Exception e){
                e.printStackTrace();
            }


            // onPostExecute runs on the main thread, so the listener may touch the views.
            SharedPreference.setIsLoggedIn(mContext,true);
            mListener.onLoginSuccessful();
        }
    }
}
