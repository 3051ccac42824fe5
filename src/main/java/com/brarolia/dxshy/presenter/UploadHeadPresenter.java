package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.HeadBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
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
        postFile("user/upload_head", new HashMap<>(), "file", file, new TypeReference<HeadBean>() {
        });
    }
}
