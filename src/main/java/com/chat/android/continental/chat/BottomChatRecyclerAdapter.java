/*
 * Renders chat messages in a RecyclerView and lets the user delete one with a long press.
 * getItemViewType picks the outgoing layout for text messages whose sender flag is "1" and the
 * incoming layout for other text messages. onCreateViewHolder inflates the matching row, and
 * onBindViewHolder fills in the text, the time and, for outgoing rows, a tick icon chosen from the
 * delivery status. A long press on either kind of bubble opens a one-item dialog. Choosing delete
 * removes the message from the database first, removes it from the list only if that succeeds, and
 * then refreshes all rows.
 */
package com.chat.android.continental.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;

/**
 * Chat message list with two row layouts, outgoing text and incoming text. Rows read messageList
 * directly, so changes to that list appear only after a notify call.
 */
public class BottomChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The initial empty list is replaced in the constructor; getItemCount and getItem also read
     * this field.
     */
    private ArrayList<ChatModel> messageList = new ArrayList<ChatModel>();
    private Context mContext;
    /**
     * Row types that getItemViewType returns for outgoing and incoming text.
     */
    private static final int TYPE_TEXT_IN = 1;
    private static final int TYPE_TEXT_OUT = 0;
    private ArrayList<ChatModel> messageListCopy;
    /**
     * The last parent passed to onCreateViewHolder, used only to get the inflater's context.
     */
    private ViewGroup viewGroup;

    /**
     * Parameterised constructor to show listview for chat content
     *
     * @param mContext
     * @param messageList
     */
    public BottomChatRecyclerAdapter(Context mContext, ArrayList<ChatModel> messageList) {
        // messageList is the caller's own list, so the caller and this adapter's removals change the
        // same list. messageListCopy is a separate copy taken at construction.
        this.messageList = messageList;
        this.mContext = mContext;
        messageListCopy = new ArrayList<ChatModel>();
        this.messageListCopy.addAll(messageList);
    }

    /**
     * Returns a new view holder for the view type.
     * Depending on view type the viewHolder is adapting to correct view
     *
     * @param parent
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        viewGroup = parent;
        switch (viewType) {
            case TYPE_TEXT_OUT:
                // attachToRoot is false because the RecyclerView adds the row itself, while the
                // parent still supplies the layout params.
                viewHolder = new ViewHolderOutText(
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_out_text
                                , viewGroup, false));
                break;
            case TYPE_TEXT_IN:
                viewHolder = new ViewHolderInText(
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_in_text
                                , viewGroup, false));
                break;
        }
        return viewHolder;
    }

    /**
     * on Bind chat elements are added to RelativeLayouts
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The holder's own view type decides the cast, matching the holder that onCreateViewHolder
        // created.
        switch (holder.getItemViewType()) {
            case TYPE_TEXT_OUT:
                ViewHolderOutText viewHolderOutText = (ViewHolderOutText) holder;
                viewHolderOutText.outgoing_message.setVisibility(View.VISIBLE);
                // Reads the message at getAdapterPosition, the holder's current position, rather
                // than at the position argument.
                viewHolderOutText.outgoing_text.setText(messageList.get(holder.getAdapterPosition()).getMessage());
                viewHolderOutText.outgoing_text_time.setText(messageList.get(holder.getAdapterPosition()).getTime());
                viewHolderOutText.outgoing_message.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Passes the message id and position so the dialog can delete both the
                        // stored message and the list entry.
                        showLongClickAlert(mContext, messageList.get(position).getMsgID(), position);
                        // Returning false leaves the long press unconsumed, so other handlers can
                        // also receive it.
                        return false;
                    }
                });
                // Tick choice, ignoring case: "message_read" gives the blue double tick,
                // "message_received" gives the gray double tick, and any other status gives the
                // single gray tick.
                if (messageList.get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("message_read")) {
                    viewHolderOutText.tickMarkFirstOut.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.double_blue_tick, null));
                } else if (messageList.get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("message_received")) {
                    viewHolderOutText.tickMarkFirstOut.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.double_gray_tick, null));
                } else {
                    viewHolderOutText.tickMarkFirstOut.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.single_gray_tick, null));
                }
                break;
            case TYPE_TEXT_IN:
                ViewHolderInText viewHolderInText = (ViewHolderInText) holder;
                // Visibility is set on every bind, so a recycled row is shown whatever state it
                // had before.
                viewHolderInText.incomming_message.setVisibility(View.VISIBLE);
                viewHolderInText.incomming_text.setText(messageList.get(holder.getAdapterPosition()).getMessage());

                viewHolderInText.incoming_text_time.setText(messageList.get(holder.getAdapterPosition()).getTime());

                viewHolderInText.incomming_message.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLongClickAlert(mContext, messageList.get(position).getMsgID(), position);
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public ChatModel getItem(int position) {
        return messageList.get(position);
    }

    /**
     * Looks up the outgoing row's time, text, bubble and tick views once per inflated row, so
     * binding does not search for them again.
     */
    public class ViewHolderOutText extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView outgoing_text_time;
        TextView outgoing_text;
        RelativeLayout outgoing_message;
        ImageView tickMarkFirstOut;

        /**
         * handling the viewholder for outgoing texts
         *
         * @param view view to connected to activity class
         */
        public ViewHolderOutText(View view) {
            super(view);
            outgoing_text_time = (TextView) view.findViewById(R.id.outgoing_text_time);
            outgoing_text = (TextView) view.findViewById(R.id.outgoing_text);
            outgoing_message = (RelativeLayout) view.findViewById(R.id.outgoing_message);
            tickMarkFirstOut = (ImageView) view.findViewById(R.id.tickMarkFirstOut);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Incoming row holder, like the outgoing one but without a tick icon, since only outgoing rows
     * show delivery status.
     */
    public class ViewHolderInText extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView incoming_text_time;
        TextView incomming_text;
        RelativeLayout incomming_message;

        /**
         * handling viewholder for incoming texts
         *
         * @param view view to connected to activity class
         */
        public ViewHolderInText(View view) {
            super(view);
            incoming_text_time = (TextView) view.findViewById(R.id.incoming_text_time);
            incomming_text = (TextView) view.findViewById(R.id.incomming_text);
            incomming_message = (RelativeLayout) view.findViewById(R.id.incomming_message);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * returns 1 for incoming texts and 0 for outgoing texts
     *
     * @param position position of the chat
     * @return the viewtype
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a "text" message with sender flag "1" gives 0 (outgoing), and with "0" or any
        // other flag gives 1 (incoming). A type other than "text" keeps -1.
        int viewType = -1;
        switch (messageList.get(position).getType()) {
            case "text":
                if (messageList.get(position).getStatusSenderReciver().equals("1")) {
                    viewType = TYPE_TEXT_OUT;
                } else {
                    viewType = TYPE_TEXT_IN;
                }
                break;
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when a message is removed.
        return position;
    }

    /**
     * Builds a list dialog with a single "Delete Message" entry. The mContext parameter shadows
     * the field, but the binds pass the field itself.
     */
    private void showLongClickAlert(Context mContext, final String mID, final int position) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_expandable_list_item_1);
        arrayAdapter.add("Delete Message");
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                // The chosen entry is checked by its text rather than by its index.
                if (strName.contains("Delete Message")) {
                    // The database delete runs first; if it returns false, the list and the rows
                    // stay unchanged.
                    if (DBAccess.deleteSingleMessage(mID)) {
                        // Removes the entry at the position captured when the row was bound.
                        messageList.remove(position);
                        // A full refresh rebinds the rows, which gives the remaining rows their
                        // new positions for later long presses.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        builderSingle.show();
    }
}
