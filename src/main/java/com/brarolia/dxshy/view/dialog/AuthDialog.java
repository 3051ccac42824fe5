package com.brarolia.dxshy.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.bean.UserHead;
import com.brarolia.dxshy.utils.ImageLoader;

/**
 * Says that a merchant is authenticated, with its face and name (the remark name when set), taken
 * from its page's header or, where that is null, from one of its trends.
 */
public class AuthDialog extends Dialog {
    private final String headImg;
    private final String name;

    public AuthDialog(Activity activity, UserHead userHead, Trend trend) {
        super(activity);
        if (userHead != null) {
            headImg = userHead.getHead_img();
            name = TextUtils.isEmpty(userHead.getRemark_name()) ? userHead.getNickname() : userHead.getRemark_name();
        } else {
            headImg = trend.getHead_img();
            name = TextUtils.isEmpty(trend.getRemark_name()) ? trend.getNickname() : trend.getRemark_name();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth);
        ImageLoader.getInstance().load(findViewById(R.id.auth_head_iv), headImg, R.mipmap.default_head);
        ((TextView) findViewById(R.id.auth_name_tv)).setText(name);
        findViewById(R.id.auth_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
