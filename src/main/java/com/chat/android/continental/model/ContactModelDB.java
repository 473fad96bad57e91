/*
 * Holds one contact or conversation row as plain mutable fields, with a getter and setter per
 * field and a constructor that takes a display name. Nothing here validates, parses or copies: ids
 * and timestamps stay as the strings handed in, and every field starts as null or false until set.
 * Fields are package-private, so classes in this package can read or write them directly without
 * the accessors.
 */
package com.chat.android.continental.model;

public class  ContactModelDB {

     public String getStatusModifiedTS() {
          return statusModifiedTS;
     }

     public void setStatusModifiedTS(String statusModifiedTS) {
          this.statusModifiedTS = statusModifiedTS;
     }

     /**
      * ContactID and userID are separate fields with separate accessors; setting one never changes
      * the other.
      */
     String ContactID;
     String userID;

     String DisplayName;
     String DisplayPic;
     String ContactName;
     /**
      * Timestamp fields are Strings, so comparing or sorting them here would be text comparison
      * unless callers parse them first.
      */
     String AddedTS;
     String ModifiedTS;
     String PhoneType;
     String Status;
     String LastSeenTS;
     String LastSeenMsgID;
     String statusModifiedTS;
     String senderId;

     public String getImageName() {
          return imageName;
     }

     public void setImageName(String imageName) {
          this.imageName = imageName;
     }

     String imageName;

     public String getSenderId() {
          return senderId;
     }

     public void setSenderId(String senderId) {
          this.senderId = senderId;
     }

     public String getUserID() {
          return userID;
     }

     public void setUserID(String userID) {
          this.userID = userID;
     }

     /**
      * The getter is isArchive but the setter is setIsArchive, so JavaBeans-style introspection
      * sees two different property names, archive and isArchive; callers should use these two
      * methods directly.
      */
     public boolean isArchive() {
          return IsArchive;
     }

     public void setIsArchive(boolean IsArchive) {
          this.IsArchive = IsArchive;
     }

     public boolean isGroup() {
          return IsGroup;
     }

     public void setIsGroup(boolean IsGroup) {
          this.IsGroup = IsGroup;
     }

     boolean IsArchive;
     boolean IsGroup;



     /**
      * These flags default to false, so a contact built with either constructor counts as not
      * blocked and not on chat until a setter says otherwise.
      */
     boolean isTopchatUser;
     boolean IsBlocked;
     boolean IsOnchat;

     public String getContactID() {
          return ContactID;
     }

     public String getDisplayName() {
          return DisplayName;
     }

     public String getDisplayPic() {
          return DisplayPic;
     }

     public String getContactName() {
          return ContactName;
     }

     public String getAddedTS() {
          return AddedTS;
     }

     public String getModifiedTS() {
          return ModifiedTS;
     }

     public String getPhoneType() {
          return PhoneType;
     }

     public String getStatus() {
          return Status;
     }

     public String getLastSeenTS() {
          return LastSeenTS;
     }

     public String getLastSeenMsgID() {
          return LastSeenMsgID;
     }

     public boolean isTopchatUser() {
          return isTopchatUser;
     }

     public boolean isBlocked() {
          return IsBlocked;
     }

     public void setContactID(String contactID) {
          this.ContactID = contactID;
     }

     public void setDisplayName(String displayName) {
          this.DisplayName = displayName;
     }

     public void setDisplayPic(String displayPic) {
          this.DisplayPic = displayPic;
     }

     public void setContactName(String contactName) {
          this.ContactName = contactName;
     }

     public void setAddedTS(String addedTS) {
          this.AddedTS = addedTS;
     }

     public void setModifiedTS(String modifiedTS) {
          this.ModifiedTS = modifiedTS;
     }

     public void setPhoneType(String phoneType) {
          this.PhoneType = phoneType;
     }

     public void setStatus(String status) {
          this.Status = status;
     }

     public void setLastSeenTS(String lastSeenTS) {
          this.LastSeenTS = lastSeenTS;
     }

     public void setLastSeenMsgID(String lastSeenMsgID) {
          this.LastSeenMsgID = lastSeenMsgID;
     }

     public void setIsTopchatUser(boolean isTopchatUser) {
          this.isTopchatUser = isTopchatUser;
     }

     public void setIsBlocked(boolean isBlocked) {
          this.IsBlocked = isBlocked;
     }

     /**
      * Sets only the display name; every other String stays null, so code reading getContactID or
      * getStatus on such an object must expect null.
      */
     public ContactModelDB(String displayName) {
          this.DisplayName = displayName;
     }

     public ContactModelDB() {

     }

     public boolean isOnchat() {
          return IsOnchat;
     }

     public void setIsOnchat(boolean isOnchat) {
          // Works without this. because the parameter isOnchat differs in case from the field
          // IsOnchat, so the parameter does not shadow the field.
          IsOnchat = isOnchat;
     }

     public String getSecretTime() {
          return SecretTime;
     }

     public void setSecretTime(String secretTime) {
          SecretTime = secretTime;
     }

     String SecretTime;

}
