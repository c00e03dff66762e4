/*
 * Shows a list of strings in a RecyclerView, one text row per entry, each with a message icon and
 * a delete icon. The adapter works on the caller's list object itself, and every change through
 * addItem, addItems or clearAll triggers a full refresh. Clicks are not handled here: the holder
 * forwards them to an OnItemInteraction listener, with the row's text for a message and the row's
 * position for a delete.
 */
package com.jalvenix.whatsbox;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class WhatsAppOpenChatAdapter extends RecyclerView.Adapter<WhatsAppOpenChatAdapter.MyViewHolder> {
    private ArrayList<String> mDataSet;
    private OnItemInteraction onItemInteraction;

    public WhatsAppOpenChatAdapter(ArrayList<String> arrayList, OnItemInteraction listener) {
        // Keeps a reference to the caller's list, so changes made here and by the caller affect
        // the same list.
        mDataSet = arrayList;
        onItemInteraction = listener;
    }

    public void addItem(String contact) {
        mDataSet.add(contact);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<String> arrayList) {
        mDataSet.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mDataSet.clear();
        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_whatsapp, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvContact.setText(mDataSet.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public interface OnItemInteraction {
        void onMessageClick(String number);

        /**
         * Gets a position, not the text. Removing the row is left to the listener.
         */
        void onDeleteClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContact;
        AppCompatImageView ivMessage, ivDelete;

        public MyViewHolder(View v) {
            super(v);
            tvContact = v.findViewById(R.id.tv_contact);
            ivMessage = v.findViewById(R.id.iv_message);
            ivDelete = v.findViewById(R.id.iv_delete);

            ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is resolved at click time, so it matches the current data even
                    // after rows were added or cleared. Clicks on a row that is being removed
                    // report NO_POSITION and are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    String number = mDataSet.get(position);
                    // Rows with empty text, or with no listener set, do nothing when clicked.
                    if (!TextUtils.isEmpty(number))
                        if (onItemInteraction != null) {
                            onItemInteraction.onMessageClick(number);
                        }
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    String number = mDataSet.get(position);
                    // The text is only checked for emptiness here. The listener still receives the
                    // position.
                    if (!TextUtils.isEmpty(number))
                        if (onItemInteraction != null) {
                            onItemInteraction.onDeleteClick(position);
                        }
                }
            });
        }
    }
}
