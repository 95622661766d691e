/*
 * Shows a single title bar set from getTitle, so each subclass differs only by its activity label.
 */
package com.welverex.majiabao.mine.activity;

import android.widget.TextView;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

/**
 * 只有标题的界面, 标题为清单里的label; 设置, 检查更新, 意见反馈, 关注和粉丝也是这样的界面
 */
public class HelpActivityMj extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_title_mj;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(getTitle());
    }
}
