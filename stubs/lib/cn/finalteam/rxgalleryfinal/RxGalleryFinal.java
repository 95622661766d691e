package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.os.Environment;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.MultiResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the RxGalleryFinal picker (not served by any registry), with no gallery screen:
 * it picks the first maxSize images, by name, of the device's pictures folder, as originals
 * (no thumbnails are made, so both paths are the file's).
 */
public final class RxGalleryFinal {

    public interface OnMultiResult {
        void onResult(MultiResult result);
    }

    public static void openGallery(Context context, int maxSize, OnMultiResult listener) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<MediaBean> picked = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (picked.size() < maxSize && file.getName().matches("(?i).+\\.(jpe?g|png|gif|webp)")) {
                    picked.add(new MediaBean(file.getPath(), file.getPath()));
                }
            }
        }
        listener.onResult(new MultiResult(picked, true));
    }
}
