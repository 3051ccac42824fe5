/*
 * Shows the paged list of winners for one task, ten per page, where each row lets the user copy a
 * winner's wx id. initView registers with RxBus and builds the presenter, views, scroll listener
 * and adapter; initData reads the task id and asks for page 1; onDestroy unregisters. Paging runs
 * through requestPrizes, whose pageNo and isLoadMore/isRefresh flags onDataLoaded and
 * onRequestError read to replace the list, append to it or show the empty view. A copy tap puts
 * the id on the clipboard and shows a confirm dialog with code 285, and copyWX, subscribed to that
 * code, opens the wx app or shows a toast.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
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
import com.brarolia.dxshy.bean.PrizeHit;
import com.brarolia.dxshy.presenter.HitPrizeListPresenter;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.WxUtils;
import com.brarolia.dxshy.view.adapter.HitPrizeListAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中奖名单Activity
 */
public class HitPrizeListActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    ImageView backIv;
    ImageView closeIv;
    ImageView titleMoreIv;
    TextView titleTv;
    LinearLayout titleLl;
    LinearLayout titleRightLl;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;

    HitPrizeListAdapter adapter;
    EndlessScrollListener scrollListener;
    HitPrizeListPresenter presenter;
    boolean isLoadMoreFlag;
    boolean noMoreData;
    /**
     * Read from the prizeId extra in initData and sent as task_id with every page request; it is
     * null when the extra is missing.
     */
    private String taskId;
    /**
     * Replaced on a first-page load and extended with addAll for each later page before going to
     * the adapter.
     */
    List<PrizeHit> prizeList=new ArrayList<>();
    /**
     * One-based page of the latest request; requestPrizes moves it and onDataLoaded winds it back
     * after an empty load-more page.
     */
    int pageNo=1;
    boolean isLoadMore=false;
    boolean isRefresh=false;
    /**
     * Handed to the presenter and matched in each callback; errors under other tags only show
     * their message.
     */
    String presenterTag="GetHitPrizeListListPresenter";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hit_prize_list;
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
            // copy_tv is not wired in this file, and the adapter was built with this activity as
            // listener. The row's wx value goes to the clipboard before the dialog offers to open
            // the app, so it is ready to paste.
            case R.id.copy_tv:
                PrizeHit prizeHit= (PrizeHit) object;
                ClipboardUtils.copyText(this, prizeHit.getWx());
                showConfirmDialog(285, getString(R.string.open_wx_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_open_wx), "2");
                break;
            // Close unwinds to MainActivity through ActivityStack, while back only finishes this
            // screen.
            case R.id.close_iv:
                ActivityStack.getInstance().backTo(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                new MoreMenuDialog(this).show();
                break;
        }
    }

    /**
     * Runs on the main thread for RxBus events with code 285, and only while this activity is
     * registered between initView and onDestroy. Keep the code equal to the one given to
     * showConfirmDialog.
     */
    @RxSubscribe(code = 285, observeOnThread = EventThread.MAIN)
    public void copyWX(String data) {
        // The explicit component, main action and launcher category open the app's launch screen
        // in a new task; without the app installed only a toast appears.
        if (WxUtils.isWxInstalled(this)) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            startActivity(intent);
        } else {
            ToastUtils.show(R.string.install_wx_hint);
        }
    }


    @Override
    public void onRequestFinish(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestStart(String tag) {
        // With the spinner on, onLoadMore's isRefreshing check holds back further pages until
        // onRequestFinish.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, presenterTag)){
            // An empty first page turns into the tappable empty view. A later page's error keeps
            // the shown rows and stops scroll loading until a page-1 request restarts it.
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
            List<PrizeHit> prizes= (List<PrizeHit>) obj;
            if (prizes==null||prizes.isEmpty()){
                if (isLoadMore){
                    // Gives back the page requestPrizes added so the next scroll asks for it
                    // again, e.g. an empty page 2 leaves pageNo at 1.
                    pageNo--;
                    // A null page is appended as an empty one.
                    prizes=new ArrayList<>();
                }else{
                    showEmptyView(tag);
                    return;
                }
            }
            // Only a short load-more page ends paging, e.g. 3 rows on page 2; a short first page
            // instead hides the footer in showDataList.
            noMoreData = prizes!=null&&prizes.size() < 10 && isLoadMore;
            showDataList(prizes);
        }
    }

    private void showDataList(List<PrizeHit> prizes) {
        // With isRefresh false in all calls shown, load-more pages append and every other load
        // replaces, e.g. 10 rows plus a page of 8 gives 18.
        if (isLoadMore&&!isRefresh) {
            prizeList.addAll(prizes);
        }else{
            prizeList=prizes;
        }
        boolean hasMoreData=!noMoreData;
        // False only when page 1 holds fewer than ten winners, e.g. 8. It fills the adapter's
        // showFooter slot, and hasMoreData fills the last one.
        boolean showFooter=!(pageNo==1&&prizes.size()<10);
        showPrizeList(prizeList, isLoadMore, false, showFooter,hasMoreData);
    }

    @Override
    public void initData() {
        //任务id
        taskId = getIntent().getStringExtra("prizeId");
        requestPrizes(false, false);
    }

    @Override
    public void initListener() {
        // Only the title icons are wired here; the empty view is wired each time showEmptyView
        // runs.
        ViewClickUtils.setOnClick(backIv, this);
        ViewClickUtils.setOnClick(closeIv, this);
        ViewClickUtils.setOnClick(titleMoreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        // The presenter and scrollListener must exist before requestPrizes at the end of
        // initData.
        presenter=new HitPrizeListPresenter(presenterTag,this);
        backIv = (ImageView) findViewById(R.id.back_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        titleMoreIv = (ImageView) findViewById(R.id.title_more_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleRightLl = (LinearLayout) findViewById(R.id.title_right_ll);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        ViewStyleUtils.setShape(titleRightLl, 1f, R.color.color_20969696, 25, R.color.color_ffffff);
        titleTv.setText("中奖名单");
        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        scrollListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {//加载更多
                //加载数据
                if (!swipeRefresh.isRefreshing()) {
                    // Does nothing while the spinner is on, so overlapping page requests are not
                    // sent.
                    requestPrizes( true, false);
                }
            }
        };
        adapter = new HitPrizeListAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, ending delivery of code 285 events to copyWX.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        requestPrizes( false, false);
    }

    private void requestPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore=isLoadMore;
        this.isRefresh=isRefresh;
        // Load-more steps the page up; any other call without isRefresh goes back to page 1 and
        // re-enables scroll loading.
        if (isLoadMore){
            pageNo++;
        }else if (!isRefresh) {
            pageNo = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        // Unlike HitPrizeActivity, no prize_grade is sent, so the request covers the whole task.
        params.put("task_id",taskId);
        params.put("page", "" + pageNo);
        // The page size here has to match the < 10 checks in onDataLoaded and showDataList.
        params.put("limit", "10");
        presenter.loadPrizes(params);
    }

    /**
     * 显示奖品数据
     */
    private void showPrizeList(List<PrizeHit> prizes, boolean isLoadMore,
                               boolean isClearData, boolean showFooter,boolean hasMore) {
        // Shows the list and hides the empty view again, e.g. after a retry from the empty state
        // succeeds.
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setData(prizes, isLoadMore, isClearData,showFooter,hasMore);
    }

    /**
     * 显示空View
     */
    public void showEmptyView(String tag) {
        // Sets the text, the icon and the click each time; the click reaches onRefresh through
        // onViewClick.
        emptyView.setText(R.string.no_hit_prize2);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ViewClickUtils.setOnClick(emptyView, HitPrizeListActivity.this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
