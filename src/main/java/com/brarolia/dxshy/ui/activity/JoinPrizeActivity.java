/*
 * Shows the participation records of one task as a paged list of 10 items per request, with the
 * task id taken from the "prizeId" intent extra. Swipe-to-refresh and the empty-view tap reload
 * page 1, and scrolling near the end asks for the next page through EndlessScrollListener.
 * loadPrizes records its flags and the page in fields before calling TaskJoinPresenter. The
 * presenter's callbacks, matched by presenterTag, read those fields back to choose between
 * replacing the list, appending to it or showing the empty state.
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
import com.brarolia.dxshy.presenter.TaskJoinPresenter;
import com.brarolia.dxshy.view.adapter.JoinPrizeAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinPrizeActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    ImageView backIv, closeIv, titleMoreIv;
    TextView titleTv;
    LinearLayout titleRightLayout;
    TextView emptyView;
    NestedScrollView emptyContainer;
    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    JoinPrizeAdapter adapter;
    EndlessScrollListener loadMoreListener;
    /**
     * lastPage only becomes true after a load-more returns fewer than 10 items, and the adapter
     * gets its negation as hasMore.
     */
    boolean pending, lastPage;
    TaskJoinPresenter presenter;
    private String taskId;
    /**
     * Replaced by each page-1 result and extended by each load-more result, then handed whole to
     * the adapter.
     */
    List<Prize> prizeList = new ArrayList<>();
    /**
     * Page numbers start at 1. loadPrizes raises the page before a load-more request, and
     * onDataLoaded lowers it again when that load returns nothing.
     */
    int page = 1;
    /**
     * These flags hold the arguments of the latest loadPrizes call, because the asynchronous
     * callbacks have no other way to know which kind of load they answer.
     */
    boolean isLoadMore = false, isRefresh = false;
    /**
     * The presenter reports with this tag, and the callbacks compare against it so they handle
     * only this list's responses.
     */
    String presenterTag = "GetLotterTaskJoinListPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_see_prize;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }


    @Override
    public void initData() {
        // If the extra is missing, taskId is null and is still put into the request as task_id.
        taskId = getIntent().getStringExtra("prizeId");
        loadPrizes(false, false);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(backIv, this);
        ViewClickUtils.setOnClick(closeIv, this);
        ViewClickUtils.setOnClick(titleMoreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // The presenter reports back to this activity. It must be created here because initData's
        // first loadPrizes uses it.
        presenter = new TaskJoinPresenter(presenterTag, this);
        backIv = (ImageView) findViewById(R.id.back_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        titleMoreIv = (ImageView) findViewById(R.id.title_more_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleRightLayout = (LinearLayout) findViewById(R.id.title_right_ll);
        emptyContainer = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        titleTv.setText("参与记录");
        ViewStyleUtils.setShape(titleRightLayout, 1, R.color.color_20969696, 25, R.color.color_ffffff);

        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        ViewStyleUtils.setShape(swipeRefresh, 0, 0, 6, R.color.color_ffffff);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        // This listener must exist before the first loadPrizes call in initData, because
        // loadPrizes calls setLoadMoreEnabled on it.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // onRequestStart turns the spinner on, so this check also stops a second
                // load-more, or one that overlaps a page-1 reload, while a request is running.
                if (!swipeRefresh.isRefreshing()) {
                    loadPrizes(true, false);
                }
            }
        };
        adapter = new JoinPrizeAdapter(this, this, 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onRefresh() {
        // A pull goes through the plain-load path: page resets to 1 and load-more is enabled
        // again.
        loadPrizes(false, false);
    }


    @Override
    public void onViewClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.close_iv:
                ActivityStack.getInstance().backTo(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                new MoreMenuDialog(this).show();
                break;
            // This case is reached only after showEmptyState has registered the click on
            // emptyView.
            case R.id.public_empty_view:
                onRefresh();
                break;
        }
    }

    private void loadPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        // Example: with pages 1 and 2 shown, a load-more sends page 3, while a plain load sends
        // page 1. With isRefresh true and isLoadMore false, the page is sent unchanged.
        if (isLoadMore) {
            ++page;
        } else {
            if (!isRefresh) {
                page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("task_id", taskId);
        maps.put("page", page + "");
        // This page size of 10 must match the 10 used in onDataLoaded for the last-page and
        // footer checks.
        maps.put("limit", "10");
        presenter.getList(maps);
    }

    @Override
    public void onRequestStart(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onDataLoaded(String tag, Object t) {
        // Responses that arrive after the activity starts finishing are dropped.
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
                    // Example: page 3 comes back empty, so page falls back to 2 and the next
                    // scroll asks for 3 again.
                    --page;
                    // A null page is appended as an empty one.
                    prizes = new ArrayList<>();
                }
            }
            // Example: a load-more that returns 4 items, or 0 items, sets lastPage, so hasMore is
            // false.
            lastPage = prizes != null && prizes.size() < 10 && isLoadMore;
            if (isLoadMore && !isRefresh) {
                prizeList.addAll(prizes);
            } else {
                prizeList = prizes;
            }
            // The footer is hidden only when page 1 holds fewer than 10 items. For example, 7
            // items on page 1 give showFooter false while hasMore stays true.
            boolean hasShow = !(page == 1 && prizes.size() < 10);
            showPrizes(prizeList, isLoadMore, false, hasShow, !lastPage);
        }
    }

    private void showPrizes(List<Prize> datas, boolean isLoadMore, boolean isChangeStatus, boolean showFooter, boolean hasMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.setData(datas, isLoadMore, isChangeStatus, showFooter, hasMore);
    }

    @Override
    public void onRequestFinish(String tag) {
        // The spinner is cleared here on both success and error, since onRequestStart set it.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, presenterTag)) {
            // After a first-page failure the empty view is shown, and its tap reloads. A load-more
            // failure disables load-more until the next page-1 load.
            if (!isLoadMore) {
                showEmptyState(tag);
            } else {
                // Stays disabled until a plain load resets page 1 and enables it again in
                // loadPrizes.
                loadMoreListener.setLoadMoreEnabled(false);
                showMessage(msg);
            }
        } else {
            showMessage(msg);
        }
    }

    public void showEmptyState(String tag) {
        emptyView.setText(R.string.no_join_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        // The click is registered each time the empty state is shown, and it routes to
        // onViewClick, which refreshes.
        ViewClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
