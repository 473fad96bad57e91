/*
 * Binds a list of ChatModel items to two compact row layouts, outgoing or incoming, chosen by the
 * message type and sender flag, and lets a long press delete a message. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching holder, whose constructor fixes the small
 * bubble style, and onBindViewHolder fills in text and time and attaches the long-press handler.
 * That handler opens a one-item dialog through showLongClickAlert, which deletes the message
 * through DBAccess first and only then removes it from messageList and redraws. messageList is the
 * caller's own list, so the adapter and its owner see the same items.
 */
package com.chat.android.continental.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.android.continental.R;
import com.chat.android.continental.database.DBAccess;
import com.chat.android.continental.model.ChatModel;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;

/**
 * Shows chat messages as small outgoing or incoming text bubbles, one row per item of messageList.
 */
public class TopRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context for the long-press dialog; the row layouts are inflated from the parent's context
     * instead.
     */
    private Context mContext;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder, so the three must agree.
     */
    private static final int TYPE_TEXT_OUT = 0;
    private static final int TYPE_TEXT_IN = 1;
    private ArrayList<ChatModel> messageList;

    private ArrayList<ChatModel> messageListCopy;
    private ViewGroup viewGroup;


    /**
     * messageList keeps the caller's list, so changes made to it elsewhere show up here.
     * messageListCopy is a separate copy that only the constructor fills.
     */
    public TopRecyclerAdapter(Context context, ArrayList<ChatModel> list) {

        Log.e("TOPSIZE", "" + list.size());
        messageList = list;
        this.mContext = context;
        messageListCopy = new ArrayList<>();
        messageListCopy.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        this.viewGroup = viewGroup;
        RecyclerView.ViewHolder viewHolder = null;
        // Any other type, including the -1 that getItemViewType returns for non-text rows, leaves
        // viewHolder null.
        switch (type) {
            case TYPE_TEXT_OUT:
                viewHolder = new ViewHolderOutText(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_out_text, viewGroup, false));
                break;
            case TYPE_TEXT_IN:
                viewHolder = new ViewHolderInText(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_in_text, viewGroup, false));
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Skips positions at or past the current list size, so a stale index never reaches
        // messageList.get.
        if (i < messageList.size()) {
            switch (viewHolder.getItemViewType()) {
                case TYPE_TEXT_OUT:
                    final ViewHolderOutText vh1 = (ViewHolderOutText) viewHolder;
                    vh1.outgoing_message.setVisibility(View.VISIBLE);
                    // The holder sets a 20-character LengthFilter on this view, and setText
                    // applies it, so longer text is cut: a 30-character message shows only its
                    // first 20 characters.
                    vh1.outgoing_text.setText(messageList.get(viewHolder.getAdapterPosition())
                            .getMessage());
                    vh1.outgoing_text_time.setText(messageList.get(viewHolder.getAdapterPosition())
                            .getTime());

                    // The listener is replaced on each bind and reads the position when the press
                    // happens, so after earlier deletions it still targets the row's current item.
                    vh1.outgoing_message.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showLongClickAlert(mContext, messageList.get(viewHolder.getAdapterPosition())
                                    .getMsgID(), viewHolder.getAdapterPosition());

                            // Returning false reports the long press as not consumed.
                            return false;
                        }
                    });

                    // Hidden on every bind, so a recycled row never shows the tick mark.
                    vh1.tickMarkFirstOut.setVisibility(View.GONE);
                    break;

                case TYPE_TEXT_IN:
                    final ViewHolderInText vh2 = (ViewHolderInText) viewHolder;
                    vh2.incomming_message.setVisibility(View.VISIBLE);
                    vh2.incomming_text.setText(messageList.get(viewHolder.getAdapterPosition())
                            .getMessage());
                    vh2.incoming_text_time.setText(messageList.get(viewHolder.getAdapterPosition())
                            .getTime());

                    // Same long-press handling as the outgoing row.
                    vh2.incomming_message.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showLongClickAlert(mContext, messageList.get(viewHolder.getAdapterPosition())
                                    .getMsgID(), viewHolder.getAdapterPosition());

                            return false;
                        }
                    });
                    break;
            }
        }
    }


    /**
     * Reads straight from the shared list; an index out of range throws as ArrayList.get does.
     */
    public ChatModel getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only items of type "text" get a row kind: sender flag "1" means outgoing, any other
        // value incoming. For example, type "text" with flag "0" gives TYPE_TEXT_IN, while type
        // "image" falls through to -1.
        if (position < messageList.size()) {
            switch (messageList.get(position).getType()) {
                case "text":
                    return messageList.get(position).getStatusSenderReciver().equals("1") ? TYPE_TEXT_OUT : TYPE_TEXT_IN;

            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Counts every item, including non-text ones that get view type -1.
        return messageList.size();
    }

    /**
     * Holds the views of an outgoing row; the style is applied once per inflated row, so binding
     * only has to set content.
     */
    public class ViewHolderOutText extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView outgoing_text_time;
        EmojiconTextView outgoing_text;
        RelativeLayout outgoing_message;
        ImageView tickMarkFirstOut;

        public ViewHolderOutText(View itemView) {
            super(itemView);
            outgoing_text_time = (TextView) itemView.findViewById(R.id.outgoing_text_time);
            outgoing_text = (EmojiconTextView) itemView.findViewById(R.id.outgoing_text);
            outgoing_message = (RelativeLayout) itemView.findViewById(R.id.outgoing_message);
            tickMarkFirstOut = (ImageView) itemView.findViewById(R.id.tickMarkFirstOut);

            // The bubble drawable sits on the text view itself, the surrounding container loses
            // its background, and the time label stays hidden.
            outgoing_text.setBackgroundResource(R.drawable.right_bubble);
            outgoing_text_time.setVisibility(View.GONE);
            outgoing_message.setBackground(null);
            // setTextSize(float) takes scaled pixels, so this is 12sp.
            outgoing_text.setTextSize(12);

            // Caps the shown text at 20 characters; this replaces any filters the layout set.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(20);
            outgoing_text.setFilters(FilterArray);
            itemView.setOnClickListener(this);


        }

        /**
         * Row taps are received but do nothing; only the long press on the bubble acts.
         */
        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holds the views of an incoming row, styled like the outgoing one but with the left bubble.
     */
    public class ViewHolderInText extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView incoming_text_time;
        EmojiconTextView incomming_text;
        RelativeLayout incomming_message;

        public ViewHolderInText(View itemView) {
            super(itemView);
            incoming_text_time = (TextView) itemView.findViewById(R.id.incoming_text_time);
            incomming_text = (EmojiconTextView) itemView.findViewById(R.id.incomming_text);
            incomming_message = (RelativeLayout) itemView.findViewById(R.id.incomming_message);

            // The later setBackground(null) replaces this container background, so only the text
            // view keeps the left bubble.
            incomming_message.setBackgroundResource(R.drawable.left_bubble);
            incomming_text.setBackgroundResource(R.drawable.left_bubble);
            incoming_text_time.setVisibility(View.GONE);
            incomming_message.setBackground(null);
            incomming_text.setTextSize(12);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(20);
            incomming_text.setFilters(FilterArray);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {


        }
    }


    /**
     * mID identifies the message in the database, and position is its index in messageList at the
     * time of the press.
     */
    private void showLongClickAlert(final Context mContext, final String mID, final int position) {

        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                mContext);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_expandable_list_item_1);

        arrayAdapter.add("Delete Message");

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped entry's index in arrayAdapter; with one entry it is
                        // always 0.
                        String strName = arrayAdapter.getItem(which);
                        if ((strName.contains("Delete Message"))) {

                            // The database delete runs first; if it returns false, the list and
                            // the screen stay unchanged.
                            boolean res = DBAccess.deleteSingleMessage(mID);
                            if (res) {
                                // Only messageList shrinks; messageListCopy stays as it was.
                                messageList.remove(position);
                                // Redraws every row rather than signalling one removal, so all
                                // later rows rebind at their shifted positions.
                                notifyDataSetChanged();
                            }


                        }


                    }
                });
        builderSingle.show();


    }


}
