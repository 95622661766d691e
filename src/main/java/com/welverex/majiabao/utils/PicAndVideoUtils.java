/*
 * Opens the RxGalleryFinal multi-image picker with the given maxSize and passes each result
 * unchanged to the caller's MultiCallBack.
 */
package com.welverex.majiabao.utils;

import android.app.Activity;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.rxbus.event.MultiResult;

/**
 * 图片选择
 */
public class PicAndVideoUtils {

    private static final PicAndVideoUtils instance = new PicAndVideoUtils();

    public static PicAndVideoUtils getInstatce() {
        return instance;
    }

    public void customMultiSelectPic(Activity activity, int maxSize, final MultiCallBack callBack) {
        RxGalleryFinal.openGallery(activity, maxSize, new RxGalleryFinal.OnMultiResult() {
            @Override
            public void onResult(MultiResult result) {
                callBack.callBack(result);
            }
        });
    }

    public interface MultiCallBack {
        void callBack(MultiResult multiResult);
    }
}
