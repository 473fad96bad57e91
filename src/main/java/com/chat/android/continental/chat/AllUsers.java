/*
 * Holds one contact or chat row: name, number, status, message type, image references, last
 * message, time, badge count, sender, message status, user id and typing text. The short
 * constructor sets only the identity, type and image fields; the long one also fills the chat
 * summary fields. Fields that neither constructor sets, such as photoString and image, are filled
 * later through their setters. typing starts as an empty string rather than null.
 */
package com.chat.android.continental.chat;

import android.graphics.Bitmap;

public class AllUsers {

    private String name;
    private String status;
    private String number;
    private String groupImageUrl;
    private String imageUrl;
    private String type;
    private String time;
    private String sender;
    private String photoString;

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Set by the constructors and by setOnChat; nothing in this class reads it.
     */
    private boolean onChat;
    private Bitmap image;
    private String lastSeenMessage;
    /**
     * Read only through getBadgeCount and has no setter, so it is fixed at construction; it stays
     * 0 with the two shorter constructors.
     */
    private int BadgeCount;
    private String msgStatus;
    private String userid;
    private String typing = "";
    private String imageName;

    /**
     * Leaves every field null, false or 0, except typing, which is empty.
     */
    public AllUsers() {
    }

    /**
     * Argument order differs from field order: imageurl goes to imageUrl and url goes to
     * groupImageUrl, so swapping them at a call site swaps the two images.
     */
    public AllUsers(String status, String type, String name, String number, String imageurl, String url, boolean onchat) {
        this.status = status;
        this.imageUrl = imageurl;
        this.name = name;
        this.groupImageUrl = url;
        this.number = number;
        this.type = type;
        this.onChat = onchat;
    }

    /**
     * Takes the same first seven arguments as the short constructor, followed by the chat summary
     * values.
     */
    public AllUsers(String status, String type, String name, String number, String imageurl, String url, boolean onchat, String lastSeenMessage, int BadgeCount, String time, String msgStatus, String sender, String userid, String imageName) {
        this.status = status;
        this.imageUrl = imageurl;
        this.name = name;
        this.groupImageUrl = url;
        this.number = number;
        this.type = type;
        this.onChat = onchat;
        this.lastSeenMessage = lastSeenMessage;
        this.BadgeCount = BadgeCount;
        this.time = time;
        this.msgStatus = msgStatus;
        this.sender = sender;
        this.userid = userid;
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getPhotoString() {
        return photoString;
    }

    public void setPhotoString(String photoString) {
        this.photoString = photoString;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTyping() {
        return typing;
    }

    public void setTyping(String typing) {
        this.typing = typing;
    }

    /**
     * sender and msgStatus have getters only, so they keep their constructor values.
     */
    public String getSender() {
        return sender;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public String getLastSeenMessage() {
        return lastSeenMessage;
    }

    public void setLastSeenMessage(String lastSeenMessage) {
        this.lastSeenMessage = lastSeenMessage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOnChat(boolean onChat) {
        this.onChat = onChat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGroupImageUrl() {
        return groupImageUrl;
    }

    /**
     * Return a Bitmap for contact's image
     * @return Bitmap image for contact
     */
    public Bitmap getImage() {
        return image;
    }

    /**
     * Add image to this contact
     * @param image The image to store
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Get the name of this contact
     * @return The name of the contact
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Badge count shown on the contact's picture in contact list
     * @return the badge count
     */
    public int getBadgeCount(){
        return BadgeCount;
    }
}
