/*
 * Shows picker images in a grid, keeping the list that setData is given. Each bind loads an image
 * from its file path and shows a checked or unchecked mark from its isSelected flag. A tap reports
 * the row's adapter position, read at the moment of the click.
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
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures in a grid, each marked when selected; a tap goes to the listener with the
 * picture's position.
 */
public class PhotoPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    private List<Image> images = new ArrayList<>();

    public PhotoPickAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<Image> list) {
        // The list must not be null, because getItemCount calls size on it. It is kept, not
        // copied, so later changes to it show after a notify.
        images = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_pick, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Image image = images.get(position);
        // The picture loads from the local file at image.path, with 0 passed as the placeholder
        // resource.
        ImageLoader.getInstance().load(holder.itemView.findViewById(R.id.photo_iv), new File(image.path), 0);
        ((ImageView) holder.itemView.findViewById(R.id.photo_check_iv))
                .setImageResource(image.isSelected ? R.mipmap.check_pressed : R.mipmap.check_normal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the position stays right after inserts or moves that
                // cause no rebind. RecyclerView gives NO_POSITION (-1) while the row is being
                // removed.
                listener.onViewClick(v, holder.getAdapterPosition());
            }
        });
    }
}
