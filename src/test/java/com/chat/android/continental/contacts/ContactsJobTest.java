/*
 * Robolectric tests drive ContactsActivity and its two tabs, which are fragments found by the tags
 * ACCEPTED and SHORTLISTED. They check that accepted members load into the list and are cached in
 * SharedPreference, that pulling down reloads them, that offline, refused or failed loads end in
 * the error dialog, and that tapping a member opens the sticker chat for an unpaid user or
 * PersonalChat for a paid one. Most tests call logIn before building the activity; others store a
 * bare login response instead. The helpers list and names read a tab's RecyclerView rows, and
 * pullDown calls the fragment's onRefresh directly.
 */
package com.chat.android.continental.contacts;

import static com.chat.android.continental.TestSupport.click;
import static com.chat.android.continental.TestSupport.context;
import static com.chat.android.continental.TestSupport.logIn;
import static com.chat.android.continental.TestSupport.otherAccount;
import static com.chat.android.continental.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.chat.FreeChatActivity;
import com.chat.android.continental.chat.PersonalChat;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.utilities.SharedPreference;
import com.google.gson.Gson;

import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    /**
     * Fragment-manager tags of the two tabs; pullDown, swipe, list and names all find a tab's
     * fragment by one of these.
     */
    private static final String ACCEPTED = "AcceptedFragment";
    private static final String SHORTLISTED = "ShortListedFragment";
    /** A reply of the accepted-members URL as an earlier run cached it: Ben alone. */
    private static final String CACHED_BEN = "{\"status\":\"yes\",\"members\":[{\"user_id\":\"102\",\"first_name\":\"Ben\","
            + "\"last_name\":\"Cole\",\"phone_number\":\"15550102\",\"image_name\":\"man_right_two\"}]}";

    /**
     * Runs before every test, so each one begins from TestSupport.freshApp rather than from what
     * an earlier test left behind.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void unpaidUserPicksAnAcceptedMemberAndSendsASticker() throws Exception {
        logIn("anna", "anna123", "woman_right_one");
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Rows arrive after an asynchronous load, so the test waits until the accepted tab shows
        // both members in this order.
        waitFor(() -> names(activity, ACCEPTED).equals(Arrays.asList("Ben Cole", "Carla Diaz")));
        // Row 1 is the second row, Carla Diaz; her avatar is expected to be the
        // woman_right_three_p drawable.
        ImageView avatar = list(activity, ACCEPTED).getChildAt(1).findViewById(R.id.profileIV);
        assertEquals(R.drawable.woman_right_three_p, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The quoted phone 15550103 is not in CACHED_BEN, so its presence shows the fetched reply
        // itself was cached.
        assertTrue(SharedPreference.getAcceptedMembers(context()).contains("\"15550103\""));

        // Tapping a row as an unpaid user opens an item dialog instead of a chat.
        click(list(activity, ACCEPTED).getChildAt(1));
        // Item index 2 is the third choice; the next assertion shows it yields STICKER extra 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent sticker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeChatActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(3, sticker.getIntExtra("STICKER", 0));
        // The chat is built from the very intent the contacts screen started, so it receives the
        // member and sticker the tap chose.
        FreeChatActivity chat = Robolectric.buildActivity(FreeChatActivity.class, sticker).setup().get();
        assertEquals("Carla Diaz", ((TextView) chat.findViewById(R.id.titleActionBar)).getText().toString());
        RecyclerView stickers = chat.findViewById(R.id.freeRV);
        ImageView shown = stickers.getChildAt(0).findViewById(R.id.imageViewFree);
        // Sticker number 3 is expected to be drawn as bye_emoji in the first row.
        assertEquals(R.drawable.bye_emoji, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cachedMembersComeFirstAndPullingDownReloads() throws Exception {
        logIn("anna", "anna123", "woman_right_one");
        // The cache is filled before the activity is built, so the first list comes from it.
        SharedPreference.saveAcceptedMembers(context(), CACHED_BEN);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitFor(() -> names(activity, ACCEPTED).equals(Arrays.asList("Ben Cole")));
        // the back end was not asked: asking shows the progress dialog
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Pulling down fetches again even though a cache exists, which is what adds Carla.
        pullDown(activity, ACCEPTED);
        waitFor(() -> names(activity, ACCEPTED).equals(Arrays.asList("Ben Cole", "Carla Diaz")));
        // The refresh indicator must be cleared once the reload finishes.
        assertFalse(swipe(activity, ACCEPTED).isRefreshing());
        assertTrue(SharedPreference.getAcceptedMembers(context()).contains("\"15550103\""));
    }

    @Test
    public void offlinePullShowsTheCachedMembers() throws Exception {
        logIn("anna", "anna123", "woman_right_one");
        SharedPreference.saveAcceptedMembers(context(), CACHED_BEN);
        // With no active network the screen treats itself as offline.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitFor(() -> names(activity, ACCEPTED).equals(Arrays.asList("Ben Cole")));
        // Kept so the test can show that an offline pull still sets a new adapter.
        RecyclerView.Adapter<?> before = list(activity, ACCEPTED).getAdapter();

        pullDown(activity, ACCEPTED);
        // Runs the queued main-thread work; nothing waits on the network here.
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh adapter built from the cache, with the cached reply left exactly as stored.
        assertNotSame(before, list(activity, ACCEPTED).getAdapter());
        assertEquals(Arrays.asList("Ben Cole"), names(activity, ACCEPTED));
        assertEquals(CACHED_BEN, SharedPreference.getAcceptedMembers(context()));
    }

    @Test
    public void offlineWithNothingCachedShowsTheErrorDialog() throws Exception {
        logIn("anna", "anna123", "woman_right_one");
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Offline with an empty cache, the first load ends in the members error dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertMembersError(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Switching to the shortlisted tab fails the same way and shows a second, distinct alert.
        click(activity.shortlistedBtn);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertMembersError(ShadowAlertDialog.getLatestAlertDialog());
        // Every non-alert dialog, such as the progress dialog, must have been dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog instanceof AlertDialog || !dialog.isShowing());
        }
    }

    @Test
    public void refusedOrFailedLoadsShowTheErrorDialog() throws Exception {
        // a user the back end does not know: it answers status "no"
        SharedPreference.saveLoginResponse(context(), "{\"user_id\":\"999\",\"phone_number\":\"15550199\"}");
        // No logIn here: only the stored login response identifies the user.
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertMembersError(ShadowAlertDialog.getLatestAlertDialog());
        // The first dialog shown is the progress dialog, opened when asking the back end and
        // closed when the refusal arrives.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertFalse(progress instanceof AlertDialog);
        assertFalse(progress.isShowing());

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Within withBackEndDown the pull must show the refresh indicator until the failure raises
        // a new alert.
        TestSupport.withBackEndDown(() -> {
            pullDown(activity, ACCEPTED);
            assertTrue(swipe(activity, ACCEPTED).isRefreshing());
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        });
        assertMembersError(ShadowAlertDialog.getLatestAlertDialog());
        // The indicator is reset after a failed load too.
        assertFalse(swipe(activity, ACCEPTED).isRefreshing());
    }

    @Test
    public void memberWithoutMembersSeesNoContacts() throws Exception {
        logIn("dan", "dan123", "man_right_four");
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // An empty member list shows the no_contacts toast, not the error dialog.
        waitFor(() -> context().getString(R.string.no_contacts).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(names(activity, ACCEPTED).isEmpty());
        // The progress dialog is closed and no alert was raised.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        pullDown(activity, ACCEPTED);
        // A pull that again finds no members still ends the refresh.
        waitFor(() -> !swipe(activity, ACCEPTED).isRefreshing());
        // members arrive later (here the stored user becomes Anna, who has two)
        SharedPreference.saveLoginResponse(context(), "{\"user_id\":\"101\",\"phone_number\":\"15550101\"}");
        // The second pull, now as user 101, loads Anna's two members.
        pullDown(activity, ACCEPTED);
        waitFor(() -> names(activity, ACCEPTED).equals(Arrays.asList("Ben Cole", "Carla Diaz")));
    }

    @Test
    public void tapNeedsTheUsersPhoneNumber() throws Exception {
        // The login response has a user_id but no phone_number, so the list loads yet a tap cannot
        // proceed.
        SharedPreference.saveLoginResponse(context(), "{\"user_id\":\"101\"}");
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitFor(() -> names(activity, ACCEPTED).size() == 2);
        click(list(activity, ACCEPTED).getChildAt(0));
        // The tap shows the number_error toast and neither opens a dialog nor starts a screen.
        assertEquals(context().getString(R.string.number_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidUserOpensTheChatAndSendsReadReceiptsOnBothTabs() throws Exception {
        logIn("anna", "anna123", "woman_right_one");
        // Paid users skip the sticker dialog and go straight to PersonalChat.
        SharedPreference.setUserType(context(), "paid");
        // Ben and Dan sign in as their own accounts so they can receive the read receipts Anna's
        // app sends.
        XMPPTCPConnection ben = otherAccount("15550102", "ben123");
        XMPPTCPConnection dan = otherAccount("15550104", "dan123");
        try {
            AtomicReference<String> benRead = readReceiptsOf(ben);
            AtomicReference<String> danRead = readReceiptsOf(dan);
            // Unread messages stored before the screen opens, so opening each chat has a message
            // to mark read.
            storeUnreadMessage("15550102", "ben-msg-1");
            storeUnreadMessage("15550104", "dan-msg-1");
            ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
            waitFor(() -> names(activity, ACCEPTED).size() == 2);
            click(list(activity, ACCEPTED).getChildAt(0));
            assertChatWith(activity, "15550102");
            waitFor(() -> benRead.get() != null);
            // The receipt must carry the stanza id of the stored message.
            assertEquals("<read xmlns='urn:xmpp:read' id='ben-msg-1'/>", benRead.get());

            click(activity.shortlistedBtn);
            // Dan is expected on the shortlisted tab and nowhere in the accepted list.
            waitFor(() -> names(activity, SHORTLISTED).equals(Arrays.asList("Dan Evans")));
            click(list(activity, SHORTLISTED).getChildAt(0));
            assertChatWith(activity, "15550104");
            waitFor(() -> danRead.get() != null);
            assertEquals("<read xmlns='urn:xmpp:read' id='dan-msg-1'/>", danRead.get());
        } finally {
            ben.disconnect();
            dan.disconnect();
        }
    }

    /** The member's message reached the app (stored as ChatService stores it) while no chat was open. */
    private static void storeUnreadMessage(String fromPhone, String id) {
        // Addressed to Anna's JID and sent from Ben's or Dan's phone resource, as an incoming chat
        // message would be.
        Message unread = new Message("15550101@3dchat", "Hi Anna");
        unread.setFrom(fromPhone + "@3dchat/phone");
        unread.setStanzaId(id);
        DBAccess.InsertMessageToContact(unread, false);
    }

    private static AtomicReference<String> readReceiptsOf(XMPPTCPConnection member) {
        AtomicReference<String> read = new AtomicReference<>();
        // The listener runs on a Smack thread; the AtomicReference hands the latest receipt's XML
        // to the test thread.
        member.addAsyncStanzaListener(packet -> read.set(packet.getExtension("read", "urn:xmpp:read").toXML().toString()),
                new StanzaExtensionFilter("read", "urn:xmpp:read"));
        return read;
    }

    private static void assertChatWith(ContactsActivity activity, String phone) {
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalChat.class.getName(), chat.getComponent().getClassName());
        // The "obj" extra is a ContactModelDB as JSON whose contact ID is the member's phone
        // number.
        assertEquals(phone, new Gson().fromJson(chat.getStringExtra("obj"), ContactModelDB.class).getContactID());
    }

    private static void assertMembersError(AlertDialog dialog) {
        assertTrue(dialog.isShowing());
        // AlertDialog shows its message in the platform's android.R.id.message view.
        assertEquals(context().getString(R.string.error_loading_members),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** What SwipeRefreshLayout does when the user lets go after pulling down. */
    private static void pullDown(ContactsActivity activity, String tab) {
        ((SwipeRefreshLayout.OnRefreshListener) activity.getFragmentManager().findFragmentByTag(tab)).onRefresh();
    }

    private static SwipeRefreshLayout swipe(ContactsActivity activity, String tab) {
        // The tab's refresh container, read for its isRefreshing state.
        return activity.getFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.swipeContainer);
    }

    private static RecyclerView list(ContactsActivity activity, String tab) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tab);
        // Null until the fragment exists and has a view, so names returns an empty list and
        // waitFor can keep polling instead of failing.
        return fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    /** The names the tab shows, row by row. */
    private static List<String> names(ContactsActivity activity, String tab) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(activity, tab);
        // The null check in the loop condition makes a missing list yield no names.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameTV)).getText().toString());
        }
        return names;
    }
}
