/*
 * setEffVal stores the rate and invalidates, and onDraw draws a grey ring, a primary-colour arc
 * from 12 o'clock for the rate, the rounded percentage, and the caption 完成率 under it.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.brilelix.partybuild.R;

/**
 * Completion ring: the arc and the centre text show the rate, a percentage from 0 to 100.
 */
public class TaskStatisticsView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private float effVal;

    public TaskStatisticsView(Context context) {
        super(context);
    }

    public TaskStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffVal(float effVal) {
        this.effVal = effVal;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 100dp square unless the parent's spec forces another size.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 120-px side: stroke 10, radius 50, so the stroke stays 5 px inside the edge.
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorEee));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Each percent is 3.6°, and the arc is capped at a full circle: 45 gives 162°, and 120
        // gives 360°.
        canvas.drawArc(oval, -90, Math.min(effVal, 100f) * 3.6f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 6);
        // The text uses the value without the cap, so 120 shows "120%" on a full ring. 45.6 rounds
        // to "46%".
        canvas.drawText(Math.round(effVal) + "%", cx, cy, paint);
        paint.setTextSize(size / 10);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color666));
        // The caption baseline is size/6 below the centre, about one line of the larger text.
        canvas.drawText("完成率", cx, cy + size / 6, paint);
    }
}
