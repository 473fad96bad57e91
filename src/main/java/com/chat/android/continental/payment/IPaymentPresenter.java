package com.chat.android.continental.payment;

/**
 * Actions reaching the payment presenter. Plans are picked by their position in the list.
 */
interface IPaymentPresenter {
    void sendConfirmation(PlanDetailsModelClass planDetails);
    void planClicked(int position);
}
