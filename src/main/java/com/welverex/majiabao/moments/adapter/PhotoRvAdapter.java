/*
 * Binds PhotoItemBean items into the publish screen's grid. Type 1 shows the add-photo icon; any
 * other type loads image_url and shows a delete button whose clicks go to the adapter's child
 * click listener.
 */
package com.welverex.majiabao.moments.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.PhotoItemBean;

import java.util.List;

/**
 * 发布页的图片: 已上传的图片带删除按钮iv_select, 最后一项为添加按钮
 */
public class PhotoRvAdapter extends BaseQuickAdapter<PhotoItemBean, BaseViewHolder> {

    public PhotoRvAdapter(List<PhotoItemBean> data) {
        super(R.layout.item_photo_mj, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        if (item.getItemType() == 1) {
            // Cancels any Glide load left over from a recycled photo row, so it cannot replace the
            // add icon.
            Glide.with(mContext).clear(iv_photo);
            iv_photo.setImageResource(R.mipmap.icon_add_photo_mj);
            helper.getView(R.id.iv_select).setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(item.getImage_url()).into(iv_photo);
            helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_select);
        }
    }
}
