/*
 * Reacts to connectivity broadcasts. When a network is present and the XMPP link is up, it resends
 * unsynced text messages from the local database; otherwise it reconnects and logs in on a
 * background task, then resends. uploadOfflineMessage walks each messages row with IS_SYNCED 0 and
 * MESSAGE_TYPE 'text', rebuilds a chat stanza with the user's profile details, sends it with
 * delivery receipts requested, and marks it synced. The context of the latest broadcast is kept in
 * a field for Reconnect.
 */
package com.chat.android.continental.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.chat.android.continental.application.AppController;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.database.DBConstants;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.xmlpull.v1.XmlPullParserException;

public class NetworkChangeReceiver extends BroadcastReceiver {


    /**
     * Set by onReceive so that the Reconnect task can read it later; it holds the context of the
     * latest broadcast.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Broadcasts that arrive without a network do nothing.
        if (new Utils().isNetworkConnected(context)) {
            reconnect(context);

        }
    }

    private void reconnect(Context context) {
        if (new Utils().isConnectedWithServer(context)) {
            uploadOfflineMessage(context);
        } else if (new Utils().isNetworkConnected(context)) {
            // A new task is created for each broadcast; AsyncTask runs doInBackground off the main
            // thread.
            Reconnect connect = new Reconnect();
            connect.execute();
        }

    }

    private static void uploadOfflineMessage(Context context) {
        try {
            // Selects unsynced text rows only; other message types are not resent here.
            String selectQuery = "SELECT * FROM " + DBConstants.T_MESSAGES + " WHERE " +
                    DBConstants.IS_SYNCED + " == 0" + " AND " +
                    DBConstants.MESSAGE_TYPE + " == 'text' ";

            Log.e("OFFLINE", selectQuery);
            Cursor messageCursor =
                    DBAccess.getInstance().openDatabase().rawQuery(selectQuery, null);
            // On an empty result the cursor ends up after the last row, so the loop body never
            // runs.
            messageCursor.moveToFirst();

            while (!messageCursor.isAfterLast()) {
                // Replaced by the parsed stanza below. If parsing fails, this message, with the
                // row's text but no sender details, is the one sent.
                Message message = new Message(messageCursor.
                        getString(messageCursor.getColumnIndex(DBConstants.RECIVER_ID))
                        + "@3dchat", Message.Type.chat);
                message.setBody(messageCursor.getString(messageCursor.getColumnIndex(DBConstants.MESSAGE_TEXT)));

                // Arguments: the current time in milliseconds as a string, the recipient JID, the
                // user's own JID, the row's text, then the user's profile picture, user id and
                // first name.
                String createdMessage = Utils.createMessage
                        (AppController.getInstance(), "" + System.currentTimeMillis(),
                                messageCursor.getString(messageCursor.getColumnIndex
                                        (DBConstants.RECIVER_ID)) + "@3dchat",
                                new LoginResponse(context).getPhone_number() + "@3dchat",
                                messageCursor.getString(messageCursor.getColumnIndex
                                        (DBConstants.MESSAGE_TEXT)),
                                new LoginResponse(AppController.getInstance()).getProfile_pic(),
                                new LoginResponse(AppController.getInstance()).getUser_id(),
                                new LoginResponse(AppController.getInstance()).getFirst_name());

                try {
                    message = (Message) PacketParserUtils.parseStanza(createdMessage);
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (SmackException e1) {
                    e1.printStackTrace();
                }

                Log.e("OFF-MSG-TAG", "" + message.toString());

                // Rows are sent and marked only while connected; otherwise they stay unsynced
                // until a later broadcast.
                if (XMPPConnection.connection != null && XMPPConnection.connection.isConnected()) {
                    try {
                        DeliveryReceiptManager dm = DeliveryReceiptManager.
                                getInstanceFor(XMPPConnection.connection);
                        // Makes the manager add a receipt request to outgoing messages, so it has
                        // to run before this send.
                        dm.autoAddDeliveryReceiptRequests();

                        XMPPConnection.connection.sendStanza(message);

                        // Marks by receiver id, with true, only after a send that did not throw; a
                        // NotConnectedException skips this, so the row is tried again later.
                        DBAccess.updateTextMessageSync(messageCursor.getString(messageCursor.
                                getColumnIndex(DBConstants.RECIVER_ID)), true);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }

                messageCursor.moveToNext();
            }
            messageCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Reconnect extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Configures, connects and logs in, in that order, with the stored phone number and
            // XMPP password.
            XMPPConnection.configuration();
            XMPPConnection.setConnection();
            XMPPConnection.login(new LoginResponse(context).
                    getPhone_number(), SharedPreference.getXmppPassword(context));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Resends only if the login left the connection up; otherwise the rows wait for the
            // next broadcast.
            if (new Utils().isConnectedWithServer(context)) {
                uploadOfflineMessage(context);
            }
        }
    }
}
