/*
 * Binds each nearby-user record to one row of item_meet_mj, loading the avatar with Glide and
 * choosing the sex and follow icons from string flags. Taps on the avatar and follow icon are
 * registered as child clicks for the host screen to handle, and setIsLoveChange lets that screen
 * flip one row's follow flag and redraw it.
 */
package com.welverex.majiabao.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.home.bean.NearbyBean;

public class MeetAdapter extends BaseQuickAdapter<NearbyBean, BaseViewHolder> {
    public MeetAdapter() {
        super(R.layout.item_meet_mj);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyBean item) {

        ImageView img_photo=helper.getView(R.id.img_photo);
        Glide.with(mContext).load(item.getAvatar()).into(img_photo);
        helper.setText(R.id.tv_nickname,item.getNickname());
        helper.addOnClickListener(R.id.img_photo);
        helper.addOnClickListener(R.id.img_follow);


        // Only the exact string "1" shows the male icon; any other value, including null, falls
        // through to the female icon.
        if (TextUtils.equals(item.getSex(),"1"))
        {
            helper.setImageResource(R.id.img_sex,R.mipmap.icon_man_mj);
        }
        else
        {
            helper.setImageResource(R.id.img_sex,R.mipmap.icon_woman_mj);
        }
        // The follow icon is driven by the same "1" test, so the flag written by setIsLoveChange
        // decides which icon appears on the next bind.
        if (TextUtils.equals(item.getIs_attention(),"1"))
        {
            helper.setImageResource(R.id.img_follow,R.mipmap.icon_follow_mj);
        }
        else
        {
            helper.setImageResource(R.id.img_follow,R.mipmap.icon_follow_un_mj);
        }
        helper.setText(R.id.tv_distance,item.getDistance());
        helper.setText(R.id.tv_age,item.getAge());
        helper.setText(R.id.tv_occupation,item.getHobby());
        helper.setText(R.id.tv_sign,item.getText_signature());
    }
    /**
     * Writes the flag into the bean held in the given adapter's data list, then rebinds only that
     * position so convert picks the matching follow icon; position must be inside that list.
     */
    public void setIsLoveChange(MeetAdapter adapter,int position,String is_attention)
    {
        adapter.getData().get(position).setIs_attention(is_attention);
        notifyItemChanged(position);
    }
}
