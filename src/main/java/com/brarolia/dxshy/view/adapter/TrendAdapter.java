package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Trends, then a footer that says whether more is loading: either one user's trends under a
 * search bar, or trends of many posters (the browse history), each row headed by its poster with
 * contact and share buttons, or, without poster, the trends found by a search. Clicks go to
 * the listener: the search bar's views with no data, a
 * trend's row, text, share button and poster views with the Trend, its picture with the trend's
 * index in the list.
 */
public class TrendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    private final Context context;
    private final OnViewClickListener listener;
    private List<Trend> trends = new ArrayList<>();
    private boolean showSearch = true;
    private boolean showPoster = true;
    private boolean showFoot;
    private boolean footLoading;

    public TrendAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param list        the whole list to show; the screen has already added a loaded page to it
     * @param isLoadMore  the list grew by a page
     * @param append      the old rows go even when the list is the same object
     * @param showFoot    show the footer row
     * @param footLoading the footer says more is loading; otherwise that nothing more is there
     */
    public void setData(List<Trend> list, boolean isLoadMore, boolean append, boolean showFoot, boolean footLoading) {
        trends = list == null ? new ArrayList<>() : list;
        this.showFoot = showFoot;
        this.footLoading = footLoading;
        notifyDataSetChanged();
    }

    /**
     * Whether the list is one user's trends under a search bar (the default), or, when false,
     * trends of many posters with each row headed by its poster.
     */
    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
        notifyDataSetChanged();
    }

    /** Whether rows without the search bar are headed by their poster (the default); set before data. */
    public void setShowPoster(boolean showPoster) {
        this.showPoster = showPoster;
    }

    private int headerCount() {
        return showSearch ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + trends.size() + (showFoot ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return position - headerCount() < trends.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_trend_header
                : viewType == TYPE_ITEM ? R.layout.item_trend : R.layout.item_load_more;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        if (viewType == TYPE_ITEM && !showSearch && showPoster) {
            ((ViewStub) view.findViewById(R.id.poster_ll)).inflate();
            view.findViewById(R.id.trend_share_tv).setVisibility(View.GONE);
        }
        if (viewType == TYPE_HEADER) {
            for (int id : new int[]{R.id.search_ll, R.id.search_pic_iv, R.id.search_pic_hint_iv}) {
                view.findViewById(id).setOnClickListener(v -> listener.onViewClick(v, null));
            }
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(footLoading ? R.string.loading_more : R.string.no_more_data);
        } else if (type == TYPE_ITEM) {
            int index = position - headerCount();
            Trend trend = trends.get(index);
            View row = holder.itemView;
            TextView contentTv = row.findViewById(R.id.content_tv);
            contentTv.setText(trend.getDynamic_title());
            ((TextView) row.findViewById(R.id.time_tv)).setText(trend.getRefresh_time());
            ImageView trendIv = row.findViewById(R.id.trend_iv);
            String images = trend.getDynamic_img();
            if (TextUtils.isEmpty(images)) {
                trendIv.setVisibility(View.GONE);
            } else {
                // The shared element of the transition to the picture viewer is named by its URL.
                String first = images.split("\\|")[0];
                trendIv.setVisibility(View.VISIBLE);
                trendIv.setTransitionName(first);
                ImageLoader.getInstance().load(trendIv, first, 0);
            }
            row.setOnClickListener(v -> listener.onViewClick(v, trend));
            contentTv.setOnClickListener(v -> listener.onViewClick(v, trend));
            row.findViewById(R.id.trend_share_tv).setOnClickListener(v -> listener.onViewClick(v, trend));
            trendIv.setOnClickListener(v -> listener.onViewClick(v, index));
            ImageView headIv = row.findViewById(R.id.head_iv);
            if (headIv != null) {
                ImageLoader.getInstance().load(headIv, trend.getHead_img(), R.mipmap.default_head);
                TextView nameTv = row.findViewById(R.id.name_tv);
                nameTv.setText(trend.getNickname());
                for (View v : new View[]{headIv, nameTv, row.findViewById(R.id.contact_tv), row.findViewById(R.id.share_tv)}) {
                    v.setOnClickListener(clicked -> listener.onViewClick(clicked, trend));
                }
            }
        }
    }
}
