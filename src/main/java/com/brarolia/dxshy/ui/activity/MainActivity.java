/*
 * Runs the app's main screen: five fragments in a NoScrollViewPager, switched by a custom bottom
 * tab bar, by tab clicks, or by RxBus events. initView looks up the views, fills the tab titles
 * and starts four presenters. initData, which uses those views and so has to run after initView,
 * starts a fifth presenter, registers with RxBus and builds the pager. Every presenter reports
 * back through onDataLoaded, which uses the tag to pick the branch that writes SpUtils values or
 * shows a popup. Bus handlers also react to login and session events, and activity results are
 * passed down to every fragment.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.ActivityBean;
import com.brarolia.dxshy.bean.SupportBean;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.bean.WxAppBean;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.presenter.ActivityListPresenter;
import com.brarolia.dxshy.presenter.AppletsConfigPresenter;
import com.brarolia.dxshy.presenter.DkSupportListPresenter;
import com.brarolia.dxshy.presenter.GoodClassPresenter;
import com.brarolia.dxshy.presenter.SupportListPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.base.PresenterView;
import com.brarolia.dxshy.view.popup.ActivityPopupTask;
import com.brarolia.dxshy.view.popup.ServerRequest;
import com.brarolia.dxshy.view.fragment.CategoryFragment;
import com.brarolia.dxshy.view.fragment.DiscoverFragment;
import com.brarolia.dxshy.view.fragment.HomeFragment;
import com.brarolia.dxshy.view.fragment.MessageFragment;
import com.brarolia.dxshy.view.fragment.MineFragment;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.NoScrollViewPager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity2 implements PresenterView, OnViewClickListener {

    /**
     * Each presenter gets one of the tag strings below plus this activity as its view, and
     * onDataLoaded compares that tag to decide how to read the result.
     */
    GoodClassPresenter goodClassPresenter;
    AppletsConfigPresenter appletsConfigPresenter;
    NoScrollViewPager viewPager;
    RelativeLayout tab1Layout;
    RelativeLayout tab2Layout;
    RelativeLayout tab3Layout;
    RelativeLayout tab4Layout;
    RelativeLayout tab5Layout;
    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;
    TextView tab4Text;
    TextView tab5Text;
    /**
     * Anonymous adapter built in initData that serves the fragments list by position and takes
     * page titles from tabTitles.
     */
    private FragmentPagerAdapter pagerAdapter;
    Disposable disposable;
    /**
     * True only when user info exists, its user id is non-empty and KEY_IS_LOGIN is stored as
     * true; it is recomputed in initData and loginSuc and then copied into AMTApplication.
     */
    private boolean loggedIn;
    SupportListPresenter supportListPresenter;
    DkSupportListPresenter dkSupportListPresenter;
    /**
     * Page shown at start, read from the launching intent's "item" extra, defaulting to 0.
     */
    int currentItem = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means the first
     * press always counts as more than 2000 ms ago.
     */
    private long lastBackPressTime = 0;

    ActivityListPresenter activityListPresenter;
    // 缓存界面
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The titles are filled in initView. onPageSelected indexes them by page, so the length must
     * equal the number of fragments.
     */
    String[] tabTitles = new String[5];

    String supportListTag = "SupportListPresenter";
    String dkSupportListTag = "DkSupportListPresenter";
    String activityListTag = "activityListTag";
    String goodClassTag = "goodClass";
    String appletsConfigTag = "GetAppletsConfigPresenter";

    /**
     * 获取活动信息
     */
    private void loadActivityList() {
        // The result arrives in onDataLoaded under activityListTag, where it is handed to an
        // ActivityPopupTask.
        activityListPresenter.load();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Passes the reenter data on to bus subscribers under code 5 without reading it here.
        RxBus.getDefault().post(5, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the result to every top-level fragment, and dispatchActivityResult then walks each
        // one's child fragments, so nested fragments get it too.
        FragmentManager fm = getSupportFragmentManager();
        // 将结果分发给所有Fragment
        for (int i = 0; i < fm.getFragments().size(); i++) {
            Fragment fragment = fm.getFragments().get(i);
            if (fragment != null) {
                dispatchActivityResult(fragment,requestCode,resultCode,data);
            }

        }

    }

    /**
     * Depth-first: a fragment handles the result before its children do, and each child does so
     * before that child's own children. For example, Home with child A, and A with child B, runs
     * in the order Home, A, B.
     */
    private void dispatchActivityResult(Fragment fragment,int requestCode, int resultCode, Intent data){
        fragment.onActivityResult(requestCode, resultCode, data);
        // 取出所有子Fragment，进行递归
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        // Null entries are skipped at both levels so the recursion only touches real fragments.
        if(fragments != null){
            for(Fragment f: fragments){
                if (f != null) {//递归调用
                    dispatchActivityResult(f,requestCode,resultCode,data);
                }
            }
        }
    }
    /**
     * 切换底部tab
     *
     * @param index
     */
    private void updateTabSelection(int index) {
        // Exactly one tab gets color_27242f and its pressed icon, drawn above the text as the top
        // compound drawable; the other four get color_959595 and their normal icons. An index
        // outside 0–4 matches no branch and leaves the bar as it was.
        if (index == 0) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_27242f));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_pressed, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);
            tab5Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (index == 1) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_27242f));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_pressed, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);
            tab5Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (index == 2) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_27242f));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_pressed, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);
            tab5Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (index == 3) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_27242f));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_pressed, 0, 0);
            tab5Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (index == 4) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_959595));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);
            tab5Text.setTextColor(getResources().getColor(R.color.color_27242f));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_pressed, 0, 0);
        }
    }

    /**
     * 释放订阅
     */
    private void disposeSubscription() {
        // Nulls the field only when it actually disposes; an already disposed subscription stays
        // referenced.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike activity results, permission results go only to top-level fragments, not to their
        // children.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            if (fragment == null) continue;
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onViewClick(final View view, Object data) {
        // Matches the clicked view's id against the five tab layouts. Each branch posts the tab
        // index under bus code 180, repaints the bar, then switches the pager without animation,
        // so the bar and the page always change together.
        if (R.id.activity_main_tab1_rl == view.getId()) {
            //首页
            RxBus.getDefault().post(180, 0);
            //切换底部tab
            updateTabSelection(0);
            //切换内容
            viewPager.setCurrentItem(0, false);
        } else if (R.id.activity_main_tab2_rl == view.getId()) {
            RxBus.getDefault().post(180, 1);
            //切换底部tab
            updateTabSelection(1);
            //切换内容
            viewPager.setCurrentItem(1, false);
        } else if (R.id.activity_main_tab3_rl == view.getId()) {
            RxBus.getDefault().post(180, 2);
            //切换底部tab
            updateTabSelection(2);
            //切换内容
            viewPager.setCurrentItem(2, false);
        } else if (R.id.activity_main_tab4_rl == view.getId()) {
            RxBus.getDefault().post(180, 3);
            //切换底部tab
            updateTabSelection(3);
            //切换内容
            viewPager.setCurrentItem(3, false);
        } else if (R.id.activity_main_tab5_rl == view.getId()) {
            RxBus.getDefault().post(180, 4);
            //切换底部tab
            updateTabSelection(4);
            //切换内容
            viewPager.setCurrentItem(4, false);
        }
    }

    /**
     * Bus-driven tab switch doing the same three steps as a click. An index outside 0–4 still gets
     * posted, but it leaves the bar unchanged.
     */
    @RxSubscribe(code = 189, observeOnThread = EventThread.MAIN)
    public void changeTab(int i) {
        RxBus.getDefault().post(180, i);
        //切换底部tab
        updateTabSelection(i);
        //切换内容
        viewPager.setCurrentItem(i, false);
    }

    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void dialogSure(String id) {
        // Only id "2" acts: it clears user info, stores user id "0" and opens LoginActivity. Other
        // ids are ignored. Code 6 is the same number that downLine passes to ServerRequest.
        if (TextUtils.equals("2", id)) {//重新登录
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(MainActivity.this, LoginActivity.class, true);
        }
    }

    @RxSubscribe(code = 3, observeOnThread = EventThread.MAIN)
    public void downLine(String downline_msg) {
        // Skipped while finishing, so no dialog is attached to a closing activity.
        if (!MainActivity.this.isFinishing()) {
            SpUtils.put("KEY_IS_LOGIN", false);
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            // The stack is unwound back to this activity before the dialog is created, so the
            // dialog shows over the main screen.
            ActivityStack.getInstance().backTo(MainActivity.class);
            ServerRequest request = new ServerRequest(MainActivity.this, 6, downline_msg, null, "");
            request.init();
            request.show();
        }
    }

    /**
     * Returns to the first tab and page but, unlike a click, posts nothing under code 180.
     */
    @RxSubscribe(code = 23, observeOnThread = EventThread.MAIN)
    public void exitLogin(String event) {
        //切换底部tab
        updateTabSelection(0);
        //切换内容
        viewPager.setCurrentItem(0, false);
    }

    @RxSubscribe(code = 286, observeOnThread = EventThread.MAIN)
    public void showNoStorage(String event) {
        // The first argument 288 matches the code setStorage subscribes to, and "2" is passed
        // through as the dialog id.
        showConfirmDialog(288, "本应用需要获取访问所有文件权限，请给予此权限，否则无法使用本应用", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
    }

    @RxSubscribe(code = 287, observeOnThread = EventThread.MAIN)
    public void setPhoto(String event) {
        // Opens the app's permission settings through ActivityUtils when the code 287 event
        // arrives.
        ActivityUtils.openPermissionSetting(this);
    }

    /**
     * Requires API level R because ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION only exists from
     * Android 11.
     */
    @RxSubscribe(code = 288, observeOnThread = EventThread.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void setStorage(String event) {
        //申请应用访问所有文件
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        startActivity(intent);
    }

    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String event) {
        UserInfo bean = AMTApplication.getUserInfo();
        // Same three-part test as in initData. A stale KEY_IS_LOGIN of true without a stored user
        // id still gives false.
        loggedIn = bean != null && !TextUtils.isEmpty(bean.getUserId()) && (Boolean) SpUtils.get("KEY_IS_LOGIN", Boolean.FALSE);
        AMTApplication.setLogin(loggedIn);
    }

    @RxSubscribe(code = 4, observeOnThread = EventThread.MAIN)
    public void tokenFaile(String event) {
        // Clears login state, shows the token message, opens LoginActivity, then finishes every
        // activity in the stack. Unlike downLine, no dialog is kept on the main screen.
        if (!MainActivity.this.isFinishing()) {
            SpUtils.put("KEY_IS_LOGIN", false);
            showMessage(R.string.token_fiale);
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
            ActivityStack.getInstance().finishAllActivity();
        }
    }

    /**
     * The remaining PresenterView callbacks are left empty, so start, finish, error and status
     * events from the presenters cause no UI change here.
     */
    @Override
    public void onStatusChanged(int what, int statusCode) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {

    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Routes by tag. Each branch casts data to the type that presenter delivers, and a tag
        // matching no branch is ignored.
        if (TextUtils.equals(supportListTag, tag)) {
            List<SupportBean> support = (List<SupportBean>) data;
            // Needs at least four entries, and stores them out of order: entry 3 → DANBAO, 0 →
            // SEVEN, 1 → HUANKUAN, 2 → HUANMA. With three or fewer entries, or null, nothing is
            // written and the earlier saved values remain.
            if (support != null && support.size() >= 4) {
                SpUtils.put("KEY_DANBAO_CONTENT", support.get(3).getService_content());
                SpUtils.put("KEY_SEVEN_CONTENT", support.get(0).getService_content());
                SpUtils.put("KEY_HUANKUAN_CONTENT", support.get(1).getService_content());
                SpUtils.put("KEY_HUANMA_CONTENT", support.get(2).getService_content());
            }
        } else if (TextUtils.equals(dkSupportListTag, tag)) {
            // Same index mapping as above, but written to the _DK keys so the two lists do not
            // overwrite each other.
            List<SupportBean> support = (List<SupportBean>) data;
            if (support != null && support.size() >= 4) {
                SpUtils.put("KEY_DANBAO_CONTENT_DK", support.get(3).getService_content());
                SpUtils.put("KEY_SEVEN_CONTENT_DK", support.get(0).getService_content());
                SpUtils.put("KEY_HUANKUAN_CONTENT_DK", support.get(1).getService_content());
                SpUtils.put("KEY_HUANMA_CONTENT_DK", support.get(2).getService_content());
            }
        } else if (TextUtils.equals(activityListTag, tag)) {
            ActivityBean activityBean = (ActivityBean) data;
            // The popup work is handed to ActivityPopupTask together with this activity as its
            // context.
            ActivityPopupTask task = new ActivityPopupTask(MainActivity.this, activityBean);
            task.execute();
        } else if (TextUtils.equals(appletsConfigTag, tag)) {
            WxAppBean bean = (WxAppBean) data;
            // Copies each config field into its own SpUtils key, so later readers can get the
            // values without reloading them.
            SpUtils.put("KEY_WX_APP_ID", bean.getApp_id());
            SpUtils.put("KEY_WX_APP_SECRETE", bean.getApp_secrete());
            SpUtils.put("KEY_WX_APP_USER_ID", bean.getOriginal_id());
            SpUtils.put("KEY_WX_SERVICE", bean.getWx_service());
            SpUtils.put("KEY_SHOP_DIALOG_OPEN", bean.getShop_dialog_open());
            SpUtils.put("KEY_SHOP_DIALOG_DAY", bean.getShop_dialog_day());
            SpUtils.put("VERSION_SERVICE", bean.getVersion_service());
            SpUtils.put("SPECIAL_ID_NUM", bean.getSpecial_id_num());
        }
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // Created here rather than in initView, so the activity list request starts only once
        // initData runs.
        activityListPresenter = new ActivityListPresenter(activityListTag, this);
        loadActivityList();
        UserInfo bean = AMTApplication.getUserInfo();
        loggedIn = bean != null && !TextUtils.isEmpty(bean.getUserId()) && (Boolean) SpUtils.get("KEY_IS_LOGIN", Boolean.FALSE);
        AMTApplication.setLogin(loggedIn);
        // Registration happens here, and onDestroy undoes it. Until then, none of the @RxSubscribe
        // handlers above receive events.
        RxBus.getDefault().register(this);

        //默认显示的页面
        currentItem = getIntent().getIntExtra("item", 0);
        // getCount reads fragments.size() on every call, so the adapter can be built before the
        // list is filled, as long as it is filled before setAdapter.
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
                return tabTitles[position];
            }
        };

        //底部tab默认选中
        updateTabSelection(currentItem);

        // Insertion order fixes the page index: 0 Home, 1 Category, 2 Discover, 3 Message, 4 Mine.
        // It has to match the tab layouts and tabTitles.
        fragments.add(new HomeFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new DiscoverFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        // Set after all five fragments are added, so the pager's first count query sees 5.
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the activity title in step with the visible page. position runs 0–4 and
                // indexes tabTitles directly.
                setTitle(tabTitles[position]);
            }
        });
        // ViewPager clamps an out-of-range "item" extra to a valid page, while the tab bar painted
        // above stays unchanged for such values.
        viewPager.setCurrentItem(currentItem, false);
        // With five pages the farthest neighbour is 4 away, so a limit of 5 keeps every fragment
        // alive instead of recreating it on each switch.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Starts four presenters before any view lookup. Their results come back through
        // onDataLoaded, one per tag.
        goodClassPresenter = new GoodClassPresenter(goodClassTag, this);
        goodClassPresenter.load();
        appletsConfigPresenter = new AppletsConfigPresenter(appletsConfigTag, this);
        appletsConfigPresenter.load();
        supportListPresenter = new SupportListPresenter(supportListTag, this);
        supportListPresenter.load();
        dkSupportListPresenter = new DkSupportListPresenter(dkSupportListTag, this);
        dkSupportListPresenter.load();
        // Filled here because getString needs the activity's resources, which are available once
        // it has been created.
        tabTitles[0] = getString(R.string.main_tab1);
        tabTitles[1] = getString(R.string.main_tab2);
        tabTitles[2] = getString(R.string.main_tab3);
        tabTitles[3] = getString(R.string.main_tab4);
        tabTitles[4] = getString(R.string.main_tab5);
        // These lookups must happen before initData and initListener, because both use the tab
        // views and viewPager.
        tab1Text = (TextView) findViewById(R.id.activity_main_tab1);
        tab2Text = (TextView) findViewById(R.id.activity_main_tab2);
        tab3Text = (TextView) findViewById(R.id.activity_main_tab3);
        tab4Text = (TextView) findViewById(R.id.activity_main_tab4);
        tab5Text = (TextView) findViewById(R.id.activity_main_tab5);
        tab1Layout = (RelativeLayout) findViewById(R.id.activity_main_tab1_rl);
        tab2Layout = (RelativeLayout) findViewById(R.id.activity_main_tab2_rl);
        tab3Layout = (RelativeLayout) findViewById(R.id.activity_main_tab3_rl);
        tab4Layout = (RelativeLayout) findViewById(R.id.activity_main_tab4_rl);
        tab5Layout = (RelativeLayout) findViewById(R.id.activity_main_tab5_rl);
        viewPager = (NoScrollViewPager) findViewById(R.id.activity_main_vp);
    }

    @Override
    public void initListener() {
        // Attaches this activity's onViewClick to each tab layout through ViewClickUtils, so the
        // id matching there receives the layout's id, not the inner text view's.
        ViewClickUtils.setOnClick(tab1Layout, this);
        ViewClickUtils.setOnClick(tab2Layout, this);
        ViewClickUtils.setOnClick(tab3Layout, this);
        ViewClickUtils.setOnClick(tab4Layout, this);
        ViewClickUtils.setOnClick(tab5Layout, this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no bus handler runs on views that are being
        // torn down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press counts; held-key repeats and key-up events go
        // straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // Double press to exit. A press at 10,000 ms after a last press time of 0 shows the
            // hint, stores 10,000 and is consumed. A second press at 11,500 ms is only 1,500 ms
            // later, so it falls through to the exit path.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.show(R.string.double_click_exit_hint);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
            // On exit, the stored latitude and longitude are cleared and all activities are
            // finished, and then the key is still passed to super.
            SpUtils.put("SEL_KEY_LAT","");
            SpUtils.put("SEL_KEY_LON","");
            ActivityStack.getInstance().finishAllActivity();
        }

        return super.onKeyDown(keyCode, event);
    }
}
