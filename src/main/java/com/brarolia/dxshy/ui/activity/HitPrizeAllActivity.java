/*
 * Shows the paged prize-win records, ten per page, with pull-to-refresh, scroll loading and an
 * empty view that retries when tapped. initView builds the presenter, views, scroll listener and
 * adapter and then asks for page 1 itself; initData is empty, and no task id or grade is sent.
 * requestPrizes sets pageNo and the isLoadMore/isRefresh flags, and onDataLoaded and
 * onRequestError read them to replace the list, append to it or show the empty view. Tapping a row
 * opens PrizeDetailActivity for that record's task.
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
import com.brarolia.dxshy.presenter.HitPrizeAllPresenter;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.adapter.HitPrizeAllAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中奖记录Activity
 */
public class HitPrizeAllActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Views of the layout are not injected; initView looks each one up.
     */
    PublicTitle titleBar;
    NestedScrollView emptyScrollView;
    TextView emptyView;
    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;

    HitPrizeAllAdapter adapter;
    EndlessScrollListener scrollListener;
    HitPrizeAllPresenter presenter;
    boolean isLoadMoreFlag;
    boolean noMoreData;
    /**
     * Replaced on a first-page load and grown with addAll for each later page; this is what the
     * adapter receives.
     */
    List<Prize> prizeList=new ArrayList<>();
    /**
     * One-based page of the latest request, moved by requestPrizes and stepped back by
     * onDataLoaded when a load-more page is empty.
     */
    int pageNo=1;
    /**
     * Describe the latest requestPrizes call; the presenter callbacks read them instead of
     * receiving them.
     */
    boolean isLoadMore=false;
    boolean isRefresh=false;
    /**
     * Passed to the presenter and matched in each callback, so results under any other tag only
     * produce a message on error.
     */
    String presenterTag="GetLotterTaskHitAllListPresenter";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_prize_all;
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
            case R.id.public_empty_view:
                onRefresh();
                break;
            // A row tap arrives with its Prize as object, and its task id goes out under the
            // prizeId extra, the same key HitPrizeActivity and HitPrizeListActivity read their
            // task id from.
            case R.id.rl:
                Prize prize= (Prize) object;
                Intent intent=new Intent(this, PrizeDetailActivity.class);
                intent.putExtra("prizeId",prize.getTask_id());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestStart(String tag) {
        // Turning the spinner on here is also what makes onLoadMore skip while a request is
        // running.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, presenterTag)){
            // With no rows yet the empty view shows and acts as retry. A failed later page keeps
            // the rows and disables scroll loading until the next page-1 request re-enables it.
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
                    // Restores the page number requestPrizes advanced, so a later scroll retries
                    // that page, e.g. an empty page 4 puts pageNo back to 3.
                    pageNo--;
                    // A null page is appended as an empty one.
                    prizes=new ArrayList<>();
                }else{
                    showEmptyView(tag);
                    return;
                }
            }
            // A first page never sets this, whatever its size. E.g. a load-more page of 6 rows, or
            // an empty one counted as 0, ends paging.
            noMoreData = prizes!=null&&prizes.size() < 10 && isLoadMore;
            showDataList(prizes);
        }
    }

    private void showDataList(List<Prize> prizes) {
        // isRefresh is false in every call shown, so this appends only load-more pages, e.g. 10
        // rows plus 10 gives 20.
        if (isLoadMore&&!isRefresh) {
            prizeList.addAll(prizes);
        }else{
            prizeList=prizes;
        }
        boolean hasMoreData=!noMoreData;
        // False only when page 1 holds fewer than ten records. It is passed as the adapter's
        // showFooter, and hasMoreData is passed last.
        boolean showFooter=!(pageNo==1&&prizes.size()<10);
        showPrizeList(prizeList, isLoadMore, false, showFooter,hasMoreData);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        presenter=new HitPrizeAllPresenter(presenterTag,this);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        titleBar.setTitleTv("中奖记录");
        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        scrollListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {//加载更多
                //加载数据
                if (!swipeRefresh.isRefreshing()) {
                    requestPrizes(true, false);
                }
            }
        };
        adapter = new HitPrizeAllAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        // Runs here, after scrollListener exists, because requestPrizes calls setLoadMoreEnabled
        // on it.
        requestPrizes( false, false);
    }

    @Override
    public void onRefresh() {
        requestPrizes( false, false);
    }

    private void requestPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore=isLoadMore;
        this.isRefresh=isRefresh;
        // Load-more steps the page up; a plain load goes back to page 1 and re-enables the scroll
        // loading an error may have disabled.
        if (isLoadMore){
            pageNo++;
        }else if (!isRefresh) {
            pageNo = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + pageNo);
        // Page size 10 matches the < 10 checks that end paging and hide the footer.
        params.put("limit", "10");
        presenter.loadPrizes(params);
    }

    /**
     * 显示奖品数据
     */
    private void showPrizeList(List<Prize> prizes, boolean isLoadMore,
                               boolean isClearData, boolean showFooter,boolean hasMore) {
        // Brings the list back and hides the empty view, which matters after a retry from the
        // empty state.
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setData(prizes, isLoadMore, isClearData,showFooter,hasMore);
    }

    /**
     * 显示空View
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_hit_prize_all);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ViewClickUtils.setOnClick(emptyView, HitPrizeAllActivity.this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
