/*
 * Navigation and dialog actions a presenter asks the home screen to perform.
 */
package com.chat.android.continental.home;

public interface IHomeView {


    void launchContactsActivity();

    void launchEditProfileActivity();

    void showLogoutAlert();

    void initChatFragment();
}
