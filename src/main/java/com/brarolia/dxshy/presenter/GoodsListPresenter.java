package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The goods catalogue a prize good can be taken from (name and photos), a page at a time.
 */
public class GoodsListPresenter extends BasePresenter {
    public GoodsListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: page, limit. */
    public void loadGoods(Map<String, String> params) {
        post("goods/list", params, new TypeReference<List<Prize>>() {
        });
    }
}
