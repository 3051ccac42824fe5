/*
 * Fetches the list of stall guarantee benefits and hands it to the view as VipQuanYi beans.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.VipQuanYi;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

/**
 * The benefits of the stall guarantee service.
 */
public class DkVipQuanYiListPresenter extends BasePresenter {
    public DkVipQuanYiListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void getList() {
        // Sends an empty form, and fields in the data that VipQuanYi lacks are ignored by the
        // shared mapper.
        post("dk/guarantee_rights", new HashMap<>(), new TypeReference<List<VipQuanYi>>() {
        });
    }
}
