package com.chat.android.continental.chat;

import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.model.MessageModel;
import com.chat.android.continental.read_receipt.ReadReceipt;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

/**
 * Holds the app's one XMPP connection to the chat server (domain "3dchat", port 5222, host from
 * the system property "chat.xmpp.host"), registers and logs in users, and turns delivery and read
 * receipts into message status updates.
 */
public class XMPPConnection {

    private static final String SERVICE_NAME = "3dchat";

    public static AbstractXMPPConnection connection;
    public static boolean isRegistered;
    public static boolean isLoggedIn;
    public static boolean isConnected;
    /**
     * The text of the last connection, registration or login failure, null when the last one succeeded.
     */
    public static String error;

    private static XMPPTCPConnectionConfiguration mConfiguration;

    /**
     * Builds the connection settings. Presence is not sent at login: ChatService announces it when
     * it sets up its message listener.
     */
    public static void configuration() {
        ProviderManager.addExtensionProvider(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE, new ReadReceipt.Provider());
        DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
        mConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setServiceName(SERVICE_NAME)
                .setHost(System.getProperty("chat.xmpp.host"))
                .setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setSendPresence(false)
                .build();
    }

    /**
     * Replaces the shared connection with a new one and connects it. Outgoing chat messages then
     * ask for delivery receipts.
     */
    public static void setConnection() {
        if (mConfiguration == null) {
            configuration();
        }
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        connection = new XMPPTCPConnection(mConfiguration);
        try {
            connection.connect();
            isConnected = true;
            DeliveryReceiptManager.getInstanceFor(connection).autoAddDeliveryReceiptRequests();
        } catch (Exception e) {
            isConnected = false;
            error = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Creates the account unless it exists, then logs in with it.
     */
    public static void registerUser(String user, String password) {
        error = null;
        try {
            AccountManager.getInstance(connection).createAccount(user, password);
            isRegistered = true;
        } catch (XMPPException.XMPPErrorException e) {
            if (e.getXMPPError().getCondition() == XMPPError.Condition.conflict) {
                isRegistered = true;
            } else {
                error = e.getMessage();
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            error = e.getMessage();
            e.printStackTrace();
            return;
        }
        login(user, password);
    }

    public static void login(String user, String password) {
        try {
            connection.login(user, password);
            isLoggedIn = true;
            error = null;
        } catch (Exception e) {
            isLoggedIn = false;
            error = e.getMessage();
            e.printStackTrace();
        }
    }

    public static void setConnectionWithLogin(String user, String password) {
        setConnection();
        login(user, password);
    }

    /**
     * Stores "message_received" for a delivery receipt and "message_read" for a read receipt of
     * one of our messages, then tells the listener.
     */
    public void SetReadReceiptInConnection(final ReadReceiptInConnection listener) {
        if (connection == null) {
            return;
        }
        DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener(new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(String fromJid, String toJid, String receiptId, Stanza receipt) {
                updateStatus(receiptId, "message_received");
                listener.deliveredMessage(fromJid, toJid, receiptId, receipt);
            }
        });
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                ReadReceipt read = packet.getExtension(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE);
                updateStatus(read.getId(), "message_read");
                listener.readMessage(packet.getFrom(), packet.getTo(), read.getId(), packet);
            }
        }, new StanzaExtensionFilter(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE));
    }

    private static void updateStatus(String messageId, String status) {
        MessageModel messageModel = new MessageModel();
        messageModel.setStatus(status);
        DBAccess.updateMessageReceived(messageModel, messageId);
    }

    /**
     * Receives the receipts for the messages this user sent.
     */
    public interface ReadReceiptInConnection {
        void deliveredMessage(String fromJid, String toJid, String receiptId, Stanza receipt);

        void readMessage(String fromJid, String toJid, String receiptId, Stanza receipt);
    }
}
