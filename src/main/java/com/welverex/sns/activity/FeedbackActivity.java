package com.welverex.sns.activity;

import android.widget.TextView;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_title_mj;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.mine_feedback);
    }
}
