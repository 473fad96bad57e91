/*
 * Home screen shown after login. It displays the signed-in user's profile and hosts a navigation
 * drawer, and it keeps ChatService started with a repeating timer. Drawer and button actions go to
 * HomePresenterImpl, which calls back into this class's IHomeView methods to start other
 * activities or show the logout dialog. Logout finishes through the QAlertDialog callback
 * onLogoutConfirm. It clears the stored preferences, the XMPP flags and the database, then returns
 * to LoginActivity.
 */
package com.chat.android.continental.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.avatar.AvatarSelectionActivity;
import com.chat.android.continental.chat.ChatListActivity;
import com.chat.android.continental.chat.ChatService;
import com.chat.android.continental.chat.XMPPConnection;
import com.chat.android.continental.contacts.ContactsActivity;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.dialogs.QAlertDialog;
import com.chat.android.continental.login.LoginActivity;
import com.chat.android.continental.login.LoginResponse;
import com.chat.android.continental.profile.EditProfile;
import com.chat.android.continental.utilities.Constants;
import com.chat.android.continental.utilities.SharedPreference;
import com.chat.android.continental.utilities.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                                IHomeView,
                                                                QAlertDialog.ILogotConfirm{

    private DrawerLayout drawer;
    private LoginResponse loginResponse;
    private HomeActivity mContext;
    private QAlertDialog mAlert;
    private View navHeader;
    private TextView menuNameTv;
    private ImageView menuIV;
    private NavigationView navigationView;
    private HomePresenterImpl mHomePresenter;
    /**
     * Created in startServiceCustom during onCreate and cancelled in onDestroy.
     */
    private Timer timer;

    @BindView(R.id.inviteBtn)
    Button inviteBtn;

    @BindView(R.id.toolbarHome)
    Toolbar toolbar;

    @BindView(R.id.userNameTV)
    TextView nameTV;

    @BindView(R.id.profile_pic)
    ImageView imageView;

    @BindView(R.id.backBtn)
    ImageView backBtn;

    @BindView(R.id.titleActionBar)
    TextView titleTV;

    @BindView(R.id.doneLayout)
    LinearLayout doneLayout;

    @BindView(R.id.doneBtn)
    TextView doneBtn;

    @BindView(R.id.doneBtnImage)
    ImageView chatImage;

    @BindView(R.id.lineDone)
    View lineDone;

    @BindView(R.id.emailET)
    EditText emailET;

    @BindView(R.id.ageET)
    EditText ageET;

    @BindView(R.id.numberET)
    EditText numberET;

    @BindView(R.id.professionET)
    EditText professionET;

    @BindView(R.id.aboutET)
    EditText aboutET;

    /**
     * Opens the same screen as the drawer's chat item, but goes straight to the activity without
     * the presenter.
     */
    @OnClick(R.id.doneBtnImage)
    public void chatClicked(){


        Intent intent = new Intent(this,ChatListActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.inviteBtn)
    public void inviteUsers(){

       mHomePresenter.onInviteClick();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        mContext = this;
        loginResponse = new LoginResponse(this);
        mHomePresenter = new HomePresenterImpl(this);
        mAlert = new QAlertDialog(mContext);

        // setToolBar must run before setData. menuNameTv and menuIV stay null until setToolBar
        // finds them in the drawer header, and setData writes into both.
        setToolBar();
        setData();

        startServiceCustom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so ChatService is no longer restarted once this screen is gone.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh LoginResponse replaces the one built in onCreate. The profile views filled by
        // setData are not rewritten here.
        loginResponse = new LoginResponse(this);
    }

    private void setData(){

        nameTV.setText(loginResponse.getFirst_name()+" "+loginResponse.getLast_name());
        menuNameTv.setText(loginResponse.getFirst_name()+" "+loginResponse.getLast_name());
        emailET.setText(loginResponse.getUser_email());
        ageET.setText(loginResponse.getAge());
        numberET.setText(loginResponse.getPhone_number());
        professionET.setText(loginResponse.getProfession());
        aboutET.setText(loginResponse.getAbout());
        // The drawable name is the stored image name plus "_p", so a stored name "avatar1" looks
        // up drawable "avatar1_p". getIdentifier returns 0 when no such drawable exists.
        int profileImage = getResources().getIdentifier(SharedPreference.getImageName(mContext)+"_p", "drawable", getPackageName());
        imageView.setImageResource(profileImage);
        menuIV.setImageResource(profileImage);

    }

    private void setToolBar(){
        setSupportActionBar(toolbar);
        // The toolbar hides the back arrow and the done text and shows the chat image in the done
        // area. lineDone is INVISIBLE rather than GONE, so it still takes up its space.
        backBtn.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
        doneBtn.setVisibility(View.GONE);
        chatImage.setVisibility(View.VISIBLE);
        lineDone.setVisibility(View.INVISIBLE);
        titleTV.setText(R.string.app_name);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Index 0 is the drawer's first header view, which holds the name and picture shown in the
        // menu.
        navHeader = navigationView.getHeaderView(0);
        menuNameTv = (TextView) navHeader.findViewById(R.id.menuNameTv);
        menuIV = (ImageView) navHeader.findViewById(R.id.profile_pic_nav);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        // The hamburger indicator is switched off in favour of a custom icon. The toolbar click
        // listener set below decides what a tap on it does.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.sidemenu_btn);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This replaces the toggle's click handling, so tapping the icon only ever opens
                // the drawer and never closes it.
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // Ids not listed here do nothing, but the drawer is still closed below.
        switch (id){

            case R.id.profile_menu:
                mHomePresenter.onProfileEditClick();
                break;

            case R.id.chat_menu:
                mHomePresenter.onChatMenuSelected();
                break;

            case R.id.background:
                startBackgroundActivity();
                break;
            case R.id.logout_menu:
                mHomePresenter.onLogoutClick();
                break;

        }

        drawer.closeDrawer(GravityCompat.START);
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    private void startBackgroundActivity(){
        Intent backIntent = new Intent(this, AvatarSelectionActivity.class);
        // Opens avatar selection with the Constants.BACKGROUND extra set to true.
        backIntent.putExtra(Constants.BACKGROUND, true);
        startActivity(backIntent);
    }

    @Override
    public void launchContactsActivity() {
        Intent intent = new Intent(this, ContactsActivity.class);
        startActivity(intent);
    }

    @Override
    public void launchEditProfileActivity() {
        Intent intent=new Intent(mContext,EditProfile.class);
        startActivity(intent);
    }

    @Override
    public void showLogoutAlert() {
        mAlert.showLogoutConfirmAlert(this);
    }

    @Override
    public void initChatFragment() {
        Intent intent = new Intent(this,ChatListActivity.class);
        startActivity(intent);
    }

    /**
     * Steps run in this order: mark logged out, wipe the "3dChatPreference" file, send offline
     * presence, reset the static XMPP flags and clear the database. Last, it opens LoginActivity
     * and finishes this screen so back cannot return to it.
     */
    private void connectionSetUpBeforeLogout() {
        SharedPreference.setIsLoggedIn(mContext, false);
        SharedPreferences prefs = mContext.getSharedPreferences("3dChatPreference", mContext.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit writes synchronously, so the preferences are empty before the later steps run.
        editor.commit();
        new Utils().sendOfflinePresence();

        XMPPConnection.isRegistered = false;
        XMPPConnection.isLoggedIn = false;
        XMPPConnection.isConnected = false;

        DBAccess.clearDatabase();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLogoutConfirm() {
        connectionSetUpBeforeLogout();
    }

    /**
     * Every 3000 ms, starting at once, the Timer thread posts to the main-thread Handler, which
     * calls startService. If ChatService is already running, each call delivers another start
     * command to it and creates no second instance. The Timer ends when this screen is destroyed.
     */
    private void startServiceCustom(){
        final Handler handler = new Handler();
                    /* Timer code start*/
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Any exception from startService is caught and dropped, so a failing tick
                        // neither crashes the app nor stops the timer.
                        try {
                            Intent startTimeServiceIntent = new Intent(HomeActivity.this, ChatService.class);
                            startService(startTimeServiceIntent);
                        }
                        catch (Exception e){
                        }
                    }
                });
            }
        };
        // A Timer schedule with a period runs at fixed delay, so a late tick shifts later ticks
        // back instead of bunching them up.
        timer.schedule(doAsynchronousTask, 0, 3000);
        /* Timer code end*/
    }
}
