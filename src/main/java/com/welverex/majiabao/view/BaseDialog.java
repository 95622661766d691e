/*
 * Loading dialog that shows only a spinner; it cannot be cancelled by the user, so it closes only
 * when dismiss is called.
 */
package com.welverex.majiabao.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的对话框
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
