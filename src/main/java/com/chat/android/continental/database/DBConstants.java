package com.chat.android.continental.database;

import android.os.Environment;

/**
 * <h1>DBConstants</h1>
 * <p>the class DBConstants is use for declaring and assigning all the table names with its fields</p>
 */
public class DBConstants {

    public static String IMAGE_NAME = "image_name";                   //Name of the chat image of the contact
    /**
     * The column is stored as "id_deleted". Refer to it only through this constant.
     */
    public static String IS_DELETED = "id_deleted";

    /**
     * This file name is passed to SQLiteOpenHelper. Changing it opens a new, empty database.
     */
    public static String DATABASE_NAME = "3DChatAppDB";

    /**
     * Raising this number makes SqliteHelper.onUpgrade drop the Contacts and Messages tables.
     */
    public static int DATABASE_VERSION = 1;

    /**
     * SqliteHelper.createDataBase creates only the Contacts and Messages tables.
     */
    public static String T_CONTACTS = "Contacts";
    public static String T_MESSAGES = "Messages";
    public static String T_GROUP = "Groups";
    public static String T_GROUP_MEMBERS = "GroupsMembers";
    public static String T_MUTE_USERS = "MuteUsers";

    /* fields used in T_CONTACTS */
    public static String CONTACTS_ID = "C_ID";                        //Contact Number
    public static String DISPLAY_NAME = "DisplayName";                //Display Name of the contact
    public static String CONTACT_NAME = "ContactName";                //Name of the contact different from display name
    public static String IS_APP_USER = "isAppUser";                   //Is the contact is a user of the app or false
    public static String ADDED_TIMESTAMP = "AddedTmestamp";           //Timestamp of the contact when its added on T_CONTACT table
    public static String MODIFIED_TIMESTAMP = "ModifiedTimestamp";    //Timestamp of the contact when its modified on T_CONTACT table
    public static String PHONE_TYPE = "PhoneType";                    //Phone type
    public static String UNSEEN_MESSAGE_COUNT = "UnseenCount";        //unseen MSG count from contact
    public static String DISPLAY_PIC = "DisplayPic";                  //display picture of contact
    public static String STATUS = "Status";                           //status of the contact or the MSG
    public static String LAST_SEEN_TS = "LastSeenTS";                 //last seen timestamp for contact
    public static String LAST_SEEN_MESSAGE_ID = "LastSeenMsgId";      //MSG id of last seen MSG
    public static String IS_BLOCKED = "IsBlocked";                    //Is the contact blocked or No
    public static String IS_ONCHAT = "IsOnchat";                      //Is the contact is on Chat or No
    public static String IS_GROUP = "IsGroup";                        //Is the chat is Group chat or NO
    public static String SECRET_CHAT_TIME = "SecretChatTime";         //Secret Chat timestamp if its enabled
    public static String IS_CONTACT_ARCHIVE = "IsContactArchive";     //Is the chat Archived or NO

    /* group fields */
    public static String GROUP_ID = "G_ID";
    public static String GROUP_NAME = "GroupName";
    public static String GROUP_PIC = "GroupPic";
    public static String ADMIN_ID = "AdminId";
    /**
     * CREATED_TS and MODIFIED_TS are also columns of the Messages table.
     */
    public static String CREATED_TS = "CreatedTS";
    public static String MODIFIED_TS = "ModifiedTS";
    public static String XMPP_GROUP_NAME = "XmppGroupName";

    /* fields used in T_MESSAGES */
    public static String MESSAGE_ID = "M_ID";
    public static String MESSAGE_TEXT = "MessageText";                //Text of the message
    /**
     * SENDER_ID is a column in both the Contacts and Messages tables.
     */
    public static String SENDER_ID = "SenderId";                      //Sender ID of the MSG
    public static String RECIVER_ID = "ReciverId";                    //Reciver ID of the MSG
    public static String MESSAGE_TYPE = "MessageType";                //MSG Type
    public static String SEND_TS = "SendTS";                          //Timestamp of the MSG sent
    public static String RECIVED_TS = "RecivedTS";                    //Timestamp of the MSG Received
    public static String IS_SYNCED = "IsSynced";                      //Whether the MSG is sent to server
    public static String MEDIA_URL = "MediaURL";                      //MEDIA URL of the MULTIMEDIA MSGs
    public static String MEDIA_MIME_TYPE = "MediaMimeType";           //MEDIA MIME TYPE
    public static String MEDIA_NAME = "MediaName";                    //MEDIA Name of the attached MEDIA
    public static String THUMB_IMAGE = "ThumbImage";                  //Mini Thumbnails of the images
    public static String MEDIA_SIZE = "MediaSize";                    //MEDIA Size of the attached MEDIA
    public static String IS_SEEN = "IsSeenMessage";
    public static String IS_XMPP_USER = "isXMPPUser";
    public static String IS_GROUP_CHAT = "IsGroupChat";
    public static String IS_SECRET_CHAT = "IsSecret";

    /**
     * This is built once when the class loads. With "/data" as the data directory it gives
     * "/data/data/com.chat.android/databases/".
     */
    public static String DATABASE_PATH = Environment.getDataDirectory() + "/data/com.chat.android/databases/";

    /* mute user fields */
    public static String GROUP_MEMBER_NUM = "group_member_num";
    public static String IS_MUTE = "isMute";

    /**
     * USER_ID is a column in both the Contacts and Messages tables.
     */
    public static String USER_ID = "user_id";

}
