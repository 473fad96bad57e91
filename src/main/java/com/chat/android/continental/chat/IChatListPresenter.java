/*
 * Presenter contract for the chat list: load it, react to a new Smack message, and delete an entry
 * by position.
 */
package com.chat.android.continental.chat;

import org.jivesoftware.smack.packet.Message;

public interface IChatListPresenter {

    void getChatList();

    void gotNewMessage(Message event);

    void deleteChat(int Position);
}
