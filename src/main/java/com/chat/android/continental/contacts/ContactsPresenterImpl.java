/*
 * Sits between the contacts view and ContactsInteractorImpl. The click methods start interactor
 * loads, and the listener callbacks turn the interactor's JSON replies into ArrayLists of
 * ContactsModelClass for the view. The presenter builds its own interactor with itself as the
 * listener, so every result comes back here. Plain loads show a progress dialog first and their
 * callbacks hide it. The pull variants neither show nor hide it, though the shared error path
 * hides it either way.
 */
package com.chat.android.continental.contacts;

import android.content.Context;

import com.chat.android.continental.model.ContactsModelClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for invoke Interactor class method
 * and return presenter call to View to invoke his method by passing object as argument
 */
public class ContactsPresenterImpl implements IContactPresenter, ContactsInteractorImpl.ContactsListener {
   private  final IContactsView mView;
   private  final Context mContext;
   private   final  ContactsInteractorImpl mPresenterInteractor;

    public ContactsPresenterImpl(IContactsView view, Context ctx) {
        mView =view;
        mContext =ctx;
        // Passing this as the listener links the two objects; the interactor reaches the view only
        // through these callbacks.
        mPresenterInteractor =new ContactsInteractorImpl(mContext,this);
    }

    @Override
    public void onShortlistedClickPull() {
        // No progress dialog is shown here, matching onShortlistedLoadedPull, which never hides
        // one.
        mPresenterInteractor.getShortlistedMembersAPICallPull();
    }

    @Override
    public void onAcceptedClickPull() {
        mPresenterInteractor.getAcceptedMembersAPICallPull();
    }

    /**
     * The dialog is hidden in onShortlistedLoaded or onGetMembersError. When offline, the
     * interactor answers through onShortlistedLoadedFromDB, which hides it too.
     */
    @Override
    public void onShortlistedClick() {
        mView.showProgressDialog();
        mPresenterInteractor.getShortlistedMembersAPICall();
    }

    @Override
    public void onAcceptedClick() {
        mView.showProgressDialog();
        mPresenterInteractor.getAcceptedMembersAPICall();
    }

    @Override
    public void onShortlistedClickFromDB() {
        // No dialog is shown, yet the FromDB callback calls hideProgressdialog, so the view
        // receives a hide without a matching show.
        mPresenterInteractor.getShortlistedMembersFromDB();
    }

    @Override
    public void onAcceptedClickFromDb() {
        mPresenterInteractor.getAcceptedMembersAPIFROMDB();
    }

    /**
     * Converts each element of "members" into a ContactsModelClass; optString yields "" for any
     * missing field. Example: {"status":"yes","members":[{"first_name":"Ann"}]} gives one contact
     * with first name "Ann" and every other field "". An empty array gives an empty list, which is
     * still sent to the view.
     */
    @Override
    public void onShortlistedLoadedPull(JSONObject serverResult) {
        try {
            // The interactor checked the status before calling, so on this path the test repeats
            // that check; a status other than "yes" sends nothing to the view.
            if (serverResult.optString("status").equalsIgnoreCase("yes")) {
                // A missing "members" key or a non-object element throws JSONException, which is
                // swallowed, so the view gets no callback for that reply.
                JSONArray usersArray = serverResult.getJSONArray("members");
                ArrayList<ContactsModelClass> usersList = new ArrayList<ContactsModelClass>();
                for (int i = 0; i < usersArray.length(); i++) {
                    ContactsModelClass contact = new ContactsModelClass();
                    JSONObject userObj = usersArray.getJSONObject(i);
                    contact.setFirst_name(userObj.optString("first_name"));
                    contact.setLast_name(userObj.optString("last_name"));
                    contact.setUser_id(userObj.optString("user_id"));
                    contact.setPhone_number(userObj.optString("phone_number"));
                    contact.setProfile_pic(userObj.optString("profile_pic"));
                    contact.setImageName(userObj.optString("image_name"));
                    contact.setMtype("shortlisted");
                    usersList.add(contact);
                }
                mView.onShowShortlistedMembersPull(usersList);
            }
        } catch (JSONException e) {
        }

    }

    @Override
    public void onAcceptedLoadedPull(JSONObject serverResult) {
        try {
            if (serverResult.optString("status").equalsIgnoreCase("yes")) {
                JSONArray usersArray = serverResult.getJSONArray("members");
                ArrayList<ContactsModelClass> usersList = new ArrayList<ContactsModelClass>();
                for (int i = 0; i < usersArray.length(); i++) {
                    ContactsModelClass contact = new ContactsModelClass();
                    JSONObject userObj = usersArray.getJSONObject(i);
                    contact.setFirst_name(userObj.optString("first_name"));
                    contact.setLast_name(userObj.optString("last_name"));
                    contact.setImageName(userObj.optString("image_name"));
                    contact.setUser_id(userObj.optString("user_id"));
                    contact.setPhone_number(userObj.optString("phone_number"));
                    contact.setProfile_pic(userObj.optString("profile_pic"));
                    contact.setMtype("shortlisted");
                    usersList.add(contact);
                }
                mView.onShowAcceptedMemnersPull(usersList);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Hides the dialog before parsing, so it closes even when the reply has no usable members
     * array.
     */
    @Override
    public void onShortlistedLoaded(JSONObject serverResult)
    {mView.hideProgressdialog();
    try {
        if (serverResult.optString("status").equalsIgnoreCase("yes")) {
            JSONArray usersArray = serverResult.getJSONArray("members");
            ArrayList<ContactsModelClass> usersList = new ArrayList<ContactsModelClass>();
            for (int i = 0; i < usersArray.length(); i++) {
                ContactsModelClass contact = new ContactsModelClass();
                JSONObject userObj = usersArray.getJSONObject(i);
                contact.setFirst_name(userObj.optString("first_name"));
                contact.setLast_name(userObj.optString("last_name"));
                contact.setUser_id(userObj.optString("user_id"));
                contact.setPhone_number(userObj.optString("phone_number"));
                contact.setProfile_pic(userObj.optString("profile_pic"));
                contact.setImageName(userObj.optString("image_name"));
                contact.setMtype("shortlisted");
                usersList.add(contact);
            }
            mView.onShowShortlistedMembers(usersList);
        }
    } catch (JSONException e) {
    }}

    /**
     * Same steps as onShortlistedLoaded, but for the accepted list and its view callback.
     */
    @Override
    public void onAcceptedLoaded(JSONObject serverResult) {
        mView.hideProgressdialog();
        try {
            if (serverResult.optString("status").equalsIgnoreCase("yes")) {
                JSONArray usersArray = serverResult.getJSONArray("members");
                ArrayList<ContactsModelClass> usersList = new ArrayList<ContactsModelClass>();
                for (int i = 0; i < usersArray.length(); i++) {
                    ContactsModelClass contact = new ContactsModelClass();
                    JSONObject userObj = usersArray.getJSONObject(i);
                    contact.setFirst_name(userObj.optString("first_name"));
                    contact.setLast_name(userObj.optString("last_name"));
                    contact.setUser_id(userObj.optString("user_id"));
                    contact.setPhone_number(userObj.optString("phone_number"));
                    contact.setProfile_pic(userObj.optString("profile_pic"));
                    contact.setImageName(userObj.optString("image_name"));
                    contact.setMtype("shortlisted");
                    usersList.add(contact);
                }
                mView.onShowAcceptedMemners(usersList);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Handles stored data, which the interactor forwards without checking its status. Null means
     * the stored text did not parse and reaches the view as a null list. A stored reply whose
     * status is not "yes" produces no view call at all, though the dialog has already been hidden.
     */
    @Override
    public void onShortlistedLoadedFromDB(JSONObject serverResult) {
        mView.hideProgressdialog();
        try {
        if(serverResult==null)
            mView.onShowShortlistedMembersFromDB(null);
        else
            if (serverResult.optString("status").equalsIgnoreCase("yes")) {
            JSONArray usersArray = serverResult.getJSONArray("members");
            ArrayList<ContactsModelClass> usersList = new ArrayList<ContactsModelClass>();
            for (int i = 0; i < usersArray.length(); i++) {
                ContactsModelClass contact = new ContactsModelClass();
                JSONObject userObj = usersArray.getJSONObject(i);
                contact.setFirst_name(userObj.optString("first_name"));
                contact.setLast_name(userObj.optString("last_name"));
                contact.setUser_id(userObj.optString("user_id"));
                contact.setPhone_number(userObj.optString("phone_number"));
                contact.setProfile_pic(userObj.optString("profile_pic"));
                contact.setImageName(userObj.optString("image_name"));
                contact.setMtype("shortlisted");
                usersList.add(contact);
            }
            mView.onShowShortlistedMembersFromDB(usersList);
        }

    } catch (JSONException e) {
    }

    }

    /**
     * Mirrors onShortlistedLoadedFromDB for the accepted list; a null reply reaches
     * onShowAcceptedMemnersFromDB as null.
     */
    @Override
    public void onAcceptedLoadedFromDB(JSONObject serverResult) {
        mView.hideProgressdialog();
        try {
            if(serverResult==null)
                mView.onShowAcceptedMemnersFromDB(null);
            else
            if (serverResult.optString("status").equalsIgnoreCase("yes")) {
                JSONArray usersArray = serverResult.getJSONArray("members");
                ArrayList<ContactsModelClass> usersList = new ArrayList<ContactsModelClass>();
                for (int i = 0; i < usersArray.length(); i++) {
                    ContactsModelClass contact = new ContactsModelClass();
                    JSONObject userObj = usersArray.getJSONObject(i);
                    contact.setFirst_name(userObj.optString("first_name"));
                    contact.setLast_name(userObj.optString("last_name"));
                    contact.setUser_id(userObj.optString("user_id"));
                    contact.setPhone_number(userObj.optString("phone_number"));
                    contact.setProfile_pic(userObj.optString("profile_pic"));
                    contact.setImageName(userObj.optString("image_name"));
                    contact.setMtype("shortlisted");
                    usersList.add(contact);
                }
                mView.onShowAcceptedMemnersFromDB(usersList);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Shared by every failed fetch, pull or not, so the dialog is hidden before the view shows its
     * error.
     */
    @Override
    public void onGetMembersError() {
        mView.hideProgressdialog();
        mView.onGetMembersError();
    }
}
