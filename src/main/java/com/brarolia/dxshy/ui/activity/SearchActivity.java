/*
 * Searches trends and shows the first page of matches. search() builds one parameter map, with
 * either "keyword" or "image" as the query key plus the user filter, page and limit, and hands it
 * to SearchPresenter. onDataLoaded keeps the returned list in trends and toggles between the list
 * and the empty view. Clicks are told apart by view id, and the payload differs by id: rows and
 * text carry a Trend, while the image carries an index into trends.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.presenter.SearchPresenter;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.KeyboardUtil;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.adapter.TrendAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches one user's trends (extra "userId"; everyone's when absent) by words, or, with the extra
 * "image" (the URL of a picture uploaded by ImageUploadTask), by that picture. "isShop" says the
 * search was started from a shop rather than a user page. The rows show no poster, as on the user's
 * page, each with its share button.
 */
public class SearchActivity extends BaseActivity2 {
    /** Results asked for at once. */
    private static final int LIMIT = 20;
    PublicTitle publicTitle;
    EditText searchEt;
    TextView searchTv;
    RecyclerView searchRv;
    NestedScrollView emptyScroll;
    TextView emptyView;
    TrendAdapter trendAdapter;
    SearchPresenter searchPresenter;
    /**
     * The last result list, null before the first answer. The image click looks trends up by index
     * here.
     */
    private List<Trend> trends;
    private String userId;
    private boolean isShop;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        searchEt = findViewById(R.id.search_et);
        searchTv = findViewById(R.id.search_tv);
        searchRv = findViewById(R.id.search_rv);
        emptyScroll = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        isShop = getIntent().getBooleanExtra("isShop", false);
        // Without a userId the title is the search hint; with one, isShop picks the shop or the
        // user search title.
        publicTitle.setTitleTv(getString(userId == null ? R.string.search_hint
                : isShop ? R.string.search_shop_title : R.string.search_title));
        searchPresenter = new SearchPresenter("SearchPresenter", this);
        trendAdapter = new TrendAdapter(this, this);
        trendAdapter.setShowSearch(false);
        trendAdapter.setShowPoster(false);
        searchRv.setLayoutManager(new LinearLayoutManager(this));
        searchRv.setAdapter(trendAdapter);
        String image = getIntent().getStringExtra("image");
        // An image search runs as soon as the screen opens, and the hint says a picture, not
        // words, is the query.
        if (!TextUtils.isEmpty(image)) {
            searchEt.setHint(R.string.search_by_image);
            search("image", image);
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ViewClickUtils.setOnClick(searchTv, this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByWords();
                    return true;
                }
                return false;
            }
        });
    }

    private void searchByWords() {
        String keyword = searchEt.getText().toString().trim();
        // Text that is blank after trimming is rejected before any request goes out, and the
        // keyboard stays up.
        if (keyword.isEmpty()) {
            showMessage(R.string.input_keywords);
            return;
        }
        KeyboardUtil.hideKeyboard(searchEt);
        search("keyword", keyword);
    }

    private void search(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // userId may be null; HashMap accepts a null value, and the presenter then decides how to
        // send it.
        params.put("user_id", userId);
        // Always asks for page 1, so each search replaces the previous results rather than adding
        // to them. LIMIT + "" turns 20 into "20".
        params.put("page", "1");
        params.put("limit", LIMIT + "");
        searchPresenter.search(params);
    }

    @Override
    public void onViewClick(View v, Object data) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.search_tv) {
            searchByWords();
        } else if (id == R.id.trend_rl || id == R.id.content_tv) {
            intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", ((Trend) data).getId());
            startActivity(intent);
        } else if (id == R.id.trend_share_tv) {
            intent = new Intent(this, OneKeyShareActivity.class);
            intent.putExtra("trend", (Trend) data);
            startActivity(intent);
        } else if (id == R.id.trend_iv) {
            // For the image, data is the row index into trends, which matches the adapter rows
            // because setData is given this same list.
            Trend trend = trends.get((int) data);
            intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trend.getDynamic_img());
            // Opens the viewer at the trend's first image.
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trend);
            startActivity(intent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(String tag, Object data) {
        trends = (List<Trend>) data;
        // A null list and an empty list are treated alike and both show the no-result text.
        boolean empty = trends == null || trends.isEmpty();
        emptyView.setText(R.string.no_search_result);
        emptyScroll.setVisibility(empty ? View.VISIBLE : View.GONE);
        searchRv.setVisibility(empty ? View.GONE : View.VISIBLE);
        trendAdapter.setData(trends, false, false, false, false);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        showMessage(msg);
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }
}
