/*
 * Callbacks the presenter uses to drive the profile screen's loader, error notice and data
 * display.
 */
package com.chat.android.continental.avatar.view_profile;

import org.json.JSONObject;

public interface IViewProfile {

    void showLoader();

    void hideLoader();

    void showError();

    void showData(JSONObject serverResult);
}
