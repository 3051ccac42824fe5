/*
 * Shows a paged list of Prize items with pull-to-refresh, for the task id passed in the "prizeId"
 * extra, loaded through LotteryTaskBrowseListPresenter. requestPrizes sets page, loadingMore and
 * isRetry before each request. onDataLoaded and onRequestError read those fields back to replace
 * the list, append to it or show the empty view. Title buttons finish the screen, go back to
 * MainActivity or open a menu dialog.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.LotteryTaskBrowseListPresenter;
import com.brarolia.dxshy.view.adapter.JoinPrizeAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我浏览的红包
 */
public class SeePrizeActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 布局中的控件
     */
    ImageView backIv, closeIv, moreIv;
    /**
     * emptyScrollView and swipeRefresh take turns being visible: showEmptyView hides the list, and
     * showPrizeList hides the empty view.
     */
    TextView titleTv, emptyView;
    NestedScrollView emptyScrollView;
    /**
     * 红包列表
     */
    RecyclerView recyclerView;
    LinearLayout titleRightLayout;
    /**
     * 刷新
     */
    MySwipeRefresh swipeRefresh;
    /**
     * 红包适配器
     */
    JoinPrizeAdapter prizeAdapter;
    /**
     * 红包数据集合
     */
    List<Prize> prizes = new ArrayList<>();
    /**
     * Asks for the next page near the list's end; turned off after a failed load-more and back on
     * after a refresh.
     */
    EndlessScrollListener loadMoreListener;
    /**
     * 当前页码
     */
    int page = 1;
    /**
     * 是否加载更多
     */
    boolean loadingMore = false;
    /**
     * isLastPage is set when a load-more returns fewer than 10 prizes; with isRetry set, a
     * non-load-more request keeps the current page.
     */
    boolean isLastPage, isRetry = false;
    /**
     * 请求标识
     */
    String presenterTag = "GetLotterTaskBrowseListPresenter";
    LotteryTaskBrowseListPresenter prizePresenter;
    /**
     * Read from the "prizeId" extra in initData and sent as task_id.
     */
    private String prizeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_see_prize;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    /**
     * After pages 1 and 2, a load-more asks for page 3, and a refresh resets to page 1 and turns
     * load-more back on.
     */
    private void requestPrizes(boolean isLoadingMore, boolean isRetry) {
        loadingMore = isLoadingMore;
        this.isRetry = isRetry;
        if (isLoadingMore) {
            page++;
        } else {
            if (!isRetry) {
                page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("task_id", prizeId);
        params.put("page", page + "");
        // Page size of 10, matching the fewer-than-10 last-page check in onDataLoaded.
        params.put("limit", 10 + "");
        prizePresenter.requestBrowseList(params);
    }

    private void showPrizeList(List<Prize> list, boolean isLoadingMore, boolean isAdd, boolean showFoot, boolean hasMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        prizeAdapter.setData(list, isLoadingMore, isAdd, showFoot, hasMore);
    }

    @Override
    public void onViewClick(View v, Object object) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Returns to MainActivity through the activity stack instead of just closing this
                // screen.
                ActivityStack.getInstance().backTo(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                new MoreMenuDialog(this).show();
                break;
            case R.id.public_empty_view:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestStart(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestError(String tag, String errCode, String errMessage) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, presenterTag)) {
                // A failed first page shows the empty view; a failed load-more keeps the shown
                // prizes and stops load-more.
                if (!loadingMore) {
                    showEmptyView(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showMessage(errMessage);
                }
            } else {
                showMessage(errMessage);
            }
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, presenterTag)) {
                List<Prize> list = (List<Prize>) data;
                if (list == null || list.isEmpty()) {
                    if (!loadingMore) {
                        showEmptyView(tag);
                        return;
                    } else {
                        // Stepping back means the next load-more asks for this same page again.
                        page--;
                        // A null page is appended as an empty one.
                        list = new ArrayList<>();
                    }
                }
                // An empty load-more leaves 0 items, so isLastPage is true and hasMore false.
                isLastPage = list != null && list.size() < 10 && loadingMore;
                if (loadingMore && !isRetry) {
                    // A load-more appends, while a refresh or retry replaces prizes with the
                    // returned list.
                    prizes.addAll(list);
                } else {
                    prizes = list;
                }
                // A first page with 10 prizes, or any later page, shows the footer; a first page
                // with fewer does not.
                boolean showFoot = (page != 1 || list.size() >= 10);
                showPrizeList(prizes, loadingMore, false, showFoot, !isLastPage);
            }
        }
    }

    @Override
    public void initData() {
        // Must be read before the first request, which puts prizeId in its parameters.
        prizeId = getIntent().getStringExtra("prizeId");
        requestPrizes(false, false);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(backIv, this);
        ViewClickUtils.setOnClick(closeIv, this);
        ViewClickUtils.setOnClick(moreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created in initView so that requestPrizes can use it when initData runs.
        prizePresenter = new LotteryTaskBrowseListPresenter(presenterTag, this);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        recyclerView = findViewById(R.id.rv);

        titleTv.setText("浏览记录");
        ViewStyleUtils.setShape(titleRightLayout, 1f, R.color.color_20969696, 25,
                R.color.color_ffffff);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        ViewStyleUtils.setShape(swipeRefresh, 0f, 0, 6,
                R.color.color_ffffff);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright
                , android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // No load-more is sent while the refresh spinner shows, so two requests don't
                // overlap.
                if (!swipeRefresh.isRefreshing()) {
                    requestPrizes(true, false);
                }
            }
        };

        prizeAdapter = new JoinPrizeAdapter(this, this, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(prizeAdapter);
    }

    @Override
    public void onRefresh() {
        requestPrizes(false, false);
    }

    /**
     * tag is not used; the list is swapped for the empty view with its text and image.
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_see_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        // The empty view's click lands in the public_empty_view case of onViewClick, which refreshes
        // the list.
        ViewClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
