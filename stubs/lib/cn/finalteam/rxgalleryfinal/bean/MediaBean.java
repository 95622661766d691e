package cn.finalteam.rxgalleryfinal.bean;

/**
 * Stand-in for RxGalleryFinal's MediaBean (not served by any registry): its original path and
 * its thumbnail path.
 */
public class MediaBean {

    private final String originalPath;
    private final String thumbnailPath;

    public MediaBean(String originalPath, String thumbnailPath) {
        this.originalPath = originalPath;
        this.thumbnailPath = thumbnailPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailBigPath() {
        return thumbnailPath;
    }
}
