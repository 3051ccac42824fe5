/*
 * Shows the locally stored chat with one user, whose id and name come from the intent extras
 * "userId" and "name". initView finds the views and styles the status bar. initData, which uses
 * those views, loads that user's messages from ChatDao into ChatAdapter. initListener wires the
 * back button and the keyboard send action. Sending stores a ChatBean and then reloads the whole
 * list from ChatDao.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.ChatBean;
import com.brarolia.dxshy.data.dao.ChatDao;
import com.brarolia.dxshy.presenter.ChatPresenter;
import com.brarolia.dxshy.view.adapter.ChatAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.KeyboardUtil;
import com.brarolia.dxshy.utils.StatusBarUtils;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity2 {
    PublicTitle publicTitle;
    RecyclerView recyclerView;
    EditText inputEt;
    ChatAdapter chatAdapter;
    ChatPresenter chatPresenter;
    /**
     * This is the tag the ChatPresenter is created with in initData.
     */
    String presenterTag = "CopyContactPresenter";
    /**
     * The list is replaced by a fresh ChatDao query after each send.
     */
    List<ChatBean> chatBeans = new ArrayList<>();
    private String userId;
    private String userName;

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {

    }

    @Override
    public void onDataLoaded(String tag, Object obj) {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("name");
        chatPresenter = new ChatPresenter(presenterTag, this);
        publicTitle.setTitleTv(userName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // ChatDao returns only the rows for this userId.
        chatBeans = ChatDao.getInstance().query(userId);
        chatAdapter = new ChatAdapter(this, this);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.setData(chatBeans);
    }

    @Override
    public void onViewClick(View v, Object tag) {
        int i = v.getId();
        if (i == R.id.public_title_left) {
            finish();
            return;

        } else if (i == R.id.head_left) {
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);

        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);

        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The send, unspecified and search IME actions all count as a send, and so does
                // any Enter key event. The returned flag tells the editor whether the event was
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    flag = true;
                }
                // An Enter key comes twice, down and up: the up is consumed, not sent again.
                if (flag && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Empty input shows the input_keywords toast and stores nothing.
                    if (TextUtils.isEmpty(inputEt.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtil.hideKeyboard(inputEt);


                        // Each stored message holds the signed-in user's head image, the text, the
                        // chat partner's id, the current epoch millis as a string, and the type 2.
                        ChatDao.getInstance().insert(new ChatBean(AMTApplication.getUserInfo().getHeadImg(), inputEt.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        chatBeans.add(new ChatBean(AMTApplication.getUserInfo().getHeadImg(), inputEt.getText().toString(), userId, System.currentTimeMillis() + "", 2));
                        // Reloading from ChatDao replaces the list built just above, so the
                        // adapter shows exactly what is stored.
                        chatBeans = ChatDao.getInstance().query(userId);
                        chatAdapter.setData(chatBeans);
                        // The field is cleared only after its text has been read for the ChatBean
                        // above.
                        inputEt.setText("");
                    }
                }

                return flag;
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        RxBus.getDefault().register(this);
        recyclerView = findViewById(R.id.chat_rv);
        publicTitle = findViewById(R.id.public_title_fl);
        publicTitle.setFitsSystemWindows(true);
        publicTitle.initStyle();
        inputEt = findViewById(R.id.et);
        // The padding is reset to zero after initStyle and setFitsSystemWindows.
        publicTitle.setPadding(0, 0, 0, 0);

        // 这里设置顶部背景颜色
        StatusBarUtils.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtils.setLightMode(this, true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in initView.
        RxBus.getDefault().unregister(this);
    }
}
