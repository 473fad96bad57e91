/*
 * Drives the app under Robolectric against a live second XMPP account to check three jobs: sending
 * messages queued while offline, turning Firebase pushes into notifications, and sending the
 * Firebase token at login. Both offline tests share writeToBenWhileOffline, which logs Anna in,
 * connects Ben, clears the shadow network and leaves the typed texts unsynced in the messages
 * table. A CONNECTIVITY_ACTION broadcast with a connected network must then flush them, which
 * assertBenGets checks on Ben's side and unsyncedTextCount checks in the database. The push test
 * calls the messaging service directly, and the token test points the chat.api.url property at a
 * local HTTP server.
 */
package com.chat.android.continental.chat;

import static com.chat.android.continental.TestSupport.click;
import static com.chat.android.continental.TestSupport.contactAsTheContactsScreenPassesIt;
import static com.chat.android.continental.TestSupport.context;
import static com.chat.android.continental.TestSupport.openChat;
import static com.chat.android.continental.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.database.DBConstants;
import com.chat.android.continental.firebase.MyFirebaseMessagingService;
import com.chat.android.continental.login.LoginActivity;
import com.chat.android.continental.utilities.SharedPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineAndPushJobTest {

    /**
     * Ben's number, used both as his account name and as the receiver id that unsyncedTextCount
     * filters on.
     */
    private static final String BEN = "15550102";

    /**
     * Ben's own connection, opened in writeToBenWhileOffline and closed in tearDown; it stays null
     * in tests that never open it, hence the null check there.
     */
    private XMPPTCPConnection mBen;
    /**
     * Synchronized because Smack's async listener adds from its own thread while the test thread
     * polls the size and iterates.
     */
    private final List<Message> mBenGot = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @After
    public void tearDown() {
        if (mBen != null) {
            mBen.disconnect();
        }
    }

    @Test
    public void messagesWrittenOfflineAreDeliveredWhenTheNetworkReturns() throws Exception {
        writeToBenWhileOffline("first", "second");

        // The first broadcast comes while the active network info is still null; idling the main
        // looper lets the receiver run before the count is taken, so both rows must still be
        // unsynced.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("still offline: nothing is sent", 2, unsyncedTextCount());

        // Only once a connected Wi-Fi network is reported does the next broadcast flush the queue,
        // and assertBenGets waits for Ben to receive both texts.
        network().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertBenGets("first", "second");
        assertEquals(0, unsyncedTextCount());
    }

    @Test
    public void receiverLogsInAgainWhenTheConnectionIsDown() throws Exception {
        writeToBenWhileOffline("sent after reconnect");
        // With the app's static connection dropped, the receiver has to log in again before it can
        // send, which the isAuthenticated check on that same connection confirms.
        XMPPConnection.connection.disconnect();

        // A connected mobile network must trigger the same sending as Wi-Fi.
        network().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertBenGets("sent after reconnect");
        assertTrue(XMPPConnection.connection.isAuthenticated());
        assertEquals(0, unsyncedTextCount());
    }

    /**
     * Anna (paid, set here only) writes to Ben from PersonalChat while the device has no network:
     * the messages are stored unsynced and Ben, online on Prosody, gets nothing yet.
     */
    private void writeToBenWhileOffline(String... texts) throws Exception {
        TestSupport.logIn("anna", "anna123", "woman_right_one");
        SharedPreference.setUserType(context(), "paid");
        // Ben's listener is registered before anything is sent, so a message that arrives early
        // cannot be missed; the filter keeps only messages with a body.
        mBen = TestSupport.otherAccount(BEN, "ben123");
        mBen.addAsyncStanzaListener(packet -> mBenGot.add((Message) packet), MessageWithBodiesFilter.INSTANCE);
        // Null active network info makes the device look offline before the chat opens, so every
        // send below only stores its message.
        network().setActiveNetworkInfo(null);

        ActivityController<PersonalChat> screen = openChat(contactAsTheContactsScreenPassesIt());
        PersonalChat chat = screen.get();
        for (String text : texts) {
            ((EditText) chat.findViewById(R.id.messageET)).setText(text);
            long sentAt = System.currentTimeMillis();
            click(chat.findViewById(R.id.sendBtn));
            // the message id is the send time in ms: the next message must get another one
            waitFor(() -> System.currentTimeMillis() > sentAt);
        }
        // Each click must have stored exactly one unsynced row addressed to Ben, and none may have
        // reached him yet.
        assertEquals(texts.length, unsyncedTextCount());
        assertTrue(mBenGot.isEmpty());
        screen.pause().stop(); // off the bus, its pruning timer stopped
    }

    /** Ben gets the texts from Anna, each asking for a delivery receipt and naming the sender. */
    private void assertBenGets(String... texts) throws Exception {
        // Polls until Ben holds as many messages as texts were written, then checks each one.
        waitFor(() -> mBenGot.size() == texts.length);
        List<String> bodies = new ArrayList<>();
        for (Message message : mBenGot) {
            bodies.add(message.getBody());
            // Only the start of the sender address is fixed; whatever resource follows it is not
            // checked.
            assertTrue(message.getFrom().startsWith("15550101@3dchat"));
            assertNotNull(DeliveryReceiptRequest.from(message));
            // The sender's name is checked as a name element anywhere in the message XML.
            assertTrue(message.toXML().toString().contains("<name>Anna</name>"));
        }
        // Both lists are sorted because the order in which the flushed messages reach Ben is not
        // asserted: "second" may arrive before "first".
        Collections.sort(bodies);
        List<String> expected = new ArrayList<>(List.of(texts));
        Collections.sort(expected);
        assertEquals(expected, bodies);
    }

    /**
     * The shadow of the connectivity manager lets a test set or clear the active network.
     */
    private static ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Counts rows in the messages table whose sync flag is 0 and whose receiver is Ben; the cursor
     * is closed before the count is returned.
     */
    private static int unsyncedTextCount() {
        Cursor cursor = DBAccess.getInstance().openDatabase().rawQuery("SELECT * FROM " + DBConstants.T_MESSAGES
                + " WHERE " + DBConstants.IS_SYNCED + " = 0 AND " + DBConstants.RECIVER_ID + " = ?", new String[]{BEN});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void pushBecomesANotificationThatOpensTheChatList() throws Exception {
        // The service is built and created through Robolectric so onMessageReceived can be called
        // directly, with no Firebase delivery involved.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push("Ben", "Are you there?")));
        service.onMessageReceived(new RemoteMessage(push("Carla", "Hello")));

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two pushes must leave a single notification: the second, from Carla, replaces Ben's.
        assertEquals("a later push replaces the earlier one", 1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Carla", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.silhouette_icon, notification.getSmallIcon().getResId());

        // Firing the notification's content intent must start ChatListActivity, which the
        // application shadow records as its next started activity.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), opened.getComponent().getClassName());

        // a push without a name or text still becomes a notification
        service.onMessageReceived(new RemoteMessage(push(null, null)));
        // A push whose first_name is null gives a notification with no title extra.
        assertNull(shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Builds the data bundle that RemoteMessage wraps, with from, first_name and message keys; a
     * null argument is stored as a null value under its key.
     */
    private static Bundle push(String firstName, String message) {
        Bundle data = new Bundle();
        data.putString("from", "push-sender");
        data.putString("first_name", firstName);
        data.putString("message", message);
        return data;
    }

    @Test
    public void loginSendsTheFreshFirebaseToken() throws Exception {
        // The token read before LoginActivity starts, so the test can prove that login obtains a
        // new one.
        String earlier = FirebaseInstanceId.getInstance().getToken();
        // A one-element array, so the handler lambda can record the request body it receives.
        String[] loginBody = {null};
        // Port 0 lets the system choose a free port on the chat.xmpp.host address; the chosen port
        // is read back below to build the URL.
        HttpServer backEnd = HttpServer.create(new InetSocketAddress(System.getProperty("chat.xmpp.host"), 0), 0);
        backEnd.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                loginBody[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Every request gets a 200 with a status of "no", so the login request can be captured
            // without the login going through.
            byte[] reply = "{\"status\":\"no\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        backEnd.start();
        // The configured API URL is saved here and restored in finally, so later tests reach the
        // usual back end again.
        String apiUrl = System.getProperty("chat.api.url");
        System.setProperty("chat.api.url", "http://" + System.getProperty("chat.xmpp.host") + ":"
                + backEnd.getAddress().getPort());
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The token is stored some time after the screen is set up, so the test polls until it
            // is non-empty.
            waitFor(() -> !SharedPreference.getDeviceToken(context()).isEmpty());
            String token = SharedPreference.getDeviceToken(context());
            // The stored token must differ from the earlier one and equal the instance's current
            // token.
            assertNotEquals(earlier, token);
            assertEquals(FirebaseInstanceId.getInstance().getToken(), token);

            SharedPreference.setImageName("woman_right_one", context());
            ((EditText) login.findViewById(R.id.emailET)).setText("anna");
            ((EditText) login.findViewById(R.id.passwordET)).setText("anna123");
            click(login.findViewById(R.id.loginBtn));
            waitFor(() -> loginBody[0] != null);
            // The login request's JSON body must carry that same token as device_token.
            assertEquals(token, new JSONObject(loginBody[0]).getString("device_token"));
        } finally {
            System.setProperty("chat.api.url", apiUrl);
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            backEnd.stop(0);
        }
    }
}
