/*
 * Runs the app's main screen: a bottom tab bar that switches four content fragments inside one
 * container, plus the handling of the back key and the soft keyboard. initView binds the views and
 * shows the first tab's fragment. initData wires the tab listener and the keyboard listener. The
 * currentFragment, manager and cached fragment fields are shared by initFragment, switchFragment
 * and the tab listener, and initFragment must run before any tab switch can take effect. On
 * creation the activity also registers with the websocket helper and fetches the signed-in user's
 * profile into UserInfoUtils.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.common.sns.e.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.home.fragment.MeetFragment;
import com.welverex.majiabao.home.fragment.PondFragment;
import com.welverex.majiabao.mine.fragment.MineFragment;
import com.welverex.majiabao.socket.RxWebSocketUtils;
import com.welverex.majiabao.utils.SoftKeyBoardListener;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.XRadioGroup;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MainActivity extends BaseActivity {

    FrameLayout content;
    RadioButton mStar_love_rb;
    RadioButton mDiscover_rb;
    RadioButton mMessage_rb;
    RadioButton mMy_rb;
    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
     * first press always shows the toast, because the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;
    View bottom_bg_view;
    XRadioGroup radioGroup;
    /**
     * Null only until initFragment runs, and switchFragment does nothing while it is null.
     */
    private BaseFragment currentFragment;//当前fragment
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Tab fragments are created on first selection and then reused, so switching back to a tab
     * shows the same instance with its state. meetFragment alone is created eagerly in
     * initFragment.
     */
    private MeetFragment meetFragment;
    private PondFragment pondFragment;
    private XlMessageListFragment xlMessageListFragment;
    private MineFragment mineFragment;

    @Override
    public int initContentView() {
        return R.layout.activity_main_mj;
    }

    @Override
    public void initView() {
        super.initView();
        // Views are bound first so that initData can use content, radioGroup and bottom_bg_view.
        // initFragment then puts the first tab into the content container.
        bindViews();
        initFragment();
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Asks the server for the profile whose uid is stored under user_uid. The failure callback
        // is empty, so a failed request leaves any saved profile untouched.
        HashMap params = initParams();
        HttpManager.getInstance().request(new HttpCallback() {

            @Override
            public void onSuccess(Object obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> baseBean = gson.fromJson((String) obj, type);
                // Only code "0" counts as success. Any other code is ignored without a message.
                if ("0".equals(baseBean.getCode())) {
                    UserInfoBean userInfoBean = baseBean.getData();
                    UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
                }
            }

            @Override
            public void onFail(Object obj) {
            }
        }, "post", params, "api/User.Info/getInfo");
    }

    /**
     * 请求参数
     */
    private HashMap<String, String> initParams() {
        // Falls back to an empty string when no uid is stored, and the request is still sent with
        // an empty to_uid.
        String user_uid = SpUtils.getInstance().getString("user_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", user_uid);
        return params;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity. It always goes through the double-press check in
        // backHome.
        backHome();
    }

    /**
     * 返回按钮事件
     */
    public void backHome() {
        // Example: a press at 10000 ms after one at 8500 gives 1500, which is not over 2000, so
        // the home screen opens. A press at 12500 after one at 10000 gives 2500, so the toast
        // shows again and the timer restarts.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(MainActivity.this, "\u518d\u6309\u4e00\u6b21\u5c06\u56de\u5230\u684c\u9762", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Opens the launcher's home screen instead of calling finish, so this activity and its
            // fragments stay alive behind it.
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(backHome);
        }
    }

    @Override
    public void initData() {
        super.initData();
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        // lp is one shared LayoutParams object that both keyboard callbacks edit. bottomMargin
        // keeps the layout's original value so it can be put back later.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
        bottomMargin = lp.bottomMargin;
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // With the keyboard up, the margin is dropped and the bottom bar hidden, so the
                // content uses the space above the keyboard.
                lp.setMargins(0, 0, 0, 0);
                content.setLayoutParams(lp);
                radioGroup.setVisibility(View.GONE);
                bottom_bg_view.setVisibility(View.GONE);

            }

            @Override
            public void keyBoardHide(int height) {
                // Restores the margin saved in initData and shows the bar again.
                lp.setMargins(0, 0, 0, bottomMargin);
                content.setLayoutParams(lp);
                radioGroup.setVisibility(View.VISIBLE);
                bottom_bg_view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Original bottom margin of content, read once in initData before any keyboard change.
     */
    int bottomMargin;

    /**
     * For each tab: create the fragment on first use, switch to it, set the system UI flags, and
     * color the bar background and all four buttons. The discover tab uses black, and every other
     * tab uses white.
     */
    private XRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new XRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(XRadioGroup group, int checkedId) {
            if (checkedId == R.id.star_love_rb) {
                if (null == meetFragment) {
                    meetFragment = new MeetFragment();
                }
                switchFragment(meetFragment);

                bottom_bg_view.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.star_love_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.discover_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.message_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.my_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (checkedId == R.id.discover_rb) {//设置为黑色底栏
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (null == pondFragment) {
                    pondFragment = new PondFragment();
                }
                switchFragment(pondFragment);

                bottom_bg_view.setBackgroundColor(getResources().getColor(R.color.color_000000));
                findViewById(R.id.star_love_rb).setBackgroundColor(getResources().getColor(R.color.color_000000));
                findViewById(R.id.discover_rb).setBackgroundColor(getResources().getColor(R.color.color_000000));
                findViewById(R.id.message_rb).setBackgroundColor(getResources().getColor(R.color.color_000000));
                findViewById(R.id.my_rb).setBackgroundColor(getResources().getColor(R.color.color_000000));
            } else if (checkedId == R.id.message_rb) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (null == xlMessageListFragment) {
                    xlMessageListFragment = new XlMessageListFragment();
                    // The fragment-mode flag is set once, at creation, and the cached instance
                    // keeps it.
                    xlMessageListFragment.showAsFrament(true);
                }
                switchFragment(xlMessageListFragment);
                bottom_bg_view.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.star_love_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.discover_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.message_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.my_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            } else if (checkedId == R.id.my_rb) {
                // The mine tab drops FULLSCREEN, so the status bar stays visible. LIGHT_STATUS_BAR
                // asks for dark status icons over the light page.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (null == mineFragment) {
                    mineFragment = new MineFragment();
                }
                switchFragment(mineFragment);
                bottom_bg_view.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.star_love_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.discover_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.message_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                findViewById(R.id.my_rb).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the registration lasts as long as this activity.
        RxWebSocketUtils.getInstance().register(this);
        getUserInfo();
    }

    private void bindViews() {
        content = findViewById(R.id.content);
        bottom_bg_view = findViewById(R.id.bottom_bg_view);
        radioGroup = findViewById(R.id.bottom_rg);
        mStar_love_rb = findViewById(R.id.star_love_rb);
        mDiscover_rb = findViewById(R.id.discover_rb);
        mMessage_rb = findViewById(R.id.message_rb);
        mMy_rb = findViewById(R.id.my_rb);
    }

    /**
     * Shows targetFragment in place of currentFragment by hiding the old one rather than removing
     * it, so hidden tabs keep their views. It returns early when either fragment is null or the
     * tab is already showing.
     */
    private void switchFragment(BaseFragment targetFragment) {

        if (null == currentFragment) {
            return;
        }
        if (null == targetFragment) {
            return;
        }
        if (currentFragment == targetFragment) {
            // 如果点击的tab页面已经显示在屏幕中, 则直接退出
            return;
        }
        transaction = manager.beginTransaction();
        if (null != transaction) {
            // The first time a fragment is shown it is added to the content container, and later
            // it is only shown again. commitAllowingStateLoss does not throw if the state was
            // already saved, but such a change may be lost on restore.
            if (!targetFragment.isAdded()) {
                // 如果该对象没有添加到FragmentManager管理中, 则直接隐藏当前的fragment, 在add进来
                transaction.hide(currentFragment).add(R.id.content, targetFragment).show(targetFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
            }
            // currentFragment moves only when a transaction was started, keeping it equal to the
            // visible fragment.
            currentFragment = targetFragment;
        }
    }


    private void initFragment() {
        // Stored for switchFragment, which begins every later transaction from this manager.
        manager = getSupportFragmentManager();// 获取fragment管理器
        transaction = manager.beginTransaction();
        meetFragment = new MeetFragment();
        transaction.add(R.id.content, meetFragment).show(meetFragment);
        transaction.commitAllowingStateLoss();// 提交事务
        // Setting currentFragment here lets switchFragment's null guard pass on later tab changes.
        currentFragment = meetFragment;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxWebSocketUtils.getInstance().unregister();
    }
}
