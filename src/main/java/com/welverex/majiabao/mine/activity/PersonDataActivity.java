/*
 * Requests the profile for the uid passed in the user_uid extra. On code "0" it fills in the
 * nickname, follow and fan counts, a sex icon and the avatar. The reply is parsed by Gson into
 * BaseBean<UserInfoBean>, and the request is sent from initData so the views already exist.
 */
package com.welverex.majiabao.mine.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.chat.bean.UserInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 个人资料: 显示传入的user_uid的昵称, 头像, 性别, 关注数和粉丝数
 */
public class PersonDataActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_person_data_mj;
    }

    @Override
    public void initData() {
        super.initData();
        HashMap<String, String> params = new HashMap<>();
        // A missing extra puts null here, which HttpManager sends as an empty to_uid.
        params.put("to_uid", getIntent().getStringExtra("user_uid"));
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // TypeToken keeps the generic UserInfoBean argument that a plain class literal
                // would lose, so getData returns a UserInfoBean.
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> baseBean = new Gson().fromJson((String) response, type);
                if ("0".equals(baseBean.getCode())) {
                    // Sex "1" selects the man icon, and any other value, null included, the woman
                    // icon.
                    UserInfoBean data = baseBean.getData();
                    ((TextView) findViewById(R.id.tv_nickname)).setText(data.getNickname());
                    ((TextView) findViewById(R.id.tv_follow)).setText(data.getAttention_count());
                    ((TextView) findViewById(R.id.tv_fans)).setText(data.getFans_count());
                    ((ImageView) findViewById(R.id.img_sex)).setImageResource(TextUtils.equals(data.getSex(), "1") ? R.mipmap.icon_man_mj : R.mipmap.icon_woman_mj);
                    Glide.with(PersonDataActivity.this).load(data.getAvatar()).into((ImageView) findViewById(R.id.img_head));
                }
            }

            @Override
            public void onFail(Object response) {
            }
        }, "post", params, "api/User.Info/getInfo");
    }
}
