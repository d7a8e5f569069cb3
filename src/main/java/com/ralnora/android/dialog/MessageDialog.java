/*
 * Builds a plain message dialog inside the UIDialog frame. The caller sets the message text and an
 * optional listener. The confirm and cancel buttons close the dialog before calling onConfirm or
 * onCancel.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.compbase.R;

/**
 *    desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class Builder
            extends UIDialog.Builder<MessageDialog.Builder> {

        private OnListener mListener;

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            // The view lives in message_dialog, so it can only be found after setCustomView has
            // inflated that layout.
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(@StringRes int id) {
            // The resource is resolved through the context and passed to the CharSequence
            // overload, so both paths set the text the same way.
            return setMessage(getContext().getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Both buttons close the dialog first; the listener is optional.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // getDialog() is still passed after autoDismiss, so the listener receives the
                // dialog that was just closed.
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * onCancel has an empty default, so a lambda can stand for onConfirm.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
