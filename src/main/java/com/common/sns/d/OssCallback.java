/*
 * Receives the outcome of OssUtils.upload; on success the generated object name is passed along so
 * OssUtils.getUrl can build its URL.
 */
package com.common.sns.d;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * OSS上传回调, 在上传线程执行; img为对象名
 */
public interface OssCallback {

    void onSuccess(Object request, Object result, String img);

    void onFailure(Object request, ClientException clientException, ServiceException serviceException);
}
