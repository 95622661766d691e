package com.welverex.majiabao.moments.bean;

/**
 * 关注/取消关注的返回数据, 只看code和msg
 */
public class CountBean {
}
