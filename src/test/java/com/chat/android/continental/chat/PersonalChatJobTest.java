/*
 * Exercises the PersonalChat screen end to end under Robolectric: messages from and to a live
 * second XMPP account, receipts turning the tick icons, the paid check, pruning of read messages
 * from the top list, sending without a connection, deletion and clear chat, the screen's look, and
 * the emoji keys. Every test starts with a fresh app and Anna logged in. Screens opened through
 * openChatScreen go into mScreens, so tearDown can pause, stop and destroy them. State is checked
 * in the database through storedMessages and storedContact, and on screen through rows, which lays
 * each RecyclerView out at a fixed size so that its rows exist as child views.
 */
package com.chat.android.continental.chat;

import static com.chat.android.continental.TestSupport.click;
import static com.chat.android.continental.TestSupport.contactAsTheContactsScreenPassesIt;
import static com.chat.android.continental.TestSupport.context;
import static com.chat.android.continental.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.application.AppController;
import com.chat.android.continental.avatar.view_profile.ViewProfileActivity;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.MessageModel;
import com.chat.android.continental.read_receipt.ReadReceipt;
import com.chat.android.continental.utilities.SharedPreference;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PersonalChatJobTest {

    /**
     * Ben's number: the account name for his connection, the contact id looked up in
     * storedContact, and the peer whose messages storedMessages reads.
     */
    private static final String BEN = "15550102";

    /**
     * Every chat screen a test opens, so tearDown can take each one down even when an assertion
     * failed halfway.
     */
    private final List<ActivityController<PersonalChat>> mScreens = new ArrayList<>();
    /**
     * Ben's connection, opened only in the tests that talk to him live; tearDown disconnects it
     * when it is set.
     */
    private XMPPTCPConnection mBen;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.logIn("anna", "anna123", "woman_right_one");
    }

    @After
    public void tearDown() {
        for (ActivityController<PersonalChat> screen : mScreens) {
            screen.pause().stop().destroy();
        }
        if (mBen != null) {
            mBen.disconnect();
        }
    }

    @Test
    public void receivedMessagesAreStoredShownAndAnsweredWithReadReceipts() throws Exception {
        // Started before Ben sends, since his first message must be stored before any chat screen
        // is open.
        TestSupport.startChatService();
        mBen = TestSupport.otherAccount(BEN, "ben123");
        List<String> readIds = new CopyOnWriteArrayList<>();
        // Collects the ids named by the read receipts Ben receives; the filter admits only stanzas
        // that carry the ReadReceipt element, so getExtension finds one each time.
        mBen.addAsyncStanzaListener(packet -> readIds.add(
                        packet.<ReadReceipt>getExtension(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE).getId()),
                new StanzaExtensionFilter(ReadReceipt.ELEMENT, ReadReceipt.NAMESPACE));

        String first = benSends("Hello anna");
        waitFor(() -> storedMessages().size() == 1);
        // The contact is built from the SENDPHOTO child that benSends adds: name Ben, userid 102,
        // imageName man_right_two.
        ContactModelDB contact = storedContact(BEN);
        assertEquals("Ben", contact.getDisplayName());
        assertEquals("102", contact.getUserID());
        assertEquals("man_right_two", contact.getImageName());
        MessageModel stored = storedMessages().get(0);
        assertEquals("Hello anna", stored.getMessageText());
        assertEquals(BEN, stored.getSenderId());
        // The message stays unseen until the chat is opened.
        assertFalse(stored.isSeenMessage());

        PersonalChat chat = openChat(contact);
        // Opening the chat must send a read receipt for the first id and mark the stored row seen,
        // with the status message_read.
        waitFor(() -> readIds.contains(first));
        assertEquals(List.of("< Hello anna"), rows(chat.topRecyclerView));
        // The top list shows only the text, while the bottom list adds the time, formatted by hhmm
        // from the stored added timestamp.
        assertEquals(List.of("< Hello anna " + hhmm(stored.getAddedTS())), rows(chat.bottomRecyclerView));
        assertTrue(storedMessages().get(0).isSeenMessage());
        assertEquals("message_read", storedMessages().get(0).getStatus());

        String second = benSends("Still there?");
        // With the chat open, a new message is read at once, so the test waits for both its
        // receipt and the second bottom row.
        waitFor(() -> readIds.contains(second) && rows(chat.bottomRecyclerView).size() == 2);
        assertEquals(List.of("< Hello anna", "< Still there?"), rows(chat.topRecyclerView));
        assertEquals(2, storedMessages().size());
        assertTrue(storedMessages().get(1).isSeenMessage());
    }

    @Test
    public void paidUserSendsAndTheReceiptsTurnTheTicks() throws Exception {
        SharedPreference.setUserType(context(), "paid");
        TestSupport.startChatService();
        mBen = TestSupport.otherAccount(BEN, "ben123");
        // Ben's client answers every message with a delivery receipt, which is what later turns
        // the tick double gray.
        DeliveryReceiptManager.getInstanceFor(mBen).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        List<Stanza> benGot = new CopyOnWriteArrayList<>();
        mBen.addAsyncStanzaListener(benGot::add, MessageWithBodiesFilter.INSTANCE);
        List<Request<?>> pushes = new CopyOnWriteArrayList<>();
        // Records each finished Volley request tagged SendNotifiaction; it is registered before
        // the send, so the push request cannot be missed.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && "SendNotifiaction".equals(request.getTag())) {
                pushes.add(request);
            }
        });
        PersonalChat chat = openChat(contactAsTheContactsScreenPassesIt());

        // the background send is held until the shown and stored state has been checked
        List<Runnable> backgroundWork = new CopyOnWriteArrayList<>();
        // The override collects each AsyncTask runnable instead of running it; exactly one must be
        // queued by the click.
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
        chat.messageET.setText("Hello ben");
        click(chat.sendBtn);
        // Storing and showing happen within the click itself: status message_sent, a single gray
        // tick, and an emptied input field.
        MessageModel stored = storedMessages().get(0);
        assertEquals("Hello ben", stored.getMessageText());
        assertEquals("15550101", stored.getSenderId());
        assertEquals(BEN, stored.getReciverId());
        assertEquals("message_sent", stored.getStatus());
        assertEquals(List.of("> Hello ben"), rows(chat.topRecyclerView));
        assertEquals(List.of("> Hello ben " + hhmm(stored.getAddedTS())), rows(chat.bottomRecyclerView));
        assertEquals(R.drawable.single_gray_tick, tickOfFirstRow(chat));
        assertEquals("", chat.messageET.getText().toString());

        assertEquals(1, backgroundWork.size());
        // The held send runs on a thread of its own, outside the main looper.
        new Thread(backgroundWork.get(0)).start();
        waitFor(() -> benGot.size() == 1 && pushes.size() == 1);
        Message got = (Message) benGot.get(0);
        assertEquals("Hello ben", got.getBody());
        // The stanza id equals the stored message id, which lets receipts for this stanza find its
        // row.
        assertEquals(stored.getMessageID(), got.getStanzaId());
        // Only the bare address is compared; split drops any resource after the slash.
        assertEquals(BEN + "@3dchat", got.getTo().split("/")[0]);
        DefaultExtensionElement photo = sendPhoto(got);
        assertEquals("Anna", photo.getValue("name"));
        assertEquals("101", photo.getValue("userid"));
        assertEquals("woman_right_one", photo.getValue("imageName"));
        Request<?> push = pushes.get(0);
        // The push goes to the send endpoint under the configured API URL; its body carries the
        // user ids 101 and 102, the text and Anna's number.
        assertTrue(push.getUrl(), push.getUrl().startsWith(System.getProperty("chat.api.url") + "/api/pushnotifications/send"));
        JSONObject pushBody = new JSONObject(new String(push.getBody(), "UTF-8"));
        assertEquals("101", pushBody.getString("sender_id"));
        assertEquals("102", pushBody.getString("receiver_id"));
        assertEquals("Hello ben", pushBody.getString("msg"));
        assertEquals("15550101", pushBody.getString("sender_number"));

        // Ben's automatic delivery receipt must move the stored status to message_received and the
        // tick to double gray.
        waitFor(() -> "message_received".equals(storedMessages().get(0).getStatus())
                && tickOfFirstRow(chat) == R.drawable.double_gray_tick);

        // Ben sends a bodiless message carrying a ReadReceipt with the stored id, which must move
        // the status to message_read and the tick to double blue.
        Message read = new Message("15550101@3dchat");
        read.addExtension(new ReadReceipt(stored.getMessageID()));
        mBen.sendStanza(read);
        waitFor(() -> "message_read".equals(storedMessages().get(0).getStatus())
                && tickOfFirstRow(chat) == R.drawable.double_blue_tick);
    }

    @Test
    public void unpaidUserGetsTheToastAndBlankTextIsNotSent() throws Exception {
        // The user type is not set to paid here, so the send only shows the make_payment toast and
        // leaves the text in place.
        PersonalChat chat = openChat(contactAsTheContactsScreenPassesIt());
        chat.messageET.setText("Hello ben");
        click(chat.sendBtn);
        assertEquals(context().getString(R.string.make_payment), ShadowToast.getTextOfLatestToast());
        assertEquals("Hello ben", chat.messageET.getText().toString());

        // The toast is reset so that a null latest toast proves both the empty and the all-space
        // sends show nothing, not even the payment toast.
        ShadowToast.reset();
        SharedPreference.setUserType(context(), "paid");
        chat.messageET.setText("");
        click(chat.sendBtn);
        chat.messageET.setText("   ");
        click(chat.sendBtn);
        assertNull(ShadowToast.getLatestToast());

        // None of the three clicks may show or store a message.
        assertEquals(List.of(), rows(chat.topRecyclerView));
        assertEquals(List.of(), rows(chat.bottomRecyclerView));
        assertTrue(storedMessages().isEmpty());
    }

    @Test
    public void topListDropsMessagesReadTenSecondsAgoAndBottomListKeepsThem() throws Exception {
        // Both messages are stored unread before the screen opens, so they appear in the top list
        // first.
        String old = storeIncoming("Old news");
        String recent = storeIncoming("Fresh news");
        ActivityController<PersonalChat> screen = openChatScreen(contactAsTheContactsScreenPassesIt());
        PersonalChat chat = screen.get();
        assertEquals(List.of("< Old news", "< Fresh news"), rows(chat.topRecyclerView));

        // read 11 s and 7 s ago; the pruning timer starts anew when the screen comes back
        DBAccess.updateMessage(String.valueOf(System.currentTimeMillis() - 11000), old);
        DBAccess.updateMessage(String.valueOf(System.currentTimeMillis() - 7000), recent);
        screen.pause().stop().restart().start().resume();
        // The cutoff is ten seconds: 11000 ms is past it and 7000 ms is not, so only Old news
        // leaves the top list.
        waitFor(() -> rows(chat.topRecyclerView).equals(List.of("< Fresh news")));
        // The bottom list keeps both messages, and both rows also stay in the database; only the
        // not-deleted query drops Old news.
        assertEquals(2, rows(chat.bottomRecyclerView).size());
        assertEquals(1, DBAccess.getNotDeletedMessagesData(context(), BEN).size());
        assertEquals(2, storedMessages().size());
    }

    @Test
    public void withoutAConnectionTheChatOpensAndASentMessageIsStoredOnce() throws Exception {
        // Disconnecting and nulling the static connection makes the chat open with no connection
        // object at all.
        XMPPConnection.connection.disconnect();
        XMPPConnection.connection = null;
        storeIncoming("Unread");
        PersonalChat chat = openChat(contactAsTheContactsScreenPassesIt());
        assertEquals(List.of("< Unread"), rows(chat.topRecyclerView));
        // Opening the chat still marks the unread message seen.
        assertTrue(storedMessages().get(0).isSeenMessage());

        SharedPreference.setUserType(context(), "paid");
        // AsyncTasks run inline on the calling thread, so the send's background work finishes
        // during the click and the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        chat.messageET.setText("Hello ben");
        click(chat.sendBtn);
        shadowOf(Looper.getMainLooper()).idle();
        // Sending must have created a connection again, and the message must be stored exactly
        // once next to Unread.
        assertNotNull(XMPPConnection.connection);
        assertEquals(List.of("Unread", "Hello ben"),
                storedMessages().stream().map(MessageModel::getMessageText).collect(Collectors.toList()));
        assertEquals(List.of("< Unread", "> Hello ben"), rows(chat.topRecyclerView));
    }

    @Test
    public void longPressDeletesAMessageAndClearChatAsksThenEmptiesBothLists() throws Exception {
        storeIncoming("First");
        String second = storeIncoming("Second");
        storeIncoming("Third");
        PersonalChat chat = openChat(contactAsTheContactsScreenPassesIt());

        // Removing row 0 of the top list deletes First from both the list and the database.
        deleteRow(chat.topRecyclerView, 0);
        assertEquals(List.of("< Second", "< Third"), rows(chat.topRecyclerView));
        assertEquals(2, storedMessages().size());
        // With First gone, bottom row 2 holds Third; texts strips the time from each row before
        // the check.
        deleteRow(chat.bottomRecyclerView, 2);
        assertFalse(texts(rows(chat.bottomRecyclerView)).contains("< Third"));
        assertEquals(1, storedMessages().size());
        // Only Second is left in the database.
        assertEquals(second, storedMessages().get(0).getMessageID());

        shadowOf(chat).clickMenuItem(R.id.clear_chat);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer must leave the stored message in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, storedMessages().size());

        shadowOf(chat).clickMenuItem(R.id.clear_chat);
        // The positive answer must empty both lists and the stored messages.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(), rows(chat.topRecyclerView));
        assertEquals(List.of(), rows(chat.bottomRecyclerView));
        assertTrue(storedMessages().isEmpty());
    }

    @Test
    public void screenShowsTheStoredLookAndOpensTheProfile() throws Exception {
        // The background is stored before the chat opens, so the screen shows it from the start.
        SharedPreference.setBackground(context(), "bg_three");
        PersonalChat chat = openChat(contactAsTheContactsScreenPassesIt());
        assertEquals(R.drawable.bg_three, shadowOf(chat.backgroundLayout.getBackground()).getCreatedFromResId());
        // Anna's image comes from logIn; Ben's man_right_two comes from the contact, and the
        // profile picture uses its _p variant.
        assertEquals(R.drawable.woman_right_one, drawableOf(chat.userBackgroundIV));
        assertEquals(R.drawable.man_right_two, drawableOf(chat.friendBackgroundIV));
        assertEquals(R.drawable.man_right_two_p, drawableOf(chat.profilePic));
        assertEquals("Ben Cole", chat.titleTV.getText().toString());

        // The arrow toggles the bottom layout between its starting height and MATCH_PARENT,
        // showing down_arrow while expanded and up_arrow while collapsed.
        int collapsedHeight = chat.bottomLayout.getLayoutParams().height;
        click(chat.arrowLayout);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, chat.bottomLayout.getLayoutParams().height);
        assertEquals(R.drawable.down_arrow, drawableOf(chat.arrowBtn));
        click(chat.arrowLayout);
        assertEquals(collapsedHeight, chat.bottomLayout.getLayoutParams().height);
        assertEquals(R.drawable.up_arrow, drawableOf(chat.arrowBtn));

        shadowOf(chat).clickMenuItem(R.id.view_profile);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets Ben's user id, 102, under the extra "id".
        assertEquals("102", profile.getStringExtra("id"));
    }

    @Test
    public void emojiGoesInAtTheCursorAndBackspaceDeletes() throws Exception {
        PersonalChat chat = openChat(contactAsTheContactsScreenPassesIt());
        click(chat.smileyButton);
        assertEquals(R.drawable.keyboard, drawableOf(chat.smileyButton));
        // The popup is reached by reflection, with setAccessible, so its key views can be clicked.
        Field popupField = PersonalChat.class.getDeclaredField("emojiPopup");
        popupField.setAccessible(true);
        View keys = ((EmojiconsPopup) popupField.get(chat)).getContentView();

        chat.messageET.setText("ab");
        // The cursor sits after "a", so the emoji goes in between; one backspace then removes the
        // whole emoji, and the next removes the "a" before the cursor.
        chat.messageET.setSelection(1);
        keys.findViewWithTag("\uD83D\uDE00").performClick();
        assertEquals("a\uD83D\uDE00b", chat.messageET.getText().toString());
        keys.findViewWithTag("backspace").performClick();
        assertEquals("ab", chat.messageET.getText().toString());
        keys.findViewWithTag("backspace").performClick();
        assertEquals("b", chat.messageET.getText().toString());
    }

    // ---- steps ----

        /** Ben's phone sends a chat message as the app builds it, with the SENDPHOTO child. */
    private String benSends(String body) throws Exception {
        // nanoTime makes each id unique, so a read receipt can be matched to the message it
        // answers.
        String id = "ben" + System.nanoTime();
        // The raw XML is parsed into a stanza, so the SENDPHOTO child arrives exactly as written
        // here; the body is inserted without escaping.
        mBen.sendStanza(PacketParserUtils.parseStanza("<message id='" + id + "' to='15550101@3dchat' type='chat'>"
                + "<body>" + body + "</body><SENDPHOTO><name>Ben</name><userid>102</userid><photo>profile_102.png</photo>"
                + "<imageName>man_right_two</imageName></SENDPHOTO></message>"));
        return id;
    }

    /** An incoming message from Ben, stored as ChatService stores it. */
    private static String storeIncoming(String body) {
        // Addressed to Anna and sent from Ben's full address with a resource; the returned stanza
        // id is what the tests use as the stored message id.
        Message message = new Message("15550101@3dchat", body);
        message.setFrom(BEN + "@3dchat/phone");
        message.setType(Message.Type.chat);
        DBAccess.InsertMessageToContact(message, false);
        return message.getStanzaId();
    }


    private PersonalChat openChat(ContactModelDB contact) {
        return openChatScreen(contact).get();
    }

    private ActivityController<PersonalChat> openChatScreen(ContactModelDB contact) {
        ActivityController<PersonalChat> screen = TestSupport.openChat(contact);
        mScreens.add(screen);
        return screen;
    }

    /**
     * A linear search over all stored contacts that fails the test with an AssertionError when the
     * number is missing.
     */
    private static ContactModelDB storedContact(String number) {
        for (ContactModelDB contact : DBAccess.getContactData(context())) {
            if (contact.getContactID().equals(number)) {
                return contact;
            }
        }
        throw new AssertionError("no contact " + number);
    }

    /**
     * Every stored message with Ben, including those that have been pruned from the top list.
     */
    private static List<MessageModel> storedMessages() {
        return DBAccess.getMessagesData(context(), BEN);
    }

    /** The rows a list shows: "<" incoming or ">" outgoing, the text and, where shown, the time. */
    private static List<String> rows(RecyclerView list) {
        // Idling the main looper first applies pending adapter updates; the measure and layout at
        // 1080 by 4000 make the RecyclerView create its row views. A row reads, for example, "<
        // Hello anna 14:05".
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is outgoing if it contains an outgoing_text view; otherwise its incomming_text
            // and incoming_text_time views are read.
            boolean out = row.findViewById(R.id.outgoing_text) != null;
            TextView text = row.findViewById(out ? R.id.outgoing_text : R.id.incomming_text);
            TextView time = row.findViewById(out ? R.id.outgoing_text_time : R.id.incoming_text_time);
            rows.add((out ? "> " : "< ") + text.getText()
                    + (time.getVisibility() == View.VISIBLE ? " " + time.getText() : ""));
        }
        return rows;
    }

    /**
     * Cuts each row at its last space to drop the time: "< Third 09:30" gives "< Third". A row
     * shown without a time loses its last word instead.
     */
    private static List<String> texts(List<String> rows) {
        List<String> texts = new ArrayList<>();
        for (String row : rows) {
            texts.add(row.substring(0, row.lastIndexOf(' ')));
        }
        return texts;
    }

    /** Long-presses a row and picks Delete Message. */
    private static void deleteRow(RecyclerView list, int position) {
        // Laying out the list first makes findViewHolderForAdapterPosition find a holder for the
        // row.
        rows(list);
        // The long press goes to the incomming_message view, so only incoming rows can be deleted
        // this way.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.incomming_message).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu's first item must read Delete Message before it is clicked.
        assertEquals("Delete Message", menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
    }

    private static int tickOfFirstRow(PersonalChat chat) {
        // Lays out the bottom list, then reads the tick image from its first child row.
        rows(chat.bottomRecyclerView);
        return drawableOf(chat.bottomRecyclerView.getChildAt(0).findViewById(R.id.tickMarkFirstOut));
    }

    /**
     * The resource id that the view's drawable was created from, read through its shadow.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Formats in 24-hour time in the default time zone, as the bottom list's time is checked
     * against it.
     */
    private static String hhmm(String millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(millis)));
    }

    /**
     * Returns the first extension named SENDPHOTO, cast to DefaultExtensionElement, or fails with
     * the message XML when there is none.
     */
    private static DefaultExtensionElement sendPhoto(Message message) {
        for (ExtensionElement extension : message.getExtensions()) {
            if (extension.getElementName().equals("SENDPHOTO")) {
                return (DefaultExtensionElement) extension;
            }
        }
        throw new AssertionError("no SENDPHOTO in " + message.toXML());
    }
}
