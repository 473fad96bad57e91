package com.chat.android.continental.contacts;

import com.chat.android.continental.model.ContactsModelClass;

import java.util.ArrayList;

/**
 * This is an interface, which receives presenter calls
 * and initiates the methods implemented by the view
 */
public interface IContactsView {
     /**
      * showProgressDialog is followed by hideProgressdialog on network results and errors. The
      * FromDB methods may receive null when the cached text cannot be parsed, and an empty list
      * when there are no members.
      */
     void showProgressDialog();
     void   onShowShortlistedMembers(ArrayList<ContactsModelClass> members);
     void   onShowAcceptedMemners(ArrayList<ContactsModelClass>members);
     void   onShowShortlistedMembersFromDB(ArrayList<ContactsModelClass> members);
     void   onShowAcceptedMemnersFromDB(ArrayList<ContactsModelClass>members);
     void   onShowShortlistedMembersPull(ArrayList<ContactsModelClass> members);
     void   onShowAcceptedMemnersPull(ArrayList<ContactsModelClass>members);
     void   hideProgressdialog();
     void   onGetMembersError();

}
