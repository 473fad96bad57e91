/*
 * RecyclerView adapter that shows one ImageView row for each drawable resource id in the list it
 * is given. The list is held by reference, so the item count and the images follow the caller's
 * list.
 */
package com.chat.android.continental.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chat.android.continental.R;

import java.util.ArrayList;

class FreeChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private ViewGroup viewGroup;
    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private ArrayList<Integer> imageList = new ArrayList<Integer>();

    public FreeChatAdapter(Context freeChatActivity, ArrayList<Integer> list) {
        mContext = freeChatActivity;
        imageList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewGroup = parent;
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new FreeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.free_activity, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FreeViewHolder vh = (FreeViewHolder) holder;
        // Each entry is a drawable resource id, such as R.drawable.bye_emoji.
        vh.stickerIV.setImageResource(imageList.get(position));

    }

    @Override
    public int getItemCount() {

        return imageList.size();

    }

    public class FreeViewHolder extends RecyclerView.ViewHolder {

        public ImageView stickerIV;

        public FreeViewHolder(View _itemView) {
            super(_itemView);
            stickerIV = (ImageView) _itemView.findViewById(R.id.imageViewFree);
        }

    }
}
