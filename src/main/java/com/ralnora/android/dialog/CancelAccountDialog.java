/*
 * Builds a centered, fixed-width account-cancellation dialog whose confirm button stays disabled
 * through a 20-second countdown. The constructor inflates the layout, finds and styles both
 * buttons, routes their clicks to onClick, then starts the timer. Each second the timer rewrites
 * the confirm label, and when it finishes it enables the button and turns its background red.
 * Closing the dialog cancels the timer, and either button dismisses the dialog before notifying
 * the optional confirm/cancel listener.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.library.util.ScreenUtils;
import com.android.library.util.ShapeUtil;
import com.android.library.util.SizeUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.compbase.R;

public class CancelAccountDialog {
    public CancelAccountDialog() {
    }

    public static final class Builder extends UIDialog.Builder<Builder> {

        private AppCompatTextView mTvCancel, mTvConfirm;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.cancel_account_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setCanceledOnTouchOutside(false);//设置点击外部不可关闭
            setCancelable(false);//设置返回键不可以关闭弹窗
            // Width is 77% of the screen width, truncated to an int, so a 1080 px screen gives 831
            // px.
            setWidth((int) (ScreenUtils.getScreenWidth() * 0.77));
            // The views must be found here before the click binding and the timer below use them.
            initView();
            setOnClickListener(mTvCancel, mTvConfirm);
            startCountDownTimer();
        }

        private void initView() {
            mTvCancel = findViewById(R.id.tv_cancel);
            mTvConfirm = findViewById(R.id.tv_confirm);
            mTvCancel.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4), getColor(R.color.colorAccent)));
            mTvConfirm.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4), getColor(R.color.colorButtonDisable)));
        }

        /**
         * 开启倒计时
         */
        private void startCountDownTimer() {
            mTvConfirm.setEnabled(false);//不可点击
            // Counts down 20,000 ms with one tick every 1,000 ms.
            CountDownTimer timer = new CountDownTimer(20 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so a tick with 19,950 ms left shows 19.
                    int secondRemain = (int) (millisUntilFinished / 1000);
                    mTvConfirm.setText(getString(R.string.confirm_cancel_account, String.valueOf(secondRemain)));
                }

                @Override
                public void onFinish() {
                    mTvConfirm.setEnabled(true);//恢复可点击状态
                    mTvConfirm.setText(R.string.cancel_account);//倒计时结束后显示注销账号文字
                    mTvConfirm.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4), getColor(R.color.red21)));
                }
            };
            timer.start();
            // A dialog closed before the end stops its countdown, which holds its views.
            addOnDismissListener(dialog -> timer.cancel());
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Each branch dismisses first, which also cancels the countdown, and only then calls
            // the listener, which is skipped when none is set.
            if (viewId == R.id.tv_cancel) {
                dismiss();
                if (onConfirmCancelListener != null) {
                    onConfirmCancelListener.onCancelListener();
                }
            } else if (viewId == R.id.tv_confirm) {
                dismiss();
                if (onConfirmCancelListener != null) {
                    onConfirmCancelListener.onConfirm();
                }
            }
        }
    }
}
