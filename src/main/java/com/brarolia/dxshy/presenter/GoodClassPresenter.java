/*
 * Fetches the shops' goods classes, with no parameters, and hands them to the view as FenLei
 * beans.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.FenLei;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

/**
 * The goods classes (categories) of the shops.
 */
public class GoodClassPresenter extends BasePresenter {
    public GoodClassPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void load() {
        // Uses the same element type, FenLei, as the trend categories.
        post("config/goods_classes", new HashMap<>(), new TypeReference<List<FenLei>>() {
        });
    }
}
