/*
 * Shows the registration notice from register_tip_dialog inside the UIDialog frame. It closes the
 * dialog and then reports agree or disagree to its listener.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.View;

import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.compbase.R;

/**
 *    desc   : 注册提示对话框
 */
public final class RegisterTipDialog {

    public static final class Builder
            extends UIDialog.Builder<RegisterTipDialog.Builder> {

        private OnListener mListener;

        /**
         * The tip text is the content of layout register_tip_dialog; the caller sets the title
         * and the button texts.
         */
        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.register_tip_dialog);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // Either button closes the dialog before the listener runs; with no listener set,
                // a press only closes it.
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
     * Both methods are abstract, unlike in the other dialogs' listeners, so a listener must
     * implement onCancel too and cannot be written as a lambda.
     */
    public interface OnListener {

        /**
         * 同意
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 不同意
         */
        void onCancel(BaseDialog dialog);
    }
}
