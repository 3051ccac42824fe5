package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: the rows of the list the screen hands in, then, when asked for, a footer that
 * says whether more is loading or the end is reached.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_FOOTER = -1;
    protected final Context context;
    protected final OnViewClickListener listener;
    protected List<T> data = new ArrayList<>();
    private boolean showFooter;
    private boolean hasMore;

    public LoadMoreAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param list        the whole list to show; the screen has already added a loaded page to it
     * @param isLoadMore  the list grew by a page
     * @param isClearData the old rows go even when the list is the same object
     * @param showFooter  show the footer row
     * @param hasMore     the footer says more is loading; otherwise that nothing more is there
     */
    public void setData(List<T> list, boolean isLoadMore, boolean isClearData, boolean showFooter, boolean hasMore) {
        data = list == null ? new ArrayList<>() : list;
        this.showFooter = showFooter;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    protected abstract int getItemLayout();

    protected abstract void bindItem(View itemView, T item);

    @Override
    public int getItemCount() {
        return data.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_load_more : getItemLayout();
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == data.size()) {
            ((TextView) holder.itemView).setText(hasMore ? R.string.loading_more : R.string.no_more_data);
        } else {
            bindItem(holder.itemView, data.get(position));
        }
    }
}
