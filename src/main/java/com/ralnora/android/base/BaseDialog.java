/*
 * Wraps AppCompatDialog with a list of dismiss listeners, plus a fluent Builder that collects
 * theme, size, gravity, animation, cancel rules, dismiss listeners and click handlers. Each setter
 * stores its value and, once the dialog exists, also applies it at once. create() builds the
 * dialog a single time, requires a content view, and pushes every stored value into it;
 * applyWindow writes size, gravity and animation into the window attributes. Click handlers are
 * kept by view id so they can be rebound when the content view changes, and they receive the
 * dialog with the clicked view.
 */
package com.ralnora.android.base;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.ralnora.android.action.ActivityAction;
import com.ralnora.android.action.ClickAction;
import com.ralnora.compbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog 基类。Dialogs are made through the fluent {@link Builder}: its settings are kept until
 * create() and applied at once to a dialog that already exists.
 */
public class BaseDialog extends AppCompatDialog {

    /** iOS 风格的缩放动画 */
    public static final int ANIM_IOS = R.style.IOSAnimStyle;
    /** 从底部弹出的动画 */
    public static final int ANIM_BOTTOM = R.style.BottomAnimStyle;
    /** 缩放动画 */
    public static final int ANIM_SCALE = R.style.ScaleAnimStyle;

    /**
     * Filled by addOnDismissListener; the single platform dismiss slot set in the constructor fans
     * out to these.
     */
    private final List<BaseDialog.OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Every added listener hears each dismissal, in the order it was added.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Iterating a copy lets a listener add another listener during the callback
                // without a ConcurrentModificationException; the new one is heard from the next
                // dismissal on.
                for (BaseDialog.OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                    listener.onDismiss(BaseDialog.this);
                }
            }
        });
    }

    /**
     * 添加一个销毁监听器
     */
    public void addOnDismissListener(BaseDialog.OnDismissListener listener) {
        // Null is ignored; the same listener added twice is called twice.
        if (listener != null) {
            mDismissListeners.add(listener);
        }
    }

    /**
     * B is the concrete builder type, so every setter returns the subclass and calls chain without
     * casts.
     */
    public static class Builder<B extends Builder<?>> implements ActivityAction, ClickAction {

        private final Context mContext;

        /**
         * Null until create(); each setter checks it to decide whether to apply its value right
         * away.
         */
        private BaseDialog mDialog;

        private View mContentView;

        /** 主题样式 */
        private int mThemeId = R.style.BaseDialogTheme;
        /** 动画样式（0 = 主题默认） */
        private int mAnimStyle = 0;
        /** 重心位置 */
        private int mGravity = Gravity.NO_GRAVITY;
        /** 宽度和高度 */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * WRAP_CONTENT means unset here: setContentView copies the layout root's size only into a
         * dimension still at this value.
         */
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /** 是否能够被取消 */
        private boolean mCancelable = true;
        /** 点击空白是否能够取消 */
        private boolean mCanceledOnTouchOutside = true;

        /**
         * Kept so create() can pass them to the new dialog.
         */
        private final List<BaseDialog.OnDismissListener> mDismissListeners = new ArrayList<>();

        /** 点击事件集合 */
        private final SparseArray<BaseDialog.OnClickListener<?>> mClickArray = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置布局。The layout is inflated against a throwaway parent, so the size and gravity
         * written on its root are kept.
         */
        public B setContentView(@LayoutRes int id) {
            // Inflating without a parent would drop the root's layout params, leaving
            // setContentView(View) nothing to read size or gravity from.
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        @SuppressWarnings("unchecked")
        public B setContentView(View view) {
            mContentView = view;

            // For example, after setWidth(600), a root with width MATCH_PARENT and height 200px
            // gives 600 by 200: the width was already chosen, while the height was still unset.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mWidth = layoutParams.width;
                }
                if (mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mHeight = layoutParams.height;
                }
                // The root's gravity is used only if no gravity was chosen and the root carries
                // FrameLayout params with a real gravity; the FrameLayout parent in
                // setContentView(int) yields exactly that params type.
                if (mGravity == Gravity.NO_GRAVITY && layoutParams instanceof FrameLayout.LayoutParams) {
                    int gravity = ((FrameLayout.LayoutParams) layoutParams).gravity;
                    if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                        mGravity = gravity;
                    }
                }
            }

            // Click listeners given before the layout are attached now.
            for (int i = 0; i < mClickArray.size(); i++) {
                // There is one handler per id, so setting a listener again for an id replaces the
                // earlier one.
                bindClick(mClickArray.keyAt(i), mClickArray.valueAt(i));
            }

            if (mDialog != null) {
                // After create(), the live dialog switches to the new view at once.
                mDialog.setContentView(view);
            }
            return (B) this;
        }

        /**
         * 设置动画，已经封装好几种样式，具体可见 {@link BaseDialog} 的 ANIM_* 常量
         */
        @SuppressWarnings("unchecked")
        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            // The window can be null; the stored value is still applied by applyWindow when
            // create() runs.
            if (mDialog != null && mDialog.getWindow() != null) {
                mDialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        /**
         * 设置重心位置
         */
        @SuppressWarnings("unchecked")
        public B setGravity(int gravity) {
            mGravity = gravity;
            if (mDialog != null) {
                // applyWindow rewrites width, height, gravity and animation together, not only
                // gravity.
                applyWindow();
            }
            return (B) this;
        }

        /**
         * 设置宽度（像素）
         */
        @SuppressWarnings("unchecked")
        public B setWidth(int width) {
            mWidth = width;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        /**
         * 是否可以取消（返回键）。A dialog that cannot be cancelled is not closed by a touch outside
         * either.
         */
        @SuppressWarnings("unchecked")
        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        /**
         * 是否可以通过点击空白区域取消
         */
        @SuppressWarnings("unchecked")
        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            // Dialog.setCanceledOnTouchOutside(true) also turns cancelable on, so it is called
            // only while cancelable, to keep a setCancelable(false) in force.
            if (mDialog != null && mCancelable) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        /**
         * 添加销毁监听
         */
        @SuppressWarnings("unchecked")
        public B addOnDismissListener(BaseDialog.OnDismissListener listener) {
            // Null is stored here too, but BaseDialog.addOnDismissListener drops it.
            mDismissListeners.add(listener);
            if (mDialog != null) {
                mDialog.addOnDismissListener(listener);
            }
            return (B) this;
        }

        /**
         * 设置点击事件，回调时带上对话框
         */
        @SuppressWarnings("unchecked")
        public B setOnClickListener(@IdRes int id, BaseDialog.OnClickListener<? extends View> listener) {
            // Stored by id so setContentView can bind it later; bindClick does nothing until a
            // content view exists.
            mClickArray.put(id, listener);
            bindClick(id, listener);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        private void bindClick(@IdRes int id, BaseDialog.OnClickListener<?> listener) {
            if (mContentView == null) {
                return;
            }
            View view = mContentView.findViewById(id);
            if (view != null) {
                // mDialog is read when the click happens, not when it is bound, so handlers bound
                // before create() still get the created dialog.
                view.setOnClickListener(v -> ((BaseDialog.OnClickListener<View>) listener).onClick(mDialog, v));
            }
        }

        /**
         * 创建对话框（只创建一次，之后返回同一个）
         */
        public BaseDialog create() {
            // Repeated calls return the first dialog; later setters reach it through their own
            // mDialog checks.
            if (mDialog != null) {
                return mDialog;
            }
            if (mContentView == null) {
                // Nothing is built without a content view.
                throw new IllegalArgumentException("are you ok? the content view is not set");
            }

            mDialog = new BaseDialog(mContext, mThemeId);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            // Same guard as setCanceledOnTouchOutside, so the touch rule cannot re-enable
            // cancelling.
            if (mCancelable) {
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            for (BaseDialog.OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            applyWindow();
            return mDialog;
        }

        private void applyWindow() {
            Window window = mDialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            // Unset gravity becomes CENTER. A root with gravity BOTTOM and no setGravity call
            // opens at the bottom, and a root with no gravity opens centred.
            params.gravity = mGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : mGravity;
            // 0 leaves the theme's window animation in place.
            if (mAnimStyle != 0) {
                params.windowAnimations = mAnimStyle;
            }
            window.setAttributes(params);
        }

        /**
         * 显示（必要时先创建）
         */
        public void show() {
            // Each call reuses the single dialog from create(), building it on the first call.
            create().show();
        }

        /**
         * 销毁当前 Dialog（未创建时不做任何事）
         */
        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        /**
         * 获取 Dialog 对象（未创建时为空）
         */
        public BaseDialog getDialog() {
            return mDialog;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        /**
         * 根据 id 查找 View（未设置布局时为空）
         */
        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            // Before a layout is set, ClickAction.setOnClickListener(int...) gets null here and
            // skips the id.
            if (mContentView == null) {
                return null;
            }
            return mContentView.findViewById(id);
        }

        @ColorInt
        public int getColor(@ColorRes int id) {
            return ContextCompat.getColor(mContext, id);
        }

        public String getString(@StringRes int id, Object... args) {
            // Formats with the builder's context, so args fill the string's placeholders.
            return mContext.getString(id, args);
        }
    }

    /**
     * 点击监听器
     */
    public interface OnClickListener<V extends View> {
        void onClick(BaseDialog dialog, V view);
    }

    /**
     * 销毁监听器
     */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }
}
