/*
 * Holds one payment plan's id, name, amount, currency and duration as strings fixed at
 * construction, plus a payment id and state that start null and can only be filled in later
 * through their setters.
 */
package com.chat.android.continental.payment;

/**
 * One payment plan from the back end, plus the PayPal payment id/state once paid for.
 */
public class PlanDetailsModelClass {
    private String plan_id;
    private String plan_name;
    private String amount;
    private String currency;
    private String duration;
    private String payment_id;
    private String state;

    /**
     * payment_id and state stay null here; amount stays a string, so callers must parse it before
     * doing any arithmetic.
     */
    public PlanDetailsModelClass(String plan_id, String plan_name, String amount, String currency, String duration) {
        this.plan_id = plan_id;
        this.plan_name = plan_name;
        this.amount = amount;
        this.currency = currency;
        this.duration = duration;
    }

    public String getPlan_id() { return plan_id; }

    public String getPlan_name() { return plan_name; }

    public String getAmount() { return amount; }

    public String getCurrency() { return currency; }

    public String getDuration() { return duration; }

    public String getPayment_id() { return payment_id; }

    public void setPayment_id(String payment_id) { this.payment_id = payment_id; }

    public String getState() { return state; }

    public void setState(String state) { this.state = state; }
}
