package com.brarolia.dxshy.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.billing.Billing;
import com.brarolia.dxshy.presenter.DkGuaranteePresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.view.base.PresenterView;

/**
 * Pays a deposit: shows its title and amount, and its pay button goes to the payment service.
 * Once paid, a guarantee deposit (type 2) has the server open the signed-in user's stall guarantee
 * (the server checks the order) and keeps the user it answers; then the order id is posted on
 * RxBus under rxCode and the dialog closes. Otherwise the reason is shown.
 */
public class DepositDialog extends Dialog implements PresenterView {
    /** The order type of the stall guarantee deposit. */
    public static final int TYPE_GUARANTEE = 2;

    private final String amount;
    private final String title;
    private final int rxCode;
    private final int type;
    private String paidOrderId;

    public DepositDialog(Activity activity, String amount, String title, int rxCode, int type) {
        super(activity);
        this.amount = amount;
        this.title = title;
        this.rxCode = rxCode;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deposit);
        ((TextView) findViewById(R.id.dialog_deposit_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_deposit_money)).setText("¥" + amount);
        findViewById(R.id.dialog_deposit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_deposit_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Billing.pay(title, amount,
                        new Billing.PayCallback() {
                            @Override
                            public void onPayResult(String orderId, boolean paid) {
                                if (!paid) {
                                    ToastUtils.show("支付暂不可用");
                                    return;
                                }
                                paidOrderId = orderId;
                                if (type == TYPE_GUARANTEE) {
                                    new DkGuaranteePresenter("DkGuaranteePresenter", DepositDialog.this).openGuarantee(orderId);
                                } else {
                                    paidDone();
                                }
                            }
                        });
            }
        });
    }

    private void paidDone() {
        RxBus.getDefault().post(rxCode, paidOrderId);
        dismiss();
    }

    /** The server's answer to opening the guarantee: the user as it now is. */
    @Override
    public void onDataLoaded(String tag, Object data) {
        AMTApplication.setUserInfo((UserInfo) data);
        paidDone();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onRequestStart(String tag) {
    }

    @Override
    public void onRequestFinish(String tag) {
    }

    @Override
    public void onStatusChanged(int from, int to) {
    }
}
