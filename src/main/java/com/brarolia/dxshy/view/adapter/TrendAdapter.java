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

/**
 * Trends, then a footer that says whether more is loading: either one user's trends under a
 * search bar, or trends of many posters (the browse history), each row headed by its poster with
 * contact and share buttons, or, without poster, the trends found by a search. Clicks go to
 * the listener: the search bar's views with no data, a
 * trend's row, text, share button and poster views with the Trend, its picture with the trend's
 * index in the list.
 */
public class TrendAdapter extends LoadMoreAdapter<Trend> {
    private static final int TYPE_HEADER = 1;
    private boolean showSearch = true;
    private boolean showPoster = true;

    public TrendAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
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
        return headerCount() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : super.getItemViewType(position - headerCount());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_trend;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER) {
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            if (viewType != TYPE_FOOTER && !showSearch && showPoster) {
                ((ViewStub) holder.itemView.findViewById(R.id.poster_ll)).inflate();
                holder.itemView.findViewById(R.id.trend_share_tv).setVisibility(View.GONE);
            }
            return holder;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_trend_header, parent, false);
        for (int id : new int[]{R.id.search_ll, R.id.search_pic_iv, R.id.search_pic_hint_iv}) {
            view.findViewById(id).setOnClickListener(clickGives(null));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= headerCount()) {
            super.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    protected void bindItem(View row, Trend trend) {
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
        row.setOnClickListener(clickGives(trend));
        contentTv.setOnClickListener(clickGives(trend));
        row.findViewById(R.id.trend_share_tv).setOnClickListener(clickGives(trend));
        // Rows are distinct objects, so the trend's index is its row's.
        trendIv.setOnClickListener(clickGives(data.indexOf(trend)));
        ImageView headIv = row.findViewById(R.id.head_iv);
        if (headIv != null) {
            ImageLoader.getInstance().load(headIv, trend.getHead_img(), R.mipmap.default_head);
            TextView nameTv = row.findViewById(R.id.name_tv);
            nameTv.setText(trend.getNickname());
            for (View v : new View[]{headIv, nameTv, row.findViewById(R.id.contact_tv), row.findViewById(R.id.share_tv)}) {
                v.setOnClickListener(clickGives(trend));
            }
        }
    }

    /** A click that hands the clicked view and arg to the listener. */
    private View.OnClickListener clickGives(final Object arg) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, arg);
            }
        };
    }
}
