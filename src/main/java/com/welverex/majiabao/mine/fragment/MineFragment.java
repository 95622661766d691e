/*
 * Shows the signed-in user's profile page and routes its menu rows to other screens. initView
 * inflates the layout and binds the views, and initData then attaches click listeners and fetches
 * the profile. The profile is fetched again on every onResume and whenever the Integer 10086
 * arrives over EventBus, so the page refreshes after returning from another screen or after a
 * publish. Each fetch parses the reply into a UserInfoBean, caches it in UserInfoUtils and fills
 * the header views. The logout row calls the logout endpoint and, on success, clears stored
 * preferences and restarts at the login screen in a fresh task.
 */
package com.welverex.majiabao.mine.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welverex.majiabao.base.BaseBean;
import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.common.sns.e.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.login.LoginActivity;
import com.welverex.majiabao.mine.activity.FansAndFollowActivity;
import com.welverex.majiabao.mine.activity.HelpActivityMj;
import com.welverex.majiabao.mine.activity.SettingActivityMj;
import com.welverex.majiabao.setting.activity.VestUpdateActivity;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.majiabao.view.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every other view field is looked up from it in initView.
     */
    private View view;
    private ImageView img_sex;
    private CircleImageView img_head;
    private TextView tv_nickname;
    private TextView tv_follow;
    private TextView tv_fans;
    private LinearLayout ll_mine_photo;
    private LinearLayout ll_mine_help;

    private LinearLayout ll_mine_setting;
    private LinearLayout ll_mine_update;
    private LinearLayout ll_mine_feedback;
    private LinearLayout ll_mine_logout;
    private LinearLayout ll_mine_follow;
    private LinearLayout ll_mine_fans;
    private BaseDialog dialog;

    @Override
    protected View initView() {

        view = View.inflate(getActivity(), R.layout.fragment_mine_mj, null);
        img_sex = view.findViewById(R.id.img_sex);
        img_head =   view.findViewById(R.id.img_head);
        tv_nickname =   view.findViewById(R.id.tv_nickname);
        tv_follow =  view.findViewById(R.id.tv_follow);
        tv_fans =  view.findViewById(R.id.tv_fans);
        ll_mine_photo =  view.findViewById(R.id.ll_mine_photo);
        ll_mine_help =  view.findViewById(R.id.ll_mine_help);
        ll_mine_setting =  view.findViewById(R.id.ll_mine_setting);
        ll_mine_update =  view.findViewById(R.id.ll_mine_update);
        ll_mine_feedback =  view.findViewById(R.id.ll_mine_feedback);
        ll_mine_logout =  view.findViewById(R.id.ll_mine_logout);
        ll_mine_follow = view.findViewById(R.id.ll_mine_follow);
        ll_mine_fans = view.findViewById(R.id.ll_mine_fans);
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate from failing; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        dialog = new BaseDialog(getContext());
        ll_mine_photo.setOnClickListener(this);
        ll_mine_help.setOnClickListener(this);
        ll_mine_setting.setOnClickListener(this);
        ll_mine_update.setOnClickListener(this);
        ll_mine_feedback.setOnClickListener(this);
        ll_mine_logout.setOnClickListener(this);
        ll_mine_fans.setOnClickListener(this);
        ll_mine_follow.setOnClickListener(this);

        // First load of the profile; onResume also fetches it, so opening the page can send this
        // request twice.
        getUserInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }


    private void getUserInfo() {
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // UserInfoBean inside BaseBean rather than a plain map.
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean baseBean = gson.fromJson((String) response, type);
                // A code of "0" marks success; any other code leaves the views showing whatever
                // they held before.
                if ("0".equals(baseBean.getCode())) {
                    UserInfoBean data = (UserInfoBean) baseBean.getData();
                    UserInfoUtils.getInstance().saveUserInfo(data);
                    tv_nickname.setText(data.getNickname());
                    // The reply can arrive after the fragment has left its activity, and Glide
                    // needs a live activity, so the avatar load is skipped in that case.
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(data.getAvatar()).into(img_head);
                    }
                    tv_follow.setText(data.getAttention_count());
                    tv_fans.setText(data.getFans_count());
                    // TextUtils.equals accepts null, so a missing sex value falls to the woman
                    // icon, as does any value other than "1".
                    if (TextUtils.equals(data.getSex(), "1")) {
                        img_sex.setImageResource(R.mipmap.icon_man_mj);
                    } else {
                        img_sex.setImageResource(R.mipmap.icon_woman_mj);
                    }
                }
            }

            @Override
            public void onFail(Object response) {

            }
        }, "post", initParams(), "api/User.Info/getInfo");
    }


    private HashMap<String, String> initParams() {
        // The profile requested is the one stored under "user_uid"; if nothing is stored, an empty
        // to_uid is sent.
        String user_uid = SpUtils.getInstance().getString("user_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", user_uid);
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_mine_photo) {
            // ComponentName built from a Context pairs this class name with the app's own package,
            // so the activity is started by name and must be declared in this app's manifest.
            ComponentName componentName = new ComponentName(getActivity(), "com.welverex.sns.activity.MyPhotoActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_mine_help) {
            Intent intent = new Intent(getActivity(), HelpActivityMj.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_mine_setting) {
            Intent intent = new Intent(getActivity(), SettingActivityMj.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_mine_update) {
            Intent intent = new Intent(getActivity(), VestUpdateActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_mine_feedback) {
            ComponentName componentName = new ComponentName(getActivity(), "com.welverex.sns.activity.FeedbackActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_mine_logout) {
            logOut();
        } else if (v.getId() == R.id.ll_mine_fans || v.getId() == R.id.ll_mine_follow) {
            Intent intent = new Intent(getActivity(), FansAndFollowActivity.class);
            startActivity(intent);
        }
    }

    private void logOut() {
        // The logout request sends no parameters.
        HashMap<String, String> params = new HashMap<>();
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String code = jsonObject.getString("code");
                    // Only a "0" code logs the user out locally; other codes, and replies that
                    // fail to parse, leave the session and the page as they are.
                    if ("0".equals(code)) {
                        SpUtils.getInstance().clear(getContext());
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so back from the login screen cannot return to this page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object response) {

            }
        }, "post", params, "api/User.Account/logout");
    }


    /**
     * MAIN delivery runs the handler on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushUserinfo(Integer base) {
        // The Integer is unboxed for the comparison, so any Integer equal to 10086 triggers a
        // refresh; this is the value EditActivity posts after a successful publish.
        if (base == 10086) {
            getUserInfo();
        }
    }
}
