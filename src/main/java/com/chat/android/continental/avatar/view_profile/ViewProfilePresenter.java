/*
 * Connects the profile screen to the interactor. callGetData shows the loader and then starts the
 * request. Both result callbacks hide the loader before showing the data or an error.
 */
package com.chat.android.continental.avatar.view_profile;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class ViewProfilePresenter implements IViewProfilePresenter, ViewProfileInteractor.IViewProfileInteractor {
    private final Context mContext;
    private final IViewProfile mView;
    private final ViewProfileInteractor mInteractor;

    public ViewProfilePresenter(Context ctx, IViewProfile view) {
        mContext = ctx;
        mView = view;
        // The view is cast to Activity to serve as the interactor's context, so the view passed in
        // must be an Activity.
        mInteractor = new ViewProfileInteractor((Activity) mView, this);
    }

    @Override
    public void callGetData(String number) {
        mView.showLoader();
        mInteractor.getDataFromAPI(number);
    }

    @Override
    public void getDataSuccessfull(JSONObject serverResponse) {
        mView.hideLoader();
        mView.showData(serverResponse);
    }

    @Override
    public void getDataError() {
        mView.hideLoader();
        mView.showError();
    }
}
