/*
 * Draws a separator between RecyclerView rows. getItemOffsets reserves a strip as tall as the
 * drawable's intrinsic height above every row except the first. onDraw paints the drawable just
 * below each visible row except the last, which is the strip reserved above the next row. Both
 * methods read the same intrinsic height, so changing one without the other would leave dividers
 * overlapping content or leave empty gaps.
 */
package com.prisaria.musicbox.models;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MuboDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable seperator;
    /**
     * An absolute x position in pixels where every divider starts. Unlike the right edge, it does
     * not include the parent's padding.
     */
    private int dividerLeftOffset;

    public MuboDividerItemDecoration(Drawable seperator, int dividerLeftOffset) {
        this.seperator = seperator;
        this.dividerLeftOffset = dividerLeftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        // Adapter position 0 gets no top gap, so no divider sits above the first item.
        if(parent.getChildAdapterPosition(view) == 0) {
            return;
        }

        outRect.top = seperator.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int dividerLeft = dividerLeftOffset;
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so n visible children get n-1 dividers; for example,
        // 5 children draw 4.
        for(int i=0; i<childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts below the child's bottom margin, filling the top offset reserved for the
            // following row.
            final int dividerTop = child.getBottom() + params.bottomMargin;
            final int dividerBottom = dividerTop + seperator.getIntrinsicHeight();

            seperator.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            seperator.draw(c);
        }


    }
}
