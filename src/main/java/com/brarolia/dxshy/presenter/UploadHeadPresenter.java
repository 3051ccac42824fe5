package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.HeadBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * The signed-in user's head image: uploads the file, which the server
 * keeps, and answers its URL.
 */
public class UploadHeadPresenter extends BasePresenter {
    public UploadHeadPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void upload(File file) {
        upload("user/upload_head", new HashMap<>(), Collections.singletonMap("file", file), new TypeReference<HeadBean>() {
        });
    }
}
