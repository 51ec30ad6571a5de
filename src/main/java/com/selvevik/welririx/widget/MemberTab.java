/*
 * Draws one of three tab outlines, chosen by the tabPosition attribute, as a gradient-filled path
 * with text, so neighbouring tabs join along slanted edges. The constructor converts the dp sizes
 * to pixels and derives the arc angle and slant widths once. onMeasure fixes the width from the
 * screen width. setSelected and onLayout rebuild the gradient, which depends on the current size.
 * onDraw picks the outline from pos and isSelected(): a selected tab reaches the top, while an
 * unselected one starts deltaH lower.
 */
package com.selvevik.welririx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.selvevik.welririx.R;

public class MemberTab extends View {
    /**
     * Outline selector: 0 is the first tab, 1 the middle tab, 2 the last tab; onDraw draws nothing
     * for any other value.
     */
    private int pos = 0;
    private LinearGradient gradient;
    private float density;
    private float tipWidth;
    private float slantWidth;   //圆角部分的水平方向宽度
    private float radius = 8;   //圆角半径
    private int screenWidth;
    private float deltaH = 5;  //tab高度变化值

    private float degree;   //右侧圆角的角度
    private String tabText;
    private Path path;
    private Paint paint;
    private int selectedTextColor = 0xFF77490A;
    /**
     * Read only by the last tab (pos 2) while it is unselected, to pick the gradient direction. It
     * takes effect only when the gradient is rebuilt, on the next setSelected or layout.
     */
    public int select=0;

    public MemberTab(Context context) {
        this(context, null);
    }

    public MemberTab(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MemberTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);   //开启抗锯齿可以使边缘更平滑
        // Pixels per dp, e.g. 3.0 at 480 dpi.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        paint.setTextSize(16 * density);
        radius = 8 * density;   // 将圆角的dp值转换为像素值
        //将deltaH的dp值转换为像素值
        deltaH*= density;
        //计算圆角角度值
        degree = (float) Math.toDegrees(Math.acos((radius - deltaH) / radius));
        // cos(degree) = (radius - deltaH) / radius, so an arc of degree from the top of a radius
        // circle drops exactly deltaH and moves slantWidth sideways. Both sizes scale with
        // density, so the ratio stays 3/8 and degree is about 68 on every screen; at density 3,
        // radius is 24 px and slantWidth is about 22.3 px.
        slantWidth = (float) (radius * Math.sin(Math.toRadians(degree)));
        // Horizontal run of a line at degree from horizontal over 35 pixels of height, about 35 /
        // 2.47 = 14.2 px. The 35 is not multiplied by density, so this run is the same on every
        // screen.
        tipWidth = (float) (35.0/Math.tan(Math.toRadians(degree)));
        Log.d("MemberTab", "MemberTab: "+tipWidth);
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MemberTab);
        tabText = array.getString(R.styleable.MemberTab_text);
        pos = array.getInt(R.styleable.MemberTab_tabPosition, 0);
        array.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected redraws the view, so the new gradient must already be in place. Before
        // the first layout the size is 0, which is why onLayout builds the gradient again.
        setLinearGradient(selected);
        super.setSelected(selected);
    }

    /**
     * When selected, the gradient fades from top to bottom. When unselected, it fades from left to
     * right: the first tab starts with the darker shade, the middle tab is reversed, and the last
     * tab follows select (0 like the first tab, anything else like the middle).
     */
    private void setLinearGradient(boolean isSelected) {
        if (isSelected) {
            //默认选中的背景
            gradient = new LinearGradient(getWidth() / 2f, 0,
                    getWidth() / 2f, getHeight(),
                    0xFFF8ECDF, 0xFFFFFFFF,
                    Shader.TileMode.CLAMP);
        } else {

            //未选中的背景
            if (pos == 0) {
                gradient = new LinearGradient(0, getHeight() / 2f, getWidth(), getHeight() / 2f,
                        0xFF2B2D38, 0xFF514A45, Shader.TileMode.CLAMP);

            } else if (pos == 2) {
                if(select==0){
                    gradient = new LinearGradient(0, getHeight() / 2f, getWidth(), getHeight() / 2f,
                            0xFF2B2D38, 0xFF514A45, Shader.TileMode.CLAMP);
                }else{
                    gradient = new LinearGradient(0, getHeight() / 2f, getWidth(), getHeight() / 2f,
                            0xFF514A45, 0xFF2B2D38, Shader.TileMode.REPEAT);
                }

            } else {
                System.out.println("setLinearGradient-"+getWidth()+","+getHeight());
                gradient = new LinearGradient(0, getHeight() / 2f, getWidth(), getHeight() / 2f,
                        0xFF514A45, 0xFF2B2D38, Shader.TileMode.REPEAT);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is ignored and the width forced to screenWidth/4 + tipWidth/2 +
        // slantWidth. For example, 1080/4 + 7.1 + 22.3 truncates to 299 px at density 3. The
        // height follows the parent's spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (screenWidth / 4+tipWidth/2+slantWidth), MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setLinearGradient(isSelected());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        if (pos == 0) {
            //第一个tab
            if (isSelected()) {
                // Starting at the bottom-left: up to a rounded top-left corner, along the top to
                // tipWidth + 2*slantWidth from the right, an arc ending at (width - tipWidth -
                // slantWidth, deltaH), a slant down to (width - slantWidth, height - deltaH), then
                // an arc centred on (width, height - radius) that flares out to the bottom-right
                // corner. The arcs meet the slant exactly because of how degree was derived.
                path.moveTo(0, getHeight());
                path.lineTo(0, radius);
                path.arcTo(0, 0, radius * 2, radius * 2, 180, 90, false);
                path.lineTo(getWidth() - tipWidth-2*slantWidth, 0);
                path.arcTo(getWidth() - tipWidth-2*slantWidth - radius, 0, getWidth() - tipWidth-2*slantWidth + radius, radius * 2, 270, degree, false);
                path.lineTo(getWidth() - slantWidth, getHeight() - deltaH);
                path.arcTo(getWidth() - radius, getHeight() - radius * 2, getWidth() + radius, getHeight(), 90 + degree, -degree, false);
                path.close();
                // The paint is shared with the text drawn below, so its shader is cleared before
                // the text is drawn.
                paint.setShader(gradient);
                canvas.drawPath(path, paint);
            } else {    //如果未选中，为底部一条直线
                // An unselected first tab is a rectangle from deltaH down to the bottom, with only
                // the top-left corner rounded and no slant.
                path.moveTo(0, getHeight());
                path.lineTo(0, radius + deltaH);
                path.arcTo(0, deltaH, radius * 2, deltaH + radius * 2, 180, 90, false);
                path.lineTo(getWidth(), deltaH);
                path.lineTo(getWidth(), getHeight());
                path.close();
                paint.setShader(gradient);
                canvas.drawPath(path, paint);
            }
            if (isSelected()) {
                paint.setColor(selectedTextColor);
            } else {
                paint.setColor(0xFFFFFFFF);
            }
            paint.setShader(null);
            float textWidth = paint.measureText(tabText);
            // Centres the text in the width left of the slant: for 299 px, 299 - 22.3 - 7.1 =
            // 269.6, so a 60 px text starts at x = 104.8.
            float textX = (getWidth() - slantWidth - tipWidth/2 - textWidth) / 2;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centres the text's ascent-to-descent box on height/2 + deltaH/2, the middle of the
            // band from deltaH to the bottom. Ascent is negative, so descent - ascent is the full
            // text height.
            float baseLine = (getHeight() / 2f) + (metrics.descent - metrics.ascent) / 2 - metrics.descent +deltaH/2;
            canvas.drawText(tabText, textX, baseLine, paint);

        } else if (pos == 2) {
            //最后一个
            if (isSelected()) {
                // This left edge mirrors the first tab's right edge: an arc rises from the
                // bottom-left corner to (slantWidth, height - deltaH), a slant runs to (slantWidth
                // + tipWidth, deltaH), and an arc reaches the top at 2*slantWidth + tipWidth. Both
                // right corners are rounded.
                path.moveTo(0, getHeight());
                path.arcTo(-radius, getHeight() - radius * 2, radius, getHeight(), 90, -degree, false);
                path.lineTo(slantWidth+tipWidth, deltaH);
                path.arcTo(2*slantWidth+tipWidth - radius, 0, 2*slantWidth+tipWidth + radius, radius * 2, 270 - degree, degree, false);
                path.lineTo(getWidth()-radius, 0);
                path.arcTo(getWidth()-radius * 2, 0, getWidth(),radius * 2, 270, 90, false);
                path.lineTo(getWidth(),getHeight()-radius);
                path.arcTo(getWidth()-radius * 2, getHeight()-radius * 2, getWidth(), getHeight(), 0, 90, false);
                path.close();
                paint.setShader(gradient);
                canvas.drawPath(path, paint);
            } else {    //如果未选中，为底部一条直线
                // An unselected last tab is a rectangle from deltaH down, with only the top-right
                // corner rounded.
                path.moveTo(0, deltaH);
                path.lineTo(getWidth()-radius, deltaH);
                path.arcTo(getWidth()-radius * 2, deltaH, getWidth(), deltaH+radius * 2, 270, 90, false);
                path.lineTo(getWidth(), getHeight());
                path.lineTo(0, getHeight());
                path.close();
                paint.setShader(gradient);
                canvas.drawPath(path, paint);
            }
            if (isSelected()) {
                paint.setColor(selectedTextColor);
            } else {
                paint.setColor(0xFFFFFFFF);
            }
            paint.setShader(null);
            float textWidth = paint.measureText(tabText);
            // Same centring width as the first tab, shifted right by slantWidth + tipWidth/2 to
            // clear the left slant.
            float textX = (getWidth() - slantWidth - tipWidth/2 - textWidth) / 2 + slantWidth+tipWidth/2;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseLine = (getHeight() / 2f) + (metrics.descent - metrics.ascent) / 2 - metrics.descent +deltaH/2;
            canvas.drawText(tabText, textX, baseLine, paint);
        } else if (pos == 1) {
            //中间
            if (isSelected()) {
                // The left slant matches the last tab's and the right slant the first tab's, so
                // the middle tab fits between both.
                path.moveTo(0, getHeight());
                path.arcTo(-radius, getHeight() - radius * 2, radius, getHeight(), 90, -degree, false);
                path.lineTo(slantWidth+tipWidth, deltaH);
                path.arcTo(2*slantWidth+tipWidth - radius, 0, 2*slantWidth+tipWidth + radius, radius * 2, 270 - degree, degree, false);
                path.lineTo(getWidth() -tipWidth-2*slantWidth, 0);
                path.arcTo(getWidth() -tipWidth-2*slantWidth - radius, 0, getWidth() -tipWidth-2*slantWidth + radius, radius * 2, 270, degree, false);
                path.lineTo(getWidth() - slantWidth, getHeight() - deltaH);
                path.arcTo(getWidth() - radius, getHeight() - radius * 2, getWidth() + radius, getHeight(), 90 + degree, -degree, false);
                path.close();
                paint.setShader(gradient);
                canvas.drawPath(path, paint);
            } else {    //如果未选中，为底部一条直线
                path.moveTo(0, getHeight());
                path.lineTo(0, radius + deltaH);
                path.arcTo(0, deltaH, radius * 2, deltaH + radius * 2, 180, 90, false);
                path.lineTo(getWidth() - radius, deltaH);
                path.arcTo(getWidth() - radius * 2, deltaH, getWidth(), deltaH+radius * 2, 270, 90, false);
                path.lineTo(getWidth(), getHeight());
                path.close();
                paint.setShader(gradient);
                canvas.drawPath(path, paint);
            }
            if (isSelected()) {
                paint.setColor(selectedTextColor);
            } else {
                paint.setColor(0xFFFFFFFF);
            }
            paint.setShader(null);
            float textWidth = paint.measureText(tabText);
            float textX = (getWidth() - slantWidth - tipWidth/2 - textWidth) / 2 + slantWidth+tipWidth/2;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseLine = (getHeight() / 2f) + (metrics.descent - metrics.ascent) / 2 - metrics.descent +deltaH/2;
            canvas.drawText(tabText, textX, baseLine, paint);
        }
    }
}
