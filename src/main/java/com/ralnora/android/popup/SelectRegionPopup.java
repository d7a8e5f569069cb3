/*
 * Shows a tappable list of CodeMapBean values in a PopupWindow under an anchor view. The Builder
 * collects the list, the selected index and the callback. Each call to showAsDropDown builds a new
 * ListView and PopupWindow, and the inner adapter reads the builder's list and selection directly.
 * A tap stores the new index, closes the popup, and then calls the listener.
 */
package com.ralnora.android.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.library.bean.CodeMapBean;
import com.ralnora.compbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择下拉框：a list of code-map entries (their values) below an anchor view; the selected
 * entry is highlighted, and a tap reports the entry and closes the popup.
 */
public final class SelectRegionPopup {

    public static final class Builder {

        private final Context mContext;

        /**
         * The builder's own copy of the entries. setList copies into it, so later changes to the
         * caller's list don't reach the popup, and a null list empties it.
         */
        private final List<CodeMapBean> mList = new ArrayList<>();

        /** 当前选中的位置，-1 表示未选择 */
        private int mSelectPosition = -1;

        /**
         * May stay null; a tap then only selects and closes.
         */
        private OnListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * There is no range check; an index outside the list simply highlights nothing.
         */
        public Builder setSelectPosition(int position) {
            mSelectPosition = position;
            return this;
        }

        public Builder setList(List<CodeMapBean> list) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 在 anchor 下方显示，宽度与 anchor 所在窗口一致
         */
        public void showAsDropDown(View anchor) {
            ListView listView = new ListView(mContext);
            listView.setBackgroundColor(Color.WHITE);
            listView.setAdapter(new RegionAdapter());

            // MATCH_PARENT makes the popup as wide as the anchor's window, and WRAP_CONTENT sizes
            // it to the list. The last argument makes the popup focusable, so it takes touches and
            // the back key.
            PopupWindow popupWindow = new PopupWindow(listView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);

            listView.setOnItemClickListener((parent, view, position, id) -> {
                // The index is kept in the builder, so calling showAsDropDown again on the same
                // builder highlights the last choice.
                mSelectPosition = position;
                popupWindow.dismiss();
                if (mListener != null) {
                    // Runs after dismiss, so the listener receives a popup window that is already
                    // closed.
                    mListener.onSelected(popupWindow, position, mList.get(position));
                }
            });
            popupWindow.showAsDropDown(anchor);
        }

        private final class RegionAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as TextViews with only their text and color reset;
                // padding and text size are set once, when a row is created.
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(mContext);
                    int horizontal = dp2px(16);
                    int vertical = dp2px(12);
                    textView.setPadding(horizontal, vertical, horizontal, vertical);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                textView.setText(mList.get(position).getValue());
                // The color is set on every bind because a recycled row may still carry another
                // position's highlight.
                textView.setTextColor(position == mSelectPosition
                        ? ContextCompat.getColor(mContext, R.color.colorAccent)
                        : ContextCompat.getColor(mContext, R.color.black32));
                return textView;
            }
        }

        private int dp2px(float dp) {
            // Converts dp to pixels using the display density and truncates; at density 2.0, 16 dp
            // gives 32 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    mContext.getResources().getDisplayMetrics());
        }
    }

    /**
     * 选择回调；data 为所选的 CodeMapBean
     */
    public interface OnListener {
        void onSelected(PopupWindow popupWindow, int position, Object data);
    }
}
