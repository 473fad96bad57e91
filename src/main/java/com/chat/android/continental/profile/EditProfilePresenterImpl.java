/*
 * Connects the edit screen to the network layer. View events come in as onEditDoneClick or
 * onActivityResultCalled. The presenter reads the field values from the view, passes them to
 * EditProfileInteractorImpl, and turns the interactor's success or error callback into a stopped
 * progress dialog plus the matching dialog on the view.
 */
package com.chat.android.continental.profile;

import android.content.Context;

public class EditProfilePresenterImpl implements IEditProfilePresenter, EditProfileInteractorImpl.IEditInteractorImpl {

    private final Context mContext;
    private final IEditProfile mView;
    private final EditProfileInteractorImpl mInteractor;

    public EditProfilePresenterImpl(Context ctx, IEditProfile view) {
        mContext = ctx;
        mView = view;
        // The interactor receives this presenter as its listener, so its callbacks return here.
        mInteractor = new EditProfileInteractorImpl(mContext, this);
    }

    @Override
    public void onActivityResultCalled(String result, int reqCode, int RespCode) {
        // Only the result string is used. reqCode and RespCode are ignored, so any result that
        // carries data updates the image.
        mView.setImageToImagevIew(result);
    }

    @Override
    public void onEditDoneClick() {
        // The progress dialog is shown before the request. Both outcome callbacks below stop it.
        mView.showProgressDialogLogin();
        mInteractor.editUserInfo(mView.getFirstNameFieldText(),mView.getLastNameFieldText(),mView.getAboutFieldText(),mView.getAgeFieldText(),mView.getEmailFieldText(),mView.getProfessionFieldText(),mView.getImageBase64(),mView.getImageName());
    }

    @Override
    public void onEditSuccessful() {
        mView.stopProgressDialog();
        mView.showEditSuccessDialog();
    }

    @Override
    public void onEditError() {
        mView.stopProgressDialog();
        mView.showEditErrorAlertDialog();
    }


}
