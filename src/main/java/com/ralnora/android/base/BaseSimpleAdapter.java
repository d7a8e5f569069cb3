/*
 * RecyclerView adapter base holding a replaceable list: setData swaps the list and refreshes the
 * view, and getData and getItem read it.
 */
package com.ralnora.android.base;

import android.content.Context;

import java.util.List;

/**
 * 带数据集合的 RecyclerView 适配器基类
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    /** 列表数据（可为空） */
    private List<T> mDataSet;

    public BaseSimpleAdapter(Context context) {
        super(context);
    }

    /**
     * 设置新的数据并刷新列表
     */
    public void setData(List<T> data) {
        // The caller's list is kept by reference, so later edits to it show up on the next
        // refresh.
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据（可为空）
     */
    public List<T> getData() {
        return mDataSet;
    }

    /**
     * 获取某个位置上的数据
     */
    public T getItem(int position) {
        // Throws when no list is set or the position lies outside it.
        return mDataSet.get(position);
    }
}
