/*
 * Displays chat entries as rows with a name, an unread badge and a drawable avatar. It reports
 * taps and long presses, with the row position, to listeners set by the screen. The adapter keeps
 * the caller's list rather than a copy, so changes to that list appear after a notify call.
 */
package com.chat.android.continental.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.android.continental.R;

import java.util.ArrayList;

/**
 * ChatListAdapter class for chat list of home screen
 */

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChattingVieHolder> {

    private final Context mContext;
    private ArrayList<AllUsers> mChatList;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;


    public ChatListAdapter(Context context, ArrayList<AllUsers> mlist) {
        this.mContext = context;
        this.mChatList = new ArrayList<>();
        // mChatList ends up as the caller's own list object, not a copy.
        this.mChatList = mlist;


    }


    @Override
    public ChattingVieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chat_list_item, parent, false);
        ChattingVieHolder holder = new ChattingVieHolder(convertView);


        return holder;
    }

    @Override
    public void onBindViewHolder(ChattingVieHolder holder, int position) {
        holder.nameTV.setText(mChatList.get(position).getName());

        // The badge is shown only for a positive count; INVISIBLE rather than GONE keeps the row's
        // layout fixed when it is hidden.
        if (mChatList.get(position).getBadgeCount() > 0) {
            holder.badgeTV.setVisibility(View.VISIBLE);
            holder.badgeTV.setText(mChatList.get(position).getBadgeCount() + "");
        } else {
            holder.badgeTV.setVisibility(View.INVISIBLE);
        }


        // The avatar is the drawable named imageName plus "_p", so "abc" looks up drawable
        // "abc_p"; getIdentifier returns 0 when no such drawable exists.
        int profileImage = mContext.getResources().getIdentifier(mChatList.get(position).getImageName() + "_p", "drawable", mContext.getPackageName());

        holder.profilePic.setImageResource(profileImage);

    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    public class ChattingVieHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView nameTV;
        TextView badgeTV;
        private final ImageView profilePic;

        public ChattingVieHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.nameChatTV);
            badgeTV = (TextView) itemView.findViewById(R.id.badgeTV);
            profilePic = (ImageView) itemView.findViewById(R.id.profileChatIV);
            // The whole row handles taps and long presses and forwards them to the adapter's
            // listeners.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) during layout changes;
            // such a tap is dropped.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // As in onClick, nothing is reported without a listener or a valid position.
            if (mItemLongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no regular
            // click follows it.
            return true;
        }

    }

    // allows clicks events to be caught
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        // Until a listener is set, taps are ignored.
        this.mItemClickListener = mItemClickListener;
    }

    // allows long clicks events to be caught
    public void SetOnItemLongClickListener(OnItemLongClickListener mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }


    // parent activity will implement this method to respond to click events
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // parent activity will implement this method to respond to long click events
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
