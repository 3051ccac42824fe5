/*
 * Shows the user's prize codes for one task in a two-column grid that loads more pages on scroll,
 * with pull-to-refresh and an empty view. loadPrizes writes the shared page, loadingMore and
 * isRefresh fields, then asks PrizeCodeListPresenter for a page. The presenter answers through
 * onRequestStart and onRequestFinish, which drive the refresh spinner, and through onDataLoaded or
 * onRequestError, which read those fields to append, replace or show the empty view. initData uses
 * the views found in initView and creates the presenter and load-more listener that loadPrizes
 * needs, so both must run before the first load.
 */
package com.brarolia.dxshy.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.PrizeCodeListPresenter;
import com.brarolia.dxshy.view.adapter.PrizeCodeAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的抽奖码
 */
public class MyPrizeCodeActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    PublicTitle titleBar ;
    TextView countTv ;
    MySwipeRefresh swipeRefresh ;
    RecyclerView recyclerView ;
    NestedScrollView emptyLayout ;
    TextView emptyTv ;
    EndlessScrollListener loadMoreListener ;
    PrizeCodeAdapter adapter ;
    PrizeCodeListPresenter prizeCodePresenter ;
    List<Prize> prizes = new ArrayList<>() ;
    /**
     * Given to the presenter and compared in the callbacks, so results carrying another tag are
     * not treated as this list's pages.
     */
    String presenterTag = "PrizeCodeListPresenter" ;
    /**
     * One-based page sent to the server. loadPrizes adds one for a load-more and resets it to 1
     * for a fresh load. onDataLoaded takes the one back when a load-more page comes back empty.
     */
    int page = 1 ;
    /**
     * Whether the request in flight is a load-more; the result callbacks read it to choose between
     * appending and replacing.
     */
    boolean loadingMore = false ;
    boolean noMoreData ;
    boolean isRefresh = false ;
    /**
     * Read from the "prizeId" intent extra and sent on each request as task_id.
     */
    private String prizeId ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_prize_code;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_empty_view:
                onRefresh();
                break ;
            case R.id.public_title_left:
                finish();
                break ;
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        // Runs for every tag, so any finished request stops the spinner.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestStart(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * 显示提示信息，列表首页无数据时显示空布局
     *
     * @param msg 提示信息
     */
    @Override
    public void onRequestError(String tag, String code, String msg) {
        if(isFinishing())
            return ;
        if (TextUtils.equals(tag, presenterTag)) {
            // A message on a first-page load shows the empty view, whose tap reloads. During a
            // load-more it stops further paging instead.
            if (!loadingMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showMessage(msg);
            }
        }else {
            // Messages from other tags are only shown and leave the list as it is.
            showMessage(msg);
        }
    }

    /**
     * @detail 显示数据
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        if(isFinishing())
            return ;
        if (!TextUtils.equals(tag, presenterTag)) {
            return ;
        }
        List<Prize> tempList = (List<Prize>) data;
        // The count comes from the stored KEY_PRIZE_CODE_NUM value, with an empty string if unset.
        // It is refreshed on every result, even one that ends in the empty view.
        countTv.setText(ActivityUtils.formatString(R.string.prize_code_num,SpUtils.getString("KEY_PRIZE_CODE_NUM","")));
        if (tempList == null || tempList.isEmpty()) {
            if(!loadingMore) {
                showEmpty(tag);
                return;
            }else {
                //加载更多时数据为0，恢复页数
                --page ;
                // A null page is appended as an empty one.
                tempList = new ArrayList<>();
            }
        }
        // Only a short load-more page ends paging. 7 items on page 3 gives true, while a first
        // page of 7 leaves it false because loadingMore is false there.
        noMoreData = tempList != null && tempList.size() < 10 && loadingMore;
        // Appending keeps earlier pages; any other load makes the new page the whole list.
        if(loadingMore && !isRefresh){
            prizes.addAll(tempList) ;
        }else {
            prizes = tempList;
        }
        // True only for a short first page, e.g. page 1 with 4 items; it and noMoreData go to
        // showList as flags.
        boolean noData = page == 1 && tempList.size() < 10 ;
        showList(prizes, loadingMore, false, !noData, !noMoreData);
    }

    @Override
    public void initData() {
        prizeId = getIntent().getStringExtra("prizeId") ;
        titleBar.setTitleTv("我的抽奖码");
        prizeCodePresenter = new PrizeCodeListPresenter(presenterTag, this) ;
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new PrizeCodeAdapter(this,this);
        // Load-more is skipped while the spinner is on, so a scroll during a pull-to-refresh does
        // not send a second request that would move page.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing()) {
                    loadPrizes(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // First load: page 1 with paging enabled.
        loadPrizes(false,false);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(),this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        swipeRefresh = findViewById(R.id.myswiperefresh) ;
        recyclerView = findViewById(R.id.rv) ;
        titleBar = findViewById(R.id.public_title_fl) ;
        emptyLayout = findViewById(R.id.nestedscrollview_empty) ;
        emptyTv = findViewById(R.id.public_empty_view) ;
        countTv = findViewById(R.id.num_tv) ;
        ViewStyleUtils.setGradient(titleBar, 0, 0, 0, 0, R.color.color_ff2f51, R.color.color_dd2ba3, R.color.color_c611c1, GradientDrawable.Orientation.LEFT_RIGHT);
        titleBar.getTitleTv().setTextColor(ActivityUtils.getColor(R.color.color_ffffff));
        titleBar.setLeftImage(R.mipmap.back_white,0);
    }

    // SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        // Serves both pull-to-refresh and a tap on the empty view. It restarts from page 1 and
        // turns paging back on after an error disabled it.
        loadPrizes(false, false);
    }

    //加载数据
    private void loadPrizes(boolean isLoadingMore, boolean refresh) {
        // The flags are stored before the request so the later callbacks know what kind of load
        // this was.
        loadingMore = isLoadingMore;
        isRefresh = refresh ;
        if (isLoadingMore) {
            ++page;
        } else {
            //页数
            if(!refresh){
                // A call with refresh true and no load-more keeps the current page and paging
                // state; the calls shown all pass false for refresh.
                page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        //加载抽奖码列表
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("task_id",prizeId);
        tempMap.put("page", page + "");//页数
        // Each request asks for up to 100 codes on the given page.
        tempMap.put("limit", "100");
        prizeCodePresenter.getList(tempMap) ;
    }

    /**
     * Shows the list and hides the empty view. The adapter receives the list with the add and
     * cache flags, and false for its last two arguments.
     */
    private void showList(List<Prize> prizes,boolean isAdd,boolean isCache,boolean isDelCache,boolean isShowLoad) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);//隐藏空布局
        adapter.setData(prizes, isAdd, isCache,false,false);
    }

    /**
     * Swaps the list for a no-data view and makes that view clickable; onViewClick handles its id
     * by reloading page 1.
     */
    public void showEmpty(String tag) {
        emptyTv.setText(R.string.no_data);
        emptyTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_data, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        ViewClickUtils.setOnClick(emptyTv,this);
        swipeRefresh.setVisibility(View.GONE);//隐藏view
    }
}
