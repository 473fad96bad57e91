/*
 * Shows a contact's name in the toolbar and a vertical list of sticker images. onCreate binds the
 * views, then reads the contact passed as Gson JSON in the "obj" extra, then sets the toolbar and
 * the list. This order matters, because setToolBar reads both friendModel and the bound views.
 */
package com.chat.android.continental.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.android.continental.R;
import com.chat.android.continental.model.ContactModelDB;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FreeChatActivity extends AppCompatActivity {

    @BindView(R.id.backBtnChat)
    ImageView backBtn;
    @BindView(R.id.toolbarChatFree)
    Toolbar toolbar;
    @BindView(R.id.titleActionBar)
    TextView titleTV;
    @BindView(R.id.freeRV)
    RecyclerView freeRV;
    private FreeChatAdapter chatAdapter;
    private ContactModelDB friendModel;
    private String number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.free_activity_list);
        ButterKnife.bind(this);

        getData();
        setToolBar();
        setAdapter();
    }

    @OnClick(R.id.backBtnChat)
    public void backButtonClick() {
        finish();
    }

    private void getData() {
        if (getIntent().hasExtra("obj")) {
            // The contact arrives as a JSON string; number takes its contact id.
            friendModel = new Gson().fromJson(getIntent().getStringExtra("obj"), ContactModelDB.class);
            number = friendModel.getContactID();
        }

    }

    private void setToolBar() {
        setSupportActionBar(toolbar);

        backBtn.setVisibility(View.VISIBLE);

        // Requires the "obj" extra: without it friendModel is null and this call throws a
        // NullPointerException.
        titleTV.setText(friendModel.getDisplayName());
    }

    public void setAdapter() {
        ArrayList<Integer> imageList = new ArrayList<Integer>();

        if (getIntent().hasExtra("STICKER")) {
            // STICKER picks at most one image: 1 and 2 give the hello image and 3 the bye image.
            // Any other value, or a missing extra, leaves the list empty, so nothing is shown.
            switch (getIntent().getIntExtra("STICKER", 0)) {
                case 1:
                    imageList.add(0, R.drawable.hello_emoji);
                    break;
                case 2:
                    imageList.add(0, R.drawable.hello_emoji);
                    break;
                case 3:
                    imageList.add(0, R.drawable.bye_emoji);
                    break;
            }
        }


        chatAdapter = new FreeChatAdapter(this, imageList);
        LinearLayoutManager mLinearManagerTop = new LinearLayoutManager(getApplicationContext());
        mLinearManagerTop.setOrientation(LinearLayoutManager.VERTICAL);
        // Items are laid out top-down, starting at the top, so the single sticker appears first.
        mLinearManagerTop.setReverseLayout(false);
        mLinearManagerTop.setStackFromEnd(false);
        freeRV.setLayoutManager(mLinearManagerTop);

        freeRV.setAdapter(chatAdapter);

    }

}
