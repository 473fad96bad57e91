/*
 * Shows one row per contact with the full name and a profile picture looked up by drawable name,
 * and reports row taps to a listener along with the row's adapter position. The adapter keeps and
 * uses the list handed to its constructor, not a copy. As a result, clear and addAll change the
 * caller's list as well, and each of them calls notifyDataSetChanged to redraw the rows.
 */
package com.chat.android.continental.contacts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.model.ContactsModelClass;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ChattingVieHolder> {

    private Context mContext;
    private ArrayList<ContactsModelClass> mContactList;
    private OnItemClickListener mItemClickListener;

    public ContactAdapter(Context mContext, ArrayList<ContactsModelClass> mContactList) {
        this.mContext = mContext;
        this.mContactList = new ArrayList<>();
        // The list passed in replaces the empty one just created, so the adapter holds the
        // caller's list object.
        this.mContactList = mContactList;


    }

    @Override
    public ChattingVieHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);

        return new ChattingVieHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ChattingVieHolder holder, final int position) {

        final ContactsModelClass contact = mContactList.get(position);
        holder.nameTV.setText(contact.getFirst_name() + " " + contact.getLast_name());
        // Looks up a drawable named after the contact's image name plus "_p", e.g. "avatar3" gives
        // "avatar3_p"; getIdentifier returns 0 when no such drawable exists.
        int profileImage = mContext.getResources().getIdentifier(contact.getImageName() + "_p", "drawable", mContext.getPackageName());
        holder.profilePic.setImageResource(profileImage);

    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    public void clear() {
        mContactList.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ContactsModelClass> list) {
        mContactList.addAll(list);
        notifyDataSetChanged();
    }

    public class ChattingVieHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameTV;
        private final ImageView profilePic;

        public ChattingVieHolder(View itemView) {
            super(itemView);

            nameTV = (TextView) itemView.findViewById(R.id.nameTV);
            profilePic = (ImageView) itemView.findViewById(R.id.profileIV);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (mItemClickListener != null) {
                // Passes the position at tap time; no callback happens until
                // SetOnItemClickListener has been called.
                mItemClickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
