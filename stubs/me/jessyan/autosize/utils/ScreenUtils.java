package me.jessyan.autosize.utils;

// Stand-in for AutoSize's ScreenUtils (me.jessyan.autosize), which is not served here: the
// screen's full size in pixels.

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * {width, height} of the whole display in pixels, system bars included.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }
}
