/*
 * Holds one contact's names, user id, phone number, profile picture and image name, each with a
 * getter and a setter. mtype can only be set here.
 */
package com.chat.android.continental.model;

/**
 * A member of the accepted or shortlisted list, as the server sends it.
 */
public class ContactsModelClass {

    private String first_name;
    private String last_name;
    private String user_id;
    private String phone_number;
    /**
     * profile_pic and imageName are separate fields; nothing here derives one from the other.
     */
    private String profile_pic;
    private String imageName;
    private String mtype;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }
}
