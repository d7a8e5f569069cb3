/*
 * A text button that, once started, counts down 60 seconds. It disables itself and posts itself as
 * a Runnable each second to show the seconds left. At the end it restores the text it had before
 * and enables itself again. The remaining-seconds field also serves as the running flag: zero
 * means idle.
 */
package com.ralnora.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 验证码倒计时按钮
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;

    /** 倒计时前的文本，倒计时结束后恢复 */
    private CharSequence mRecordText;
    /** 剩余秒数 */
    private int mCurrentSecond;

    public CountdownView(@NonNull Context context) {
        super(context);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时。The view is disabled and shows the seconds left, once a second, for 60 seconds;
     * then its text comes back and it can be tapped again.
     */
    public void start() {
        removeCallbacks(this);
        // The label is saved only when idle; otherwise a restart mid-count would save the "37 秒"
        // text as the one to restore.
        if (mCurrentSecond == 0) {
            mRecordText = getText();
        }
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    /**
     * 结束倒计时
     */
    private void stop() {
        removeCallbacks(this);
        mCurrentSecond = 0;
        setText(mRecordText);
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            stop();
        } else {
            setText(mCurrentSecond + " 秒");
            // Ticks show 60 down to 1, one per second, and the tick that finds zero restores the
            // text, 60 seconds after start.
            mCurrentSecond--;
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 防止内存泄露
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
