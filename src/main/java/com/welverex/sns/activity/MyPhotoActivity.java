/*
 * Shows the activity_my_photo_mj layout and wires its publish button to open EditActivity for a
 * new post.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.view.View;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.moments.activity.EditActivity;

/**
 * 我的相册: 发布按钮进入发布界面
 */
public class MyPhotoActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_my_photo_mj;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new EditActivity, and this screen stays on the back stack
                // beneath it.
                startActivity(new Intent(MyPhotoActivity.this, EditActivity.class));
            }
        });
    }
}
