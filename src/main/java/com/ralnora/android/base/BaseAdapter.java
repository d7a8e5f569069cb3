package com.ralnora.android.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类。Binding is handed to the holder's onBindView. The class is not generic,
 * so the holders' generic findViewById keeps its type in the subclasses.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

    /** 上下文对象 */
    private final Context mContext;

    /** RecyclerView 对象（附加后才有） */
    private RecyclerView mRecyclerView;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 条目 ViewHolder 基类，用自己的布局创建条目
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item layout is inflated with the attached RecyclerView as parent, so its root
         * layout params are kept.
         */
        public ViewHolder(@LayoutRes int id) {
            super(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        /**
         * 数据绑定回调
         */
        public abstract void onBindView(int position);

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }
}
