/*
 * Draws a centred row of `number` dots, filling the dot at `position` red and the others grey.
 * `setNumber` changes the measured size, so it asks for a new layout as well as a redraw;
 * `setPosition` only redraws. Sizes come from the screen density, read once in the constructor.
 */
package com.ralmelor.each.Game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under the home and game banners: one dot per banner, the current one in the app red.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are fixed at construction as a 3 dp radius and an 8 dp space between dot edges, e.g. 9
     * px and 24 px at density 3.
     */
    private final float radius, gap; // px
    private int number = 0;   // 圓點數量
    private int position = 0; // 目前的圓點, -1 = none

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setNumber(int _number) {
        number = _number;
        requestLayout();
        invalidate();
    }

    public void setPosition(int _position) {
        position = _position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is `number` diameters plus `number`-1 gaps, and zero dots give zero width rather
        // than a negative gap. For example, 4 dots at density 3 give 4*18 + 3*24 = 144 px, plus
        // padding.
        int width = Math.round(number * 2 * radius + Math.max(number - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The row of dots is centred in the view.
        float rowWidth = number * 2 * radius + Math.max(number - 1, 0) * gap;
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < number; i++) {
            // Any `position` outside 0..number-1, such as -1, leaves every dot grey.
            paint.setColor(i == position ? Color.parseColor("#E61F4C") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
