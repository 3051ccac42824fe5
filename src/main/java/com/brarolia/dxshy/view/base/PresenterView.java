package com.brarolia.dxshy.view.base;

/**
 * What a presenter calls back, always on the main thread and in the order start, then
 * success or error, then finish (finish also after an error).
 */
public interface PresenterView {
    void onRequestStart(String tag);

    void onDataLoaded(String tag, Object data);

    void onRequestError(String tag, String code, String msg);

    void onRequestFinish(String tag);

    /** A state the view shows moved from one value to another. */
    void onStatusChanged(int from, int to);
}
