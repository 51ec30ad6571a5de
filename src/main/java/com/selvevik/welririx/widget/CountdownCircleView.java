package com.selvevik.welririx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The countdown to answer an offered order: a ring that empties as the seconds run out, with the
 * seconds left written in the TextView beside it.
 */
public class CountdownCircleView extends View {

    /** The offer lasts 30 seconds (RealTimeOrderActivity counts down from 30). */
    private static final int MAX_VALUE = 30;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value = MAX_VALUE;

    public CountdownCircleView(Context context) {
        this(context, null);
    }

    public CountdownCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0xFFE0E0E0);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(0xFF2E9E5B);
    }

    /** Shows value seconds left, in the ring and as text ("30s"). */
    public void setValue(int value, TextView textView) {
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        if (textView != null) {
            textView.setText(this.value + "s");
        }
        // The last seconds turn red.
        ringPaint.setColor(this.value <= 5 ? Color.RED : 0xFF2E9E5B);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        canvas.drawArc(oval, -90, 360f * value / MAX_VALUE, false, ringPaint);
    }
}
