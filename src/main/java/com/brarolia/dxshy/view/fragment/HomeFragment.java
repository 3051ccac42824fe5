/*
 * Inflates the home layout and routes clicks on its search row through ViewClickUtils to
 * onViewClick. onViewClick opens SearchActivity.
 */
package com.brarolia.dxshy.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.ui.activity.SearchActivity;
import com.brarolia.dxshy.utils.ViewClickUtils;

/**
 * The home (首页) page of MainActivity's tabs: a search row opening SearchActivity over
 * everyone's trends (no "userId").
 */
public class HomeFragment extends Fragment implements OnViewClickListener {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ViewClickUtils.setOnClick(view.findViewById(R.id.home_search_tv), this);
        return view;
    }

    @Override
    public void onViewClick(View v, Object data) {
        // The intent has no extras, so SearchActivity gets no "userId", "isShop" or "image".
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }
}
