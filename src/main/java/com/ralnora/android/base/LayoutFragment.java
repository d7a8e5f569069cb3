package com.ralnora.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnora.android.action.ClickAction;

/**
 * Fragment that inflates getLayoutId() and finds views in it. It is kept apart from the generic
 * {@link BaseFragment} on purpose: pages that extend the fragment bases raw (for example
 * {@code extends BaseSimpleFragment}) would otherwise see findViewById erased to return View,
 * while a method of this non-generic class keeps its generic return type for them.
 */
abstract class LayoutFragment extends Fragment implements ClickAction {

    /** 根布局 */
    private View mRootView;

    /**
     * 获取布局 ID（0 表示没有布局）
     */
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() > 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            mRootView = null;
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    /**
     * 根据 id 查找 View（布局创建前为空）
     */
    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(id);
    }
}
