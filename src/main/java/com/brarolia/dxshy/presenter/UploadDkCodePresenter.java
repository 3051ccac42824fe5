package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.CodeBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * The signed-in user's stall QR code image: uploads the file, which the server
 * keeps, and answers its URL.
 */
public class UploadDkCodePresenter extends BasePresenter {
    public UploadDkCodePresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void upload(File file) {
        upload("dk/upload_code", new HashMap<>(), Collections.singletonMap("file", file), new TypeReference<CodeBean>() {
        });
    }
}
