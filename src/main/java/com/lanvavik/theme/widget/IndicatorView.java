/*
 * Draws count dots along the view's vertical middle, centred horizontally, and repaints whenever
 * the count or the selected index changes. A selected index outside 0 to count-1 leaves every dot
 * in the plain colour.
 */
package com.lanvavik.theme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavik.theme.cny2015.R;

/**
 * A centred row of dots, one a page, the selected one in the accent colour.
 */
@SuppressWarnings("deprecation")
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int selectedColor;
    private final int color;
    private int count;
    private int selected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, for example 8 px at density 2.
        radius = 4 * getResources().getDisplayMetrics().density;
        selectedColor = getResources().getColor(R.color.accent);
        color = getResources().getColor(R.color.secondary);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setIndicatorSelected(int selected) {
        this.selected = selected;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getIndicatorSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        // Dot centres are four radii apart. For width 360, radius 4 and count 3, step is 16 and x
        // is (360 - 32) / 2 = 164, giving centres 164, 180 and 196. A count of 0 draws nothing.
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : color);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
