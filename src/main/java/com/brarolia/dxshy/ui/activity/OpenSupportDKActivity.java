/*
 * Shows the stall guarantee service screen: the guarantee price, the user's account, avatar and
 * nickname, whether the service is open, and VIP benefit items from DkVipQuanYiListPresenter.
 * initData reads the user info held by AMTApplication, registers with RxBus, starts the benefit
 * request and formats the price. onResume and the RxBus code 188 event both call bindUserInfo,
 * which re-reads the user info and switches the page between its opened and not-opened looks.
 * Tapping either open button, when the status is not "1", shows a DepositDialog built with code
 * 188. A benefit row opens VipSecondActivity with that item's text.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.bean.VipQuanYi;
import com.brarolia.dxshy.presenter.DkVipQuanYiListPresenter;
import com.brarolia.dxshy.view.adapter.VipInterestsAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.DepositDialog;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;

import java.util.List;

public class OpenSupportDKActivity extends BaseActivity2  {
    ImageView backIv ;
    ImageView closeIv ;
    ImageView titleMoreIv ;
    LinearLayout titleRightLl ;
    TextView titleTv ;
    TextView idTv ;
    TextView priceTv ;
    TextView timeTv ;
    TextView openTv ;
    TextView bottomOpenTv ;
    ImageView headIv ;
    TextView nameTv ;

    DkVipQuanYiListPresenter presenter ;
    private RecyclerView interestsRv;

    private VipInterestsAdapter interestsAdapter ;


    /**
     * Replaced with a fresh copy each time bindUserInfo runs.
     */
    UserInfo userInfo ;

    /**
     * Read once in initData and used for both the price label and the deposit dialog.
     */
    int  guaranteePrice ;

    /**
     * Tag given to the presenter; onDataLoaded ignores results carrying any other tag.
     */
    String presenterTag = "DkVipQuanYiListPresenter" ;

    DepositDialog depositDialog ;

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.close_iv :
                // Asks ActivityStack to go back to MainActivity rather than only closing this
                // screen.
                ActivityStack.getInstance().backTo(MainActivity.class) ;
                break ;
            case R.id.back_iv:
                finish() ;
                break ;
            case R.id.title_more_iv:
                new MoreMenuDialog(this).show() ;
                break ;
            case R.id.bottom_open_tv:
            case R.id.open_tv:
                // Status "1" is the opened state shown by bindUserInfo, so the buttons do nothing
                // once the service is open.
                if(TextUtils.equals(userInfo.getDk_guarantee_status(),"1"))
                    return ;
                // The 188 passed here is the code paySuc subscribes to on RxBus, so bindUserInfo
                // runs again when that event is posted.
                depositDialog = new DepositDialog(this,guaranteePrice+"", "担保金",188,2);
                depositDialog.show() ;
                break ;
            case R.id.item_vip_interests_rl :
                // The adapter, given this activity as its listener, passes the tapped VipQuanYi as
                // data; its details and name go to VipSecondActivity.
                VipQuanYi item = (VipQuanYi) data;
                Intent intent = new Intent(this,VipSecondActivity.class) ;
                intent.putExtra("content",item.getDetails()) ;
                intent.putExtra("title",item.getName()) ;
                startActivity(intent);
                break ;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_support_dk ;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initData() {
        userInfo = AMTApplication.getUserInfo() ;
        // Registers paySuc for RxBus events; onDestroy unregisters, so the two calls must stay
        // paired.
        RxBus.getDefault().register(this) ;
        presenter = new DkVipQuanYiListPresenter(presenterTag,this) ;
        presenter.getList();
        titleTv.setText("档口担保服务");
        ViewStyleUtils.setShape(openTv,0f, 0, 4, R.color.color_fd2873);
        ViewStyleUtils.setShape(bottomOpenTv,0f, 0, 6, R.color.color_00c785);
        // Read only here; bindUserInfo does not update it, so a later price change shows only when
        // this screen is created again.
        guaranteePrice = userInfo.getDk_guarantee_price();
        String text = ActivityUtils.formatString(R.string.vip_money,guaranteePrice);
        SpannableString stringSpan = new SpannableString(text);
        // The first character becomes 12sp black and the last 10sp black, leaving the middle in
        // the view's own style. For a 5-character text the spans cover index 0 and index 4.
        stringSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_000000)),  0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringSpan.setSpan(new AbsoluteSizeSpan(10, true), text.length() -1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_000000)),  text.length() -1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTv.setText(stringSpan);
        interestsAdapter = new VipInterestsAdapter(this,this) ;
        interestsRv.setLayoutManager(new LinearLayoutManager(this)) ;
        interestsRv.setNestedScrollingEnabled(false);  //禁止滑动ListView的时候滑动ScrollView
        interestsRv.setAdapter(interestsAdapter);

    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(backIv,this) ;
        ViewClickUtils.setOnClick(closeIv,this) ;
        ViewClickUtils.setOnClick(titleMoreIv,this) ;
        ViewClickUtils.setOnClick(openTv,this);
        ViewClickUtils.setOnClick(bottomOpenTv,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIv = findViewById(R.id.back_iv) ;
        closeIv = findViewById(R.id.close_iv) ;
        titleMoreIv = findViewById(R.id.title_more_iv) ;
        titleRightLl = findViewById(R.id.title_right_ll) ;
        titleTv = findViewById(R.id.title_tv) ;
        idTv = findViewById(R.id.id_tv) ;
        ViewStyleUtils.setShape(titleRightLl,1f,R.color.color_20969696,25,R.color.color_ffffff);
        priceTv = findViewById(R.id.xianjia) ;
        headIv = findViewById(R.id.head_iv) ;
        nameTv = findViewById(R.id.name_tv) ;
        openTv = findViewById(R.id.open_tv) ;
        bottomOpenTv = findViewById(R.id.bottom_open_tv) ;
        timeTv = findViewById(R.id.time_tv) ;
        interestsRv = findViewById(R.id.activity_vip_interests_rv) ;
        // An empty URL fills the avatar before user data is bound; bindUserInfo reloads it with
        // the real image URL.
        ImageLoader.getInstance().loadImage(headIv,0,"",0, ActivityUtils.getColor(R.color.color_ffffff),3,null);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this) ;
    }

    /**
     * @detail 绑定数据
     */
    private void bindUserInfo() {
        // Re-reading lets changes made elsewhere, such as after paying, show when the screen
        // resumes or the event arrives.
        userInfo = AMTApplication.getUserInfo();
        idTv.setText("账号: "+userInfo.getUserId()) ;
        // When opened, the bottom button is hidden and the top one is restyled as a status label.
        // Otherwise both buttons show in their open-action style.
        if(TextUtils.equals(userInfo.getDk_guarantee_status(),"1")){
            timeTv.setText("你已开通档口担保服务");
            bottomOpenTv.setVisibility(View.GONE);
            openTv.setText("已开通");
            openTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            ViewStyleUtils.setShape(openTv,0f, 0, 4, R.color.color_609ed7ff);
        }else {
            timeTv.setText("你还没开通档口担保服务哦~");
            openTv.setText("去开通");
            openTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            ViewStyleUtils.setShape(openTv,0f, 0, 4, R.color.color_fd2873);
            bottomOpenTv.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().loadImage(headIv,0,userInfo.getMerchant_head_img(),0, ActivityUtils.getColor(R.color.color_ffffff),3,null);
        nameTv.setText(userInfo.getMerchant_nickname());
    }


    @Override
    protected void onResume() {
        // Binds user data on every return to this screen, not only on first creation.
        super.onResume();
        bindUserInfo();
    }



    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestStart(String tag) {

    }

    /**
     * 返回接口获取到的数据 VIP权益
     *
     * @param data   返回数据
     * @param tag
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        if(isFinishing())
            return ;
        if (!presenterTag.equals(tag))
            return ;
        List<VipQuanYi> listBeans = (List<VipQuanYi>) data;
        // An empty list leaves the adapter unchanged.
        if(listBeans.size() > 0)
            interestsAdapter.setData(listBeans);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {

    }

    /**
     * Delivered on the main thread for bus code 188, so it can update views directly; it rebinds
     * user info to show the new status.
     */
    @RxSubscribe(code = 188, observeOnThread = EventThread.MAIN)
    public void paySuc(String orderId) {
        bindUserInfo();
    };
}
