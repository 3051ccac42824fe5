/*
 * Edits a list of at most three prizes, each with its own image list, name, count and collar_prize
 * choice, and submits them. initView turns each prize's "|"-joined Photo string into a TImage list
 * and hands the list to PrizeGoodAdapter. Row clicks arrive in onViewClick, which records
 * selectedIndex, imageIndex or selectedPrize and then opens a dialog or another screen. The answer
 * comes back later through an RxBus handler with a matching code, and that handler reads the
 * recorded fields, so each handler depends on the click that came before it. Saving checks every
 * prize, collects the image files (downloading http ones first) and passes them with the list as
 * JSON to PrizeSubmitPresenter.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.PrizeSubmitPresenter;
import com.brarolia.dxshy.view.adapter.PrizeGoodAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.CollarPrizeDialog;
import com.brarolia.dxshy.view.dialog.InputNumberDialog;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.ScreenUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.view.PhotoPickHelper;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUtils;

public class PrizeGoodSetActivity extends BaseActivity2 {
    /**
     * In each prize's TImageList, entry 0 is edited by itself (change_iv, getPhotoSuc), and
     * entries from 1 on form the grid that imageIndex counts in. initView, addJiang and
     * photoSelect keep an entry with an empty path at the end as the add slot while the list has
     * fewer than nine entries.
     */
    List<Prize> prizeList = new ArrayList<>();
    /**
     * Position in prizeList that the pending dialog, confirm or picker result applies to. Several
     * handlers below read it after a click has set it.
     */
    private int selectedIndex;
    /**
     * Position inside the grid, which starts at list entry 1, so imageIndex 0 is list entry 1.
     */
    private int imageIndex;
    PublicTitle publicTitle;
    TextView saveTv;
    RelativeLayout addGoodLayout;
    RecyclerView goodRecyclerView;
    PrizeGoodAdapter adapter;
    String presenterTag = "PrizeJiangPresenter";
    PrizeSubmitPresenter presenter;
    PhotoPickHelper takePhotoHelper;
    /**
     * Set to true only in camera_permission after a "1" result. Until then each picker request
     * goes through PermissionUtils with code 250.
     */
    private boolean cameraPermissionGranted = false;
    private File imageFile;
    /**
     * Chooses the branch in changeImg: true replaces entry 0 of selectedPrize, false replaces the
     * grid entry at imageIndex.
     */
    boolean isReplacingImage = false;
    private Prize selectedPrize;  // 用于临时存储选中的 prize
    /**
     * Set by every editing action. The back key and the title's left button read it to decide
     * between the discard dialog and finishing at once.
     */
    boolean hasChanges = false;  // 标记是否有变化

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_prize_good;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    /**
     * Joins the ids of the returned prizes with commas and posts the string on RxBus code 228
     * before closing, so ids 5 and 7 give "5,7" and an empty list gives "".
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        List<Prize> prizeList = (List<Prize>) data;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < prizeList.size(); i++) {
            if(i == prizeList.size() - 1){
                stringBuffer.append(prizeList.get(i).getId());
            }else {
                stringBuffer.append(prizeList.get(i).getId());
                stringBuffer.append(",");
            }

        }
        RxBus.getDefault().post(228, stringBuffer.toString());
        finish();
    }

    /**
     * Clears the loading state that the save branch showed and shows the server's message. The
     * list stays as it is, so the user can save again.
     */
    @Override
    public void onRequestError(String tag, String code, String msg) {
        hideLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        // Code 237 on the discard dialog matches closePrize, which finishes this screen.
        if (id == R.id.public_title_left) {
            if (hasChanges) {
                showConfirmDialog(237, "确定要放弃编辑奖项吗？", "继续编辑", "确定放弃", "2", false);
            } else {
                finish();
            }
        } else if (id == R.id.save_tv) {
            // Each prize needs an image, a name of at most 120 characters after trimming, a count
            // above 0, and collar_prize 1 or 2. The first failure shows a toast and stops. A list
            // of at most one entry is checked through the Photo string.
            // With no prize left there is nothing to save.
            if(prizeList.isEmpty()){
                ToastUtils.show("请添加奖项");
                return;
            }
            for (int i = 0; i < prizeList.size(); i++) {
                if(prizeList.get(i).getTImageList() == null){
                    ToastUtils.show("请选择奖项图片");
                    return;
                }else {
                    if(prizeList.get(i).getTImageList() != null && prizeList.get(i).getTImageList().size() > 1){

                    }else {
                        if(TextUtils.isEmpty(prizeList.get(i).getPhoto())){
                            ToastUtils.show("请选择奖项图片");
                            return;
                        }
                    }
                }

                if(TextUtils.isEmpty(prizeList.get(i).getPrize_name())){
                    ToastUtils.show("请输入奖品名称");
                    return;

                }else {
                    if(prizeList.get(i).getPrize_name().trim().length() > 120){
                        ToastUtils.show("奖品名称超过字数限制");
                        return;
                    }
                }

                if(prizeList.get(i).getPrize_number() <= 0){
                    ToastUtils.show("请输入奖品数量");
                    return;
                }
                if(prizeList.get(i).getCollar_prize() == 1 || prizeList.get(i).getCollar_prize() == 2){

                }else {
                    ToastUtils.show("请选择领奖方式");
                    return;
                }

            }
            //提交数据给后台
            showLoading(R.string.loading_hint, false);
            // lastP is the number of files expected before submitting. A list with more than one
            // entry counts all entries but an empty add slot. For example, [a, b, ""] counts 2,
            // and nine filled entries count 9. A list of one entry counts the parts of its Photo
            // string.
            int lastP = 0;
            for (int i = 0; i < prizeList.size(); i++) {
                if(prizeList.get(i).getTImageList() != null && prizeList.get(i).getTImageList().size() > 1){
                    if(prizeList.get(i).getTImageList().size() != 9){
                        lastP += prizeList.get(i).getTImageList().size() - 1 ;

                    }else {
                        if(TextUtils.isEmpty(prizeList.get(i).getTImageList().get(8).getOriginalPath())){
                            lastP += prizeList.get(i).getTImageList().size() - 1 ;
                        }else {
                            lastP += prizeList.get(i).getTImageList().size() ;
                        }
                    }

                }else {
                    // "x|y" counts 2 here, even though only the single TImageList entry is walked
                    // below.
                    lastP += prizeList.get(i).getPhoto().split("\\|").length ;
                }

            }


            Log.e("czb", lastP + "===lastP");
            // Insertion order follows the order in which files arrive, and downloads finish in any
            // order, so the map is sorted by key before it is sent.
            Map<String, File> fileMap = new LinkedHashMap<>();
            int index = 1;
            // Keys run img1, img2, and so on across all prizes in order. Every entry, the empty
            // add slot too, takes a number and is appended to the prize's Img before empty paths
            // are skipped. Each save starts each prize's Img afresh. Example: two fresh
            // prizes with 2 photos and a slot each give "img1|img2|img3" and "img4|img5|img6".
            // Only img1, img2, img4 and img5 get files.
            for (int i = 0; i < prizeList.size(); i++) {
                String key = "img" + (index);
                Log.e("czb","最外层循环key===" + key);
                prizeList.get(i).setImg("");
                for (int j = 0; j < prizeList.get(i).getTImageList().size(); j++) {
                    if(TextUtils.equals("null",prizeList.get(i).getImg()) || TextUtils.isEmpty(prizeList.get(i).getImg())){
                        prizeList.get(i).setImg("");
                    }
                    String key2 = "img" + (index);
                    index++;

                    /**
                     * s 为该奖项所有图片 key 以 | 拼接的字符串
                     */
                    String s;
                    if(TextUtils.isEmpty(prizeList.get(i).getImg())){
                        s = prizeList.get(i).getImg() + key2;
                    }else {
                        s = prizeList.get(i).getImg() + "|" + key2;
                    }
                    Log.e("czb","内层循环s===" + s);
                    prizeList.get(i).setImg(s);
                    // The anonymous Consumer needs an effectively final copy, because lastP is
                    // assigned many times above.
                    int finalLastP = lastP;

                    String imagePath = prizeList.get(i).getTImageList().get(j).getOriginalPath();
                    if(TextUtils.isEmpty(imagePath)){
                        continue;
                    }
                    if(imagePath.startsWith("http")){
                        // Downloads on a new thread and handles the result on the main thread.
                        // bindUntilEvent drops the callback if the activity is destroyed before
                        // the download ends.
                        Observable.just(imagePath).map(new Function<String, File>() {
                            @Override
                            public File apply(String path) {
                                File file = ImageLoader.getInstance().downloadFile(path);
                                if (file == null) {
                                    // new File("") never exists, so a failed download reaches the
                                    // error branch below instead of passing null on.
                                    file = new File("");
                                }
                                return file;
                            }
                        })//在新线程中完成图片的下载
                                .subscribeOn(Schedulers.newThread())
                                //在主线程中进行结果的显示
                                .observeOn(AndroidSchedulers.mainThread())
                                //绑定Activity生命周期，在生命周期结束时结束观察者订阅事件的回调
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                //订阅事件的回调
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        if(file != null && file.exists()){
                                            fileMap.put(key2,file);

                                            // Submits once the number of collected files reaches
                                            // the expected count. If a download fails, the map
                                            // never reaches the count, and the error branch has
                                            // already hidden the loading state.
                                            if (fileMap.size() >= finalLastP) {
                                                // 创建 ObjectMapper 对象
                                                ObjectMapper objectMapper = new ObjectMapper();
                                                // 序列化对象为 JSON 字符串
                                                String jiangStr = null;
                                                try {
                                                    jiangStr = objectMapper.writeValueAsString(prizeList);
                                                } catch (JsonProcessingException e) {
                                                    e.printStackTrace();
                                                }
                                                Map<String,String> map = new HashMap<>();
                                                map.put("data",jiangStr);
                                                presenter.submit(sortMapByKey(fileMap),map);
                                            }
                                        }else {
                                            hideLoading();
                                            showMessage(R.string.base_info_error_img_hint2);
                                        }

                                    }
                                });

                    }else {
                        // Local paths are added at once. When a prize has no http images, the
                        // submit can fire inside this loop as soon as the last file is added.
                        File orignal =  new File(prizeList.get(i).getTImageList().get(j).getOriginalPath());
                        fileMap.put(key2, orignal);
                        Log.e("czb","文件类型key===" + key2);
                        Log.e("czb","文件类型s===" + prizeList.get(i).getImg());
                        if (fileMap.size() >= lastP) {
                            // 创建 ObjectMapper 对象
                            ObjectMapper objectMapper = new ObjectMapper();
                            // 序列化对象为 JSON 字符串
                            String jiangStr = null;
                            try {
                                jiangStr = objectMapper.writeValueAsString(prizeList);
                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("data",jiangStr);
                            presenter.submit(sortMapByKey(fileMap),map);
                        }
                    }
                }


            }

        }else if (id == R.id.change_iv) {
            // Opens the image editor for entry 0 of the tapped prize. With isReplacingImage set, a
            // path returned on code 277 replaces entry 0.
            hasChanges = true;
            isReplacingImage = true;
            selectedPrize = (Prize) data;
            Intent intent = new Intent(this, ChangePrizeGoodImageActivity.class);
            intent.putExtra("image", selectedPrize.getTImageList().get(0));
            startActivity(intent);  // 跳转到 ChangePrizeGoodImageActivity

        }else if (id == R.id.add_photo_iv) {
            hasChanges = true;
            isReplacingImage = true;
            selectedPrize = (Prize) data;
            Intent intent = new Intent(this, ChangePrizeGoodImageActivity.class);
            intent.putExtra("image", selectedPrize.getTImageList().get(0));
            startActivity(intent);  // 跳转到 ChangePrizeGoodImageActivity
        }
        else if (id == R.id.type_tv) {
            hasChanges = true;
            selectedPrize = (Prize) data;
            // Code 242 matches check, which maps the chosen label to 1 or 2 on selectedPrize.
            CollarPrizeDialog collarPrizeDialog = new CollarPrizeDialog(this, 242,selectedPrize.getCollar_prize());
            collarPrizeDialog.show();

        } else if (id == R.id.add_good_rl) {
            // The limit is three prizes. A new prize starts with only the empty add slot, so its
            // Photo check in save fails until an image is chosen.
            if(prizeList.size() >= 3){
                ToastUtils.show("最多添加三个奖项");
            }else {
                hasChanges = true;
                Prize prize = new Prize();
                List<TImage> imageList = new ArrayList<>();
                imageList.add(TImage.of("", TImage.FromType.OTHER));
                prize.setTImageList(imageList);
                prizeList.add(prize);
                adapter.notifyDataSetChanged();
            }


        } else if (id == R.id.up_iv) {
            // Expects an index above 0, because with index 0 the add at -1 throws
            // IndexOutOfBoundsException.
            selectedIndex = (Integer) data;
            hasChanges = true;
            Prize prize = prizeList.get(selectedIndex);
            prizeList.remove(prize);
            adapter.notifyDataSetChanged();
            prizeList.add(selectedIndex - 1, prize);
            adapter.notifyDataSetChanged();

        }else if (id == R.id.down_iv) {
            // Expects an index below the last one. After the removal the list is one shorter, so
            // with the last index the add goes past its end and throws.
            selectedIndex = (Integer) data;
            Prize prize = prizeList.get(selectedIndex);
            hasChanges = true;
            prizeList.remove(prize);
            adapter.notifyDataSetChanged();
            prizeList.add(selectedIndex + 1, prize);
            adapter.notifyDataSetChanged();

        }else if (id == R.id.del_iv) {
            selectedIndex = (Integer) data;
            hasChanges = true;
            // Only records the index. The removal happens in clear when the confirm posts code
            // 253.
            showConfirmDialog(253, "确定要删除奖项吗？", getString(R.string.dialog_cancel), "删除", "2", true);
        }else if (id == R.id.public_image_view_cancel) {
            // data is "prizeIndex|gridIndex". For example, "1|2" means prize 1, grid entry 2,
            // which is list entry 3.
            String pos = (String) data;
            hasChanges = true;
            selectedIndex = Integer.parseInt(pos.split("\\|")[0]);
            imageIndex = Integer.parseInt(pos.split("\\|")[1]);
            // Removing through subList(1, size) shifts the index by one, so entry 0 can never be
            // removed here.
            prizeList.get(selectedIndex).getTImageList().subList(1,prizeList.get(selectedIndex).getTImageList().size()).remove(Integer.parseInt(pos.split("\\|")[1]));
            // The add slot comes back when the last entry holds a photo. For example, nine filled
            // entries [c, g1..g8] lose g2, drop to eight, and gain a trailing empty slot.
            if(prizeList.get(selectedIndex).getTImageList().size() > 0 && prizeList.get(selectedIndex).getTImageList().size() < 9){
                if(!TextUtils.isEmpty(prizeList.get(selectedIndex).getTImageList().get(prizeList.get(selectedIndex).getTImageList().size() - 1).getOriginalPath())){
                    prizeList.get(selectedIndex).getTImageList().add(TImage.of("", TImage.FromType.OTHER));
                }

            }else{
                prizeList.get(selectedIndex).getTImageList().add(TImage.of("", TImage.FromType.OTHER));

            }
            adapter.notifyDataSetChanged();

        }else if (id == R.id.public_image_view) {
            isReplacingImage = false;
            hasChanges = true;
            String pos = (String) data;
            selectedIndex = Integer.parseInt(pos.split("\\|")[0]);
            imageIndex = Integer.parseInt(pos.split("\\|")[1]);
            selectedPrize = prizeList.get(selectedIndex);
            // A tap on the last grid entry with an empty path adds photos, and a tap on any other
            // grid entry opens it for replacement. A prize with one entry always goes to the
            // picker.
            if (prizeList.get(selectedIndex).getTImageList().size() > 1) {
                if(imageIndex == prizeList.get(selectedIndex).getTImageList().subList(1, prizeList.get(selectedIndex).getTImageList().size()).size() - 1 &&
                        TextUtils.isEmpty(prizeList.get(selectedIndex).getTImageList().subList(1, prizeList.get(selectedIndex).getTImageList().size()).get(Integer.parseInt(pos.split("\\|")[1])).getOriginalPath())){
                    if(cameraPermissionGranted){
                        Intent intent = new Intent(PrizeGoodSetActivity.this, PhotoActivity.class);
                        // A list has size - 1 photos plus the slot, so 10 - size is how many fit
                        // before nine. For example, [c, g1, ""] has size 3 and allows 7 more.
                        intent.putExtra("num", 10 - prizeList.get(selectedIndex).getTImageList().size());
                        intent.putExtra("rxBusCode", 247);
                        startActivity(intent);
                    }else {
                        // A result on code 250 goes to camera_permission, which opens the picker
                        // when permission is granted.
                        PermissionUtils.requestCameraPermission(this, 250);
                    }
                }else {
                    // 跳转到 ChangePrizeGoodImageActivity
                    Intent intent = new Intent(this, ChangePrizeGoodImageActivity.class);
                    intent.putExtra("image", prizeList.get(selectedIndex).getTImageList().subList(1,prizeList.get(selectedIndex).getTImageList().size()).get(Integer.parseInt(pos.split("\\|")[1])));
                    startActivity(intent);
                }

            }else {
                //打开照片选择界面
                if(cameraPermissionGranted){
                    Intent intent = new Intent(PrizeGoodSetActivity.this, PhotoActivity.class);
                    intent.putExtra("num", 10 - prizeList.get(selectedIndex).getTImageList().size());
                    intent.putExtra("rxBusCode", 247);
                    startActivity(intent);
                }else {
                    PermissionUtils.requestCameraPermission(this, 250);
                }
            }


        }else if (id == R.id.add_tv) {
            // Records which prize the chosen item should replace. addJiang stores the prize that
            // comes back on code 233 at this index.
            selectedIndex = (Integer) data;
            hasChanges = true;
            Intent intent = new Intent(this, AddPrizeGoodAutoActivity.class);
            intent.putExtra("isJiang", true);
            startActivity(intent);

        }else if (id == R.id.num_et) {
            selectedIndex = (Integer) data;
            hasChanges = true;
            // The dialog starts from the current count, and its result on code 278 goes to
            // peopleNum.
            InputNumberDialog inputNumberDialog = new InputNumberDialog(this, 278, prizeList.get(selectedIndex).getPrize_number() + "");
            inputNumberDialog.show();
        }
    }

    /**
     * Posted by the discard dialogs opened from the title button and the back key.
     */
    @RxSubscribe(code = 237, observeOnThread = EventThread.MAIN)
    public void closePrize(String tag) {
        finish();
    }

    /**
     * Removes the prize at the selectedIndex set by the del_iv click, then shows a success toast.
     */
    @RxSubscribe(code = 253, observeOnThread = EventThread.MAIN)
    public void clear(String tag) {
        prizeList.remove(selectedIndex);
        adapter.notifyDataSetChanged();
        ToastUtils.showWithIcon("已删除",R.mipmap.login_success_icon,34);
    }
    /**
     * Type 0 opens the automatic add screen and type 1 the manual one. Any other value does
     * nothing.
     */
    @RxSubscribe(code = 232, observeOnThread = EventThread.MAIN)
    public void addGood(int type) {
        if (type == 0) {
            Intent intent = new Intent(this, AddPrizeGoodAutoActivity.class);
            intent.putExtra("isJiang", true);
            startActivity(intent);
        }else if (type == 1) {
            Intent intent = new Intent(this, AddPrizeGoodManualActivity.class);
            intent.putExtra("isJiang", true);
            startActivity(intent);
        }

    }

    /**
     * Builds the image list from the incoming prize's Photo string, adds a trailing empty slot
     * when there are fewer than nine entries, and replaces the prize at selectedIndex.
     */
    @RxSubscribe(code = 233, observeOnThread = EventThread.MAIN)
    public void addJiang(Prize prize) {
        prize.setCoverImageFile(null);
        // String.split drops trailing empty strings, so "" gives one empty entry, while a string
        // of only "|" gives none, leaving the image list unset.
        String[] photos = prize.getPhoto().split("\\|");
        List<TImage> imageList = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            imageList.add(TImage.of(photos[i], TImage.FromType.OTHER));
            if(i == photos.length - 1){
                if(imageList.size() < 9){
                    imageList.add(imageList.size(), TImage.of("", TImage.FromType.OTHER));
                }
                prize.setTImageList(imageList);
                prizeList.set(selectedIndex,prize);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void initData() {
        presenter = new PrizeSubmitPresenter(presenterTag, this);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ViewClickUtils.setOnClick(saveTv, this);
        ViewClickUtils.setOnClick(addGoodLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The helper reports its results on code 231, which both getPhotoSuc and getPhotoFaile
        // subscribe to.
        takePhotoHelper = new PhotoPickHelper(this);
        takePhotoHelper.onCreate(savedInstanceState);
        takePhotoHelper.setResultCode(231);
        // The list comes from the caller as a serializable extra. When it is missing, a single
        // blank prize is used.
        prizeList = (List<Prize>) getIntent().getSerializableExtra("list");
        // Registering makes the @RxSubscribe handlers receive events. onDestroy unregisters this
        // object.
        RxBus.getDefault().register(this);
        publicTitle = (PublicTitle) findViewById(R.id.public_title_fl);
        addGoodLayout = (RelativeLayout) findViewById(R.id.add_good_rl);
        goodRecyclerView = (RecyclerView) findViewById(R.id.good_rv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        publicTitle.setTitleTv("设置奖项");
        ViewStyleUtils.setShape(saveTv, 0, 0, 4, R.color.color_fa5151);
        adapter = new PrizeGoodAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        goodRecyclerView.setFocusableInTouchMode(false);
        goodRecyclerView.setFocusable(false);
        goodRecyclerView.setHasFixedSize(true);
        goodRecyclerView.setLayoutManager(linearLayoutManager);
        goodRecyclerView.setAdapter(adapter);

        // A blank prize has only the empty add slot, which is enough for the picker and save
        // checks to work.
        if (prizeList == null) {
            prizeList = new ArrayList<>();
            Prize prize = new Prize();
            List<TImage> imageList = new ArrayList<>();
            imageList.add(TImage.of("", TImage.FromType.OTHER));
            prize.setTImageList(imageList);
            prizeList.add(prize);
            adapter.setData(prizeList);
        } else {
            for (int i = 0; i < prizeList.size(); i++) {
                List<TImage> imageList = new ArrayList<>();
                // A Photo "a|b" becomes [a, b, ""]. Nine parts get no slot.
                String[] photos = prizeList.get(i).getPhoto().split("\\|");
                if(photos.length > 0){
                    for (int j = 0; j < photos.length; j++) {
                        imageList.add(TImage.of(photos[j], TImage.FromType.OTHER));
                        if(j == photos.length - 1){
                            if(imageList.size() < 9){
                                imageList.add(imageList.size(), TImage.of("", TImage.FromType.OTHER));
                            }
                            prizeList.get(i).setTImageList(imageList);
                        }
                    }
                }else {
                    // This branch runs only when split returns nothing, as it does for a string
                    // made only of "|".
                    List<TImage> imageList2 = new ArrayList<>();
                    imageList2.add(imageList2.size(), TImage.of("", TImage.FromType.OTHER));
                    prizeList.get(i).setTImageList(imageList2);
                }
                // The data is handed over once, after the last prize's list is built.
                if (i == prizeList.size() - 1) {
                    adapter.setData(prizeList);
                }

            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // takePhotoHelper handles results first, so capture and pick outcomes reach it before the
        // base class.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Same choice as the title's left button: confirm before leaving when anything has been
        // edited.
        if (hasChanges) {
            showConfirmDialog(237, "确定要放弃编辑奖项吗？", "继续编辑", "确定放弃", "2", false);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets the helper resume a capture or pick that was waiting for permission.
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the helper's state so that a capture in progress can continue after the activity
        // is recreated.
        takePhotoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shares code 231 with getPhotoSuc. The two handlers differ only in their parameter type.
     */
    @RxSubscribe(code = 231, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @RxSubscribe(code = 231, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        imageFile = new File(result.getImage().getCompressPath());
        // With more than one entry, entry 0 is replaced. A list holding only the slot gets the
        // photo in front, so [""] becomes [photo, ""].
        if (selectedPrize.getTImageList().size() > 1) {
            selectedPrize.getTImageList().remove(0);
            selectedPrize.getTImageList().add(0, TImage.of(result.getImage().getCompressPath(), TImage.FromType.OTHER));
        } else {
            selectedPrize.getTImageList().add(0, TImage.of(result.getImage().getCompressPath(), TImage.FromType.OTHER));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * "1" means granted. The flag is remembered, and the picker opens for the prize at
     * selectedIndex with the same slot count as in onViewClick.
     */
    @RxSubscribe(code = 250, observeOnThread = EventThread.MAIN)
    public void camera_permission(String result) {
        if ("1".equals(result)) {
            cameraPermissionGranted = true;  // 标记相机权限已授予
            Intent intent = new Intent(PrizeGoodSetActivity.this, PhotoActivity.class);
            intent.putExtra("num", 10 - prizeList.get(selectedIndex).getTImageList().size());
            intent.putExtra("rxBusCode", 247);
            startActivity(intent);  // 跳转到 PhotoActivity
        } else {
            // 如果权限被拒绝，则提示用户设置
            showConfirmDialog(287, "相机和相册权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }

    /**
     * Receives the edited image path and applies it to selectedPrize in the place chosen by
     * isReplacingImage.
     */
    @RxSubscribe(code = 277, observeOnThread = EventThread.MAIN)
    public void changeImg(String imgPath) {
        imageFile = new File(imgPath);
        if(isReplacingImage){
            if (selectedPrize.getTImageList().size() > 1) {
                selectedPrize.getTImageList().remove(0);
                selectedPrize.getTImageList().add(0, TImage.of(imgPath, TImage.FromType.OTHER));
            } else {
                selectedPrize.getTImageList().add(0, TImage.of(imgPath, TImage.FromType.OTHER));
            }
        }else {
            // Goes through subList(1, size) so that imageIndex keeps its meaning of grid position,
            // which is list entry imageIndex + 1.
            selectedPrize.getTImageList().subList(1,selectedPrize.getTImageList().size()).remove(imageIndex);
            selectedPrize.getTImageList().subList(1,selectedPrize.getTImageList().size()).add(imageIndex, TImage.of(imgPath, TImage.FromType.OTHER));

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the dialog's label to 1 or 2. Any other label leaves the prize unchanged.
     */
    @RxSubscribe(code = 242, observeOnThread = EventThread.MAIN)
    public void check(String type) {
        if(TextUtils.equals("快递邮寄", type)){
            collarPrizeType = 1;
            selectedPrize.setCollar_prize(1);
            adapter.notifyDataSetChanged();
        }else if(TextUtils.equals("联系发起人", type)){
            collarPrizeType = 2;
            selectedPrize.setCollar_prize(2);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Type 0 captures into a new file under the external cache's temp folder. Type 1 picks a
     * single image. Results come back on code 231.
     */
    @RxSubscribe(code = 230, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        // The name is based on the current time in milliseconds, and the parent folders are
        // created when they are missing.
        File mTempFile = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!mTempFile.getParentFile().exists()) {
            mTempFile.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(mTempFile);
        takePhotoHelper.setMaxSize(200);
        takePhotoHelper.applyConfig();

        if (type == 0) {
            takePhotoHelper.capture(imageUri);
        } else if (type == 1) {
            takePhotoHelper.pick(1);
        }
    }

    /**
     * Compresses the chosen images, then inserts them into the prize at selectedIndex, ahead of
     * its add slot.
     */
    @RxSubscribe(code = 247, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        showLoading(R.string.loading_hint, true);
        int size = images.size();
        // Only one item is dropped, so a list of more than nine items is reduced by just one.
        if (size > 9) {
            images.remove(size - 1);
        }
        ArrayList<TImage> tImages = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
        int screen_width = ScreenUtils.getScreenWidth();
        int screen_height = ScreenUtils.getScreenHeight();
        // The limit is 200 * 1024 = 204800, with the longer screen side as the pixel limit. The
        // raw file is kept.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(200 * 1024)
                .setMaxPixel(screen_width >= screen_height ? screen_width : screen_height)
                .enableReserveRaw(true)
                .create();
        CompressImageImpl.of(this, config, tImages, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                hideLoading();
                // Inserting at size - 1 places the new images before the trailing slot. For
                // example, [c, g1, ""] plus seven images gives ten entries, and then the last one,
                // the slot, is removed, leaving nine photos.
                prizeList.get(selectedIndex).getTImageList().addAll(prizeList.get(selectedIndex).getTImageList().size() - 1, images);
                int imageSize = prizeList.get(selectedIndex).getTImageList().size();
                if (imageSize > 9) {
                    prizeList.get(selectedIndex).getTImageList().remove(imageSize - 1);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String error) {
                hideLoading();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();

    }

    // 自定义比较方法，按字母顺序比较键
    class StringKeyComparator implements Comparator<String> {
        /**
         * Natural String order, so "img10" sorts before "img2".
         */
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }

    // 对 Map 进行排序
    public Map<String, File> sortMapByKey(Map<String, File> unsortedMap) {
        // Empty or null input gives null. Otherwise a TreeMap copy is returned, ordered by key.
        if (unsortedMap == null || unsortedMap.isEmpty()) {
            return null;
        }

        // 使用自定义比较器对键进行排序
        Map<String, File> sortedMap = new TreeMap<>(new StringKeyComparator());

        // 将无序 map 的元素放入已排序的 map 中
        sortedMap.putAll(unsortedMap);

        return sortedMap;
    }
    /**
     * An empty answer sets the count to 0, which save then rejects. Text that is not empty must
     * parse as an int, or parseInt throws NumberFormatException.
     */
    @RxSubscribe(code = 278, observeOnThread = EventThread.MAIN)
    public void peopleNum(String num) {
        if(!TextUtils.isEmpty(num)){
            prizeList.get(selectedIndex).setPrize_number(Integer.parseInt(num));
        }else {
            prizeList.get(selectedIndex).setPrize_number(0);
        }

        adapter.notifyItemChanged(selectedIndex);
    }

    /**
     * Written by check with the last choice, 1 or 2.
     */
    private int collarPrizeType;

}
