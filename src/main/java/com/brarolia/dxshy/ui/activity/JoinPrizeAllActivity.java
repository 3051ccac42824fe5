/*
 * Lists all of the user's participation records, 10 per request, through TaskJoinAllPresenter.
 * Tapping a row opens PrizeDetailActivity for that row's task. The first load runs at the end of
 * initView, once the scroll listener it depends on exists. Pull-to-refresh and the empty-view tap
 * reload page 1, and scrolling loads further pages. The page and flag fields written by loadPrizes
 * tell the tag-matched callbacks how to merge each response.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.TaskJoinAllPresenter;
import com.brarolia.dxshy.view.adapter.JoinPrizeAllAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinPrizeAllActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    PublicTitle titleBar;
    TextView emptyView;
    NestedScrollView emptyContainer;
    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    JoinPrizeAllAdapter adapter;
    EndlessScrollListener loadMoreListener;
    /**
     * lastPage is true only after a load-more that returned fewer than 10 items, and its negation
     * becomes the adapter's hasMore.
     */
    boolean pending, lastPage;
    TaskJoinAllPresenter presenter;

    List<Prize> prizeList = new ArrayList<>();
    /**
     * Page numbers start at 1. The page is raised before each load-more request and lowered again
     * if that page comes back empty.
     */
    int page = 1;
    /**
     * These flags copy the latest loadPrizes arguments, so that onDataLoaded and onRequestError
     * can tell a first-page load from a load-more.
     */
    boolean isLoadMore = false, isRefresh = false;
    String presenterTag = "GetLotterTaskJoinAllListPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_prize_all;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }


    /**
     * Nothing is loaded here, because initView already starts the first page request.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        presenter = new TaskJoinAllPresenter(presenterTag, this);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        emptyContainer = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        titleBar.setTitleTv("参与记录");

        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // While any request shows the spinner, a further load-more is skipped, so requests
                // for the list do not overlap.
                if (!swipeRefresh.isRefreshing()) {
                    loadPrizes(true, false);
                }
            }
        };
        adapter = new JoinPrizeAllAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        // This call must come after loadMoreListener is assigned, because loadPrizes enables it on
        // a page-1 load.
        loadPrizes(false, false);
    }


    @Override
    public void onRefresh() {
        loadPrizes(false, false);
    }


    @Override
    public void onViewClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.rl:
                // The adapter supplies the tapped Prize as obj, and its task id is sent on as the
                // "prizeId" extra.
                Prize prize = (Prize) obj;
                Intent intent = new Intent(this, PrizeDetailActivity.class);
                intent.putExtra("prizeId", prize.getTask_id());
                startActivity(intent);
                break;
        }
    }

    private void loadPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        // Example: after page 2 a load-more requests page 3. A plain load resets the page to 1 and
        // enables load-more again. With isRefresh true and isLoadMore false, the page is sent
        // unchanged.
        if (isLoadMore) {
            ++page;
        } else {
            if (!isRefresh) {
                page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("page", page + "");
        // Keep this 10 in step with the size checks in onDataLoaded.
        maps.put("limit", "10");
        presenter.getList(maps);
    }

    @Override
    public void onRequestStart(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onDataLoaded(String tag, Object t) {
        // Drops responses that arrive after the activity has started finishing.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, presenterTag)) {
            List<Prize> prizes = (List<Prize>) t;
            if (prizes == null || prizes.isEmpty()) {
                if (!isLoadMore) {
                    showEmptyState(tag);
                    return;
                } else {
                    // Example: an empty page 4 sets page back to 3, so the next load-more asks for
                    // 4 again.
                    --page;
                    // A null page is appended as an empty one.
                    prizes = new ArrayList<>();
                }
            }
            lastPage = prizes != null && prizes.size() < 10 && isLoadMore;
            if (isLoadMore && !isRefresh) {
                prizeList.addAll(prizes);
            } else {
                // For a page-1 load the list object is swapped for the new result rather than
                // cleared and refilled.
                prizeList = prizes;
            }
            // Example: 6 items on page 1 give showFooter false. A full page, or any later page,
            // keeps the footer.
            boolean hasShow = !(page == 1 && prizes.size() < 10);
            showPrizes(prizeList, isLoadMore, false, hasShow, !lastPage);
        }
    }

    private void showPrizes(List<Prize> list, boolean isLoadMore, boolean isClearData, boolean showFooter, boolean hasMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        // The adapter decides from isLoadMore and the footer flags how to show the list it is
        // given.
        adapter.setData(list, isLoadMore, isClearData, showFooter, hasMore);
    }

    @Override
    public void onRequestFinish(String tag) {
        // Called for both outcomes, this stops the spinner that onRequestStart started.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, presenterTag)) {
            // A first-page failure shows the empty view, whose tap reloads. A load-more failure
            // disables load-more until a page-1 reload and shows the message.
            if (!isLoadMore) {
                showEmptyState(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showMessage(msg);
            }
        } else {
            showMessage(msg);
        }
    }

    public void showEmptyState(String tag) {
        emptyView.setText(R.string.no_join_prize);
        // The drawable is placed above the text.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        // The click is registered here and reaches the public_empty_view case, which refreshes.
        ViewClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
