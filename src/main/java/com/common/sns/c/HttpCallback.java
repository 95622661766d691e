/*
 * HttpManager passes the body of a 200 response to onSuccess and any other outcome to onFail.
 */
package com.common.sns.c;

/**
 * 网络请求回调, 都在主线程执行
 */
public interface HttpCallback {

    void onSuccess(Object response);

    void onFail(Object response);
}
