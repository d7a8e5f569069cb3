/*
 * Shows a dialog with one image loaded from a URL and confirm and cancel buttons that report to an
 * optional listener. The builder sets the custom layout and finds the image view in its
 * constructor, so setPlateImage can be chained straight after it. A click calls autoDismiss and
 * then passes getDialog() to the listener.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.View;

import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.widget.HiImageView;
import com.ralnora.compbase.R;

/**
 *    desc   : 车牌弹窗
 */
public final class PlateDialog {

    public static final class Builder
            extends UIDialog.Builder<PlateDialog.Builder> {

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // autoDismiss runs before the callback in both branches; without a listener the click
            // only dismisses.
            if (viewId == R.id.tv_ui_confirm) {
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

        private HiImageView ivPlate;
        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_plate);
            // The view must be looked up here, because setPlateImage uses ivPlate without a null
            // check.
            ivPlate = findViewById(R.id.iv_plate);
        }

        /**
         *    大图URL
         */
        public Builder setPlateImage(String url) {
            ivPlate.asyncLoadImage(url);
            return this;
        }

        private OnListener mListener;
        public PlateDialog.Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    /**
     * onCancel has an empty default body, so callers need only implement onConfirm.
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
