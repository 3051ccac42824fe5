package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * One trend with its author's profile and whether the signed-in user keeps it as a favourite; the
 * server records the read unless incognito browse (KEY_SETTING_BROWSE) is on.
 */
public class TrendDetailPresenter extends BasePresenter {
    public TrendDetailPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void getTrendDetail(String trendId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", trendId);
        params.put("incognito", (Boolean) SpUtils.get("KEY_SETTING_BROWSE", Boolean.FALSE) ? "1" : "0");
        post("trend/detail", params, new TypeReference<Trend>() {
        });
    }
}
