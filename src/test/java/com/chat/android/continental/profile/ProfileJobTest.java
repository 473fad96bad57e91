/*
 * Robolectric tests of profile viewing and editing against a back end that keeps its state for the
 * whole run. Each test starts from a fresh app logged in as the seeded user with id 101. Viewing
 * tests open ViewProfileActivity from the chat menu or directly and check its fields, avatar and
 * error handling. Editing tests go from HomeActivity's menu to EditProfile, change fields and the
 * avatar, and follow the success or error dialog back to home. Because edits persist,
 * restoreTheBackEnd puts the seeded profile back after every test through
 * EditProfileInteractorImpl.
 */
package com.chat.android.continental.profile;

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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.chat.android.continental.R;
import com.chat.android.continental.TestSupport;
import com.chat.android.continental.application.AppController;
import com.chat.android.continental.avatar.AvatarSelectionActivity;
import com.chat.android.continental.avatar.view_profile.ViewProfileActivity;
import com.chat.android.continental.chat.PersonalChat;
import com.chat.android.continental.home.HomeActivity;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // Every test begins logged in with the seeded account and its woman_right_one avatar.
        TestSupport.logIn("anna", "anna123", "woman_right_one");
    }

    /** The back end keeps edits for the whole run: Anna's seeded profile goes back for the next tests. */
    @After
    public void restoreTheBackEnd() throws Exception {
        // editUserInfo sends for whatever user_id the stored login response holds, so it is reset
        // to 101 in case a test switched it to an unknown id.
        SharedPreference.saveLoginResponse(context(), "{\"user_id\":\"101\"}");
        // A one-element array lets the anonymous callback set a flag the enclosing method can
        // read, since captured locals must be effectively final.
        final boolean[] done = {false};
        new EditProfileInteractorImpl(context(), new EditProfileInteractorImpl.IEditInteractorImpl() {
            @Override
            public void onEditError() {
                // Throwing makes the run fail loudly if the seeded profile cannot be put back.
                throw new AssertionError("restore failed");
            }

            @Override
            public void onEditSuccessful() {
                done[0] = true;
            }
        }).editUserInfo("Anna", "Berg", "Likes hiking", "29", "anna@example.com", "Designer", null, "woman_right_one");
        // Teardown returns only after the edit succeeds, so the next test reads the restored
        // profile.
        waitFor(() -> done[0]);
    }

    @Test
    public void viewProfileFromTheChatShowsTheBackEndsUser() throws Exception {
        // openChat is given the contact exactly as ContactsActivity would pass it.
        ActivityController<PersonalChat> chat = openChat(contactAsTheContactsScreenPassesIt());
        shadowOf(chat.get()).clickMenuItem(R.id.view_profile);
        Intent view = shadowOf(chat.get()).getNextStartedActivity();
        chat.pause().stop(); // stops its pruning timer
        // 102 is the contact's user id, carried in the id extra.
        assertEquals("102", view.getStringExtra("id"));

        // showProfile returns only after the name field has been filled.
        ViewProfileActivity profile = showProfile(view);
        assertEquals("Ben Cole", text(profile, R.id.userNameTVFriend));
        assertEquals("ben@example.com", text(profile, R.id.emailETFriend));
        assertEquals("34", text(profile, R.id.ageETFriend));
        assertEquals("Teacher", text(profile, R.id.professionETFriend));
        assertEquals("Plays chess", text(profile, R.id.aboutETFriend));
        assertEquals("15550102", text(profile, R.id.numberETFriend));
        // The avatar is compared by the drawable resource it was created from, the _p variant of
        // the image name.
        assertEquals(R.drawable.man_right_two_p, imageRes(profile.findViewById(R.id.profile_pic_friend)));
        // The progress dialog must be dismissed after a successful load.
        assertFalse(progressShowing());
    }

    @Test
    public void viewProfileErrorsHideTheProgressAndShowTheToast() throws Exception {
        assertViewError("999"); // the back end answers "no" for an unknown user

        // Losing the back end must take the same error path.
        TestSupport.withBackEndDown(() -> assertViewError("102"));

        // With no active network the screen must report the same error; the network stays off for
        // the rest of this test.
        shadowOf((ConnectivityManager) context().getSystemService(Activity.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertViewError("102");
    }

    private void assertViewError(String id) throws Exception {
        // Counting toasts first lets the wait detect a new toast even when an earlier step left
        // one with the same text.
        int toasts = ShadowToast.shownToastCount();
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent(context(), ViewProfileActivity.class).putExtra("id", id)).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(context().getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
        // The name stays empty on error, which is also how showProfile tells an unloaded profile
        // apart.
        assertEquals("", text(profile, R.id.userNameTVFriend));
    }

    @Test
    public void anEditReachesTheBackEndAndHomeShowsIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile_menu, 0);
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        assertEquals("Anna", edit.fnameETEdit.getText().toString());
        assertEquals("Berg", edit.lnameETEdit.getText().toString());
        assertEquals("anna@example.com", edit.emailETEdit.getText().toString());
        assertEquals("29", edit.ageETEdit.getText().toString());
        assertEquals("Designer", edit.professionETEdit.getText().toString());
        assertEquals("Likes hiking", edit.aboutETEdit.getText().toString());
        assertEquals(R.drawable.woman_right_one_p, imageRes(edit.avatarIV));

        // The fields stay read-only and Done stays hidden until Edit is tapped.
        click(edit.editBtn);
        assertTrue(edit.professionETEdit.isFocusableInTouchMode());
        assertEquals(View.VISIBLE, edit.doneBtn.getVisibility());
        click(edit.avatarIV);
        // Item 1 of the gender dialog is male, as the TYPE extra confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals("male", pick.getStringExtra("TYPE"));
        AvatarSelectionActivity avatar = Robolectric.buildActivity(AvatarSelectionActivity.class, pick).setup().get();
        // Two Next clicks from the first male avatar give the third, man_right_three.
        click(avatar.findViewById(R.id.nextPageButton));
        click(avatar.findViewById(R.id.nextPageButton));
        click(avatar.findViewById(R.id.doneBtn));
        // getNextStartedActivityForResult takes the picker intent that was only peeked above, and
        // the avatar result is handed back against it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(avatar).getResultIntent());
        assertEquals(R.drawable.man_right_three_p, imageRes(edit.avatarIV));
        // The new avatar name is saved as soon as the result arrives, before Done is tapped.
        assertEquals("man_right_three", SharedPreference.getImageName(context()));

        edit.fnameETEdit.setText("Annie");
        edit.ageETEdit.setText("30");
        // The surrounding spaces show that the saved profession is trimmed to Architect.
        edit.professionETEdit.setText(" Architect ");
        edit.aboutETEdit.setText("Builds houses");
        // A CopyOnWriteArrayList, since the listener may add from a different thread than the test
        // reads on.
        List<Request<?>> sent = new CopyOnWriteArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Only requests tagged edit are kept, so the first kept one is the profile update.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && "edit".equals(request.getTag())) {
                sent.add(request);
            }
        });
        click(edit.doneBtn);
        AlertDialog success = waitForAlert(R.string.profile_edit_success);
        assertFalse(progressShowing());
        // A successful edit rewrites the stored login response with the new values, including the
        // trimmed profession and the image name.
        JSONObject stored = new JSONObject(SharedPreference.getLoginResponse(context()));
        assertEquals("Annie", stored.getString("first_name"));
        assertEquals("Architect", stored.getString("profession"));
        assertEquals("man_right_three", stored.getString("image_name"));
        // The upload's image field must equal the picked avatar's drawable encoded by the same
        // Utils call as base64 JPEG at quality 70.
        assertEquals("the picked avatar is the uploaded image",
                new Utils().encodeToBase64(BitmapFactory.decodeResource(edit.getResources(), R.drawable.man_right_three_p),
                        Bitmap.CompressFormat.JPEG, 70),
                new JSONObject(new String(sent.get(0).getBody(), "UTF-8")).getString("image"));

        shadowOf(edit).clearNextStartedActivities(); // the avatar picker
        // The neutral button closes the success dialog, finishes EditProfile and starts home.
        success.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs whatever the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        Intent homeIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        assertNull(shadowOf(edit).getNextStartedActivity()); // one home, not two
        // Home built from that intent must show the edited values.
        home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        assertEquals("Annie Berg", ((TextView) home.findViewById(R.id.userNameTV)).getText().toString());
        assertEquals("30", ((TextView) home.findViewById(R.id.ageET)).getText().toString());
        assertEquals("Architect", ((TextView) home.findViewById(R.id.professionET)).getText().toString());
        assertEquals("Builds houses", ((TextView) home.findViewById(R.id.aboutET)).getText().toString());
        assertEquals(R.drawable.man_right_three_p, imageRes(home.findViewById(R.id.profile_pic)));

        // Reading the profile back by id 101 shows the back end itself holds the edit.
        ViewProfileActivity profile = showProfile(
                new Intent(context(), ViewProfileActivity.class).putExtra("id", "101"));
        assertEquals("Annie Berg", text(profile, R.id.userNameTVFriend));
        assertEquals("Architect", text(profile, R.id.professionETFriend));
        assertEquals(R.drawable.man_right_three_p, imageRes(profile.findViewById(R.id.profile_pic_friend)));
    }

    @Test
    public void theAvatarWaitsForEditAndATextOnlyEditKeepsIt() throws Exception {
        // Before Edit is tapped the form is read-only, Done is hidden and the avatar takes no
        // click.
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        assertFalse(edit.aboutETEdit.isFocusableInTouchMode());
        assertEquals(View.GONE, edit.doneBtn.getVisibility());
        // performClick returns false when no click listener is set, so the avatar has none yet and
        // no gender dialog opens.
        assertFalse(edit.avatarIV.performClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(edit.editBtn);
        // Only the about text changes; the avatar is left as it was.
        edit.aboutETEdit.setText("Likes hiking and maps");
        click(edit.doneBtn);
        waitForAlert(R.string.profile_edit_success).cancel(); // Back leaves the dialog: home opens all the same
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(edit).getNextStartedActivity());

        ViewProfileActivity profile = showProfile(
                new Intent(context(), ViewProfileActivity.class).putExtra("id", "101"));
        assertEquals("Likes hiking and maps", text(profile, R.id.aboutETFriend));
        // A text-only edit must not change the avatar stored on the back end.
        assertEquals(R.drawable.woman_right_one_p, imageRes(profile.findViewById(R.id.profile_pic_friend)));
    }

    @Test
    public void failedOrRefusedEditsShowTheErrorDialog() throws Exception {
        // Pointing the stored login at unknown id 999 makes the back end refuse the edit.
        JSONObject unknown = new JSONObject(SharedPreference.getLoginResponse(context())).put("user_id", "999");
        SharedPreference.saveLoginResponse(context(), unknown.toString());
        assertEditError();
        // On error the stored login response is left unchanged.
        assertEquals(unknown.toString(), SharedPreference.getLoginResponse(context()));

        TestSupport.withBackEndDown(() -> assertEditError());
        assertEquals(unknown.toString(), SharedPreference.getLoginResponse(context()));

        // a reply without a status is an error too
        boolean[] failed = {false};
        // onSuccess is called directly with an empty JSON body to reach the no-status case without
        // the back end.
        new EditProfileInteractorImpl(context(), new EditProfileInteractorImpl.IEditInteractorImpl() {
            @Override
            public void onEditError() {
                failed[0] = true;
            }

            @Override
            public void onEditSuccessful() {
            }
        }).onSuccess(new JSONObject("{}"), "edit", 200);
        assertTrue(failed[0]);
    }

    private void assertEditError() throws Exception {
        // A new EditProfile is built on each call, so the same steps run for both failure causes.
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        click(edit.editBtn);
        edit.professionETEdit.setText("Pilot");
        click(edit.doneBtn);
        AlertDialog error = waitForAlert(R.string.profile_edit_error);
        assertFalse(progressShowing());
        // Dismissing the error dialog keeps the user on the form: nothing finishes and nothing
        // starts.
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    private static AlertDialog waitForAlert(int message) throws Exception {
        String text = context().getString(message);
        // The latest alert must be showing and carry the given message, so an earlier or different
        // alert is not mistaken for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ViewProfileActivity showProfile(Intent intent) throws Exception {
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup().get();
        // An empty name means the load has not finished yet.
        waitFor(() -> !text(profile, R.id.userNameTVFriend).isEmpty());
        return profile;
    }

    /** The progress spinner is the one plain (non-alert) dialog the screens show. */
    private static boolean progressShowing() {
        // getShownDialogs lists every dialog shown in the test, dismissed ones included, so
        // isShowing is checked too.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof AlertDialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageRes(ImageView view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so images are
        // compared by resource rather than by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
