/*
 * onMeasure sizes the bar for five 16dp stars with quarter-star gaps. onDraw rebuilds one star
 * path per slot with setStarPath, fills it grey, then overpaints the part covered by selNum in the
 * accent colour using a clip. setSelNum stores the value and invalidates.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.brilelix.partybuild.R;

/**
 * Five stars, filled up to selNum (fractions fill part of a star).
 */
public class MyRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path star = new Path();
    private float selNum;

    public MyRatingBar(Context context) {
        super(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelNum(float selNum) {
        this.selNum = selNum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (16 * getResources().getDisplayMetrics().density);
        // At density 1: 5 × 16 + (16 / 4) × 4 = 96 px wide and 16 px high.
        setMeasuredDimension(resolveSize(starSize * STAR_COUNT + starSize / 4 * (STAR_COUNT - 1), widthMeasureSpec),
                resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width holds 5 + 4/4 = 6 star sizes. A 96 × 40 view gives min(40, 16) = 16.
        float starSize = Math.min(getHeight(), getWidth() / (STAR_COUNT + (STAR_COUNT - 1) / 4f));
        float gap = starSize / 4;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (starSize + gap);
            setStarPath(left + starSize / 2, getHeight() / 2f, starSize / 2);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorEaeaea));
            canvas.drawPath(star, paint);
            // Each star is overpainted up to the fraction selNum - i, capped at 1. For selNum 3.5,
            // stars 0 to 2 are full, star 3 is half and star 4 is empty. Values of 0 or below fill
            // nothing.
            if (selNum > i) {
                canvas.save();
                // save and restore keep this clip from cutting into the following stars.
                canvas.clipRect(left, 0, left + starSize * Math.min(1f, selNum - i), getHeight());
                paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void setStarPath(float cx, float cy, float radius) {
        star.reset();
        // Ten points, 36° apart, alternate between the full and 0.4 radius, starting straight up
        // at -90°, and trace a five-pointed star.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        star.close();
    }
}
