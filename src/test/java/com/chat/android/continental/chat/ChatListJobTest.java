/*
 * Robolectric tests of the chat list screen and the message storage behind it, run against running
 * back-end and XMPP servers. Each test starts from an emptied database and, where needed, logs a
 * seeded user in. It then either has another account send stanzas over XMPP or writes contacts and
 * messages straight into DBAccess. It opens ChatListActivity and checks its rows, unread badges,
 * avatars, ordering, the PersonalChat launch intent, read receipts and deletion. Every other-phone
 * connection is kept in mOthers, and the screen's controller in mController, so tearDown can close
 * them.
 */
package com.chat.android.continental.chat;

import static com.chat.android.continental.TestSupport.click;
import static com.chat.android.continental.TestSupport.context;
import static com.chat.android.continental.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.home.HomeActivity;
import com.chat.android.continental.model.ChatModel;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.MessageModel;
import com.chat.android.continental.read_receipt.ReadReceipt;
import com.google.gson.Gson;

import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChatListJobTest {

    /**
     * Phone numbers of the seeded users; the phone number is also the XMPP user name, so messages
     * are addressed to ANNA@3dchat.
     */
    private static final String ANNA = "15550101";
    private static final String BEN = "15550102";
    private static final String CARLA = "15550103";

    /**
     * Kept so tearDown can stop the screen and so a test can drive its lifecycle.
     */
    private ActivityController<ChatListActivity> mController;
    private final List<XMPPTCPConnection> mOthers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every test starts with an empty database, no running chat service and no open
        // connection.
        TestSupport.freshApp();
    }

    /** Stops the screen (it leaves the shared bus) and the other phones. */
    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop();
        }
        for (XMPPTCPConnection other : mOthers) {
            other.disconnect();
        }
    }

    @Test
    public void storedConversationIsListedOpenedAndDeleted() throws Exception {
        TestSupport.logIn("anna", "anna123", "woman_right_one");
        TestSupport.startChatService();
        XMPPTCPConnection ben = otherPhone(BEN, "ben123");
        // Receipts arrive on Smack's async listener threads, hence the synchronized set.
        Set<String> receipts = Collections.synchronizedSet(new HashSet<>());
        // The filter passes only stanzas that carry the read extension, so the cast and
        // getExtension never meet any other stanza.
        ben.addAsyncStanzaListener(packet -> receipts.add(((ReadReceipt) packet.getExtension(
                ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE)).getId()),
                new StanzaExtensionFilter(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE));
        String first = send(ben, "Ben", "102", "man_right_two", "Hi Anna");
        String second = send(ben, "Ben", "102", "man_right_two", "Are you there?");
        // Both messages must be stored by ChatService before the screens open, or the badge would
        // read less than 2.
        waitFor(() -> DBAccess.getUnseenMessageCount(BEN) == 2);

        // The list is reached the way a user reaches it: the home screen's done button starts
        // ChatListActivity, and open checks that intent's target.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.doneBtnImage));
        ChatListActivity list = open(shadowOf(home).getNextStartedActivity());
        View row = row(list, "Ben");
        assertBadge(row, "2");
        // The imageName man_right_two sent in the message maps to the drawable with the _p suffix.
        assertEquals(R.drawable.man_right_two_p, shadowOf(((ImageView) row.findViewById(R.id.profileChatIV))
                .getDrawable()).getCreatedFromResId());

        click(row);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonalChat.class.getName(), chat.getComponent().getClassName());
        ContactModelDB friend = new Gson().fromJson(chat.getStringExtra("obj"), ContactModelDB.class);
        assertEquals(BEN, friend.getContactID());
        assertEquals("man_right_two", friend.getImageName());
        // Clicking the row marks both messages seen, so the count drops from 2 to 0 and read
        // receipts for both ids go back to the sender.
        assertEquals(0, DBAccess.getUnseenMessageCount(BEN));
        waitFor(() -> receipts.size() == 2);
        assertTrue(receipts.contains(first) && receipts.contains(second));

        // A long press asks for confirmation; the positive button removes the contact and all of
        // its messages.
        assertTrue(row(list, "Ben").performLongClick());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> rowCount(list) == 0);
        assertTrue(DBAccess.getContactData(context()).isEmpty());
        assertEquals(0, DBAccess.getCount(BEN));
    }

    @Test
    public void badgeCountsOnlyUnseenMessagesFromThatContactAndClearsOnceRead() throws Exception {
        TestSupport.logIn("anna", "anna123", "woman_right_one");
        // Only contacts flagged as on chat get a row, so Dan stays unlisted despite having an
        // unseen message.
        storeContact(BEN, "Ben", "man_right_two", true);
        storeContact(CARLA, "Carla", "woman_right_three", true);
        storeContact("15550104", "Dan", "man_right_four", false);
        // Two of BEN's three incoming messages are unseen, so his badge reads 2; messages the user
        // sent never count, which leaves CARLA without a badge.
        storeMessage("b1", BEN, ANNA, false);
        storeMessage("b2", BEN, ANNA, false);
        storeMessage("b3", BEN, ANNA, true);
        storeMessage("a1", ANNA, BEN, false);
        storeMessage("a2", ANNA, CARLA, false);
        storeMessage("d1", "15550104", ANNA, false);

        ChatListActivity list = open(new Intent(context(), ChatListActivity.class));
        assertEquals(2, rowCount(list));
        assertBadge(row(list, "Ben"), "2");
        assertBadge(row(list, "Carla"), null);
        assertNull("a contact not on chat is not listed", row(list, "Dan"));

        click(row(list, "Ben"));
        assertNotNull(shadowOf(list).getNextStartedActivity());
        // Coming back from the chat restarts and resumes the list, which reloads it; b1 and b2
        // became message_read, while a1, an outgoing message, keeps message_sent.
        mController.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertBadge(row(list, "Ben"), null);
        assertEquals("message_read", DBAccess.getSingleMessageFromDatabase("b1").getStatus());
        assertEquals("message_sent", DBAccess.getSingleMessageFromDatabase("a1").getStatus());
    }

    @Test
    public void messagesArrivingWhileOpenAddARowAndRaiseTheBadge() throws Exception {
        TestSupport.logIn("anna", "anna123", "woman_right_one");
        TestSupport.startChatService();
        XMPPTCPConnection ben = otherPhone(BEN, "ben123");
        send(ben, "Ben", "102", "man_right_two", "Hi Anna");
        waitFor(() -> DBAccess.getUnseenMessageCount(BEN) == 1);
        ChatListActivity list = open(new Intent(context(), ChatListActivity.class));
        assertEquals(1, rowCount(list));
        // The rows must still update after this, which the next sends check.
        mController.pause().resume(); // a dialog over the list pauses it without stopping it

        send(otherPhone(CARLA, "carla123"), "Carla", "103", "woman_right_three", "Hello from Carla");
        // A message from a number not yet stored adds a new row, built from the SENDPHOTO child,
        // without reopening the screen.
        waitFor(() -> rowCount(list) == 2);
        View carla = row(list, "Carla");
        assertBadge(carla, "1");
        assertEquals(R.drawable.woman_right_three_p, shadowOf(((ImageView) carla.findViewById(R.id.profileChatIV))
                .getDrawable()).getCreatedFromResId());
        // Rows are ordered by latest message, so the newest sender is at position 0.
        assertEquals("most recent first", "Carla", name(list, 0));

        send(ben, "Ben", "102", "man_right_two", "Still there?");
        // BEN's second message raises his badge to 2 and moves him back above CARLA, while the row
        // count stays at 2.
        waitFor(() -> "2".equals(((TextView) row(list, "Ben").findViewById(R.id.badgeTV)).getText().toString()));
        assertEquals("Ben", name(list, 0));
        assertEquals(2, rowCount(list));

        // a message without a stanza id does not stop the ones after it
        ben.sendStanza(PacketParserUtils.parseStanza("<message to='" + ANNA + "@3dchat' type='chat'><body>No id</body></message>"));
        send(ben, "Ben", "102", "man_right_two", "Last one");
        waitFor(() -> DBAccess.getMessagesData(context(), BEN).stream().anyMatch(m -> "Last one".equals(m.getMessageText())));
    }

    @Test
    public void aStoppedChatServiceStoresNoMoreMessages() throws Exception {
        TestSupport.logIn("anna", "anna123", "woman_right_one");
        TestSupport.startChatService();
        // Two start commands and then one destroy: no listener from either start may go on storing
        // messages.
        TestSupport.startChatService(); // HomeActivity's timer sends start commands again and again
        TestSupport.stopChatService();
        send(otherPhone(BEN, "ben123"), "Ben", "102", "man_right_two", "Hi Anna");
        // A fixed wait, because the assertion is that nothing arrives; the count stays 0 only if
        // no listener is left.
        Thread.sleep(2000);
        assertEquals(0, DBAccess.getCount(BEN));
    }

    @Test
    public void withoutAStoredPhoneNumberNothingOpensAndNoKeepsTheChat() throws Exception {
        // There is no logIn here, so no phone number is stored and the row click is refused with
        // number_error.
        storeContact(BEN, "Ben", "man_right_two", true);
        storeMessage("b1", BEN, ANNA, false);
        ChatListActivity list = open(new Intent(context(), ChatListActivity.class));

        click(row(list, "Ben"));
        assertEquals(context().getString(R.string.number_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // The refused click leaves the message unseen.
        assertEquals(1, DBAccess.getUnseenMessageCount(BEN));

        assertTrue(row(list, "Ben").performLongClick());
        // The negative button keeps the row, the contact and the message.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, rowCount(list));
        assertEquals(1, DBAccess.getContactData(context()).size());
        assertEquals(1, DBAccess.getCount(BEN));
    }

    @Test
    public void storedFlagsReadBackAndTheSearchKeepsToTheUsersPlainChats() throws Exception {
        TestSupport.logIn("anna", "anna123", "woman_right_one");
        // x1 is a plain message with user id 101, x2 is the same but secret, and x3 has user id
        // 999; the search keeps only x1 and b1.
        DBAccess.insertMessageRow(message("x1", ANNA, BEN, "101"));
        MessageModel secret = message("x2", ANNA, BEN, "101");
        secret.setIsSecretChat(true);
        DBAccess.insertMessageRow(secret);
        DBAccess.insertMessageRow(message("x3", ANNA, BEN, "999"));
        MessageModel flagged = message("b1", BEN, ANNA, "101");
        flagged.setIsSync(true);
        flagged.setIsGroupChat(true);
        flagged.setIsSeenMessage(true);
        // b1 is dated a second later, so it follows x1 in the search result.
        flagged.setAddedTS(String.valueOf(System.currentTimeMillis() + 1000));
        DBAccess.insertMessageRow(flagged);

        ChatModel chat = new ChatModel("text", "", "", "", BEN, "2", "", "");
        List<MessageModel> search = DBAccess.getMessagesDataSearch(Robolectric.buildActivity(ChatListActivity.class).get(), chat);
        assertEquals(List.of("x1", "b1"), search.stream().map(MessageModel::getMessageID).collect(Collectors.toList()));
        // Each DBAccess read path must return b1's three flags as true, so a flag read back
        // wrongly by any one of them fails here.
        for (List<MessageModel> read : List.of(search, List.of(DBAccess.getMessageForUpdate("b1")),
                DBAccess.getLastSeenMessages(BEN), DBAccess.getMessagesData(context(), BEN),
                DBAccess.getNotDeletedMessagesData(context(), BEN), List.of(DBAccess.getSingleMessageFromDatabase("b1")))) {
            MessageModel b1 = read.stream().filter(m -> "b1".equals(m.getMessageID())).findFirst().get();
            assertTrue(b1.isSync() && b1.isGroupChat() && b1.isSeenMessage());
        }
    }

    /**
     * Checks the intent's target, builds the screen through setup, and runs the looper so the
     * first load has reached the RecyclerView.
     */
    private ChatListActivity open(Intent intent) {
        assertEquals(ChatListActivity.class.getName(), intent.getComponent().getClassName());
        mController = Robolectric.buildActivity(ChatListActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get();
    }

    /**
     * Registered in mOthers so tearDown disconnects it even when the test fails.
     */
    private XMPPTCPConnection otherPhone(String phone, String password) throws Exception {
        XMPPTCPConnection other = TestSupport.otherAccount(phone, password);
        mOthers.add(other);
        return other;
    }

    /** Sends a chat message to Anna as the other phone's app writes it; returns its id. */
    private static String send(XMPPTCPConnection from, String name, String userId, String imageName, String body)
            throws Exception {
        // nanoTime gives each message a distinct id within the run, which the read receipts echo
        // back.
        String id = "m" + System.nanoTime();
        // The body and names are placed into the XML without escaping, so the test texts contain
        // no '<' or '&'.
        Stanza message = PacketParserUtils.parseStanza("<message id='" + id + "' to='" + ANNA
                + "@3dchat' type='chat'><body>" + body + "</body><SENDPHOTO><name>" + name + "</name><userid>"
                + userId + "</userid><photo>profile_" + userId + ".png</photo><imageName>" + imageName
                + "</imageName></SENDPHOTO></message>");
        from.sendStanza(message);
        return id;
    }

    private static void storeContact(String phone, String name, String imageName, boolean onChat) {
        ContactModelDB contact = new ContactModelDB();
        contact.setContactID(phone);
        contact.setDisplayName(name);
        contact.setContactName(name);
        contact.setImageName(imageName);
        contact.setIsOnchat(onChat);
        contact.setModifiedTS(String.valueOf(System.currentTimeMillis()));
        DBAccess.insertContactRow(contact, context());
    }

    private static MessageModel message(String id, String sender, String receiver, String userId) {
        MessageModel message = new MessageModel();
        message.setMessageID(id);
        message.setSenderId(sender);
        message.setReciverId(receiver);
        message.setMessageType("text");
        message.setAddedTS(String.valueOf(System.currentTimeMillis()));
        message.setUserId(userId);
        return message;
    }

    private static void storeMessage(String id, String sender, String receiver, boolean seen) {
        MessageModel message = message(id, sender, receiver, null);
        message.setMessageText("text of " + id);
        message.setModifiedTS("0");
        message.setIsSeenMessage(seen);
        // Status follows the direction: ANNA's own messages are message_sent, and all others
        // message_received.
        message.setStatus(sender.equals(ANNA) ? "message_sent" : "message_received");
        DBAccess.insertMessageRow(message);
    }

    private static int rowCount(ChatListActivity list) {
        // Counts the child views that are laid out, not adapter items, so rows scrolled off screen
        // would not count.
        return list.recyclerView.getChildCount();
    }

    private static String name(ChatListActivity list, int position) {
        return ((TextView) list.recyclerView.getChildAt(position).findViewById(R.id.nameChatTV)).getText().toString();
    }

    private static View row(ChatListActivity list, String name) {
        for (int i = 0; i < rowCount(list); i++) {
            if (name(list, i).equals(name)) {
                return list.recyclerView.getChildAt(i);
            }
        }
        // Returns null when no visible row has that name, which the Dan check relies on.
        return null;
    }

    /** The badge shows the count, or is hidden when `count` is null. */
    private static void assertBadge(View row, String count) {
        TextView badge = row.findViewById(R.id.badgeTV);
        if (count == null) {
            // Not visible covers both INVISIBLE and GONE.
            assertFalse(badge.getVisibility() == View.VISIBLE);
        } else {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(count, badge.getText().toString());
        }
    }
}
