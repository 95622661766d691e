/*
 * Checks read access to external storage. If it is granted, success is called; otherwise the
 * system request starts with request code 1 and fail is called at once, before the user answers.
 * The user's answer goes to the activity's permission result, not to this callback.
 */
package com.welverex.majiabao.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 存储权限: 已授权时success, 否则申请权限并fail
 */
public class PermissionUtils {

    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void applyStoragePermission(PermissionCallBack callBack) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callBack.success();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            callBack.fail();
        }
    }

    public interface PermissionCallBack {
        void success();

        void fail();
    }
}
