/*
 * Shows one wheel of items in a platform AlertDialog and reports the chosen index with 0 for the
 * other two; the library draws its own view, and its setPicker overloads take up to three linked
 * levels.
 */
package com.bigkoo.pickerview.view;

// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which is not served here.
// A dialog with one wheel of the given items; 确定 reports the chosen index to the listener, 取消 closes.

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
    }

    public void setPicker(List<T> options1Items) {
        items = options1Items == null ? new ArrayList<T>() : options1Items;
    }

    public void show() {
        final WheelView wheel = new WheelView(context);
        wheel.setCyclic(false);
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        wheel.setCurrentItem(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(wheel)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null && !items.isEmpty()) {
                            listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, wheel);
                        }
                    }
                })
                .setNegativeButton("取消", null);
        if (titleText != null) {
            builder.setTitle(titleText);
        }
        builder.show();
    }
}
