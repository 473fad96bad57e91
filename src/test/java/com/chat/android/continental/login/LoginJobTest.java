/*
 * Robolectric tests of the login screen. In the first test a new user picks an avatar through the
 * gender dialog and the avatar-selection screen, then logs in and reaches HomeActivity. That test
 * also checks that the login reply, the user type and the chat id are stored in SharedPreference,
 * and that the XMPP connection is authenticated. The other tests check the order of the
 * empty-field toasts, the login_error dialog for a wrong password or an unreachable back end, and
 * how the avatar arrows wrap around. pickAvatar and assertLoginErrorFor are shared steps that
 * drive the activity's public views directly.
 */
package com.chat.android.continental.login;

import static com.chat.android.continental.TestSupport.click;
import static com.chat.android.continental.TestSupport.context;
import static com.chat.android.continental.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.avatar.AvatarSelectionActivity;
import com.chat.android.continental.chat.XMPPConnection;
import com.chat.android.continental.home.HomeActivity;
import com.chat.android.continental.utilities.SharedPreference;

import org.jivesoftware.smack.sasl.SASLErrorException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Rebuilt by setUp before every test, so no test sees views or started intents left by
     * another.
     */
    private LoginActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // freshApp runs before the activity is built, so whatever it resets is in place when
        // LoginActivity is created.
        TestSupport.freshApp();
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and clickable before a test touches them.
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void newUserPicksAnAvatarAndLogsIn() throws Exception {
        mActivity.emailET.setText("anna@example.com");
        mActivity.passET.setText("anna123");
        Intent picked = pickAvatar("female", 1);
        // Robolectric does not route results between activities, so the intent LoginActivity
        // started is paired by hand with the avatar screen's result intent.
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivity(),
                Activity.RESULT_OK, picked);
        // The avatar choice is persisted as soon as the result arrives, before login is pressed;
        // female with one Next click gives the second female image.
        assertEquals("woman_right_two", SharedPreference.getImageName(context()));

        click(mActivity.mLoginBtn);
        // The login reply arrives asynchronously, so the test waits for the activity to finish
        // before looking at what it started.
        waitFor(mActivity::isFinishing);

        // The avatar screen's intent was already taken by getNextStartedActivity above, so the
        // next one queued is the one login started.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The stored login response is the back end's JSON reply; user_id 101 is the seeded
        // account for these credentials.
        JSONObject stored = new JSONObject(SharedPreference.getLoginResponse(context()));
        assertEquals("101", stored.getString("user_id"));
        assertEquals("free", SharedPreference.getUserType(context()));
        // Only the prefix is checked, so anything the id carries after the domain is left
        // unpinned.
        assertTrue(SharedPreference.getXmppUserId(context()).startsWith("15550101@3dchat"));
        // XMPPConnection.connection is a static connection shared across the app, and a successful
        // login must leave it authenticated.
        assertTrue(XMPPConnection.connection.isAuthenticated());

        // the chat account opens with the user's own password only
        try {
            // Connecting as another account with a password that is not its own must raise
            // SASLErrorException; if the connection opens, it is closed and the test fails.
            TestSupport.otherAccount("15550101", "12345").disconnect();
            fail("a password shared by every account let a login in");
        } catch (SASLErrorException refused) {
            // expected
        }
    }

    /** Opens the gender dialog from the avatar, picks, then moves `nextClicks` times and taps Done. */
    private Intent pickAvatar(String gender, int nextClicks) throws Exception {
        // Tapping the avatar opens the gender chooser as a framework AlertDialog, which
        // getLatestAlertDialog picks up.
        click(mActivity.avatarIV);
        ShadowAlertDialog genderDialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 is female and item 1 is male; any gender string other than "female" falls to
        // male.
        genderDialog.clickOnItem(gender.equals("female") ? 0 : 1);
        // peek leaves the intent in the queue, so the caller can still take it with
        // getNextStartedActivity and hand the result back.
        Intent avatarIntent = shadowOf(mActivity).peekNextStartedActivityForResult().intent;
        assertEquals(gender, avatarIntent.getStringExtra("TYPE"));
        // The avatar screen is built separately from the same intent, since Robolectric does not
        // launch started activities itself.
        AvatarSelectionActivity avatar = Robolectric.buildActivity(AvatarSelectionActivity.class, avatarIntent)
                .setup().get();
        // Each Next click moves one page; with zero clicks Done returns the first avatar.
        for (int i = 0; i < nextClicks; i++) {
            click(avatar.findViewById(R.id.nextPageButton));
        }
        click(avatar.findViewById(R.id.doneBtn));
        // Done must set RESULT_OK; the returned intent carries the chosen image name.
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        return shadowOf(avatar).getResultIntent();
    }

    @Test
    public void missingFieldsAreReportedInOrder() throws Exception {
        // Validation runs email, then password, then avatar, with one toast per tap for the first
        // check that fails.
        click(mActivity.mLoginBtn);
        assertEquals(context().getString(R.string.email_empty_error), ShadowToast.getTextOfLatestToast());

        // The email is not checked for format here: a bare name without an @ passes, and the next
        // error is the password.
        mActivity.emailET.setText("anna");
        click(mActivity.mLoginBtn);
        assertEquals(context().getString(R.string.pass_empty_error), ShadowToast.getTextOfLatestToast());

        mActivity.passET.setText("anna123");
        click(mActivity.mLoginBtn);
        assertEquals(context().getString(R.string.avatar_error), ShadowToast.getTextOfLatestToast());
        // Even with email and password filled, a missing avatar means no activity is started.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        // A wrong password and an unreachable back end must end in the same login_error dialog.
        assertLoginErrorFor("anna123-wrong");
    }

    @Test
    public void unreachableBackEndShowsTheLoginError() throws Exception {
        TestSupport.withBackEndDown(() -> assertLoginErrorFor("anna123"));
    }

    private void assertLoginErrorFor(String password) throws Exception {
        // Storing an image name directly satisfies the avatar check, so the tap gets past
        // validation to the login request.
        SharedPreference.setImageName("man_right_one", context());
        mActivity.emailET.setText("anna");
        mActivity.passET.setText(password);
        click(mActivity.mLoginBtn);
        // The error dialog appears only after the login reply, so the test waits for it before
        // reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // android.R.id.message is the stock AlertDialog message view.
        assertEquals(context().getString(R.string.login_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // On failure the screen neither starts another activity nor finishes.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void avatarArrowsWrapAround() throws Exception {
        // The avatar screen is started directly with TYPE male, skipping the gender dialog.
        Intent intent = new Intent(context(), AvatarSelectionActivity.class).putExtra("TYPE", "male");
        AvatarSelectionActivity avatar = Robolectric.buildActivity(AvatarSelectionActivity.class, intent)
                .setup().get();
        // The male avatars form a cycle of twelve: Prev from the first page gives
        // man_right_twelve, and twelve Next clicks come back to man_right_one.
        click(avatar.findViewById(R.id.prevPageButton));
        click(avatar.findViewById(R.id.doneBtn));
        assertEquals("man_right_twelve", shadowOf(avatar).getResultIntent().getStringExtra("IMAGE-64"));

        // A fresh activity for each case, so each one starts on the first page.
        avatar = Robolectric.buildActivity(AvatarSelectionActivity.class, intent).setup().get();
        for (int i = 0; i < 12; i++) {
            click(avatar.findViewById(R.id.nextPageButton));
        }
        click(avatar.findViewById(R.id.doneBtn));
        Intent result = shadowOf(avatar).getResultIntent();
        assertNotNull(result);
        assertEquals("man_right_one", result.getStringExtra("IMAGE-64"));

        // after a swipe the arrows move on from the page shown
        avatar = Robolectric.buildActivity(AvatarSelectionActivity.class, intent).setup().get();
        ((ViewPager) avatar.findViewById(R.id.imageSlideViewPager)).setCurrentItem(4);
        // Next moves on from the page shown: with the pager set to index 4 (the fifth avatar), one
        // click lands on index 5, man_right_six.
        click(avatar.findViewById(R.id.nextPageButton));
        click(avatar.findViewById(R.id.doneBtn));
        assertEquals("man_right_six", shadowOf(avatar).getResultIntent().getStringExtra("IMAGE-64"));
    }
}
