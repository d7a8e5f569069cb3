/*
 * Builds an emoji picker inside a caller's container: a grid of eight columns listing a fixed set
 * of emoji strings, with one delete cell at the end. The constructor replaces whatever the
 * container held with this grid. The adapter passes taps to the listener, either as the selected
 * emoji string or as a delete request. Each tap reads the listener field at click time, so the
 * listener can be set after construction.
 */
package com.ralnora.android.widget.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 表情选择面板，把表情网格放进给定的容器
 */
public class EmojiSelectFaceHelper {

    /** 每行表情个数 */
    private static final int SPAN_COUNT = 8;

    /** 表情（Unicode），选中时原样插入输入框 */
    private static final String[] FACES = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04",
            "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B",
            "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1A", "\uD83D\uDE1C", "\uD83D\uDE1D",
            "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14",
            "\uD83D\uDE1E", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE20", "\uD83D\uDE21",
            "\uD83D\uDE31", "\uD83D\uDE33", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83D\uDE07",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA",
            "\uD83D\uDC4C", "\u2764\uFE0F", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83C\uDF3F"
    };

    /**
     * Read when a cell is tapped, not when it is bound, so setting or replacing it later takes
     * effect; while it is null, taps do nothing.
     */
    private OnFaceOprateListener mListener;

    /**
     * Fills the container with the emoji grid: every face, then a delete key at the end.
     */
    public EmojiSelectFaceHelper(Context context, View container) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.setAdapter(new FaceAdapter());
        // The container must be a ViewGroup; any other view fails this cast.
        ViewGroup group = (ViewGroup) container;
        // Cleared first, so building again on the same container replaces the grid instead of
        // adding a second one.
        group.removeAllViews();
        group.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        mListener = listener;
    }

    /**
     * A non-static inner class, so the click handlers can read the outer listener field.
     */
    private final class FaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_FACE = 0;
        private static final int TYPE_DELETE = 1;

        @Override
        public int getItemCount() {
            // One extra position for the delete cell: 40 faces give 41 items, with delete at
            // position 40. At eight per row that is five full rows, with delete alone on a sixth.
            return FACES.length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == FACES.length ? TYPE_DELETE : TYPE_FACE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every cell is 44 dp tall and fills its column's width.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    parent.getResources().getDisplayMetrics());
            View itemView;
            if (viewType == TYPE_DELETE) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setImageResource(android.R.drawable.ic_input_delete);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                itemView = imageView;
            } else {
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                itemView = textView;
            }
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            // An anonymous subclass because ViewHolder is abstract; no fields are needed, since
            // the item view is cast at bind time.
            return new RecyclerView.ViewHolder(itemView) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Click handlers are set again on every bind, because a recycled holder still carries
            // the handler from its previous position.
            if (getItemViewType(position) == TYPE_DELETE) {
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onFaceDeleted();
                    }
                });
                return;
            }
            // Copied to a local so the handler reports the face this holder was bound to.
            String face = FACES[position];
            ((TextView) holder.itemView).setText(face);
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onFaceSelected(face);
                }
            });
        }
    }

    public interface OnFaceOprateListener {

        /**
         * 选中表情
         */
        void onFaceSelected(String face);

        /**
         * 点击删除
         */
        void onFaceDeleted();
    }
}
