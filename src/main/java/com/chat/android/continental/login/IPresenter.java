package com.chat.android.continental.login;

public interface IPresenter {
    public void onLoginClick();

    public void onActivityResultCalled(String IMAGE_64, int resultCode, int IntentResultCode);
}
