/*
 * Shows a privacy settings screen with three preference switches kept in SpUtils, a clear-history
 * action and four rows that report runtime permission state. Taps arrive in onViewClick. A change
 * that needs confirmation opens a dialog whose code matches an RxBus subscriber below, and that
 * subscriber writes the preference and swaps the switch image. The activity is registered with
 * RxBus from initView until onDestroy, and subscribers can only fire in that span. Permission
 * state is read fresh on every onResume, and the history clear goes through ClearBrowsePresenter,
 * whose result reaches onDataLoaded.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.presenter.ClearBrowsePresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.PublicTitle;

public class PrivateActivity extends BaseActivity2 {

    PublicTitle titleBar;
    FrameLayout adLayout;
    TextView adLabel;
    ImageView recommendSwitch;//推荐
    RelativeLayout historyLayout;
    FrameLayout userInfoLayout;
    TextView userInfoLabel;
    ImageView searchSwitch;
    ImageView browseSwitch;
    RelativeLayout storageLayout;
    TextView storageStatus;
    RelativeLayout cameraLayout;
    TextView cameraStatus;
    RelativeLayout videoLayout;
    TextView videoStatus;
    RelativeLayout locationLayout;
    TextView locationStatus;
    /**
     * Each of these three flags mirrors its stored preference and decides in onViewClick whether a
     * tap needs a dialog. Every toggle path here changes the flag, the SpUtils key and the switch
     * image together, and a new path must keep them in step.
     */
    private boolean recommendEnabled;
    private boolean searchEnabled;
    private boolean browseEnabled;
    /**
     * Set only in onResume from the current grant state. They reflect the system value at the last
     * resume, not anything tapped on this screen.
     */
    private boolean storagePermitted;
    private boolean cameraPermitted;
    private boolean audioPermitted;
    private boolean locationPermitted;
    ClearBrowsePresenter clearBrowsePresenter;

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            // The recommendation switch is asymmetric: turning it on writes TRUE at once, while
            // turning it off only opens dialog 135, and the change is made in tuiJian.
            case R.id.kg_iv:
                if (recommendEnabled) {
                    showConfirmDialog(135, "关闭后将无法看到\n个性化推荐内容", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
                } else {
                    SpUtils.put("KEY_SETTING_TUIJIAN", Boolean.TRUE);
                    recommendEnabled = true;
                    recommendSwitch.setImageResource(R.mipmap.kg_on);
                }
                break;
            case R.id.history_rl:
                showConfirmDialog(136, "确定要清除所有历史浏览兴趣？清楚后将无法恢复", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
                break;
            case R.id.kg_iv3:
                // Search and browse work the other way round from recommendations: switching on
                // needs confirmation through dialogs 139 and 138, handled by search and browse,
                // while switching off is written at once.
                if (!searchEnabled) {
                    showConfirmDialog(139, "开启后，你的搜索历史和对应浏览历史将不会被记录", getString(R.string.dialog_cancel), "开启", "2");
                } else {
                    SpUtils.put("KEY_SETTING_SEARCH", Boolean.FALSE);
                    searchEnabled = false;
                    searchSwitch.setImageResource(R.mipmap.kg_off);
                }
                break;
            case R.id.kg_iv4:
                if (!browseEnabled) {
                    showConfirmDialog(138, "无痕浏览模式下，将无法为你精准推荐感兴趣的内容", getString(R.string.dialog_cancel), "开启", "2");
                } else {
                    SpUtils.put("KEY_SETTING_BROWSE", Boolean.FALSE);
                    browseEnabled = false;
                    browseSwitch.setImageResource(R.mipmap.kg_off);
                }
                break;
            // Every permission row uses code 287 for both outcomes: when granted it asks for
            // confirmation first, and when not granted it posts 287 straight away. This class does
            // not subscribe to 287, so the rows' flags and labels only change on the next
            // onResume.
            case R.id.sd_rl:
                if (storagePermitted) {
                    showConfirmDialog(287, "关闭后，可能影响发布/保存/修改图文、文件等功能", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
                } else {
                    RxBus.getDefault().post(287, "");
                }
                break;
            case R.id.camera_rl:
                if (cameraPermitted) {
                    showConfirmDialog(287, "关闭后，将无法录制视频、拍摄照片及无法使用与该权限相关的功能", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
                } else {
                    RxBus.getDefault().post(287, "");
                }
                break;
            case R.id.video_rl:
                if (audioPermitted) {
                    showConfirmDialog(287, "关闭后，将无法发布音视频信息、语音搜索等功能", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
                } else {
                    RxBus.getDefault().post(287, "");
                }
                break;
            case R.id.location_rl:
                if (locationPermitted) {
                    showConfirmDialog(287, "关闭后，将无法为你提供基于精确位置的地理功能或服务", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
                } else {
                    RxBus.getDefault().post(287, "");
                }
                break;
            case R.id.activity_setting_ad:
                ActivityUtils.startActivity(this, AdSettingActivity.class, false);
                break;
            case R.id.activity_setting_user_info:
                Intent intent = new Intent(this, WebViewActivity2.class);
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
        }
    }

    /**
     * Paired with dialog 135 opened in onViewClick, and run on the main thread because it changes
     * an ImageView. It stores FALSE, so initData shows the switch off on the next visit.
     */
    @RxSubscribe(code = 135, observeOnThread = EventThread.MAIN)
    public void tuiJian(String s) {
        SpUtils.put("KEY_SETTING_TUIJIAN", Boolean.FALSE);
        recommendEnabled = false;
        recommendSwitch.setImageResource(R.mipmap.kg_off);
    }

    /**
     * Paired with dialog 139. Storing TRUE and updating the switch is all this class does with the
     * setting.
     */
    @RxSubscribe(code = 139, observeOnThread = EventThread.MAIN)
    public void search(String s) {
        SpUtils.put("KEY_SETTING_SEARCH", Boolean.TRUE);
        searchEnabled = true;
        searchSwitch.setImageResource(R.mipmap.kg_on);
    }

    @RxSubscribe(code = 138, observeOnThread = EventThread.MAIN)
    public void browse(String s) {
        SpUtils.put("KEY_SETTING_BROWSE", Boolean.TRUE);
        browseEnabled = true;
        browseSwitch.setImageResource(R.mipmap.kg_on);
    }

    /**
     * Follows the history-clear dialog (code 136): the server clears the browse history, and its
     * answer shows the success toast.
     */
    @RxSubscribe(code = 136, observeOnThread = EventThread.MAIN)
    public void clearHistoryXingWei(String s) {
        clearBrowsePresenter.clearBrowse();
    }

    @Override
    public void initData() {
        // The tag comes back in the presenter callbacks. This is the only presenter created here,
        // so onDataLoaded needs no tag check.
        clearBrowsePresenter = new ClearBrowsePresenter("ClearBrowsePresenter", this);
        adLabel.setText("广告设置");
        userInfoLabel.setText("个人信息保护指引");
        // SpUtils.get returns an Object that is cast to Boolean and unboxed. With nothing stored,
        // recommendations show as on and both search and browse show as off.
        recommendEnabled = (Boolean) SpUtils.get("KEY_SETTING_TUIJIAN", Boolean.TRUE);
        if (recommendEnabled) {
            recommendSwitch.setImageResource(R.mipmap.kg_on);
        } else {
            recommendSwitch.setImageResource(R.mipmap.kg_off);
        }
        searchEnabled = (Boolean) SpUtils.get("KEY_SETTING_SEARCH", Boolean.FALSE);
        if (searchEnabled) {
            searchSwitch.setImageResource(R.mipmap.kg_on);
        } else {
            searchSwitch.setImageResource(R.mipmap.kg_off);
        }
        browseEnabled = (Boolean) SpUtils.get("KEY_SETTING_BROWSE", Boolean.FALSE);
        if (browseEnabled) {
            browseSwitch.setImageResource(R.mipmap.kg_on);
        } else {
            browseSwitch.setImageResource(R.mipmap.kg_off);
        }
    }

    /**
     * Only these eleven views forward taps to onViewClick. A new clickable row needs both an entry
     * here and a case there.
     */
    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(adLayout, this);
        ViewClickUtils.setOnClick(recommendSwitch, this);
        ViewClickUtils.setOnClick(historyLayout, this);
        ViewClickUtils.setOnClick(userInfoLayout, this);
        ViewClickUtils.setOnClick(searchSwitch, this);
        ViewClickUtils.setOnClick(browseSwitch, this);
        ViewClickUtils.setOnClick(storageLayout, this);
        ViewClickUtils.setOnClick(cameraLayout, this);
        ViewClickUtils.setOnClick(videoLayout, this);
        ViewClickUtils.setOnClick(locationLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("隐私");
        titleBar.initStyle();

        adLayout = findViewById(R.id.activity_setting_ad);
        // adLabel and userInfoLabel share the id item_activity_setting_left but are looked up
        // inside different parent layouts, so each gets its own label. A lookup from the activity
        // root would return only the first match.
        adLabel = adLayout.findViewById(R.id.item_activity_setting_left);
        recommendSwitch = findViewById(R.id.kg_iv);
        historyLayout = findViewById(R.id.history_rl);
        userInfoLayout = findViewById(R.id.activity_setting_user_info);
        userInfoLabel = userInfoLayout.findViewById(R.id.item_activity_setting_left);
        searchSwitch = findViewById(R.id.kg_iv3);
        browseSwitch = findViewById(R.id.kg_iv4);

        // These rows are registered for clicks in initListener. Their status labels are filled in
        // onResume rather than initData.
        storageLayout = findViewById(R.id.sd_rl);
        storageStatus = findViewById(R.id.quanxian1_tv);
        cameraLayout = findViewById(R.id.camera_rl);
        cameraStatus = findViewById(R.id.quanxian2_tv);
        videoLayout = findViewById(R.id.video_rl);
        videoStatus = findViewById(R.id.quanxian3_tv);
        locationLayout = findViewById(R.id.location_rl);
        locationStatus = findViewById(R.id.quanxian4_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // Built again on each resume. isGranted reads the current grant state without prompting,
        // so a change made while the activity was in the background shows when it comes back.
        RxPermissions perm = new RxPermissions(this);
        storagePermitted = perm.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        cameraPermitted = perm.isGranted("android.permission.CAMERA");
        audioPermitted = perm.isGranted("android.permission.RECORD_AUDIO");
        // The location row counts as on when the coarse location permission alone is granted.
        locationPermitted = perm.isGranted("android.permission.ACCESS_COARSE_LOCATION");
        // Each label reads "已开启" when granted and "去设置" otherwise. The same flags choose between
        // dialog and direct post in onViewClick.
        if (storagePermitted) {
            storageStatus.setText("已开启");
        } else {
            storageStatus.setText("去设置");
        }
        if (cameraPermitted) {
            cameraStatus.setText("已开启");
        } else {
            cameraStatus.setText("去设置");
        }

        if (audioPermitted) {
            videoStatus.setText("已开启");
        } else {
            videoStatus.setText("去设置");
        }

        if (locationPermitted) {
            locationStatus.setText("已开启");
        } else {
            locationStatus.setText("去设置");
        }
        super.onResume();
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

    /**
     * Only the history clear sends a request from this screen, so any loaded result is treated as
     * its success. onRequestError does nothing here, so a failed clear gives no message.
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        ToastUtils.showWithIcon("清除成功", R.mipmap.login_success_icon, 34);
    }
}
