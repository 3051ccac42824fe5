package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.HeadBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * The signed-in user's head images, the personal one and the shop's: uploads the file, which the
 * server keeps, and answers its URL.
 */
public class UploadHeadPresenter extends BasePresenter {
    public UploadHeadPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** The personal head (head_img). */
    public void uploadHead(File file) {
        upload("user/upload_head", new HashMap<>(), Collections.singletonMap("file", file), new TypeReference<HeadBean>() {
        });
    }

    /** The shop's head (merchant_head_img). */
    public void upload(File file) {
        upload("user/upload_merchant_head", new HashMap<>(), Collections.singletonMap("file", file),
                new TypeReference<HeadBean>() {
                });
    }
}
