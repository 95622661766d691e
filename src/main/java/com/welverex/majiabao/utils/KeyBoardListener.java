/*
 * Resizes the activity's content view to the visible window height while the keyboard covers much
 * of it. assistActivity adds a global-layout listener to the content frame's first child. On each
 * layout pass where the visible height has changed, it sets that child's height to the visible
 * height or back to MATCH_PARENT and requests layout.
 */
package com.welverex.majiabao.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时键盘会盖住内容: 键盘弹出时把内容的高度改为可见区域的高度, 收起时恢复
 */
public class KeyBoardListener {

    private final View childOfContent;
    private int usableHeightPrevious;

    private KeyBoardListener(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // setContentView must already have run, because the frame's first child is the layout
        // being resized.
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    public static void assistActivity(Activity activity) {
        new KeyBoardListener(activity);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Comparing with the last height keeps the requestLayout below from redoing the resize on
        // every layout pass.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            // 可见区域比窗口小四分之一以上, 认为键盘弹出
            if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
