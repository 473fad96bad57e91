package com.chat.android.continental.utilities;

/**
 * Shared keys and the ids of the last handled stanzas.
 */
public class Constants {

    /**
     * Intent extra that opens AvatarSelectionActivity as the background picker.
     */
    public static final String BACKGROUND = "BACKGROUND";

    /**
     * Stanza id last handled by ChatService or ChatListPresenterImpl.
     */
    public static String tempPacketID = "";

    /**
     * Stanza id last handled by PersonalChat.
     */
    public static String tempPacketID1 = "";
}
