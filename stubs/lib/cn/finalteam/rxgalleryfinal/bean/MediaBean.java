package cn.finalteam.rxgalleryfinal.bean;

/**
 * Stand-in for RxGalleryFinal's MediaBean (not served by any registry): c() is the original
 * path, i() the thumbnail path.
 */
public class MediaBean {

    private final String originalPath;
    private final String thumbnailPath;

    public MediaBean(String originalPath, String thumbnailPath) {
        this.originalPath = originalPath;
        this.thumbnailPath = thumbnailPath;
    }

    public String c() {
        return originalPath;
    }

    public String i() {
        return thumbnailPath;
    }
}
