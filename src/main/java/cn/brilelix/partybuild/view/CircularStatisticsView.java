/*
 * setVal and setLabel store their data and invalidate, so onDraw repaints from the current fields.
 * onDraw draws a grey full ring, a primary-colour arc from 12 o'clock clockwise over
 * val.sweepDegrees, and a percentage in the centre. When the label array has at least two entries,
 * it adds two grey lines under the percentage.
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
 * Ring chart: the arc covers the share of the first value, the centre shows it as a percentage
 * and, when labels are set, both values with their labels ({actual, expected}).
 */
public class CircularStatisticsView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    /**
     * Starts as an empty chart, 0° and "0%", so onDraw works before setVal.
     */
    private Val val = new Val(0, 0);
    private String[] label;

    public CircularStatisticsView(Context context) {
        super(context);
    }

    public CircularStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVal(Val val) {
        this.val = val;
        invalidate();
    }

    public void setLabel(String[] label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 120dp square. resolveSize keeps that unless the parent's spec is exact or
        // smaller.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // For a 120-px side: stroke 10, radius 60 - 10 = 50. The stroke spans 45–55 from the
        // centre, leaving a 5-px margin.
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorEee));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawArc(oval, -90, val.sweepDegrees, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 6);
        // The percentage is the arc angle over 3.6: 270° gives "75%". Without labels it drops
        // size/18 to sit near the centre.
        canvas.drawText(Math.round(val.sweepDegrees / 3.6f) + "%", cx, label == null ? cy + size / 18 : cy, paint);
        // A label array with fewer than two entries draws no value lines, but it still keeps the
        // percentage at cy.
        if (label != null && label.length > 1) {
            paint.setTextSize(size / 12);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color666));
            canvas.drawText(label[0] + " " + val.a, cx, cy + size / 8, paint);
            canvas.drawText(label[1] + " " + val.b, cx, cy + size / 8 + size / 10, paint);
        }
    }

    /**
     * Two values and the arc angle; without an angle the arc is a's share of a + b.
     */
    public static class Val {
        int a;
        int b;
        float sweepDegrees;

        public Val(int a, int b) {
            // Guards against 0/0. Val(3, 1) gives 3 × 360 / 4 = 270°, and Val(0, 0) gives 0°.
            this(a, b, a + b == 0 ? 0 : a * 360f / (a + b));
        }

        public Val(int a, int b, float sweepDegrees) {
            this.a = a;
            this.b = b;
            this.sweepDegrees = sweepDegrees;
        }
    }
}
