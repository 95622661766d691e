/*
 * Mutable item for PhotoRvAdapter; itemType defaults to 0, so an item counts as a photo unless it
 * is set to 1.
 */
package com.welverex.majiabao.moments.bean;

/**
 * 发布页的图片项: itemType 0 为已上传的图片, 1 为添加按钮
 */
public class PhotoItemBean {

    private int itemType;
    private String image_url;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
