/*
 * Value object for one chat message row: type, text, time, date, email, direction, status and
 * message id. Equality rests on the message id alone, so hash-based collections treat two rows
 * with the same id as one message even when their text or status differ.
 */
package com.chat.android.continental.model;

/**
 * One row of the chat screen. statusSenderReciver is "1" for an outgoing and "2" for an incoming
 * message. Two rows are equal when they have the same message id.
 */
public class ChatModel {

    private String type;
    private String message;
    private String time;
    private String date;
    private String emailId;
    private String statusSenderReciver;
    private String status;
    private String msgID;

    public ChatModel(String type, String message, String time, String date, String emailId,
                     String statusSenderReciver, String status, String msgID) {
        this.type = type;
        this.message = message;
        this.time = time;
        this.date = date;
        this.emailId = emailId;
        this.statusSenderReciver = statusSenderReciver;
        this.status = status;
        this.msgID = msgID;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getStatusSenderReciver() {
        return statusSenderReciver;
    }

    public String getStatus() {
        return status;
    }

    public String getMsgID() {
        return msgID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatModel)) return false;
        ChatModel other = (ChatModel) o;
        // Two rows whose ids are both null count as equal.
        return msgID != null ? msgID.equals(other.msgID) : other.msgID == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: rows that are equal by id share a hash, and a null id hashes
        // to 0.
        return msgID != null ? msgID.hashCode() : 0;
    }
}
