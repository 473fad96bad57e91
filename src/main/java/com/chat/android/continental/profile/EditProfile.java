/*
 * Activity that shows the signed-in user's stored profile, switches its fields to editable on
 * request, lets the user pick a new avatar and submits changes through EditProfilePresenterImpl.
 * onCreate binds the views, builds the presenter and dialogs, then fills the toolbar and the
 * fields from LoginResponse. Avatar choice is a round trip: an avatar tap opens a gender dialog,
 * onGenderSelected starts AvatarSelectionActivity, and the returned name reaches
 * setImageToImagevIew through the presenter. The Done button sends the field getters' values via
 * the presenter. The presenter then calls back to stop the progress dialog and show a success or
 * error dialog, and success leads to HomeActivity.
 */
package com.chat.android.continental.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.avatar.AvatarSelectionActivity;
import com.chat.android.continental.avatar.IGenderSelectionDialog;
import com.chat.android.continental.dialogs.QAlertDialog;
import com.chat.android.continental.dialogs.QProgressDialog;
import com.chat.android.continental.home.HomeActivity;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;

public class EditProfile extends AppCompatActivity implements IEditProfile, IGenderSelectionDialog {

    /**
     * These views are set by ButterKnife.bind in onCreate and are null before that. They are
     * package-private because the binder assigns them directly.
     */
    @BindView(R.id.doneLayout)
    LinearLayout doneLayout;
    @BindView(R.id.doneBtn)
    TextView doneBtn;
    @BindView(R.id.titleActionBar)
    TextView titleTV;
    @BindView(R.id.toolbarEditProfile)
    Toolbar toolbar;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.profile_pic_edit)
    ImageView avatarIV;
    @BindView(R.id.fnameETEdit)
    EditText fnameETEdit;
    @BindView(R.id.lnameETEdit)
    EditText lnameETEdit;
    @BindView(R.id.emailETEdit)
    EditText emailETEdit;
    @BindView(R.id.ageETEdit)
    EditText ageETEdit;
    @BindView(R.id.professionETEdit)
    EditText professionETEdit;
    @BindView(R.id.aboutETEdit)
    EditText aboutETEdit;
    @BindView(R.id.editBtn)
    TextView editBtn;
    private EditProfilePresenterImpl mPresenter;
    private Context mContext;
    private QAlertDialog mAlert;
    private QProgressDialog mProgress;
    private LoginResponse loginResponse;
    /**
     * imageBase64 stays null until an avatar is chosen in this session, and getImageBase64 returns
     * it as it is.
     */
    private String imageBase64;
    private String avatarName;
    /**
     * image_name is set only in onActivityResult, so it is null when no avatar was picked.
     */
    private String image_name;

    @OnClick(R.id.backBtn)
    public void backButtonClick() {
        finish();
    }

    @OnClick(R.id.doneBtn)
    public void doneButtonClicked() {
        // Starts the submission. doneBtn is left visible, so the user can submit again.
        editBtn.setVisibility(View.VISIBLE);
        mPresenter.onEditDoneClick();
    }

    @OnClick(R.id.editBtn)
    public void editButtonClicked() {
        // Done appears only after Edit is pressed, together with editable fields and a clickable
        // avatar.
        doneBtn.setVisibility(View.VISIBLE);
        setEditTextEditable();
    }

    /**
     * This listener is attached only in setEditTextEditable, so the gender dialog can open only
     * after editing is enabled.
     */
    View.OnClickListener imageCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAlert.showGenderSelectionDialog(EditProfile.this);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        mContext = EditProfile.this;

        // The avatar starts out not clickable. Its listener is added later by setEditTextEditable.
        avatarIV.setOnClickListener(null);

        loginResponse = new LoginResponse(this);
        mPresenter = new EditProfilePresenterImpl(mContext, EditProfile.this);

        mAlert = new QAlertDialog(mContext);
        mProgress = new QProgressDialog(mContext);

        // In the initial view mode the toolbar shows Edit and hides Done.
        setToolbarData();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginResponse = new LoginResponse(this);
    }

    /**
     * Each field needs clickable, focusable, focusable-in-touch-mode and a visible cursor to
     * accept typing. Nothing here turns them off again, so once enabled the fields stay editable
     * for the life of the activity.
     */
    private void setEditTextEditable() {
        fnameETEdit.setClickable(true);
        fnameETEdit.setFocusable(true);
        fnameETEdit.setCursorVisible(true);
        fnameETEdit.setFocusableInTouchMode(true);
        lnameETEdit.setClickable(true);
        lnameETEdit.setFocusable(true);
        lnameETEdit.setCursorVisible(true);
        lnameETEdit.setFocusableInTouchMode(true);
        emailETEdit.setClickable(true);
        emailETEdit.setFocusable(true);
        emailETEdit.setCursorVisible(true);
        emailETEdit.setFocusableInTouchMode(true);
        ageETEdit.setClickable(true);
        ageETEdit.setFocusable(true);
        ageETEdit.setCursorVisible(true);
        ageETEdit.setFocusableInTouchMode(true);
        professionETEdit.setClickable(true);
        professionETEdit.setFocusable(true);
        professionETEdit.setCursorVisible(true);
        professionETEdit.setFocusableInTouchMode(true);
        aboutETEdit.setClickable(true);
        aboutETEdit.setFocusable(true);
        aboutETEdit.setCursorVisible(true);
        aboutETEdit.setFocusableInTouchMode(true);
        avatarIV.setOnClickListener(imageCLick);

    }

    private void setData() {
        // Each value is read from a new LoginResponse built on mContext.
        fnameETEdit.setText(new LoginResponse(mContext).getFirst_name());
        lnameETEdit.setText(new LoginResponse(mContext).getLast_name());
        emailETEdit.setText(new LoginResponse(mContext).getUser_email());
        ageETEdit.setText(new LoginResponse(mContext).getAge());
        professionETEdit.setText(new LoginResponse(mContext).getProfession());
        aboutETEdit.setText(new LoginResponse(mContext).getAbout());
        new LoginResponse(mContext).getProfile_pic();
        // The drawable is found by name: the stored image name plus "_p". For example, the name
        // "avatar3" looks up drawable "avatar3_p". getIdentifier returns 0 when no such drawable
        // exists.
        int profile = getResources().getIdentifier(SharedPreference.getImageName(mContext)+"_p", "drawable", getPackageName());
        avatarIV.setImageResource(profile);

    }

    private void setToolbarData() {
        setSupportActionBar(toolbar);
        doneLayout.setVisibility(View.VISIBLE);
        doneBtn.setVisibility(View.GONE);
        editBtn.setVisibility(View.VISIBLE);
        titleTV.setText("Edit Profile");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent, or one that arrives while finishing, is ignored. resultCode is
        // not checked here and is only passed on.
        if (data != null && !isFinishing()) {
            if (data != null) {

                // The returned string is used as an avatar name: it is kept for getImageName and
                // handed to the presenter with request code 2.
                avatarName = data.getStringExtra("IMAGE-64");
                image_name=avatarName;
                mPresenter.onActivityResultCalled(avatarName, 2, resultCode);
            }
        }
    }


    @Override
    public void launchHomeActivity() {
        // finishAffinity closes this activity and those below it in the task before HomeActivity
        // starts, so Back does not return here.
        finishAffinity();
        Intent i = new Intent(EditProfile.this, HomeActivity.class);
        startActivity(i);
    }


    @Override
    public void closeActivity() {
        finish();
    }


    @Override
    public void stopProgressDialog() {
        mProgress.dismissDiloag();
    }

    @Override
    public void showEditErrorAlertDialog() {
        mAlert.showDialogNeutral(getString(R.string.error), getString(R.string.profile_edit_error), getString(R.string.ok), null);

    }

    @Override
    public void showProgressDialogLogin() {
        mProgress.showIPhoneProgressDialog(EditProfile.this);
    }

    @Override
    public void showEditSuccessDialog() {
        // The user reaches home both by tapping OK and by the dialog being dismissed another way,
        // because both callbacks run the same two calls.
        mAlert.showDialogNeutralWithDismiss(getString(R.string.success), getString(R.string.profile_edit_success), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchHomeActivity();
                closeActivity();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                launchHomeActivity();
                closeActivity();
            }
        });

    }

    @Override
    public void setImageToImagevIew(String image) {
        // The name is persisted so that setData shows the same avatar the next time the screen is
        // created.
        SharedPreference.setImageName(image,this);

        int profile = getResources().getIdentifier(image+"_p", "drawable", getPackageName());
        avatarIV.setImageResource(profile);

        Utils mUtils = new Utils();

        // The chosen drawable is decoded and compressed to JPEG at quality 70, then encoded to
        // Base64. The result is what getImageBase64 later hands to the request.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), profile);
        imageBase64 = mUtils.encodeToBase64(icon, Bitmap.CompressFormat.JPEG, 70);


    }

    @Override
    public String getAgeFieldText() {
        // The getters trim surrounding whitespace, so "  Bob " is sent as "Bob" and a field of
        // only spaces is sent as "".
        return ageETEdit.getText().toString().trim();
    }

    @Override
    public String getAboutFieldText() {
        return aboutETEdit.getText().toString().trim();
    }

    @Override
    public String getProfessionFieldText() {
        return professionETEdit.getText().toString().trim();
    }

    @Override
    public String getEmailFieldText() {
        return emailETEdit.getText().toString().trim();
    }

    @Override
    public String getImageBase64() {
        return imageBase64;
    }

    @Override
    public String getFirstNameFieldText() {
        return fnameETEdit.getText().toString().trim();
    }

    @Override
    public String getLastNameFieldText() {
        return lnameETEdit.getText().toString().trim();
    }


    @Override
    public String getImageName() {
        return image_name;
    }


    @Override
    public void onGenderSelected(String gender) {
        // Any value other than "female" (ignoring case) opens the male selection, and a null value
        // throws NullPointerException. Request code 2 matches the number onActivityResult passes
        // to the presenter.
        if (gender.equalsIgnoreCase("female")) {
            Intent intent = new Intent(this, AvatarSelectionActivity.class);
            intent.putExtra("TYPE", "female");
            this.startActivityForResult(intent, 2);


        } else {
            Intent intent = new Intent(this, AvatarSelectionActivity.class);
            intent.putExtra("TYPE", "male");
            this.startActivityForResult(intent, 2);

        }

    }
}
