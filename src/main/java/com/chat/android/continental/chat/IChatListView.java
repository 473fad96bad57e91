/*
 * View contract that receives the chat list to display and the list left after a deletion.
 */
package com.chat.android.continental.chat;

import java.util.ArrayList;

public interface IChatListView {

    void showChatList(ArrayList<AllUsers> value);

    void deleteSuccess(ArrayList<AllUsers> finalList);
}
