/*
 * Forwards each home-screen action, one to one, to the matching IHomeView method and holds no
 * state of its own. HomeActivity passes itself in as the view.
 */
package com.chat.android.continental.home;

public class HomePresenterImpl implements IHomePresenter{

    private final IHomeView mView;

    public HomePresenterImpl(IHomeView homeView){
        mView = homeView;
    }

    @Override
    public void onLogoutClick() {
      mView.showLogoutAlert();
    }

    @Override
    public void onInviteClick() {
        mView.launchContactsActivity();
    }

    @Override
    public void onChatMenuSelected() {
        mView.initChatFragment();
    }

    @Override
    public void onProfileEditClick() {
        mView.launchEditProfileActivity();
    }
}
