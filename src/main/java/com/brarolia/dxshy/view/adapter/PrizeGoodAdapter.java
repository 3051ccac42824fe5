/*
 * Edits a list of prizes, each shown as a card whose holder tracks the prize it is bound to. The
 * click listeners and the name watcher are attached once, when a holder is created. When they
 * fire, they read the holder's current position or prize, so rebinding only refreshes the content.
 * Binding unlinks the holder while it fills the fields, relinks it, then rebuilds the photo grid
 * from the images after entry 0.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.utils.ImageLoader;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The prizes being set up, one card each: its cover (entry 0 of its images), name (written into
 * the prize as typed), further photos, count and claim method, and its move, delete and
 * add-from-goods actions. Clicks go to the listener with the prize (change_iv, add_photo_iv,
 * type_tv), its position (up_iv, down_iv, del_iv, add_tv, num_et) or "prizeIndex|imageIndex"
 * counted from entry 1 (public_image_view, public_image_view_cancel).
 */
public class PrizeGoodAdapter extends RecyclerView.Adapter<PrizeGoodAdapter.Holder> {
    private final Context context;
    private final OnViewClickListener listener;
    private List<Prize> data = new ArrayList<>();

    public PrizeGoodAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The list is kept, not copied: the screen changes it and then notifies. */
    public void setData(List<Prize> list) {
        // The same list object is held, so name edits that the watcher writes into a prize are
        // visible to whoever passed the list in.
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_prize_good, parent, false));
        // These views pass the position read at click time, which stays correct after cards move
        // without a full rebind.
        for (View v : new View[]{holder.upIv, holder.downIv, holder.delIv, holder.addTv, holder.numEt}) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onViewClick(view, holder.getAdapterPosition());
                }
            });
        }
        // These views pass the prize bound to the holder at the moment of the click, not one fixed
        // at creation.
        for (View v : new View[]{holder.changeIv, holder.addPhotoIv, holder.typeTv}) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onViewClick(view, holder.prize);
                }
            });
        }
        // One watcher per holder, added here and not in onBindViewHolder, so rebinding never
        // stacks extra watchers.
        holder.nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the write during binding, while the holder's prize is null.
                if (holder.prize != null) {
                    holder.prize.setPrize_name(s.toString());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Prize prize = data.get(position);
        List<TImage> images = prize.getTImageList();
        // The holder is unlinked first because setText on nameEt below fires the watcher. Without
        // this, the new name would be written into the prize this holder showed before.
        holder.prize = null;
        // Cards are numbered from 1, so position 0 shows as prize 1.
        holder.gradeTv.setText(context.getString(R.string.prize_good_index, position + 1));
        // Up is hidden on the first card and down on the last; with a single card both are hidden.
        holder.upIv.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        holder.downIv.setVisibility(position < data.size() - 1 ? View.VISIBLE : View.GONE);
        // Delete shows only when there is more than one card, so the last card cannot be deleted
        // from here.
        holder.delIv.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
        holder.nameEt.setText(prize.getPrize_name());
        // A count of zero or less leaves the field empty instead of showing "0".
        holder.numEt.setText(prize.getPrize_number() > 0 ? String.valueOf(prize.getPrize_number()) : "");
        // Claim method 1 shows collar_post and 2 shows collar_contact; any other value leaves the
        // field blank.
        holder.typeTv.setText(prize.getCollar_prize() == 1 ? context.getString(R.string.collar_post)
                : prize.getCollar_prize() == 2 ? context.getString(R.string.collar_contact) : "");
        // Relinked only after every field is set, so typing in nameEt from now on updates this
        // prize.
        holder.prize = prize;

        // Entry 0 is the cover and must exist; an empty image list throws here.
        String cover = path(images.get(0));
        // With no cover, the add button shows in place of the cover image, and the other way
        // round.
        holder.addPhotoIv.setVisibility(cover.isEmpty() ? View.VISIBLE : View.GONE);
        holder.changeIv.setVisibility(cover.isEmpty() ? View.GONE : View.VISIBLE);
        if (!cover.isEmpty()) {
            ImageLoader.getInstance().load(holder.changeIv, cover, R.mipmap.add_prize_good_placeholder);
        }

        // A recycled card still holds the previous prize's cells, so the grid is emptied first.
        holder.photoGl.removeAllViews();
        // A lone entry is the add slot standing for the cover too; it gets the grid's add cell.
        int cells = Math.max(1, images.size() - 1);
        // Four images give three cells for entries 1 to 3, and an entry with an empty path becomes
        // an add cell.
        for (int i = 0; i < cells; i++) {
            // Cell i shows entry i + 1; past the end of the list it gets "", which makes it the
            // add cell.
            String photo = i + 1 < images.size() ? path(images.get(i + 1)) : "";
            View cell = LayoutInflater.from(context).inflate(R.layout.item_prize_photo, holder.photoGl, false);
            ImageView imageView = cell.findViewById(R.id.public_image_view);
            View cancel = cell.findViewById(R.id.public_image_view_cancel);
            // "2|0" means card 2, cell 0, which is image entry 1. The second number is the cell
            // index, one less than the image's index in the list.
            String pos = position + "|" + i;
            // An empty cell shows the add icon and hides cancel, since it has no image.
            if (photo.isEmpty()) {
                imageView.setImageResource(R.mipmap.photo_add);
                cancel.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().load(imageView, photo, R.mipmap.add_prize_good_placeholder);
                cancel.setVisibility(View.VISIBLE);
            }
            // The image and its cancel button send the same string, so only the clicked view tells
            // the two apart.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClick(v, pos);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClick(v, pos);
                }
            });
            holder.photoGl.addView(cell);
        }
    }

    /** What shows of an image: its compressed file, else its original path or URL ("" for the slot). */
    private static String path(TImage image) {
        // TextUtils.isEmpty treats a null compressed path and "" alike, so either one falls
        // through to the original path.
        if (!TextUtils.isEmpty(image.getCompressPath())) {
            return image.getCompressPath();
        }
        return image.getOriginalPath() == null ? "" : image.getOriginalPath();
    }

    /**
     * Finds the card's views once, so binding reuses them; prize links the card to its current
     * data for the listeners and the watcher.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView gradeTv;
        final ImageView upIv;
        final ImageView downIv;
        final ImageView delIv;
        final ImageView changeIv;
        final ImageView addPhotoIv;
        final EditText nameEt;
        final TextView addTv;
        final GridLayout photoGl;
        final TextView numEt;
        final TextView typeTv;
        /** The bound prize; null while binding, so that setting the name's text writes nothing back. */
        Prize prize;

        Holder(View itemView) {
            super(itemView);
            gradeTv = itemView.findViewById(R.id.grade_tv);
            upIv = itemView.findViewById(R.id.up_iv);
            downIv = itemView.findViewById(R.id.down_iv);
            delIv = itemView.findViewById(R.id.del_iv);
            changeIv = itemView.findViewById(R.id.change_iv);
            addPhotoIv = itemView.findViewById(R.id.add_photo_iv);
            nameEt = itemView.findViewById(R.id.name_et);
            addTv = itemView.findViewById(R.id.add_tv);
            photoGl = itemView.findViewById(R.id.photo_gl);
            numEt = itemView.findViewById(R.id.num_et);
            typeTv = itemView.findViewById(R.id.type_tv);
        }
    }
}
