/*
 * Hosts the login screen and acts as the view for a presenter: button clicks and avatar results go
 * to the presenter, which calls back into the ILoginView methods to read fields, show toasts and
 * dialogs, and open the home screen. Choosing an avatar takes two steps: the gender dialog calls
 * onGenderSelected, which opens the avatar picker, and its result comes back through
 * onActivityResult. On creation a background task replaces the Firebase instance id and saves the
 * new device token that the login request later sends.
 */
package com.chat.android.continental.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.avatar.AvatarSelectionActivity;
import com.chat.android.continental.avatar.IGenderSelectionDialog;
import com.chat.android.continental.dialogs.QAlertDialog;
import com.chat.android.continental.dialogs.QProgressDialog;
import com.chat.android.continental.home.HomeActivity;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

public class LoginActivity extends AppCompatActivity implements ILoginView, IGenderSelectionDialog {


    @BindView(R.id.emailET)
    EditText emailET;
    @BindView(R.id.passwordET)
    EditText passET;
    @BindView(R.id.loginBtn)
    Button mLoginBtn;
    private String avatarName;

    private static final int AVATAR_REQUEST = 2;
    private LoginActivity mContext;

    private LoginPresenterImpl mPresenter;
    private QProgressDialog mProgressDialog;

    private QAlertDialog mAlertDialog;

    @OnClick(R.id.loginBtn)
    public void login() {
        mPresenter.onLoginClick();
    }

    @OnClick(R.id.profile_pic)
    public void selectAvatar() {
        mAlertDialog.showGenderSelectionDialog(this);
    }

    @BindView(R.id.profile_pic)
    ImageView avatarIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Assigned before the token task starts because its background step reads mContext; that
        // task runs alongside the rest of startup, so a login sent before it finishes carries
        // whatever device token was stored earlier.
        mContext = LoginActivity.this;

        // reset the FCM instance id and store a fresh device token
        new DeleteFCMID().execute();

        // Fills emailET, passET, avatarIV and mLoginBtn, which the field getters and
        // setImageToImagevIew read.
        ButterKnife.bind(this);



        mPresenter = new LoginPresenterImpl(mContext, this);

        mProgressDialog = new QProgressDialog(this);

        mAlertDialog=new QAlertDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AVATAR_REQUEST:
                // A null intent or a finishing activity skips the presenter call and leaves
                // avatarName unchanged; resultCode is passed through for the presenter to check.
                if (data != null && !isFinishing()) {
                    avatarName = data.getStringExtra("IMAGE-64");
                    mPresenter.onActivityResultCalled(avatarName, AVATAR_REQUEST, resultCode);
                }
                break;
        }


    }

    @Override
    public void launchHomeActivity() {
        // Starts the home screen without finishing this one; closeActivity does that separately.
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));

    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void stopProgressDialog() {
        mProgressDialog.dismissDiloag();
    }

    @Override
    public void showLoginErrorAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.showDialogNeutral(getString(R.string.login_error_title),
                    getString(R.string.login_error),
                    getString(R.string.dialog_button_ok), null);

        }
    }

    @Override
    public void showProgressDialogLogin() {
        mProgressDialog.showIPhoneProgressDialog(this);
    }

    @Override
    public void setUsernameFieldEmptyError() {
        new Utils().showCustomToast(mContext,getString(R.string.email_empty_error));
    }

    @Override
    public void setPasswordFieldEmptyError() {
        new Utils().showCustomToast(mContext,getString(R.string.pass_empty_error));
    }

    @Override
    public void setImageToImagevIew(String image) {
        // The name is saved first because the login request reads it back from preferences as
        // image_name.
        SharedPreference.setImageName(image, mContext);
        // Resolves the drawable named after the image plus the _p suffix, so avatar7 maps to
        // avatar7_p; a name with no such drawable yields id 0.
        int profileImage = getResources().getIdentifier(
                image + "_p", "drawable", getPackageName());
        avatarIV.setImageResource(profileImage);
    }

    @Override
    public String getUsernameFieldText() {
        return emailET.getText().toString();
    }

    @Override
    public String getPasswordFieldText() {
        return passET.getText().toString();
    }

    @Override
    public String getImageBase64() {
        return "";
    }

    @Override
    public void showAvatarFieldError() {
        new Utils().showCustomToast(mContext,getString(R.string.avatar_error));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the foreground dismisses any open progress or alert dialog so none stays
        // attached to a stopped activity.
        if (mProgressDialog != null) {
            mProgressDialog.stop();
        }

        if (mAlertDialog != null) {
            mAlertDialog.dismissDialog();
        }
    }

    @Override
    public void onGenderSelected(String selectedGender) {
        // Only a case-insensitive match on female picks the female set, so Female does too, and
        // every other value opens the male set.
        if (selectedGender.equalsIgnoreCase("female")) {
            Intent genderIntent = new Intent(this, AvatarSelectionActivity.class);
            genderIntent.putExtra("TYPE", "female");
            startActivityForResult(genderIntent, AVATAR_REQUEST);
        } else {
            Intent genderIntent = new Intent(this, AvatarSelectionActivity.class);
            genderIntent.putExtra("TYPE", "male");
            startActivityForResult(genderIntent, AVATAR_REQUEST);
        }
    }

    private class DeleteFCMID extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected String doInBackground(Void... params) {

            // Deletion and token fetch sit in separate try blocks so a failed delete still fetches
            // and stores a token.
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String token = FirebaseInstanceId.getInstance().getToken();
                SharedPreference.setDeviceToken(mContext, token);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

    }
}
