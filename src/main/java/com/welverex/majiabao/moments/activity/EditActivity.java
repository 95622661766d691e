/*
 * Lets the user write a post, attach up to nine pictures and submit it to the moments endpoint.
 * Picked images are uploaded one by one through OssUtils, and each returned URL is appended to
 * ossPicList and shown as a grid item just before a trailing "add" tile. The two lists stay
 * index-aligned, so deleting a grid item removes the matching URL. After every text change, upload
 * or delete, setReleaseChange decides whether the publish button can be tapped: it needs either
 * non-blank text or at least one uploaded picture. A successful publish broadcasts 10086 over
 * EventBus so the profile page reloads, then closes this screen.
 */
package com.welverex.majiabao.moments.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.MultiResult;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.common.sns.d.OssCallback;
import com.common.sns.e.OssUtils;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.moments.adapter.PhotoRvAdapter;
import com.welverex.majiabao.moments.bean.PhotoItemBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.PicAndVideoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe:发布的界面
 */

public class EditActivity extends BaseActivity implements View.OnClickListener {

    TextView tvCancel;

    ImageView ivFabu;

    EditText cirCleEdt;

    TextView tvMaxlength;

    RecyclerView myPhotoRv;

    private PermissionUtils permissionUtils;

    private OssUtils ossUtils;

    private String sendContent;

    /**
     * Grid items: uploaded photos (item type 0) at indices 0..n-1, followed by one add tile (item
     * type 1) that always stays last.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();
    private PhotoRvAdapter adapter;

    /**
     * Uploaded image URLs in the same order as the photo items in myPhotoList; null until the
     * first upload succeeds.
     */
    private List<String> ossPicList;

    /**
     * Mirrors ossPicList's size and drives how many more pictures the picker may return; stays 0
     * until the first upload.
     */
    private int myPhotoListConut;

    /**
     * Taken from the "data_type" extra and sent unchanged as cate_id, so it is null when the
     * launcher passes no extra.
     */
    private String cate_id;//专题ID

    @Override
    public int initContentView() {
        return R.layout.xinglian_edit_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void bindViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        ivFabu = findViewById(R.id.iv_fabu);
        cirCleEdt = findViewById(R.id.circle_edt);
        tvMaxlength = findViewById(R.id.tv_maxlength);
        myPhotoRv = findViewById(R.id.my_photo_rv);

        tvCancel.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the setClickable(false) below has to come
        // after it to keep publish disabled at start.
        ivFabu.setOnClickListener(this);
        // 没有内容和图片时不能发布
        ivFabu.setClickable(false);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void initView() {
        super.initView();
        bindViews();
        cate_id = getIntent().getStringExtra("data_type");

        if (TextUtils.isEmpty(sendContent)) {
            tvMaxlength.setText(getString(R.string.edit_maxlength_text, "0"));
        }
        myPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoRvAdapter(myPhotoList);

        myPhotoRv.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(getApplicationContext(), 10f), true));

        adapter.bindToRecyclerView(myPhotoRv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);
                Log.d("onItemClick()", "onItemClick()=" + myPhotoList.size());

                // Only the add tile opens the picker; taps on photo items do nothing here.
                if (1 == item.getItemType()) {
                    //点击添加图片
                    selectPhoto();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);

                // Photos sit at the same index in myPhotoList and ossPicList, so one position
                // removes the matching entry from both lists; the add tile is type 1 and never
                // reaches this branch.
                if (item.getItemType() == 0 && view.getId() == R.id.iv_select) {//删除
                    myPhotoList.remove(position);
                    ossPicList.remove(position);
                    myPhotoListConut = ossPicList.size();
                    adapter.notifyDataSetChanged();
                    // Removing the last picture can disable publish again when the text is blank.
                    setReleaseChange(cirCleEdt.getText().toString().trim());
                }
            }
        });

        addPicAddItem();


        cirCleEdt.addTextChangedListener(new TextWatcher() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setReleaseChange(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void setReleaseChange(CharSequence s) {
        // Publish is enabled when the text is non-blank or at least one upload has succeeded, e.g.
        // blank text with two pictures stays enabled, and blank text with none disables it.
        if (TextUtils.isEmpty(s.toString().trim()) && (ossPicList == null || ossPicList.size() <= 0)) {
            ivFabu.setClickable(false);
        } else {
            ivFabu.setClickable(true);
            // sendContent only changes while publish is enabled, so it keeps its last non-blank
            // value once the text is cleared.
            sendContent = s.toString().trim();
        }
        // The counter shows the length of the given text: the text watcher passes the raw text, so
        // "hi " shows 3, while the other callers pass trimmed text and show 2.
        tvMaxlength.setText(getString(R.string.edit_maxlength_text, s.toString().length()));
    }

    private void addPicAddItem() {
        PhotoItemBean itemBean = new PhotoItemBean();
        itemBean.setItemType(1);
        // Appended at the end so it stays after every photo; uploads insert at size - 1 to keep it
        // last.
        myPhotoList.add(myPhotoList.size(), itemBean);
    }

    private void selectPhoto() {

        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                // The list holds at most nine photos plus the add tile, so ten items means full;
                // with four photos it holds five items and the picker is limited to 9 - 4 = 5
                // more.
                if (myPhotoList.size() < 10) {
                    PicAndVideoUtils.getInstatce().customMultiSelectPic(EditActivity.this, (9 - myPhotoListConut), callBack);
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }



    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(final MultiResult multiResult) {

            List<MediaBean> result = multiResult.getResult();
            showLoadingDialog();

            final boolean isOrigin = multiResult.isOriginal();//是否原图
            Log.d("callBack()", multiResult.getResult().size() + "=event.getResult().size()");
            for (MediaBean mediaBean : result) {
                // When the user asked for originals the full-size file is uploaded, otherwise the
                // large thumbnail.
                String path = isOrigin ? mediaBean.getOriginalPath() : mediaBean.getThumbnailBigPath();

                // Each picked image is uploaded on its own; a failed upload shows a toast and adds
                // nothing, while the others carry on.
                ossUtils.upload(path, new OssCallback() {
                    @Override
                    public void onSuccess(Object request, Object result, String img) {
                        final String url = ossUtils.getUrl(img);
                        hideLoadingDialog();
                        // Upload callbacks are marshalled onto the UI thread, so the lists and the
                        // adapter are changed only there and stay in step.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ossPicList == null) {
                                    ossPicList = new ArrayList<>();
                                }
                                ossPicList.add(url);
                                myPhotoListConut = ossPicList.size();
                                PhotoItemBean itemBean = new PhotoItemBean();
                                itemBean.setImage_url(url);
                                // Inserting at size - 1 places the new photo just before the add
                                // tile, matching its position in ossPicList.
                                myPhotoList.add(myPhotoList.size() - 1, itemBean);
                                setReleaseChange(cirCleEdt.getText().toString().trim());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                        hideLoadingDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EditActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
    };

    private void setfriendsCirc() {

        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object response) {
                Log.d("onFail()", "fail=" + response.toString());
                Toast.makeText(EditActivity.this, "发布失败", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(Object response) {
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                Log.d("success()", "success=" + response.toString());
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(EditActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                    // Posting 10086 makes MineFragment reload the profile.
                    EventBus.getDefault().post(10086);
                    finish();
                } else {
                    // Any non-"0" code shows the server's message and keeps the screen open so the
                    // user can retry.
                    Toast.makeText(EditActivity.this, baseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, "post", initParams(), "api/Third.Moments/addMoments");
    }


    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        // The untrimmed text is sent, so leading and trailing spaces reach the server.
        params.put("content", cirCleEdt.getText().toString());
        params.put("imgs", getImgIds());
        params.put("cate_id", cate_id);
        return params;
    }

    /**
     * Joins the uploaded URLs with commas and no trailing comma: [a, b, c] gives "a,b,c", and a
     * null or empty list gives "".
     */
    private String getImgIds() {
        String ids = "";
        if (ossPicList == null || ossPicList.isEmpty()) {
            return ids;
        }
        for (int i = 0; i < ossPicList.size(); i++) {

            if (i == ossPicList.size() - 1) {
                ids = ids + ossPicList.get(i);
            } else {
                ids = ids + ossPicList.get(i) + ",";
            }

        }
        return ids;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are only used later, by the picker and upload callbacks.
        permissionUtils = new PermissionUtils(this);
        ossUtils = new OssUtils();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_fabu) {
            // Only reachable while the button is clickable, i.e. when there is text or at least
            // one uploaded picture.
            setfriendsCirc();
        } else if (v.getId() == R.id.tv_cancel){
            finish();
        }
    }
}
