/*
 * Hosts two fragment pages in a ViewPager under a two-tab bar with a header title. initView binds
 * the views and fills titles from string resources. initListener routes the tab, back, close and
 * more buttons to onViewClick. initData builds the adapter, adds the fragments and opens the page
 * given by the "item" extra; it reads viewPager and titles, so initView must have run first. Tab
 * clicks and swipes both go through updateTabs, which keeps tab colors, icons, header text and
 * background in step with the page shown.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.view.fragment.ArchiveListFragment;
import com.brarolia.dxshy.view.fragment.FindArchiveFragment;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;

import java.util.ArrayList;
import java.util.List;

public class DKManagerContainerActivity extends BaseActivity2 {
    ViewPager viewPager;
    RelativeLayout tab2Layout;
    TextView tab2Text;
    RelativeLayout tab1Layout;
    TextView tab1Text;
    ImageView backIv;
    ImageView closeIv;
    ImageView moreIv;
    TextView titleTv;
    LinearLayout titleRightLl;
    LinearLayout titleRightLayout;
    LinearLayout contentLl;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Start page read from the "item" extra. It is never updated afterwards, because updateTabs
     * and onPageSelected take the index as a parameter.
     */
    int selectedIndex = 0;
    /**
     * Backing list that getCount and getItem read live. It is filled before setAdapter, so the
     * pager sees two pages from the start.
     */
    private List<Fragment> fragments = new ArrayList<>();
    String[] titles = new String[2];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dk_manager_container;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    /**
     * Index 0 or 1 gives the chosen tab color_00c785 text and its pressed icon, and the other tab
     * color_aababa text and its normal icon; any other index changes nothing. The drawable goes in
     * the top slot, so each icon sits above its label.
     */
    private void updateTabs(int selectedIndex) {
        switch (selectedIndex) {
            case 0:
                titleTv.setText("档口管理");
                tab1Text.setTextColor(getResources().getColor(R.color.color_00c785));
                tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dk_tab1_pressed, 0, 0);
                tab2Text.setTextColor(getResources().getColor(R.color.color_aababa));
                tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dp_tab2_normal, 0, 0);
                contentLl.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
                break;
            case 1:
                titleTv.setText("找档口");
                tab1Text.setTextColor(getResources().getColor(R.color.color_aababa));
                tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dk_tab1_normal, 0, 0);
                tab2Text.setTextColor(getResources().getColor(R.color.color_00c785));
                tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dp_tab2_pressed, 0, 0);
                contentLl.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                break;
        }
    }


    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {

    }

    @Override
    public void onViewClick(View v, Object obj) {
        int id = v.getId();
        // Restyles the tabs and jumps without animation. When the page actually changes, the pager
        // also calls onPageSelected, which restyles again and sets the activity title.
        if (R.id.activity_main_tab1_rl == id) {
            updateTabs(0);
            viewPager.setCurrentItem(0, false);
        } else if (R.id.activity_main_tab2_rl == id) {
            updateTabs(1);
            viewPager.setCurrentItem(1, false);
        } else if (id == R.id.close_iv) {
            // Close goes back to MainActivity through ActivityStack, while back only ends this
            // screen.
            ActivityStack.getInstance().backTo(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).show();
        }
    }

    @Override
    public void initData() {
        // Defaults to 0. A value outside 0..1 leaves the tabs unstyled, while ViewPager clamps the
        // page into range.
        selectedIndex = getIntent().getIntExtra("item", 0);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };


        // Needed because setCurrentItem below fires onPageSelected only when the page differs from
        // the current one. With start index 0 nothing else would style the tabs.
        updateTabs(selectedIndex);
        fragments.add(new ArchiveListFragment());
        fragments.add(new FindArchiveFragment());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                updateTabs(index);
                // setTitle sets the activity title from titles, separate from titleTv, which
                // updateTabs writes.
                setTitle(titles[index]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(selectedIndex, false);
        // Keeps pages up to two away alive, which with two pages covers both.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {

    }

    @Override
    public void initListener() {
        // Only these five views are routed to onViewClick, whose branches match their ids.
        ViewClickUtils.setOnClick(tab1Layout, this);
        ViewClickUtils.setOnClick(tab2Layout, this);
        ViewClickUtils.setOnClick(backIv, this);
        ViewClickUtils.setOnClick(closeIv, this);
        ViewClickUtils.setOnClick(moreIv, this);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        titles[0] = getString(R.string.dk_manager_tab1);
        titles[1] = getString(R.string.dk_manager_tab2);
        backIv = (ImageView) findViewById(R.id.back_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        moreIv = (ImageView) findViewById(R.id.title_more_iv);
        titleRightLl = (LinearLayout) findViewById(R.id.title_right_ll);
        titleTv = (TextView) findViewById(R.id.title_tv);
        // Same view as titleRightLl; this field is the one given the rounded border below.
        titleRightLayout = (LinearLayout) findViewById(R.id.title_right_ll);
        contentLl = (LinearLayout) findViewById(R.id.ll);


        tab1Text = (TextView) findViewById(R.id.activity_main_tab1);
        tab2Text = (TextView) findViewById(R.id.activity_main_tab2);
        tab1Layout = (RelativeLayout) findViewById(R.id.activity_main_tab1_rl);
        tab2Layout = (RelativeLayout) findViewById(R.id.activity_main_tab2_rl);
        viewPager = (ViewPager) findViewById(R.id.activity_main_vp);

        ViewStyleUtils.setShape(titleRightLayout, 1, R.color.color_20969696, 25, R.color.color_ffffff);
    }
}
