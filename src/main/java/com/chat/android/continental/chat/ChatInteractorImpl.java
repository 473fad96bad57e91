/*
 * Loads the chat list from the local database and keeps it in memory, deletes chats from it, and
 * adds a contact row for the sender of an incoming XMPP message who is not yet stored.
 * getDataFromDB replaces usersObjectList with a fresh list and hands that same list object to the
 * listener. Later deleteChat calls therefore index into, and shrink, the very list the caller
 * received. deleteChat relies on getDataFromDB having run first and on positions matching that
 * list. Results go back only through ChatInteractorListener callbacks, on the thread that called
 * the method.
 */
package com.chat.android.continental.chat;

import android.content.Context;

import com.chat.android.continental.application.AppController;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * ChatInteractorImpl class for interaction with XMPP and DB
 */

public class ChatInteractorImpl {


    /*
   *Local variables declaration
   */
    private final Context mContext;
    private final ChatInteractorListener mListener;
    /**
     * Holds the list last given to the listener; deleteChat positions refer to it.
     */
    private ArrayList<AllUsers> usersObjectList;


    /**
     * class constuctor
     *
     * @param ctx
     */

    public ChatInteractorImpl(Context ctx, ChatInteractorListener datalistener) {
        mContext = ctx;
        mListener = datalistener;
        usersObjectList = new ArrayList<AllUsers>();
    }

    /*
     * method to get list of chats
     */

    public void getDataFromDB() {
        usersObjectList = null;

        usersObjectList = getContactListFromDB();

        // The listener receives this same object, not a copy, so removals in deleteChat are
        // visible to it.
        mListener.getChatListFromDBSuccess(usersObjectList);
    }

    /*
   * Delete contact/chat
   * @param int contact's position in chat list
   */

    public void deleteChat(int mPosition) {


        // Messages are cleared and the entry removed only when the contact row is deleted; if
        // deleteSingleChat returns false nothing changes and no callback fires.
        if (DBAccess.deleteSingleChat(usersObjectList.get(mPosition).getNumber())) {
            // Clears the message history between the logged-in phone number and this contact.
            DBAccess.clearAllChat(new LoginResponse(mContext).getPhone_number(),
                    usersObjectList.get(mPosition).getNumber());

            // Removal shifts later entries down by one, so positions the caller still holds change
            // after this.
            usersObjectList.remove(mPosition);
            mListener.deleteChatSuccess(usersObjectList);
        }

    }


    private ArrayList<AllUsers> getContactListFromDB() {

        ArrayList<AllUsers> newUsersObjectList = new ArrayList<>();
        List<ContactModelDB> ContactsList;

        ContactsList = DBAccess.getContactData(AppController.getInstance());

        // A null or empty contact table yields an empty list, never null.
        if (ContactsList != null && !ContactsList.isEmpty()) {
            for (ContactModelDB ContactObject : ContactsList) {
                int UnreadBadgeCount = DBAccess.getUnseenMessageCount(ContactObject.getContactID());
                String LastSeenMessage = "";
                String LastTimestamp = "";
                String msgStatus = null;
                String sender = null;
                // Only contacts flagged as on chat are listed; all others are skipped.
                if (ContactObject.isOnchat()) {
                    List<MessageModel> list = DBAccess.getLastSeenMessages(ContactObject.getContactID());
                    // Element 0 is taken as the latest message; with no messages the preview and
                    // timestamp stay empty strings and status and sender stay null.
                    if (list != null && list.size() != 0) {
                        // Text messages preview their body; any other type previews as its type
                        // name, so a message of type "image" shows "image".
                        if (list.get(0).getMessageType().equalsIgnoreCase("text")) {
                            LastSeenMessage = list.get(0).getMessageText();
                        } else {
                            LastSeenMessage = list.get(0).getMessageType();
                        }
                        LastTimestamp = list.get(0).getAddedTS();
                        msgStatus = list.get(0).getStatus();
                        sender = list.get(0).getSenderId();
                    }

                    // Both type fields are set to the literal "chat".
                    newUsersObjectList.add(new AllUsers(ContactObject.getStatus(), "chat", ContactObject.getDisplayName(),
                            ContactObject.getContactID(), ContactObject.getDisplayPic(), "chat", ContactObject.isOnchat()
                            , LastSeenMessage, UnreadBadgeCount, LastTimestamp, msgStatus, sender, ContactObject.getUserID(), ContactObject.getImageName()));
                }

            }

        }
        return newUsersObjectList;
    }


    /**
     * Insert new contact in database if not exist
     *
     * @param message
     */
    public void insertNewRecordIfNotExist(Message message) {
        String senderName = null, userId = null, image = null, imageName = null;

        try {
            // The whole stanza is converted from XML to JSON so the SENDPHOTO child of message can
            // be read.
            JSONObject jsonObj = XML.toJSONObject(message.toString());
            // getString throws on a missing key; the empty catch then leaves that value and all
            // later ones null, while values read earlier are kept.
            senderName = jsonObj.getJSONObject("message").getJSONObject("SENDPHOTO").getString("name");
            userId = jsonObj.getJSONObject("message").getJSONObject("SENDPHOTO").getString("userid");
            image = jsonObj.getJSONObject("message").getJSONObject("SENDPHOTO").getString("photo");
            imageName = jsonObj.getJSONObject("message").getJSONObject("SENDPHOTO").getString("imageName");
        } catch (JSONException e) {
        }

        List<ContactModelDB> ListContacts = DBAccess.getContactData(mContext);

        Boolean dataExist = false;

        // Contact IDs are the part of the sender address before "@", so "123@host/res" gives
        // "123"; matching ignores case.
        String reciverID = message.getFrom().split("@")[0];

        for (ContactModelDB ContactObject : ListContacts) {

            if (ContactObject.getContactID().equalsIgnoreCase(reciverID)) {
                dataExist = true;
                break;
            }
        }
        // New senders get a full contact row; known ones only have their on-chat flag set, which
        // puts them back into the list built by getContactListFromDB.
        if (!dataExist) {
            ContactModelDB contactObject;

            try {

                // Sets the global default reply timeout to 5 * 60000 = 300000 ms, five minutes,
                // for every later request that uses the default.
                SmackConfiguration.setDefaultPacketReplyTimeout(5 * 60000);
                // Registers the parser for vCard IQ replies before the card is requested.
                ProviderManager.addIQProvider("vCard", "vcard-temp", new VCardProvider());
                // Load VCard
                VCardManager vCardManager = VCardManager.getInstanceFor(XMPPConnection.connection);
                String user = "";

                // Without a "/" resource part user stays empty; with one, "123@host/res" becomes
                // "123@host".
                if (message.getFrom().contains("/")) {
                    user = message.getFrom().split("/")[0];
                }
                // The loaded card is not used. If loading throws, for example on timeout, the
                // failure is only logged and the contact is still stored.
                try {
                    vCardManager.loadVCard(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                contactObject = new ContactModelDB();
                contactObject.setContactID(message.getFrom().split("@")[0]);
                contactObject.setStatus("");

                contactObject.setDisplayName(senderName);

                contactObject.setContactName(senderName);
                contactObject.setDisplayPic(image);
                // Timestamps here come from separate currentTimeMillis calls, so they can differ
                // by a few milliseconds.
                contactObject.setAddedTS(String.valueOf(System.currentTimeMillis()));
                contactObject.setModifiedTS(String.valueOf(System.currentTimeMillis()));
                contactObject.setIsTopchatUser(true);
                contactObject.setIsBlocked(false);
                contactObject.setLastSeenTS(String.valueOf(System.currentTimeMillis()));
                // Marked on chat so getContactListFromDB includes the new contact at once.
                contactObject.setIsOnchat(true);
                contactObject.setIsGroup(false);
                contactObject.setIsArchive(false);
                contactObject.setUserID(userId);
                // senderId records the local user's phone number, not the remote sender's.
                contactObject.setSenderId(new LoginResponse(mContext).getPhone_number());
                contactObject.setImageName(imageName);
                DBAccess.insertContactRow(contactObject, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            /* Contact already exists: mark it as being on chat again */
            DBAccess.updateContacts(message.getFrom().split("@")[0], true);
        }

    }

    /**
     * Callbacks through which results return; both receive the interactor's own list object.
     */
    public interface ChatInteractorListener {
        void getChatListFromDBSuccess(ArrayList<AllUsers> list);
        void deleteChatSuccess(ArrayList<AllUsers> list);
    }


}
