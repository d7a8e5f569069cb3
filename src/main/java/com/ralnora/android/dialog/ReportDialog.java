package com.ralnora.android.dialog;

import android.content.Context;

import com.ralnora.compbase.R;

/**
 *    desc   : 随手拍须知对话框
 */
public final class ReportDialog {

    /**
     * Shows the reporting notice (layout report_dialog) with a single button that closes it.
     */
    public static final class Builder
            extends UIDialog.Builder<ReportDialog.Builder> {

        public Builder(Context context) {
            super(context);
            setTitle(R.string.report_dialog_title);
            setCustomView(R.layout.report_dialog);
            setConfirm(R.string.common_known);
            setCancel("");
        }
    }
}
