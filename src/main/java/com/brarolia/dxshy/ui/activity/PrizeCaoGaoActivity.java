/*
 * Shows a paged list of the user's prize drafts in a pull-to-refresh RecyclerView, with actions to
 * open, edit or delete each draft. loadPage builds the page request for PrizeListPresenter. The
 * answer comes back through onDataLoaded, which replaces or extends prizeList and hands it to the
 * adapter, or switches to the empty view. The page counter and the loadingMore and refreshing
 * flags are set at request time and read when the answer arrives, so they always describe the last
 * request. Deleting stores the tapped draft, asks for confirmation, and on success reloads from
 * page 1; RxBus code 234 also triggers that reload.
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
import com.brarolia.dxshy.presenter.PrizeListPresenter;
import com.brarolia.dxshy.presenter.DeletePrizePresenter;
import com.brarolia.dxshy.view.adapter.PrizeListAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrizeCaoGaoActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    PublicTitle titleBar;
    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    NestedScrollView emptyScroll;
    TextView emptyView;
    private Bundle bundle;

    PrizeListPresenter listPresenter;
    DeletePrizePresenter deletePresenter;
    List<Prize> prizeList = new ArrayList<>();
    PrizeListAdapter adapter;
    /**
     * The page last requested, counted from 1. It is raised before a load-more request, so until
     * the answer arrives it is one ahead of the loaded data.
     */
    int page = 1;

    EndlessScrollListener loadMoreListener;
    private int reenterCode;
    private View tempView;
    /**
     * Set by each row tap. clear deletes whatever draft it holds when code 245 arrives.
     */
    private Prize clickedPrize;

    boolean loaded;
    boolean lastPage;
    /**
     * Both flags record how the last request was made and steer onDataLoaded and onRequestError.
     * They are not reset when the answer arrives.
     */
    boolean loadingMore = false;
    boolean refreshing = false;
    String listTag = "PrizeCaoGaoListPresenter";
    String deleteTag = "DelPrizeCaoGaoPresenter";

    /**
     * There are three modes. loadMore asks for the next page; refresh keeps the current page
     * number and reloads it; neither resets to page 1 and re-enables scroll loading. The limit of
     * 10 must match the size checks in onDataLoaded.
     */
    private void loadPage(boolean loadMore, boolean refresh) {
        loadingMore = loadMore;
        refreshing = refresh;
        if (loadMore) {
            page++;//加载更多
        } else if (!refresh) {
            page = 1;
            // Scroll loading is re-enabled only on a reload from page 1, after onRequestError may
            // have turned it off during a failed load more.
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", "10");
        listPresenter.loadList(map);
    }

    private void showList(List<Prize> list, boolean loadMore, boolean clearData, boolean showFooter, boolean hasMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        adapter.setData(list, loadMore, clearData, showFooter, hasMore);
    }

    @Override
    public void onViewClick(View view, Object o) {
        switch (view.getId()) {
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.caogao_rl:
                // The click data is the row's Prize. The caogao_rl, del_tv and edit_tv cases cast
                // it, so the adapter must pass a Prize with those ids.
                clickedPrize = (Prize) o;
                Intent intent = new Intent(this, PrizeDetailActivity.class);
                intent.putExtra("prizeId",clickedPrize.getId());
                startActivity(intent);
                break;
            case R.id.public_title_left:
                finish();
                break;
            case R.id.del_tv:
                clickedPrize = (Prize) o;
                showConfirmDialog(245, "确定要删除该抽奖草稿吗？",
                        getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true);
                break;
            case R.id.edit_tv:
                clickedPrize = (Prize) o;
                intent = new Intent(this, ReleasePrizeActivity.class);
                intent.putExtra("prize", clickedPrize);
                startActivity(intent);
                break;
        }
    }

    /**
     * Paired with the delete dialog 245, and deletes the draft stored in clickedPrize.
     */
    @RxSubscribe(code = 245, observeOnThread = EventThread.MAIN)
    public void clear(String s) {
        deletePresenter.delete(clickedPrize.getId());
    }

    @Override
    public void onRequestStart(String tag) {
        // The spinner doubles as the busy flag: onLoadMore in initData skips requests while it
        // shows, and onRequestFinish clears it for both presenters.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestFinish(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, listTag)) {
                // A failed first load or refresh shows the empty view. A failed load more keeps
                // the rows, stops scroll loading and shows the message, and page keeps the failed
                // number until the next reload resets it to 1.
                if (!loadingMore) {
                    showEmpty(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showMessage(msg);
                }
            } else {
                showMessage(msg);
            }
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, listTag)) {
                List<Prize> list = (List<Prize>) data;
                if (list == null || list.isEmpty()) {
                    // An empty first page means there are no drafts at all. An empty load-more
                    // page steps page back, so it matches the last page that had data.
                    if (!loadingMore) {
                        showEmpty(tag);
                        return;
                    } else {
                        page--;
                        // A null page is appended as an empty one.
                        list = new ArrayList<>();
                    }
                }
                // Only a short page during load more counts as the last one. For example, page 3
                // returning 4 drafts makes lastPage true and tells the adapter nothing follows; a
                // first page of 4 leaves lastPage false, and the footer check below hides the
                // footer.
                lastPage = list != null && list.size() < 10 && loadingMore;
                // First loads and refresh mode replace the whole list with the reply; only a pure
                // load more appends.
                if (loadingMore && !refreshing) {
                    prizeList.addAll(list);
                } else {
                    prizeList = list;
                }
                // On page 1 the footer shows only for a full page: 10 drafts give true and 7 give
                // false. On any later page it always shows, and hasMore alone tells the adapter
                // whether more follow.
                boolean canLoadMore = page != 1 ? true : list.size() >= 10;
                showList(prizeList, loadingMore, false, canLoadMore, !lastPage);
            } else if (TextUtils.equals(deleteTag, tag)) {
                ToastUtils.showWithIcon("删除成功", R.mipmap.login_success_icon, 34);
                // Reloads from page 1, so the deleted draft drops out and paging starts over.
                onRefresh();
            }
        }
    }

    @Override
    public void initData() {
        titleBar.setTitleTv("抽奖草稿箱");
        listPresenter = new PrizeListPresenter(listTag, this);
        deletePresenter = new DeletePrizePresenter(deleteTag, this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new PrizeListAdapter(this, this, false);
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // onRequestStart turns the spinner on. While it shows, no further page is requested,
                // so scroll loads do not overlap a running load.
                if (!swipeRefresh.isRefreshing()) {
                    loadPage(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first request is a full reload from page 1, which also enables scroll loading.
        loadPage(false, false);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Codes 245 and 234 reach this activity only between this registration and the unregister
        // in onDestroy.
        RxBus.getDefault().register(this);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.attention_rv);
        emptyScroll = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }


    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Keeps a copy of the returning activity's extras in bundle.
        bundle = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadPage(false, false);
    }

    @RxSubscribe(code = 234, observeOnThread = EventThread.MAIN)
    public void refreshList(String s) {
        onRefresh();
    }

    /**
     * Sets the empty text's click handler each time it is shown. A tap reaches onViewClick as
     * public_empty_view and reloads from page 1.
     */
    public void showEmpty(String tag) {
        emptyView.setText("暂时还没有草稿");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_caogao, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        ViewClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
