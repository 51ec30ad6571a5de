/*
 * Binds order hall rows. It reads the driver's last stored position from SPUtils, computes a
 * straight-line distance to each order's start point, and fills in the addresses, the time, the
 * three money fields and a team tag. The ll_qiang view is registered for child clicks. Parsing the
 * distance relies on both points being stored as "longitude,latitude" strings.
 */
package com.selvevik.welririx.adapter;

import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.OrderHallModel;
import com.selvevik.welririx.utils.AppLog;

/**
 * 描述：抢单大厅
 */
public class OrderHallAdapter extends BaseQuickAdapter<OrderHallModel, BaseViewHolder> {

    public OrderHallAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderHallModel item) {
        if (item == null) return;
        
        // 获取司机当前位置
        String curLocation = SPUtils.getInstance().getString("navi_start_s");
        AppLog.e("司机当前位置IP为：" + curLocation);
        AppLog.e("司机当前位置的地址为：" + SPUtils.getInstance().getString("local_address_s"));
        
        // 设置距离显示
        String distance = "";
        // When either point is missing, the distance stays empty and the row reads "距离您直线公里" with
        // no number.
        if (!TextUtils.isEmpty(curLocation) && !TextUtils.isEmpty(item.getStartIp())) {
            distance = getCurDistance(curLocation, item.getStartIp());
        }
        helper.setText(R.id.tvDistance, "距离您直线" + distance + "公里");

        // 设置起点和终点地址
        helper.setText(R.id.tvOrigin, item.getStartAddr());
        helper.setText(R.id.tvDestination, item.getEndAddr());

        // 设置创建时间
        helper.setText(R.id.tvCreateOrderTime, item.getCreateTime());
        
        item.getStatus();
        item.getType();
        
        // 设置订单金额信息
        helper.setText(R.id.tvOrderAmount, "￥" + item.getEstimatedOrderAmount());
        helper.setText(R.id.tvCommissionAmount, "￥" + item.getEstimatedCommissionAmount());
        helper.setText(R.id.tvIncome, "￥" + item.getExpectedIncome());

        helper.addOnClickListener(R.id.ll_qiang);
        
        // 小队标识显示逻辑
        AppLog.e("订单ID: " + item.getId() + ", teamId: " + item.getTeamId()); // 调试日志
        
        // getTeamId returns a boxed value, so the null check must come first, because unboxing
        // null in the comparison would throw.
        if (item.getTeamId() != null && item.getTeamId() > 0) {
            // 显示"小队"标识
            helper.setVisible(R.id.tvTeamTag, true);
            AppLog.e("显示小队标签，订单ID: " + item.getId());
        } else {
            // 隐藏"小队"标识
            helper.setVisible(R.id.tvTeamTag, false);
            AppLog.e("隐藏小队标签，订单ID: " + item.getId());
        }
    }

    /**
     * 计算两点之间的直线距离
     * @param start1 起点1
     * @param start2 起点2
     * @return 实际是保留2位小数点的公里数
     */
    private String getCurDistance(String start1, String start2) {
        // Index 0 is the longitude and index 1 the latitude. A string without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException
        // further down.
        String start1Lng = start1.split(",")[0];
        String start1Lat = start1.split(",")[1];
        String start2Lng, start2Lat;
        // With an empty second point, both coordinates come from the first, which gives zero
        // distance and "0".
        if (TextUtils.isEmpty(start2)) {
            start2Lng = start1.split(",")[0];
            start2Lat = start1.split(",")[1];
        } else {
            start2Lng = start2.split(",")[0];
            start2Lat = start2.split(",")[1];
        }

        AppLog.e("路线 规划 start==" + start1 + "====" + start2);
        LatLng ImLatLng1 = new LatLng(Double.valueOf(start1Lat), Double.valueOf(start1Lng));
        LatLng ImLatLng2 = new LatLng(Double.valueOf(start2Lat), Double.valueOf(start2Lng));

        // The result is in metres; for example, 2345.6 m becomes "2.35" after dividing by 1000,
        // while exactly 0 returns "0" rather than "0.00".
        float dis = AMapUtils.calculateLineDistance(ImLatLng1, ImLatLng2);
        String mileageNum = "0";
        if (dis != 0) {
            mileageNum = String.format("%.2f", dis / 1000f);
        }
        AppLog.e("路线 规划 直线距离 mileageNum==" + mileageNum);
        return mileageNum;
    }
}
