/*
 * Screen that shows another user's profile. onCreate binds the views, creates the progress dialog
 * and the presenter, then asks the presenter for the profile whose id arrives in the launching
 * intent's "id" extra. The presenter calls back into showLoader, hideLoader, showError and
 * showData. showData fills the name, email, age, profession, about and phone fields and picks a
 * drawable from the returned image name.
 */
package com.chat.android.continental.avatar.view_profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.dialogs.QProgressDialog;
import com.chat.android.continental.utilities.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used to show other user profile
 */

public class ViewProfileActivity extends AppCompatActivity implements IViewProfile {

    @BindView(R.id.profile_pic_friend)
    ImageView profile_pic_friend;
    @BindView(R.id.userNameTVFriend)
    TextView userNameTVFriend;
    @BindView(R.id.titleActionBar)
    TextView titleActionBar;
    @BindView(R.id.emailETFriend)
    EditText emailETFriend;
    @BindView(R.id.numberETFriend)
    EditText numberETFriend;
    @BindView(R.id.ageETFriend)
    EditText ageETFriend;
    @BindView(R.id.professionETFriend)
    EditText professionETFriend;
    @BindView(R.id.aboutETFriend)
    EditText aboutETFriend;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    private ViewProfilePresenter mPresenter;
    /**
     * Created in onCreate; the null checks in showLoader and hideLoader guard against calls made
     * before that.
     */
    private QProgressDialog mProgressDialog;

    @OnClick(R.id.backBtn)
    public void backBtn() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);

        /**
         * butter knife initialize
         */
        ButterKnife.bind(this);

        /**
         * PROGRESS DIALOG
         */
        mProgressDialog = new QProgressDialog(this);

        /**
         * Presenter
         */
        mPresenter = new ViewProfilePresenter(this, this);
        // The dialog must exist before this call, because callGetData shows the loader at once.
        mPresenter.callGetData(getIntent().getStringExtra("id"));
    }

    @Override
    public void showData(JSONObject serverResult) {
        setData(serverResult);
    }

    /**
     * Show the user data
     * @param serverResult
     */
    private void setData(JSONObject serverResult) {
        try {
            titleActionBar.setText(R.string.app_name);
            // Each key read here must be present: getString throws JSONException at the first
            // missing key, so the fields after it keep their old text.
            userNameTVFriend.setText(serverResult.getString("first_name") + " " + serverResult.getString("last_name"));
            emailETFriend.setText(serverResult.getString("user_email"));
            ageETFriend.setText(serverResult.getString("age"));
            professionETFriend.setText(serverResult.getString("profession"));
            aboutETFriend.setText(serverResult.getString("about"));
            numberETFriend.setText(serverResult.getString("phone_number"));
            // Looks up a resource by name, built from the image name plus a "_p" suffix in the
            // drawable folder; for example "avatar3" becomes "avatar3_p". getIdentifier returns 0
            // when no such drawable exists.
            int profileImage = getResources().getIdentifier(serverResult.getString("image_name") + "_p", "drawable", getPackageName());
            profile_pic_friend.setImageResource(profileImage);
        } catch (JSONException e) {

        }
    }

    @Override
    public void showLoader() {
        if (mProgressDialog != null)
            mProgressDialog.showIPhoneProgressDialog(this);
    }

    @Override
    public void hideLoader() {
        if (mProgressDialog != null)
            mProgressDialog.dismissDiloag();
    }

    @Override
    public void showError() {
        // Shown after the presenter has hidden the loader, for both network and server failures.
        new Utils().showCustomToast(this, getString(R.string.error_loading_data));
    }
}
