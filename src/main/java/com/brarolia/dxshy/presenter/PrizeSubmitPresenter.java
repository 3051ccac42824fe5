package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Saves the prizes being set up, with their images, and answers them as stored (with their ids).
 */
public class PrizeSubmitPresenter extends BasePresenter {
    public PrizeSubmitPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /**
     * files: the images by the upload keys the prizes' img name ("img1"...), may be null;
     * params: "data", the JSON list of the prizes.
     */
    public void submit(Map<String, File> files, Map<String, String> params) {
        upload("prize/submit", params, files, new TypeReference<List<Prize>>() {
        });
    }
}
