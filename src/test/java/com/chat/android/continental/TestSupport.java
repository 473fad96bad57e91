package com.chat.android.continental;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.chat.android.continental.chat.ChatService;
import com.chat.android.continental.chat.PersonalChat;
import com.chat.android.continental.chat.XMPPConnection;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.login.LoginInteractorImpl;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.utilities.SharedPreference;
import com.google.gson.Gson;

import butterknife.internal.DebouncingOnClickListener;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared steps of the job tests. They run against the stand-in servers that
 * stubs/run-with-servers.sh starts (seeded users in stubs/api/data.json).
 */
public final class TestSupport {

    private static ServiceController<ChatService> chatService;

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric keeps static fields between tests: the database singleton is bound to this
     * test's application again and emptied, the ChatService and XMPP connection of an earlier test
     * are stopped and closed, and
     * ButterKnife's click debouncing, whose re-enabling an earlier test's looper may have dropped,
     * is on again.
     */
    public static void freshApp() throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        Field instance = DBAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DBAccess.initializeInstance(context());
        DBAccess.clearDatabase();
        stopChatService();
        if (XMPPConnection.connection != null) {
            XMPPConnection.connection.disconnect();
            XMPPConnection.connection = null;
        }
    }

    /**
     * Runs the main looper (where Volley, Glide and Smack-driven UI work arrive) until the
     * condition holds, for at most 20 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /**
     * A test step that may throw.
     */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step with the web service URLs pointing at a closed port, then points them back.
     */
    public static void withBackEndDown(Step step) throws Exception {
        String apiUrl = System.getProperty("chat.api.url");
        System.setProperty("chat.api.url", "http://127.0.0.1:9");
        try {
            step.run();
        } finally {
            System.setProperty("chat.api.url", apiUrl);
        }
    }

    /**
     * Runs the main looper first: ButterKnife's click listeners drop a click until the looper has
     * run after the previous one.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
    }

    /**
     * Logs a seeded user in through the app's LoginInteractorImpl: the back end's reply is stored
     * and the phone number is registered and logged in on Prosody.
     */
    public static void logIn(String username, String password, String imageName) throws Exception {
        SharedPreference.setImageName(imageName, context());
        final boolean[] done = {false};
        new LoginInteractorImpl(context(), new LoginInteractorImpl.LoginInteractorListener() {
            @Override
            public void onLoginSuccessful() {
                done[0] = true;
            }

            @Override
            public void onLoginError() {
                throw new AssertionError("login error");
            }

            @Override
            public void onLoginStatuFalse() {
                throw new AssertionError("login refused");
            }
        }).loginWithUserName(username, password, "");
        waitFor(() -> done[0]);
    }

    /**
     * Plays the host starting ChatService, or sending the running one another start command, and
     * waits until the message listener that start puts on the shared connection is there
     * (messages that come earlier would reach no listener).
     */
    public static void startChatService() throws Exception {
        if (chatService == null) {
            chatService = Robolectric.buildService(ChatService.class).create();
        }
        ChatService service = chatService.get();
        Field listener = ChatService.class.getDeclaredField("mSynchStanzaListener");
        listener.setAccessible(true);
        Object earlier = listener.get(service);
        chatService.startCommand(0, 1);
        Field listeners = AbstractXMPPConnection.class.getDeclaredField("syncRecvListeners");
        listeners.setAccessible(true);
        waitFor(() -> {
            Object current = listener.get(service);
            Map<?, ?> attached = (Map<?, ?>) listeners.get(XMPPConnection.connection);
            synchronized (attached) {
                return current != null && current != earlier && attached.containsKey(current);
            }
        });
    }

    /** Plays the host stopping the ChatService that startChatService started. */
    public static void stopChatService() {
        if (chatService != null) {
            chatService.destroy();
            chatService = null;
        }
    }

    /** Ben, as AcceptedFragment builds the contact from his member entry. */
    public static ContactModelDB contactAsTheContactsScreenPassesIt() {
        ContactModelDB contact = new ContactModelDB();
        contact.setContactID("15550102");
        contact.setUserID("102");
        contact.setDisplayName("Ben Cole");
        contact.setDisplayPic("");
        contact.setImageName("man_right_two");
        return contact;
    }

    /** Opens PersonalChat as the contacts and chat list screens do, with the contact in "obj". */
    public static ActivityController<PersonalChat> openChat(ContactModelDB contact) {
        Intent intent = new Intent(context(), PersonalChat.class).putExtra("obj", new Gson().toJson(contact));
        return Robolectric.buildActivity(PersonalChat.class, intent).setup();
    }

    /**
     * Another user on Prosody, as a second phone would be: registered with the user's password,
     * logged in and available.
     */
    public static XMPPTCPConnection otherAccount(String phoneNumber, String password) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("3dchat").setHost(System.getProperty("chat.xmpp.host")).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.connect();
        AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
        try {
            AccountManager.getInstance(connection).createAccount(phoneNumber, password);
        } catch (XMPPException.XMPPErrorException alreadyThere) {
            // registered by an earlier test of this run
        }
        connection.login(phoneNumber, password);
        return connection;
    }
}
