/*
 * User actions from the home screen that a presenter reacts to.
 */
package com.chat.android.continental.home;

public interface IHomePresenter {

    void onLogoutClick();

    void onInviteClick();

    void onChatMenuSelected();

    void onProfileEditClick();
}
