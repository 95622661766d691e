package cn.finalteam.rxgalleryfinal.e.a;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.util.List;

/**
 * Stand-in for RxGalleryFinal's multiple-pick result: a() the picked list, b() original or not.
 */
public class MultiResult {

    private final List<MediaBean> result;
    private final boolean original;

    public MultiResult(List<MediaBean> result, boolean original) {
        this.result = result;
        this.original = original;
    }

    public List<MediaBean> a() {
        return result;
    }

    public boolean b() {
        return original;
    }
}
