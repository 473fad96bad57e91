/*
 * Drives the login screen. onLoginClick validates the fields read from the view, shows progress
 * and passes username, password and avatar image to LoginInteractorImpl. That class answers
 * through the LoginInteractorListener callbacks, which close the progress dialog and then either
 * open the home screen or show an error. Whether an avatar was picked is read from
 * SharedPreference, not from the view.
 */
package com.chat.android.continental.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chat.android.continental.utilities.SharedPreference;

/**
 * Checks the login form, runs the login through LoginInteractorImpl and tells the view the
 * outcome.
 */
public class LoginPresenterImpl implements IPresenter, LoginInteractorImpl.LoginInteractorListener {

    private final Context mContext;
    private final ILoginView mView;
    private final LoginInteractorImpl mInteractor;

    public LoginPresenterImpl(Context context, ILoginView view) {
        mContext = context;
        mView = view;
        mInteractor = new LoginInteractorImpl(context, this);
    }

    /**
     * Email, password and a picked avatar are required, checked in that order.
     */
    @Override
    public void onLoginClick() {
        // Only the first empty field gets an error: a blank username ends the check before the
        // password and avatar are looked at.
        if (TextUtils.isEmpty(mView.getUsernameFieldText())) {
            mView.setUsernameFieldEmptyError();
        } else if (TextUtils.isEmpty(mView.getPasswordFieldText())) {
            mView.setPasswordFieldEmptyError();
        } else if (TextUtils.isEmpty(SharedPreference.getImageName(mContext))) {
            mView.showAvatarFieldError();
        } else {
            mView.showProgressDialogLogin();
            mInteractor.loginWithUserName(mView.getUsernameFieldText(), mView.getPasswordFieldText(),
                    mView.getImageBase64());
        }
    }

    @Override
    public void onActivityResultCalled(String imageName, int requestCode, int resultCode) {
        // The request code is ignored; any OK result that carries a non-empty image name updates
        // the avatar picture.
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(imageName)) {
            mView.setImageToImagevIew(imageName);
        }
    }

    @Override
    public void onLoginSuccessful() {
        mView.stopProgressDialog();
        mView.launchHomeActivity();
        mView.closeActivity();
    }

    @Override
    public void onLoginError() {
        mView.stopProgressDialog();
        mView.showLoginErrorAlertDialog();
    }

    @Override
    public void onLoginStatuFalse() {
        mView.stopProgressDialog();
        mView.showLoginErrorAlertDialog();
    }
}
