/*
 * Builds the contact card from the values passed in. Each of the three contact rows goes through
 * bindRow, which hides the row when its value is empty. Otherwise it fills the label string
 * resource with the value, and a tap copies the value alone. The mini program button opens nothing
 * itself: it posts userId under a code chosen from the host activity's class and leaves the rest
 * to that screen.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.activity.TrendDetailActivity;
import com.brarolia.dxshy.ui.activity.UserDetailActivity;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.ImageLoader;

/**
 * A merchant's contacts: WeChat, phone and QQ (a tap copies one; an empty one is not shown), and
 * a button that asks the host screen, on its RxBus code, to open the merchant's WeChat mini
 * program: 172 on a merchant's page, 173 on a trend, 174 on the browse history.
 */
public class ContactDialog extends Dialog {
    /**
     * Used both as the context for strings and copying and as the type checked to pick the RxBus
     * code.
     */
    private final Activity activity;
    private final String userId;
    private final String headImg;
    private final String nickname;
    private final String wx;
    private final String tel;
    private final String qq;

    public ContactDialog(Activity activity, String userId, String headImg, String nickname, String wx, String tel,
                         String qq) {
        super(activity);
        this.activity = activity;
        this.userId = userId;
        this.headImg = headImg;
        this.nickname = nickname;
        this.wx = wx;
        this.tel = tel;
        this.qq = qq;
    }

    /**
     * Checks go from one type to the next, and any activity that is neither UserDetailActivity nor
     * TrendDetailActivity falls through to 174.
     */
    private static int miniProgramCode(Activity activity) {
        if (activity instanceof UserDetailActivity) {
            return 172;
        } else if (activity instanceof TrendDetailActivity) {
            return 173;
        }
        return 174;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact);
        ImageLoader.getInstance().load(findViewById(R.id.contact_head_iv), headImg, R.mipmap.default_head);
        ((TextView) findViewById(R.id.contact_name_tv)).setText(nickname);
        bindRow(R.id.contact_wx_tv, R.string.contact_wx, wx, R.string.contact_wx_copied);
        bindRow(R.id.contact_tel_tv, R.string.contact_tel, tel, R.string.contact_tel_copied);
        bindRow(R.id.contact_qq_tv, R.string.contact_qq, qq, R.string.contact_qq_copied);
        findViewById(R.id.contact_app_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is worked out at tap time from the activity that opened the dialog, and
                // userId is the payload the host screen receives.
                RxBus.getDefault().post(miniProgramCode(activity), userId);
                dismiss();
            }
        });
        findViewById(R.id.contact_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindRow(int id, int labelRes, final String value, final int copiedRes) {
        TextView row = findViewById(id);
        // TextUtils.isEmpty treats null and "" alike, so a contact missing either way hides its
        // row, which then gets no click listener.
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
            return;
        }
        // getString with value fills the label resource's format argument, so the row shows the
        // label with the value in it, while a tap copies only the raw value.
        row.setText(activity.getString(labelRes, value));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is the confirmation text from copiedRes, so each row reports
                // its own kind of contact.
                ActivityUtils.copyText(activity, value, activity.getString(copiedRes), v);
            }
        });
    }
}
