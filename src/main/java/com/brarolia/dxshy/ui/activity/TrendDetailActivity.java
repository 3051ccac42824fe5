/*
 * Shows the detail of one Trend whose id comes from the launching intent. initData asks
 * TrendDetailPresenter for it, and onDataLoaded, matched by presenterTag, fills the banner, photo
 * list, badges, merchant fields and favorite state from the returned Trend. Clicks go through
 * ViewClickUtils to onViewClick, and most of its actions do nothing until trend is set. An ad is
 * loaded into expressContainer by one of two paths chosen by the stored KEY_AD_TYPE, and some
 * channels hide it. The favorite state lives in isFavorite and flips on each favorites result and
 * on RxBus event 30; RxBus registration and the ads are released in onDestroy.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.google.android.material.appbar.AppBarLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.ShareInfoBean;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.view.adapter.PhotoAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.AuthDialog;
import com.brarolia.dxshy.view.dialog.ContactDialog;
import com.brarolia.dxshy.view.dialog.GuaranteeDialog;
import com.brarolia.dxshy.presenter.FavoritesPresenter;
import com.brarolia.dxshy.presenter.TrendDetailPresenter;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.ChannelUtils;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ScreenUtils;
import com.brarolia.dxshy.utils.ShareDialog;
import com.brarolia.dxshy.utils.ShareHelper;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.StatusBarUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.WxUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.Banner;
import com.brarolia.dxshy.ui.widget.OnBannerItemClickListener;
import com.brarolia.dxshy.ui.widget.ViewPagerLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener of the NativeExpressAD built in initData, so onADLoaded, onNoAD and
 * onADClosed control expressContainer on the KEY_AD_TYPE 1 path.
 */
public class TrendDetailActivity extends BaseActivity2 implements NativeExpressAD.NativeExpressADListener {
    private ImageView vipIcon;
    private Banner banner;
    private TextView photoNumTv;
    private ImageView titleBackIv;
    private ImageView titleShareIv;
    private RecyclerView photoRecycler;
    private PhotoAdapter photoAdapter;
    private ImageView headIv;
    private TextView nameTv;
    private AppBarLayout appBarLayout;
    private RelativeLayout headRl;
    private TextView contentTv;
    private TextView goodNumTv;
    private TextView titleTv;
    private View headLine;
    private TextView signTv;
    private TextView timeTv;
    private FrameLayout expressContainer;
    /**
     * Passed to TrendDetailPresenter and compared in onDataLoaded to tell the detail result apart
     * from a favorites result.
     */
    String presenterTag = "TrendDetailPresenter";
    /**
     * Filled in onActivityReenter from the returning screen's extras and read once by the exit
     * shared element callback, which sets it back to null.
     */
    private Bundle sharedBundle;
    private int clickedPosition;
    /**
     * Banner view last clicked; the exit shared element callback maps the returned image to this
     * view.
     */
    private View clickedView;
    LinearLayout quanyiLl;
    ImageView authIv;
    ImageView supportIv;
    ImageView quanyi2Iv;
    ImageView copyGoodNumIv;
    RelativeLayout userRl;
    TextView contactTv;
    TextView collectTv;
    TrendDetailPresenter trendPresenter;
    FavoritesPresenter favoritesPresenter;
    /**
     * Mirrors trend's favorite flag. It is set from trend in onDataLoaded and flipped after every
     * favorites result and every event 30.
     */
    private boolean isFavorite;

    ImageView collectEnterIv;
    TextView shopTv, shareWxTv;
    ImageView shareIv;

    private String trendId;
    private Trend trend;
    /**
     * Created on the first share and reused for later shares.
     */
    private ShareDialog wxShareHelper;

    private NativeExpressAD nativeExpressAD;
    /**
     * Express ad view now shown. It is destroyed before a new one replaces it and again in
     * onDestroy.
     */
    private NativeExpressADView expressView;
    LinearLayout tuwenLl;

    /**
     * Set only on the KEY_AD_TYPE 2 path, so onDestroy checks it for null before destroying it.
     */
    private GMUnifiedNativeAd unifiedNativeAd;
    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trend_detail;
    }

    @Override
    public void initData() {
        // Built before any channel check so that loadAd can use it on every path, with full-width,
        // auto-height sizing.
        nativeExpressAD = new NativeExpressAD(this, createAdSize(), "YOUR_GDT_POS_ID", this);
        // Needed for the @RxSubscribe handlers for events 173 and 30 to be called; onDestroy
        // undoes it.
        RxBus.getDefault().register(this);
        trendId = getIntent().getStringExtra("trendId");
        trendPresenter = new TrendDetailPresenter(presenterTag, this);
        // The loaded Trend is expected back in onDataLoaded under presenterTag, while
        // onRequestStart and onRequestFinish show and hide the loading indicator.
        trendPresenter.getTrendDetail(trendId);
        // On huawei and oppo an ad is requested only when that channel's stored flag is nonzero;
        // with the default 0 the container is hidden. Every other channel always requests an ad.
        if(TextUtils.equals(ChannelUtils.getChannel(), "huawei")){
            if ((int) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            }else {
                loadAd("YOUR_GDT_POS_ID");
            }
        }else if(TextUtils.equals(ChannelUtils.getChannel(), "oppo")){
            if ((int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            }else {
                loadAd("YOUR_GDT_POS_ID");
            }
        }else{
            loadAd("YOUR_GDT_POS_ID");
        }
    }
    private ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private void loadAd(String adId) {
        // The stored type defaults to 1, which selects the express ad; 2 selects the unified
        // native ad. Any other value requests nothing and leaves the container as the layout set
        // it.
        if ((int) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            ScreenUtils.getScreenWidth();
            ScreenUtils.dp2px(30.0F);
            // Any exception from configuring or loading is printed and swallowed, so a failing ad
            // call does not stop the screen from opening.
            try {
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                        .build());
                // Requests a single ad; the result comes back through onADLoaded or onNoAD.
                nativeExpressAD.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((int) SpUtils.get("KEY_AD_TYPE", 1) == 2) {
            loadGmNativeAd();
        }
    }

    private void loadGmNativeAd() {
        // The ad unit id is read from the stored KEY_GM_TREND_DETAIL_AD_ID.
        unifiedNativeAd = new GMUnifiedNativeAd(this, (String)SpUtils.get("KEY_GM_TREND_DETAIL_AD_ID",""));
        // Places the ad logo in a 40 x 13 dp box at the top-right corner, passed on through the
        // GDT slot option below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ScreenUtils.dp2px(40.0F), ScreenUtils.dp2px(13.0F),
                Gravity.RIGHT | Gravity.TOP);

        GMAdSlotGDTOption.Builder builder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams) ;

        // Asks for up to three ads at screen width with height 0, using style type 1. Only the
        // first ad returned is ever shown.
        GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(builder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(UIUtils.getScreenWidth(getApplicationContext()), 0)
                .setAdCount(3)
                .build();
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setAdCount(2);
        unifiedNativeAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
               // An empty list changes nothing. Otherwise the container is shown and cleared so
               // that it holds one ad, and render runs after the ad's view is attached.
               if(ads.size()>0){
                   if (expressContainer.getVisibility() != View.VISIBLE) {
                       expressContainer.setVisibility(View.VISIBLE);
                   }
                   if (expressContainer.getChildCount() > 0) {
                       expressContainer.removeAllViews();
                   }
                   expressContainer.addView(ads.get(0).getExpressView());
                   ads.get(0).render();
                   // Choosing a dislike option clears and hides the container; the other dislike
                   // callbacks do nothing.
                   ads.get(0).setDislikeCallback(TrendDetailActivity.this, new GMDislikeCallback() {
                       @Override
                       public void onSelected(int childIndex, @Nullable String childData) {
                            expressContainer.removeAllViews();
                            expressContainer.setVisibility(View.GONE);
                       }

                       @Override
                       public void onShow() {

                       }

                       @Override
                       public void onCancel() {

                       }

                       @Override
                       public void onRefuse() {

                       }
                   });
               }
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                // Guards against a failure callback arriving when the container is not available.
                if(expressContainer!=null){
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }
            }
        });

    }

    private void shareToWx(ShareInfoBean shareInfoBean) {
        if (wxShareHelper == null) {
            wxShareHelper = ShareHelper.create(TrendDetailActivity.this);
        }
        // Forwards title, intro, URL, bitmap and trend id from the bean to the share helper.
        wxShareHelper.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_bitmap, shareInfoBean.trendId);
    }

    @Override
    public void initListener() {
        // Once the app bar has scrolled by at least the banner height, the header turns solid with
        // the title and divider visible. For example, with a 1080 px banner an offset of -1080
        // counts as collapsed and -1079 does not. Below that point the header is transparent, with
        // icons meant to sit over the banner, and the status bar is made transparent again.
        appBarLayout.addOnOffsetChangedListener(
                new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        if (Math.abs(verticalOffset) >= banner.getHeight()) {
                            headRl.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                            titleBackIv.setImageResource(R.mipmap.back_title);
                            titleShareIv.setImageResource(R.mipmap.user_title_share);
                            titleTv.setVisibility(View.VISIBLE);
                            headLine.setVisibility(View.VISIBLE);
                        } else {
                            headRl.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                            titleBackIv.setImageResource(R.mipmap.trend_detail_back);
                            titleShareIv.setImageResource(R.mipmap.trend_detail_share);
                            titleTv.setVisibility(View.GONE);
                            headLine.setVisibility(View.INVISIBLE);
                            StatusBarUtils.setTransparent(TrendDetailActivity.this);
                        }
                    }
                });
        // Every view registered here passes its clicks to onViewClick, which branches on the view
        // id.
        ViewClickUtils.setOnClick(titleBackIv, this);
        ViewClickUtils.setOnClick(titleShareIv, this);
        ViewClickUtils.setOnClick(shareIv, this);
        ViewClickUtils.setOnClick(shareWxTv, this);
        ViewClickUtils.setOnClick(contactTv, this);
        ViewClickUtils.setOnClick(collectTv, this);
        ViewClickUtils.setOnClick(shopTv, this);
        ViewClickUtils.setOnClick(collectEnterIv, this);
        ViewClickUtils.setOnClick(userRl, this);
        ViewClickUtils.setOnClick(copyGoodNumIv, this);
        ViewClickUtils.setOnClick(goodNumTv, this);
        ViewClickUtils.setOnClick(nameTv, this);
        ViewClickUtils.setOnClick(signTv, this);
        ViewClickUtils.setOnClick(quanyi2Iv, this);
        ViewClickUtils.setOnClick(supportIv, this);
        ViewClickUtils.setOnClick(authIv, this);

        // Returning false leaves the long press unconsumed, so the click handler of goodNumTv can
        // still run when the finger lifts.
        goodNumTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                ActivityUtils.copyText(TrendDetailActivity.this, trend.getDynamic_number(), "商品编号复制成功", v);
                return false;
            }
        });
        // Copies the remark name when one is set and the nickname otherwise, matching what nameTv
        // displays. It returns true to consume the press.
        nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                if (TextUtils.isEmpty(trend.getRemark_name())) {
                    ActivityUtils.copyText(TrendDetailActivity.this, trend.getNickname(), "商家名称复制成功", v);
                } else {
                    ActivityUtils.copyText(TrendDetailActivity.this, trend.getRemark_name(), "商家名称复制成功", v);
                }
                return true;
            }
        });
        signTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                ActivityUtils.copyText(TrendDetailActivity.this, trend.getSign(), "签名复制成功", v);
                return true;
            }
        });
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                // Copies the full dynamic title, the same text that contentTv shows.
                ActivityUtils.copyText(TrendDetailActivity.this, trend.getDynamic_title(), "文字复制成功", v);
                return false;
            }
        });
    }


    @Override
    public void initView(Bundle bundle) {
        // Every view used later by the listeners, the ad callbacks and onDataLoaded is looked up
        // here.
        banner = (Banner) findViewById(R.id.banner);
        photoNumTv = (TextView) findViewById(R.id.activity_user_detail_photo_num);
        titleBackIv = (ImageView) findViewById(R.id.title_back_iv);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_rv);
        tuwenLl = (LinearLayout) findViewById(R.id.tuwen_ll);
        copyGoodNumIv = (ImageView) findViewById(R.id.copy_good_num_iv);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        headRl = (RelativeLayout) findViewById(R.id.head_rl);
        titleTv = (TextView) findViewById(R.id.title);
        headLine = findViewById(R.id.head_line);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        authIv = (ImageView) findViewById(R.id.auth_tv);

        titleShareIv = (ImageView) findViewById(R.id.title_share_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        goodNumTv = (TextView) findViewById(R.id.good_num_tv);
        headIv = (ImageView) findViewById(R.id.head_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        signTv = (TextView) findViewById(R.id.sign_tv);
        collectEnterIv = (ImageView) findViewById(R.id.collect_enter);
        shopTv = (TextView) findViewById(R.id.shop_tv);
        shareIv = (ImageView) findViewById(R.id.share_iv);
        shareWxTv = (TextView) findViewById(R.id.share_wx_tv);
        collectTv = (TextView) findViewById(R.id.collect_tv);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        userRl = (RelativeLayout) findViewById(R.id.user_rl);
        expressContainer = (FrameLayout) findViewById(R.id.express_container);
        // signTv is hidden on oppo. On vivo it is hidden when the local version name equals the
        // stored VERSION_SERVICE and shown otherwise. It is shown on every other channel.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            signTv.setVisibility(View.GONE);
        } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
            if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                signTv.setVisibility(View.GONE);
            } else {
                signTv.setVisibility(View.VISIBLE);
            }
        } else {
            signTv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty((CharSequence) SpUtils.get("KEY_WX_APP_ID", ""))) {
            shareWxTv.setVisibility(View.INVISIBLE);
        } else {
            shareWxTv.setVisibility(View.INVISIBLE);
        }
        quanyiLl = (LinearLayout) findViewById(R.id.quanyi_ll);
        quanyi2Iv = (ImageView) findViewById(R.id.quanyi_2_tv);
        supportIv = (ImageView) findViewById(R.id.surpport_tv);
        // banner height follows the screen width
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth();
        banner.setLayoutParams(params);
        ViewStyleUtils.setShape(contactTv, 0.0F, 0, 4, R.color.color_1d1d1d);
        // The adapter is given this activity twice, once as context and once as a second argument
        // whose use is inside PhotoAdapter.
        photoAdapter = new PhotoAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Items do not change the RecyclerView's own size, so layout can skip re-measuring it when
        // data changes.
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setLayoutManager(linearLayoutManager);
        photoRecycler.setAdapter(photoAdapter);
    }

    @Override
    public void onViewClick(View v, Object pos) {

        // Cases that return early while trend is null do nothing until the detail has loaded.
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            // Both the copy icon and the number text show a toast and put the Trend's dynamic
            // number on the clipboard; the empty-string prefix turns the value into a String.
            case R.id.copy_good_num_iv:
                if (trend == null) {
                    return;
                }
                ToastUtils.show("商品编号复制成功");
                ClipboardUtils.copyText(this, "" + trend.getDynamic_number());
                break;
            case R.id.good_num_tv:
                if (trend == null) {
                    return;
                }
                ToastUtils.show("商品编号复制成功");
                ClipboardUtils.copyText(this, "" + trend.getDynamic_number());
                break;
            case R.id.contact_tv:
                if (trend == null) {
                    return;
                }
                // On oppo, members whose user id equals the stored SPECIAL_ID_NUM go to
                // ChatActivity, other members get ContactDialog, and non-members are sent to
                // VipCenterActivity. On vivo the choice between chat and dialog follows the same
                // version test that hides signTv. Other channels always show ContactDialog.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getUserInfo().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            Intent intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("name", trend.getNickname());
                            intent.putExtra("userId", trend.getUser_id());
                            startActivity(intent);
                        } else {
                            new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getWx(), trend.getTel(), trend.getQq()).show();
                        }
                    } else {
                        ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", trend.getNickname());
                        intent.putExtra("userId", trend.getUser_id());
                        startActivity(intent);
                    } else {
                        new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getWx(), trend.getTel(), trend.getQq()).show();
                    }
                } else {
                    new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getWx(), trend.getTel(), trend.getQq()).show();
                }
                break;
            case R.id.collect_tv:
                if (trend == null) {
                    return;
                }
                // Created on first use with favoritesTag, so its result reaches the second branch
                // of onDataLoaded.
                if (favoritesPresenter == null) {
                    favoritesPresenter = new FavoritesPresenter(favoritesTag, this);
                }
                // Only sends the request. The button and isFavorite change when the result comes
                // back.
                favoritesPresenter.toggleFavorite(trend.getId(), "");
                break;
            // The shop button, the user row, the name and the signature all open the merchant's
            // UserDetailActivity.
            case R.id.shop_tv:
            case R.id.user_rl:
            case R.id.name_tv:
            case R.id.sign_tv:
                if (trend == null) {
                    return;
                }
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("userId", trend.getUser_id());
                startActivity(intent);
                break;
            case R.id.title_share_tv:
            case R.id.share_iv:
                if (trend == null) {
                    return;
                }
                Intent intent1 = new Intent(this, OneKeyShareActivity.class);
                // Putting the whole Trend in the intent compiles only because Trend is
                // Serializable or Parcelable.
                intent1.putExtra("trend", trend);
                startActivity(intent1);
                break;
            case R.id.share_wx_tv:
                if (trend == null) {
                    return;
                }
                // Without the app installed, a hint is shown and nothing else runs.
                boolean installed = WxUtils.isWxInstalled(this);
                if (!installed) {
                    ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                    return;
                }
                // Captures the whole window through the root view's drawing cache and passes it
                // through createScaledBitmap at its own width and height to make the share
                // thumbnail.
                View v1 = this.getWindow().getDecorView().getRootView();
                int width = this.getWindow().getDecorView().getRootView().getWidth();
                int height = this.getWindow().getDecorView().getRootView().getHeight();
                Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                v1.setDrawingCacheEnabled(true);
                v1.buildDrawingCache();
                bm = v1.getDrawingCache();
                bm = Bitmap.createScaledBitmap(bm, width, height, true);
                ShareInfoBean shareInfoBean = new ShareInfoBean();

                // Takes the first of the '|'-separated image URLs. For "a.jpg|b.jpg" that is
                // "a.jpg". The pipe is escaped because split takes a regular expression.
                shareInfoBean.share_img = trend.getDynamic_img().split("\\|")[0];
                shareInfoBean.share_intr = trend.getDynamic_title();
                shareInfoBean.share_title = trend.getNickname();
                shareInfoBean.share_url = "http://www.baidu.com";
                shareInfoBean.share_bitmap = bm;
                shareInfoBean.trendId = trend.getId();
                shareToWx(shareInfoBean);
                break;
            case R.id.surpport_tv:
                // The guarantee text comes from the stored KEY_DANBAO_CONTENT.
                new GuaranteeDialog(this, (String) SpUtils.get("KEY_DANBAO_CONTENT", "")).show();
                break;
            case R.id.quanyi_2_tv:
                if (trend == null) {
                    return;
                }
                // The content value picks one of three stored texts, using the same three strings
                // that choose the badge icon in onDataLoaded. Any other value opens no dialog.
                if (TextUtils.equals("7天无理由退换", trend.getContent())) {
                    new GuaranteeDialog(this, (String) SpUtils.get("KEY_SEVEN_CONTENT", "")).show();
                } else if (TextUtils.equals("支持换码", trend.getContent())) {
                    new GuaranteeDialog(this, (String) SpUtils.get("KEY_HUANMA_CONTENT", "")).show();
                } else if (TextUtils.equals("支持换款", trend.getContent())) {
                    new GuaranteeDialog(this, (String) SpUtils.get("KEY_HUANKUAN_CONTENT", "")).show();
                }
                break;
            case R.id.auth_tv:
                if (trend == null) {
                    return;
                }
                // Passes null as the dialog's second argument together with the whole Trend.
                new AuthDialog(this, null, trend).show();
                break;
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        // Runs for every tag, so both detail and favorites requests hide the loader.
        hideLoading();
    }

    @Override
    public void onRequestStart(String tag) {
        // The true argument goes to showLoading together with the hint string, for every request
        // tag.
        showLoading(R.string.loading_hint, true);
    }


    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Only shows the message. If the detail request fails, trend stays null and the
        // null-guarded actions keep doing nothing.
        ToastUtils.show(msg);
    }

    /**
     * Tag for the favorites presenter, compared against in onDataLoaded.
     */
    String favoritesTag = "DynamicFavoritesPresenter";

    @Override
    public void onDataLoaded(String tag, Object object) {
        // The tag decides whether the result is a new Trend or a finished favorite toggle.
        if (TextUtils.equals(tag, presenterTag)) {
            // The detail presenter must deliver a Trend, or this cast throws.
            trend = (Trend) object;
            ImageLoader.getInstance().load(vipIcon, trend.getImg_url(), 0);
            // An empty content hides the badge. The three known values each choose an icon, and
            // any other value leaves the badge visible with the image the layout gives it.
            if (TextUtils.isEmpty(trend.getContent())) {
                quanyi2Iv.setVisibility(View.GONE);
            } else {
                quanyi2Iv.setVisibility(View.VISIBLE);
                if (TextUtils.equals("7天无理由退换", trend.getContent())) {
                    quanyi2Iv.setImageResource(R.mipmap.tian);
                } else if (TextUtils.equals("支持换码", trend.getContent())) {
                    quanyi2Iv.setImageResource(R.mipmap.huanma);
                } else if (TextUtils.equals("支持换款", trend.getContent())) {
                    quanyi2Iv.setImageResource(R.mipmap.huankuan);
                }
            }
            // A guarantee_status of exactly "1" shows the support badge, and a pass_status of 2
            // shows the auth badge.
            if (TextUtils.equals(trend.getGuarantee_status(), "1")) {
                supportIv.setVisibility(View.VISIBLE);
            } else {
                supportIv.setVisibility(View.GONE);
            }
            if (trend.getPass_status() == 2) {
                authIv.setVisibility(View.VISIBLE);
            } else {
                authIv.setVisibility(View.GONE);
            }
            // After coming back from the image viewer, this replaces the default shared element
            // mapping with one entry. The key is the URL at the returned index and the value is
            // clickedView. For example, index 2 in "a|b|c" gives key "c". Setting sharedBundle to
            // null afterwards limits this to one return.
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (sharedBundle != null) {
                        int index = sharedBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        sharedElements.put(trend.getDynamic_img().split("\\|")[index], clickedView);
                        sharedBundle = null;
                    }
                }
            });
            // Length 0 happens only when the string is made only of separators, such as "||",
            // because split drops trailing empty strings. An empty string gives one empty entry
            // instead.
            final String[] dynamicImages = trend.getDynamic_img().split("\\|");
            if (dynamicImages.length <= 0) {
                photoRecycler.setVisibility(View.GONE);
                tuwenLl.setVisibility(View.GONE);
            } else {
                photoRecycler.setVisibility(View.VISIBLE);
                tuwenLl.setVisibility(View.VISIBLE);
                // Copied into an ArrayList because the list from Arrays.asList has a fixed size
                // and would throw on the add calls below.
                List<String> list = new ArrayList<>(Arrays.asList(dynamicImages));
                // An empty entry is appended to the photo list in most cases. On huawei and oppo
                // with the ad flag at 0, it is appended only when the local version is lower than
                // the stored service version. Versions are compared part by part as numbers
                // (ScreenUtils.compareVersion): for example, "2.0" is above "1.10.0".
                if(TextUtils.equals(ChannelUtils.getChannel(), "huawei")){
                    if((int) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0)==0){
                        String localVersion = ScreenUtils.getVersionName(this);
                        String serviceVersion = (String) SpUtils.get("KEY_SERVICE_VERSION", "");
                        if (ScreenUtils.compareVersion(localVersion, serviceVersion) < 0) {
                            list.add("");
                            photoAdapter.setData(list);
                        }else{
                            photoAdapter.setData(list);
                        }
                    }else{
                        list.add("");
                        photoAdapter.setData(list);
                    }
                }else if(TextUtils.equals(ChannelUtils.getChannel(), "oppo")){
                    if((int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0)==0){
                        String localVersion = ScreenUtils.getVersionName(this);
                        String serviceVersion = (String) SpUtils.get("KEY_SERVICE_VERSION", "");
                        if (ScreenUtils.compareVersion(localVersion, serviceVersion) < 0) {
                            list.add("");
                            photoAdapter.setData(list);
                        }else{
                            photoAdapter.setData(list);
                        }
                    }else{
                        list.add("");
                        photoAdapter.setData(list);
                    }
                }else{
                    list.add("");
                    photoAdapter.setData(list);
                }
            }
            // The counter starts at 1 over the number of images, for example "1/3".
            photoNumTv.setText("1/" + dynamicImages.length);
            final List<String> pageList = new ArrayList<>();
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only positions 1 through N update the counter, and any other position leaves
                    // the text as it was. With three images, position 2 gives "2/3".
                    if (position > dynamicImages.length || position <= 0) {

                    } else {
                        photoNumTv.setText("" + (position) + "/" + dynamicImages.length);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Each pass adds one image URL to pageList, so the banner receives them in their
            // stored order.
            for (int i = 0; i < dynamicImages.length; i++) {
                pageList.add(dynamicImages[i]);
                // A click records the view and position, then opens TouchImageViewActivity with
                // the full image string, the position and the trend. The scene transition uses the
                // clicked image's URL as its shared name, and position indexes the split list
                // directly.
                banner.setOnBannerListener(new OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        clickedPosition = position;
                        clickedView = view;

                        Intent intent = new Intent(TrendDetailActivity.this, TouchImageViewActivity.class);
                        intent.putExtra("images", trend.getDynamic_img());
                        intent.putExtra("position", position);
                        intent.putExtra("trend", trend);

                        ActivityOptionsCompat activityOptionsCompat =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(TrendDetailActivity.this, view,
                                        trend.getDynamic_img().split("\\|")[position]);
                        ActivityCompat.startActivity(TrendDetailActivity.this, intent, activityOptionsCompat.toBundle());
                    }
                });
            }
            // The banner has no indicator and auto-plays every 3000 ms. start runs after setImages
            // so that it has the pages.
            banner.setBannerStyle(Banner.NOT_INDICATOR);
            banner.setImageLoader(new ViewPagerLoad());
            banner.setImages(pageList);
            banner.isAutoPlay(true);
            banner.setDelayTime(3000);
            banner.start();

            // Any nonzero is_favorites value counts as favorited.
            isFavorite = trend.getIs_favorites() != 0;
            if (isFavorite) {
                collectTv.setText("已收藏");
                collectTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collect_detail_pressed, 0, 0);
            } else {
                collectTv.setText("收藏");
                collectTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collect_detail_normal, 0, 0);
            }
            Spannable spannable = new SpannableString("商品编号：" + trend.getDynamic_number());
            // Colors only the first five characters, the label in front of the number; the number
            // itself keeps the default color.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4871bc)), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            goodNumTv.setText(spannable);
            // The remark name wins over the nickname when it is not empty.
            if (TextUtils.isEmpty(trend.getRemark_name())) {
                nameTv.setText(trend.getNickname());
            } else {
                nameTv.setText(trend.getRemark_name());
            }
            contentTv.setText(trend.getDynamic_title());
            timeTv.setText(trend.getRefresh_time());
            signTv.setText(trend.getSign());
            ImageLoader.getInstance().load(headIv, trend.getHead_img(), 0);
        } else if (TextUtils.equals(favoritesTag, tag)) {
            // Posts event 35 with an empty payload after every favorite toggle, whichever way it
            // went.
            RxBus.getDefault().post(35,"");
            // The new state is the opposite of the old one, and the Trend's flag is updated to
            // match. Any result under this tag is treated as success.
            if (!isFavorite) {
                trend.setIs_favorites(1);
                ToastUtils.show("收藏成功");
                collectTv.setText("已收藏");
                collectTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collect_detail_pressed, 0, 0);
            } else {
                trend.setIs_favorites(0);
                ToastUtils.show("取消收藏成功");
                collectTv.setText("收藏");
                collectTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collect_detail_normal, 0, 0);
            }
            isFavorite = !isFavorite;

        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Any previous express view is destroyed first. Only the first view in the list is shown,
        // and it is rendered after being attached.
        if (expressView != null) {
            expressView.destroy();
        }
        if (list.size() > 0) {
            if (expressContainer.getVisibility() != View.VISIBLE) {
                expressContainer.setVisibility(View.VISIBLE);
            }
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            expressView = list.get(0);
            expressContainer.addView(expressView);
            expressView.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // The container is cleared and hidden only if it still holds a view.
        if (null != expressContainer) {
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        // Clears and hides the container when no ad is returned.
        if (null != expressContainer) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the extras of the returning screen's result, which should carry "index", for the
        // exit shared element callback. data must not be null.
        sharedBundle = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the RxBus registration made in initData.
        RxBus.getDefault().unregister(this);
        // The ads loaded for this screen are released with it.
        if (expressView != null) {
            expressView.destroy();
        }
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }

    @RxSubscribe(code = 173, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String itemId) {
        if (trend == null) {
            return;
        }
        boolean installed = WxUtils.isWxInstalled(this);
        if (!installed) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/sub/detail/index?dynamicId=" + trend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Event 30 flips the favorite state using the same rules as a favorite result.
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String refresh) {
        if (!isFavorite) {
            trend.setIs_favorites(1);
            ToastUtils.show("收藏成功");
            collectTv.setText("已收藏");
            collectTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collect_detail_pressed, 0, 0);
        } else {
            trend.setIs_favorites(0);
            ToastUtils.show("取消收藏成功");
            collectTv.setText("收藏");
            collectTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collect_detail_normal, 0, 0);
        }
        // Flipped after the UI change, so isFavorite again matches the Trend's flag set above.
        isFavorite = !isFavorite;
    }
}
