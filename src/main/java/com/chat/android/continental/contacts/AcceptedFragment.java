/*
 * Shows the user's accepted contacts in a swipe-to-refresh list and opens a chat when one is
 * tapped. A presenter loads the contacts and answers through the IContactsView callbacks: the
 * cached list, the server list when nothing is cached, and a pulled list after a swipe. Each
 * callback stores the list in usersList and either builds a new ContactAdapter around it or
 * refills the existing one. Tapping a contact needs a saved phone number. Paid users go to
 * PersonalChat, with read receipts sent for unread messages while the XMPP connection is up. Other
 * users get the non-paid alert, to which this fragment is passed as the listener.
 */
package com.chat.android.continental.contacts;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.android.continental.R;
import com.chat.android.continental.chat.FreeChatActivity;
import com.chat.android.continental.chat.PersonalChat;
import com.chat.android.continental.chat.XMPPConnection;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.dialogs.QAlertDialog;
import com.chat.android.continental.dialogs.QProgressDialog;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.ContactsModelClass;
import com.chat.android.continental.model.MessageModel;
import com.chat.android.continental.payment.PaymentDetailsActivity;
import com.chat.android.continental.read_receipt.ReadReceipt;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class AcceptedFragment extends Fragment implements IContactsView, SwipeRefreshLayout.OnRefreshListener ,QAlertDialog.INonPaidMembers{


    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private ContactAdapter adapter;
    /**
     * The list the current adapter displays after setData; item clicks index into it by adapter
     * position, so it has to match what the adapter shows.
     */
    private ArrayList<ContactsModelClass> usersList = new ArrayList<>();
    private ContactsPresenterImpl mPresenter;
    private QProgressDialog mProgressDialog;
    private QAlertDialog mAlertDialog;
    private PayPalConfiguration paypalConfig;
    private View mView;

    public static AcceptedFragment newInstance() {
        AcceptedFragment fragment = new AcceptedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a constructor throws, the error is only logged and the later fields stay null; the
        // dialog helpers below check for null before use.
        try {
            mPresenter = new ContactsPresenterImpl(this, getActivity());
            mProgressDialog = new QProgressDialog(getActivity());
            mAlertDialog = new QAlertDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Calls Utils.stopService with the activity before the fragment is torn down.
        new Utils().stopService(getActivity());
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in mView, so a later onCreateView returns it without asking
        // the presenter again; only the first inflation starts the cached load.
        if(mView==null) {
            mView = inflater.inflate(R.layout.fragment_accepted, container, false);
            recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
            swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
            mPresenter.onAcceptedClickFromDb();
            swipeContainer.setOnRefreshListener(this);
        }
        return mView;
    }


    private void setData() {

        // A new adapter is built on every call and handed usersList itself, so the adapter and
        // this fragment share one list object.
        adapter = new ContactAdapter(getActivity(), usersList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    private void setListener() {

        // Needs the adapter from setData, so it is called right after it; each new adapter starts
        // with no listener.
        adapter.SetOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMyItemClick(position);
            }
        });
    }

    private void onMyItemClick(int position) {

        // A contact opens only once the logged-in user's phone number is saved; otherwise a toast
        // appears and nothing else happens.
        if (TextUtils.isEmpty(new LoginResponse(getActivity()).getPhone_number())) {

            new Utils().showCustomToast(getActivity(), getString(R.string.number_error));
        } else {

            // Compared ignoring case, so "PAID" and "Paid" both pass.
            if(SharedPreference.getUserType(getActivity()).equalsIgnoreCase("paid")) {
                ContactsModelClass model = usersList.get(position);

                // The display name joins first and last name with a space, e.g. "Ann" and "Lee"
                // give "Ann Lee"; the model reaches the chat as JSON under "obj".
                ContactModelDB chatModelClass = new ContactModelDB();
                chatModelClass.setContactID(model.getPhone_number());
                chatModelClass.setUserID(model.getUser_id());
                chatModelClass.setDisplayName(model.getFirst_name() + " " + model.getLast_name());

                chatModelClass.setDisplayPic(model.getProfile_pic());
                chatModelClass.setImageName(model.getImageName());

                Intent chatIntent = new Intent(getActivity(), PersonalChat.class);
                chatIntent.putExtra("obj", new Gson().toJson(chatModelClass));
                // Read receipts and the time update happen only when the device is online and the
                // shared XMPP connection exists and is connected; the chat opens either way.
                if(new Utils().isNetworkConnected(getActivity()) && XMPPConnection.connection!=null && XMPPConnection.connection.isConnected()){

                    ArrayList<MessageModel> messageList=DBAccess.getUnreadMessageForReadReceipt(getActivity(),model.getPhone_number());
                    // Sends one stanza per unread message, addressed to the contact's phone number
                    // at the fixed chat domain and carrying a ReadReceipt with that message's ID;
                    // a failed send is logged and the loop goes on.
                    for(int i=0;i<messageList.size();i++){
                        Stanza msg = new Message(model.getPhone_number() + "@3dchat");
                        ReadReceipt read=new ReadReceipt(messageList.get(i).getMessageID());
                        msg.addExtension(read);
                        try {
                            XMPPConnection.connection.sendStanza(msg);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                    }
                     // Stores the current time in milliseconds, as a string, for this contact once
                     // the receipts are sent.
                     DBAccess.updateSecretMessageTimeChatList(getActivity().getApplicationContext(),model.getPhone_number(),String.valueOf(System.currentTimeMillis()));
                }

                startActivity(chatIntent);
            }
            else{
                // Passes this fragment as the listener along with the tapped position.
                mAlertDialog.showNonPaidUsersAlert(this,position);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onShowShortlistedMembersPull(ArrayList<ContactsModelClass> contactList) {

    }

    @Override
    public void onShowAcceptedMemnersPull(ArrayList<ContactsModelClass> contactList) {

        // The spinner stops before any branch runs.
        swipeContainer.setRefreshing(false);
        // An empty result only shows a toast and leaves the contacts already on screen.
        if (contactList.size() == 0) {
            new Utils().showCustomToast(getActivity(), getString(R.string.no_contacts));
        } else if (adapter == null) {
            // No earlier load created the adapter.
            usersList = contactList;
            setData();
            setListener();
        } else {
            usersList = contactList;
            // clear() empties the list the adapter was built with, not contactList, so the new
            // contacts survive and are copied in by addAll.
            adapter.clear();
            adapter.addAll(usersList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShowShortlistedMembersFromDB(ArrayList<ContactsModelClass> contactList) {

    }

    @Override
    public void onShowAcceptedMemnersFromDB(ArrayList<ContactsModelClass> contactList) {

        // null means nothing is cached, so it fetches from the server, or, offline, shows the
        // loading error. An empty non-null list is shown as it is.
        if (contactList == null && new Utils().isNetworkConnected(getActivity())) {
            mPresenter.onAcceptedClick();
        } else if (contactList == null) {
            onGetMembersError();
        } else {
            usersList = contactList;
            setData();
            setListener();

        }
    }

    @Override
    public void onShowShortlistedMembers(ArrayList<ContactsModelClass> contactList) {

    }

    @Override
    public void onShowAcceptedMemners(ArrayList<ContactsModelClass> contactList) {

        // An empty server result only shows a toast; no adapter is set or changed.
        if (contactList.size() == 0) {
            new Utils().showCustomToast(getActivity(), getString(R.string.no_contacts));
        } else {
            // Replaces the list and builds a fresh adapter rather than refilling an existing one.
            usersList = contactList;
            setData();
            setListener();

        }
    }

    @Override
    public void showProgressDialog() {

        // The null check covers an onCreate that failed.
        if (mProgressDialog != null) {
            mProgressDialog.showIPhoneProgressDialog(getActivity());
        }
    }

    @Override
    public void hideProgressdialog() {
        // Any exception while dismissing is swallowed and does not reach the caller.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismissDiloag();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onGetMembersError() {

        // Stops the swipe spinner when the error ends a refresh.
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }

        if (mAlertDialog != null) {
            // A neutral dialog with an OK button and no click listener.
            mAlertDialog.showDialogNeutral(getString(R.string.error), getString(R.string.error_loading_members),
                    getString(R.string.dialog_button_ok), null);
        }
    }

    @Override
    public void onRefresh() {
        // Turned on here; the pull and error callbacks turn it off again.
        swipeContainer.setRefreshing(true);
        // The result arrives in onShowAcceptedMemnersPull, or in onGetMembersError on failure.
        // Offline, the interactor answers from the cache through onShowAcceptedMemnersFromDB.
        mPresenter.onAcceptedClickPull();

    }

    @Override
    public void navigateToPayment() {

        // Opens PaymentDetailsActivity with no extras.
        startActivity(new Intent(getActivity(), PaymentDetailsActivity.class));
    }

    @Override
    public void sendSticker(int pos,int userPos) {

        // Opens the free chat screen, flagged with "free" set to true, for the contact at userPos
        // in usersList.
        Intent chatIntent = new Intent(getActivity(), FreeChatActivity.class);
        chatIntent.putExtra("free", true);

        ContactsModelClass model = usersList.get(userPos);

        ContactModelDB chatModelClass = new ContactModelDB();
        chatModelClass.setContactID(model.getPhone_number());
        chatModelClass.setUserID(model.getUser_id());
        // Unlike the display name, the contact name joins the names without a space: "Ann" and
        // "Lee" give "AnnLee".
        chatModelClass.setContactName(model.getFirst_name() + model.getLast_name());
        chatModelClass.setDisplayName(model.getFirst_name() + " " + model.getLast_name());

        chatModelClass.setDisplayPic(model.getProfile_pic());
        chatModelClass.setImageName(model.getImageName());
        chatIntent.putExtra("obj", new Gson().toJson(chatModelClass));


        // Only pos 1, 2 or 3 adds a STICKER extra, equal to pos; any other value opens the chat
        // without one.
        switch (pos){
            case 1:
                chatIntent.putExtra("STICKER",1);
                break;
            case 2:
                chatIntent.putExtra("STICKER",2);
                break;
            case 3:
                chatIntent.putExtra("STICKER",3);
                break;
        }

        startActivity(chatIntent);
    }


}
