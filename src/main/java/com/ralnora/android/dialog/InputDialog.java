/*
 * Builds a dialog with a single text field inside the UIDialog frame. The caller sets the hint and
 * a listener. The confirm button hands the current text to the listener without closing the
 * dialog.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.compbase.R;

/**
 *    desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder
            extends UIDialog.Builder<InputDialog.Builder> {

        private OnListener mListener;

        private final EditText mInputView;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.input_dialog);
            // The field lives in input_dialog, so it can only be found after setCustomView has
            // inflated that layout into the frame's container.
            mInputView = findViewById(R.id.et_input_message);
        }

        public Builder setHint(@StringRes int id) {
            mInputView.setHint(id);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Confirm leaves the dialog open: the listener checks the text and closes the dialog
         * itself once the input is accepted. Cancel closes it.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                if (mListener != null) {
                    // The text is passed as typed and may be empty; the listener decides whether
                    // to call dismiss on the dialog it receives.
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                // Cancel closes the dialog first and then reports. OnListener has a single
                // abstract method, so a lambda for onConfirm is enough.
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调，content 为输入的内容
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
