/*
 * Runs a sticky background service that, when a network is present, logs the shared static XMPP
 * connection in if needed and attaches a synchronous listener for chat-type messages. Each
 * incoming Message is stored in the field message and posted on the Otto bus through UpdateEvent.
 * UpdateEvent is also the @Produce method, so new subscribers get the last message. A message with
 * a body from another user first gets its sender added to or marked in the local contact table by
 * insertNewRecordIfNotExist, and is then stored through DBAccess. The service registers with the
 * bus in onCreate, and in onDestroy it unregisters and removes its listener from the connection.
 */
package com.chat.android.continental.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.chat.android.continental.application.AppController;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.utilities.Constants;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;
import com.chat.android.continental.volley.VolleyWebserviceCallBack;
import com.squareup.otto.Produce;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.jxmpp.util.XmppStringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChatService extends Service implements VolleyWebserviceCallBack {

    /**
     * Stanza id of the last message from another user that was stored, written by the listener.
     */
    private String messageID;
    /**
     * Last Message the listener saw, with or without a body; UpdateEvent returns it, so every bus
     * post carries whatever this field holds at that moment.
     */
    private Message message;
    /**
     * Listener attached to the static connection, kept so that onDestroy and setConnection can
     * remove it before it is replaced.
     */
    private StanzaListener mSynchStanzaListener;
    /**
     * Bare JID of the sender of the last message with a body; within this class it is read only
     * for logging.
     */
    private String gotMessageFrom;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding yields no interface; the service works through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering makes UpdateEvent a producer and must be balanced by the unregister in
        // onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (XMPPConnection.connection != null) {
            // Removes this service's listener so that the shared static connection stops calling
            // into a destroyed service.
            XMPPConnection.connection.removeSyncStanzaListener(mSynchStanzaListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Connecting and logging in are network work, so onHandleIntent runs on a new thread
        // instead of the main thread; each start command builds a fresh thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                onHandleIntent();

            }

        });

        try {
            if (!thread.isAlive()) {
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "Thread start Exception" + e.getMessage());
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and so repeats the reconnect.
        return START_STICKY;
    }

    protected void onHandleIntent() {

        // Without a network nothing happens, and the listener is not attached either.
        if (new Utils().isNetworkConnected(AppController.getInstance())) {

            // Logs in with the stored phone number and XMPP password only when there is no
            // connection or it has dropped, so an open session is reused.
            if (XMPPConnection.connection == null ||
                    !XMPPConnection.connection.isConnected()) {
                XMPPConnection.setConnectionWithLogin(new LoginResponse(ChatService.this).
                        getPhone_number(), SharedPreference.getXmppPassword(ChatService.this));
            }

            // Runs even when login failed; setConnection then skips adding the listener because
            // its own connected check fails.
            setConnection(XMPPConnection.connection);

        }
    }

    /**
     * Sends online presence, then puts a synchronous listener for chat-type messages on the static
     * connection in place of the one an earlier call added; the parameter is not read.
     */
    public void setConnection(final AbstractXMPPConnection connection) {

        // Online presence is sent before the listener is set up, on every call.
        new Utils().sendOnlinePresence();
        if (XMPPConnection.connection != null) {
            XMPPConnection.connection.removeSyncStanzaListener(mSynchStanzaListener);
        }

        mSynchStanzaListener = new StanzaListener() {

            @Override
            public void processPacket(Stanza packet) {

                if (packet instanceof Message) {

                    // Saved in the shared field first, so that each UpdateEvent post below carries
                    // this packet.
                    message = (Message) packet;

                    JSONObject messageJ;
                    try {
                        // The stanza is turned into JSON only to look for child elements. A stanza
                        // with a read element and no body posts an update and stops here. One with
                        // a received element posts and falls through, where a null getBody() ends
                        // handling.
                        messageJ = org.json.XML.toJSONObject(message.toXML().toString());

                        if (!messageJ.has("body")) {
                            if (messageJ.has("read")) {
                                BusProvider.
                                        getInstance().post(UpdateEvent());
                                return;
                            } else if (messageJ.has("received")) {
                                BusProvider.
                                        getInstance().post(UpdateEvent());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only stanzas with a body go on to duplicate checking and storage.
                    if (message.getBody() != null) {

                        gotMessageFrom = XmppStringUtils.parseBareJid(message.getFrom());
                        String tempMessageFrom = new LoginResponse(ChatService.this).
                                getPhone_number() + "@3dchat";
                        if (tempMessageFrom != null && tempMessageFrom.contains("/")) {
                            tempMessageFrom = tempMessageFrom.split("/")[0];
                        }
                        // skip a packet with the same stanza id as the previously handled one
                        if (Constants.tempPacketID == null || !Constants.tempPacketID.equalsIgnoreCase
                                (message.getStanzaId())) {
                            // Messages whose sender local part equals the user's own phone number
                            // are not stored but still post an update. For example, from
                            // 12345@host/res the two splits give 12345.
                            if (!new LoginResponse(ChatService.this).
                                    getPhone_number().equals((message.getFrom().
                                            split("/")[0].split("@")[0]))) {

                                messageID = message.getStanzaId();

                                Log.e("New Message Group", "Got text [" + message.getBody()
                                        + "] from [" + gotMessageFrom + "]");


                                try {
                                    // The sender's contact row is ensured before the message
                                    // itself is inserted for that contact.
                                    insertNewRecordIfNotExist(message, false);
                                } catch (XMPPException e) {
                                    e.printStackTrace();
                                }

                                DBAccess.InsertMessageToContact(message, false);

                            }
                            // A failure raised while posting is logged here, so it does not escape
                            // the listener, and the stanza id below is still recorded.
                            try {

                                BusProvider.
                                        getInstance().post(UpdateEvent());
                            } catch (Exception ex) {
                                Log.e("POST EXC", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        // Recorded for every message with a body, including own and repeated ones,
                        // so that the next packet is compared against this id.
                        Constants.tempPacketID = message.getStanzaId();

                    }
                }
            }
        };

        try {
            // The listener is added only while connected; otherwise the field holds a listener
            // that was never attached.
            if (XMPPConnection.connection != null && XMPPConnection.connection.isConnected()) {
                XMPPConnection.connection.addSyncStanzaListener
                        (mSynchStanzaListener, MessageTypeFilter.CHAT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Produce
    public Message UpdateEvent() {
        return message;
    }

    /**
     * Web request results are not handled by this service, so both callbacks do nothing.
     */
    @Override
    public void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode) {

    }

    @Override
    public void onError(String serverResult, String requestTag, int mStatusCode) {

    }

    /**
     * Pull-parses the whole stanza and returns a label for the last matching start tag: "msg" for
     * body, "received" or "read" for those elements, otherwise null. Null or empty input gives
     * null, and a parse error returns what was found before it. For
     * <message><body>hi</body><read/></message> the result is "read", because later tags overwrite
     * earlier labels.
     */
    public static String parseXmlForm(String xmlForm) {

        String parsedString = null;

        if (xmlForm != null && !xmlForm.isEmpty()) {

            try {

                InputStream stream = new ByteArrayInputStream(xmlForm.getBytes());
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getName returns the local name, so namespaced
                // receipt elements still match by name.
                xmlPullParserFactory.setNamespaceAware(true);
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

                // A null encoding leaves the parser to detect the encoding from the bytes.
                xmlPullParser.setInput(stream, null);

                int eventType = xmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    switch (eventType) {

                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.START_TAG:

                            if ("message".equalsIgnoreCase(xmlPullParser.getName())) {
                                xmlPullParser.getAttributeValue(null, "id");
                                xmlPullParser.getAttributeValue(null, "to");
                            } else if ("body".equalsIgnoreCase(xmlPullParser.getName())) {
                                parsedString = "msg";
                                xmlPullParser.getAttributeValue(null, "type");
                            } else if ("received".equalsIgnoreCase(xmlPullParser.getName())) {
                                parsedString = "received";

                            } else if ("read".equalsIgnoreCase(xmlPullParser.getName())) {
                                parsedString = "read";

                            }
                            break;

                        case XmlPullParser.TEXT:
                            xmlPullParser.getText();
                            break;

                        case XmlPullParser.END_TAG:
                            break;
                    }

                    eventType = xmlPullParser.next();
                }
            } catch (XmlPullParserException xmlPullParserException) {
                xmlPullParserException.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedString;
    }

    public void insertNewRecordIfNotExist(Message dataMsg, boolean isSecretChat) throws XMPPException {

        String senderName = null;
        String senderImage = null;
        String senderUserId = null;
        String imageName = null;

        try {

            // Each lookup throws when its element is missing, so details read before the failure
            // keep their values and the rest stay null. For example, a message without SENDPHOTO
            // leaves all four null.
            JSONObject object = org.json.XML.toJSONObject(dataMsg.toString());

            senderName = object.getJSONObject("message").getJSONObject("SENDPHOTO").getString("name");
            senderUserId = object.getJSONObject("message").getJSONObject("SENDPHOTO").getString("userid");
            senderImage = object.getJSONObject("message").getJSONObject("SENDPHOTO").getString("photo");
            imageName = object.getJSONObject("message").getJSONObject("SENDPHOTO").getString("imageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<ContactModelDB> ListContacts = DBAccess.getContactData(this);

        Boolean dataExist = false;
        ContactModelDB tempContactObj = null;
        // Local part of the sender JID, for example 12345 from 12345@host/res; it is compared
        // case-insensitively with the stored contact ids.
        String reciverID = dataMsg.getFrom().split("@")[0];
        if (isSecretChat) {
            reciverID = dataMsg.getFrom().split("@")[0] + "@" + "secret";
        }

        // The search stops at the first row that matches in either way, so the order of the rows
        // decides which case applies in secret mode.
        for (ContactModelDB contactObject : ListContacts) {

            if (isSecretChat) {
                if (contactObject.getContactID().contains("@" + "secret")) {

                    if (contactObject.getContactID().equalsIgnoreCase(reciverID)) {
                        dataExist = true;
                        tempContactObj = contactObject;
                        break;
                    }
                } else {

                    if ((contactObject.getContactID().equalsIgnoreCase
                            (reciverID.split("@")[0]))) {
                        dataExist = false;
                        tempContactObj = contactObject;
                        break;
                    }
                }

            } else {

                if ((contactObject.getContactID().equalsIgnoreCase(reciverID))) {
                    dataExist = true;
                    break;
                }
            }
        }

        if (!dataExist) {

            if (!isSecretChat) {

                try {


                    Roster roster = Roster.getInstanceFor(XMPPConnection.connection);

                    roster.getEntries();

                    ContactModelDB contactObject = new ContactModelDB();

                    contactObject.setContactID(dataMsg.getFrom().split("@")[0]);
                    contactObject.setStatus("");
                    contactObject.setStatusModifiedTS("");

                    // The name falls back from the SENDPHOTO name, to the name isContactExists
                    // returns for the number, and then to the bare number.
                    if (!TextUtils.isEmpty(senderName)) {
                        Log.i("name null", "1");
                        contactObject.setDisplayName(senderName);
                        contactObject.setContactName(senderName);
                    } else {
                        if ((new Utils().isContactExists(dataMsg.getFrom().split("@")[0], this)) != null) {
                            Log.i("name null", "2");
                            contactObject.setContactName(new Utils().isContactExists(dataMsg.getFrom().
                                    split("@")[0], this));
                            contactObject.setDisplayName(new Utils().isContactExists(dataMsg.getFrom().
                                    split("@")[0], this));
                        } else {
                            Log.i("name null", "3");
                            contactObject.setDisplayName(dataMsg.getFrom().split("@")[0]);
                            contactObject.setContactName(dataMsg.getFrom().split("@")[0]);
                        }
                    }

                    contactObject.setDisplayPic(senderImage);
                    // All timestamps are the current epoch time in milliseconds, stored as
                    // strings.
                    contactObject.setAddedTS(String.valueOf(System.currentTimeMillis()));
                    contactObject.setModifiedTS(String.valueOf(System.currentTimeMillis()));
                    contactObject.setIsTopchatUser(true);
                    contactObject.setIsBlocked(false);
                    contactObject.setLastSeenTS(String.valueOf(System.currentTimeMillis()));
                    contactObject.setIsOnchat(true);
                    contactObject.setIsGroup(false);
                    contactObject.setIsArchive(false);
                    contactObject.setUserID(senderUserId);
                    contactObject.setImageName(imageName);
                    contactObject.setSenderId(new LoginResponse(this).getPhone_number());

                    // Any failure while building or inserting the row is logged and swallowed; the
                    // caller still stores the message afterwards.
                    DBAccess.insertContactRow(contactObject, getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Without a plain contact to copy the status from, no secret row is created.
                if (tempContactObj != null) {

                    ContactModelDB contactObject = new ContactModelDB();
                    contactObject.setContactID(dataMsg.getFrom().split("@")[0] + "@" + "secret");
                    contactObject.setStatus(tempContactObj.getStatus());
                    contactObject.setDisplayName(senderName);
                    contactObject.setContactName(senderName);
                    contactObject.setDisplayPic(senderImage);
                    contactObject.setAddedTS(String.valueOf(System.currentTimeMillis()));
                    contactObject.setModifiedTS(String.valueOf(System.currentTimeMillis()));
                    contactObject.setIsTopchatUser(true);
                    contactObject.setIsBlocked(false);
                    contactObject.setLastSeenTS(String.valueOf(System.currentTimeMillis()));
                    contactObject.setIsOnchat(true);
                    contactObject.setIsGroup(false);
                    contactObject.setIsArchive(false);
                    contactObject.setUserID(senderUserId);
                    contactObject.setImageName(imageName);
                    contactObject.setSenderId(new LoginResponse(this).getPhone_number());

                    DBAccess.insertContactRow(contactObject, getApplicationContext());
                }
            }
        } else {
            // For an existing sender, updateContacts gets the plain number and true, also when the
            // match was a secret row.
            DBAccess.updateContacts(dataMsg.getFrom().split("@")[0], true);
        }
    }
}
