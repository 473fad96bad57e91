/*
 * Contract the presenter uses to drive the edit screen: navigation and dialog commands, trimmed
 * field texts, an image setter, and the chosen avatar's Base64 data and name.
 */
package com.chat.android.continental.profile;

public interface IEditProfile {
    void launchHomeActivity();

    void closeActivity();

    void stopProgressDialog();

    void showEditErrorAlertDialog();

    void showEditSuccessDialog();

    void showProgressDialogLogin();

    String getAgeFieldText();

    String getAboutFieldText();

    String getProfessionFieldText();

    String getEmailFieldText();

    String getFirstNameFieldText();

    String getLastNameFieldText();

    void setImageToImagevIew(String result);

    String getImageBase64();

    String getImageName();
}
