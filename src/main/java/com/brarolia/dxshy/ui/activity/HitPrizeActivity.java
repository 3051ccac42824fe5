/*
 * Shows the paged list of winners for one prize grade of one task, ten rows per page. initView
 * builds the presenter, the pull-to-refresh widget, an endless-scroll listener and the adapter.
 * initData reads the task id, grade and name from the intent, fills the header and asks for page
 * 1. Every request goes through requestPrizes, which sets pageNo and the isLoadMore/isRefresh
 * flags. The presenter callbacks onDataLoaded and onRequestError later read those flags to replace
 * the list, append to it or show the empty view, and the spinner follows onRequestStart and
 * onRequestFinish.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.HitPrizePresenter;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.view.adapter.HitPrizeAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中奖者名单Activity
 */
public class HitPrizeActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    PublicTitle titleBar;
    TextView titleTv;
    NestedScrollView emptyScrollView;
    TextView emptyView;
    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;

    HitPrizeAdapter adapter;
    EndlessScrollListener scrollListener;
    HitPrizePresenter presenter;
    private String prizeGrade;
    private String prizeName;
    private String taskId;
    boolean isLoadMoreFlag;
    /**
     * Set in onDataLoaded, true only for a load-more page with fewer than ten rows, and passed
     * inverted to the adapter as hasMore.
     */
    boolean noMoreData;
    /**
     * Rows handed to the adapter: a page-1 load replaces it with the list the callback received,
     * and each load-more page is appended with addAll.
     */
    List<Prize> prizeList=new ArrayList<>();
    /**
     * One-based page of the latest request; requestPrizes moves it and onDataLoaded steps it back
     * when a load-more page comes back empty.
     */
    int pageNo=1;
    /**
     * These describe the latest requestPrizes call, and the callbacks read them to decide how to
     * treat the result they get.
     */
    boolean isLoadMore=false;
    boolean isRefresh=false;
    /**
     * Given to the presenter and compared in each callback, so only results carrying this tag take
     * the list paths.
     */
    String presenterTag="GetPrizeUserListPresenter";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hit_prize;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object object) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            // showEmptyView makes this view clickable, so a tap on it starts again from page 1.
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
        // While the spinner is on, the scroll listener's isRefreshing check stops any further
        // load-more.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, presenterTag)){
            // A failed first page leaves nothing to show, so the empty view also serves as retry.
            // A failed later page keeps the rows and switches scroll loading off until a page-1
            // request switches it back on.
            if (!isLoadMore){
                showEmptyView(tag);
            }else{
                scrollListener.setLoadMoreEnabled(false);
                showMessage(msg);
            }
        }else{
            showMessage(msg);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (isFinishing()) {
            return;
        }
        //判断是否相等
        if (TextUtils.equals(tag, presenterTag)) {
            List<Prize> prizes= (List<Prize>) obj;
            if (prizes==null||prizes.isEmpty()){
                if (isLoadMore){
                    // Undoes the step made in requestPrizes so the next scroll asks for the same
                    // page again, e.g. an empty page 3 sets pageNo back to 2.
                    pageNo--;
                    // A null page is appended as an empty one.
                    prizes=new ArrayList<>();
                }else{
                    showEmptyView(tag);
                    return;
                }
            }
            // Only a short load-more page ends paging; a short first page keeps hasMore true and
            // is handled through showFooter. E.g. page 3 with 4 rows, or an empty load-more page
            // counted as 0, gives true.
            noMoreData = prizes!=null&&prizes.size() < 10 && isLoadMore;
            showDataList(prizes);
        }
    }

    private void showDataList(List<Prize> prizes) {
        // Every call shown passes isRefresh as false, so load-more pages append and all other
        // loads replace, e.g. 20 rows plus a page of 4 gives 24.
        if (isLoadMore&&!isRefresh) {
            prizeList.addAll(prizes);
        }else{
            prizeList=prizes;
        }
        boolean hasMoreData=!noMoreData;
        // False only when page 1 holds fewer than ten items, e.g. 7 winners. It fills the
        // adapter's showFooter slot, and hasMoreData fills the last one.
        boolean showFooter=!(pageNo==1&&prizes.size()<10);
        showPrizeList(prizeList, isLoadMore, false, showFooter,hasMoreData);
    }

    @Override
    public void initData() {
        taskId = getIntent().getStringExtra("prizeId");
        prizeGrade = getIntent().getStringExtra("grade");
        prizeName = getIntent().getStringExtra("name");
        // Grades 1 and 2 get their own prefix; any other value, a missing extra included, gets the
        // third-prize prefix.
        if (TextUtils.equals(prizeGrade,"1")){
            titleTv.setText("一等奖: "+prizeName);
        }else if (TextUtils.equals(prizeGrade,"2")){
            titleTv.setText("二等奖: "+prizeName);
        }else{
            titleTv.setText("三等奖: "+prizeName);
        }
        requestPrizes(false, false);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // requestPrizes at the end of initData uses both the presenter and scrollListener, so
        // both are created here, before it.
        presenter=new HitPrizePresenter(presenterTag,this);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        titleTv = (TextView) findViewById(R.id.title_tv);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyLayout = (LinearLayout) findViewById(R.id.ll);
        titleBar.setTitleTv("中奖者名单");
        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        ViewStyleUtils.setShape(emptyLayout, 0f, 0, 6, R.color.color_ffffff);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        // Skips the request while the spinner is on, so scrolling during a refresh or an earlier
        // page does not send a second one.
        scrollListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {//加载更多
                //加载数据
                if (!swipeRefresh.isRefreshing()) {
                    requestPrizes( true, false);
                }
            }
        };
        adapter = new HitPrizeAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        requestPrizes( false, false);
    }

    private void requestPrizes(boolean isLoadMore,boolean isRefresh) {
        this.isLoadMore=isLoadMore;
        this.isRefresh=isRefresh;
        // Load-more advances the page; a plain load resets to page 1 and turns scroll loading back
        // on after an error turned it off. With isRefresh true the page would stay where it is.
        if (isLoadMore){
            pageNo++;
        }else if (!isRefresh) {
            pageNo = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("page", "" + pageNo);
        params.put("prize_grade", prizeGrade);
        // Page size 10 must match the < 10 checks in onDataLoaded and showDataList, which decide
        // when paging ends.
        params.put("limit", "10");
        presenter.loadPrizes(params);
    }

    /**
     * 显示奖品数据
     */
    private void showPrizeList(List<Prize> prizes, boolean isLoadMore,
                               boolean isClearData, boolean showFooter, boolean hasMore) {
        // Puts the list back in place of the empty view, which undoes showEmptyView after a retry.
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setData(prizes, isLoadMore, isClearData,showFooter,hasMore);
    }

    /**
     * 显示空View
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_hit_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ViewClickUtils.setOnClick(emptyView, HitPrizeActivity.this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
