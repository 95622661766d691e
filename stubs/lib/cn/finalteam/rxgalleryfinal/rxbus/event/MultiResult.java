package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.util.List;

/**
 * Stand-in for RxGalleryFinal's multiple-pick result: the picked list, and whether originals
 * were asked for.
 */
public class MultiResult {

    private final List<MediaBean> result;
    private final boolean original;

    public MultiResult(List<MediaBean> result, boolean original) {
        this.result = result;
        this.original = original;
    }

    public List<MediaBean> getResult() {
        return result;
    }

    public boolean isOriginal() {
        return original;
    }
}
