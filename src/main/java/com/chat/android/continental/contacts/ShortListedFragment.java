/*
 * Shows the user's shortlisted contacts in a RecyclerView with pull-to-refresh, and opens a chat
 * when a row is tapped. The presenter gets this fragment as its IContactsView, and its results
 * come back through the onShow callbacks. The first load asks for the cached list. If nothing is
 * cached, it fetches from the server when online, or shows an error dialog when offline. Any list
 * that arrives is bound through setData and then setListener. Tapped positions index usersList, so
 * usersList must always be the list the current adapter shows.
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
import org.json.JSONObject;

public class ShortListedFragment extends Fragment implements IContactsView, SwipeRefreshLayout.OnRefreshListener, QAlertDialog.INonPaidMembers {

    private View mView;
    private RecyclerView recyclerView;
    private ArrayList<ContactsModelClass> usersList;
    private ContactsPresenterImpl mPresenter;
    private QProgressDialog mProgressDialog;
    private QAlertDialog mAlertDialog;
    private SwipeRefreshLayout swipeContainer;
    private String mParam2;
    private JSONObject serverResult;
    private PayPalConfiguration paypalConfig;
    private ContactAdapter adapter;

    public ShortListedFragment() {
        // Required empty public constructor
    }

    public static ShortListedFragment newInstance() {
        ShortListedFragment fragment = new ShortListedFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mPresenter = new ContactsPresenterImpl(this, getActivity());

            mProgressDialog = new QProgressDialog(getActivity());
            mAlertDialog = new QAlertDialog(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            // Inflation and the initial load run only while mView is null, so later onCreateView
            // calls on the same instance return the same view without reloading.
            mView = inflater.inflate(R.layout.fragment_shortisted, container, false);

            recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
            swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);

            // recyclerView and swipeContainer must already be found here, because the result
            // callback may create and bind the adapter or show the loading error.
            mPresenter.onShortlistedClickFromDB();
            swipeContainer.setOnRefreshListener(this);
        }
        return mView;
    }

    /**
     * Builds a fresh adapter over usersList on every call, so setListener must follow each call,
     * or rows of the new adapter ignore taps.
     */
    private void setData() {

        adapter = new ContactAdapter(getActivity(), usersList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    private void setListener() {
        // Needs adapter to be non-null, so it is only valid after setData.
        adapter.SetOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMyItemClick(position);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the service through Utils before the fragment's own teardown.
        new Utils().stopService(getActivity());
        super.onDestroy();
    }

    /**
     * This will handle the click of individual items in recycler view. A paid user is sent to the chat screen,
     * other users are shown the non-paid members alert
     *
     * @param position is the current poistion of the item clicked
     */
    private void onMyItemClick(int position) {

        // TextUtils.isEmpty covers both null and "", so a user without a stored phone number only
        // sees a toast and no screen opens.
        if (TextUtils.isEmpty(new LoginResponse(getActivity()).getPhone_number())) {
            new Utils().showCustomToast(getActivity(), getString(R.string.number_error));
        } else {
            // The user type is compared case-insensitively, so "Paid" and "PAID" also count as
            // paid.
            if (SharedPreference.getUserType(getActivity()).equalsIgnoreCase("paid")) {

                // The position comes straight from the adapter and is used as an index into
                // usersList, which works because the adapter was built from this list.
                ContactsModelClass model = usersList.get(position);
                ContactModelDB chatModelClass = new ContactModelDB();

                chatModelClass.setContactID(model.getPhone_number());
                chatModelClass.setUserID(model.getUser_id());
                // Contact name joins the two names without a space (for example "Ann" and "Lee"
                // give "AnnLee"), while the display name below keeps the space ("Ann Lee").
                chatModelClass.setContactName(model.getFirst_name() + model.getLast_name());
                chatModelClass.setImageName(model.getImageName());
                chatModelClass.setDisplayName(model.getFirst_name() + " " + model.getLast_name());
                chatModelClass.setDisplayPic(model.getProfile_pic());

                Intent chatIntent = new Intent(getActivity(), PersonalChat.class);
                // The chat target is passed to PersonalChat as JSON under the "obj" key.
                chatIntent.putExtra("obj", new Gson().toJson(chatModelClass));

                // Read receipts are sent only with both network and a connected XMPP session.
                // Otherwise the chat still opens, but unread messages stay unacknowledged and the
                // secret-chat time is not updated.
                if (new Utils().isNetworkConnected(getActivity()) && XMPPConnection.connection != null && XMPPConnection.connection.isConnected()) {
                    ArrayList<MessageModel> messageList = DBAccess.getUnreadMessageForReadReceipt(getActivity(), model.getPhone_number());
                    for (int i = 0; i < messageList.size(); i++) {
                        // One stanza is sent per unread message, addressed to the contact's number
                        // plus "@3dchat" and carrying that message's ID in a ReadReceipt
                        // extension. A failed send is printed and the loop goes on with the next
                        // message.
                        Stanza msg = new Message(model.getPhone_number() + "@3dchat");
                        ReadReceipt read = new ReadReceipt(messageList.get(i).getMessageID());
                        msg.addExtension(read);

                        try {
                            XMPPConnection.connection.sendStanza(msg);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                    }
                    // After the receipts go out, the current time in milliseconds is stored as
                    // text against this contact.
                    DBAccess.updateSecretMessageTimeChatList(getActivity().getApplicationContext(), model.getPhone_number(), String.valueOf(System.currentTimeMillis()));
                }

                startActivity(chatIntent);
            } else {

                // The alert gets this fragment as its INonPaidMembers callback and the tapped
                // position. sendSticker later reads usersList at its userPos argument.
                mAlertDialog.showNonPaidUsersAlert(this, position);


            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onShowShortlistedMembersPull(ArrayList<ContactsModelClass> contactList) {
        // The refresh spinner is stopped before any branch, so it stops even when the result is
        // empty.
        swipeContainer.setRefreshing(false);
        // An empty pull result only shows a toast and leaves the list already on screen in place.
        if (contactList.size() == 0) {
            new Utils().showCustomToast(getActivity(), getString(R.string.no_contacts));
        } else if (adapter == null) {
            // No earlier load made the adapter.
            usersList = contactList;
            setData();
            setListener();
        } else {
            // usersList is reassigned before the adapter is refilled, so later taps index the new
            // list.
            usersList = contactList;
            // This reuses the adapter made by setData.
            adapter.clear();
            adapter.addAll(usersList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShowAcceptedMemnersPull(ArrayList<ContactsModelClass> contactList) {

    }

    @Override
    public void onShowShortlistedMembersFromDB(ArrayList<ContactsModelClass> contactList) {
        // Null means nothing is cached, so the list is fetched from the server, or, offline, the
        // loading error is shown. A non-null empty list is bound as it is.
        if (contactList == null && new Utils().isNetworkConnected(getActivity())) {
            // The server result comes back in onShowShortlistedMembers, or in onGetMembersError on
            // failure.
            mPresenter.onShortlistedClick();
        } else if (contactList == null) {
            onGetMembersError();
        } else {
            usersList = contactList;
            setData();
            setListener();
        }
    }

    @Override
    public void onShowAcceptedMemnersFromDB(ArrayList<ContactsModelClass> contactList) {

    }

    @Override
    public void onShowShortlistedMembers(ArrayList<ContactsModelClass> contactList) {
        // Unlike the pull path, a non-empty result always builds a new adapter through setData.
        if (contactList.size() == 0) {
            new Utils().showCustomToast(getActivity(), getString(R.string.no_contacts));
        } else {
            usersList = contactList;
            setData();
            setListener();
        }
    }

    @Override
    public void onShowAcceptedMemners(ArrayList<ContactsModelClass> contactList) {

    }

    @Override
    public void showProgressDialog() {
        // The dialogs may be null if the try block in onCreate threw, so each use is guarded.
        if (mProgressDialog != null) {
            mProgressDialog.showIPhoneProgressDialog(getActivity());
        }

    }

    @Override
    public void hideProgressdialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissDiloag();
        }
    }

    @Override
    public void onGetMembersError() {
        // The spinner is stopped only if it is running, so an error from the initial load leaves
        // it untouched.
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        if (mAlertDialog != null) {
            mAlertDialog.showDialogNeutral(getString(R.string.error), getString(R.string.error_loading_members), getString(R.string.dialog_button_ok), null);
        }

    }

    @Override
    public void onRefresh() {
        // The spinner is set explicitly, and it is cleared again in onShowShortlistedMembersPull
        // or onGetMembersError.
        swipeContainer.setRefreshing(true);
        mPresenter.onShortlistedClickPull();
    }


    @Override
    public void navigateToPayment() {
        startActivity(new Intent(getActivity(), PaymentDetailsActivity.class));
    }

    @Override
    public void sendSticker(int pos, int userPos) {
        Intent chatIntent = new Intent(getActivity(), FreeChatActivity.class);

        chatIntent.putExtra("free", true);

        // userPos indexes usersList, so it must be a position from the current list.
        ContactsModelClass model = usersList.get(userPos);
        ContactModelDB chatModelClass = new ContactModelDB();

        chatModelClass.setContactID(model.getPhone_number());
        chatModelClass.setUserID(model.getUser_id());
        // Unlike onMyItemClick, no contact name is set here, only the display name with a space.
        chatModelClass.setDisplayName(model.getFirst_name() + " " + model.getLast_name());
        chatModelClass.setDisplayPic(model.getProfile_pic());
        chatModelClass.setImageName(model.getImageName());
        chatIntent.putExtra("obj", new Gson().toJson(chatModelClass));

        // Values 1 to 3 add a "STICKER" extra equal to pos. Any other value adds no sticker extra,
        // but the free chat still opens.
        switch (pos) {
            case 1:
                chatIntent.putExtra("STICKER", 1);
                break;

            case 2:
                chatIntent.putExtra("STICKER", 2);
                break;

            case 3:
                chatIntent.putExtra("STICKER", 3);
                break;

        }
        startActivity(chatIntent);

    }

}
