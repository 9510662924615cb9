// Stand-in for the unserved library LRecyclerView (com.github.jdsjlzx): equal gaps between the grid
// items of the wrapped adapter (none around headers, the footer or the refresh header), painted
// with a colour.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontal;
    private final int mVertical;
    private final int mSpanCount;
    private final Paint mPaint = new Paint();

    private SpacesItemDecoration(int horizontal, int vertical, int spanCount, int color) {
        mHorizontal = horizontal;
        mVertical = vertical;
        mSpanCount = Math.max(1, spanCount);
        mPaint.setColor(color);
    }

    /** Gaps in pixels between columns and rows of a grid of spanCount columns. */
    public static SpacesItemDecoration newInstance(int horizontalSpacing, int verticalSpacing, int spanCount, int color) {
        return new SpacesItemDecoration(horizontalSpacing, verticalSpacing, spanCount, color);
    }

    /** Index of the child in the wrapped adapter, or -1 for headers, footer and unknown views. */
    static int innerPosition(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) return -1;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof LRecyclerViewAdapter)) return position;
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) adapter;
        return wrapper.isInnerItem(position) ? wrapper.toInnerPosition(position) : -1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int inner = innerPosition(parent, view);
        if (inner < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = inner % mSpanCount;
        outRect.left = column * mHorizontal / mSpanCount;
        outRect.right = mHorizontal - (column + 1) * mHorizontal / mSpanCount;
        outRect.top = inner >= mSpanCount ? mVertical : 0;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (innerPosition(parent, child) < 0) continue;
            int left = lm.getDecoratedLeft(child);
            int top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child);
            int bottom = lm.getDecoratedBottom(child);
            c.drawRect(left, top, right, child.getTop(), mPaint);
            c.drawRect(left, child.getBottom(), right, bottom, mPaint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), mPaint);
        }
    }
}
