package com.brarolia.dxshy.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.ui.activity.ApplySJOrDKActivity;
import com.brarolia.dxshy.ui.activity.DKManagerContainerActivity;
import com.brarolia.dxshy.ui.activity.DkDetailActivity;
import com.brarolia.dxshy.ui.activity.EditUserInfoDkActivity;
import com.brarolia.dxshy.ui.activity.EditUserInfoShopActivity;
import com.brarolia.dxshy.ui.activity.EditUserInfoUserActivity;
import com.brarolia.dxshy.ui.activity.HitPrizeAllActivity;
import com.brarolia.dxshy.ui.activity.JoinPrizeAllActivity;
import com.brarolia.dxshy.ui.activity.LoginActivity;
import com.brarolia.dxshy.ui.activity.OpenSupportDKActivity;
import com.brarolia.dxshy.ui.activity.PrivateActivity;
import com.brarolia.dxshy.ui.activity.PrizeCaoGaoActivity;
import com.brarolia.dxshy.ui.activity.SeeActivity;
import com.brarolia.dxshy.utils.ViewClickUtils;

/**
 * The mine (我的) page of MainActivity's tabs: one row for each of the user's own screens; a row
 * opens its screen (the stall detail with the signed-in user's id as "userId"), or the sign-in
 * when nobody is signed in.
 */
public class MineFragment extends Fragment implements OnViewClickListener {
    /** The screens of the rows, top to bottom. */
    private static final Class<?>[] SCREENS = {HitPrizeAllActivity.class, JoinPrizeAllActivity.class,
            PrizeCaoGaoActivity.class, SeeActivity.class, PrivateActivity.class, EditUserInfoUserActivity.class,
            EditUserInfoShopActivity.class, EditUserInfoDkActivity.class, ApplySJOrDKActivity.class,
            DKManagerContainerActivity.class, OpenSupportDKActivity.class, DkDetailActivity.class};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ViewGroup rows = view.findViewById(R.id.mine_rows_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewClickUtils.setOnClick(rows.getChildAt(i), this);
        }
        return view;
    }

    @Override
    public void onViewClick(View v, Object data) {
        Class<?> screen = SCREENS[((ViewGroup) v.getParent()).indexOfChild(v)];
        // Signed out, a row signs in first, as UserDetailActivity does.
        if (AMTApplication.getUserInfo() == null) {
            screen = LoginActivity.class;
        }
        Intent intent = new Intent(getActivity(), screen);
        if (screen == DkDetailActivity.class) {
            intent.putExtra("userId", AMTApplication.getUserInfo().getUserId());
        }
        startActivity(intent);
    }
}
