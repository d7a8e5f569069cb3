/*
 * A settings row built entirely in code. A horizontal strip holds an optional left icon, a left
 * label that takes the spare width, a grey right label and an optional right icon, and a one-pixel
 * divider runs along the bottom. The constructor assembles these children. The chainable setters
 * return the bar, so calls can be strung together, and setLineVisible can turn the divider on or
 * off at any time.
 */
package com.ralnora.android.widget.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 *    desc   : 设置条：左边图标和文本，右边文本和图标，底部分割线
 */
public class SettingBar extends FrameLayout {

    private final ImageView mLeftIconView;
    private final TextView mLeftView;
    private final TextView mRightView;
    private final ImageView mRightIconView;
    private final View mLineView;

    public SettingBar(@NonNull Context context) {
        this(context, null);
    }

    /**
     * In a layout the bar's own children (e.g. the left title TextView) are drawn over the row.
     */
    public SettingBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The row is at least 50 dp tall with 15 dp side padding, and its children are centred
        // vertically.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setMinimumHeight(dp(50));
        mainLayout.setPadding(dp(15), dp(12), dp(15), dp(12));

        mLeftIconView = new ImageView(context);
        mLeftIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mLeftIconView.setVisibility(GONE);
        // A fixed 22 dp square, so icons of any size line up. It stays gone until setLeftIcon
        // supplies a drawable.
        LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(dp(22), dp(22));
        leftIconParams.rightMargin = dp(10);
        mainLayout.addView(mLeftIconView, leftIconParams);

        mLeftView = new TextView(context);
        mLeftView.setTextColor(0xFF333333);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setSingleLine(true);
        mLeftView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the left label all the leftover width, so a long left text
        // is ellipsized instead of pushing the right side out.
        mainLayout.addView(mLeftView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mRightView = new TextView(context);
        mRightView.setTextColor(0xFF999999);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setSingleLine(true);
        mRightView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Wrap-content, so it is measured before the weighted left label takes what remains.
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.leftMargin = dp(10);
        mainLayout.addView(mRightView, rightParams);

        mRightIconView = new ImageView(context);
        mRightIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRightIconView.setVisibility(GONE);
        LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams(dp(16), dp(16));
        rightIconParams.leftMargin = dp(6);
        mainLayout.addView(mRightIconView, rightIconParams);

        // The row is added before the divider, so the divider draws on top of it.
        addView(mainLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mLineView = new View(context);
        mLineView.setBackgroundColor(0xFFECECEC);
        // The height is 1 raw pixel rather than dp, so the line stays a hairline at every density.
        // It sits at the bottom, inset 15 dp on the left to match the row padding.
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1,
                Gravity.BOTTOM);
        lineParams.leftMargin = dp(15);
        addView(mLineView, lineParams);

        // Layouts draw their own separators between bars; bars built in code draw this one.
        setLineVisible(attrs == null);
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    /**
     * 左边图标，null 隐藏
     */
    public SettingBar setLeftIcon(Drawable drawable) {
        mLeftIconView.setImageDrawable(drawable);
        // Visibility follows the drawable, so a hidden icon takes no space and the label moves
        // left.
        mLeftIconView.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    public SettingBar setRightText(@StringRes int id) {
        return setRightText(getResources().getString(id));
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public SettingBar setRightColor(@ColorInt int color) {
        mRightView.setTextColor(color);
        return this;
    }

    public SettingBar setRightIcon(@DrawableRes int id) {
        mRightIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), id));
        // Made visible unconditionally; unlike setLeftIcon, a missing drawable does not hide it.
        mRightIconView.setVisibility(VISIBLE);
        return this;
    }

    public SettingBar setLineVisible(boolean visible) {
        mLineView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    private int dp(float value) {
        // The cast truncates toward zero: 15 dp at density 2.75 gives 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
