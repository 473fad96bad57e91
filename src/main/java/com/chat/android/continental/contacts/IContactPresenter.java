package com.chat.android.continental.contacts;

/**
 * This is an interface, whose calls for shortlisted and accepted members
 * are received by the Presenter Impl
 */
public interface IContactPresenter {
    /**
     * Click variants show a progress dialog and fall back to the cache when offline. Pull variants
     * show no dialog. FromDB variants read only the cache.
     */
    void onShortlistedClick();
    void onShortlistedClickPull();
    void onAcceptedClickPull();
    void onAcceptedClick();
    void onShortlistedClickFromDB();
    void onAcceptedClickFromDb();
}
