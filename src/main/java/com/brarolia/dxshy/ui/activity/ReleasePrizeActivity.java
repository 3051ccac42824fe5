/*
 * Edits and publishes a draw draft. The draft arrives as a Prize extra, and the prize list is
 * changed in another screen that answers over RxBus with the saved ids. Two presenter instances
 * with different tags keep the prize-goods lookup apart from the publish request, since both
 * answer through the same onDataLoaded. The screen is registered on RxBus from initData until
 * onDestroy.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.ReleasePrizePresenter;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.adapter.PrizeListAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;

import java.io.Serializable;
import java.util.List;

/**
 * 发布抽奖: the draft of the "prize" extra, its title editable and its prizes shown; 设置奖项 edits
 * them in PrizeGoodSetActivity, whose saved prize goods (RxBus 228: their ids) become its prizes.
 * Publishing sends it through the server; once published, RxBus 234 tells the drafts list to
 * reload and the screen closes.
 */
public class ReleasePrizeActivity extends BaseActivity2 {
    PublicTitle titleBar;
    EditText titleEt;
    TextView prizeTv;
    TextView setPrizeTv;
    TextView releaseTv;
    private Prize prize;
    /** The ids of the prize goods saved in PrizeGoodSetActivity, comma-joined; null until then. */
    private String prizeIds;
    ReleasePrizePresenter presenter;
    /**
     * A second instance of the same presenter with its own tag, so onDataLoaded can tell a goods
     * lookup from a publish.
     */
    ReleasePrizePresenter prizesPresenter;
    String presenterTag = "ReleasePrizePresenter";
    String prizesTag = "PrizeGoodsPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_prize;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleEt = findViewById(R.id.release_title_et);
        prizeTv = findViewById(R.id.release_prize_tv);
        setPrizeTv = findViewById(R.id.release_set_prize_tv);
        releaseTv = findViewById(R.id.release_tv);
        titleBar.setTitleTv(getString(R.string.release_prize_title));
    }

    @Override
    public void initData() {
        // The "prize" extra must be present, since the title, the prize text and publishing all
        // read it.
        prize = (Prize) getIntent().getSerializableExtra("prize");
        titleEt.setText(prize.getTitle());
        prizeTv.setText(PrizeListAdapter.prizesText(this, prize));
        presenter = new ReleasePrizePresenter(presenterTag, this);
        prizesPresenter = new ReleasePrizePresenter(prizesTag, this);
        // Registration is what lets prizesSaved receive code 228; onDestroy undoes it so a closed
        // screen no longer gets events.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(setPrizeTv, this);
        ViewClickUtils.setOnClick(releaseTv, this);
    }

    @Override
    public void onViewClick(View v, Object object) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.release_set_prize_tv:
                Intent intent = new Intent(this, PrizeGoodSetActivity.class);
                // The list is cast to Serializable for the intent extra, so it has to be a
                // serializable List implementation or the cast throws.
                intent.putExtra("list", (Serializable) prize.getPrizes());
                startActivity(intent);
                break;
            case R.id.release_tv:
                // Sends the trimmed title, which may be empty, along with the draft's id and the
                // saved ids.
                presenter.release(prize.getId(), titleEt.getText().toString().trim(), prizeIds);
                break;
        }
    }

    /** The prize goods saved in PrizeGoodSetActivity, by their ids, become the draft's prizes. */
    @RxSubscribe(code = 228, observeOnThread = EventThread.MAIN)
    public void prizesSaved(String ids) {
        prizeIds = ids;
        // Looks up the goods behind the ids so the shown prize text matches what will be
        // published. The answer comes back under prizesTag.
        prizesPresenter.prizeGoods(ids);
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, false);
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        showMessage(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Any tag other than prizesTag is the publish request.
        if (TextUtils.equals(prizesTag, tag)) {
            // An unchecked cast that relies on the presenter returning a List of Prize for this
            // tag.
            prize.setPrizes((List<Prize>) data);
            prizeTv.setText(PrizeListAdapter.prizesText(this, prize));
            return;
        }
        ToastUtils.showWithIcon(getString(R.string.release_success), R.mipmap.login_success_icon, 34);
        // PrizeCaoGaoActivity reloads its drafts, this one no longer among them.
        RxBus.getDefault().post(234, prize.getId());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered during teardown.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
