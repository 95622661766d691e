/*
 * Copies the nickname, avatar and sex from a UserInfoBean into SpUtils under nickName, user_avator
 * and gender; RxWebSocketUtils.send reads nickName as the sender's name.
 */
package com.welverex.majiabao.utils;

import com.common.sns.e.SpUtils;
import com.welverex.majiabao.chat.bean.UserInfoBean;

/**
 * 保存自己的资料, 鱼塘页从这里读昵称, 头像和性别
 */
public class UserInfoUtils {

    private static final UserInfoUtils instance = new UserInfoUtils();

    public static UserInfoUtils getInstance() {
        return instance;
    }

    public void saveUserInfo(UserInfoBean userInfoBean) {
        SpUtils.getInstance().putString("nickName", userInfoBean.getNickname());
        SpUtils.getInstance().putString("user_avator", userInfoBean.getAvatar());
        SpUtils.getInstance().putString("gender", userInfoBean.getSex());
    }
}
