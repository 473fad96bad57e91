package com.chat.android.continental.payment;

/**
 * Actions reaching the payment presenter. Plans are picked by int id.
 */
interface IPaymentPresenter {
    void sendConfirmation(PlanDetailsModelClass planDetails);
    void planClicked(int id);
}
