/*
 * Inflates a title bar with a back icon and title text, takes the initial title from the
 * ImageTitleBar styleable attribute, and lets code change it later. The back icon and title are
 * public fields, so the owner handles clicks.
 */
package com.selvevik.welririx.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevik.welririx.R;

/**
 * 有返回按钮的
 */
public class ImageTitleBar extends FrameLayout {

    private Activity activity;
    public ImageView backIcon;
    public TextView title;

    public ImageTitleBar(Context context) {
        super(context);
        inits(context, null);
    }

    public ImageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits(context, attrs);
    }

    private void inits(final Context context, AttributeSet attrs) {
        // The cast requires an Activity context; any other context type throws ClassCastException
        // here.
        this.activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_image_bar, this);
        title = view.findViewById(R.id.image_title);

        backIcon = view.findViewById(R.id.image_back);


        //获取xml文件的属性，进行设置
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTitleBar);
        // Index 0 is the first attribute of the ImageTitleBar styleable. An empty or missing value
        // leaves the title text as inflated.
        String titleStr = a.getString(0);
        if (!TextUtils.isEmpty(titleStr)) title.setText(titleStr);
        // recycle() returns the TypedArray for reuse, so it must come after the last read.
        a.recycle();
    }

    /**
     * 代码设置标题
     * @param title
     */
    public void setImageTitle(String title) {
        this.title.setText(title);
    }


}
