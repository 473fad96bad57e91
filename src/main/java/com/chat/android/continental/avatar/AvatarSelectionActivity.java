/*
 * Lets the user browse a fixed set of avatar or background images and pick one, then either
 * returns the choice to the caller or stores it as the background. The launching intent decides
 * the mode: with the BACKGROUND extra it shows the background list, otherwise the TYPE extra
 * chooses between the female and male avatar lists. One list of ImageStyles feeds a full-size
 * ViewPager and a horizontal thumbnail strip. Strip taps, pager swipes and the two arrow buttons
 * all move the same selection: they clear every selected flag, mark the new item and refresh the
 * strip, and the chosen style name is kept in image for the done button.
 */
package com.chat.android.continental.avatar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.utilities.Constants;
import com.chat.android.continental.utilities.SharedPreference;

import java.util.ArrayList;

public class AvatarSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.imageSlideViewPager)
    ViewPager imageSlideViewPager;

    @BindView(R.id.bottomNavigationRecyclerView)
    RecyclerView bottomNavigationRecyclerView;

    @BindView(R.id.nextPageButton)
    ImageView nextPageButton;

    @BindView(R.id.prevPageButton)
    ImageView prevPageButton;

    @BindView(R.id.toolbarAvatar)
    Toolbar toolbar;

    private LinearLayoutManager layoutManager;
    private StylePagerAdapter stylePagerAdapter;
    private BottomNavigationRecyclerViewAdapter bottomNavigationRecyclerViewAdapter;
    private Context mContext;
    /**
     * Index used by the arrow buttons. It follows strip taps, arrow clicks and page swipes.
     */
    private int bottomScrollPosition = 0;
    private ArrayList<ImageStyles> imageStylesArrayList;

    @BindView(R.id.backBtn)
    ImageView backBtn;

    @BindView(R.id.titleActionBar)
    TextView titleTV;

    /**
     * Wired through the view binder; it finishes without setting a result, so a caller waiting for
     * one receives the default cancelled code.
     */
    @OnClick(R.id.backBtn)
    public void backBtnClick() {
        finish();
    }

    @BindView(R.id.doneLayout)
    LinearLayout doneLayout;

    @BindView(R.id.doneBtn)
    TextView doneBtn;
    /**
     * Style name of the current choice; it stays null until a thumbnail is tapped or the pager
     * reports a selected page.
     */
    private String image = null;

    /**
     * Avatar mode returns the name under the IMAGE-64 key with RESULT_OK. If nothing was picked
     * yet, it falls back to the first list entry, which is the page the pager opens on. Background
     * mode stores image through SharedPreference instead and returns no result.
     */
    @OnClick(R.id.doneBtn)
    public void doneAvatarSelection() {
        if (!getIntent().hasExtra(Constants.BACKGROUND)) {
            try {
                Intent intent = new Intent();
                if (image == null)
                    intent.putExtra("IMAGE-64", imageStylesArrayList.get(0).getStyleName());
                else
                    intent.putExtra("IMAGE-64", image);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            saveBackground();
            finish();
        }
    }

    private void saveBackground() {
        SharedPreference.setBackground(mContext, image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slide);
        mContext = this;
        // Binding must come before every use of the annotated fields below, because they are null
        // until ButterKnife.bind assigns them.
        ButterKnife.bind(this);
        doneLayout.setVisibility(View.VISIBLE);
        initUI();
        getData();
        setToolbarData();
    }

    /**
     * The title follows the same BACKGROUND extra check that getData and doneAvatarSelection use.
     */
    private void setToolbarData() {
        setSupportActionBar(toolbar);
        if (!getIntent().hasExtra(Constants.BACKGROUND)) {
            titleTV.setText(getResources().getString(R.string.avatar));
        } else {
            titleTV.setText(getResources().getString(R.string.background));
        }
    }

    /**
     * The arrow buttons are handled by this activity's onClick rather than by the binder, so they
     * are registered by hand here.
     */
    private void initUI() {
        layoutManager = new LinearLayoutManager(AvatarSelectionActivity.this, LinearLayoutManager.HORIZONTAL, false);
        bottomNavigationRecyclerView.setLayoutManager(layoutManager);
        nextPageButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);
    }

    /**
     * Builds the style list for the current mode and passes that same list object to both
     * adapters. The strip adapter keeps the reference, so later setSelected calls here show up in
     * the strip after notifyDataSetChanged.
     */
    private void getData() {
        imageStylesArrayList = new ArrayList<>();
        if (!getIntent().hasExtra(Constants.BACKGROUND)) {
            // Any TYPE other than female, compared case-insensitively, selects the male list. The
            // male list has 12 entries, the female list 14 and the background list 11.
            if (getIntent().getStringExtra("TYPE").equalsIgnoreCase("female")) {
                // Only the first entry of each list is built with true as its third argument.
                imageStylesArrayList.add(new ImageStyles("woman_right_one", R.drawable.woman_right_one, true));
                imageStylesArrayList.add(new ImageStyles("woman_right_two", R.drawable.woman_right_two, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_three", R.drawable.woman_right_three, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_four", R.drawable.woman_right_four, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_five", R.drawable.woman_right_five, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_six", R.drawable.woman_right_six, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_seven", R.drawable.woman_right_seven, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_eight", R.drawable.woman_right_eight, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_nine", R.drawable.woman_right_nine, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_ten", R.drawable.woman_right_ten, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_eleven", R.drawable.woman_right_eleven, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_twelve", R.drawable.woman_right_twelve, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_thirteen", R.drawable.woman_right_thirteen, false));
                imageStylesArrayList.add(new ImageStyles("woman_right_fourteen", R.drawable.woman_right_fourteen, false));
            } else {
                imageStylesArrayList.add(new ImageStyles("man_right_one", R.drawable.man_right_one, true));
                imageStylesArrayList.add(new ImageStyles("man_right_two", R.drawable.man_right_two, false));
                imageStylesArrayList.add(new ImageStyles("man_right_three", R.drawable.man_right_three, false));
                imageStylesArrayList.add(new ImageStyles("man_right_four", R.drawable.man_right_four, false));
                imageStylesArrayList.add(new ImageStyles("man_right_five", R.drawable.man_right_five, false));
                imageStylesArrayList.add(new ImageStyles("man_right_six", R.drawable.man_right_six, false));
                imageStylesArrayList.add(new ImageStyles("man_right_seven", R.drawable.man_right_seven, false));
                imageStylesArrayList.add(new ImageStyles("man_right_eight", R.drawable.man_right_eight, false));
                imageStylesArrayList.add(new ImageStyles("man_right_nine", R.drawable.man_right_nine, false));
                imageStylesArrayList.add(new ImageStyles("man_right_ten", R.drawable.man_right_ten, false));
                imageStylesArrayList.add(new ImageStyles("man_right_eleven", R.drawable.man_right_eleven, false));
                imageStylesArrayList.add(new ImageStyles("man_right_twelve", R.drawable.man_right_twelve, false));
            }
        } else {
            imageStylesArrayList.add(new ImageStyles("bg_one", R.drawable.bg_one, true));
            imageStylesArrayList.add(new ImageStyles("bg_two", R.drawable.bg_two, false));
            imageStylesArrayList.add(new ImageStyles("bg_three", R.drawable.bg_three, false));
            imageStylesArrayList.add(new ImageStyles("bg_four", R.drawable.bg_four, false));
            imageStylesArrayList.add(new ImageStyles("bg_five", R.drawable.bg_five, false));
            imageStylesArrayList.add(new ImageStyles("bg_six", R.drawable.bg_six, false));
            imageStylesArrayList.add(new ImageStyles("bg_seven", R.drawable.bg_seven, false));
            imageStylesArrayList.add(new ImageStyles("bg_eight", R.drawable.bg_eight, false));
            imageStylesArrayList.add(new ImageStyles("bg_nine", R.drawable.bg_nine, false));
            imageStylesArrayList.add(new ImageStyles("bg_ten", R.drawable.bg_ten, false));
            imageStylesArrayList.add(new ImageStyles("bg_eleven", R.drawable.bg_eleven, false));
        }
        stylePagerAdapter = new StylePagerAdapter(mContext, imageStylesArrayList);
        imageSlideViewPager.setAdapter(stylePagerAdapter);

        bottomNavigationRecyclerViewAdapter = new BottomNavigationRecyclerViewAdapter(mContext, imageStylesArrayList);
        bottomNavigationRecyclerView.setAdapter(bottomNavigationRecyclerViewAdapter);
        bottomNavigationRecyclerViewAdapter.notifyDataSetChanged();

        // A strip tap records the name, saves it at once in background mode, moves the highlight
        // and jumps the pager without animation. If the page actually changes, the pager's
        // onPageSelected below runs as well and repeats the same updates for that position.
        bottomNavigationRecyclerViewAdapter.setOnItemClickListener(new BottomNavigationRecyclerViewAdapter.RowItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                image = imageStylesArrayList.get(position).getStyleName();
                if (getIntent().hasExtra(Constants.BACKGROUND)) {
                    SharedPreference.setBackground(mContext, image);
                }
                resetBottomNavigation();
                imageStylesArrayList.get(position).setSelected(true);
                bottomNavigationRecyclerViewAdapter.notifyDataSetChanged();
                bottomScrollPosition = position;
                // Keeping bottomScrollPosition in step here means the next arrow tap starts from
                // the tapped thumbnail.
                imageSlideViewPager.setCurrentItem(bottomScrollPosition, false);
            }
        });

        imageSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards the list lookup so that a page index outside the list is ignored.
                if (position < imageStylesArrayList.size()) {
                    // Swipes and arrow jumps both land here, which is how the arrows update image
                    // and the saved background without setting them directly.
                    bottomScrollPosition = position;
                    image = imageStylesArrayList.get(position).getStyleName();
                    if (getIntent().hasExtra(Constants.BACKGROUND)) {
                        SharedPreference.setBackground(mContext, image);
                    }
                    resetBottomNavigation();
                    imageStylesArrayList.get(position).setSelected(true);
                    bottomNavigationRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clears every flag, so exactly one item is marked once the caller sets the new one.
     */
    private void resetBottomNavigation() {
        for (int i = 0; i < imageStylesArrayList.size(); i++) {
            imageStylesArrayList.get(i).setSelected(false);
        }
    }

    /**
     * Only delegates to the superclass and adds no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles only the two arrow buttons, and both wrap around at the ends of the list. Example
     * with the 12 male styles: next from index 3 goes to 4, next from 11 wraps to 0, and previous
     * from 0 wraps to 11.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextPageButton: {
                if (bottomScrollPosition < imageStylesArrayList.size() - 1) {
                    if (bottomScrollPosition < imageStylesArrayList.size() - 1) {
                        bottomScrollPosition++;
                    }
                    imageSlideViewPager.setCurrentItem(bottomScrollPosition, false);
                    // The strip scrolls along with the pager so the highlighted thumbnail stays on
                    // screen.
                    bottomNavigationRecyclerView.smoothScrollToPosition(bottomScrollPosition);
                    resetBottomNavigation();
                    imageStylesArrayList.get(bottomScrollPosition).setSelected(true);
                    bottomNavigationRecyclerViewAdapter.notifyDataSetChanged();
                } else if (bottomScrollPosition == imageStylesArrayList.size() - 1) {
                    bottomScrollPosition = 0;
                    imageSlideViewPager.setCurrentItem(0, false);
                    bottomNavigationRecyclerView.smoothScrollToPosition(bottomScrollPosition);
                    resetBottomNavigation();
                    imageStylesArrayList.get(bottomScrollPosition).setSelected(true);
                    bottomNavigationRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.prevPageButton: {
                // Any position from 1 up to the list size steps back by one; the else branch
                // handles 0.
                if (bottomScrollPosition <= imageStylesArrayList.size() && bottomScrollPosition > 0) {
                    if (bottomScrollPosition > 0) {
                        bottomScrollPosition--;
                    }
                    imageSlideViewPager.setCurrentItem(bottomScrollPosition, false);
                    bottomNavigationRecyclerView.smoothScrollToPosition(bottomScrollPosition);
                    resetBottomNavigation();
                    imageStylesArrayList.get(bottomScrollPosition).setSelected(true);
                    bottomNavigationRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    if (bottomScrollPosition <= 0) {
                        bottomScrollPosition = imageStylesArrayList.size() - 1;
                        imageSlideViewPager.setCurrentItem(bottomScrollPosition, false);
                        bottomNavigationRecyclerView.smoothScrollToPosition(bottomScrollPosition);
                        resetBottomNavigation();
                        imageStylesArrayList.get(bottomScrollPosition).setSelected(true);
                        bottomNavigationRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }
}
