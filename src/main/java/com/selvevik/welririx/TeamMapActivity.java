/*
 * Shows a team map screen. It reads a team id from the launching intent, centres an AMap view on
 * the device's own position and plots each team member fetched from the server as a tappable
 * marker. onCreate builds the view, map and location client and makes a first member request;
 * onResume starts a main-looper timer that fetches again every 30 seconds, and onPause cancels it.
 * Each usable response replaces memberLocations, and drawMembersOnMap swaps the old markers for
 * new ones, each carrying its member object. isFirst is shared by two location callbacks, so
 * whichever fires first does the one initial camera move.
 */
package com.selvevik.welririx;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selvevik.welririx.databinding.ActivityTeamMapBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小队地图Activity
 * 功能：
 * 1. 查看自己当前位置
 * 2. 查看小队成员位置
 * 3. 点击成员可以显示成员信息、打电话
 * 4. 地图每30s更新一次队员位置
 */
public class TeamMapActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityTeamMapBinding binding;
    private Long teamId; // 小队ID
    private AMap aMap;
    /**
     * Last successful fix from locationListener, null until one arrives; showMemberInfoDialog
     * measures distance from it or shows "未知" while it is null.
     */
    private AMapLocation aMapLocation; // 当前位置
    /**
     * Shared by onMyLocationChange and locationListener; once either clears it, neither recentres
     * the camera again, so only the local_img button does.
     */
    private boolean isFirst = true;
    /**
     * Built as "lng,lat", the same longitude-first order that parseLatLng expects for member
     * positions; here it is only logged.
     */
    private String startIp;
    /**
     * Markers currently on the map; drawMembersOnMap keeps this list so it can remove exactly
     * these before drawing the next set.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<TeamMemberLocation> memberLocations = new ArrayList<>();
    /**
     * Both are created lazily in startRefreshTimer and reused, so stopRefreshTimer can remove the
     * very runnable that was posted.
     */
    private Handler refreshHandler;
    private Runnable refreshRunnable;

    private AMapLocationClient locationClient;
    private static final long REFRESH_INTERVAL = 30000L; // 30秒刷新一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        binding = ActivityTeamMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The MapView must get onCreate before it is used, and the other lifecycle calls are
        // forwarded in onResume, onPause, onDestroy and onSaveInstanceState.
        binding.map.onCreate(savedInstanceState);

        // 获取传递的小队ID
        teamId = getIntent().getLongExtra("teamId", 0L);
        // 0 is the default when the extra is missing, so an absent id is treated as invalid; the
        // return skips all map, location and network setup.
        if (teamId == 0L) {
            Toast.makeText(this, "小队ID无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initView();
        initMap();
        initLocation();
        // onResume's timer also fetches as soon as it is posted, so opening the screen sends this
        // request and one more right after.
        loadTeamMemberLocations();
    }

    private void initView() {
        binding.btnBack.setOnClickListener(this);
        binding.localImg.setOnClickListener(this);
        binding.btnRefresh.setOnClickListener(this);
    }

    private void initMap() {
        // The map stays hidden until a location result arrives; the 2 s fallback reveals it anyway
        // if no callback has done so by then.
        binding.map.setVisibility(View.INVISIBLE);
        new android.os.Handler().postDelayed(() -> {
            if (binding.map.getVisibility() != View.VISIBLE) {
                binding.map.setVisibility(View.VISIBLE);
                AppLog.e("地图超时显示");
            }
        }, 2000);

        aMap = LocationUtils.setMapUiStyle(binding.map);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);

        aMap.addOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
                // The 1 s delay before animating gives the map time to settle; clearing isFirst
                // first stops locationListener from also moving the camera.
                if (isFirst) {
                    isFirst = false;
                    new android.os.Handler().postDelayed(() -> aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 15)), 1000);
                }
            }
        });

        // 设置队员标记点击事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 获取队员信息
                TeamMemberLocation member = (TeamMemberLocation) marker.getObject();
                if (member != null) {
                    showMemberInfoDialog(member, marker.getPosition());
                }
                return true; // 返回true表示事件已处理，不再执行默认行为
            }
        });
    }

    private void initLocation() {
        // The client comes back already started from LocationUtils, and every fix or failure is
        // then delivered to locationListener.
        locationClient = LocationUtils.startLocation();
        locationClient.setLocationListener(locationListener);
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // AMap reports success as error code 0; anything else, or a null location, takes the
            // failure branch.
            if (location != null && location.getErrorCode() == 0) {
                // 定位成功，保存位置信息
                aMapLocation = location;

                // 定位成功后显示地图
                if (isFirst) {
                    LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
                    binding.map.setVisibility(View.VISIBLE);
                    isFirst = false;
                }

                startIp = location.getLongitude() + "," + location.getLatitude();
                AppLog.e("TeamMap定位成功: " + startIp);
            } else {
                // 定位失败，记录错误信息
                AppLog.e("TeamMap定位失败: " + (location != null ? location.getErrorCode() : "null"));
                // 定位失败也显示地图
                if (isFirst) {
                    // A failed first fix still reveals the map and clears isFirst, so no later fix
                    // will auto-centre the camera.
                    binding.map.setVisibility(View.VISIBLE);
                    isFirst = false;
                }
            }
        }
    };

    /**
     * 加载小队成员位置
     */
    private void loadTeamMemberLocations() {
        // The team id goes in the query string; the response is expected to hold code, msg and a
        // data array of member objects.
        String url = UrlUtlis.domain + "/api/djTeam/memberLocations?teamId=" + teamId;
        AppLog.e("加载队员位置 URL: " + url);

        OkHttp3Utils.sendGetRequest(url, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("队员位置响应: " + result);
                try {
                    JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                    if (jsonObject.optInt("code") == 0) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        // A missing or empty data array leaves memberLocations and the markers
                        // from the previous load untouched and only shows a toast.
                        if (dataArray != null && dataArray.length() > 0) {
                            // Clearing before refilling makes the list reflect only the latest
                            // response rather than accumulating members across refreshes.
                            memberLocations.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                TeamMemberLocation location = new TeamMemberLocation();
                                // opt* calls fill defaults for missing keys: driverId 0, empty
                                // strings, and role 0, which the dialog shows as 队员.
                                location.setDriverId(item.optLong("driverId"));
                                location.setRealName(item.optString("realName"));
                                location.setPhone(item.optString("phone"));
                                location.setAddrIp(item.optString("addrIp"));
                                location.setCreateTime(item.optString("createTime"));
                                location.setRole(item.optInt("role"));
                                memberLocations.add(location);
                            }
                            // 绘制队员标记
                            drawMembersOnMap();
                            // 显示刷新提示
                            binding.tvRefreshTip.setText("已刷新 · " + memberLocations.size() + "名队员在线");
                            binding.tvRefreshTip.setVisibility(View.VISIBLE);
                            // 3秒后隐藏提示
                            new Handler().postDelayed(() -> binding.tvRefreshTip.setVisibility(View.GONE), 3000);
                        } else {
                            // 暂无队员在线
                            runOnUiThread(() -> {
                                Toast.makeText(TeamMapActivity.this, "暂无队员在线", Toast.LENGTH_SHORT).show();
                            });
                        }
                    } else {
                        String msg = jsonObject.optString("msg", "查询失败");
                        runOnUiThread(() -> {
                            Toast.makeText(TeamMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                        });
                    }
                } catch (Exception e) {
                    AppLog.e("解析队员位置失败: " + e.getMessage());
                    runOnUiThread(() -> {
                        Toast.makeText(TeamMapActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("加载队员位置失败");
                runOnUiThread(() -> {
                    Toast.makeText(TeamMapActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * 获取MarkerView
     */
    private View getMarkerView(TeamMemberLocation member) {
        // Inflated with no parent because the view is only rendered into a bitmap by
        // BitmapDescriptorFactory.fromView and never attached.
        View view = LayoutInflater.from(this).inflate(R.layout.marker_team_member, null);
        TextView tvName = view.findViewById(R.id.tv_driver_name);
        tvName.setText(member.getRealName());

        ImageView ivIcon = view.findViewById(R.id.iv_driver_icon);
        ivIcon.setImageResource(R.mipmap.ico_move_driver);

        return view;
    }

    /**
     * 在地图上绘制队员标记
     */
    private void drawMembersOnMap() {
        // 清除旧标记
        if (markers != null) {
            // Each marker must be removed from the map before the list is cleared; otherwise it
            // would stay visible with no reference left to remove it.
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }

        // 绘制新标记
        for (TeamMemberLocation member : memberLocations) {
            // optString yields "" for a missing addrIp, so members without a position are skipped
            // without trying to parse them.
            if (TextUtils.isEmpty(member.getAddrIp())) {
                continue;
            }

            // A parse failure affects only this member: it is logged and the loop continues with
            // the rest.
            try {
                // 解析位置坐标
                LatLng latLng = parseLatLng(member.getAddrIp());

                // 创建MarkerOption并设置Marker
                MarkerOptions mo = new MarkerOptions();
                mo.draggable(false);
                mo.setFlat(true);
                mo.position(latLng);
                mo.icon(BitmapDescriptorFactory.fromView(getMarkerView(member)));
                mo.title(member.getRealName());

                // 添加标记
                Marker marker = aMap.addMarker(mo);
                marker.setObject(member); // 绑定队员信息
                markers.add(marker);

                AppLog.e("添加队员标记: " + member.getRealName() + " (" + member.getAddrIp() + ")");
            } catch (Exception e) {
                AppLog.e("解析队员坐标失败: " + member.getAddrIp() + " - " + e.getMessage());
            }
        }
    }

    /**
     * 解析经纬度字符串（经度,纬度）
     */
    private LatLng parseLatLng(String latLngStr) {
        // Input is longitude first: "120.5,30.2" becomes LatLng(30.2, 120.5). Fewer than two parts
        // or a non-number throws, which drawMembersOnMap catches; extra parts are ignored.
        String[] parts = latLngStr.split(",");
        double lng = Double.parseDouble(parts[0]);
        double lat = Double.parseDouble(parts[1]);
        return new LatLng(lat, lng);
    }

    /**
     * 显示队员信息对话框
     */
    private void showMemberInfoDialog(TeamMemberLocation member, LatLng position) {
        // 计算距离
        String distance = "未知";
        if (aMapLocation != null) {
            // Straight-line distance in metres from the last own fix to the marker; for example
            // 1534 m divided by 1000 is formatted as "1.53公里".
            float dis = AMapUtils.calculateLineDistance(
                    new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                    position
            );
            distance = String.format("%.2f公里", dis / 1000);
        }

        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("队员信息");
        builder.setMessage(
                "姓名：" + member.getRealName() + "\n" +
                        "角色：" + (member.getRole() == 1 ? "队长" : "队员") + "\n" +
                        "距离：" + distance + "\n" +
                        "位置更新时间：" + member.getCreateTime()
        );
        builder.setPositiveButton("拨打电话", (dialog, which) -> {
            callPhone(member.getPhone());
        });
        // A null listener means the button just dismisses the dialog.
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    /**
     * 拨打电话
     */
    private void callPhone(String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call; an empty phone still yields a bare "tel:" URI.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (Exception e) {
            // Reached when startActivity throws, for example when no app on the device handles the
            // dial intent.
            Toast.makeText(this, "无法拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动定时刷新
     */
    private void startRefreshTimer() {
        if (refreshHandler == null) {
            // Bound to the main looper, so the runnable and its reload run on the UI thread.
            refreshHandler = new Handler(Looper.getMainLooper());
        }

        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    AppLog.e("定时刷新队员位置");
                    loadTeamMemberLocations();
                    // The runnable reschedules itself, so the 30 s interval runs from the moment a
                    // request is sent, not from when its response arrives.
                    refreshHandler.postDelayed(this, REFRESH_INTERVAL);
                }
            };
        }

        // post runs the first refresh at once; each onResume posts one chain, and onPause removes
        // it.
        refreshHandler.post(refreshRunnable);
    }

    /**
     * 停止定时刷新
     */
    private void stopRefreshTimer() {
        if (refreshHandler != null && refreshRunnable != null) {
            // Only pending runs are dropped; a request already sent can still complete and redraw
            // the markers.
            refreshHandler.removeCallbacks(refreshRunnable);
            AppLog.e("停止刷新定时器");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.local_img) {
            // 定位到当前位置
            Location location = aMap.getMyLocation();
            if (location != null) {
                LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
            }
        } else if (id == R.id.btn_refresh) {
            // 手动刷新
            AppLog.e("手动刷新队员位置");
            loadTeamMemberLocations();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The style helper is applied again here on every resume; its returned AMap is not kept.
        LocationUtils.setMapUiStyle(binding.map);
        binding.map.onResume();
        // 启动定时刷新
        startRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.map.onPause();
        // 停止定时刷新
        stopRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.map.onDestroy();
        // Stops the location client started in initLocation; the refresh timer was already removed
        // in onPause.
        LocationUtils.stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the MapView can restore its state from the bundle passed to
        // binding.map.onCreate.
        binding.map.onSaveInstanceState(outState);
    }

    /**
     * 队员位置数据类
     */
    public static class TeamMemberLocation {
        private Long driverId;
        private String realName;
        private String phone;
        private String addrIp;
        private String createTime;
        private int role;

        public Long getDriverId() {
            return driverId;
        }

        public void setDriverId(Long driverId) {
            this.driverId = driverId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddrIp() {
            return addrIp;
        }

        public void setAddrIp(String addrIp) {
            this.addrIp = addrIp;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }
}
