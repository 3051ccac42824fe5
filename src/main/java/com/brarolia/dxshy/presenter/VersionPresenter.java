/*
 * Posts an empty form to app/version and parses the answer as VersionInfo for the view passed to
 * the constructor.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.VersionInfo;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/**
 * The newest app version the server offers.
 */
public class VersionPresenter extends BasePresenter {
    public VersionPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void checkVersion() {
        post("app/version", new HashMap<>(), new TypeReference<VersionInfo>() {
        });
    }
}
