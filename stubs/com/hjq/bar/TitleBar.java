/*
 * Stand-in for the TitleBar library (com.hjq.bar), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.initializer.LightBarInitializer;

/**
 * 标题栏：左边返回图标（和文字）、居中标题、右边文字、底部分割线。
 * 样式来自 setDefaultInitializer 设置的初始化器。布局里可用 title 属性（如 app:title）给出标题。
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static LightBarInitializer sDefaultInitializer;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;

    private OnTitleBarListener mListener;

    /**
     * 设置之后新建的标题栏所用的样式
     */
    public static void setDefaultInitializer(LightBarInitializer initializer) {
        sDefaultInitializer = initializer;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LightBarInitializer initializer = sDefaultInitializer != null ? sDefaultInitializer : new LightBarInitializer();

        mLeftView = initializer.getLeftView(context);
        mTitleView = initializer.getTitleView(context);
        mRightView = initializer.getRightView(context);
        mLineView = initializer.getLineView(context);

        int horizontalPadding = initializer.getHorizontalPadding(context);
        int verticalPadding = initializer.getVerticalPadding(context);
        mLeftView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        mTitleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        mRightView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        Drawable backIcon = initializer.getBackIcon(context);
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);

        // 布局里给了 android:background 时以布局为准
        if (getBackground() == null) {
            setBackground(initializer.getBackgroundDrawable(context));
        }

        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);

        setTitle(readText(context, attrs, "title"));
        // Only the title attribute is read from the layout; a leftTitle or rightTitle given there
        // is ignored here, so the right side starts hidden, whereas the library applies those
        // attributes too.
        setRightTitle(null);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
        mRightView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(view);
        } else if (view == mTitleView) {
            mListener.onTitleClick(view);
        } else if (view == mRightView) {
            mListener.onRightClick(view);
        }
    }

    /**
     * 按名字读布局属性（不论命名空间），字符串资源引用会解析成文字
     */
    private static CharSequence readText(Context context, AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            return resId != 0 ? context.getText(resId) : attrs.getAttributeValue(i);
        }
        return null;
    }
}
