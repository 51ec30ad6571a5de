/*
 * Fills its bounds with a rounded rectangle of 6 dp corner radius. The paint uses a diagonal
 * gradient that stays white for the first half and shades to 0xFFEFF900 at the bottom-right.
 */
package com.selvevik.welririx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class SectionBgDrawable extends Drawable {
    Paint paint;
    LinearGradient linearGradient;
    float radius ;
    public SectionBgDrawable(Context context){
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
    }
    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // The shader is rebuilt from the current bounds on every draw, running from (0,0) to
        // (right, bottom). Bounds offset from the origin therefore shift where the colours fall.
        paint.setShader(new LinearGradient( 0,0,rect.right,rect.bottom,
                new int[]{0xFFFFFFFF,0xFFFFFFFF,0xFFEFF900},
                new float[]{0.0f, 0.5f, 1.0f} ,Shader.TileMode.REPEAT));
        canvas.drawRoundRect(rect.left,rect.top,rect.right,rect.bottom,radius,radius,paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter are stored on the paint and apply from the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

}
