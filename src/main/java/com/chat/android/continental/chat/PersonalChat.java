/*
 * Runs a one-to-one chat screen for a contact passed in the launching intent as JSON, showing the
 * conversation in two lists loaded from the local message database: the top list comes from the
 * not-deleted query and the bottom list from the full message query. Sending builds an XMPP stanza
 * from generated XML, appends it to both lists and stores it. It then sends it in the background
 * with a push notification when connected, or starts a login otherwise. Incoming chat messages
 * arrive through an Otto bus subscription between onResume and onPause; they are read back from
 * the database, added to both lists, marked seen and acknowledged with a ReadReceipt stanza, while
 * delivery and read callbacks rebuild both lists. From onResume until onStop, a Timer marks
 * messages whose modified time is set and at least ten seconds old as deleted, then reloads the
 * top list. The static number field holds the contact ID that the loaders, senders and receipts
 * all read, so getData must run before any of them.
 */
package com.chat.android.continental.chat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.avatar.view_profile.ViewProfileActivity;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.dialogs.QAlertDialog;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.model.ChatModel;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.MessageModel;
import com.chat.android.continental.read_receipt.ReadReceipt;
import com.chat.android.continental.utilities.Constants;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;
import com.chat.android.continental.volley.VolleyWebserviceCall;
import com.chat.android.continental.volley.VolleyWebserviceCallBack;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.util.XmppStringUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the clear-chat confirmation target, the touch listener for the arrow strip, the
 * read-receipt listener registered with XMPPConnection and the callback for the push notification
 * web request.
 */
public class PersonalChat extends AppCompatActivity implements QAlertDialog.IClearChat, View.OnTouchListener, XMPPConnection.ReadReceiptInConnection, VolleyWebserviceCallBack {

    /**
     * The annotated view fields are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.backBtnChat)
    ImageView backBtn;
    @BindView(R.id.toolbarChat)
    Toolbar toolbar;
    @BindView(R.id.arrowLayout)
    LinearLayout arrowLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.arrowBtn)
    ImageView arrowBtn;
    @BindView(R.id.bottomRecyclerView)
    RecyclerView bottomRecyclerView;
    @BindView(R.id.topRecyclerView)
    RecyclerView topRecyclerView;
    @BindView(R.id.sendBtn)
    ImageView sendBtn;
    @BindView(R.id.smileyBtn)
    ImageView smileyButton;
    @BindView(R.id.profileIV)
    ImageView profilePic;
    @BindView(R.id.friendBackgroundIV)
    ImageView friendBackgroundIV;
    @BindView(R.id.userBackgroundIV)
    ImageView userBackgroundIV;
    @BindView(R.id.backgroundLayout)
    LinearLayout backgroundLayout;
    @BindView(R.id.titleActionBar)
    TextView titleTV;
    @BindView(R.id.messageET)
    EmojiconEditText messageET;
    /**
     * topList is filled from the not-deleted query and bottomList from the full query. Both get
     * the same new rows on send and on receipt, and both are cleared and rebuilt from the database
     * when a delivery or read callback arrives.
     */
    ArrayList<ChatModel> topList = new ArrayList<>();
    ArrayList<ChatModel> bottomList = new ArrayList<>();
    private BottomChatRecyclerAdapter bottomAdapter;
    private TopRecyclerAdapter topAdapter;
    /**
     * Created in deleteSeenMessagesFromTopList and torn down in onStop. The Handler is built on
     * the main thread during onResume, so the work it posts runs there.
     */
    private Handler handler;
    private TimerTask doAsynchronousTask;
    private Timer timer;
    @OnClick(R.id.backBtnChat)
    public void backButtonClick(){
        finish();
    }
    /**
     * Only users whose stored type equals "paid", ignoring case, may send. Others get a toast, and
     * their typed text stays in the field because only sendMessage(String) clears it.
     */
    @OnClick(R.id.sendBtn)
    public void sendMessage(){
        if (SharedPreference.getUserType(mContext).equalsIgnoreCase("paid")) {
            // Trimmed, so input made only of whitespace becomes empty and is then ignored by
            // sendMessage(String).
            sendMessage(messageET.getText().toString().trim());
        } else {
            new Utils().showCustomToast(PersonalChat.this, getString(R.string.make_payment));
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Switches the bottom panel between its inflated params and full size, keeping isExpanded and
     * the arrow icon in step. The swipe handler in setGestureDetector changes the same flag
     * without touching the icon.
     */
    @OnClick(R.id.arrowLayout)
    public void arrowLayoutClicked() {
        if (isExpanded) {
            collapse(bottomLayout);
            arrowBtn.setImageResource(R.drawable.up_arrow);
            isExpanded = false;
        } else {
            expand(bottomLayout);
            arrowBtn.setImageResource(R.drawable.down_arrow);
            isExpanded = true;
        }
    }
    private EmojiconsPopup emojiPopup;
    private ContactModelDB friendModel;
    private LoginResponse loginResponse;
    private PersonalChat mContext;
    /**
     * Static, so the value outlives this instance and is shared by every instance. Each getData
     * call that finds the "obj" extra overwrites it with that contact's ID.
     */
    public static String number;
    private QAlertDialog mAlert;
    private GestureDetector gestureDetector;
    /**
     * The bottom panel's params as inflated; collapse puts them back after an expand.
     */
    private LinearLayout.LayoutParams originalParams;

    /**
     * The order matters here. getData must set friendModel and number before setToolBar,
     * setBackground and the list loaders read them, so the launching intent must carry the "obj"
     * extra. The lists must also be filled and the adapters set before showListBottom scrolls
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_chat);
        ButterKnife.bind(this);
        mContext = PersonalChat.this;
        loginResponse = new LoginResponse(mContext);
        getData();
        setToolBar();
        setBackground();
        // Captured before anything can call expand, so this holds the layout's own params.
        originalParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        mAlert = new QAlertDialog(this);
        // The tag records which icon the smiley button shows, and the toggle in
        // setEmojiKeyboardListener switches on it.
        smileyButton.setTag(R.drawable.emoji_icon);
        showTopListPreviousChat();
        showBottomListPreviousChat();
        setAdapter();
        showListBottom();
        readReceipt();
        setEmojiKeyboardListener();
    }

    /**
     * Turns drawable names stored in preferences and on the contact into resource IDs by looking
     * them up by name in this package. The contact's image falls back to R.drawable.character when
     * its name is empty.
     */
    private void setBackground() {
        int bg = getResources().getIdentifier(SharedPreference.getBackground(mContext), "drawable", getPackageName());
        backgroundLayout.setBackgroundResource(bg);

        int user = getResources().getIdentifier(SharedPreference.getImageName(mContext)
                , "drawable", getPackageName());
        userBackgroundIV.setImageResource(user);

        if (!TextUtils.isEmpty(friendModel.getImageName())) {
            int friend = getResources().getIdentifier(friendModel.getImageName(), "drawable", getPackageName());
            friendBackgroundIV.setImageResource(friend);
        } else {
            friendBackgroundIV.setImageResource(R.drawable.character);
        }
    }

    /**
     * Posted through runOnUiThread, which runs at once when called on the main thread, as it is
     * from onCreate. Each list scrolls to its last index, which is size minus one.
     */
    private void showListBottom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topAdapter.notifyDataSetChanged();
                topRecyclerView.scrollToPosition(topList.size() - 1);
                bottomAdapter.notifyDataSetChanged();
                bottomRecyclerView.scrollToPosition(bottomList.size() - 1);
            }
        });
    }

    /**
     * Re-reads the intent, rebuilds the login data and registers on the bus, so
     * customProcessPacket receives messages only while the screen is resumed. The loop below then
     * handles messages that arrived while the screen was paused, and the last step restarts the
     * pruning timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
        loginResponse = new LoginResponse(this);
        BusProvider.getInstance().register(this);
        // Every unread message from this contact is shown, acknowledged with a ReadReceipt stanza,
        // and marked seen at the current time. A send failure while disconnected or without a
        // connection is only logged, and the message is still marked seen.
        ArrayList<MessageModel> messageList = DBAccess.getUnreadMessageForReadReceipt(this, number);
        if (messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                updateNewMessageFromDatabase(messageList.get(i).getMessageID());
                // The recipient JID is the contact number with the fixed domain "@3dchat" added,
                // the same form sendMessage uses.
                Stanza msg = new org.jivesoftware.smack.packet.Message(number + "@3dchat");
                ReadReceipt read = new ReadReceipt(messageList.get(i).getMessageID());
                msg.addExtension(read);
                try {
                    if (XMPPConnection.connection != null)
                        XMPPConnection.connection.sendStanza(msg);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
                DBAccess.updateMessageIsSeen(number, true, String.valueOf(System.currentTimeMillis()), messageList.get(i).getMessageID());
            }
        }
        deleteSeenMessagesFromTopList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Builds new adapters over the current lists with plain top-to-bottom linear managers.
     * clearChat calls this again after emptying the lists, so both views start afresh.
     */
    public void setAdapter() {
        topAdapter = new TopRecyclerAdapter(PersonalChat.this, topList);
        LinearLayoutManager mLinearManagerTop = new LinearLayoutManager(getApplicationContext());
        mLinearManagerTop.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearManagerTop.setReverseLayout(false);
        mLinearManagerTop.setStackFromEnd(false);
        topRecyclerView.setLayoutManager(mLinearManagerTop);
        topRecyclerView.setAdapter(topAdapter);

        bottomAdapter = new BottomChatRecyclerAdapter(PersonalChat.this, bottomList);
        LinearLayoutManager mLinearManagerBottom = new LinearLayoutManager(getApplicationContext());
        mLinearManagerBottom.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearManagerBottom.setReverseLayout(false);
        mLinearManagerBottom.setStackFromEnd(false);
        bottomRecyclerView.setLayoutManager(mLinearManagerBottom);
        bottomRecyclerView.setAdapter(bottomAdapter);
    }

    /**
     * Appends and never clears, so callers that reload must empty topList first. A message whose
     * sender equals number, ignoring case, becomes a row marked "2", and one whose receiver equals
     * number becomes a row marked "1". Messages with a null sender, or whose sender and receiver
     * both differ from number, are skipped.
     */
    private void showTopListPreviousChat() {
        List<MessageModel> modelList = DBAccess.getNotDeletedMessagesData(mContext, number);
        if (!modelList.isEmpty()) {
            for (MessageModel model : modelList) {
                long yourmilliseconds = Long.valueOf(model.getAddedTS());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date resultdate = new Date(yourmilliseconds);
                if (model.getSenderId() != null) {
                    if (model.getSenderId().equalsIgnoreCase(number)) {
                        topList.add(new ChatModel(model.getMessageType(), model.getMessageText(), sdf.format(resultdate),
                                new Utils().timestampToDate(Long.valueOf(model.getAddedTS())), loginResponse.getPhone_number(), "2", model.getStatus(), model.getMessageID()));
                    } else if (model.getReciverId() != null && model.getReciverId().equalsIgnoreCase(number)) {
                        topList.add(new ChatModel(model.getMessageType(), model.getMessageText(), sdf.format(resultdate),
                                new Utils().timestampToDate(Long.valueOf(model.getAddedTS())), loginResponse.getPhone_number(), "1", model.getStatus(), model.getMessageID()));

                    }
                }
            }
        }
    }

    /**
     * Same mapping as the top loader, but it reads getMessagesData instead of the not-deleted
     * query, so rows the timer removes from the top list are still loaded here.
     */
    private void showBottomListPreviousChat() {
        List<MessageModel> modelList = DBAccess.getMessagesData(mContext, number);
        if (!modelList.isEmpty()) {
            for (MessageModel model : modelList) {
                long yourmilliseconds = Long.valueOf(model.getAddedTS());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date resultdate = new Date(yourmilliseconds);
                if (model.getSenderId() != null) {
                    if (model.getSenderId().equalsIgnoreCase(number)) {
                        bottomList.add(new ChatModel(model.getMessageType(), model.getMessageText(), sdf.format(resultdate),
                                new Utils().timestampToDate(Long.valueOf(model.getAddedTS())), loginResponse.getPhone_number(), "2", model.getStatus(), model.getMessageID()));
                    } else if (model.getReciverId() != null && model.getReciverId().equalsIgnoreCase(number)) {
                        bottomList.add(new ChatModel(model.getMessageType(), model.getMessageText(), sdf.format(resultdate),
                                new Utils().timestampToDate(Long.valueOf(model.getAddedTS())), loginResponse.getPhone_number(), "1", model.getStatus(), model.getMessageID()));
                    }
                }
            }
        }
    }

    /**
     * Must run before onTouch receives any event, because onTouch uses gestureDetector. A swipe up
     * expands the panel only when it is collapsed, and a swipe down collapses it only when it is
     * expanded. Returning false leaves the swipe unconsumed.
     */
    public void setGestureDetector() {
        gestureDetector = new GestureDetector(PersonalChat.this, new OnSwipeListener() {
            @Override
            public boolean onSwipe(OnSwipeListener.Direction direction) {
                if (direction == OnSwipeListener.Direction.up) {
                    if (!isExpanded) {
                        expand(bottomLayout);
                        isExpanded = true;
                    }
                }
                if (direction == OnSwipeListener.Direction.down) {
                    if (isExpanded) {
                        collapse(bottomLayout);
                        isExpanded = false;
                    }
                }
                return false;
            }
        });
        arrowLayout.setOnTouchListener(this);
    }

    /**
     * Restores the params saved in onCreate; requestLayout makes the parent measure and lay out
     * the panel again with them.
     */
    public void collapse(final View v) {
        bottomLayout.setLayoutParams(originalParams);
        bottomLayout.requestLayout();
    }

    /**
     * New MATCH_PARENT params in both directions let the panel fill its LinearLayout parent. Any
     * weight or margins from the inflated params are not carried over.
     */
    public void expand(final View v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        bottomLayout.setLayoutParams(params);
        bottomLayout.requestLayout();
    }

    /**
     * When the extra is absent, friendModel and number keep their earlier values, so onResume
     * keeps what onCreate set.
     */
    private void getData() {
        if (getIntent().hasExtra("obj")) {
            friendModel = new Gson().fromJson(getIntent().getStringExtra("obj"), ContactModelDB.class);
            number = friendModel.getContactID();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return true;
    }

    /**
     * Clear chat first asks for confirmation; the dialog calls clearChatCOnfirmed on this
     * activity, which then runs clearChat.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_chat:
                QAlertDialog.showClearChatConfirm(this, this);
                break;

            case R.id.view_profile:
                viewProfile();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The lists are emptied only when the database reports that the clear succeeded, and
     * setAdapter then binds fresh adapters to them. Any exception is logged, and the screen is
     * left as it was.
     */
    private void clearChat() {
        try {
            if (DBAccess.clearAllChat(new LoginResponse(mContext).getPhone_number(), number)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (topList.size() > 0) {
                            topList.clear();
                        }
                        if (bottomList.size() > 0) {
                            bottomList.clear();
                        }
                        setAdapter();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the contact's user ID, not the phone-number contact ID, as the "id" extra.
     */
    private void viewProfile() {
        Intent profile = new Intent(this, ViewProfileActivity.class);
        profile.putExtra("id", friendModel.getUserID());
        startActivity(profile);
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        backBtn.setVisibility(View.VISIBLE);
        titleTV.setText(friendModel.getDisplayName());
        // Profile images use the contact's image name with "_p" added; an image name "x" resolves
        // to the drawable "x_p".
        int user = mContext.getResources().getIdentifier(friendModel.getImageName() + "_p", "drawable", mContext.getPackageName());
        profilePic.setImageResource(user);
    }

    /**
     * True while bottomLayout has the full-size params. It starts false to match the inflated
     * layout.
     */
    private boolean isExpanded = false;

    /**
     * Feeds each touch to the swipe detector and reports the event as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Empty text is ignored. The stanza ID of the parsed message becomes the message ID of both
     * list rows and of the stored MessageModel. The lists and the database row are written before
     * any network step, so the message is shown and kept even when sending fails.
     */
    public void sendMessage(String msg1) {
        if (!msg1.equalsIgnoreCase("")) {
            // Utils.createMessage returns XML text that parseStanza turns into a Message. If
            // parsing throws, msg stays null and the method returns before touching the lists or
            // the database.
            String mediaMessage = Utils.createMessage(mContext, "" + System.currentTimeMillis(), number,
                    loginResponse.getPhone_number(), msg1, loginResponse.getProfile_pic(), loginResponse.getUser_id(), loginResponse.getFirst_name());
            Message msg = null;
            try {
                msg = (Message) PacketParserUtils.parseStanza(mediaMessage);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SmackException e) {
                e.printStackTrace();
            }
            if (msg == null)
                return;

            long messageTimeStamp = System.currentTimeMillis();
            String time = String.valueOf(messageTimeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date resultdate = new Date(messageTimeStamp);
            topList.add(new ChatModel("text", msg1, sdf.format(resultdate),
                    new Utils().timestampToDate(messageTimeStamp), loginResponse.getPhone_number(), "1", "message_sent", msg.getStanzaId()));
            bottomList.add(new ChatModel("text", msg1, sdf.format(resultdate),
                    new Utils().timestampToDate(messageTimeStamp), loginResponse.getPhone_number(), "1", "message_sent", msg.getStanzaId()));
            showListBottomAfterInsert();
            // Body and recipient are set after parsing, so they replace whatever the XML carried.
            // The sender is set only when an XMPP user ID is stored.
            msg.setBody(msg1);
            msg.setTo(number + "@3dchat");
            if (SharedPreference.getXmppUserId(getApplicationContext()) != null)
                msg.setFrom(SharedPreference.getXmppUserId(getApplicationContext()));
            MessageModel messageObject = new MessageModel();
            if (loginResponse.getPhone_number() != null)
                messageObject.setSenderId(loginResponse.getPhone_number());
            messageObject.setReciverId(number);
            messageObject.setIsSecretChat(false);
            messageObject.setMessageText(msg1);
            messageObject.setMessageType("text");
            messageObject.setSendTS(time);
            messageObject.setAddedTS(time);
            // A modified time of "0" tells deleteMessagePeriodically that the message was never
            // modified, so a new outgoing message is not pruned until that time is changed.
            messageObject.setModifiedTS("0");
            messageObject.setIsGroupChat(false);
            // Stored as unsynced. SendMessageStanza later sets the contact's text-sync flag to
            // true on success or to false on failure.
            messageObject.setIsSync(false);
            messageObject.setIsSeenMessage(false);
            messageObject.setStatus("message_sent");
            messageObject.setMessageID(msg.getStanzaId());
            messageObject.setIsXMPPUser(true);
            messageObject.setUserId(new LoginResponse(mContext).getUser_id());
            messageObject.setDeleted(false);
            DBAccess.insertMessageRow(messageObject);
            // Writes a contact row for this chat, then stamps the contact's modified time with the
            // current time.
            addToContactTable();
            DBAccess.updateContactsModifiedTime(number, String.valueOf(System.currentTimeMillis()));
            messageET.setText("");
            // When linked to the server, the stanza is sent in the background. With a network but
            // no connection object, ReconnectClass logs in, and the stored unsynced message goes
            // out with the offline ones. With no network, the sync flag is set to false.
            if (new Utils().isNetworkConnected(mContext)) {
                if (new Utils().isConnectedWithServer(mContext)) {
                    new SendMessageStanza(msg).execute();
                } else {
                    try {
                        if (XMPPConnection.connection == null) {
                            // The no-argument ReconnectClass sets noMessage, so it logs in and
                            // announces presence but does not call sendMessage for this text.
                            if (new Utils().isNetworkConnected(mContext))
                                new ReconnectClass().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                DBAccess.updateTextMessageSync(number, false);
            }
        }
    }

    /**
     * The rebuild runs through runOnUiThread because it changes lists that the adapters display.
     * Both lists are cleared and reloaded from the database, so any status change stored with a
     * receipt shows up.
     */
    @Override
    public void deliveredMessage(String fromJid, String toJid, String receiptId, Stanza receipt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("<<<<<Delived Message", ">>>>>>Delived Message");
                bottomList.clear();
                topList.clear();
                showTopListPreviousChat();
                showBottomListPreviousChat();
                if (topAdapter != null)
                    topAdapter.notifyDataSetChanged();
                if (bottomAdapter != null)
                    bottomAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Performs the same full reload as deliveredMessage.
     */
    @Override
    public void readMessage(String fromJid, String toJid, String receiptId, Stanza receipt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("<<<<<<Read Message", ">>>>>>Read Message");
                bottomList.clear();
                topList.clear();
                showTopListPreviousChat();
                showBottomListPreviousChat();
                if (topAdapter != null)
                    topAdapter.notifyDataSetChanged();
                if (bottomAdapter != null)
                    bottomAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void clearChatCOnfirmed() {
        clearChat();
    }

    /**
     * Responses to the push notification request arrive here and in onError, and neither method
     * does anything with them.
     */
    @Override
    public void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode) {

    }

    @Override
    public void onError(String serverResult, String requestTag, int mStatusCode) {

    }

    /**
     * Logs in to XMPP off the main thread, then announces availability on the main thread. Only an
     * instance made with the message constructor passes its text to sendMessage, and the
     * no-argument constructor sets noMessage to skip that step.
     */
    private class ReconnectClass extends AsyncTask<Void, Void, String> {
        String msg = "";
        boolean isGroup = false;
        String media = "";
        String type = "";
        boolean noMessage = false;

        public ReconnectClass() {
            noMessage = true;
        }

        public ReconnectClass(String gifUrl, String transparent_gif) {
            this.media = gifUrl;
            this.type = transparent_gif;
        }

        public ReconnectClass(String msg1, boolean isgroup) {
            this.msg = msg1;
            this.isGroup = isgroup;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (new Utils().isNetworkConnected(getApplicationContext())) {
                // Logs in with the user's phone number as the username. Without a network nothing
                // happens here, but onPostExecute still runs.
                XMPPConnection.setConnectionWithLogin(loginResponse.getPhone_number(), "<XMPP_PASSWORD>");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Presence presence = new Presence(Presence.Type.available);
            try {
                // Presence is sent only when isConnectedWithServer reports a connection after the
                // login attempt, and any exception is logged.
                if (new Utils().isConnectedWithServer(mContext)) {
                    XMPPConnection.connection.sendStanza(presence);
                }

            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!noMessage) {
                    // Runs the full send path again on the main thread, storing a new row and
                    // adding list rows; an empty msg is ignored there.
                    sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces both adapters with new ones over the same lists and scrolls each list to its end.
     * It is called after each send and each received row.
     */
    private void showListBottomAfterInsert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topAdapter = new TopRecyclerAdapter(mContext, topList);
                topRecyclerView.setAdapter(topAdapter);
                topAdapter.notifyDataSetChanged();
                topRecyclerView.scrollToPosition(topList.size() - 1);
                bottomAdapter = new BottomChatRecyclerAdapter(mContext, bottomList);
                bottomRecyclerView.setAdapter(bottomAdapter);
                bottomAdapter.notifyDataSetChanged();
                bottomRecyclerView.scrollToPosition(bottomList.size() - 1);
            }
        });
    }

    /**
     * Builds the contact row from friendModel. All timestamps are set to now and the status is
     * empty, and the flags mark an active, unblocked, unarchived one-to-one chat whose sender is
     * the logged-in number.
     */
    public void addToContactTable() {
        String time = String.valueOf(System.currentTimeMillis());
        ContactModelDB contactObject = new ContactModelDB();
        contactObject.setContactID(number);
        contactObject.setStatus("");
        contactObject.setStatusModifiedTS("");
        contactObject.setDisplayName(friendModel.getDisplayName());
        contactObject.setContactName(friendModel.getDisplayName());
        contactObject.setDisplayPic(friendModel.getDisplayPic());
        contactObject.setAddedTS(time);
        contactObject.setModifiedTS(time);
        contactObject.setIsTopchatUser(true);
        contactObject.setIsBlocked(false);
        contactObject.setLastSeenTS(time);
        contactObject.setIsOnchat(true);
        contactObject.setIsGroup(false);
        contactObject.setIsArchive(false);
        contactObject.setUserID(friendModel.getUserID());
        contactObject.setSenderId(loginResponse.getPhone_number());
        contactObject.setImageName(friendModel.getImageName());
        DBAccess.insertContactRow(contactObject, getApplicationContext());
    }

    /**
     * Posts a JSON body holding the sender's user ID and phone number, the receiver's user ID
     * taken from friendModel and the text. The tag "SendNotifiaction" names the request in the
     * callbacks. Nothing is sent without a network.
     */
    public void sendPushNotification(String number, String body) {
        if (new Utils().isNetworkConnected(getApplicationContext())) {
            try {
                VolleyWebserviceCall ws = new VolleyWebserviceCall();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("os_type", "android");
                jsonObject.put("sender_id", loginResponse.getUser_id());
                jsonObject.put("receiver_id", friendModel.getUserID());
                jsonObject.put("msg", body);
                jsonObject.put("sender_number", loginResponse.getPhone_number());
                ws.volleyPostCallJsonRequest(this, "https://www.chatservice.example/api/pushnotifications/send", jsonObject, this, false, "SendNotifiaction");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only messages of type chat with a body are handled. Constants.tempPacketID1 holds the last
     * handled stanza ID, so the same stanza posted twice in a row is processed once. The message
     * must already be stored, because updateNewMessageFromDatabase loads it by stanza ID and reads
     * its fields.
     */
    @Subscribe
    public void customProcessPacket(org.jivesoftware.smack.packet.Message message) {
        if (message instanceof org.jivesoftware.smack.packet.Message) {
            if (message.getType().equals(org.jivesoftware.smack.packet.Message.Type.chat) && message.getBody() != null && (Constants.tempPacketID1 == null || !Constants.tempPacketID1.equals(message.getStanzaId()))) {
                updateNewMessageFromDatabase(message.getStanzaId());
                String gotMessageFrom = XmppStringUtils.parseBareJid(message.getFrom());
                // A read receipt is sent only when the sender's local part is this chat's number.
                if (number.equals(gotMessageFrom.split("@")[0])) {
                    // gotMessageFrom is already a bare JID such as "555@3dchat", whose part before
                    // "@", here "555", matched number above. The receipt goes back to that JID.
                    Stanza msg = new org.jivesoftware.smack.packet.Message(gotMessageFrom.split("/")[0]);
                    ReadReceipt read = new ReadReceipt(message.getStanzaId());
                    msg.addExtension(read);
                    try {
                        XMPPConnection.connection.sendStanza(msg);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }
                // Recorded even when no receipt was sent, so a repeat of this stanza is skipped.
                Constants.tempPacketID1 = message.getStanzaId();
            }
        }
    }

    /**
     * Loads one stored message by ID and maps it to a row: "2" when the sender is this contact,
     * or, when the sender ID is null, "1" if the receiver is this contact. A message from any
     * other sender yields no row. The row is added to each list that does not already contain it,
     * as judged by ChatModel's equals, and each addition redraws both lists and marks the message
     * seen with the current time.
     */
    private void updateNewMessageFromDatabase(String id) {
        MessageModel model = DBAccess.getSingleMessageFromDatabase(id);
        ChatModel chatModel = null;
        long yourmilliseconds = Long.valueOf(model.getAddedTS());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date resultdate = new Date(yourmilliseconds);
        if (model.getSenderId() != null) {
            if (model.getSenderId().equalsIgnoreCase(number)) {
                chatModel = new ChatModel(model.getMessageType(), model.getMessageText(), sdf.format(resultdate),
                        new Utils().timestampToDate(Long.valueOf(model.getAddedTS())), loginResponse.getPhone_number(), "2", model.getStatus(), model.getMessageID());
            }
        } else {
            if (model.getReciverId() != null && model.getReciverId().equalsIgnoreCase(number)) {
                chatModel = new ChatModel(model.getMessageType(), model.getMessageText(), sdf.format(resultdate),
                        new Utils().timestampToDate(Long.valueOf(model.getAddedTS())), loginResponse.getPhone_number(), "1", model.getStatus(), model.getMessageID());
            }
        }
        if (chatModel != null) {
            String time = String.valueOf(System.currentTimeMillis());
            if (!topList.contains(chatModel)) {
                topList.add(chatModel);
                showListBottomAfterInsert();
                DBAccess.updateMessageIsSeen(number, true, time, chatModel.getMsgID());
            }
            if (!bottomList.contains(chatModel)) {
                bottomList.add(chatModel);
                showListBottomAfterInsert();
                DBAccess.updateMessageIsSeen(number, true, time, chatModel.getMsgID());
            }
        }
    }

    /**
     * Registers this activity through a new XMPPConnection instance as the read-receipt listener,
     * so that deliveredMessage and readMessage can be called back.
     */
    private void readReceipt() {
        XMPPConnection xmppConnection = new XMPPConnection();
        xmppConnection.SetReadReceiptInConnection(this);
    }

    /**
     * The timer thread only posts to handler, so deleteMessagePeriodically runs on the main
     * thread, once at the start and then every ten seconds.
     */
    private void deleteSeenMessagesFromTopList() {
        handler = new Handler();
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        deleteMessagePeriodically();
                    }
                });
            }
        };
        // Each onResume replaces the Timer and task of the one before; onStop cancels them.
        timer.schedule(doAsynchronousTask, 0, 10 * 1000L); //execute in every 10s
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending posts and cancels the task and its Timer so no pruning happens while the
        // screen is stopped.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (doAsynchronousTask != null)
            doAsynchronousTask.cancel();
        if (timer != null)
            timer.cancel();
    }

    /**
     * A message whose modified time is not "0" and is at least ten seconds old is marked deleted,
     * and the top list is rebuilt from the not-deleted query. A modified time 5000 ms before now
     * gives diffSeconds 5, so the message stays; 12000 ms gives 12, so it is marked. The integer
     * division truncates, so 9999 ms counts as 9. Each marked message posts its own rebuild of the
     * top list.
     */
    private void deleteMessagePeriodically() {
        List<MessageModel> modelList = DBAccess.getMessagesData(mContext, number);
        if (!modelList.isEmpty()) {
            for (MessageModel model : modelList) {
                long yourmilliseconds = Long.valueOf(model.getAddedTS());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date resultdate = new Date(yourmilliseconds);
                String modifiedTime = model.getModifiedTS();
                // Computed before the "0" check, so every stored modified time must parse as a
                // long.
                long diffSeconds = (System.currentTimeMillis() - Long.parseLong(modifiedTime)) / 1000;
                Log.e("modified =" + model.getModifiedTS(), "diffSeconds =" + diffSeconds);
                if (!modifiedTime.equals("0")) {
                    if (diffSeconds >= 10) {
                        Log.e("inside", "updatedelete");
                        DBAccess.updateMessageDeletedInDB(PersonalChat.this, true, model.getMessageID());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                topList.clear();
                                showTopListPreviousChat();
                                topAdapter = new TopRecyclerAdapter(mContext, topList);
                                topRecyclerView.setAdapter(topAdapter);
                                topAdapter.notifyDataSetChanged();
                                topRecyclerView.scrollToPosition(topList.size() - 1);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs off the main thread. It requests the push notification, sends the stanza and sets the
     * contact's text-sync flag to true. Any exception, including a null connection, is logged and
     * sets the flag to false instead.
     */
    public class SendMessageStanza extends AsyncTask<Void, Void, Void> {

        Message message;

        public SendMessageStanza(Message msg) {
            message = msg;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                sendPushNotification(number, message.getBody());
                XMPPConnection.connection.sendStanza(message);
                Log.e("ChatActivity", "message Sent");
                DBAccess.updateTextMessageSync(number, true);
            } catch (Exception e) {
                e.printStackTrace();
                DBAccess.updateTextMessageSync(number, false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Needs a view with id personalChatLayout in the layout, because the popup is built on that
     * root view.
     */
    private void setEmojiKeyboardListener() {
        final View rootView = findViewById(R.id.personalChatLayout);
        emojiPopup = new EmojiconsPopup(rootView, this);

        //Size the emoji popup to match the soft keyboard
        emojiPopup.setSizeForSoftKeyboard();

        //Insert the clicked emoji at the cursor, replacing any selection
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (messageET == null || emojicon == null) {
                    return;
                }

                // A negative selection start means the field has no cursor, so the emoji is
                // appended. Otherwise min and max handle a backward selection: start 5 and end 2
                // replace characters 2 to 5.
                int start = messageET.getSelectionStart();
                int end = messageET.getSelectionEnd();
                if (start < 0) {
                    messageET.append(emojicon.getEmoji());
                } else {
                    messageET.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        //Forward the popup's backspace to the text field as a delete key event
        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(
                        0, 0, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                messageET.dispatchKeyEvent(event);
            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        smileyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //The tag holds the icon currently shown on the button
                int id = smileyButton.getTag() == null ? -1 : Integer.parseInt(smileyButton.getTag().toString());
                // An unset tag gives -1, which falls to the default branch and does nothing.
                switch (id) {
                    case R.drawable.emoji_icon:
                        // When the soft keyboard is already open, the popup is shown at once.
                        // Otherwise the field is focused, the popup is queued through
                        // showAtBottomPending and the keyboard is requested.
                        if (emojiPopup.isKeyBoardOpen()) {
                            emojiPopup.showAtBottom();
                            changeEmojiKeyboardIcon(smileyButton, R.drawable.keyboard);
                            smileyButton.setTag(R.drawable.keyboard);
                        } else {
                            messageET.setFocusableInTouchMode(true);
                            messageET.requestFocus();
                            emojiPopup.showAtBottomPending();
                            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(messageET, InputMethodManager.SHOW_IMPLICIT);
                            changeEmojiKeyboardIcon(smileyButton, R.drawable.keyboard);
                            smileyButton.setTag(R.drawable.keyboard);
                        }
                        break;
                    case R.drawable.keyboard:
                        //If popup is showing, simply dismiss it to show the undelying text keyboard
                        emojiPopup.dismiss();
                        // The tag is reset here, but the icon changes back only in the dismiss
                        // listener below.
                        smileyButton.setTag(R.drawable.emoji_icon);
                        messageET.requestFocus();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(messageET, InputMethodManager.SHOW_IMPLICIT);
                        break;
                    default:
                        break;
                }
            }
        });
        //On dismiss, switch back to the smiley icon
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(smileyButton, R.drawable.emoji_icon);
                smileyButton.setTag(R.drawable.emoji_icon);
            }
        });
        // If the text keyboard closes, also dismiss the emoji popup
        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                if (emojiPopup.isShowing())
                    emojiPopup.dismiss();
            }
        });
    }

    /**
     * Will change button icon
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }
}
