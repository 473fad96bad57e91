package com.chat.android.continental.contacts;

/**
 * This is an interface, whose calls for shortlisted and accepted members
 * are received by the Interactor Impl
 */
public interface IContactsInteractorImpl {
  /**
   * APICall variants fall back to cached JSON when offline. FromDB variants never use the network.
   */
  void getShortlistedMembersAPICall();
  void getAcceptedMembersAPICall();
  void getShortlistedMembersAPICallPull();
  void getAcceptedMembersAPICallPull();
  void getShortlistedMembersFromDB();
  void getAcceptedMembersAPIFROMDB();
}
