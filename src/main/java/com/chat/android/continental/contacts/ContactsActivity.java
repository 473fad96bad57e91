/*
 * Hosts a two-tab contacts screen: one button shows the accepted members fragment and the other
 * the shortlisted members fragment, inside a single frame. isAcceptedClicked records which tab is
 * selected. A tap on the selected tab does nothing, while a tap on the other tab restyles both
 * buttons and swaps the fragment through initFrag. onCreate must bind views before it selects the
 * accepted tab by a simulated click.
 */
package com.chat.android.continental.contacts;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;

public class ContactsActivity extends AppCompatActivity {
    @BindView(R.id.toolbarContacts)
    Toolbar toolbar;
    @BindView(R.id.titleActionBar)
    TextView titleTV;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.acceptedBtn)
    Button acceptedBtn;
    @BindView(R.id.shortlistedBtn)
    Button shortlistedBtn;
    @BindView(R.id.contactsFrame)
    FrameLayout fragmentFrame;
    /**
     * Starts false, which is why the click made in onCreate always opens the accepted tab.
     */
    private boolean isAcceptedClicked = false;
    @OnClick(R.id.backBtn)
    public void backButtonClick()
    {finish();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);
        setToolbarData();
        // Fires the listener attached during binding, so ButterKnife.bind must come first; with
        // the flag still false this opens the accepted tab.
        acceptedBtn.performClick();
    }

    @OnClick(R.id.shortlistedBtn)
    public void getShortlistedMembers() {
        // Switches only when the accepted tab is current, so repeated taps on the shortlisted tab
        // leave the screen unchanged.
        if (isAcceptedClicked) {
            shortlistedBtn.setBackgroundResource(R.drawable.button_gradient);
            shortlistedBtn.setTextColor(getResources().getColor(R.color.colorWhite));
            // A transparent background clears the gradient from the tab that is no longer selected.
            acceptedBtn.setBackgroundColor(Color.TRANSPARENT);
            acceptedBtn.setTextColor(getResources().getColor(R.color.colorTextColor));
            Fragment shortlisted = ShortListedFragment.newInstance();
            initFrag(shortlisted);
            isAcceptedClicked = false;
        }
    }
    @OnClick(R.id.acceptedBtn)
    public void getAcceptedMembers() {
        if (!isAcceptedClicked) {
            acceptedBtn.setBackgroundResource(R.drawable.button_gradient);
            acceptedBtn.setTextColor(getResources().getColor(R.color.colorWhite));
            shortlistedBtn.setBackgroundColor(Color.TRANSPARENT);
            shortlistedBtn.setTextColor(getResources().getColor(R.color.colorTextColor));
            // A new instance is built on every switch, but initFrag discards it when an earlier
            // AcceptedFragment is restored from the back stack.
            Fragment accepted = AcceptedFragment.newInstance();
            initFrag(accepted);
            isAcceptedClicked = true;

        }
    }
    private void setToolbarData()
    {
        setSupportActionBar(toolbar);
        titleTV.setText(R.string.app_name);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * The fragment's simple class name is both back stack name and tag. Trace: the first accepted
     * load adds AcceptedFragment; shortlisted finds no entry, so it is added on top; accepted
     * again pops back to the AcceptedFragment entry (flag 0 keeps that entry), and no transaction
     * is made.
     */
    private void initFrag(Fragment fragment) {
        String fragClassName = fragment.getClass().getSimpleName();
        String fragmentTag = fragClassName;
        FragmentManager manager = getFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(fragClassName, 0);
        if (!fragmentPopped && manager.findFragmentByTag(fragmentTag) == null) {//fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.contactsFrame, fragment, fragmentTag);
            ft.addToBackStack(fragClassName);
            ft.commit();
        }

    }
    /**
     * Back closes the screen directly rather than walking the fragment back stack built by
     * initFrag.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
