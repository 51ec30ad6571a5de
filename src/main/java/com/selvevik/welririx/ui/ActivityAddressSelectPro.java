/*
 * Runs the same place search as the other address screen, with the same layout. The city label
 * starts from the saved city, and the first list searches the saved district. Text edits and the
 * keyboard search key query within the label's city, and the city picker changes that city and
 * searches again. Replies come back asynchronously to onPoiSearched, which rebuilds the list. A
 * row tap packs the place's title, snippet and coordinates into a result intent and finishes the
 * screen.
 */
package com.selvevik.welririx.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterSearchList;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityAddressSelectBinding;
import com.selvevik.welririx.model.SearchModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * This instance is both the POI reply listener and the click listener for the city label.
 */
public class ActivityAddressSelectPro extends StatusBarActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {

    ActivityAddressSelectBinding binding;
    /**
     * Header text from the launch extras, set in setLayout and shown in initView.
     */
    private String title;
    /**
     * The backing list for results; each successful reply swaps in a new list.
     */
    private AdapterSearchList adapterSearchList;

    @Override
    protected void setLayout() {
        binding = ActivityAddressSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.selectAddresTitle);
        // The starter must supply an extras bundle. "title" is captured here for initView to use.
        title = getIntent().getExtras().getString("title");
    }

    @Override
    protected void initView() {
        binding.localCity.setOnClickListener(this);
        adapterSearchList = new AdapterSearchList(R.layout.adapter_search_item);
        binding.recyc.setLayoutManager(new LinearLayoutManager(this));
        binding.recyc.setAdapter(adapterSearchList);
        adapterSearchList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's current data, that is, whatever the latest
                // reply put there.
                SearchModel searchModel = (SearchModel) adapter.getData().get(position);
                Intent intent = new Intent(ActivityAddressSelectPro.this, ActivityAddressSelectPro.class);
                intent.putExtra("city", searchModel.getTitle());
                intent.putExtra("city_desc", searchModel.getAdName());
                // Latitude and longitude are concatenated with "" into strings, for example 31.2
                // becomes "31.2", so the caller parses them back.
                intent.putExtra("lat", searchModel.getLatLng().latitude + "");
                intent.putExtra("lng", searchModel.getLatLng().longitude + "");
                AppLog.e("lat==" + searchModel.getLatLng().latitude);
                AppLog.e("lng==" + searchModel.getLatLng().longitude);
                // setResult comes before finish() so RESULT_OK and these extras reach the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        binding.selectAddresTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out here sets no result, so the caller sees a canceled result.
                finish();
            }
        });
        binding.selectAddresTitle.setImageTitle(title);
        // These values are read once for the first list. The watcher and the search key use the
        // city shown in the label, which the picker may change.
        String city = SPUtils.getInstance().getString("local_city_s");
        String district = SPUtils.getInstance().getString("local_district_s");
        binding.localCity.setText(city);
        binding.serchAddres.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box does nothing, and the earlier rows remain.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // A new delayed post is made on every non-empty change, with none cancelled. Five
                // quick keystrokes lead to five queries about 300 ms after each one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Editable is read only when the delay expires, so overlapping runs
                        // may all search the same latest text.
                        searchAddress(binding.localCity.getText().toString(), s.toString().trim());
                    }
                }, 300);

            }
        });

        //添加键盘搜索事件
        binding.serchAddres.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = binding.serchAddres.getText().toString().trim();
                    // An empty search key press shows a toast and is still consumed by returning
                    // true.
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showCenter("请输入搜索内容");
                        return true;
                    }
                    searchAddress(binding.localCity.getText().toString(), s);
                    return true;
                }
                // Returning false for other actions leaves them to the default editor handling.
                return false;
            }
        });
        // Starts the screen with a search for the saved district inside the saved city, before the
        // user types anything.
        searchAddress(city, district);
    }

    /**
     * 开始POI检索
     *
     * @param city     城市
     * @param keywords 关键字
     */
    private void searchAddress(String city, String keywords) {
        // The keyword comes first, the category is left empty, and the city argument limits the
        // area searched.
        PoiSearch.Query query = new PoiSearch.Query(keywords, "", city);
        query.requireSubPois(true);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(0);
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            // A failure to create the search is wrapped and thrown unchecked from searchAddress.
            throw new RuntimeException(e);
        }
        poiSearch.setOnPoiSearchListener(this);
        // Non-blocking; concurrent replies can arrive out of order, and whichever comes last sets
        // the list.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Anything but result code 1000 with a non-null result is ignored, and the rows stay as
        // they were.
        if (1000 == i) {
            if (poiResult != null) {
                List<PoiItem> poiItems = poiResult.getPois();
                List<SearchModel> searchModels = new ArrayList<>();
                for (int j = 0; j < poiItems.size(); j++) {
                    PoiItem p = poiItems.get(j);
                    LatLonPoint point = p.getLatLonPoint();
                    String title = p.getTitle();
                    // The snippet becomes adName, which the row click returns as "city_desc".
                    String adName = p.getSnippet();
                    LatLng latlng = new LatLng(point.getLatitude(), point.getLongitude());
                    SearchModel search = new SearchModel(title, adName, latlng);
                    searchModels.add(search);
                }
                // Replaces all rows, so a reply with no places empties the list.
                adapterSearchList.setNewData(searchModels);
            }
        }
    }

    /**
     * Unused callback from the listener interface; this screen runs only keyword searches.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local_city) {
            List<HotCity> hotCities = new ArrayList<>();
            hotCities.add(new HotCity("北京", "北京", "101010100"));
            hotCities.add(new HotCity("上海", "上海", "101020100"));
            hotCities.add(new HotCity("广州", "广东", "101280101"));
            hotCities.add(new HotCity("深圳", "广东", "101280601"));
            CityPicker.from(this)
                    .enableAnimation(true)
                    .setOnPickListener(new OnPickListener() {
                        @Override
                        public void onPick(int position, City data) {
                            // Updates the label first, so later typed searches are bounded by this
                            // city.
                            binding.localCity.setText(data.getName());
                            // For a pick such as 深圳 in 广东, the search looks for "深圳" inside "广东"
                            // rather than within the city itself.
                            searchAddress(data.getProvince(), data.getName());
                        }

                        @Override
                        public void onLocate() {
                            // Responds to the picker's locate request one second later, using the
                            // city saved in preferences.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String city = SPUtils.getInstance().getString("local_city_s");
                                    CityPicker.from(ActivityAddressSelectPro.this).locateComplete(new LocatedCity(city, "", ""), 132);
                                }
                            }, 1000);

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();

        }
    }
}
