/*
 * getItemOffsets reserves space pixels after each item, and onDraw paints a rectangle into exactly
 * that gap. Both use the same orientation, stepPosition and space, and any orientation other than
 * LinearLayoutManager.VERTICAL takes the horizontal branch. The setters return this so they can be
 * chained after the constructor.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.R;

/**
 * Solid divider of space pixels after each item (below for vertical lists, right of it for
 * horizontal ones). The first stepPosition adapter positions get none.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    /**
     * Gap thickness in pixels, not dp.
     */
    private int space = 1;
    /**
     * Adapter positions below this get no divider. The default 0 gives every item one.
     */
    private int stepPosition;
    private Paint paint = new Paint();

    public MyDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.colorEee));
    }

    public MyDividerItemDecoration setSpace(int space) {
        this.space = space;
        return this;
    }

    public MyDividerItemDecoration setStepPosition(int stepPosition) {
        this.stepPosition = stepPosition;
        return this;
    }

    public MyDividerItemDecoration setDividerColor(int color) {
        paint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, stepPosition 1 skips the first item, as under a header. A view with no
        // adapter position (-1) is below any stepPosition of 0 or more, so it gets no gap.
        if (parent.getChildAdapterPosition(view) < stepPosition)
            return;
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, space);
        else
            outRect.set(0, 0, space, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same skip rule as getItemOffsets. Otherwise a rectangle would be drawn over
            // a gap that was never reserved.
            if (parent.getChildAdapterPosition(child) < stepPosition)
                continue;
            // A vertical divider spans the list's width inside its left and right padding,
            // starting at the child's bottom edge.
            if (orientation == LinearLayoutManager.VERTICAL)
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + space, paint);
            else
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + space,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
        }
    }
}
