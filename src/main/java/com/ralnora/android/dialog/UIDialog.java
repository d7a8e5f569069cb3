package com.ralnora.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.android.library.util.ScreenUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.listener.OnConfirmCancelListener;
import com.ralnora.compbase.R;

/**
 *    desc   : 带标题、确定和取消按钮的对话框框架
 */
public final class UIDialog {

    /**
     * The frame (layout ui_dialog) holds a title, a container for the content that subclasses put
     * in with setCustomView, and a cancel and a confirm button. Subclasses that call
     * setContentView replace the whole frame with their own layout and handle their own buttons.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends UIDialog.Builder<?>>
            extends BaseDialog.Builder<B> {

        /**
         * Read directly by the subclasses that bring their own layout. Optional: with no listener
         * a button only closes the dialog.
         */
        protected OnConfirmCancelListener onConfirmCancelListener;

        private final TextView mTitleView;
        private final ViewGroup mContainerLayout;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        /**
         * Centred, 77% of the screen width (a 1080 px screen gives 831 px).
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.ui_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setWidth((int) (ScreenUtils.getScreenWidth() * 0.77));

            mTitleView = findViewById(R.id.tv_ui_title);
            mContainerLayout = findViewById(R.id.fl_ui_container);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        /**
         * 设置标题内容，空文本隐藏标题栏
         */
        public B setTitle(@StringRes int id) {
            return setTitle(getContext().getString(id));
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        /**
         * 设置自定义内容布局，放在标题和按钮之间
         */
        public B setCustomView(@LayoutRes int id) {
            mContainerLayout.removeAllViews();
            LayoutInflater.from(getContext()).inflate(id, mContainerLayout, true);
            return (B) this;
        }

        /**
         * 设置取消按钮文本，空文本隐藏取消按钮
         */
        public B setCancel(@StringRes int id) {
            return setCancel(getContext().getString(id));
        }

        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            updateLine();
            return (B) this;
        }

        /**
         * 设置确定按钮文本，空文本隐藏确定按钮
         */
        public B setConfirm(@StringRes int id) {
            return setConfirm(getContext().getString(id));
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            mConfirmView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            updateLine();
            return (B) this;
        }

        /**
         * The divider between the buttons shows only while both buttons do.
         */
        private void updateLine() {
            boolean both = mCancelView.getVisibility() == View.VISIBLE
                    && mConfirmView.getVisibility() == View.VISIBLE;
            mLineView.setVisibility(both ? View.VISIBLE : View.GONE);
        }

        public B setOnConfirmCancelListener(OnConfirmCancelListener listener) {
            onConfirmCancelListener = listener;
            return (B) this;
        }

        /**
         * 点击按钮后关闭对话框
         */
        public void autoDismiss() {
            dismiss();
        }

        /**
         * Both buttons close the dialog before the listener is told.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (onConfirmCancelListener != null) {
                    onConfirmCancelListener.onConfirm();
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (onConfirmCancelListener != null) {
                    onConfirmCancelListener.onCancelListener();
                }
            }
        }
    }
}
