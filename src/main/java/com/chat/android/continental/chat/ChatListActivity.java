/*
 * Shows the stored chats in a list, opens a conversation on tap and offers deletion on long press.
 * Loading and deleting go through ChatListPresenterImpl, which calls back showChatList and
 * deleteSuccess. The activity, the adapter and the interactor then share one ArrayList, so a
 * deletion in the interactor has already changed the adapter's data before notifyDataSetChanged
 * redraws it. While resumed, the activity is registered on the event bus and passes each incoming
 * Message to the presenter, which stores it and reloads the list.
 */
package com.chat.android.continental.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.dialogs.QAlertDialog;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.MessageModel;
import com.chat.android.continental.read_receipt.ReadReceipt;
import com.chat.android.continental.utilities.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * ChatListActivity : Activity class showing the list of chats
 */

public class ChatListActivity extends AppCompatActivity implements IChatListView, QAlertDialog.IDeleteConfirm {

    /*
    * Local variable declaration
    */
    @BindView(R.id.recyclerViewChatList)
    RecyclerView recyclerView;
    @BindView(R.id.toolbarChat)
    Toolbar toolbar;
    @BindView(R.id.titleActionBar)
    TextView titleTV;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    private ChatListPresenterImpl mPresenter;
    private ChatListActivity mContext;
    private QAlertDialog mAlert;
    /**
     * Points at the same list the adapter shows; tap positions index into it.
     */
    ArrayList<AllUsers> usersList = new ArrayList<>();
    private View mView;
    private ChatListAdapter newAdapter;

    /*
    * onCreate
    * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_list);

        mContext = this;
        // Must run before setToolBar, which uses the bound toolbar and title views.
        ButterKnife.bind(this);
        setToolBar();
        mAlert = new QAlertDialog(this);
        mPresenter = new ChatListPresenterImpl(mContext, this);

        // Runs on every creation; starting a service that is already running only delivers another
        // start request to it.
        startService(new Intent(this, ChatService.class));
    }

    /*
            * onResume
            * */
    @Override
    protected void onResume() {
        super.onResume();

        // Registered only between onResume and onPause, so new-message events are handled only
        // while this screen is in the foreground.
        BusProvider.getInstance().register(this);

        // Reloads on every resume, so previews and unread badges changed inside a conversation are
        // current on return.
        mPresenter.getChatList();
    }

    /*
  * onPause
  * */
    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);

    }

    @OnClick(R.id.backBtn)
    public void backBtnClick() {
        finish();
    }

    /*
   * Set toolbar methods
   */
    private void setToolBar() {
        setSupportActionBar(toolbar);
        titleTV.setText(getString(R.string.app_name));
    }

    /*
    * Set Listener method with adapter
      */
    private void setListener() {


        newAdapter.SetOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                onMyItemClick(position);
            }
        });

        newAdapter.SetOnItemLongClickListener(new ChatListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                onLongClickOfPerticularChat(position);
            }
        });
    }


    /*
  * onLongClickOfPerticularChat Perticular Item
  * Handled Alert Dialog of delete chat
  */
    private void onLongClickOfPerticularChat(int position) {
        // This activity is passed as the IDeleteConfirm receiver; its deleteChat(int) forwards the
        // position to the presenter.
        QAlertDialog.showDeleteChatAlert(mContext, position, this);
    }


    /*
  *onMyItemClick
  *
  *
  **/
    private void onMyItemClick(int position) {


        // If the logged-in user's phone number is not stored, no chat opens and only a toast is
        // shown.
        if (TextUtils.isEmpty(new LoginResponse(this).getPhone_number())) {

            new Utils().showCustomToast(this, getString(R.string.number_error));

        } else {


            AllUsers user = usersList.get(position);

            ContactModelDB model = new ContactModelDB();
            model.setDisplayName(user.getName());
            model.setContactName(user.getName());
            model.setContactID(user.getNumber());
            model.setDisplayPic(user.getImageUrl());
            model.setImageName(user.getImageName());
            model.setDisplayPic(user.getImageUrl());
            model.setUserID(user.getUserid());

            Intent chatIntent = new Intent(this, PersonalChat.class);
            // The contact reaches PersonalChat as a JSON string under the key "obj".
            chatIntent.putExtra("obj", new Gson().toJson(model));
            //Read Receipt Logic...
            if (new Utils().isNetworkConnected(this)
                    && XMPPConnection.connection != null && XMPPConnection.connection.isConnected()) {
                ArrayList<MessageModel> messageList = DBAccess.getUnreadMessageForReadReceipt(this, user.getNumber());
                Stanza msg;
                ReadReceipt read;
                for (int i = 0; i < messageList.size(); i++) {
                    // One stanza per unread message, addressed to the contact number at "@3dchat"
                    // and carrying a ReadReceipt with that message's ID.
                    msg = new Message(user.getNumber() + "@3dchat");
                    read = new ReadReceipt(messageList.get(i).getMessageID());
                    msg.addExtension(read);
                    try {
                        // If the connection drops, the failure is logged and the loop goes on to
                        // the next message.
                        XMPPConnection.connection.sendStanza(msg);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }

            }

            //Update seen message detail in db

            DBAccess.updateSecretMessageTimeChatList(this, user.getNumber(), String.valueOf(System.currentTimeMillis()));

            //update seen value in db

            DBAccess.updateMessageSeen(true, user.getNumber() + "");

            // Starts the conversation after the database updates, so the unread state is already
            // cleared when this list reloads on return.
            startActivity(chatIntent);

        }
    }


    /*
    * show chat list
    * */
    @Override
    public void showChatList(final ArrayList<AllUsers> usersList) {
        // Presenter callbacks can come from the bus event path, so the adapter is built on the UI
        // thread; runOnUiThread runs it at once when already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setListAdapter(usersList);
            }
        });

    }


    /*
            * On contact/chat deletion succes
            * */
    @Override
    public void deleteSuccess(ArrayList<AllUsers> usersList) {
        // This is the same list object the interactor just removed from, and the adapter holds it
        // too, so only a redraw is needed.
        this.usersList = usersList;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newAdapter.notifyDataSetChanged();
            }
        });

        // Attaches the click listeners to the existing adapter again.
        setListener();
    }

    /*
      * show chat list
      * */
    private void setListAdapter(ArrayList<AllUsers> usersObjectList) {
        usersList = usersObjectList;
        // A new adapter is created on each load and replaces the previous one with its listeners;
        // setListener then reattaches them.
        newAdapter = new ChatListAdapter(
                (this), usersObjectList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(newAdapter);
        setListener();
    }


    /*
           * Delete contact/chat
           * @param  contact's position in chat list
           */

    @Override
    public void deleteChat(int mPosition) {
        mPresenter.deleteChat(mPosition);
    }


    /*
    * Otto event for recieving new message irrespoective to chat screen
    */

    @Subscribe
    public void customProcessPacket(Message packet) {

        // The presenter ignores messages from the logged-in user and those without a body.
        mPresenter.gotNewMessage(packet);
    }


}
