/*
 * Feeds a RecyclerView one row per VipQuanYi. setData swaps the whole list and redraws all rows.
 * onCreateViewHolder inflates a bare holder that caches no views, so onBindViewHolder looks up the
 * name and details views on every bind and rewires the row's click to the one shared listener.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.VipQuanYi;
import com.brarolia.dxshy.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The benefits of the guarantee service, one row each; a row's tap (item_vip_interests_rl) hands
 * its VipQuanYi to the listener.
 */
public class VipInterestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is first called.
     */
    private List<VipQuanYi> data = new ArrayList<>();

    public VipInterestsAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the caller's list itself and redraws every row; the list must not be null, since
     * getItemCount calls size on it.
     */
    public void setData(List<VipQuanYi> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; it
        // holds only the inflated row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_interests, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VipQuanYi item = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.item_vip_interests_name)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(R.id.item_vip_interests_details)).setText(item.getDetails());
        // A new listener is set on every bind, so a recycled row reports the item now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
    }
}
