/*
 * Shows a list of image URLs as rows and picks, for each position, an image row or the closing
 * row. setData swaps in the whole list. The closing row binds nothing, while image rows load their
 * URL and report taps with their bound position.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A trend's images one under another, full width. An empty last entry is not an image: it is the
 * closing row that tells the reader to ask the merchant for more. A tap on an image reports the
 * view and its position.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PHOTO = 0;
    /**
     * Marks the closing row, which has its own layout and no image.
     */
    private static final int TYPE_MORE = 1;
    private final Context context;
    private final OnViewClickListener listener;
    private List<String> data = new ArrayList<>();

    public PhotoAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<String> list) {
        // Null becomes an empty list, so getItemCount returns 0 instead of failing.
        data = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only an empty string in the last slot is the closing row. For ["a", "b", ""], position 2
        // is TYPE_MORE, while an empty string earlier in the list stays a photo row.
        return position == data.size() - 1 && data.get(position).isEmpty() ? TYPE_MORE : TYPE_PHOTO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MORE ? R.layout.item_photo_more : R.layout.item_photo;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The closing row's layout has nothing to fill, so binding stops here.
        if (getItemViewType(position) == TYPE_MORE) {
            return;
        }
        ImageView photoIv = holder.itemView.findViewById(R.id.item_photo_iv);
        ImageLoader.getInstance().load(photoIv, data.get(position), 0);
        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, passed as the image's index in the
                // list.
                listener.onViewClick(v, position);
            }
        });
    }
}
