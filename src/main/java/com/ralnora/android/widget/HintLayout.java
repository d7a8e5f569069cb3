/*
 * A frame layout that can cover its content with a full-size white hint panel for loading, empty
 * and error states. The panel holds an optional icon above a line of grey text. initLayout builds
 * it lazily the first time show, a setter or the click listener needs it, and adds it after the
 * children present then, so it draws over them. Hiding only sets it to gone and never removes it,
 * and isShow stays false until the panel has been built and shown.
 */
package com.ralnora.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 *    desc   : 状态提示布局（加载中、空数据、出错），盖在内容之上
 */
public class HintLayout extends FrameLayout {

    /** 提示区域，第一次用到时创建 */
    private LinearLayout mMainLayout;
    private ImageView mImageView;
    private TextView mTextView;

    public HintLayout(Context context) {
        this(context, null);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示提示区域。It is added last, so it covers the content children.
     */
    public void show() {
        initLayout();
        mMainLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏提示区域，显示内容
     */
    public void hide() {
        // Guarded so that calling hide before any show does not build the panel.
        if (isShow()) {
            mMainLayout.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    /**
     * 设置提示图标，0 隐藏图标
     */
    public void setIcon(@DrawableRes int id) {
        initLayout();
        // Zero is the "no resource" id, and here it hides the icon instead of loading one.
        if (id == 0) {
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setImageResource(id);
            mImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置提示文本
     */
    public void setHint(@StringRes int id) {
        setHint(getResources().getString(id));
    }

    public void setHint(CharSequence text) {
        initLayout();
        mTextView.setText(text);
    }

    /**
     * The listener goes to the hint area (tap to retry), not to the whole layout. Null makes the
     * hint area swallow taps without doing anything, so the content below cannot be touched.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        initLayout();
        mMainLayout.setOnClickListener(listener);
        // Kept clickable so the panel still takes touches when the listener is null.
        mMainLayout.setClickable(true);
    }

    /**
     * Builds the hint area on first use; it starts hidden.
     */
    private void initLayout() {
        if (mMainLayout != null) {
            return;
        }
        mMainLayout = new LinearLayout(getContext());
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setGravity(Gravity.CENTER);
        mMainLayout.setBackgroundColor(Color.WHITE);
        // Clickable from the start, so while the panel is shown, taps never reach the content
        // underneath.
        mMainLayout.setClickable(true);

        mImageView = new ImageView(getContext());
        mImageView.setVisibility(GONE);
        mMainLayout.addView(mImageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(getContext());
        mTextView.setTextColor(0xFF999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp gap between icon and text, converted to pixels for the density. The icon stays
        // gone until setIcon supplies one.
        textParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        mMainLayout.addView(mTextView, textParams);

        mMainLayout.setVisibility(GONE);
        // Added as the last child at this point, so it is drawn above the content children that
        // already exist.
        addView(mMainLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
