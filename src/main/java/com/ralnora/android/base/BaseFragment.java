package com.ralnora.android.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Fragment 基类。The layout is inflated in onCreateView (see {@link LayoutFragment}); initFragment
 * (initView, then initData) runs on the first onResume after each view creation, so pages in a
 * pager load when they are first shown.
 */
public abstract class BaseFragment<A extends BaseActivity> extends LayoutFragment {

    /** Activity 对象 */
    private A mActivity;
    /** 当前视图是否已经初始化过 */
    private boolean mLoading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 获得全局的 Activity
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoading) {
            mLoading = true;
            initFragment();
        }
    }

    /**
     * 初始化 Fragment：先初始化控件，再初始化数据
     */
    protected void initFragment() {
        initView();
        initData();
    }

    /**
     * 获取绑定的 Activity（未附加时为空）
     */
    public A getAttachActivity() {
        return mActivity;
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(requireContext(), id);
    }
}
