/*
 * Feeds the thumbnail strip with one row per ImageStyles entry, tints each row by its entry's
 * selected flag and loads the row's image through Glide. The adapter keeps the list it was given
 * rather than a copy, so selection changes made by its owner appear after notifyDataSetChanged.
 * Row taps are passed out through one optional RowItemClickListener, together with the row's
 * adapter position.
 */
package com.chat.android.continental.avatar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chat.android.continental.R;

import java.util.ArrayList;

public class BottomNavigationRecyclerViewAdapter extends RecyclerView.Adapter<BottomNavigationRecyclerViewAdapter.ViewHolder> {

    private ArrayList<ImageStyles> imageStylesArrayList;
    private Context context;
    /**
     * Package-visible and possibly null. ViewHolder reads it at click time, so a listener set
     * after rows already exist still takes effect.
     */
    RowItemClickListener rowItemClickListener;

    public BottomNavigationRecyclerViewAdapter(Context context, ArrayList<ImageStyles> imageStylesArrayList) {
        this.context = context;
        this.imageStylesArrayList = imageStylesArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_style_row_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set a color because a recycled row would otherwise keep the previous row's
        // background.
        if (imageStylesArrayList.get(position).isSelected()) {
            holder.bottomRowRelativeLayout.setBackgroundColor(Color.parseColor("#4978c3"));
        } else {
            holder.bottomRowRelativeLayout.setBackgroundColor(Color.parseColor("#efefef"));
        }
        // The value is a drawable id (see the activity's list).
        Glide.with(context)
                .load(imageStylesArrayList.get(position).getStyleImage())
                .into(holder.bottomNavigationImageView);
    }

    @Override
    public int getItemCount() {
        return imageStylesArrayList.size();
    }

    /**
     * Non-static so that clicks can reach the adapter's current listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout bottomRowRelativeLayout;
        ImageView bottomNavigationImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            bottomRowRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.bottomRowRelativeLayout);
            bottomNavigationImageView = (ImageView) itemView.findViewById(R.id.bottomNavigationImageView);

            // The whole row is the click target, not just the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (rowItemClickListener != null) {
                // getAdapterPosition gives the row's current position in the data, and the
                // activity uses it as an index into the shared list.
                rowItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    //interface for row item click
    public interface RowItemClickListener {
        void onItemClick(View view, int position);

    }

    /**
     * sets on item click listener
     *
     * @param rowItemClickListener
     */
    public void setOnItemClickListener(RowItemClickListener rowItemClickListener) {
        this.rowItemClickListener = rowItemClickListener;
    }
}
