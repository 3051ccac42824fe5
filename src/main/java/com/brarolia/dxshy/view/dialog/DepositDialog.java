package com.brarolia.dxshy.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.billing.Billing;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ToastUtils;

/**
 * Pays a deposit: shows its title and amount, and its pay button goes to the payment service.
 * Once paid, a guarantee deposit (type 2) opens the signed-in user's stall guarantee, the order id
 * is posted on RxBus under rxCode and the dialog closes; otherwise the reason is shown.
 */
public class DepositDialog extends Dialog {
    /** The order type of the stall guarantee deposit. */
    public static final int TYPE_GUARANTEE = 2;

    private final String amount;
    private final String title;
    private final int rxCode;
    private final int type;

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
        findViewById(R.id.dialog_deposit_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_deposit_pay).setOnClickListener(v -> Billing.pay(title, amount,
                (orderId, paid) -> {
                    if (!paid) {
                        ToastUtils.show("支付暂不可用");
                        return;
                    }
                    if (type == TYPE_GUARANTEE) {
                        AMTApplication.getUserInfo().setDk_guarantee_status("1");
                    }
                    RxBus.getDefault().post(rxCode, orderId);
                    dismiss();
                }));
    }
}
