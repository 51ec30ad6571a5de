package com.zaaach.citypicker;

// Stand-in for CityPicker (com.zaaach.citypicker), which is not served here. show() opens a dialog listing
// the current city first (asked for with onLocate() and filled in by locateComplete()) and then a short
// built-in list of cities; a tap reports the city through onPick(), closing without a pick reports
// onCancel(). from() on the same activity reaches the picker that is showing there.

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CityPicker {

    private static final Map<FragmentActivity, CityPicker> PICKERS = new WeakHashMap<>();

    /** The list offered below the current city (names and provinces only). */
    private static final City[] CITIES = {
            new City("北京", "北京", ""),
            new City("上海", "上海", ""),
            new City("天津", "天津", ""),
            new City("重庆", "重庆", ""),
            new City("广州", "广东", ""),
            new City("深圳", "广东", ""),
            new City("杭州", "浙江", ""),
            new City("南京", "江苏", ""),
            new City("武汉", "湖北", ""),
            new City("成都", "四川", ""),
            new City("西安", "陕西", ""),
            new City("郑州", "河南", ""),
            new City("长沙", "湖南", ""),
            new City("济南", "山东", ""),
            new City("沈阳", "辽宁", ""),
    };

    private final FragmentActivity activity;
    private OnPickListener listener;
    private City located;
    private final List<City> rows = new ArrayList<>();
    private ArrayAdapter<String> labels;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        CityPicker picker = PICKERS.get(activity);
        if (picker == null) {
            picker = new CityPicker(activity);
            PICKERS.put(activity, picker);
        }
        return picker;
    }

    public CityPicker enableAnimation(boolean enable) {
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        located = null;
        labels = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        fillRows();
        final boolean[] picked = {false};
        new AlertDialog.Builder(activity)
                .setTitle("选择城市")
                .setAdapter(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        City city = rows.get(which);
                        // Before locateComplete() brings a city, the first row picks nothing.
                        if (city == null) {
                            return;
                        }
                        picked[0] = true;
                        if (listener != null) {
                            listener.onPick(which, city);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PICKERS.remove(activity);
                        if (!picked[0] && listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
        if (listener != null) {
            listener.onLocate();
        }
    }

    /**
     * Puts the app's current city in the first row. state is the app's locating result code; a city
     * without a name stays "定位中".
     */
    public void locateComplete(LocatedCity city, int state) {
        located = city != null && city.getName() != null && !city.getName().isEmpty() ? city : null;
        if (labels != null) {
            fillRows();
        }
    }

    private void fillRows() {
        rows.clear();
        labels.clear();
        rows.add(located);
        labels.add(located != null ? "当前定位：" + located.getName() : "当前定位：定位中…");
        for (City city : CITIES) {
            rows.add(city);
            labels.add(city.getName());
        }
        labels.notifyDataSetChanged();
    }
}
