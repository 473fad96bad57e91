/*
 * Builds the profile-update request and reports its outcome to a listener. editUserInfo puts the
 * user id from LoginResponse, the field texts, the image data, the image name and a fixed
 * extension "png" into a JSONObject. It posts that object through VolleyWebserviceCall with tag
 * "edit" and this object as callback. onSuccess treats a "status" of "yes" in any case as success:
 * it saves the whole response as login data, then notifies the listener. Any other status, a
 * missing status or a transport error is reported as onEditError.
 */
package com.chat.android.continental.profile;

import android.content.Context;
import android.util.Log;

import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.volley.VolleyWebserviceCall;
import com.chat.android.continental.volley.VolleyWebserviceCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileInteractorImpl implements VolleyWebserviceCallBack {

    private static final String TAG = "EditProfileResponse";
    private final Context mContext;
    private final IEditInteractorImpl mListener;


    public EditProfileInteractorImpl(Context ctx, IEditInteractorImpl listener) {
        mContext = ctx;
        mListener = listener;
    }

    public void editUserInfo(String fname, String lName, String aboutNameTxt, String ageNameTxt, String emailNameTxt, String professionNameTxt, String imageBase64, String image_name) {
        JSONObject jObj = new JSONObject();
        VolleyWebserviceCall mVolleyWebserviceCall;
        try {
            jObj.put("user_id", new LoginResponse(mContext).getUser_id());
            jObj.put("image", imageBase64);
            jObj.put("email", emailNameTxt);
            jObj.put("age", ageNameTxt);
            jObj.put("profession", professionNameTxt);
            jObj.put("about", aboutNameTxt);
            jObj.put("first_name", fname);
            jObj.put("last_name", lName);
            jObj.put("image_name", image_name);
            jObj.put("ext", "png");
            Log.i(TAG, "loginWebCall==>" + jObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyWebserviceCall = new VolleyWebserviceCall();
        mVolleyWebserviceCall.volleyPostCallJsonRequestContext(mContext,
                "https://www.app-server.example/api/user/update_profile", jObj, this,
                true, "edit");
    }


    @Override
    public void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode) {
        try {
            Log.d(TAG,serverResult.toString());
            // getString throws JSONException when "status" is absent, and the catch below reports
            // that as an error.
            if(serverResult.getString("status").equalsIgnoreCase("yes")){
                // The response is saved before the listener is notified, so code run from
                // onEditSuccessful already sees the stored data.
                SharedPreference.saveLoginResponse(mContext,serverResult.toString());
                mListener.onEditSuccessful();
            }else{
                mListener.onEditError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mListener.onEditError();
        }
    }

    @Override
    public void onError(String serverResult, String requestTag, int mStatusCode) {
        mListener.onEditError();
    }

    /**
     * Callback for the outcome of one request. It is implemented by the presenter.
     */
    public interface IEditInteractorImpl{
        void onEditError();
        void onEditSuccessful();


    }

}
