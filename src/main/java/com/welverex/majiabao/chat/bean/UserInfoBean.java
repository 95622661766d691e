/*
 * Profile fields that Gson parses from the API, all kept as strings, including sex and the counts;
 * PersonDataActivity displays them and UserInfoUtils stores some locally.
 */
package com.welverex.majiabao.chat.bean;

public class UserInfoBean {

    private String nickname;
    private String avatar;
    private String sex;
    private String attention_count;
    private String fans_count;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getAttention_count() {
        return attention_count;
    }

    public String getFans_count() {
        return fans_count;
    }
}
