/*
 * Wraps one private SharedPreferences file with a setter and getter per key, fetching the file
 * from the given Context on every call, so this class keeps no state of its own. Writes go through
 * commit, and each getter supplies its own default for an absent key: an empty string for most,
 * null for the XMPP user id and an empty JSON object for the login response.
 */
package com.chat.android.continental.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's values in the "3dChatPreference" file, which logout clears.
 */
public class SharedPreference {

    private static final String PREFERENCE_NAME = "3dChatPreference";
    private static final String IMAGE_NAME = "image_name";
    private static final String BACKGROUND = "background";
    private static final String IS_LOGGED_IN = "is_logged_in";
    private static final String LOGIN_RESPONSE = "login_response";
    private static final String USER_TYPE = "user_type";
    private static final String XMPP_USER_ID = "xmpp_user_id";
    private static final String XMPP_PASSWORD = "xmpp_password";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String SHORTLISTED_MEMBERS = "shortlisted_members";
    private static final String ACCEPTED_MEMBERS = "accepted_members";

    /**
     * MODE_PRIVATE restricts the file to this app; every key in the class lives in this one file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the value is on disk when the call returns; its boolean
     * result is not passed on to callers.
     */
    private static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void setImageName(String imageName, Context context) {
        putString(context, IMAGE_NAME, imageName);
    }

    public static String getImageName(Context context) {
        return getPreferences(context).getString(IMAGE_NAME, "");
    }

    public static void setBackground(Context context, String background) {
        putString(context, BACKGROUND, background);
    }

    public static String getBackground(Context context) {
        return getPreferences(context).getString(BACKGROUND, "");
    }

    /**
     * Written directly rather than through putString, because putString only handles strings.
     */
    public static void setIsLoggedIn(Context context, boolean isLoggedIn) {
        getPreferences(context).edit().putBoolean(IS_LOGGED_IN, isLoggedIn).commit();
    }

    public static void saveLoginResponse(Context context, String loginResponse) {
        putString(context, LOGIN_RESPONSE, loginResponse);
    }

    /**
     * An empty object until a login is stored, so LoginResponse getters give "".
     */
    public static String getLoginResponse(Context context) {
        return getPreferences(context).getString(LOGIN_RESPONSE, "{}");
    }

    public static void setUserType(Context context, String userType) {
        putString(context, USER_TYPE, userType);
    }

    public static String getUserType(Context context) {
        return getPreferences(context).getString(USER_TYPE, "");
    }

    public static void setXmppUserId(Context context, String xmppUserId) {
        putString(context, XMPP_USER_ID, xmppUserId);
    }

    public static String getXmppUserId(Context context) {
        // Defaults to null rather than "", so callers can tell an id that was never stored from a
        // stored empty one.
        return getPreferences(context).getString(XMPP_USER_ID, null);
    }

    /**
     * The password the user logged in with, which is also their chat account's password.
     */
    public static void setXmppPassword(Context context, String password) {
        putString(context, XMPP_PASSWORD, password);
    }

    public static String getXmppPassword(Context context) {
        return getPreferences(context).getString(XMPP_PASSWORD, "");
    }

    public static void setDeviceToken(Context context, String deviceToken) {
        putString(context, DEVICE_TOKEN, deviceToken);
    }

    public static String getDeviceToken(Context context) {
        return getPreferences(context).getString(DEVICE_TOKEN, "");
    }

    /**
     * The member lists default to "", which is no JSON, so the screens fetch from the server when online.
     */
    public static void saveShortListedMembers(Context context, String members) {
        putString(context, SHORTLISTED_MEMBERS, members);
    }

    public static String getShortListedMembers(Context context) {
        return getPreferences(context).getString(SHORTLISTED_MEMBERS, "");
    }

    public static void saveAcceptedMembers(Context context, String members) {
        putString(context, ACCEPTED_MEMBERS, members);
    }

    public static String getAcceptedMembers(Context context) {
        // The raw stored text is returned; parsing it as JSON is left to the reading screens.
        return getPreferences(context).getString(ACCEPTED_MEMBERS, "");
    }
}
