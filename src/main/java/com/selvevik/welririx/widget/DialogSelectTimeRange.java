/*
 * Shows a full-width dialog anchored to the bottom of the screen, with two pairs of wheel pickers
 * for a start hour and minute and an end hour and minute, and reports the chosen range as text.
 * Each wheel's selection listener writes its value into one of four string fields. The confirm
 * button formats those fields as "HH:MM-HH:MM", passes the result to the listener given to the
 * constructor, and dismisses. Hours run from 00 to 24 and minutes are only 00 or 30. Picking hour
 * 24 swaps that side's minute wheel to a single 00 entry.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogTimeRangeBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择时间段
 */
public class DialogSelectTimeRange extends Dialog {

    /**
     * These hold the current selections. Each is written by its wheel's listener and seeded in
     * onCreate, and all four must be non-null for confirm to fire.
     */
    String hour1;
    String minute1;
    String hour2;
    String minute2;
    WidgetDialogTimeRangeBinding binding;
    OnConfirmListener listener;

    public DialogSelectTimeRange(Context context, OnConfirmListener listener) {
        super(context, R.style.DialogStartClock);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogTimeRangeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the window to the full display width, so the pickers span the screen at the
        // bottom.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp); //设置生效
        List<String> hours = new ArrayList<>();
        // Uses <= 24, so the list has 25 entries from 00 through 24 and a range can end at the
        // close of the day. The "%02d" format pads single digits, so 7 becomes "07".
        for (int i = 0; i <= 24; i++) {
            hours.add(String.format("%02d", i));
        }

        List<String> minutes = new ArrayList<>();
        minutes.add("00");
        minutes.add("30");
        System.out.println("minutes:" + minutes.size());
        int current = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        binding.hour1.setAdapter(new ArrayWheelAdapter<>(hours));
        binding.hour1.setCyclic(false);
        binding.hour1.setOnItemSelectedListener(index -> {
            hour1 = hours.get(index);
            System.out.println("hour2:" + hour1);
            // Hour 24 pairs only with minute 00: the minute wheel gets a one-item adapter and
            // minute1 is forced to "00". Any other hour puts the 00/30 list back on the minute
            // wheel.
            if (hour1.equals("24")) {
                List<String> mi = new ArrayList<>();
                mi.add("00");
                binding.minute1.setAdapter(new ArrayWheelAdapter<>(mi));
                binding.minute1.setCurrentItem(0);
                minute1 = mi.get(0);
                System.out.println("设置---");
            } else {
                binding.minute1.setAdapter(new ArrayWheelAdapter<>(minutes));
            }

        });
        binding.minute1.setAdapter(new ArrayWheelAdapter<>(minutes));
        binding.minute1.setCyclic(false);
        binding.minute1.setOnItemSelectedListener(index -> {
            // Looks up the index in the full 00/30 list: index 0 gives "00" and index 1 gives
            // "30".
            minute1 = minutes.get(index);
        });
        // The fields are seeded directly next to the wheel positions, so confirm has values even
        // if the user never scrolls. The start defaults to 00:00.
        binding.hour1.setCurrentItem(0);
        binding.minute1.setCurrentItem(0);
        hour1 = hours.get(0);
        minute1 = minutes.get(0);
        binding.hour2.setAdapter(new ArrayWheelAdapter<>(hours));
        binding.hour2.setCyclic(false);
        binding.hour2.setOnItemSelectedListener(index -> {
            hour2 = hours.get(index);
            System.out.println("hour2:" + hour2);
            if (hour2.equals("24")) {
                List<String> mi = new ArrayList<>();
                mi.add("00");
                binding.minute2.setAdapter(new ArrayWheelAdapter<>(mi));
                binding.minute2.setCurrentItem(0);
                minute2 = mi.get(0);
                System.out.println("设置---");
            } else {
                binding.minute2.setAdapter(new ArrayWheelAdapter<>(minutes));
            }
        });
        binding.minute2.setAdapter(new ArrayWheelAdapter<>(minutes));
        binding.minute2.setCyclic(false);
        binding.minute2.setOnItemSelectedListener(index -> {
            minute2 = minutes.get(index);
        });
        // The end defaults to index 1 of hours, which is "01", so the default range is
        // 00:00-01:00.
        binding.hour2.setCurrentItem(1);
        binding.minute2.setCurrentItem(0);
        hour2 = hours.get(1);
        minute2 = minutes.get(0);

        binding.confirm.setOnClickListener(v -> {
            // With start 08 and 30 and end 17 and 00, the format yields "08:30-17:00".
            if (hour1 != null && minute1 != null && hour2 != null && minute2 != null) {
                listener.onConfirm(String.format("%s:%s-%s:%s", hour1, minute1, hour2, minute2));
                this.dismiss();
            }
        });
        binding.typeClose.setOnClickListener(v -> {
            this.dismiss();
        });
    }

    public interface OnConfirmListener {
        void onConfirm(String time);
    }



}
