/*
 * Gives each screen a lifecycle that Rx streams can be tied to. Every callback from onCreate to
 * onDestroy pushes its ActivityEvent into one BehaviorSubject, and bindUntilEvent builds
 * transformers that end a stream when a chosen event arrives. The activity stays in ActivityStack
 * from creation until destruction. The loading dialog is created once and reused, and both showing
 * and hiding it run through runOnUiThread. A permission answer is reduced to one flag covering
 * every requested permission.
 */
package com.brarolia.dxshy.view.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.view.dialog.ConfirmDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * The base of every screen: sets the layout, then calls initView, initData and initListener in
 * that order; receives the presenters' callbacks (empty unless a screen overrides them) and the
 * clicks of its views; shows loading, messages and confirm dialogs; posts the answer to a
 * permission request on RxBus under its request code ("1" granted, "0" not).
 */
public abstract class BaseActivity2 extends FragmentActivity implements PresenterView, OnViewClickListener {
    /**
     * A BehaviorSubject hands its latest event to each new subscriber, so a stream bound to the
     * event that is already current ends as soon as it subscribes.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private ProgressDialog loadingDialog;
    private ConfirmDialog confirmDialog;

    protected abstract int getLayoutId();

    protected abstract int getTitleMode();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emitted before the layout and init calls, so streams started in initView or initData
        // already see CREATE as the latest event.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        ActivityStack.getInstance().add(this);
        // The layout is set before the three init calls, so the views from getLayoutId exist when
        // they run.
        setContentView(getLayoutId());
        initView(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy emit before calling super, the reverse of the start side, so
        // bound streams end before the framework's own teardown for that step.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // onDestroy runs on the UI thread, so runOnUiThread dismisses a showing loading dialog at
        // once, before the activity leaves the stack.
        hideLoading();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * For example, bindUntilEvent(ActivityEvent.PAUSE) gives a transformer that ends the stream
     * when the activity next pauses.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * The five callbacks below do nothing here; a screen overrides only the ones it needs.
     */
    @Override
    public void onRequestStart(String tag) {
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
    }

    @Override
    public void onRequestFinish(String tag) {
    }

    @Override
    public void onStatusChanged(int from, int to) {
    }

    public void showLoading(int resId, boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted task, so an activity that began finishing after
                // the call still shows nothing.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(BaseActivity2.this);
                }
                // The reused dialog gets this call's message and cancelable flag each time before
                // it is shown.
                loadingDialog.setMessage(getString(resId));
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        });
    }

    /**
     * Safe from any thread.
     */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    public void showMessage(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * One confirm dialog at a time: a call while one is showing is dropped. Its right button
     * posts RxBus(code, data).
     *
     * @param cancelable     whether a tap outside or back closes it
     * @param iconVisibility the warning icon's visibility
     */
    public void showConfirmDialog(int code, String msg, String left, String right, Object data, boolean cancelable,
                                  int iconVisibility) {
        // A dismissed dialog is replaced by a new one built from this call's arguments; one still
        // showing keeps its own code and data.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(this, code, msg, left, right, cancelable);
            confirmDialog.setData(data);
            confirmDialog.setIconVisibility(iconVisibility);
            confirmDialog.show();
        }
    }

    public void showConfirmDialog(int code, String msg, String left, String right, Object data, boolean cancelable) {
        showConfirmDialog(code, msg, left, right, data, cancelable, View.GONE);
    }

    public void showConfirmDialog(int code, String msg, String left, String right, Object data) {
        // Cancelable, with the icon hidden.
        showConfirmDialog(code, msg, left, right, data, true, View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only when there is at least one result, so an empty array posts "0". For
        // example, [GRANTED, DENIED] gives true & true & false, which is false, and posts "0".
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        RxBus.getDefault().post(requestCode, granted ? "1" : "0");
    }
}
