package com.ralnora.android.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本输入辅助类：the main view (usually the submit button) is enabled only while every watched
 * input holds some text.
 */
public final class InputTextHelper implements TextWatcher {

    /** 操作按钮的 View */
    private final View mMainView;
    /** 需要监听的输入框集合 */
    private final List<TextView> mViewSet;

    private InputTextHelper(View mainView, List<TextView> viewSet) {
        mMainView = mainView;
        mViewSet = viewSet;
        for (TextView view : mViewSet) {
            view.addTextChangedListener(this);
        }
        notifyChanged();
    }

    /**
     * The inputs and the main view belong to this activity; the watchers live as long as its views.
     */
    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * 通知更新
     */
    private void notifyChanged() {
        if (mMainView == null) {
            return;
        }
        boolean enabled = true;
        for (TextView view : mViewSet) {
            if (view.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        mMainView.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        /** 操作按钮的 View */
        private View mView;
        /** 输入框集合 */
        private final List<TextView> mViewSet = new ArrayList<>();

        private Builder() {
        }

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mView = view;
            return this;
        }

        public InputTextHelper build() {
            return new InputTextHelper(mView, mViewSet);
        }
    }
}
