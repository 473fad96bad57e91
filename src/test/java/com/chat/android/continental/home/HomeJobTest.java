/*
 * Robolectric tests of HomeActivity as the logged-in user Anna. setUp logs her in, records which
 * threads already exist and builds the home screen. The tests check the profile fields, the start
 * of ChatService, a confirmed logout emptying preferences, database and connection flags, a
 * cancelled logout, each navigation entry, the background picker and back-press handling.
 * openDrawer and selectDrawerItem work the drawer as a user would. settle advances the main
 * looper's clock so the drawer's slide can finish.
 */
package com.chat.android.continental.home;

import static com.chat.android.continental.TestSupport.click;
import static com.chat.android.continental.TestSupport.contactAsTheContactsScreenPassesIt;
import static com.chat.android.continental.TestSupport.context;
import static com.chat.android.continental.TestSupport.openChat;
import static com.chat.android.continental.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.avatar.AvatarSelectionActivity;
import com.chat.android.continental.chat.ChatListActivity;
import com.chat.android.continental.chat.ChatService;
import com.chat.android.continental.chat.PersonalChat;
import com.chat.android.continental.chat.XMPPConnection;
import com.chat.android.continental.contacts.ContactsActivity;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.login.LoginActivity;
import com.chat.android.continental.model.ContactModelDB;
import com.chat.android.continental.model.MessageModel;
import com.chat.android.continental.profile.EditProfile;
import com.chat.android.continental.utilities.Constants;
import com.chat.android.continental.utilities.SharedPreference;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Threads alive before Home is built; later the test compares against them to spot Timer
     * threads that Home created.
     */
    private Set<Thread> mEarlierThreads;
    /**
     * Kept so a test can drive Home through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> mHomeScreen;
    private HomeActivity mHome;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.logIn("anna", "anna123", "woman_right_one");
        // Taken before building the activity, so any timer Home starts is absent from this set.
        mEarlierThreads = Thread.getAllStackTraces().keySet();
        mHomeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mHomeScreen.get();
    }

    @Test
    public void homeShowsTheStoredUserAndLogoutEmptiesEverything() throws Exception {
        assertEquals("Anna Berg", text(R.id.userNameTV));
        assertEquals("Anna Berg", ((TextView) header().findViewById(R.id.menuNameTv)).getText().toString());
        assertEquals("anna@example.com", text(R.id.emailET));
        assertEquals("29", text(R.id.ageET));
        assertEquals("15550101", text(R.id.numberET));
        assertEquals("Designer", text(R.id.professionET));
        assertEquals("Likes hiking", text(R.id.aboutET));
        assertEquals(R.drawable.woman_right_one_p, imageRes(mHome.findViewById(R.id.profile_pic)));
        assertEquals(R.drawable.woman_right_one_p, imageRes(header().findViewById(R.id.profile_pic_nav)));

        // Home asks for ChatService; the test plays the host, and the service logs in the stored number.
        waitFor(() -> shadowOf(mHome).peekNextStartedService() != null);
        // The started service is only recorded and not run by Robolectric, hence the manual start
        // below.
        assertEquals(ChatService.class.getName(),
                shadowOf(mHome).getNextStartedService().getComponent().getClassName());
        // Closing the existing connection first means the authentication awaited next comes from
        // the service started here.
        XMPPConnection.connection.disconnect();
        TestSupport.startChatService();
        waitFor(() -> XMPPConnection.connection.isAuthenticated());
        // The JID begins with the stored phone number and the 3dchat domain.
        assertTrue(XMPPConnection.connection.getUser().startsWith("15550101@3dchat"));

        // A one-element array lets the listener lambda record the outgoing unavailable presence
        // that going offline at logout sends.
        final Presence[] sent = {null};
        XMPPConnection.connection.addPacketSendingListener(packet -> {
            if (((Presence) packet).getType() == Presence.Type.unavailable) {
                sent[0] = (Presence) packet;
            }
        }, new StanzaTypeFilter(Presence.class));
        // Gives logout a contact and a message to erase.
        storeAChatWithBen();

        selectDrawerItem(R.id.logout_menu);
        logoutDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The app's "3dChatPreference" file must be left with no entries.
        assertTrue(context().getSharedPreferences("3dChatPreference", 0).getAll().isEmpty());
        assertTrue(DBAccess.getContactData(context()).isEmpty());
        assertEquals(0, DBAccess.getCount("15550102"));
        // Registered, logged-in and connected must all be false.
        assertFalse(XMPPConnection.isRegistered || XMPPConnection.isLoggedIn || XMPPConnection.isConnected);
        // The presence is sent off the main thread, so the test waits for it.
        waitFor(() -> sent[0] != null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(mHome.isFinishing());

        // once the finished screen is destroyed, the timer that starts ChatService ends
        mHomeScreen.pause().stop().destroy();
        // java.util.Timer names its thread "Timer-" plus a number; none of the new ones may
        // survive.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Timer-") && !mEarlierThreads.contains(thread)));
    }

    @Test
    public void cancelledLogoutChangesNothing() throws Exception {
        storeAChatWithBen();
        // Snapshot compared after the cancel to prove the preferences did not change.
        Map<String, ?> before = context().getSharedPreferences("3dChatPreference", 0).getAll();

        selectDrawerItem(R.id.logout_menu);
        AlertDialog dialog = logoutDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(before, context().getSharedPreferences("3dChatPreference", 0).getAll());
        // The stored contact and its one message remain, and the user stays logged in.
        assertEquals(1, DBAccess.getContactData(context()).size());
        assertEquals(1, DBAccess.getCount("15550102"));
        assertTrue(XMPPConnection.isLoggedIn);
        assertNull(nextStarted());
        assertFalse(mHome.isFinishing());
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        // The invite button opens contacts, and doneBtnImage opens the chat list.
        click(mHome.findViewById(R.id.inviteBtn));
        assertEquals(ContactsActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(mHome.findViewById(R.id.doneBtnImage));
        assertEquals(ChatListActivity.class.getName(), nextStarted().getComponent().getClassName());

        selectDrawerItem(R.id.profile_menu);
        assertEquals(EditProfile.class.getName(), nextStarted().getComponent().getClassName());
        selectDrawerItem(R.id.chat_menu);
        assertEquals(ChatListActivity.class.getName(), nextStarted().getComponent().getClassName());
        selectDrawerItem(R.id.background);
        Intent background = nextStarted();
        assertEquals(AvatarSelectionActivity.class.getName(), background.getComponent().getClassName());
        // The BACKGROUND extra puts the avatar picker into background mode.
        assertTrue(background.hasExtra(Constants.BACKGROUND));
    }

    @Test
    public void backgroundModeStoresEachPickAndTheChatShowsIt() throws Exception {
        selectDrawerItem(R.id.background);
        AvatarSelectionActivity picker = Robolectric.buildActivity(AvatarSelectionActivity.class, nextStarted())
                .setup().get();
        assertEquals(context().getString(R.string.background),
                ((TextView) picker.findViewById(R.id.titleActionBar)).getText().toString());

        android.support.v7.widget.RecyclerView strip = picker.findViewById(R.id.bottomNavigationRecyclerView);
        // Adapter position 4 is the fifth tile, stored as bg_five; the next-page button then moves
        // to bg_six.
        click(strip.findViewHolderForAdapterPosition(4).itemView);
        assertEquals("bg_five", SharedPreference.getBackground(context()));
        click(picker.findViewById(R.id.nextPageButton));
        assertEquals("bg_six", SharedPreference.getBackground(context()));

        click(picker.findViewById(R.id.doneBtn));
        assertTrue(picker.isFinishing());
        // Done finishes without a result intent; the choice already lives in preferences.
        assertNull(shadowOf(picker).getResultIntent());
        assertEquals("bg_six", SharedPreference.getBackground(context()));

        // PersonalChat reads the stored background and draws bg_six behind the chat.
        ActivityController<PersonalChat> personalChat = openChat(contactAsTheContactsScreenPassesIt());
        assertEquals(R.drawable.bg_six, shadowOf(personalChat.get().findViewById(R.id.backgroundLayout)
                .getBackground()).getCreatedFromResId());
        personalChat.pause().stop(); // stops its pruning timer
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        DrawerLayout drawer = mHome.findViewById(R.id.drawer_layout);
        openDrawer();

        // The first back press only closes the open drawer.
        mHome.onBackPressed();
        settle(drawer, false);
        assertFalse(mHome.isFinishing());

        mHome.onBackPressed();
        // With the drawer closed, back finishes the screen.
        assertTrue(mHome.isFinishing());
    }

    private void storeAChatWithBen() {
        ContactModelDB ben = new ContactModelDB();
        ben.setContactID("15550102");
        ben.setUserID("102");
        DBAccess.insertContactRow(ben, context());
        MessageModel message = new MessageModel();
        message.setMessageID("m1");
        message.setMessageText("Hello Anna");
        message.setSenderId("15550102");
        message.setReciverId("15550101");
        message.setAddedTS(String.valueOf(System.currentTimeMillis()));
        message.setModifiedTS("0");
        message.setUserId("101");
        DBAccess.insertMessageRow(message);
        // Confirms the message was counted against Ben before the test acts.
        assertEquals(1, DBAccess.getCount("15550102"));
    }

    /** Opens the drawer with the toolbar's menu button, as the user does, and waits until it is open. */
    private void openDrawer() throws Exception {
        Toolbar toolbar = mHome.findViewById(R.id.toolbarHome);
        // The toolbar's navigation button is its ImageButton child; each ImageButton found is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        settle(mHome.findViewById(R.id.drawer_layout), true);
    }

    private void selectDrawerItem(int id) throws Exception {
        openDrawer();
        NavigationView navigation = mHome.findViewById(R.id.nav_view);
        // Fires the menu item's action as a tap on it would.
        navigation.getMenu().performIdentifierAction(id, 0);
        // Selecting an item closes the drawer, so this waits until it is fully shut.
        settle(mHome.findViewById(R.id.drawer_layout), false);
    }

    /** The drawer slides only while the clock moves and computeScroll runs. */
    private static void settle(DrawerLayout drawer, boolean open) throws Exception {
        // Each poll moves the clock 50 ms and runs computeScroll; requiring both open and visible
        // to match means a half-slid drawer fails either way.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open
                    && drawer.isDrawerVisible(GravityCompat.START) == open;
        });
    }

    private AlertDialog logoutDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The logout prompt is matched by its exact text.
        assertEquals("Do you want to logout?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private Intent nextStarted() {
        return shadowOf(mHome).getNextStartedActivity();
    }

    private View header() {
        return ((NavigationView) mHome.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private String text(int id) {
        return ((TextView) mHome.findViewById(id)).getText().toString();
    }

    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
