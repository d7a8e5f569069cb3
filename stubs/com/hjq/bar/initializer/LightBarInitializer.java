/*
 * Stand-in for the TitleBar library (com.hjq.bar), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.bar.initializer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 浅色标题栏的样式：白色背景、深色文字、底部浅灰分割线。子类可以逐项替换
 */
public class LightBarInitializer {

    public TextView getLeftView(Context context) {
        TextView view = textView(context, Gravity.CENTER_VERTICAL, 14, 0xFF666666);
        view.setCompoundDrawablePadding(dp(context, 5));
        return view;
    }

    public TextView getTitleView(Context context) {
        return textView(context, Gravity.CENTER, 17, 0xFF222222);
    }

    public TextView getRightView(Context context) {
        return textView(context, Gravity.CENTER_VERTICAL, 14, 0xFF666666);
    }

    /** 单行、末尾省略的文字 */
    private static TextView textView(Context context, int gravity, float sp, int color) {
        TextView view = new TextView(context);
        view.setGravity(gravity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public View getLineView(Context context) {
        View view = new View(context);
        view.setBackground(new ColorDrawable(0xFFECECEC));
        return view;
    }

    public Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(0xFFFFFFFF);
    }

    /**
     * 返回图标，显示在左边文字的左侧；为空时不显示
     */
    public Drawable getBackIcon(Context context) {
        // No icon is returned, so the left side shows no back arrow unless a subclass overrides
        // this; the library's light style supplies a dark back arrow.
        return null;
    }

    public int getHorizontalPadding(Context context) {
        return dp(context, 12);
    }

    public int getVerticalPadding(Context context) {
        return dp(context, 14);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
