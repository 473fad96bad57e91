/*
 * Reads the login response saved in preferences and exposes its fields through getters. The JSON
 * is parsed once in the constructor, so a response saved afterwards is not seen by an existing
 * instance. Each getter uses optString, which returns an empty string for a missing key and turns
 * a non-string value into text, so an age stored as 30 comes back as "30".
 */
package com.chat.android.continental.login;

import android.content.Context;

import com.chat.android.continental.utilities.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {

    /**
     * Parsed copy of the stored response; every getter reads from it rather than from the public
     * fields.
     */
    private JSONObject serverResult;
    public String about;
    public String age;
    public String first_name;
    public String last_name;
    public String location;
    public String phone_number;
    public String profession;
    public String profile_id;
    public String profile_pic;
    public String role;
    public String user_email;
    public String user_id;
    public String user_type;
    public String username;

    public String getFirst_name() {
        return serverResult.optString("first_name");
    }

    public String getLast_name() {
        return serverResult.optString("last_name");
    }

    public LoginResponse(Context context) {

        try {
            // Invalid stored text is only logged and leaves serverResult null.
            serverResult = new JSONObject(SharedPreference.getLoginResponse(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public String getUser_id() {
        return serverResult.optString("user_id");
    }

    public String getRole() {
        return serverResult.optString("role");
    }

    public String getUsername() {
        return serverResult.optString("username");
    }

    public String getUser_email() {
        return serverResult.optString("user_email");
    }

    public String getPhone_number() {
        String strPhoneNo="";

        // If the constructor left serverResult null, optString throws here and the catch keeps the
        // empty default, so the getter returns an empty string; getUser_type, getAge, getAbout,
        // getProfession and getProfile_pic do the same.
        try {
            strPhoneNo = serverResult.optString("phone_number");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return strPhoneNo;
    }

    public String getUser_type() {
        String userType="";

        try {
            userType = serverResult.optString("user_type");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return userType;
    }

    public String getProfile_id() {
        return serverResult.optString("profile_id");
    }

    public String getAge() {
        String age="";

        try {
            age = serverResult.optString("age");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return age;
    }

    public String getLocation() {
        return serverResult.optString("location");
    }

    public String getAbout() {
        String about="";

        try {
            about = serverResult.optString("about");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return about;
    }

    public String getProfession() {
        String profession="";

        try {
            profession = serverResult.optString("profession");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return profession;
    }

    public String getProfile_pic() {
        String pro_pic="";

        try {
            pro_pic = serverResult.optString("profile_pic");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return pro_pic;
    }
}
