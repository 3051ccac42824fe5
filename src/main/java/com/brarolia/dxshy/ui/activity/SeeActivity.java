/*
 * Shows a paged list of viewed posts with pull-to-refresh, loaded through SeeListPresenter, and
 * turns clicks on a post into navigation to a profile, detail, chat, share or image-viewer screen,
 * or into a contact dialog. requestTrends sets page, loadingMore and isRetry before each request.
 * onDataLoaded and onRequestError read those same fields back to decide whether to replace the
 * list, append to it or show the empty view. An exit shared-element callback uses the extras saved
 * in onActivityReenter to map the image the user returns to. RxBus codes 30 and 174 reload the
 * list or open a WeChat mini program for selectedTrend, and downloadImages saves the entries of
 * imageUrls one after another.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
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
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.presenter.FavoritesPresenter;
import com.brarolia.dxshy.presenter.SeeListPresenter;
import com.brarolia.dxshy.view.adapter.TrendAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.ContactDialog;
import com.brarolia.dxshy.view.dialog.CopyTextDialog;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.ChannelUtils;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.ScreenUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.WxUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.EndlessScrollListener;
import com.brarolia.dxshy.ui.widget.MySwipeRefresh;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 我的浏览
 */
public class SeeActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 刷新
     */
    MySwipeRefresh swipeRefresh;
    /**
     * 帖子RecyclerView
     */
    RecyclerView recyclerView;
    /**
     * Calls onLoadMore when the list is scrolled near its end; a fresh first-page request turns it
     * back on, and a failed load-more turns it off.
     */
    EndlessScrollListener loadMoreListener;
    /**
     * 帖子适配器
     */
    TrendAdapter trendAdapter;
    /**
     * 帖子数据集合
     */
    List<Trend> trends = new ArrayList<>();
    /**
     * emptyScrollView and swipeRefresh are shown in turn: showEmptyView hides the list, and
     * showTrendList hides the empty view.
     */
    NestedScrollView emptyScrollView;
    TextView emptyView;
    SeeListPresenter trendPresenter;
    /**
     * Page sent with each request: raised before a load-more, stepped back when that page comes
     * back empty, and reset to 1 on refresh.
     */
    int page = 1;
    /**
     * 是否加载更多
     */
    boolean loadingMore = false;
    /**
     * isLastPage is set when a load-more returns fewer than 10 posts and is passed inverted as
     * hasMore; with isRetry set, a non-load-more request keeps the current page.
     */
    boolean isLastPage, isRetry = false;
    /**
     * onDataLoaded and onRequestError compare against these tags to tell which presenter answered;
     * presenterTag is the tag given to SeeListPresenter in initData.
     */
    String presenterTag = "SeeListPresenter", favoritesTag = "DynamicFavoritesPresenter";
    PublicTitle publicTitle;
    /**
     * clickedPosition and clickedView record the image tapped in the trend_iv case, so the exit
     * shared-element callback can map that view again on return.
     */
    private int clickedPosition;
    private View clickedView;
    /**
     * Extras from onActivityReenter; the exit callback reads "index" from them and clears them
     * once the view is mapped.
     */
    private Bundle reenterExtras;
    /**
     * Post whose contact or share button was last pressed; oppenWxApp builds its mini program path
     * from it.
     */
    private Trend selectedTrend;
    FavoritesPresenter favoritesPresenter;
    /**
     * 存放下载链接
     */
    List<String> imageUrls;

    @Override
    protected int getLayoutId() {
        // initView looks up myswiperefresh, attention_rv, nestedscrollview_empty,
        // public_empty_view and public_title_fl in this layout.
        return R.layout.activity_collect;
    }


    @Override
    protected int getTitleMode() {
        return 0;
    }

    /**
     * 下载链接图片
     *
     * @param index    当前下载的图片下标
     * @param copyText 下载成功复制到剪切板的文本
     */
    private void downloadImages(int index, String copyText) {
        // Called again for each index, so the loading indicator is requested per image; only the
        // last image or a failed download hides it.
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // get() blocks the io thread until Glide has the original-size image on disk
                    // and returns that File.
                    File imgFile = Glide.with(SeeActivity.this).load(imageUrls.get(index)).downloadOnly(
                            Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(imgFile);
                    // Completing lets the consumer's thread end once it has saved the file.
                    emitter.onComplete();
                } catch (Exception e) {
                    // A failed download ends the whole chain, because no file is emitted and the
                    // consumer never asks for the next index.
                    ToastUtils.show("下载失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())//生产事件在io
                .observeOn(Schedulers.newThread())//消费事件在新线程
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Each image is saved in a dxshy folder at the root of external storage,
                        // under a name made from the current time in milliseconds.
                        File appDir = Environment.getExternalStorageDirectory();
                        File imgDir = new File(appDir, "dxshy");
                        //如果文件夹不存在
                        if (!imgDir.exists()) {
                            imgDir.mkdirs();
                        }
                        //目标文件
                        String fileName = System.currentTimeMillis() + ".png";
                        File targetFile = new File(imgDir, fileName);
                        copyFile(file, targetFile);
                        // Asks the media scanner to index the new file so it shows up in the
                        // gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                        //当前下载图片的位置 与总链接的长度对比 当前时list.size()-1时 表明全部下载完毕
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                            // The dialog is shown on the main thread, and this worker thread ends.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("下载成功并复制文字到剪贴板");
                                    CopyTextDialog dialog = new CopyTextDialog(SeeActivity.this);
                                    dialog.show();
                                    ClipboardUtils.copyText(SeeActivity.this, copyText);
                                }
                            });
                        } else {
                            downloadImages(index + 1, copyText);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Exceptions from the save step, such as the one copyFile rethrows, arrive
                        // here; the chain skips to the next image, so the success dialog comes
                        // only if the last image is saved.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                        } else {
                            downloadImages(index + 1, copyText);
                        }
                    }
                });
    }

    /**
     * Stores the mode so the response callbacks read the result the same way; after pages 1 and 2
     * a load-more asks for page 3, and a refresh asks for page 1 again.
     */
    private void requestTrends(boolean loadingMore, boolean isRetry) {
        this.loadingMore = loadingMore;
        this.isRetry = isRetry;
        if (loadingMore) {
            this.page++;
        } else {
            if (!isRetry) {
                this.page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", this.page + "");
        // Fixed page size of 10; onDataLoaded treats a shorter page as the last one, so the two
        // numbers must stay equal.
        params.put("limit", 10 + "");
        trendPresenter.requestSeeList(params);
    }

    /**
     * Passes the whole list to the adapter with its mode flags, after swapping the empty view out
     * for the list.
     */
    private void showTrendList(List<Trend> list, boolean loadingMore, boolean isAdd, boolean showFoot, boolean hasMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        trendAdapter.setData(list, loadingMore, isAdd, showFoot, hasMore);
    }


    /**
     * Copies in 1 KB chunks until read reports end of stream, then closes both streams in finally,
     * whether or not the copy failed.
     */
    public void copyFile(File sourceFile, File targetFile) throws IOException {
        FileInputStream inBuff = null;
        FileOutputStream outBuff = null;
        try {
            // 新建文件输入流
            inBuff = new FileInputStream(sourceFile);
            // 新建文件输出流
            outBuff = new FileOutputStream(targetFile);
            byte[] buff = new byte[1024];
            int len;
            while ((len = inBuff.read(buff)) > 0) {
                outBuff.write(buff, 0, len);
            }


        } catch (Exception e) {
            // A failed copy is rethrown, so the caller reports no success.
            e.printStackTrace();
            throw e;
        } finally {
            // 关闭流
            try {
                // Close errors are only logged, so they don't replace an exception thrown by the
                // copy.
                if (inBuff != null) {
                    inBuff.close();
                }
                if (outBuff != null) {
                    outBuff.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * tag is not used; the empty view is made clickable, and the public_empty_view case in
     * onViewClick reloads the list.
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_trend);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ViewClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v, Object object) {
        // object holds the clicked Trend in most cases, but in the trend_iv case it holds the
        // adapter position as an int.
        switch (v.getId()) {
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.head_iv:
            case R.id.name_tv:
                Trend trend = (Trend) object;
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("userId", trend.getUser_id());
                startActivity(intent);
                break;
            case R.id.public_title_left:
                finish();
                break;
            case R.id.contact_tv:
                selectedTrend = (Trend) object;
                // On oppo, members whose user id equals the stored SPECIAL_ID_NUM open chat, other
                // members get the contact dialog, and non-members go to the VIP center; on vivo,
                // chat opens when the version name equals the stored VERSION_SERVICE; every other
                // channel gets the dialog.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getUserInfo().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            Intent intent1 = new Intent(this, ChatActivity.class);
                            intent1.putExtra("name", selectedTrend.getNickname());
                            intent1.putExtra("userId", selectedTrend.getUser_id());
                            startActivity(intent1);
                        } else {
                            ContactDialog dialog = new ContactDialog(SeeActivity.this,
                                    selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(),
                                    selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq());
                            dialog.show();
                        }
                    } else {
                        ActivityUtils.startActivity(SeeActivity.this, VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(ScreenUtils.getVersionName(this),
                            (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        Intent intent1 = new Intent(this, ChatActivity.class);
                        intent1.putExtra("name", selectedTrend.getNickname());
                        intent1.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent1);
                    } else {
                        ContactDialog dialog = new ContactDialog(SeeActivity.this,
                                selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(),
                                selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq());
                        dialog.show();
                    }
                } else {
                    ContactDialog contactDialog = new ContactDialog(this, selectedTrend.getUser_id(),
                            selectedTrend.getHead_img(), selectedTrend.getNickname(),
                            selectedTrend.getWx(), selectedTrend.getTel(),
                            selectedTrend.getQq());
                    contactDialog.show();
                }
                break;
            case R.id.share_tv:
                //分享详情
                selectedTrend = (Trend) object;
                // Returns without opening the share screen when no post came with the click.
                if (selectedTrend == null) {
                    return;
                }
                Intent intent1 = new Intent(this, OneKeyShareActivity.class);
                intent1.putExtra("trend", selectedTrend);
                startActivity(intent1);
                break;
            case R.id.trend_iv:
                //点击查看大图
                clickedPosition = (int) object;
                clickedView = v;
                Intent intent2 = new Intent(SeeActivity.this, TouchImageViewActivity.class);
                // getDynamic_img is a '|'-separated list of image URLs; the viewer opens at image
                // 0, and the first URL becomes the shared-element transition name.
                intent2.putExtra("images", trends.get(clickedPosition).getDynamic_img());
                intent2.putExtra("position", 0);
                intent2.putExtra("isUserTrend", false);
                Trend sendTrend = trends.get(clickedPosition);
                intent2.putExtra("trend", sendTrend);
                // 单一共享元素跳转
                ContextCompat.startActivity(this, intent2,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this, v,
                                trends.get(clickedPosition).getDynamic_img().split("\\|")[0]).toBundle());
                break;
            case R.id.trend_rl:
            case R.id.content_tv:
                trend = (Trend) object;
                intent = new Intent(this, TrendDetailActivity.class);
                intent.putExtra("trendId", trend.getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        // The refresh spinner follows every request's start and finish, whatever its tag.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestStart(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestError(String tag, String errCode, String errMessage) {
        // Nothing is touched once the activity is finishing.
        if (!isFinishing()) {
            if (TextUtils.equals(tag, presenterTag)) {
                // A failed first page shows the empty view; a failed load-more keeps the posts
                // already shown and stops further load-more.
                if (!loadingMore) {
                    showEmptyView(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showMessage(errMessage);
                }
            } else {
                showMessage(errMessage);
            }
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, presenterTag)) {
                List<Trend> list = (List<Trend>) data;
                // An empty first page shows the empty view; an empty load-more steps page back, so
                // the next load-more asks for that same page again.
                if (list == null || list.isEmpty()) {
                    if (!loadingMore) {
                        showEmptyView(tag);
                        return;
                    } else {
                        this.page--;
                    }
                }
                // With 7 posts returned for page 3 on a load-more, isLastPage is true and the
                // adapter gets hasMore false; a first-page load never sets it.
                isLastPage = list != null && list.size() < 10 && loadingMore;
                // A load-more appends to the list, while a refresh or retry replaces trends with
                // the returned list itself.
                if (loadingMore && !isRetry) {
                    trends.addAll(list);
                } else {
                    trends = list;
                }
                // Registered again on each load; it reads the current trends and clickedPosition
                // only when elements are mapped.
                ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (reenterExtras != null && clickedView != null) {
                            // Index of the image shown when the viewer closed; defaults to 0.
                            int index = reenterExtras.getInt("index", 0);
                            //清空原共享元素列表，避免混乱
                            sharedElements.clear();
                            names.clear();
                            //判断该view是否仍在界面上
                            if (clickedView.getParent() != null && clickedView.getParent().getParent() != null) {
                                sharedElements.put(trends.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                                reenterExtras = null;
                            }
                        }
                    }
                });
                // A first page with 4 posts has no footer, while a first page with 10 posts, or
                // any later page, shows it.
                boolean showFoot = (page != 1 || list.size() >= 10);
                showTrendList(trends, loadingMore, false, showFoot, !isLastPage);
            } else if (TextUtils.equals(favoritesTag, tag)) {
                /**
                 * 取消收藏成功，刷新列表
                 */
                ToastUtils.show("取消收藏成功");
                // Code 30 is handled by refreshList in this class, which reloads from page 1.
                RxBus.getDefault().post(30, "");
            }
        }
    }


    @Override
    public void initData() {
        // Created here because requestTrends at the end of this method calls it.
        trendPresenter = new SeeListPresenter(presenterTag, this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright
                , android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        trendAdapter = new TrendAdapter(this, this);
        trendAdapter.setShowSearch(false);
        // No load-more is sent while the refresh spinner shows, so two requests don't overlap.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing()) {
                    requestTrends(true, false);
                }
            }
        };
        // loadMoreListener must exist before requestTrends(false, false), which calls
        // setLoadMoreEnabled on it.
        recyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(trendAdapter);
        requestTrends(false, false);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration lets oppenWxApp and refreshList receive codes 174 and 30; onDestroy
        // unregisters.
        RxBus.getDefault().register(this);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.attention_rv);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        publicTitle = findViewById(R.id.public_title_fl);
        publicTitle.setTitleTv("浏览记录");
    }

    //感兴趣的图片的位置
    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);
        // Keeps a copy of the returned extras for the exit shared-element callback.
        reenterExtras = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts over from page 1.
        requestTrends(false, false);
    }

    /**
     * 打开微信小程序
     */
    @RxSubscribe(code = 174, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String value) {
        // Nothing is launched until a contact or share click has set selectedTrend.
        if (selectedTrend == null) {
            return;
        }
        if (!WxUtils.isWxInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        // 拉起小程序到指定页面并携带数据
        req.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * 刷新浏览记录
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String value) {
        // Triggered by code 30, which onDataLoaded posts after a favorite is removed.
        onRefresh();
    }
}
