package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;

/**
 * The chat screen's presenter. The conversation is kept on the device (ChatDao): the screen makes
 * this presenter but sends nothing through it.
 */
public class ChatPresenter extends BasePresenter {
    public ChatPresenter(String tag, PresenterView view) {
        super(tag, view);
    }
}
