package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a picture to search with; the answer holds its URL ("url").
 */
public class ImageUploadPresenter extends BasePresenter {
    public ImageUploadPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** @param base64 the image file's bytes as Base64 text */
    public void upload(String base64) {
        Map<String, String> params = new HashMap<>();
        params.put("image", base64);
        post("search/upload_image", params, new TypeReference<Map<String, String>>() {
        });
    }
}
