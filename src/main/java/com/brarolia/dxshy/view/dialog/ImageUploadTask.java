/*
 * Acts as the presenter's view for a search by picture. upload builds an ImageUploadPresenter with
 * this object as callback and sends the Base64 picture. On success, onDataLoaded reads the
 * uploaded picture's "url" and opens SearchActivity with isShop, userId and that url as "image". A
 * failure shows only the server's message.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Activity;
import android.content.Intent;

import com.brarolia.dxshy.presenter.ImageUploadPresenter;
import com.brarolia.dxshy.ui.activity.SearchActivity;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.view.base.PresenterView;

import java.util.Map;

/**
 * Search by picture: uploads the picture, then opens SearchActivity on it for that user's trends.
 */
public class ImageUploadTask implements PresenterView {
    private final Activity activity;
    private final boolean isShop;
    private final String userId;
    private final String base64;

    /**
     * @param base64 the picture file's bytes as Base64 text
     */
    public ImageUploadTask(Activity activity, boolean isShop, String userId, String base64) {
        this.activity = activity;
        this.isShop = isShop;
        this.userId = userId;
        this.base64 = base64;
    }

    public void upload() {
        // Each call creates a new presenter; the tag is handed back in every callback but none of
        // them reads it.
        new ImageUploadPresenter("ImageUploadTask", this).upload(base64);
    }

    /**
     * No loading indicator is shown while the upload runs.
     */
    @Override
    public void onRequestStart(String tag) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(String tag, Object data) {
        // The answer arrives after the request finishes, so the screen may already be closing; in
        // that case no search screen is opened.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("isShop", isShop);
        intent.putExtra("userId", userId);
        // The presenter is expected to deliver a Map of strings; a missing "url" key leaves the
        // "image" extra null.
        intent.putExtra("image", ((Map<String, String>) data).get("url"));
        activity.startActivity(intent);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Only the message is shown; the error code is ignored.
        ToastUtils.show(msg);
    }

    @Override
    public void onRequestFinish(String tag) {
    }

    @Override
    public void onStatusChanged(int from, int to) {
    }
}
