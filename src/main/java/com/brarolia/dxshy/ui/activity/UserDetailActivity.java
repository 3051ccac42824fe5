/*
 * Shows a merchant's profile: a header filled from a UserHeadPresenter reply, and a
 * pull-to-refresh, endlessly scrolling list of trends. The list comes from the merchant's own feed
 * while fenLeiId is empty, and from one chosen category otherwise. initView finds the views and
 * registers with RxBus. initData builds the presenters and sends the header request and the first
 * page request. Each presenter reply comes back through onDataLoaded or onRequestError, and its
 * tag picks the branch that handles it. RxBus codes return results from dialogs and other screens:
 * category choice, report choice, camera permission, picked photos, list refresh and remark
 * change. When launched with isSplash, leaving the screen runs a login check instead of a plain
 * finish.
 */
package com.brarolia.dxshy.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Image;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.FenLei;
import com.brarolia.dxshy.bean.ShareInfoBean;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.bean.UserHead;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.data.dao.UserInfoDao;
import com.brarolia.dxshy.view.base.PresenterView;
import com.brarolia.dxshy.presenter.FenLeiTrendListPresenter;
import com.brarolia.dxshy.presenter.UserHeadPresenter;
import com.brarolia.dxshy.presenter.AttentionPresenter;
import com.brarolia.dxshy.presenter.UserTrendListPresenter;
import com.brarolia.dxshy.presenter.LoginPresenter;
import com.brarolia.dxshy.view.adapter.TrendAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.GuaranteeDialog;
import com.brarolia.dxshy.view.dialog.ImagePickDialog;
import com.brarolia.dxshy.view.dialog.AuthDialog;
import com.brarolia.dxshy.view.dialog.ImageUploadTask;
import com.brarolia.dxshy.view.dialog.ExpireRemindDialog;
import com.brarolia.dxshy.view.dialog.FenLeiSelectDialog;
import com.brarolia.dxshy.view.dialog.CopyTextDialog;
import com.brarolia.dxshy.view.dialog.ContactDialog;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.WxUtils;
import com.brarolia.dxshy.utils.NetworkUtils;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ShareHelper;
import com.brarolia.dxshy.utils.ShareDialog;
import com.brarolia.dxshy.utils.ScreenUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ChannelUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.ExpandableTextView;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

/**
 * Merchant profile page with a header loaded by UserHeadPresenter and a paged list of trends. The
 * list holds either all of the user's trends or only those in one selected category. All presenter
 * results come back through onDataLoaded and onRequestError, keyed by tag.
 */
public class UserDetailActivity extends BaseActivity2 implements PresenterView, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView trendRv;
    NestedScrollView emptyScroll;
    TextView emptyView;

    /**
     * A single adapter serves both list modes. It always receives trendList, which onDataLoaded
     * may replace with the presenter's own list object instead of filling the existing one.
     */
    TrendAdapter trendAdapter;
    List<Trend> trendList = new ArrayList<>();
    /**
     * userId comes from the launching intent and is used in every merchant-scoped request.
     * fenLeiId picks the list mode: empty or null means the user feed, anything else means that
     * category.
     */
    private String userId, fenLeiId, fenLeiName;
    /**
     * Holds the trend last tapped for detail or share. It is overwritten on each such tap.
     */
    private Trend selectedTrend;
    UserHeadPresenter userHeadPresenter;
    AttentionPresenter attentionPresenter;
    TextView attentionTv, shareTv, contactTv, idSourceTv, danbaoHintTv, expandTextView;
    ImageView vipIcon, attentionIcon, surpportIv, quanyi2Iv, authIv, clearFenLeiIv;
    private ImageView titleMoreIv, titleBackIv;
    TextView nameTv, idTv, timeTv, tab1Tv, tab2Tv, tab3Tv, fenLeiNameTv;
    private TextView titleTv;
    ExpandableTextView expandableSignTv;
    RelativeLayout attentionLayout, fenLeiRl;
    private RelativeLayout headContainerRl, titleRl;
    ImageView headIv;
    private ShareDialog shareDialog;

    /**
     * 请求加载动画
     */
    ShimmerFrameLayout shimmerLayout;
    LinearLayout quanyiLl;
    TextView fenLeiTv;
    View headLine;

    /**
     * Separate 1-based page counters for the two list modes. A load-more increments its counter
     * before the request, and an empty load-more reply decrements it again.
     */
    int userPage = 1, fenLeiPage = 1;
    /**
     * Adapter position of the trend whose image was tapped. The exit shared-element callback reads
     * it to find that trend's image names in trendList.
     */
    private int clickedPosition;
    EndlessScrollListener scrollListener;
    AppBarLayout appBarLayout;
    MySwipeRefresh swipeRefresh;

    /**
     * The loadingMore and append flags record the kind of the last request of each mode, so
     * onDataLoaded and onRequestError can tell a first page from a next page. noMoreData is shared
     * by both modes and is recomputed on every list reply.
     */
    boolean hasMore, noMoreData, userLoadingMore = false, fenLeiLoadingMore = false, userAppend = false, fenLeiAppend = false;
    /**
     * Follow state shown on the button. It is set from the header reply and flipped after each
     * successful follow toggle, so the toasts and styles in the attentionTag branch depend on its
     * value before the flip.
     */
    boolean isAttention = false;
    /**
     * Presenters are built with these tags, and onDataLoaded and onRequestError compare against them to
     * route each response. Changing a value means changing both places.
     */
    String userTrendTag = "UserTrendListPresenter", fenLeiTrendTag = "FenLeiTrendListPresenter", userHeadTag = "UserHeadPresenter", attentionTag = "AttentionPresenter", dynamicFavoritesTag = "DynamicFavoritesPresenter";
    /**
     * True when the screen was opened with the isSplash extra. Back, the title back icon and a
     * failed header load then run checkLoginState instead of finish.
     */
    boolean isSplash;
    UserTrendListPresenter userTrendPresenter;
    FenLeiTrendListPresenter fenLeiPresenter;
    /**
     * Extras passed back by the image viewer when it returns. The exit shared-element callback
     * reads the index from it once, then clears it.
     */
    private Bundle reenterBundle;
    private UserHead userHead;
    /**
     * The image view last tapped. On return it is mapped back as the shared element, provided it
     * is still attached two levels deep in the view tree.
     */
    private View clickedView;
    /**
     * URLs that downloadImages walks by index. The last index decides when the final toast and
     * clipboard copy happen.
     */
    List<String> imageUrls;

    @Override
    protected int getTitleMode() {
        // 0 is handed to BaseActivity2 as this screen's title mode. This screen draws its own
        // title bar from title_rl, title, title_back_iv and title_more_iv.
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    /**
     * 逐张下载图片并保存到本地目录，最后一张完成后复制文字到剪贴板
     */
    private void downloadImages(int index, String text) {
        // The loading dialog opened here is closed only when the last index finishes, or in the
        // catch block if a download throws.
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // Glide's downloadOnly with Integer.MIN_VALUE for both sides asks for the file
                    // at original size. get() blocks, which is allowed here because subscribe runs
                    // on an io scheduler thread.
                    emitter.onNext(Glide.with(UserDetailActivity.this).load(imageUrls.get(index))
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                } catch (Exception e) {
                    ToastUtils.show("下载失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();
                    // On failure the emitter completes without emitting. The success consumer then
                    // never runs for this index, so the chain stops here rather than moving on to
                    // the next URL.
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // Every saved image goes into a dbshy folder under external storage, which is
                // created on first use. Each file is named by the current millisecond with a .png
                // suffix, so files saved in the same millisecond would share a name.
                File dir = new File(externalStorageDirectory, "dbshy");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".png";
                File target = new File(dir, fileName);
                // Asks the media scanner to index the target path so the image can appear in
                // gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                copyFile(file, target);
                // Only the last URL ends the chain. For example, with three URLs the indices run
                // 0, 1, 2, and index 2 shows the toast and dialog and copies the text. Every other
                // index recurses with index + 1.
                if (index == imageUrls.size() - 1) {
                    hideLoading();
                    // Looper.prepare lets the toast and dialog be created on this background
                    // thread. Looper.loop then keeps that thread alive to process their messages,
                    // so the thread does not end after this call.
                    Looper.prepare();
                    ToastUtils.show("下载成功并复制文字到剪贴板");
                    new CopyTextDialog(UserDetailActivity.this).show();
                    ClipboardUtils.copyText(UserDetailActivity.this, text);
                    Looper.loop();
                } else {
                    downloadImages(index + 1, text);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // An error on one image does not stop the chain. The next index is still tried,
                // and on the last index only the loading dialog is closed.
                if (index == imageUrls.size() - 1) {
                    hideLoading();
                } else {
                    downloadImages(index + 1, text);
                }
            }
        });
    }

    /**
     * Copies the file in 1 KB chunks until read returns 0 or less. Open, read and write errors are
     * printed, not thrown, so a partial target file can remain. Both streams are closed in
     * finally.
     */
    public void copyFile(File source, File target) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The empty view doubles as a retry button: it is wired to onViewClick, which reloads the
     * current mode from page 1. The tag argument is not used, so both list modes show the same
     * text and icon.
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_trend);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        ViewClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v, Object arg) {
        Intent intent;
        switch (v.getId()) {
            case R.id.public_empty_view:
                // Retry goes to whichever mode is active. Passing false, false resets that mode to
                // page 1 and turns load-more back on.
                if (TextUtils.isEmpty(fenLeiId)) {
                    loadUserTrends(false, false);
                } else {
                    loadFenLeiTrends(false, false);
                }
                break;
            //点击进入动态详情
            case R.id.trend_rl:
            case R.id.content_tv:
                selectedTrend = (Trend) arg;
                intent = new Intent(UserDetailActivity.this, TrendDetailActivity.class);
                intent.putExtra("trendId", selectedTrend.getId());
                startActivity(intent);
                break;
            case R.id.title_back_iv:
                // From a splash launch, back goes through the login check and its navigation
                // rather than simply closing.
                if (isSplash) {
                    checkLoginState();
                } else {
                    finish();
                }

                break;
            case R.id.search_ll:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("isShop", false);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.search_pic_iv:
            case R.id.search_pic_hint_iv:
                // photoRequested becomes true only after camera_permission receives a grant. Until
                // then, a tap asks for the permission with result code 83 instead of opening the
                // picker.
                if (photoRequested) {
                    intent = new Intent(this, PhotoActivity.class);
                    intent.putExtra("num", 1);
                    intent.putExtra("isSearch", true);
                    intent.putExtra("rxBusCode", 79);
                    startActivity(intent);
                } else {
                    // The grant or denial comes back on RxBus code 83, where camera_permission
                    // handles it.
                    PermissionUtils.requestCameraPermission(UserDetailActivity.this, 83);
                }
                break;
            case R.id.title_more_iv:
                // The header-based actions below return early until the header reply has set
                // userHead, because they read its fields.
                if (userHead == null) return;
                showComplainDialog();
                break;
            case R.id.attention_rl:
                if (userHead == null) return;
                // The follow toggle is sent to the server. The button only changes in onDataLoaded
                // when attentionTag answers.
                attentionPresenter.changeAttention(userId);
                break;
            case R.id.fenlei_tv:
                // The dialog is built with code 158 and the current fenLeiId. refreshSelectList,
                // which subscribes to code 158, takes the chosen category.
                new FenLeiSelectDialog(this, 158, userId, fenLeiId).show();
                break;
            case R.id.clear_fenlei_iv:
                fenLeiRl.setVisibility(View.GONE);
                // Clearing to an empty string, not null, still counts as no category, because
                // onRefresh tests it with TextUtils.isEmpty and so reloads the user feed from page
                // 1.
                fenLeiId = "";
                onRefresh();
                break;
            case R.id.contact_tv:
                if (userHead == null) return;
                // Contact depends on the distribution channel. On oppo a non-member is sent to
                // VipCenterActivity, and a member whose user id equals the stored SPECIAL_ID_NUM
                // opens in-app chat. On vivo chat opens when the app's version name equals the
                // stored VERSION_SERVICE. Every other case shows ContactDialog with the merchant's
                // WeChat, phone and QQ details.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getUserInfo().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("name", userHead.getNickname());
                            intent.putExtra("userId", userHead.getUser_id());
                            startActivity(intent);
                        } else {
                            new ContactDialog(this, userId, userHead.getHead_img(), userHead.getNickname(), userHead.getWx(), userHead.getTel(), userHead.getQq()).show();
                        }
                    } else {
                        ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", userHead.getNickname());
                        intent.putExtra("userId", userHead.getUser_id());
                        startActivity(intent);
                    } else {
                        new ContactDialog(this, userId, userHead.getHead_img(), userHead.getNickname(), userHead.getWx(), userHead.getTel(), userHead.getQq()).show();
                    }
                } else {
                    new ContactDialog(this, userId, userHead.getHead_img(), userHead.getNickname(), userHead.getWx(), userHead.getTel(), userHead.getQq()).show();
                }
                break;
            case R.id.trend_share_tv:
                selectedTrend = (Trend) arg;
                intent = new Intent(UserDetailActivity.this, OneKeyShareActivity.class);
                intent.putExtra("trend", selectedTrend);
                startActivity(intent);
                break;
            case R.id.share_tv:
                if (userHead == null) return;
                if (!WxUtils.isWxInstalled(this)) {
                    ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                    return;
                }
                // The share image is a snapshot of the whole window. The decor view's drawing
                // cache is scaled to the window's width and height in pixels and sent to the share
                // dialog with the header's name, intro and avatar.
                int width = getWindow().getDecorView().getRootView().getWidth();
                int height = getWindow().getDecorView().getRootView().getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                View view1 = getWindow().getDecorView().getRootView();

                view1.setDrawingCacheEnabled(true);
                view1.buildDrawingCache();
                bitmap = Bitmap.createScaledBitmap(view1.getDrawingCache(), width, height, true);

                ShareInfoBean infoBean = new ShareInfoBean();
                infoBean.share_img = userHead.getHead_img();
                infoBean.share_intr = userHead.getContent();
                infoBean.share_title = userHead.getNickname();
                infoBean.share_url = "http://www.baidu.com";
                infoBean.share_bitmap = bitmap;
                infoBean.userId = userHead.getUser_id();
                shareTrendInfo(infoBean);
                break;
            case R.id.trend_iv:
                if (userHead == null) return;
                // For this id the click argument is the adapter position, not a Trend. The
                // transition name is the first entry of the trend's pipe-separated image list. For
                // example, "a.jpg|b.jpg" gives "a.jpg", which the exit shared-element callback
                // rebuilds by index when the viewer returns.
                clickedPosition = (int) arg;
                clickedView = v;
                intent = new Intent(this, TouchImageViewActivity.class);
                intent.putExtra("images", trendList.get(clickedPosition).getDynamic_img());
                intent.putExtra("position", 0);
                intent.putExtra("isUserTrend", true);
                intent.putExtra("trend", trendList.get(clickedPosition));
                intent.putExtra("user", userHead);
                ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, v,
                        trendList.get(clickedPosition).getDynamic_img().split("\\|")[0]).toBundle());
                break;
            case R.id.surpport_tv:
                new GuaranteeDialog(this, (String) SpUtils.get("KEY_DANBAO_CONTENT", "")).show();
                break;
            case R.id.quanyi_2_tv:
                if (userHead == null) return;
                // The guarantee text comes from a stored key picked by the header's content label.
                // A content value matching none of the three labels opens no dialog.
                if (TextUtils.equals("7天无理由退换", userHead.getContent())) {
                    new GuaranteeDialog(this, (String) SpUtils.get("KEY_SEVEN_CONTENT", "")).show();
                } else if (TextUtils.equals("支持换码", userHead.getContent())) {
                    new GuaranteeDialog(this, (String) SpUtils.get("KEY_HUANMA_CONTENT", "")).show();
                } else if (TextUtils.equals("支持换款", userHead.getContent())) {
                    new GuaranteeDialog(this, (String) SpUtils.get("KEY_HUANKUAN_CONTENT", "")).show();
                }
                break;
            case R.id.auth_tv:
                if (userHead == null) return;
                new AuthDialog(this, userHead, null).show();
                break;
        }
    }

    @RxSubscribe(code = 158, observeOnThread = EventThread.MAIN)
    public void refreshSelectList(FenLei lei) {
        // The list is replaced with a fresh empty one before the category request. Its page-1
        // reply then replaces the list again in onDataLoaded.
        trendList = new ArrayList<>();
        fenLeiId = lei.getId();
        fenLeiName = lei.getClass_name();
        fenLeiRl.setVisibility(View.VISIBLE);
        fenLeiNameTv.setText(fenLeiName);
        // Setting fenLeiId first switches the screen to category mode. From then on, onRefresh,
        // load-more and the empty view retry all target this category until it is cleared.
        loadFenLeiTrends(false, false);

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Keeps the viewer's extras so the exit shared-element callback, registered in
        // onDataLoaded, can read which image index was showing when the viewer closed.
        reenterBundle = new Bundle(data.getExtras());
    }

    @Override
    public void onBackPressed() {
        if (isSplash) {
            checkLoginState();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the @RxSubscribe methods stop receiving
        // events once the screen is gone.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestStart(String tag) {
        // Every presenter request, including follow, header and login, shows the refresh spinner.
        // onLoadMore reads that spinner to skip a next-page request while another request is
        // running.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestFinish(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestError(String tag, String code, String message) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, userTrendTag)) {
                // A failed first page shows the empty view as a retry button. A failed next page
                // keeps the current list, turns load-more off and shows the server message.
                if (!userLoadingMore) {
                    showEmptyView(tag);
                } else {
                    scrollListener.setLoadMoreEnabled(false);
                    showMessage(message);
                }
            } else if (TextUtils.equals(tag, fenLeiTrendTag)) {
                if (!fenLeiLoadingMore) {
                    showEmptyView(tag);
                } else {
                    scrollListener.setLoadMoreEnabled(false);
                    showMessage(message);
                }
            } else if (TextUtils.equals(tag, userHeadTag)) {
                // Any header error is shown as the merchant not being a VIP, and the screen is
                // left at once.
                ToastUtils.show("该商家不是VIP会员,无法查看TA的主页");
                if (isSplash) {
                    checkLoginState();
                } else {
                    finish();
                }
            } else {
                showMessage(message);
            }
        }

    }

    /**
     * 加载的是用户Id,故要刷新用户的动态列表
     *
     * @param isLoadMore
     */
    private void loadUserTrends(boolean isLoadMore, boolean isAppend) {
        // isLoadMore true means load-more: it advances to the next page and keeps the current list.
        // Both flags false restarts from page 1 and re-enables load-more. isAppend true with
        // isLoadMore false re-requests the current page. The limit of 10 must stay equal to the 10
        // that onDataLoaded uses to detect the last page.
        this.userLoadingMore = isLoadMore;
        this.userAppend = isAppend;
        if (isLoadMore) {
            userPage++;
        } else if (!isAppend) {
            userPage = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", userPage + "");
        params.put("limit", "10");
        params.put("user_id", userId);
        params.put("channal_name", ChannelUtils.getChannel());
        userTrendPresenter.loadTrends(params);
    }

    /**
     * 按分类加载动态列表
     *
     * @param isLoadMore
     */
    private void loadFenLeiTrends(boolean isLoadMore, boolean isAppend) {
        // Same paging rules as loadUserTrends, with a page limit of 10 that must match the
        // last-page test in onDataLoaded. The request is scoped by category id only, with no
        // user_id. Both modes share one scroll listener, so a reset here turns load-more back on
        // for the shared list.
        this.fenLeiLoadingMore = isLoadMore;
        this.fenLeiAppend = isAppend;
        if (isLoadMore) {
            fenLeiPage++;
        } else if (!isAppend) {
            fenLeiPage = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", fenLeiPage + "");
        params.put("limit", "10");
        params.put("dynamic_class_label_id", fenLeiId);
        params.put("channal_name", ChannelUtils.getChannel());
        fenLeiPresenter.loadTrends(params);
    }

    /**
     * 验证登录是否过期
     */

    String loginTag = "login";
    LoginPresenter loginPresenter;

    /**
     * Looks up the stored user by KEY_LOGIN_USERID, with "0" as the default id. With a stored
     * user, a non-empty id, KEY_IS_LOGIN true and a network connection, it auto-logs in, and the
     * reply arrives under loginTag in onDataLoaded. Any other case clears the login keys and the
     * application's user and opens LoginActivity.
     */
    private void checkLoginState() {
        UserInfo info = null;
        List<UserInfo> infoList = UserInfoDao.getInstance().queryByUserId((String) SpUtils.get("KEY_LOGIN_USERID", "0"));
        if (infoList.size() > 0) {
            info = infoList.get(0);
        }
        //登录信息不为空，已登录，并且有userId才自动登录
        if (info != null && !TextUtils.isEmpty(info.getUserId()) && ((boolean) SpUtils.get("KEY_IS_LOGIN", false))) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loginPresenter = new LoginPresenter(loginTag, this);
                Map<String, String> params = new HashMap<>();
                loginPresenter.login(params);
            } else {
                SpUtils.put("KEY_LOGIN_USERID", "0");
                AMTApplication.setUserInfo(null);
                ActivityUtils.startActivity(this, LoginActivity.class, true);
                SpUtils.put("KEY_IS_LOGIN", false);
            }
        } else {
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
            SpUtils.put("KEY_IS_LOGIN", false);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object t) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, userTrendTag)) {
                List<Trend> list = (List<Trend>) t;
                // An empty first page shows the empty view and stops. An empty next page undoes
                // the increment from loadUserTrends, so the next scroll asks for the same page
                // again.
                if (list == null || list.isEmpty()) {
                    if (userLoadingMore == false) {
                        showEmptyView(tag);
                        return;
                    } else {
                        userPage--;
                    }

                }
                // The last page is detected only on load-more, as a reply shorter than the limit
                // of 10. For example, 4 items on page 3 gives noMoreData true, so the footer stays
                // visible without its loading indicator.
                noMoreData = list != null && list.size() < 10 && userLoadingMore;
                // A load-more without append adds the new items to the end. A refresh, or an
                // append re-request of the current page, replaces the whole list with the reply.
                if (userLoadingMore && !userAppend) {
                    trendList.addAll(list);
                } else {
                    trendList = list;
                }
                // The exit callback is registered again on each reply so that it reads the current
                // trendList. When the viewer returns, it maps the image name at the returned index
                // of the clicked trend to the view that was tapped. It then clears reenterBundle,
                // so later exits use the default mapping.
                ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {

                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (reenterBundle != null && clickedView != null) {
                            int index = reenterBundle.getInt("index", 0);
                            sharedElements.clear();
                            names.clear();
                            if (clickedView.getParent() != null && clickedView.getParent().getParent() != null) {
                                sharedElements.put(trendList.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                                reenterBundle = null;
                            }
                        }
                    }
                });
                // The footer is shown unless this is page 1 with fewer than 10 items. For example,
                // 7 items on page 1 shows no footer, while a full 10 on page 1 shows one with its
                // loading indicator.
                showTrendList(trendList, userLoadingMore, false, userPage != 1 || list.size() >= 10, !noMoreData);
            } else if (TextUtils.equals(tag, fenLeiTrendTag)) {
                List<Trend> list = (List<Trend>) t;
                // Same handling as the user feed, but using the category page counter and flags.
                if (list == null || list.isEmpty()) {
                    if (fenLeiLoadingMore == false) {
                        showEmptyView(tag);
                        return;
                    } else {
                        fenLeiPage--;
                    }

                }
                // noMoreData is shared with the user feed and recomputed here from this mode's
                // load-more flag.
                noMoreData = list != null && list.size() < 10 && fenLeiLoadingMore;
                if (fenLeiLoadingMore && !fenLeiAppend) {
                    trendList.addAll(list);
                } else {
                    trendList = list;
                }
                ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {

                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (reenterBundle != null && clickedView != null) {
                            int index = reenterBundle.getInt("index", 0);
                            sharedElements.clear();
                            names.clear();
                            if (clickedView.getParent() != null && clickedView.getParent().getParent() != null) {
                                sharedElements.put(trendList.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                                reenterBundle = null;
                            }
                        }
                    }
                });
                showTrendList(trendList, fenLeiLoadingMore, false, fenLeiPage != 1 || list.size() >= 10, !noMoreData);
            } else if (TextUtils.equals(tag, userHeadTag)) {
                userHead = (UserHead) t;
                // Tenure is the months computed by monthsSince from the start date, plus the
                // header's initial month count.
                timeTv.setText("已入驻" + (monthsSince(userHead.getStart_time()) + userHead.getInitial_month()) + "个月");
                // remainingDays returns 0 when parsing fails. That also counts as within any
                // non-negative threshold, so the reminder can appear for an unparsable end date.
                double daysLeft = remainingDays(userHead.getEnd_time());
                // The expiry reminder needs three things: days left at or below
                // KEY_SHOP_DIALOG_DAY (default 7), KEY_SHOP_DIALOG_OPEN set to 1, and
                // guarantee_status "0". For example, 3.0 days with the defaults passes the first
                // test, and the dialog shows "3".
                if (daysLeft <= (int) SpUtils.get("KEY_SHOP_DIALOG_DAY", 7) && (int) SpUtils.get("KEY_SHOP_DIALOG_OPEN", 0) == 1) {
                    if (TextUtils.equals(userHead.getGuarantee_status(), "0")) {
                        new ExpireRemindDialog(this, (int) daysLeft + "").show();
                    }
                }
                if (TextUtils.isEmpty(userHead.getContent())) {
                    quanyi2Iv.setVisibility(View.GONE);
                } else {
                    quanyi2Iv.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("7天无理由退换", userHead.getContent())) {
                        quanyi2Iv.setImageResource(R.mipmap.tian);
                    } else if (TextUtils.equals("支持换码", userHead.getContent())) {
                        quanyi2Iv.setImageResource(R.mipmap.huanma);
                    } else if (TextUtils.equals("支持换款", userHead.getContent())) {
                        quanyi2Iv.setImageResource(R.mipmap.huankuan);
                    }
                }
                //保障提供
                if (TextUtils.equals(userHead.getGuarantee_status(), "1")) {
                    surpportIv.setVisibility(View.VISIBLE);
                    danbaoHintTv.setVisibility(View.GONE);
                } else {
                    surpportIv.setVisibility(View.GONE);
                    danbaoHintTv.setVisibility(View.VISIBLE);
                }
                if (userHead.getPass_status() == 2) {
                    authIv.setVisibility(View.VISIBLE);
                } else {
                    authIv.setVisibility(View.GONE);
                }

                if (userHead.getIs_attention() == 0) {
                    isAttention = false;
                } else {
                    isAttention = true;
                }
                // On the viewer's own profile the follow button is hidden. Otherwise the color and
                // text show the current follow state.
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), userId)) {
                    attentionLayout.setVisibility(View.GONE);
                } else {
                    attentionLayout.setVisibility(View.VISIBLE);
                    if (isAttention) {
                        ViewStyleUtils.setShape(attentionLayout, 0, 0, 4, R.color.color_cccccc);
                        attentionTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                        attentionTv.setText("已关注");
                        attentionIcon.setVisibility(View.GONE);
                    } else {
                        ViewStyleUtils.setShape(attentionLayout, 0, 0, 4, R.color.color_f94c4c);
                        attentionTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                        attentionTv.setText("关注");
                        attentionIcon.setVisibility(View.VISIBLE);
                    }
                }

                ImageLoader.getInstance().load(headIv, userHead.getHead_img(), 0);
                ImageLoader.getInstance().load(vipIcon, userHead.getImg_url(), 0);
                // The displayed name is the remark name when one is set, otherwise the nickname.
                // The title bar always shows the nickname.
                if (TextUtils.isEmpty(userHead.getRemark_name())) {
                    nameTv.setText(userHead.getNickname());
                } else {
                    nameTv.setText(userHead.getRemark_name());
                }
                titleTv.setText(userHead.getNickname());

                idTv.setText("ID：" + userHead.getUser_id());

                // The signature follows the same channel rules as contact. It is hidden on oppo
                // and on vivo builds whose version name matches VERSION_SERVICE. Otherwise it is
                // shown trimmed, and hidden when it is blank after trimming.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    expandableSignTv.setVisibility(View.GONE);
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        expandableSignTv.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(userHead.getSign().trim())) {
                            expandableSignTv.setVisibility(View.GONE);
                        } else {
                            expandableSignTv.setVisibility(View.VISIBLE);
                            expandableSignTv.setContent(userHead.getSign().trim(), true);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(userHead.getSign().trim())) {
                        expandableSignTv.setVisibility(View.GONE);
                    } else {
                        expandableSignTv.setVisibility(View.VISIBLE);
                        expandableSignTv.setContent(userHead.getSign().trim(), true);
                    }
                }

                // Counts of 1000 or more are shown in whole thousands using integer division. For
                // example, 2500 shows as "2K" and 999 shows as "999".
                if (userHead.getStart_new_dynamic_num() < 1000) {
                    tab1Tv.setText(userHead.getStart_new_dynamic_num() + "");
                } else {
                    tab1Tv.setText(userHead.getStart_new_dynamic_num() / 1000 + "K");
                }
                if (userHead.getStart_browse_num() < 1000) {
                    tab2Tv.setText(userHead.getStart_browse_num() + "");
                } else {
                    tab2Tv.setText(userHead.getStart_browse_num() / 1000 + "K");
                }
                if (userHead.getStart_total_attention_num() < 1000) {
                    tab3Tv.setText(userHead.getStart_total_attention_num() + "");
                } else {
                    tab3Tv.setText(userHead.getStart_total_attention_num() / 1000 + "K");
                }

            } else if (TextUtils.equals(tag, attentionTag)) {
                // isAttention still holds the state before this toggle, so true means the user
                // just unfollowed. The flag is flipped only after the UI is updated. Code 15 is
                // posted so other subscribers can refresh follow-dependent data.
                if (isAttention) {
                    ToastUtils.show("关注已取消");
                    attentionTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                    attentionTv.setText("关注");
                    ViewStyleUtils.setShape(attentionLayout, 0f, 0, 4, R.color.color_f94c4c);
                    attentionIcon.setVisibility(View.VISIBLE);
                } else {
                    ViewStyleUtils.setShape(attentionLayout, 0f, 0, 4, R.color.color_cccccc);
                    ToastUtils.show("关注成功");
                    attentionTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                    attentionTv.setText("已关注");
                    attentionIcon.setVisibility(View.GONE);
                }
                isAttention = !isAttention;
                RxBus.getDefault().post(15, "");
            } else if (TextUtils.equals(dynamicFavoritesTag, tag)) {
                ToastUtils.show("取消收藏成功");
                RxBus.getDefault().post(30, "");

            } else if (TextUtils.equals(loginTag, tag)) {
                // A successful auto-login saves the token, ids, VIP flags and login state, stores
                // the user in the DAO and application, posts code 14, and moves on to
                // MainActivity.
                UserInfo userInfo = (UserInfo) t;
                SpUtils.put("KEY_TOKEN", userInfo.getToken());
                SpUtils.put("KEY_MAIN_USER_ID", userInfo.getUserId());
                AMTApplication.setUserInfo(userInfo);
                UserInfoDao.getInstance().insert(userInfo);
                SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
                SpUtils.put("KEY_IS_DK", userInfo.getDk_is_vip());
                SpUtils.put("KEY_IS_LOGIN", true);
                SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
                RxBus.getDefault().post(14, "");
                ActivityUtils.startActivity(this, MainActivity.class, true);
                ToastUtils.showWithIcon("登录成功", R.mipmap.login_success_icon, 34);
            }
        }
    }

    /**
     * 比较时间
     *
     * @return
     */
    public double remainingDays(String targetDate) {
        // Parses a yyyy-MM-dd date as midnight in the default time zone and rounds the difference
        // from now up to whole days. For example, 36 hours ahead gives 1.5, which becomes 2.0, and
        // a past date gives zero or a negative number. A ParseException returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date today = new Date();
            Date target = sdf.parse(targetDate);
            long diff = target.getTime() - today.getTime();
            double diffDays = Math.ceil(diff / (1000.0 * 60 * 60 * 24));
            return diffDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Counts whole months using calendar fields, not elapsed milliseconds. A ParseException
     * returns 0.
     */
    public int monthsSince(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sdf.parse(date);
            Calendar startCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            int startYear = startCalendar.get(Calendar.YEAR);
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int startMonth = startCalendar.get(Calendar.MONTH);
            int nowMonth = nowCalendar.get(Calendar.MONTH);
            int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
            int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

            // Both differences are taken with the start value first. Adding 12 to the month
            // difference keeps it positive before the day and month adjustments below.
            int yearsDifference = startYear - nowYear;
            int monthsDifference = startMonth + 12 - nowMonth;

            // Adjust the months difference if the start date is earlier in the month
            if (startDay < nowDay) {
                monthsDifference--;
            }

            // Adjust the years difference if the start date is earlier in the year
            if (startMonth < nowMonth || (startMonth == nowMonth && startDay < nowDay)) {
                yearsDifference--;
            }

            // Calculate the total months elapsed
            int totalMonthsElapsed = Math.abs((yearsDifference * 12) + (monthsDifference % 12));
            return totalMonthsElapsed;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Always switches from the empty view back to the list, so a non-empty reply hides any empty
     * view left by an earlier failure. The two footer flags decide whether a footer row appears
     * and whether it shows loading.
     */
    private void showTrendList(List<Trend> list, boolean isLoadMore, boolean append, boolean isShowFootView, boolean isShowFootViewLoading) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        trendAdapter.setData(list, isLoadMore, append, isShowFootView, isShowFootViewLoading);
    }

    @Override
    public void onRefresh() {
        // The mode is chosen by TextUtils.isEmpty(fenLeiId), the same test used by the empty view
        // retry and onLoadMore, so all three reload the same source.
        if (TextUtils.isEmpty(fenLeiId)) {
            loadUserTrends(false, false);
        } else {
            loadFenLeiTrends(false, false);
        }
    }

    private void showComplainDialog() {
        String[] titles = getResources().getStringArray(R.array.complain);
        // The dialog lists the complain string array and reports the picked row on RxBus code 159,
        // which complain handles.
        ImagePickDialog dialog = new ImagePickDialog(this, titles, 4, 159);
        dialog.show();
    }

    @RxSubscribe(code = 159, observeOnThread = EventThread.MAIN)
    public void complain(int position) {
        // The picked position is not used: any choice opens the report screen with the merchant's
        // id, avatar and displayed name. userHead must already be set, since its fields are read
        // here.
        Intent intent = new Intent(this, UserReportActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("head", userHead.getHead_img());
        intent.putExtra("name", TextUtils.isEmpty(userHead.getRemark_name()) ? userHead.getNickname() : userHead.getRemark_name());
        startActivity(intent);
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String refresh) {
        // Reloads the active mode from page 1 whenever code 30 is posted.
        onRefresh();
    }

    @Override
    public void onStatusChanged(int position, int count) {

    }

    @RxSubscribe(code = 50, observeOnThread = EventThread.MAIN)
    public void refreshRemark(String name) {
        // Code 50 carries a new remark name. Only the name label changes, so userHead still holds
        // its previous remark name for long-press copy and reports.
        nameTv.setText(name);
    }

    private void shareTrendInfo(ShareInfoBean info) {
        // One ShareDialog is created lazily and reused for every later share on this screen.
        if (shareDialog == null) {
            shareDialog = ShareHelper.create(this);
        }
        shareDialog.share(info.share_title, info.share_intr, info.share_url, info.share_bitmap, info.userId);
    }

    @RxSubscribe(code = 172, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String str) {
        if (userHead == null) return;
        if (!WxUtils.isWxInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        // Opens a release-type WeChat mini program whose page path carries the merchant's user id
        // as a query parameter. It returns early until the header is loaded and when WeChat is not
        // installed.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/sub/business/index?userId=" + userHead.getUser_id();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Set only by a granted camera permission result. Once true, later image-search taps open the
     * picker directly.
     */
    private boolean photoRequested = false;

    @RxSubscribe(code = 83, observeOnThread = EventThread.MAIN)
    public void camera_permission(String result) {
        // The string "1" means granted: the flag is saved and the single-image search picker
        // opens, returning on code 79. Any other value offers a dialog, with code 287, to go to
        // the settings screen.
        if ("1".equals(result)) {
            photoRequested = true;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch", true);
            intent.putExtra("rxBusCode", 79);
            startActivity(intent);
        } else {
            showConfirmDialog(287, "相机和相册权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 79, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> datas) {
        showLoading(R.string.search_img_loading_hint, false);
        ArrayList<TImage> images = TUtils.getTImagesWithImages(datas, TImage.FromType.OTHER);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        CompressConfig config;
        // Compression targets at most 200 KB, with a pixel limit equal to the longer screen side,
        // and keeps the raw file.
        config = new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(screenWidth < screenHeight ? screenHeight : screenWidth).enableReserveRaw(true).create();
        CompressImageImpl.of(this, config, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> result) {
                // Only the first picked image is uploaded. The compressed path is used when
                // compression produced one, otherwise the original path.
                if (TextUtils.isEmpty(images.get(0).getCompressPath())) {
                    encodedImage = ActivityUtils.encodeImage(images.get(0).getOriginalPath());
                } else {
                    encodedImage = ActivityUtils.encodeImage(images.get(0).getCompressPath());
                }
                // The encoded image is sent as an image search scoped to this merchant's id. The
                // loading dialog closes right after the upload starts, not when it finishes.
                new ImageUploadTask(UserDetailActivity.this, false, userId, encodedImage).upload();
                hideLoading();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> result, String msg) {
                hideLoading();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();
    }

    private String encodedImage;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // userId must come with the launching intent, since the header, list, follow and search
        // requests all use it.
        userId = intent.getStringExtra("userId");
        isSplash = intent.getBooleanExtra("isSplash", false);
        // Each presenter gets the tag that onDataLoaded and onRequestError compare against. The
        // header request goes out before the list presenters exist, which works because its reply
        // arrives later through the callbacks.
        userHeadPresenter = new UserHeadPresenter(userHeadTag, this);
        attentionPresenter = new AttentionPresenter(attentionTag, this);
        userHeadPresenter.loadUserHead(userId);
        userTrendPresenter = new UserTrendListPresenter(userTrendTag, this);
        fenLeiPresenter = new FenLeiTrendListPresenter(fenLeiTrendTag, this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        trendAdapter = new TrendAdapter(this, this);
        // Each scroll to the end asks for the next page of the active mode. It is skipped while
        // the refresh spinner shows, so a next-page request never overlaps a refresh or another
        // request.
        scrollListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing()) {
                    if (TextUtils.isEmpty(fenLeiId)) {
                        loadUserTrends(true, false);
                    } else {
                        loadFenLeiTrends(true, false);
                    }
                }
            }
        };
        trendRv.addOnScrollListener(scrollListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        trendRv.setHasFixedSize(false);
        trendRv.setLayoutManager(linearLayoutManager);
        trendRv.setAdapter(trendAdapter);
        // The first list load must come after scrollListener is created, because the page-1 reset
        // in loadUserTrends calls setLoadMoreEnabled on it.
        loadUserTrends(false, false);
    }

    @Override
    public void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The title text and divider appear only once the app bar has scrolled by at least
                // the header container's height, which means the header is fully hidden. The
                // background is white in both states.
                if (Math.abs(verticalOffset) >= headContainerRl.getHeight()) {
                    titleRl.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    titleTv.setVisibility(View.VISIBLE);
                    headLine.setVisibility(View.VISIBLE);
                } else {
                    titleRl.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    titleTv.setVisibility(View.INVISIBLE);
                    headLine.setVisibility(View.INVISIBLE);
                }
            }
        });
        ViewClickUtils.setOnClick(titleMoreIv, this);
        ViewClickUtils.setOnClick(titleBackIv, this);
        ViewClickUtils.setOnClick(attentionLayout, this);
        ViewClickUtils.setOnClick(fenLeiTv, this);

        ViewClickUtils.setOnClick(shareTv, this);
        ViewClickUtils.setOnClick(contactTv, this);
        ViewClickUtils.setOnClick(shareTv, this);
        ViewClickUtils.setOnClick(quanyi2Iv, this);
        ViewClickUtils.setOnClick(surpportIv, this);
        ViewClickUtils.setOnClick(clearFenLeiIv, this);
        ViewClickUtils.setOnClick(authIv, this);
        // Long-pressing the source text copies the merchant's signature. Each of these listeners
        // returns false, so the long press is not consumed, and none of them act until the header
        // has loaded.
        idSourceTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (userHead == null) return false;
                ActivityUtils.copyText(UserDetailActivity.this, userHead.getSign(), "签名复制成功", v);
                return false;
            }
        });
        nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (userHead == null) return false;
                if (TextUtils.isEmpty(userHead.getRemark_name())) {
                    ActivityUtils.copyText(UserDetailActivity.this, userHead.getNickname(), "商家名称复制成功", v);
                } else {
                    ActivityUtils.copyText(UserDetailActivity.this, userHead.getRemark_name(), "商家名称复制成功", v);
                }
                return false;
            }
        });
        idTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (userHead == null) return false;
                ActivityUtils.copyText(UserDetailActivity.this, userHead.getUser_id(), "商家ID复制成功", v);
                return false;
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration happens first so that RxBus results can reach this screen from the start.
        // It pairs with the unregister call in onDestroy.
        RxBus.getDefault().register(this);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        trendRv = findViewById(R.id.user_trend_rv);
        emptyScroll = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        // authIv is bound to the auth_tv id, which matches the auth_tv case in onViewClick that
        // opens the auth dialog.
        authIv = findViewById(R.id.auth_tv);
        attentionTv = findViewById(R.id.attention_tv);
        attentionLayout = findViewById(R.id.attention_rl);
        attentionIcon = findViewById(R.id.attention_iv);
        headIv = findViewById(R.id.head_iv);
        vipIcon = findViewById(R.id.vip_icon);
        nameTv = findViewById(R.id.name_tv);
        idTv = findViewById(R.id.id_tv);
        timeTv = findViewById(R.id.time_tv);
        tab1Tv = findViewById(R.id.tab1_tv);
        tab2Tv = findViewById(R.id.tab2_tv);
        tab3Tv = findViewById(R.id.tab3_tv);
        fenLeiTv = findViewById(R.id.fenlei_tv);
        clearFenLeiIv = findViewById(R.id.clear_fenlei_iv);
        fenLeiNameTv = findViewById(R.id.fenlei_name_tv);
        fenLeiRl = findViewById(R.id.fenlei_rl);
        shareTv = findViewById(R.id.share_tv);
        contactTv = findViewById(R.id.contact_tv);
        // The share button is set INVISIBLE whichever way the stored WeChat app id test turns out,
        // so it keeps its layout space but is not shown.
        if (TextUtils.isEmpty((CharSequence) SpUtils.get("KEY_WX_APP_ID", ""))) {
            shareTv.setVisibility(View.INVISIBLE);
        } else {
            shareTv.setVisibility(View.INVISIBLE);
        }
        shimmerLayout = findViewById(R.id.shimmerLayout);
        quanyiLl = findViewById(R.id.quanyi_ll);
        danbaoHintTv = findViewById(R.id.danbao_hint);
        surpportIv = findViewById(R.id.surpport_tv);
        quanyi2Iv = findViewById(R.id.quanyi_2_tv);
        expandableSignTv = findViewById(R.id.expandable_text);
        idSourceTv = findViewById(R.id.id_source_textview);
        expandTextView = findViewById(R.id.id_expand_textview);
        // The shimmer is set up as a linear mask at 0° with no tilt, a 2 s cycle that restarts,
        // 0.9 base alpha and 0.3 dropoff, and it starts at once.
        shimmerLayout.setTilt(0.0F);

        shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
        shimmerLayout.setBaseAlpha(0.9F);
        shimmerLayout.setDuration(2000);
        shimmerLayout.setDropoff(0.3F);
        shimmerLayout.setRepeatMode(ValueAnimator.RESTART);
        shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerLayout.startShimmerAnimation();


        appBarLayout = findViewById(R.id.app_bar_layout);
        titleRl = findViewById(R.id.title_rl);
        headContainerRl = findViewById(R.id.head_container_rl);
        titleTv = findViewById(R.id.title);
        titleMoreIv = findViewById(R.id.title_more_iv);
        titleBackIv = findViewById(R.id.title_back_iv);
        headLine = findViewById(R.id.head_line);

        // Contact gets a filled dark background with corner value 4. The category name gets a
        // 1-unit outline in the red color with the same corner value and no fill color.
        ViewStyleUtils.setShape(contactTv, 0.0F, 0, 4, R.color.color_1d1d1d);
        ViewStyleUtils.setShape(fenLeiNameTv, 1.0F, R.color.color_f44c4c, 4, 0);
    }

}
