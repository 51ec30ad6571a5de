/*
 * Binds nearby-driver rows with the first character of the driver's real name, the full name, the
 * phone and the distance, plus a selected or unselected icon chosen by the item's status.
 */
package com.selvevik.welririx.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.NearDriverModel;

import java.text.DecimalFormat;

/**
 * 描述：指派
 */
public class SelectDriverAdapter extends BaseQuickAdapter<NearDriverModel, BaseViewHolder> {

    public SelectDriverAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearDriverModel item) {
        // getDjDriver must be non-null here; an empty name leaves the first-character view blank.
        String name = item.getDjDriver().getRealName();
        String surname = "";
        if (!TextUtils.isEmpty(name)) {
            surname = name.substring(0, 1);
        }
        DecimalFormat format = new DecimalFormat("#.00");
        double mileageNum = item.getDistance();
        String distance = mileageNum + "米";
        // Distances under 1000 print as the raw double, for example 850.0米. From 1000 up they are
        // converted, so 1534 becomes 1.53公里.
        if (mileageNum >= 1000) {
            //公里
            mileageNum = mileageNum / 1000;
            distance = format.format(mileageNum) + "公里";
        }
        helper.setText(R.id.tvSurname, surname);
        helper.setText(R.id.tvName, name);
        helper.setText(R.id.tvContactInfo, "电话：" + item.getDjDriver().getPhone());
        helper.setText(R.id.tvDistance, "距离" + distance);
        // Only status 1 shows the selected icon.
        if (item.getStatus() == 1) {
            helper.setImageResource(R.id.ivSelect, R.drawable.icon_driver_selected);
        } else {
            helper.setImageResource(R.id.ivSelect, R.drawable.icon_driver_unseleceted);
        }
    }
}
