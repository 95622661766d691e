/*
 * Base for screens: onCreate sets the layout from initContentView, then calls initView and
 * initData, so views found in initView can be used in initData. It also owns one loading dialog,
 * created on first show and reused afterwards.
 */
package com.welverex.majiabao.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welverex.majiabao.view.BaseDialog;

/**
 * 界面基类: onCreate里依次设置布局, initView, initData
 */
public abstract class BaseActivity extends FragmentActivity {

    private BaseDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        initView();
        initData();
    }

    public abstract int initContentView();

    public void initView() {
    }

    public void initData() {
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 上传回调会在子线程调用, 所以切到主线程关闭
     */
    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding before any show does nothing, because the dialog is still null.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
