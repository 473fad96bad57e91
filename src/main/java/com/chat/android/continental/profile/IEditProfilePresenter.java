/*
 * Events that the edit screen forwards to its presenter.
 */
package com.chat.android.continental.profile;

public interface IEditProfilePresenter{

    void onActivityResultCalled(String s, int requestCode, int resultCode);

    void onEditDoneClick();

}
