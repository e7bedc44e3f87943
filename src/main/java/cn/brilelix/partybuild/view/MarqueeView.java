/*
 * setChildViews rebuilds the children from data, and startFling then cycles them with a slide-up
 * animation. Call startFling after setChildViews, because it decides from the current child count.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Vertically scrolling notices: one child per data item, flipped upwards every 3 seconds.
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the children: each item gets a view inflated from itemLayout and filled by the
     * adapter.
     */
    public void setChildViews(List<?> data, int itemLayout, ViewDataAdapter adapter) {
        // Old notices are dropped first, so repeated calls do not pile up children.
        removeAllViews();
        for (Object item : data) {
            // With attachToRoot false, the layout params come from this view, and addView attaches
            // the child.
            View view = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
            adapter.setViews(view, item);
            addView(view);
        }
    }

    public void startFling() {
        // Stops any running cycle before the new settings apply.
        stopFlipping();
        // With zero or one child there is nothing to cycle, so flipping stays stopped.
        if (getChildCount() < 2)
            return;
        // Offsets are relative to each child's own height. The incoming child rises from one
        // height below, and the outgoing one moves one height up, each over 500 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setFlipInterval(3000);
        startFlipping();
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public interface ViewDataAdapter {
        void setViews(View view, Object data);
    }
}
