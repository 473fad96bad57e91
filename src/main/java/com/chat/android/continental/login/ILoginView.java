package com.chat.android.continental.login;

//                    This is an interface contain all the method used in LoginActivity bu presenter

public interface ILoginView {

    void launchHomeActivity();

    void stopProgressDialog();

    void showLoginErrorAlertDialog();

    void showProgressDialogLogin();

    void setUsernameFieldEmptyError();

    void setPasswordFieldEmptyError();

    String getUsernameFieldText();

    String getPasswordFieldText();

    String getImageBase64();

    void setImageToImagevIew(String imgName);

    void showAvatarFieldError();

    void closeActivity();
}
