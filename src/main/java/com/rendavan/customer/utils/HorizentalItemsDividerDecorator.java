/*
 * Reserves a strip of about one density-independent pixel under every child of a RecyclerView and
 * paints it light grey. getItemOffsets makes the room and onDraw fills it, and both use the same
 * mHeight.
 */
package com.rendavan.customer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line below every row of a vertical RecyclerView.
 */
public class HorizentalItemsDividerDecorator extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    /**
     * Divider thickness in pixels. For example, density 2.75 rounds to 3, and max keeps it at 1
     * where the density would round to 0.
     */
    private final int mHeight;

    public HorizentalItemsDividerDecorator(Context context) {
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom inset is set, so every row, the last one included, gets room for its line.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The reserved inset lies below the child's bottom margin, so the bar starts there
            // rather than at the view's edge.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
