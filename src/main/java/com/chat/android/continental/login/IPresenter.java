/*
 * Receives the login button click and the image name returned by the avatar picker from the view.
 */
package com.chat.android.continental.login;

public interface IPresenter {
    public void onLoginClick();

    public void onActivityResultCalled(String imageName, int requestCode, int resultCode);
}
