/*
 * Gson model for one nearby user; every field, including age, distance and is_attention, is a
 * string as the API sends it. is_attention is the only field with a setter, so the follow state
 * can be changed locally after the list loads.
 */
package com.welverex.majiabao.home.bean;

public class NearbyBean {

    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    private String age;
    private String distance;
    private String hobby;
    private String text_signature;
    private String is_attention;
    private String _request_id;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getDistance() {
        return distance;
    }

    public String getHobby() {
        return hobby;
    }

    public String getText_signature() {
        return text_signature;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String get_request_id() {
        return _request_id;
    }
}
