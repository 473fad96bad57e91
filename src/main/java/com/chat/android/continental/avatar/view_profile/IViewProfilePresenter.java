/*
 * Entry point the profile screen calls to start loading one user's profile.
 */
package com.chat.android.continental.avatar.view_profile;

public interface IViewProfilePresenter {

    void callGetData(String number);
}
