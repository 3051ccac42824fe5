/*
 * Lists chat messages in a RecyclerView, and setData swaps in the whole list and redraws it. Each
 * row inflates one layout that holds both a left and a right block. Binding shows one block by
 * message type and fills that side's head and text. A click on the left head hands the clicked
 * view and the message to the listener.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.ChatBean;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: the user's own messages (type 2) on the right, the other party's on the left
 * with a head that goes to the listener (head_left, with the message).
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Messages of this type go on the right; every other value goes on the left.
     */
    private static final int TYPE_OWN = 2;
    private final Context context;
    private final OnViewClickListener listener;
    private List<ChatBean> messages = new ArrayList<>();

    public ChatAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<ChatBean> list) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        messages = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One view type serves every row; the anonymous subclass is needed because ViewHolder is
        // abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatBean bean = messages.get(position);
        View row = holder.itemView;
        boolean own = bean.getType() == TYPE_OWN;
        // Both blocks are set on every bind, since a recycled row may still show the other side.
        row.findViewById(R.id.chat_left_ll).setVisibility(own ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.chat_right_ll).setVisibility(own ? View.VISIBLE : View.GONE);
        ImageView head = row.findViewById(own ? R.id.head_right : R.id.head_left);
        ImageLoader.getInstance().load(head, bean.getHeadImg(), R.mipmap.default_head);
        ((TextView) row.findViewById(own ? R.id.content_right : R.id.content_left)).setText(bean.getContent());
        // Set again on every bind, so the click carries this row's message and not one from an
        // earlier binding.
        row.findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, bean);
            }
        });
    }
}
