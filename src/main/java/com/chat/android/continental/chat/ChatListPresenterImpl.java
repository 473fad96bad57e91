package com.chat.android.continental.chat;

import android.content.Context;

import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.utilities.Constants;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * ChatListPresenterImpl class to handle ChatListView callbacks
 */

public class ChatListPresenterImpl implements IChatListPresenter, ChatInteractorImpl.ChatInteractorListener {

    /*
      * Local variables declaration
      */
    private final IChatListView mView;
    private final ChatInteractorImpl mInteractor;
    private final Context mContext;

    /**
     * Presentor class constructor
     *
     * @param ctx  context
     * @param view View context passed from the respective class to be call on
     */
    public ChatListPresenterImpl(Context ctx, IChatListView view) {

        this.mContext = ctx;
        this.mView = view;
        // The interactor reports results back to this presenter, which forwards them to the view.
        mInteractor = new ChatInteractorImpl(mContext, this);

    }



    /*
    * On get chat list from DB success
    * */
    @Override
    public void getChatListFromDBSuccess(ArrayList<AllUsers> usersList) {
        mView.showChatList(usersList);
    }

    /*
    * On contact/chat deletion succes
    * */
    @Override
    public void deleteChatSuccess(ArrayList<AllUsers> usersList) {
        mView.deleteSuccess(usersList);
    }

    /*
           * get chat list from DB
           */
    @Override
    public void getChatList() {
        mInteractor.getDataFromDB();
    }

    /*
           * Delete contact/chat
           * @param  contact's position in chat list
           */

    @Override
    public void deleteChat(int mPosition) {
        mInteractor.deleteChat(mPosition);
    }
    @Override
    public void gotNewMessage(Message packet) {

        if (packet instanceof Message) {

            // Messages whose sender starts with the user's own phone number are ignored.
            if (!packet.getFrom().startsWith(new LoginResponse(mContext).getPhone_number())) {


                // Only stanzas with a body are treated as chat messages; receipts and other
                // bodiless stanzas are dropped.
                if (packet.getBody() != null) {

                    /* Check if sender is already contact of database */
                    mInteractor.insertNewRecordIfNotExist(packet);

                    /* Save sender message in database */
                    DBAccess.InsertMessageToContact(packet,false);

                    // The last received stanza ID is kept in a shared static for use elsewhere.
                    Constants.tempPacketID = packet.getStanzaId();


                    // Reloads after the contact and message are stored, so the new row and badge
                    // count appear.
                    mInteractor.getDataFromDB();

                }

            }

        }
    }
}
