/*
 * Posts to the browse-clear endpoint and reports through the shared view callbacks of
 * BasePresenter.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Clears the signed-in user's browse history.
 */
public class ClearBrowsePresenter extends BasePresenter {
    public ClearBrowsePresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void clearBrowse() {
        // The form body is empty; the user is identified only by the token header that exchange
        // adds.
        post("trend/browse_clear", new HashMap<>(), new TypeReference<Map<String, Object>>() {
        });
    }
}
