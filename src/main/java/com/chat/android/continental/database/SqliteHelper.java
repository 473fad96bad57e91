/*
 * Opens the app's SQLite database under the name and version in DBConstants, and defines the
 * contacts and messages tables. onCreate is empty, so tables exist only after createDataBase runs.
 * That method opens a writable database, keeps it in myDataBase, and runs CREATE TABLE IF NOT
 * EXISTS for both tables, so it can be called more than once. onUpgrade drops both tables and then
 * calls the empty onCreate. After a version change the tables are therefore missing until
 * createDataBase runs again.
 */
package com.chat.android.continental.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * <h1>SqliteHelper</h1>
 * <p>SqliteHelper class is extending SQLiteOpenHelper which is use to do all the operations in sqlite db</p>
 */
public class SqliteHelper extends SQLiteOpenHelper {


    public Context mContext;
    SQLiteDatabase myDataBase;

    /**
     * <p>constructor is initializing with super constructor</p>
     *
     * @param context of the initializing class
     **/
    public SqliteHelper(Context context) {
        // A null cursor factory makes queries use the default cursor.
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only the contacts and messages tables are dropped. The other table names in DBConstants
        // are not touched here.
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.T_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.T_MESSAGES);

        // onCreate creates nothing, so after this the two dropped tables are absent until
        // createDataBase is called.
        onCreate(db);
    }

    /**
     * <p>
     * This Method is use for creating the tables and its fields in the sqlite db
     * </p>
     */
    public void createDataBase() throws IOException {

        try {
            // Opening the writable database creates the file on first use and runs onUpgrade when
            // the stored version differs from DATABASE_VERSION.
            myDataBase = this.getWritableDatabase();

            // C_ID is the primary key, so there is one row per contact number. This table also
            // holds user_id and SenderId columns.
            String CREATE_T_CONTACTS = "CREATE TABLE IF NOT EXISTS " + DBConstants.T_CONTACTS + "("
                    + DBConstants.CONTACTS_ID + " TEXT PRIMARY KEY, "
                    + DBConstants.DISPLAY_NAME + " TEXT, "
                    + DBConstants.IMAGE_NAME + " TEXT, "
                    + DBConstants.CONTACT_NAME + " TEXT, "
                    + DBConstants.IS_APP_USER + " BOOLEAN,"
                    + DBConstants.ADDED_TIMESTAMP + " TEXT,"
                    + DBConstants.MODIFIED_TIMESTAMP + " TEXT,"
                    + DBConstants.PHONE_TYPE + " TEXT,"
                    + DBConstants.UNSEEN_MESSAGE_COUNT + " TEXT,"
                    + DBConstants.DISPLAY_PIC + " TEXT,"
                    + DBConstants.STATUS + " TEXT,"
                    + DBConstants.LAST_SEEN_TS + " TEXT,"
                    + DBConstants.LAST_SEEN_MESSAGE_ID + " TEXT,"
                    + DBConstants.IS_BLOCKED + " BOOLEAN, "
                    + DBConstants.IS_ONCHAT + " BOOLEAN, "
                    + DBConstants.SECRET_CHAT_TIME + " TEXT, "
                    + DBConstants.IS_GROUP + " BOOLEAN, "
                    + DBConstants.IS_CONTACT_ARCHIVE + " BOOLEAN ,"
                    + DBConstants.USER_ID + " TEXT,"
                    + DBConstants.SENDER_ID + " TEXT )";

            // M_ID is the primary key, so each message ID can be stored only once.
            String CREATE_T_MESSAGE = "CREATE TABLE IF NOT EXISTS " + DBConstants.T_MESSAGES + "("
                    + DBConstants.MESSAGE_ID + " TEXT PRIMARY KEY, "
                    + DBConstants.MESSAGE_TEXT + " TEXT, "
                    + DBConstants.SENDER_ID + " TEXT,"
                    + DBConstants.IS_XMPP_USER + " TEXT,"
                    + DBConstants.RECIVER_ID + " TEXT,"
                    + DBConstants.MESSAGE_TYPE + " TEXT,"
                    + DBConstants.SEND_TS + " TEXT,"
                    + DBConstants.RECIVED_TS + " TEXT,"
                    + DBConstants.IS_SYNCED + " BOOLEAN,"
                    + DBConstants.STATUS + " TEXT,"
                    + DBConstants.MEDIA_URL + " TEXT,"
                    + DBConstants.MEDIA_MIME_TYPE + " TEXT,"
                    + DBConstants.MEDIA_NAME + " TEXT,"
                    + DBConstants.THUMB_IMAGE + " TEXT,"
                    + DBConstants.CREATED_TS + " TEXT,"
                    + DBConstants.MODIFIED_TS + " TEXT,"
                    + DBConstants.MEDIA_SIZE + " TEXT,"
                    + DBConstants.IS_SEEN + " BOOLEAN,"
                    + DBConstants.IS_GROUP_CHAT + " BOOLEAN,"
                    + DBConstants.IS_SECRET_CHAT + " BOOLEAN,"
                    + DBConstants.GROUP_ID + " TEXT ,"
                    + DBConstants.USER_ID + " TEXT ,"
                    + DBConstants.IS_DELETED + " BOOLEAN )";

            // Because of IF NOT EXISTS, a table that already exists keeps its old columns. New
            // columns only appear after the tables are dropped through the version change.
            myDataBase.execSQL(CREATE_T_CONTACTS);
            myDataBase.execSQL(CREATE_T_MESSAGE);


        } catch (Exception e) {
            // Any failure is caught and printed here, so the declared IOException never reaches
            // the caller, which cannot tell whether the tables were created.
            e.printStackTrace();
        }
    }


}
