/*
 * Shows a tip message with cancel and confirm buttons in a dialog that is 77% of the screen width
 * and does not close when the user touches outside it. Each button closes the dialog and then
 * calls the matching listener method if a listener is set. The setters act on views that the
 * constructor looks up once.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.library.util.ScreenUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.compbase.R;

public class TipDialog {
    public static final class Builder
            extends com.ralnora.android.dialog.UIDialog.Builder<Builder> {
        private TextView mTvTip;
        private TextView mTvCancel;
        private TextView mTvConfirm;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.tip_dialog);
            setCanceledOnTouchOutside(false);
            // The cast truncates the result, so a 1080-pixel-wide screen gives 831 rather than
            // 831.6.
            setWidth((int) (ScreenUtils.getScreenWidth() * 0.77));


            // Without this registration, taps on the two buttons would not reach onClick.
            setOnClickListener(R.id.tv_cancel, R.id.tv_confirm);
            mTvTip = findViewById(R.id.tv_tip);
            mTvCancel = findViewById(R.id.tv_cancel);
            mTvConfirm = findViewById(R.id.tv_confirm);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Any other view id falls through without closing the dialog or calling the listener.
            int id = view.getId();
            if (id == R.id.tv_cancel) {
                dismiss();
                if (onConfirmCancelListener != null)
                    onConfirmCancelListener.onCancelListener();
            } else if (id == R.id.tv_confirm) {
                dismiss();
                if (onConfirmCancelListener != null)
                    onConfirmCancelListener.onConfirm();
            }
        }

        /**
         * Takes View.VISIBLE, INVISIBLE or GONE.
         */
        public void setCancelVisibility(int visibility) {
            mTvCancel.setVisibility(visibility);
        }

        public void setConfirmVisibility(int visibility) {
            mTvConfirm.setVisibility(visibility);
        }

        public void setTip(String tip) {
            mTvTip.setText(tip);
        }
    }
}
