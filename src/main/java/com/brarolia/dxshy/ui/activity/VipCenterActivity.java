/*
 * Shows whether the signed-in user is a member and, for non-members only, offers a buy button. A
 * tap starts a payment through Billing, and only a callback reporting the order as paid passes its
 * order id to VipPresenter to open the membership. The presenter's loaded data is taken as the
 * updated UserInfo and stored app-wide in AMTApplication, and the state is redrawn from it, which
 * hides the button. Request errors show the server's message.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.billing.Billing;
import com.brarolia.dxshy.presenter.VipPresenter;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * The signed-in user's membership: its state, and buying it. The payment goes to the payment
 * provider (Billing); only a paid order opens the membership on the server.
 */
public class VipCenterActivity extends BaseActivity2 {
    PublicTitle publicTitle;
    TextView stateTv;
    TextView buyTv;
    VipPresenter vipPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        stateTv = findViewById(R.id.vip_state_tv);
        buyTv = findViewById(R.id.vip_buy_tv);
    }

    @Override
    public void initData() {
        publicTitle.setTitleTv(getString(R.string.vip_title));
        // Created here but first used only after a paid callback, so it exists before any purchase
        // can complete.
        vipPresenter = new VipPresenter("VipPresenter", this);
        showState();
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ViewClickUtils.setOnClick(buyTv, this);
    }

    private void showState() {
        UserInfo user = AMTApplication.getUserInfo();
        // A missing user counts as a non-member, and only an is_member of exactly 1 counts as a
        // member; 0 or any other value reads as none.
        boolean member = user != null && user.getIs_member() == 1;
        stateTv.setText(member ? R.string.vip_state_member : R.string.vip_state_none);
        // Hiding the button keeps a member from starting a second payment from this screen.
        buyTv.setVisibility(member ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.vip_buy_tv) {
            Billing.pay("vip", getString(R.string.vip_amount), new Billing.PayCallback() {
                @Override
                public void onPayResult(String orderId, boolean paid) {
                    // An unpaid result only shows vip_unpaid; the membership and the stored user
                    // stay as they were.
                    if (paid) {
                        vipPresenter.openVip(orderId);
                    } else {
                        showMessage(R.string.vip_unpaid);
                    }
                }
            });
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // The cast assumes the presenter's only loaded data is a UserInfo. It is stored before
        // showState because showState reads the user back from AMTApplication, not from data.
        AMTApplication.setUserInfo((UserInfo) data);
        showState();
        showMessage(R.string.vip_opened);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        showMessage(msg);
    }
}
