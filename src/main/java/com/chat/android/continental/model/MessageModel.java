/*
 * Carries one chat message as mutable fields: ids, text, type, status, media details, timestamps,
 * and flags for sync, seen, group, secret and deleted states. No constructor is declared, so the
 * implicit one leaves every String null and every boolean false; values arrive through the setters
 * or by direct access from this package. Nothing is checked or converted, so a size or timestamp
 * is whatever string a caller stored.
 */
package com.chat.android.continental.model;

public class MessageModel {
    String MessageID;
    String MessageText;
    String SenderId;
    String ReciverId;
    String MessageType;
    String SendTS;
    String RecivedTS;
    String Status;
    String MediaURL;
    String MediaMimeType;
    String MediaName;
    /**
     * MediaSize is kept as a String; any numeric use needs parsing by the caller, and null here
     * means no size was set.
     */
    String MediaSize;
    String userId;
    /**
     * The setter for this flag is setIsXMPPUser while the getter is isXMPPUser; the setter
     * parameter XMPPUser differs from the field name, so its bare assignment reaches the field.
     */
    boolean isXMPPUser;
    String ThumbImage;
    String addedTS;
    String ModifiedTS;
    /**
     * GroupID and IsGroupChat are set independently; the class does not tie a non-null GroupID to
     * IsGroupChat being true.
     */
    String GroupID;
    boolean IsSync;
    boolean IsSeenMessage;
    boolean IsGroupChat;
    boolean IsSecretChat;

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Declared below its accessors; like the other flags it starts false, so a new message reads
     * as not deleted.
     */
    boolean isDeleted;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isXMPPUser() {
        return isXMPPUser;
    }

    public void setIsXMPPUser(boolean XMPPUser) {
        isXMPPUser = XMPPUser;
    }


    public String getMessageID() {
        return MessageID;
    }

    public String getMessageText() {
        return MessageText;
    }

    public String getSenderId() {
        return SenderId;
    }

    public String getReciverId() {
        return ReciverId;
    }

    public String getMessageType() {
        return MessageType;
    }

    public String getSendTS() {
        return SendTS;
    }

    public String getRecivedTS() {
        return RecivedTS;
    }

    public String getStatus() {
        return Status;
    }

    public String getMediaURL() {
        return MediaURL;
    }

    public String getMediaMimeType() {
        return MediaMimeType;
    }

    public String getMediaName() {
        return MediaName;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public String getAddedTS() {
        return addedTS;
    }

    public String getModifiedTS() {
        return ModifiedTS;
    }

    public String getMediaSize() {
        return MediaSize;
    }

    public String getGroupID() {
        return GroupID;
    }

    public boolean isSync() {
        return IsSync;
    }

    public boolean isSeenMessage() {
        return IsSeenMessage;
    }

    public boolean isGroupChat() {
        return IsGroupChat;
    }

    public void setMessageID(String messageID) {
        this.MessageID = messageID;
    }

    public void setMessageText(String messageText) {
        this.MessageText = messageText;
    }

    public void setSenderId(String senderId) {
        this.SenderId = senderId;
    }

    public void setReciverId(String reciverId) {
        this.ReciverId = reciverId;
    }

    public void setMessageType(String messageType) {
        this.MessageType = messageType;
    }

    public void setSendTS(String sendTS) {
        this.SendTS = sendTS;
    }

    public void setRecivedTS(String recivedTS) {
        this.RecivedTS = recivedTS;
    }

    /**
     * The parameter status differs in case from the field Status, so the bare assignment writes
     * the field.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public void setMediaURL(String mediaURL) {
        this.MediaURL = mediaURL;
    }

    public void setMediaMimeType(String mediaMimeType) {
        this.MediaMimeType = mediaMimeType;
    }

    public void setMediaName(String mediaName) {
        this.MediaName = mediaName;
    }

    public void setThumbImage(String thumbImage) {
        this.ThumbImage = thumbImage;
    }

    public void setAddedTS(String addedTS) {
        this.addedTS = addedTS;
    }

    public void setModifiedTS(String modifiedTS) {
        this.ModifiedTS = modifiedTS;
    }

    public void setMediaSize(String mediaSize) {
        MediaSize = mediaSize;
    }

    public void setGroupID(String groupID) {
        this.GroupID = groupID;
    }

    public void setIsSync(boolean isSync) {
        IsSync = isSync;
    }

    public void setIsSeenMessage(boolean isSeenMessage) {
        IsSeenMessage = isSeenMessage;
    }

    public void setIsGroupChat(boolean isGroupChat) {
        IsGroupChat = isGroupChat;
    }

    public boolean isSecretChat() {
        return IsSecretChat;
    }

    /**
     * The parameter secretChat is distinct from the field IsSecretChat, so no this. is needed.
     */
    public void setIsSecretChat(boolean secretChat) {
        IsSecretChat = secretChat;
    }
}
