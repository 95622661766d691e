/*
 * Generic envelope for API replies, filled by Gson through its private fields; callers check
 * getCode against "0" before reading getData.
 */
package com.welverex.majiabao.base;

/**
 * 接口返回: code为"0"时成功, 否则msg为原因
 */
public class BaseBean<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
