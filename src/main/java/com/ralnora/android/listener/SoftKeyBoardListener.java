/*
 * setListener attaches a global layout listener to the activity's decor view, and each layout pass
 * measures the visible window frame. The first measurement is stored as the baseline. After that,
 * a change above the threshold is reported and becomes the new baseline. A change of 200 px or
 * less is not reported and leaves the baseline as it was.
 */
package com.ralnora.android.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示 / 隐藏监听：compares the visible height of the window's root view on each layout; a
 * drop of more than 200 px counts as the keyboard showing, a rise of as much as hiding.
 */
public class SoftKeyBoardListener {

    /** 判断键盘变化的最小高度差（像素） */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    /** 上次可见区域的高度 */
    private int mRootViewVisibleHeight;

    /**
     * Assigned by setListener. Each call to setListener builds a new instance and adds another
     * layout listener to the decor view, and none of these is removed.
     */
    private OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();

                // Zero means no height has been stored yet, so the first layout only sets the
                // baseline and reports nothing.
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (mRootViewVisibleHeight == visibleHeight) {
                    return;
                }

                // 可见高度变小超过阈值，视为键盘弹出
                if (mRootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (mListener != null) {
                        // Example: with a baseline of 1920 and a current height of 1100, the drop
                        // of 820 is passed as the keyboard height.
                        mListener.keyBoardShow(mRootViewVisibleHeight - visibleHeight);
                    }
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }

                // 可见高度变大超过阈值，视为键盘收起
                if (visibleHeight - mRootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (mListener != null) {
                        mListener.keyBoardHide(visibleHeight - mRootViewVisibleHeight);
                    }
                    mRootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.mListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {

        /**
         * 键盘弹出，height 为键盘高度
         */
        void keyBoardShow(int height);

        /**
         * 键盘收起，height 为键盘高度
         */
        void keyBoardHide(int height);
    }
}
