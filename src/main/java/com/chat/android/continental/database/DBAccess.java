/*
 * Stores and reads the chat app's contacts and messages in a local SQLite database, through static
 * helpers that all share one DBAccess instance. Each helper reaches the database through
 * getInstance().openDatabase(). The shared handle stays open while a counter of open calls is
 * above zero, and closeDatabase() lowers that counter and closes the handle when it reaches zero.
 * initializeInstance has to run with a Context before getInstance is relied on, because
 * getInstance builds its helper from the stored context. Inserts replace conflicting rows, most
 * updates ignore conflicts, and the readers copy each cursor row column by column into
 * ContactModelDB or MessageModel objects.
 */
package com.chat.android.continental.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.chat.android.continental.application.AppController;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.model.ChatModel;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.MessageModel;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.util.XmppStringUtils;

/**
 * DBAccess class to handle DataBase Operation
 * This Class Using Singleton Pattern .
 * To get instance of this class call the initializeInstance(Context ctx) Method With Application Context
 * For Insert , Use Different Methods For Different Tables ex : For Inserting row in Contacts Table
 * Use DBAccess.insertContactRow(ContactModelDB contactModel, Context context). Similarly For inserting Messages Row Use
 * DBAccess.insertMessageRow(MessageModel messageModel)
 */
public class DBAccess {
    /**
     * The single shared object. It carries the open counter, while the helper, the handle and the
     * context are held in static fields.
     */
    private static DBAccess instance;
    /**
     * Helper built from the stored context. openDatabase asks it for the writable handle the first
     * time the counter rises to one.
     */
    private static SqliteHelper dbHelper;
    /**
     * Handle shared by every caller from the openDatabase call that raises the counter to one
     * until the closeDatabase call that brings it back to zero.
     */
    private static SQLiteDatabase mDatabase;
    /**
     * Number of openDatabase calls not yet matched by a closeDatabase call. Going from 0 to 1
     * fetches the handle, and dropping back to 0 closes it, so every open has to be paired with
     * exactly one close.
     */
    private int mOpenCounter;
    /**
     * Context saved by initializeInstance. getInstance, getContactPic, InsertMessageToContact and
     * getSingleMessageFromDatabase fall back on it when they are not given a context of their own.
     */
    static Context mContext;

    /**
     * This will create the instance of this class if there is no instance created in application
     */
    public static synchronized void initializeInstance(Context context) {
        // Only the first call does anything, so later calls with another context keep the first
        // helper and context. If getInstance ran before any initializeInstance, this check is
        // already false and the context is never stored, so initializeInstance has to come first.
        if (instance == null) {
            instance = new DBAccess();
            dbHelper = new SqliteHelper(context);
            try {
                // An IOException from createDataBase is printed and swallowed, and the context
                // below is still stored, so callers cannot tell that this step failed.
                dbHelper.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            DBAccess.mContext = context;
        }
    }

    /**
     * This will provide the running instance of this class, creating it if there is none .
     */
    public static synchronized DBAccess getInstance() {
        // This fallback builds the helper from mContext without calling createDataBase. mContext
        // is null here unless an earlier initializeInstance stored it.
        if (instance == null) {
            instance = new DBAccess();
            dbHelper = new SqliteHelper(mContext);
        }

        return instance;
    }

    /**
     * This method will provide the instance of SQL object used to perform operation on
     * SQL database ; the database is only opened on the first call that raises the open counter to one.
     */
    public synchronized SQLiteDatabase openDatabase() {
        try {
            // Without a helper the counter is left alone, and whatever mDatabase currently holds,
            // possibly null, is returned.
            if (dbHelper != null) {
                mOpenCounter++;
                // Only the move from 0 to 1 fetches a handle. For example, with two overlapping
                // callers the first raises the counter to 1 and fetches the handle, and the second
                // raises it to 2 and reuses the same mDatabase.
                if (mOpenCounter == 1) {
                    mDatabase = dbHelper.getWritableDatabase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDatabase;
    }


    /**
     * Each call lowers the open counter and the db is only closed once the counter reaches zero,
     * so two or more simultaneous transactions can share the same db .
     */
    public synchronized void closeDatabase() {
        // Example: with two callers open, the first close takes the counter from 2 to 1 and the
        // handle stays usable, and the second takes it to 0 and closes it. An unpaired extra close
        // would close the handle while another caller still holds it.
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }

    /**
     * Turns the values into bind arguments; a null value becomes the text "null".
     */
    private static String[] toArgs(Object... values) {
        // Each value becomes a String bind argument through String.valueOf, so toArgs(null) gives
        // {"null"}. A null ID then matches only rows whose column holds that literal text, never
        // rows where the column is NULL.
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * This method is used to insert contact row in Contacts table, replacing an existing row on conflict.
     *
     * @return id
     */
    public static long insertContactRow(ContactModelDB contactModel, Context context) {
        // The value stays 0 if an exception is caught below. insertWithOnConflict itself returns
        // the new row ID, or -1 when SQLite rejects the insert.
        long insertedID = 0;
        try {
            // Makes sure the singleton and its context exist before getInstance is used, so this
            // method works even as the first database call of the app.
            DBAccess.initializeInstance(context);
            ContentValues values = new ContentValues();
            values.put(DBConstants.CONTACTS_ID, contactModel.getContactID());
            values.put(DBConstants.DISPLAY_NAME, contactModel.getDisplayName());
            values.put(DBConstants.DISPLAY_PIC, contactModel.getDisplayPic());
            values.put(DBConstants.CONTACT_NAME, contactModel.getContactName());
            // SQLite stores Boolean values as 1 or 0, and the readers in this class turn them back
            // into booleans with getInt(...) > 0.
            values.put(DBConstants.IS_APP_USER, contactModel.isTopchatUser());
            values.put(DBConstants.ADDED_TIMESTAMP, contactModel.getAddedTS());
            values.put(DBConstants.MODIFIED_TIMESTAMP, contactModel.getModifiedTS());
            values.put(DBConstants.PHONE_TYPE, contactModel.getPhoneType());
            values.put(DBConstants.STATUS, contactModel.getStatus());
            values.put(DBConstants.LAST_SEEN_TS, contactModel.getLastSeenTS());
            values.put(DBConstants.LAST_SEEN_MESSAGE_ID, contactModel.getLastSeenMsgID());
            values.put(DBConstants.IS_BLOCKED, contactModel.isBlocked());
            values.put(DBConstants.IS_ONCHAT, contactModel.isOnchat());
            values.put(DBConstants.IS_GROUP, contactModel.isGroup());
            values.put(DBConstants.SECRET_CHAT_TIME, contactModel.getSecretTime());
            values.put(DBConstants.IS_CONTACT_ARCHIVE, contactModel.isArchive());
            values.put(DBConstants.USER_ID, contactModel.getUserID());
            values.put(DBConstants.SENDER_ID, contactModel.getSenderId());
            values.put(DBConstants.IMAGE_NAME, contactModel.getImageName());

            // insert row
            insertedID = DBAccess.getInstance().openDatabase().insertWithOnConflict(DBConstants.T_CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Matches the open on the line above, keeping the counter balanced for this insert.
            DBAccess.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.e("insertContactRow", e.toString());
            e.printStackTrace();
        }

        return insertedID;
    }

    /**
     * This method is used to update the status and display picture of a contact when it has a status
     */
    public static void updateStatus(ContactModelDB contactModel) {
        try {
            // A null status skips the whole update, so the display picture is not written either
            // in that case.
            if (contactModel.getStatus() != null) {
                // Both values are written to every contact row whose ID equals the model's contact
                // ID. A null ID is bound as the text "null" by toArgs.
                ContentValues values = new ContentValues();
                values.put(DBConstants.STATUS, contactModel.getStatus());
                values.put(DBConstants.DISPLAY_PIC, contactModel.getDisplayPic());
                // update row
                DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                        DBConstants.CONTACTS_ID + " =?", toArgs(contactModel.getContactID()), SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets IS_BLOCKED to 1 or 0 on every contact row with the model's contact ID. Exceptions are
     * printed and the method returns normally, so callers get no signal of failure.
     */
    public static void blockContact(ContactModelDB contactModel, boolean isBlocked) {
        try {
            ContentValues values = new ContentValues();
            values.put(DBConstants.IS_BLOCKED, isBlocked);

            // update row
            DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                    DBConstants.CONTACTS_ID + " =?", toArgs(contactModel.getContactID()), SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to insert new message in the Database, replacing an existing row on conflict.
     */
    public static long insertMessageRow(MessageModel msgObject) {
        // Each model field is copied into the column of the same meaning, and booleans are stored
        // as 1 or 0. The values are built outside the try, so an exception thrown by a getter
        // reaches the caller.
        ContentValues values = new ContentValues();
        values.put(DBConstants.MESSAGE_ID, msgObject.getMessageID());
        values.put(DBConstants.MESSAGE_TEXT, msgObject.getMessageText());
        values.put(DBConstants.SENDER_ID, msgObject.getSenderId());
        values.put(DBConstants.RECIVER_ID, msgObject.getReciverId());
        values.put(DBConstants.MESSAGE_TYPE, msgObject.getMessageType());
        values.put(DBConstants.SEND_TS, msgObject.getSendTS());
        values.put(DBConstants.RECIVED_TS, msgObject.getRecivedTS());
        values.put(DBConstants.IS_SYNCED, msgObject.isSync());
        values.put(DBConstants.STATUS, msgObject.getStatus());
        values.put(DBConstants.MEDIA_URL, msgObject.getMediaURL());
        values.put(DBConstants.MEDIA_MIME_TYPE, msgObject.getMediaMimeType());
        values.put(DBConstants.MEDIA_NAME, msgObject.getMediaName());
        values.put(DBConstants.THUMB_IMAGE, msgObject.getThumbImage());
        values.put(DBConstants.CREATED_TS, msgObject.getAddedTS());
        values.put(DBConstants.MODIFIED_TS, msgObject.getModifiedTS());
        values.put(DBConstants.MEDIA_SIZE, msgObject.getMediaSize());
        values.put(DBConstants.IS_SEEN, msgObject.isSeenMessage());
        values.put(DBConstants.IS_GROUP_CHAT, msgObject.isGroupChat());
        values.put(DBConstants.IS_SECRET_CHAT, msgObject.isSecretChat());
        values.put(DBConstants.GROUP_ID, msgObject.getGroupID());
        values.put(DBConstants.IS_XMPP_USER, msgObject.isXMPPUser());
        values.put(DBConstants.USER_ID, msgObject.getUserId());
        values.put(DBConstants.IS_DELETED, msgObject.isDeleted());
        long id = 0;
        // insert row
        try {
            // Like insertContactRow, a clash on a unique key replaces the earlier row. A message
            // stored twice under the same key keeps only the latest values, and id is -1 on a
            // rejected insert or 0 after a caught exception.
            id = DBAccess.getInstance().openDatabase()
                    .insertWithOnConflict(DBConstants.T_MESSAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            DBAccess.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * This method is used to update seen message
     */

    public static long updateMessageIsSeen(String senderId, Boolean isSeen, String time, String mID) {
        // The result is the number of rows changed, not a row ID.
        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_SEEN, isSeen);
        values.put(DBConstants.MODIFIED_TS, time);
        // Uses the same "message_read" status literal as updateMessage and
        // updateSecretMessageTimeChatList.
        values.put(DBConstants.STATUS, "message_read");
        // IS_SEEN=0 in the filter means only a still-unseen message changes. Calling this again
        // for the same sender and message ID returns 0, because the row already has IS_SEEN set.
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.IS_SEEN + "=0" + " AND " + DBConstants.SENDER_ID + " = ?" + " AND " + DBConstants.MESSAGE_ID + "=?"
                , toArgs(senderId, mID), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method is used to delete contact from contacts table
     */
    public static boolean deleteContactRow(String contactID) {
        // Returns true when one or more contact rows with that ID were removed. Messages exchanged
        // with the contact are not touched.
        return DBAccess.getInstance().openDatabase().delete(DBConstants.T_CONTACTS, DBConstants.CONTACTS_ID + "=?", new String[]{contactID}) > 0;
    }


    /**
     * This method is used to get all the contacts from the Contacts table, most recently modified first
     */
    public static ArrayList<ContactModelDB> getContactData(Context context) {
        // Newest modification first. updateContactsModifiedTime raises a contact's timestamp,
        // which moves it to the top of this list.
        String selectQuery = "SELECT * FROM " + DBConstants.T_CONTACTS + " ORDER BY " + DBConstants.MODIFIED_TIMESTAMP + " DESC";
        ContactModelDB contactData;
        // Stays null if an exception occurs before the list is created, so callers can receive
        // null rather than an empty list.
        ArrayList<ContactModelDB> ContactList = null;

        try {
            // Initializes the singleton with the given context, so this reader can be the first
            // database call.
            DBAccess.initializeInstance(context);
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, null);
            ContactList = new ArrayList<>();
            // looping through all rows and adding to the list

            if (contactCursor.moveToFirst()) {
                do {
                    contactData = new ContactModelDB();
                    contactData.setContactID(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.CONTACTS_ID)));
                    contactData.setDisplayName(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.DISPLAY_NAME)));
                    contactData.setContactName(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.CONTACT_NAME)));
                    contactData.setDisplayPic(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.DISPLAY_PIC)));
                    // Flags come back as integers, and any value above zero counts as true.
                    contactData.setIsTopchatUser(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_APP_USER)) > 0);
                    contactData.setAddedTS(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.ADDED_TIMESTAMP)));
                    contactData.setIsBlocked(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_BLOCKED)) > 0);
                    contactData.setLastSeenMsgID(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.LAST_SEEN_MESSAGE_ID)));
                    contactData.setLastSeenTS(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.LAST_SEEN_TS)));
                    contactData.setModifiedTS(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.MODIFIED_TIMESTAMP)));
                    contactData.setPhoneType(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.PHONE_TYPE)));
                    contactData.setStatus(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.STATUS)));
                    contactData.setIsOnchat(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_ONCHAT)) > 0);
                    contactData.setIsGroup(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_GROUP)) > 0);
                    contactData.setSecretTime(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.SECRET_CHAT_TIME)));
                    contactData.setIsArchive(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_CONTACT_ARCHIVE)) > 0);
                    contactData.setUserID(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.USER_ID)));
                    contactData.setSenderId(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    // Unlike getContactDataSingle, this reader also fills the user ID, sender ID
                    // and image name.
                    contactData.setImageName(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.IMAGE_NAME)));

                    // Adding contact row data to  lists
                    ContactList.add(contactData);
                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
            // Paired with the open used for the query. The cursor is closed first, while the
            // handle is still open.
            DBAccess.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ContactList;
    }

    /**
     * This method is used to get single row from contact table
     */
    public static ContactModelDB getContactDataSingle(Context mContext, String number) {
        ContactModelDB contactData;
        // Starts as null and is replaced by an empty model once the query succeeds. A missing
        // contact therefore yields an empty ContactModelDB, and null only comes back when an
        // exception occurs first.
        ContactModelDB contact = null;

        try {
            DBAccess.initializeInstance(mContext);
            SQLiteDatabase db = DBAccess.getInstance().openDatabase();
            // Passing null for the column list selects every column, and the ID is bound as an
            // argument.
            Cursor contactCursor = db.query(DBConstants.T_CONTACTS, null, DBConstants.CONTACTS_ID + "= ?", new String[]{number}, null, null, null);
            contact = new ContactModelDB();
            // looping through all rows and keeping the last one
            if (contactCursor.moveToFirst()) {
                do {
                    contactData = new ContactModelDB();
                    // Only sixteen fields are mapped here. The user ID, sender ID and image name
                    // are left unset on the returned model.
                    contactData.setContactID(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.CONTACTS_ID)));
                    contactData.setDisplayName(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.DISPLAY_NAME)));
                    contactData.setContactName(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.CONTACT_NAME)));
                    contactData.setDisplayPic(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.DISPLAY_PIC)));
                    contactData.setIsTopchatUser(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_APP_USER)) > 0);
                    contactData.setAddedTS(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.ADDED_TIMESTAMP)));
                    contactData.setIsBlocked(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_BLOCKED)) > 0);
                    contactData.setLastSeenMsgID(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.LAST_SEEN_MESSAGE_ID)));
                    contactData.setLastSeenTS(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.LAST_SEEN_TS)));
                    contactData.setModifiedTS(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.MODIFIED_TIMESTAMP)));
                    contactData.setPhoneType(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.PHONE_TYPE)));
                    contactData.setStatus(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.STATUS)));
                    contactData.setIsOnchat(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_ONCHAT)) > 0);
                    contactData.setIsGroup(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_GROUP)) > 0);
                    contactData.setSecretTime(contactCursor.getString(contactCursor.getColumnIndex(DBConstants.SECRET_CHAT_TIME)));
                    contactData.setIsArchive(contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_CONTACT_ARCHIVE)) > 0);
                    // Keeping the matching contact
                    contact = contactData;
                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
            DBAccess.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return contact;
    }

    /**
     * Loads one message by ID into a single reused model. With no row the caller gets an empty
     * MessageModel, and with several rows the last row's values win.
     */
    public static MessageModel getMessageForUpdate(String mId) {
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.MESSAGE_ID + " == ?";

        // Created before the query, so this method never returns null.
        MessageModel messageData = new MessageModel();
        try {
            Cursor messageCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(mId));
            if (messageCursor.moveToFirst()) {
                do {
                    messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                    messageData.setStatus(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.STATUS)));
                    messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                    messageData.setMediaURL(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_URL)));
                    messageData.setMediaMimeType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_MIME_TYPE)));
                    // The stored creation time is trimmed. A NULL value makes trim() throw, the
                    // exception is caught below, and the fields set before this one are kept.
                    messageData.setAddedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.CREATED_TS)).trim());
                    messageData.setIsSync(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0);
                    messageData.setIsGroupChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_GROUP_CHAT)) > 0);
                    messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                    messageData.setGroupID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.GROUP_ID)));
                    messageData.setMediaSize(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_SIZE)));
                    messageData.setMediaName(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_NAME)));
                    messageData.setModifiedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MODIFIED_TS)));
                    messageData.setRecivedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVED_TS)));
                    messageData.setSendTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SEND_TS)));
                    // The XMPP-user flag is taken from the secret-chat column: 0 gives false and
                    // any other value gives true. Several readers below use the same mapping.
                    int systemSecret = messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT));
                    if (systemSecret == 0) {
                        messageData.setIsXMPPUser(false);
                    } else {
                        messageData.setIsXMPPUser(true);
                    }
                    messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                    messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                    messageData.setThumbImage(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.THUMB_IMAGE)));
                    messageData.setIsSecretChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT)) > 0);
                } while (messageCursor.moveToNext());

            }
            messageCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close sits outside the try, so it runs even when the query or mapping throws.
        DBAccess.getInstance().closeDatabase();


        return messageData;
    }

    /**
     * Returns the display picture of the contact with the given ID, using the context stored
     * earlier. With several matching rows the last one's picture is returned.
     */
    public static String getContactPic(String senderId) {
        initializeInstance(mContext);
        // Returned unchanged when no contact matches or the query throws.
        String image = "";
        String selectQuery = "SELECT * FROM " + DBConstants.T_CONTACTS
                + " WHERE " + DBConstants.CONTACTS_ID + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(senderId));

            // looping through all rows and keeping the last picture

            if (contactCursor.moveToFirst()) {
                do {
                    image = contactCursor.getString(contactCursor.getColumnIndex(DBConstants.DISPLAY_PIC));

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Checks an outgoing image: it matches the receiver ID, the type 'image' and a MESSAGE_TEXT
     * equal to the given URL. The last matching row's IS_SYNCED value decides the result, and no
     * match gives false.
     */
    public static boolean getSyncedMessage(String receiverId, String imageURL) {
        boolean isSynched = false;
        // The message type is written into the SQL as a literal, and only the ID and the URL are
        // bound as arguments.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.RECIVER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'image' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverId, imageURL));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }

    /**
     * Same check as getSyncedMessage, but for outgoing rows of type 'video' whose MESSAGE_TEXT
     * equals the given value.
     */
    public static boolean getSyncedVideoMessage(String receiverID, String video) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.RECIVER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'video' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverID, video));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }

    /**
     * Same check for outgoing rows of type 'document'. The last match decides the result, and no
     * match gives false.
     */
    public static boolean getSyncedDocumentMessage(String receiverID, String document) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.RECIVER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'document' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverID, document));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }

    /**
     * Same check for outgoing rows of type 'audio', matched on receiver ID and MESSAGE_TEXT.
     */
    public static boolean getSyncedAudioMessage(String receiverID, String audio) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.RECIVER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'audio' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverID, audio));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }

    /**
     * Incoming variant: the first argument is bound to SENDER_ID, so the parameter named
     * receiverId has to hold the sender's ID. It matches type 'image' and MESSAGE_TEXT.
     */
    public static boolean getSyncedIncomingMessage(String receiverId, String imageURL) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.SENDER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'image' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverId, imageURL));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }

    /**
     * Incoming check for type 'document'. The first argument fills the sender placeholder, and the
     * URL is compared with MESSAGE_TEXT.
     */
    public static boolean getSyncedIncomingDocument(String receiverId, String imageURL) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.SENDER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'document' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverId, imageURL));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }

    /**
     * Incoming check for type 'location', comparing the given URL with MESSAGE_TEXT. This is the
     * value updateIncomingMapSync writes newURL into.
     */
    public static boolean getSyncedIncomingMap(String receiverID, String url) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.SENDER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'location' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverID, url));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;

    }

    /**
     * Incoming video check compares the URL with MEDIA_URL rather than MESSAGE_TEXT, which is the
     * column updateIncomingVideoSync both matches and rewrites.
     */
    public static boolean getSyncedIncomingVideoMessage(String receiverID, String videoURL) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.SENDER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'video' AND "
                + DBConstants.MEDIA_URL + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverID, videoURL));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }

    /**
     * Incoming check for type 'audio', matched on sender ID and MESSAGE_TEXT.
     */
    public static boolean getSyncedIncomingAudioMessage(String receiverID, String audioURL) {
        boolean isSynched = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.SENDER_ID + " == ? AND " + DBConstants.MESSAGE_TYPE + " == " + "'audio' AND "
                + DBConstants.MESSAGE_TEXT + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverID, audioURL));

            // looping through all rows and keeping the last synced flag

            if (contactCursor.moveToFirst()) {
                do {
                    if (contactCursor.getInt(contactCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0) {
                        isSynched = true;
                    } else {
                        isSynched = false;
                    }

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSynched;
    }


    /**
     * Counts the unseen messages from one sender as the number of rows in the cursor. It returns 0
     * when the query throws.
     */
    public static int getUnseenMessageCount(String receiverId) {
        Cursor messagCursor = null;

        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.IS_SEEN + " == 0 AND " + DBConstants.SENDER_ID + " == ? ";
        try {
            messagCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(receiverId));

            // The return inside try still runs the finally block, so the cursor is closed before
            // the count reaches the caller.
            return messagCursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (messagCursor != null) {
                messagCursor.close();
            }
        }


        return 0;
    }

    /**
     * Counts messages in both directions with one contact. longForQuery returns the first column
     * of the first row. Example: 3 messages to the contact and 2 from it give 5.
     */
    public static long getCount(String contactID) {
        String selectQuery = "SELECT COUNT(*) FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.SENDER_ID + " == ? OR " + DBConstants.RECIVER_ID + " == ? ";
        long numRows = DatabaseUtils.longForQuery(DBAccess.getInstance().openDatabase(), selectQuery, toArgs(contactID, contactID));
        DBAccess.getInstance().closeDatabase();
        return numRows;
    }

    /**
     * This method is used to get the last {@code offset} messages exchanged with the given contact
     */
    public static ArrayList<MessageModel> getMessagesDataInChunck(Context mContext, int offset, String senderID) {
        // Takes the last offset rows in the order SQLite returns them. Example: 50 matching
        // messages with offset 20 give OFFSET 30 LIMIT 20, so rows 31 to 50. With only 5 messages
        // the offset is -15, which SQLite treats as zero, so all 5 come back.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.SENDER_ID + " == ? OR " + DBConstants.RECIVER_ID + " == ? LIMIT " + offset +
                " OFFSET (SELECT COUNT(*) FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.SENDER_ID + " == ? OR " + DBConstants.RECIVER_ID + " == ?)-" + offset;
        // Ensures the singleton exists with this context before the database is opened.
        initializeInstance(mContext);
        SQLiteDatabase db = DBAccess.getInstance().openDatabase();
        ArrayList<MessageModel> MessageList = null;
        // With no handle the method returns null instead of a list.
        if (db != null) {
            // The contact ID is bound four times: twice for the row filter and twice for the count
            // inside the OFFSET subquery.
            Cursor messageCursor = db.rawQuery(selectQuery, toArgs(senderID, senderID, senderID, senderID));
            MessageList = new ArrayList<>();
            MessageModel messageData;
            if (messageCursor.moveToFirst()) {
                do {
                    messageData = new MessageModel();
                    messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                    messageData.setStatus(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.STATUS)));
                    messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                    messageData.setMediaURL(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_URL)));
                    messageData.setMediaMimeType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_MIME_TYPE)));
                    messageData.setAddedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.CREATED_TS)));
                    // Read as text: only "1", after trimming and ignoring case, counts as synced.
                    // Any other text, such as "0", gives false.
                    String isSync = messageCursor.getString(messageCursor.getColumnIndex(DBConstants.IS_SYNCED));
                    if (isSync.trim().equalsIgnoreCase("1")) {
                        messageData.setIsSync(true);
                    } else {
                        messageData.setIsSync(false);
                    }
                    messageData.setIsGroupChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_GROUP_CHAT)) > 0);
                    messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                    messageData.setGroupID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.GROUP_ID)));
                    messageData.setMediaSize(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_SIZE)));
                    messageData.setMediaName(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_NAME)));
                    messageData.setModifiedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MODIFIED_TS)));
                    messageData.setRecivedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVED_TS)));
                    messageData.setSendTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SEND_TS)));
                    messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                    messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                    messageData.setThumbImage(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.THUMB_IMAGE)));
                    messageData.setIsSecretChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT)) > 0);
                    // Same mapping of the secret-chat column onto the XMPP-user flag as
                    // getMessageForUpdate.
                    int systemSecret = messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT));
                    if (systemSecret == 0) {
                        messageData.setIsXMPPUser(false);
                    } else {
                        messageData.setIsXMPPUser(true);
                    }
                    MessageList.add(messageData);

                } while (messageCursor.moveToNext());
            }
            messageCursor.close();
            // Paired with the open above. It runs only when a handle was returned.
            DBAccess.getInstance().closeDatabase();
        }


        return MessageList;
    }

    /**
     * This method is used to get the most recent message exchanged with the given contact
     */
    public static ArrayList<MessageModel> getLastSeenMessages(String senderId) {
        // Sorts by creation time, newest first, and LIMIT 1 keeps a single row, so the list holds
        // zero or one message.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.SENDER_ID + " == ? OR " +
                DBConstants.RECIVER_ID + " == ? ORDER BY " + DBConstants.CREATED_TS + " DESC LIMIT 1";

        Cursor messageCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(senderId, senderId));

        // An empty list, never null, when the contact has no messages.
        ArrayList<MessageModel> MessageList = new ArrayList<>();
        MessageModel messageData;
        if (messageCursor.moveToFirst()) {
            do {
                messageData = new MessageModel();
                messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                messageData.setStatus(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.STATUS)));
                messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                messageData.setMediaURL(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_URL)));
                messageData.setMediaMimeType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_MIME_TYPE)));
                messageData.setAddedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.CREATED_TS)));
                messageData.setIsSync(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0);
                messageData.setIsGroupChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_GROUP_CHAT)) > 0);
                messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                messageData.setGroupID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.GROUP_ID)));
                messageData.setMediaSize(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_SIZE)));
                messageData.setMediaName(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_NAME)));
                messageData.setModifiedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MODIFIED_TS)));
                messageData.setRecivedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVED_TS)));
                messageData.setSendTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SEND_TS)));
                messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                // Same 0-or-other mapping of the secret-chat column onto the XMPP-user flag as the
                // other readers.
                int systemConversation = messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT));
                if (systemConversation == 0) {
                    messageData.setIsXMPPUser(false);
                } else {
                    messageData.setIsXMPPUser(true);
                }
                messageData.setThumbImage(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.THUMB_IMAGE)));
                MessageList.add(messageData);

            } while (messageCursor.moveToNext());
        }
        messageCursor.close();
        DBAccess.getInstance().closeDatabase();
        return MessageList;
    }

    /**
     * This method is used to update the on-chat flag of a contact
     */

    public static long updateContacts(String senderId, Boolean isOnchat) {
        // The returned number is the count of contact rows changed.
        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_ONCHAT, isOnchat);

        // This update uses CONFLICT_REPLACE while the other contact updates use CONFLICT_IGNORE.
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                DBConstants.CONTACTS_ID + "=?", toArgs(senderId), SQLiteDatabase.CONFLICT_REPLACE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method is used to update the Display Picture, image name and display name of the stored contacts
     * that match the given members
     */
    public static void updateContactProfilePic(Context ctx, String members) {
        // Loads every contact once, then compares each member in the JSON with each stored
        // contact.
        ArrayList<ContactModelDB> contactData = getContactData(ctx);
        try {
            JSONObject jsonObject = new JSONObject(members);
            // A missing "members" array throws JSONException, which is caught below, so nothing is
            // updated.
            JSONArray memberList = jsonObject.getJSONArray("members");
            for (int i = 0; i < memberList.length(); i++) {
                for (int j = 0; j < contactData.size(); j++) {
                    // Substring test: a contact ID "x123@y" matches phone number "123". One member
                    // can therefore update several contacts. A member without "phone_number"
                    // throws and ends the whole loop.
                    if (contactData.get(j).getContactID().contains(memberList.getJSONObject(i).getString("phone_number"))) {
                        ContentValues values = new ContentValues();
                        // optString returns an empty string for a missing key, so a missing field
                        // overwrites the stored value with empty text rather than leaving it.
                        values.put(DBConstants.DISPLAY_PIC, memberList.getJSONObject(i).optString("profile_pic"));
                        values.put(DBConstants.IMAGE_NAME, memberList.getJSONObject(i).optString("image_name"));
                        // The first and last names are joined with a space. Example: first name
                        // "X" and no last name give "X " with a trailing space.
                        values.put(DBConstants.DISPLAY_NAME, memberList.getJSONObject(i).optString("first_name") + " " + memberList.getJSONObject(i).optString("last_name"));
                        DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                                DBConstants.CONTACTS_ID + "=?", toArgs(contactData.get(j).getContactID()), SQLiteDatabase.CONFLICT_REPLACE);
                        // Each matching contact gets its own open and close pair around its
                        // update.
                        DBAccess.getInstance().closeDatabase();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This Method is used to update the synced flag of all messages sent to the given receiver
     */
    public static long updateTextMessageSync(String senderId, Boolean isSync) {
        // Marks every message addressed to that receiver, not a single one, and returns the number
        // of rows changed.
        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_SYNCED, isSync);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.RECIVER_ID + "=?", toArgs(senderId), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This will be used to update the synced status of messages created by user
     */
    public static long updateMessgeSync(String receiverId, Boolean isSync, String imageURL) {

        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_SYNCED, isSync);
        // Narrows the update to messages for one receiver whose MESSAGE_TEXT equals the given URL
        // exactly.
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.RECIVER_ID + "=? AND " + DBConstants.MESSAGE_TEXT + " = ?", toArgs(receiverId, imageURL), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method is used to update synced incoming media
     */
    public static long updateIncomingMessgeSync(String senderId, String imageURL, Boolean isSync, String newURL) {

        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_SYNCED, isSync);
        // The new URL goes into both MESSAGE_TEXT and MEDIA_URL. After the update the old URL no
        // longer matches, so repeating the call with the same old URL changes 0 rows.
        values.put(DBConstants.MESSAGE_TEXT, newURL);
        values.put(DBConstants.MEDIA_URL, newURL);
        long insertedID = 0;
        try {
            insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                    DBConstants.SENDER_ID + "=? AND " + DBConstants.MESSAGE_TEXT + "=?", toArgs(senderId, imageURL), SQLiteDatabase.CONFLICT_IGNORE);
            DBAccess.getInstance().closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 when the update throws.
        return insertedID;
    }

    /**
     * Matches on MEDIA_URL, the same column getSyncedIncomingVideoMessage compares, and writes the
     * new URL and thumbnail.
     */
    public static long updateIncomingVideoSync(String senderId, String imageURL, Boolean isSync, String newURL, String thumImage) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_SYNCED, isSync);
        values.put(DBConstants.MESSAGE_TEXT, newURL);
        values.put(DBConstants.MEDIA_URL, newURL);
        values.put(DBConstants.THUMB_IMAGE, thumImage);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.SENDER_ID + "=? AND " + DBConstants.MEDIA_URL + "=?", toArgs(senderId, imageURL), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();

        return insertedID;

    }

    /**
     * MESSAGE_TEXT takes newURL and MEDIA_URL takes value, so the two columns can differ for
     * location messages. Rows are matched on sender and the old MESSAGE_TEXT.
     */
    public static long updateIncomingMapSync(String senderId, String imageURL, Boolean isSync, String newURL, String value) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_SYNCED, isSync);
        values.put(DBConstants.MESSAGE_TEXT, newURL);
        values.put(DBConstants.MEDIA_URL, value);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.SENDER_ID + "=? AND " + DBConstants.MESSAGE_TEXT + "=?", toArgs(senderId, imageURL), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();

        return insertedID;
    }

    /**
     * This method is used to update the audio
     */
    public static long updateOutGoingAudio(String senderId, String imageURL, String newURL) {
        // Updates outgoing audio rows only, matched on receiver, type 'audio' and old text. It
        // marks them synced and stores the new URL in both columns.
        ContentValues values = new ContentValues();
        values.put(DBConstants.MESSAGE_TEXT, newURL);
        values.put(DBConstants.MEDIA_URL, newURL);
        values.put(DBConstants.IS_SYNCED, true);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.RECIVER_ID + " = ?" + " AND " + DBConstants.MESSAGE_TYPE + " = 'audio' AND " +
                        DBConstants.MESSAGE_TEXT + " = ?", toArgs(senderId, imageURL), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method is used to update the secret chat time of a contact
     */
    public static long updateSectretTime(String senderId, String val) {
        ContentValues values = new ContentValues();
        // Sets the secret chat time of every contact row with that ID and returns the count of
        // rows changed.
        values.put(DBConstants.SECRET_CHAT_TIME, val);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                DBConstants.CONTACTS_ID + "=?", toArgs(senderId), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;

    }

    /**
     * This will be used to update the modified Timestamp in Contacts table, which orders the contact list,
     * and to take the contact out of the archive.
     */

    public static long updateContactsModifiedTime(String senderId, String modifiedTS) {

        ContentValues values = new ContentValues();
        values.put(DBConstants.MODIFIED_TIMESTAMP, modifiedTS);
        // Writing the new timestamp also clears the archive flag, so a contact with fresh activity
        // leaves the archive and rises to the top of getContactData.
        values.put(DBConstants.IS_CONTACT_ARCHIVE, false);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                DBConstants.CONTACTS_ID + "=?", toArgs(senderId), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method marks a message as read
     */

    public static long updateMessage(String time, String mID) {
        // Initializes the singleton with AppController's instance as the context, so this method
        // works without a caller-supplied context.
        initializeInstance(AppController.getInstance());
        ContentValues values = new ContentValues();
        values.put(DBConstants.STATUS, "message_read");
        values.put(DBConstants.MODIFIED_TS, time);
        // Matched by message ID alone. Unlike updateMessageIsSeen, it leaves IS_SEEN unchanged.
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.MESSAGE_ID + " =?", toArgs(mID), SQLiteDatabase.CONFLICT_IGNORE);
        // Logs the count of rows changed. A logged 0 means no message with that ID was found.
        Log.e("*******should not 0", "" + insertedID);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This update the message seen status of all messages from the sender
     */
    public static long updateMessageSeen(boolean seenMessage, String senderID) {

        // Applies to every message from that sender, whether or not it was already seen.
        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_SEEN, seenMessage);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.SENDER_ID + "=?", toArgs(senderID), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method is used to check the register contact is on chat or not
     */
    public static boolean getContactIsOnChat(String senderID) {
        // Defaults to false when no contact row matches or the query throws.
        boolean isOnChat = false;
        String selectQuery = "SELECT * FROM " + DBConstants.T_CONTACTS + " WHERE " + DBConstants.CONTACTS_ID + " == ?";
        try {
            Cursor c = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(senderID));
            // With several rows for the ID, the last row's IS_ONCHAT value decides the result.
            if (c.moveToFirst()) {
                do {
                    if (c.getInt(c.getColumnIndex(DBConstants.IS_ONCHAT)) > 0) {
                        isOnChat = true;
                    } else {
                        isOnChat = false;
                    }

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOnChat;
    }

    /**
     * This method is to update contact name
     */
    public static long updateContactsName(String ContactID, String contactName) {

        ContentValues values = new ContentValues();
        // Writes DISPLAY_NAME only. CONTACT_NAME keeps its stored value.
        values.put(DBConstants.DISPLAY_NAME, contactName);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                DBConstants.CONTACTS_ID + "=?", toArgs(ContactID), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * Overwrites the listed columns on the row with the model's ID. Timestamps, the archive and
     * on-chat flags, the user and sender IDs and the image name keep their stored values.
     * CONTACTS_ID is rewritten with the same value it is matched on.
     */
    public static long updateContactOnChat(ContactModelDB contactModel) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.CONTACTS_ID, contactModel.getContactID());
        values.put(DBConstants.DISPLAY_NAME, contactModel.getDisplayName());
        values.put(DBConstants.DISPLAY_PIC, contactModel.getDisplayPic());
        values.put(DBConstants.CONTACT_NAME, contactModel.getContactName());
        values.put(DBConstants.IS_APP_USER, contactModel.isTopchatUser());
        values.put(DBConstants.PHONE_TYPE, contactModel.getPhoneType());
        values.put(DBConstants.STATUS, contactModel.getStatus());
        values.put(DBConstants.LAST_SEEN_TS, contactModel.getLastSeenTS());
        values.put(DBConstants.LAST_SEEN_MESSAGE_ID, contactModel.getLastSeenMsgID());
        values.put(DBConstants.IS_BLOCKED, contactModel.isBlocked());
        values.put(DBConstants.IS_GROUP, contactModel.isGroup());
        values.put(DBConstants.SECRET_CHAT_TIME, contactModel.getSecretTime());

        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_CONTACTS, values,
                DBConstants.CONTACTS_ID + "=?", toArgs(contactModel.getContactID()), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;

    }

    /**
     * This method updates the status of a message and stores it in database
     */
    public static long updateMessageReceived(MessageModel mesageObject, String MessageID) {

        ContentValues values = new ContentValues();
        // Only the model's status is copied. The row is chosen by the MessageID parameter, not by
        // the model's own ID.
        values.put(DBConstants.STATUS, mesageObject.getStatus());
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.MESSAGE_ID + "=?", toArgs(MessageID), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method will be used to get the ID of the last message from the sender
     */
    public static String getMessageId(String senderId) {
        String mID = "";
        // Has no ORDER BY, so "last" means the last row the cursor yields. The method returns the
        // initial value when the sender has no messages.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.SENDER_ID + " == ?";
        try {
            Cursor contactCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(senderId));

            if (contactCursor.moveToFirst()) {
                do {
                    mID = contactCursor.getString(contactCursor.getColumnIndex(DBConstants.MESSAGE_ID));

                } while (contactCursor.moveToNext());
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mID;
    }

    /**
     * This method stores an incoming xmpp text message and updates the modified time of the sender
     */
    public static void InsertMessageToContact(Message message, boolean isGroup) {
        // Messages without a body are not stored, and the contact's modified time is not touched
        // for them.
        if (message.getBody() != null) {
            // parseBareJid drops the resource part, so "user@host/res" becomes "user@host".
            String fromName = XmppStringUtils.parseBareJid(message.getFrom());
            MessageModel messageObject = new MessageModel();
            String senderId = "";
            // In a group the full bare JID is the sender, and the receiver is the To address up to
            // its first "/". A To without "/" is used whole.
            if (isGroup) {
                messageObject.setSenderId(fromName);
                senderId = fromName;
                String[] mes = message.getTo().split("/");
                messageObject.setReciverId(mes[0]);
            } else {
                // In a one-to-one chat only the part before "@" is kept, so "user@host" gives
                // "user". The receiver is the logged-in phone number read through the stored
                // context.
                messageObject.setSenderId(fromName.split("@")[0]);
                senderId = fromName.split("@")[0];
                messageObject.setReciverId(new LoginResponse(mContext).getPhone_number());
            }

            messageObject.setMessageText(message.getBody());

            messageObject.setIsSecretChat(false);
            messageObject.setMessageType("text");

            // Two separate clock reads, so the send and created times can differ by a millisecond.
            messageObject.setSendTS(String.valueOf(System.currentTimeMillis()));
            messageObject.setAddedTS(String.valueOf(System.currentTimeMillis()));
            // The modified time starts at "0" until a later read update writes a real time.
            messageObject.setModifiedTS("0");
            messageObject.setIsGroupChat(isGroup);
            // Stored as already synced and unseen. The "message_received" status set below is what
            // updateSecretMessageTimeChatList looks for when it marks messages read.
            messageObject.setIsSync(true);
            messageObject.setIsSeenMessage(false);
            // The stanza ID becomes the message ID. A stanza stored again replaces the earlier row
            // through insertMessageRow's conflict rule, provided that column carries a unique key.
            messageObject.setMessageID(message.getStanzaId());
            messageObject.setIsXMPPUser(false);
            messageObject.setUserId(new LoginResponse(mContext).getUser_id());
            messageObject.setDeleted(false);
            messageObject.setStatus("message_received");

            // The row is inserted before the contact update so the message exists once the contact
            // moves to the top of the list.
            insertMessageRow(messageObject);

            // Updates the contact keyed by the derived sender ID, which also un-archives it, and
            // logs the number of rows changed.
            Log.e("Update contact", updateContactsModifiedTime(senderId, String.valueOf(System.currentTimeMillis())) + "");

        }
    }

    /**
     * This method is used to clear all chat between two users
     */
    public static boolean clearAllChat(String receiverId, String senderId) {
        // AND binds tighter than OR, so the filter reads (receiver=a AND sender=b) OR (receiver=b
        // AND sender=a). It deletes both directions of one conversation and returns true if any
        // row went.
        return DBAccess.getInstance().openDatabase().delete(DBConstants.T_MESSAGES,
                DBConstants.RECIVER_ID + "=? AND " + DBConstants.SENDER_ID + "=? OR " +
                        DBConstants.RECIVER_ID + "=? AND " + DBConstants.SENDER_ID + "=?", new String[]{receiverId, senderId, senderId, receiverId}) > 0;
    }

    /**
     * This method is used to delete single message
     */
    public static boolean deleteSingleMessage(String mID) {
        // Returns true when a row with that message ID was deleted.
        return DBAccess.getInstance().openDatabase().delete(DBConstants.T_MESSAGES, DBConstants.MESSAGE_ID + "=?", new String[]{mID}) > 0;
    }

    /**
     * This method is used to delete single contact chat
     */
    public static boolean deleteSingleChat(String Contact_id) {
        // Deletes the contact only when its IS_ONCHAT flag is 1, so a contact with the flag at 0
        // stays and the method returns false.
        return DBAccess.getInstance().openDatabase().delete(DBConstants.T_CONTACTS, DBConstants.CONTACTS_ID + "=? AND " + DBConstants.IS_ONCHAT + "== 1", new String[]{Contact_id}) > 0;
    }

    /**
     * Empties the contacts and messages tables but keeps the tables themselves.
     */
    public static void clearDatabase() {
        String deleteContact = "DELETE FROM " + DBConstants.T_CONTACTS;
        String deleteMsg = "DELETE FROM " + DBConstants.T_MESSAGES;
        try {
            // Two opens matched by the two closes below bring the counter back to where it
            // started.
            DBAccess.getInstance().openDatabase().execSQL(deleteContact);
            DBAccess.getInstance().openDatabase().execSQL(deleteMsg);
            DBAccess.getInstance().closeDatabase();
            DBAccess.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateMessageRow(String msgId, String url) {
        ContentValues values = new ContentValues();
        // Writes the URL into MESSAGE_TEXT only. MEDIA_URL is not changed here.
        values.put(DBConstants.MESSAGE_TEXT, url);
        // update row
        try {
            // The count of rows changed is kept in a local and not returned, so callers cannot
            // tell whether the ID existed.
            long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values, DBConstants.MESSAGE_ID + "=?", toArgs(msgId), SQLiteDatabase.CONFLICT_IGNORE);
            DBAccess.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.e("DBACCESS", e.toString());
            e.printStackTrace();
        }
    }

    public static void updateVideoMessageRow(String msgId, String url, String thumbImage) {
        ContentValues values = new ContentValues();
        // Stores the URL in MEDIA_URL and the thumbnail. MESSAGE_TEXT keeps its old value.
        values.put(DBConstants.MEDIA_URL, url);
        values.put(DBConstants.THUMB_IMAGE, thumbImage);

        // update row
        try {
            long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values, DBConstants.MESSAGE_ID + "=?", toArgs(msgId), SQLiteDatabase.CONFLICT_IGNORE);
            DBAccess.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<MessageModel> getUnreadMessageForNotification(Context context, String senderId) {
        // Selects unseen messages from every sender except the given ID. Only text, seen flag,
        // both IDs and type are filled on each model.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.IS_SEEN + " == 0 AND " + DBConstants.SENDER_ID + " != ?";
        // The query runs on this first open, before initializeInstance, so the singleton has to
        // exist already.
        Cursor messageCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(senderId));

        // The second open raises the counter again. The two closes that follow match both opens
        // when a handle is present.
        DBAccess.initializeInstance(context);
        SQLiteDatabase db = DBAccess.getInstance().openDatabase();
        ArrayList<MessageModel> MessageList = null;
        if (db != null) {
            MessageList = new ArrayList<>();
            MessageModel messageData;
            if (messageCursor.moveToFirst()) {
                do {
                    messageData = new MessageModel();
                    messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                    messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                    messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                    messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                    MessageList.add(messageData);

                } while (messageCursor.moveToNext());
            }
            messageCursor.close();
            DBAccess.getInstance().closeDatabase();
        }
        DBAccess.getInstance().closeDatabase();

        return MessageList;
    }

    /**
     * Collects only the IDs of unseen messages from the given sender, for the read receipts.
     */
    public static ArrayList<MessageModel> getUnreadMessageForReadReceipt(Context context, String senderId) {
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.IS_SEEN + " == 0" + " AND " + DBConstants.SENDER_ID + " = ?";
        // The query runs on this open, before initializeInstance, so the singleton has to exist
        // already.
        Cursor messageCursor = DBAccess.getInstance().openDatabase().rawQuery(selectQuery, toArgs(senderId));

        DBAccess.initializeInstance(context);
        SQLiteDatabase db = DBAccess.getInstance().openDatabase();
        ArrayList<MessageModel> MessageList = null;
        if (db != null) {
            MessageList = new ArrayList<>();
            MessageModel messageData;
            if (messageCursor.moveToFirst()) {
                do {
                    messageData = new MessageModel();
                    messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                    MessageList.add(messageData);

                } while (messageCursor.moveToNext());
            }
            messageCursor.close();
            DBAccess.getInstance().closeDatabase();
        }
        // Together with the close inside the if, this matches the two opens when a handle is
        // present.
        DBAccess.getInstance().closeDatabase();

        return MessageList;
    }

    /**
     * Loads a message by ID through the stored context. Callers have to pass an existing ID: with
     * no match the list is empty and get(0) throws IndexOutOfBoundsException.
     */
    public static MessageModel getSingleMessageFromDatabase(String messageId) {
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.MESSAGE_ID + " == ?";
        DBAccess.initializeInstance(DBAccess.mContext);
        SQLiteDatabase db = DBAccess.getInstance().openDatabase();
        ArrayList<MessageModel> MessageList = null;
        if (db != null) {
            Cursor messageCursor = db.rawQuery(selectQuery, toArgs(messageId));
            MessageList = new ArrayList<>();
            MessageModel messageData;
            if (messageCursor.moveToFirst()) {
                do {
                    messageData = new MessageModel();
                    messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                    messageData.setStatus(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.STATUS)));
                    messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                    messageData.setMediaURL(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_URL)));
                    messageData.setMediaMimeType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_MIME_TYPE)));
                    messageData.setAddedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.CREATED_TS)));
                    // The same text test as getMessagesDataInChunck: only "1" counts as synced.
                    String isSync = messageCursor.getString(messageCursor.getColumnIndex(DBConstants.IS_SYNCED));
                    if (isSync.trim().equalsIgnoreCase("1")) {
                        messageData.setIsSync(true);
                    } else {
                        messageData.setIsSync(false);
                    }
                    messageData.setIsGroupChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_GROUP_CHAT)) > 0);
                    messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                    messageData.setGroupID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.GROUP_ID)));
                    messageData.setMediaSize(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_SIZE)));
                    messageData.setMediaName(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_NAME)));
                    messageData.setModifiedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MODIFIED_TS)));
                    messageData.setRecivedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVED_TS)));
                    messageData.setSendTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SEND_TS)));
                    messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                    messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                    messageData.setThumbImage(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.THUMB_IMAGE)));
                    messageData.setIsSecretChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT)) > 0);
                    int systemSecret = messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT));
                    if (systemSecret == 0) {
                        messageData.setIsXMPPUser(false);
                    } else {
                        messageData.setIsXMPPUser(true);
                    }

                    MessageList.add(messageData);
                } while (messageCursor.moveToNext());
            }
            messageCursor.close();
            DBAccess.getInstance().closeDatabase();
        }

        // With several matching rows, the first one the cursor yields is returned.
        return MessageList.get(0);
    }

    public static ArrayList<MessageModel> getMessagesData(Context mContext, String senderID) {
        // Limits the conversation to rows stored for the logged-in user, in either direction with
        // the given contact.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.USER_ID + " ==  ? AND " +
                "(" + DBConstants.SENDER_ID + " == ? OR " + DBConstants.RECIVER_ID + " == ?) ";
        // The arguments are built from the passed context before initializeInstance runs.
        // LoginResponse reads the user ID from that context directly.
        String[] selectionArgs = toArgs(new LoginResponse(mContext).getUser_id(), senderID, senderID);
        DBAccess.initializeInstance(mContext);
        SQLiteDatabase db = DBAccess.getInstance().openDatabase();
        ArrayList<MessageModel> MessageList = null;
        if (db != null) {
            Cursor messageCursor = db.rawQuery(selectQuery, selectionArgs);
            MessageList = new ArrayList<>();
            MessageModel messageData;
            if (messageCursor.moveToFirst()) {
                do {
                    messageData = new MessageModel();
                    messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                    messageData.setStatus(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.STATUS)));
                    messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                    messageData.setMediaURL(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_URL)));
                    messageData.setMediaMimeType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_MIME_TYPE)));
                    messageData.setAddedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.CREATED_TS)));
                    messageData.setIsSync(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0);
                    messageData.setIsGroupChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_GROUP_CHAT)) > 0);
                    messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                    messageData.setGroupID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.GROUP_ID)));
                    messageData.setMediaSize(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_SIZE)));
                    messageData.setMediaName(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_NAME)));
                    messageData.setModifiedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MODIFIED_TS)));
                    messageData.setRecivedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVED_TS)));
                    messageData.setSendTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SEND_TS)));
                    messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                    messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                    messageData.setThumbImage(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.THUMB_IMAGE)));
                    messageData.setIsSecretChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT)) > 0);
                    MessageList.add(messageData);

                } while (messageCursor.moveToNext());
            }
            messageCursor.close();
            DBAccess.getInstance().closeDatabase();
        }

        return MessageList;


    }

    public static ArrayList<MessageModel> getNotDeletedMessagesData(Context context, String senderID) {
        // Same filter as getMessagesData, plus IS_DELETED=0, which hides messages flagged by
        // updateMessageDeletedInDB.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.USER_ID + " ==  ? AND " +
                "(" + DBConstants.SENDER_ID + " == ? OR " + DBConstants.RECIVER_ID + " == ?) AND " + DBConstants.IS_DELETED + "=0";
        // The user ID and the contact ID fill the three placeholders in the order they appear in
        // the query.
        String[] selectionArgs = toArgs(new LoginResponse(context).getUser_id(), senderID, senderID);
        DBAccess.initializeInstance(context);
        SQLiteDatabase db = DBAccess.getInstance().openDatabase();
        ArrayList<MessageModel> MessageList = null;
        if (db != null) {
            Cursor messageCursor = db.rawQuery(selectQuery, selectionArgs);
            MessageList = new ArrayList<>();
            MessageModel messageData;
            if (messageCursor.moveToFirst()) {
                do {
                    messageData = new MessageModel();
                    messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                    messageData.setStatus(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.STATUS)));
                    messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                    messageData.setMediaURL(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_URL)));
                    messageData.setMediaMimeType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_MIME_TYPE)));
                    messageData.setAddedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.CREATED_TS)));
                    messageData.setIsSync(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0);
                    messageData.setIsGroupChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_GROUP_CHAT)) > 0);
                    messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                    messageData.setGroupID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.GROUP_ID)));
                    messageData.setMediaSize(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_SIZE)));
                    messageData.setMediaName(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_NAME)));
                    messageData.setModifiedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MODIFIED_TS)));
                    messageData.setRecivedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVED_TS)));
                    messageData.setSendTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SEND_TS)));
                    messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                    messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                    messageData.setThumbImage(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.THUMB_IMAGE)));
                    messageData.setIsSecretChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT)) > 0);
                    MessageList.add(messageData);

                } while (messageCursor.moveToNext());
            }
            messageCursor.close();
        }

        return MessageList;
    }

    public static ArrayList<MessageModel> getMessagesDataSearch(Activity mContext, ChatModel userData) {
        // Leaves out secret-chat rows and matches the contact by its email ID for the logged-in
        // user.
        String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES + " WHERE " + DBConstants.IS_SECRET_CHAT + " == 0 AND (" + DBConstants.SENDER_ID + " == ?" +
                " OR " + DBConstants.RECIVER_ID + "==?)" +
                " AND " + DBConstants.USER_ID + " == ?";
        // The contact's email id fills the first and second placeholders, and the logged-in user
        // id fills the third.
        String[] selectionArgs = toArgs(userData.getEmailId(), userData.getEmailId(), new LoginResponse(mContext).getUser_id());
        DBAccess.initializeInstance(mContext);
        SQLiteDatabase db = DBAccess.getInstance().openDatabase();
        ArrayList<MessageModel> MessageList = null;
        if (db != null) {
            Cursor messageCursor = db.rawQuery(selectQuery, selectionArgs);
            MessageList = new ArrayList<>();
            MessageModel messageData;
            if (messageCursor.moveToFirst()) {
                do {
                    messageData = new MessageModel();
                    messageData.setMessageID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_ID)));
                    messageData.setStatus(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.STATUS)));
                    messageData.setMessageText(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));
                    messageData.setMediaURL(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_URL)));
                    messageData.setMediaMimeType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_MIME_TYPE)));
                    messageData.setAddedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.CREATED_TS)));
                    messageData.setIsSync(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SYNCED)) > 0);
                    messageData.setIsGroupChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_GROUP_CHAT)) > 0);
                    messageData.setIsSeenMessage(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SEEN)) > 0);
                    messageData.setGroupID(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.GROUP_ID)));
                    messageData.setMediaSize(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_SIZE)));
                    messageData.setMediaName(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MEDIA_NAME)));
                    messageData.setModifiedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MODIFIED_TS)));
                    messageData.setRecivedTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVED_TS)));
                    messageData.setSendTS(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SEND_TS)));
                    messageData.setSenderId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.SENDER_ID)));
                    messageData.setReciverId(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID)));
                    messageData.setMessageType(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TYPE)));
                    messageData.setThumbImage(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.THUMB_IMAGE)));
                    messageData.setIsSecretChat(messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT)) > 0);
                    // Here IS_SECRET_CHAT is always 0 because of the filter, so every returned
                    // model gets false as its XMPP-user flag.
                    int systemSecret = messageCursor.getInt(messageCursor.getColumnIndex(DBConstants.IS_SECRET_CHAT));
                    if (systemSecret == 0) {
                        messageData.setIsXMPPUser(false);
                    } else {
                        messageData.setIsXMPPUser(true);
                    }
                    MessageList.add(messageData);

                } while (messageCursor.moveToNext());
            }
            messageCursor.close();
            DBAccess.getInstance().closeDatabase();
        }

        return MessageList;
    }

    /**
     * Marks as read only those messages from the sender still in "message_received" state, and
     * stores the trimmed time as their modified time. A second call changes 0 rows.
     */
    public static long updateSecretMessageTimeChatList(Context context, String senderID, String mTime) {
        ContentValues values = new ContentValues();
        // trim() throws on a null time before anything is written.
        values.put(DBConstants.MODIFIED_TS, mTime.trim());
        values.put(DBConstants.STATUS, "message_read");
        values.put(DBConstants.IS_SEEN, true);
        DBAccess.initializeInstance(context);
        long insertedID = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.STATUS + "='message_received' AND " + DBConstants.SENDER_ID + " =?", toArgs(senderID), SQLiteDatabase.CONFLICT_IGNORE);
        Log.e("updateMtimeChatList", insertedID + " receiver = " + senderID);
        DBAccess.getInstance().closeDatabase();
        return insertedID;
    }

    /**
     * This method is used to update the isDeleted column in database
     */
    public static boolean updateMessageDeletedInDB(Context context, Boolean isDeleted, String mID) {
        // Initializes with the given context, sets the deleted flag on the message with that ID,
        // and returns true when one or more rows changed.
        DBAccess.initializeInstance(context);
        ContentValues values = new ContentValues();
        values.put(DBConstants.IS_DELETED, isDeleted);
        long i = DBAccess.getInstance().openDatabase().updateWithOnConflict(DBConstants.T_MESSAGES, values,
                DBConstants.MESSAGE_ID + "=?", toArgs(mID), SQLiteDatabase.CONFLICT_IGNORE);
        DBAccess.getInstance().closeDatabase();
        return i > 0;
    }
}
