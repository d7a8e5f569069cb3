/*
 * Shows a bottom-anchored, screen-wide list of choices in a RecyclerView. Tapping an entry closes
 * the dialog and reports its position and item; tapping cancel closes it and reports onCancel.
 * Entries come either from string resources or from any list of objects, and MenuAdapter renders
 * each one through String.valueOf.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.compbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 底部菜单选择对话框
 */
public final class MenuDialog {

    /**
     * A bottom sheet listing the entries (each shown by its toString) above a cancel button.
     */
    public static final class Builder
            extends BaseDialog.Builder<MenuDialog.Builder> {

        private OnListener<Object> mListener;

        private final MenuAdapter mAdapter;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            // Full screen width, so the sheet spans the whole bottom edge.
            setWidth(ScreenUtils.getScreenWidth());

            RecyclerView recyclerView = findViewById(R.id.rv_menu_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new MenuAdapter();
            // The dialog closes before the listener is told which entry was picked.
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                dismiss();
                if (mListener != null) {
                    // position indexes the adapter's current list, so the item passed back is the
                    // object given to setList, or the string resolved from its id.
                    mListener.onSelected(getDialog(), position, mAdapter.getItem(position));
                }
            });
            recyclerView.setAdapter(mAdapter);

            setOnClickListener(R.id.tv_menu_cancel);
        }

        /**
         * Each id is resolved to its string here, so the entries hold text rather than ids;
         * calling this with no ids gives an empty menu.
         */
        public Builder setList(@StringRes int... ids) {
            List<Object> data = new ArrayList<>(ids.length);
            for (int id : ids) {
                data.add(getContext().getString(id));
            }
            mAdapter.setList(data);
            return this;
        }

        public Builder setList(List<?> data) {
            // The entries are copied into a new ArrayList, so later changes to the caller's list
            // don't reach the adapter.
            mAdapter.setList(new ArrayList<Object>(data));
            return this;
        }

        /**
         * Typed as OnListener<Object> because entries may be strings or arbitrary objects; the
         * listener has to cast data itself.
         */
        public Builder setListener(OnListener<Object> listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_menu_cancel) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    private static final class MenuAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

        private MenuAdapter() {
            super(R.layout.menu_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            // String.valueOf shows a null entry as the text null instead of throwing.
            holder.setText(R.id.tv_menu_text, String.valueOf(item));
        }
    }

    public interface OnListener<T> {

        /**
         * 选择条目时回调
         */
        void onSelected(BaseDialog dialog, int position, T data);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
