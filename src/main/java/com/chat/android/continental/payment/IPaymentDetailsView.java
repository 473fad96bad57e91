/*
 * Screen callbacks for payment: show plans, toggle progress, report confirmation or plan errors,
 * and pop up plan names.
 */
package com.chat.android.continental.payment;

import java.util.ArrayList;

interface IPaymentDetailsView {
    void setPlanDetails();
    void showProgress();
    void hideProgress();
    void confirmationSuccess();
    void confirmationError();
    void planDetailsError();

    void showListPopup(ArrayList<String> planNames);
}
