/*
 * Builds the card from fixed text labels instead of string resources. Each contact row goes
 * through bindRow with its own click action, so rows can differ in what a tap does. The WeChat and
 * QQ rows copy their value through ActivityUtils with a fixed confirmation. The phone row starts
 * the dialer. The ID line is always set, whatever userId holds.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.ImageLoader;

/**
 * A stall's contacts: its head, name and ID, then its WeChat id and QQ (a tap copies them) and
 * its phone (a tap dials it); a contact that is not filled in is not shown.
 */
public class ContactDialog2 extends Dialog {
    private final String userId;
    private final String headImg;
    private final String nickname;
    private final String wx;
    private final String tel;
    private final String qq;

    public ContactDialog2(Context context, String userId, String headImg, String nickname, String wx, String tel,
                          String qq) {
        super(context);
        this.userId = userId;
        this.headImg = headImg;
        this.nickname = nickname;
        this.wx = wx;
        this.tel = tel;
        this.qq = qq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact2);
        ImageLoader.getInstance().loadRound(findViewById(R.id.dialog_contact2_head), headImg,
                R.mipmap.default_head, 6);
        ((TextView) findViewById(R.id.dialog_contact2_name)).setText(nickname);
        ((TextView) findViewById(R.id.dialog_contact2_id)).setText("ID：" + userId);
        // The listeners read the fields when tapped; bindRow attaches a listener only when its
        // value is not empty.
        bindRow(R.id.dialog_contact2_wx, "微信：", wx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.copyText(getContext(), wx, "微信号复制成功", v);
            }
        });
        bindRow(R.id.dialog_contact2_tel, "电话：", tel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call. For example, a tel of 123 gives the URI tel:123.
                        getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                    }
                });
        bindRow(R.id.dialog_contact2_qq, "QQ：", qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.copyText(getContext(), qq, "QQ号复制成功", v);
            }
        });
        findViewById(R.id.dialog_contact2_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The label is plain text joined straight to the value with nothing between. An empty or null
     * value hides the row and attaches no listener.
     */
    private void bindRow(int id, String label, String value, View.OnClickListener action) {
        TextView row = findViewById(id);
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setText(label + value);
        row.setOnClickListener(action);
    }
}
