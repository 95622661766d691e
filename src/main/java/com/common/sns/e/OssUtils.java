/*
 * Uploads local files to an OSS bucket and builds URLs for them. The constructor reads the
 * endpoint and bucket from string resources and creates a client whose credentials are the stored
 * uid and token. An instance made before login therefore carries empty credentials, and a new
 * instance is needed after those values change. upload names each object under moments/ with a
 * random UUID and the file's extension and returns that name through OssCallback; getUrl then
 * joins it to the endpoint.
 */
package com.common.sns.e;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.common.sns.d.OssCallback;
import com.welverex.majiabao.App;
import com.welverex.majiabao.R;

import java.util.UUID;

/**
 * OSS上传工具: 以登录的uid和token签名, 把本地文件放进设置里的bucket
 */
public class OssUtils {

    private final OSS oss;
    private final String bucket;
    private final String endpoint;

    public OssUtils() {
        Context context = App.context;
        endpoint = context.getString(R.string.oss_endpoint);
        bucket = context.getString(R.string.oss_bucket);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setHttpDnsEnable(false);
        conf.setIpWithHeader(Uri.parse(endpoint).getHost());
        oss = new OSSClient(context, endpoint, new OSSPlainTextAKSKCredentialProvider(
                SpUtils.getInstance().getString("user_uid", ""), SpUtils.getInstance().getString("user_token", "")), conf);
    }

    public void upload(String localPath, final OssCallback callback) {
        // localPath must contain a dot: "/sdcard/a.b/photo.jpg" gives moments/<uuid>.jpg, but with
        // no dot lastIndexOf returns -1 and substring throws.
        final String objectName = "moments/" + UUID.randomUUID() + localPath.substring(localPath.lastIndexOf('.'));
        // Both results are forwarded unchanged on the SDK's thread, not the main thread, so UI
        // work in the callback must be moved over, as BaseActivity.hideLoadingDialog does.
        oss.asyncPutObject(new PutObjectRequest(bucket, objectName, localPath), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result, objectName);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }

    /**
     * 设置里的endpoint是绑定了bucket的域名, 对象就在它的根目录下
     */
    public String getUrl(String objectName) {
        // For an endpoint E and name moments/x.jpg the result is E/moments/x.jpg; an endpoint
        // ending in a slash would give a double slash.
        return endpoint + "/" + objectName;
    }
}
