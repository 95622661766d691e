/*
 * A RadioGroup whose check-change listener receives the group typed as XRadioGroup, because the
 * caller's listener is wrapped in a platform listener that passes this instance.
 */
package com.welverex.majiabao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 底部导航的RadioGroup, 回调带上自己
 */
public class XRadioGroup extends RadioGroup {

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides the platform setter, since the parameter type differs.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(XRadioGroup.this, checkedId);
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }
}
