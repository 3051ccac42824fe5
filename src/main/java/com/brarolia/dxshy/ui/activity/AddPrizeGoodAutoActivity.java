/*
 * Lists catalogue goods in pages of LIMIT, appending each page to goods and enabling load-more
 * only while full pages keep coming. A tap copies just the good's name and photos into a fresh
 * Prize and posts that, so the receiving screen never shares the catalogue object.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.GoodsListPresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.adapter.GoodsAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a prize good taken from the goods catalogue. Opened with isJiang by PrizeGoodSetActivity:
 * a tapped good goes back as a new Prize (its name and photos) on code 233; "手动添加" asks it on
 * code 232 for the manual form instead. Either way this screen closes.
 */
public class AddPrizeGoodAutoActivity extends BaseActivity2 {
    private static final int LIMIT = 10;
    PublicTitle publicTitle;
    RecyclerView goodsRv;
    TextView manualTv;
    GoodsAdapter adapter;
    EndlessScrollListener scrollListener;
    GoodsListPresenter presenter;
    /**
     * Every loaded page, in order; the adapter is always given this whole list.
     */
    List<Prize> goods = new ArrayList<>();
    /**
     * The page last requested, from 1; onLoadMore raises it before asking, and a failed later page
     * puts it back.
     */
    int pageNo = 1;
    boolean isJiang;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_prize_good_auto;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isJiang = getIntent().getBooleanExtra("isJiang", false);
        publicTitle = findViewById(R.id.public_title_fl);
        goodsRv = findViewById(R.id.goods_rv);
        manualTv = findViewById(R.id.manual_tv);
        publicTitle.setTitleTv(getString(R.string.add_good_auto_title));
        adapter = new GoodsAdapter(this, this);
        scrollListener = new EndlessScrollListener(false) {
            @Override
            public void onLoadMore() {
                // Switched off before the request so further scrolling cannot ask for the same
                // page again while it is in flight.
                setLoadMoreEnabled(false);
                pageNo++;
                loadGoods();
            }
        };
        goodsRv.setLayoutManager(new LinearLayoutManager(this));
        goodsRv.addOnScrollListener(scrollListener);
        goodsRv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter = new GoodsListPresenter("GoodsListPresenter", this);
        loadGoods();
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ViewClickUtils.setOnClick(manualTv, this);
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNo));
        params.put("limit", String.valueOf(LIMIT));
        presenter.loadGoods(params);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        List<Prize> page = (List<Prize>) data;
        goods.addAll(page);
        // A full page keeps load-more on: with LIMIT 10, a page of 10 allows another request and a
        // page of 7 ends paging. An exactly full last page costs one more request that comes back
        // empty.
        boolean hasMore = page.size() == LIMIT;
        scrollListener.setLoadMoreEnabled(hasMore);
        adapter.setData(goods, pageNo > 1, false, pageNo > 1 || hasMore, hasMore);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Only a failed later page is rolled back and retried on the next scroll; a failed first
        // page only shows the message.
        if (pageNo > 1) {
            pageNo--;
            scrollListener.setLoadMoreEnabled(true);
        }
        showMessage(msg);
    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.manual_tv) {
            // The payload 1 is not read here; the code alone asks for the manual form.
            RxBus.getDefault().post(232, 1);
            finish();
        } else if (id == R.id.goods_item) {
            Prize good = (Prize) data;
            Prize prize = new Prize();
            prize.setPrize_name(good.getPrize_name());
            prize.setPhoto(good.getPhoto());
            // Without isJiang the tap still closes the screen but sends nothing.
            if (isJiang) {
                RxBus.getDefault().post(233, prize);
            }
            finish();
        }
    }
}
