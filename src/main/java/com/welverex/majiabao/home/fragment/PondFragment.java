/*
 * Hosts a web game page in a WebView, passing the signed-in user's stored identity fields as query
 * parameters. Navigations from the page are intercepted. A message link carrying a target uid
 * triggers a user-info request, and success opens a chat screen named by a class string; every
 * other URL is loaded in the same WebView. A soft-keyboard listener adds or removes a bottom
 * margin on the WebView as the keyboard shows and hides.
 */
package com.welverex.majiabao.home.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welverex.majiabao.base.BaseBean;
import com.common.sns.c.HttpCallback;
import com.common.sns.b.HttpManager;
import com.common.sns.e.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.utils.KeyBoardListener;
import com.welverex.majiabao.utils.SoftKeyBoardListener;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PondFragment extends BaseFragment
{
    WebView wv_game_vest;
    private View view;
    @Override
    protected View initView()
    {
        view = View.inflate(getActivity(), R.layout.fragment_pond_mj, null);
        wv_game_vest =view.findViewById(R.id.wv_game_vest);
        return view;
    }

    @Override
    protected void initData()
    {
        KeyBoardListener.assistActivity(getActivity());
        // Each value falls back to an empty string when not stored, and the page then receives
        // that parameter empty.
        String userId = SpUtils.getInstance().getString("user_uid", "");
        String headUrl = SpUtils.getInstance().getString("user_avator", "");
        String nickName = SpUtils.getInstance().getString("nickName", "");
        String sex = SpUtils.getInstance().getString("gender", "");
        String token = SpUtils.getInstance().getString("user_token", "");
        WebSettings webSettings = wv_game_vest.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadsImagesAutomatically(true);
        // Caching is turned off, so the game page is fetched from the network on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        // isDebug is always sent as 0.
        wv_game_vest.loadUrl("https://files.example/game/tadpole/index.html?uid=" + userId + "&token="
                + token + "&sex=" + sex + "&nickname=" + nickName+ "&avatar=" + headUrl + "&isDebug=" + 0);
        WebViewClient mWebViewClient = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Any URL containing the message-link prefix is taken as a request to chat with
                // the uid that follows.
                if (url.contains("welverex://tadpole/message?to_uid="))
                {
                    Log.e("TAG", url);
                    // The uid is everything after "to_uid=" (7 characters): for "...?to_uid=42" it
                    // is "42", and any later parameters would stay in the string.
                    String uid = url.substring(url.indexOf("to_uid=") + 7);
                    getUserInfo(uid);
                }
                else
                {
                    view.loadUrl(url);
                }

                // Returning true means the WebView never handles a navigation by itself; message
                // links are consumed here and other URLs are reloaded explicitly above.
                return true;
            }
        };

        wv_game_vest.setWebViewClient(mWebViewClient);
         SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The cast requires the WebView's parent to be a LinearLayout; size is reset to
                // match the parent, and an 80-pixel bottom margin is added while the keyboard is
                // up.
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) wv_game_vest.getLayoutParams();
                params.width=LinearLayout.LayoutParams.MATCH_PARENT;
                params.height=LinearLayout.LayoutParams.MATCH_PARENT;
                params.bottomMargin=80;
                wv_game_vest.setLayoutParams(params);
            }

            @Override
            public void keyBoardHide(int height) {
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) wv_game_vest.getLayoutParams();
                params.width=LinearLayout.LayoutParams.MATCH_PARENT;
                params.height=LinearLayout.LayoutParams.MATCH_PARENT;
                // Hiding the keyboard removes the margin, so the WebView fills its parent again.
                params.bottomMargin=0;
                wv_game_vest.setLayoutParams(params);
            }
        });
    }

        /**
         * Opens the chat screen only when the response has code "0" and non-null data; another
         * code shows the server message, and null data does nothing.
         */
        private void getUserInfo(String uid){
        HashMap hashMap = new HashMap();
        hashMap.put("to_uid", uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> userInfoBean = gson.fromJson((String) data, type);
                if ("0".equals(userInfoBean.getCode())) {
                    UserInfoBean userInfo = userInfoBean.getData();
                    // The component pairs this app's package with the given class name, so
                    // startActivity resolves only if an activity by that name is declared.
                    ComponentName componentName =  new ComponentName(getActivity(), "com.welverex.sns.activity.VestFriendChatActivity");
                    Intent intent = new Intent();
                    if (userInfo != null) {
                        intent.setComponent(componentName);
                        intent.putExtra("toUid", uid);
                        intent.putExtra("to_nickname", userInfo.getNickname());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), userInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Failures are ignored and the game page stays as it is.
            @Override
            public void onFail(Object error) {

            }
        }, "post", hashMap, "api/User.Info/getInfo");
    }

}
