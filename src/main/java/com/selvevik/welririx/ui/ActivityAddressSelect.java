/*
 * Lets the user search for a place and returns the chosen one to the calling screen as a result.
 * On start, the city label is filled from the saved city, and a first search runs for the saved
 * district. After that, typing in the search box or pressing the keyboard's search key runs a
 * keyword search bounded by the label's city. Picking a city in the picker changes the label and
 * searches again. Each search is an asynchronous map POI query whose reply comes back to
 * onPoiSearched, which replaces the result list. Tapping a row sends that place's name, snippet
 * and coordinates back and closes the screen.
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
import com.selvevik.welririx.order.ActivityCreateOrder;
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
 * Acts as its own POI search listener and click listener, so every search reply and every
 * city-label tap comes back to this one instance.
 */
public class ActivityAddressSelect extends StatusBarActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {

    ActivityAddressSelectBinding binding;
    /**
     * Header text taken from the launching intent and applied in initView.
     */
    private String title;
    /**
     * Holds the rows currently shown; each successful search replaces its whole data set.
     */
    private AdapterSearchList adapterSearchList;

    @Override
    protected void setLayout() {
        binding = ActivityAddressSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.selectAddresTitle);
        // Expects to be started with an extras bundle. The "title" value is read here because
        // initView uses it afterwards.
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
                // The clicked position indexes the adapter's current data, which is the list from
                // the last search reply.
                SearchModel searchModel = (SearchModel) adapter.getData().get(position);
                Intent intent = new Intent(ActivityAddressSelect.this, ActivityCreateOrder.class);
                intent.putExtra("city", searchModel.getTitle());
                intent.putExtra("city_desc", searchModel.getAdName());
                // Coordinates are sent as strings, for example 39.9 becomes "39.9", so the
                // receiver has to read them with getStringExtra and parse them.
                intent.putExtra("lat", searchModel.getLatLng().latitude + "");
                intent.putExtra("lng", searchModel.getLatLng().longitude + "");
                AppLog.e("lat==" + searchModel.getLatLng().latitude);
                AppLog.e("lng==" + searchModel.getLatLng().longitude);
                // The result is set before finish() so the caller receives RESULT_OK with these
                // extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        binding.selectAddresTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the header sets no result, so the caller gets Android's default
                // canceled result and no extras.
                finish();
            }
        });
        binding.selectAddresTitle.setImageTitle(title);
        // city and district are read once here. The text watcher and the search key bound their
        // searches by the city currently shown in the label.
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
                // Clearing the box returns early, so the previous results stay on screen.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Every non-empty edit posts its own search 300 ms later, and earlier posts are
                // not cancelled. Typing three characters quickly therefore starts three searches.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // s is the live Editable and is read when the runnable fires, so each
                        // delayed search uses the text as it is then, not as it was when the edit
                        // happened.
                        searchAddress(binding.localCity.getText().toString(), s.toString().trim());
                    }
                }, 300);

            }
        });

        //添加键盘搜索事件
        binding.serchAddres.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = binding.serchAddres.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showCenter("请输入搜索内容");
                        // Returning true consumes the action even when the box is empty, so only
                        // the toast appears.
                        return true;
                    }
                    searchAddress(binding.localCity.getText().toString(), s);
                    return true;
                }
                // Other editor actions return false and keep the keyboard's default behaviour.
                return false;
            }
        });
        // The first list uses the saved district as the keyword inside the saved city. If both are
        // empty, the query has no keyword and no city.
        searchAddress(city, district);
    }

    /**
     * 开始POI检索
     *
     * @param city     城市
     * @param keywords 关键字
     */
    private void searchAddress(String city, String keywords) {
        // Arguments are keyword, an empty category, and the city that bounds the search.
        PoiSearch.Query query = new PoiSearch.Query(keywords, "", city);
        query.requireSubPois(true);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(0);
        PoiSearch poiSearch = null;
        // Building PoiSearch can throw a checked AMapException; it is rethrown unchecked, so it
        // reaches the caller of searchAddress.
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            throw new RuntimeException(e);
        }
        poiSearch.setOnPoiSearchListener(this);
        // Returns at once; the reply arrives later in onPoiSearched on this activity. Several
        // searches can be in flight, and the last reply to arrive sets the list.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 with a non-null result fills the list. Any other code, or a null
        // result, leaves the old rows in place without a message.
        if (1000 == i) {
            if (poiResult != null) {
                List<PoiItem> poiItems = poiResult.getPois();
                List<SearchModel> searchModels = new ArrayList<>();
                for (int j = 0; j < poiItems.size(); j++) {
                    PoiItem p = poiItems.get(j);
                    LatLonPoint point = p.getLatLonPoint();
                    String title = p.getTitle();
                    // The POI snippet is stored as the row's secondary text and is later returned
                    // as "city_desc".
                    String adName = p.getSnippet();
                    // Converts the search SDK's LatLonPoint into the map LatLng that SearchModel
                    // holds.
                    LatLng latlng = new LatLng(point.getLatitude(), point.getLongitude());
                    SearchModel search = new SearchModel(title, adName, latlng);
                    searchModels.add(search);
                }
                // setNewData replaces the rows rather than appending, so an empty reply clears the
                // list.
                adapterSearchList.setNewData(searchModels);
            }
        }
    }

    /**
     * Left empty because this screen only runs keyword queries, not single-item lookups.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onClick(View v) {
        // The only view that is given this listener is the city label, so this branch handles
        // every tap that reaches it.
        if (v.getId() == R.id.local_city) {
            List<HotCity> hotCities = new ArrayList<>();
            hotCities.add(new HotCity("北京", "北京", "101010100"));
            hotCities.add(new HotCity("上海", "上海", "101020100"));
            hotCities.add(new HotCity("广州", "广东", "101280101"));
            hotCities.add(new HotCity("深圳", "广东", "101280601"));
            // The picker reports back through the listener below; only onPick changes the label or
            // the results.
            CityPicker.from(this)
                    .enableAnimation(true)
                    .setOnPickListener(new OnPickListener() {
                        @Override
                        public void onPick(int position, City data) {
                            binding.localCity.setText(data.getName());
                            // A pick searches with the province as the bounding city and the city
                            // name as the keyword. The typed search instead uses the label's city.
                            searchAddress(data.getProvince(), data.getName());
                        }

                        @Override
                        public void onLocate() {
                            // After a one-second delay, the picker's locate request is answered
                            // with the saved city name, not a fresh location fix.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String city = SPUtils.getInstance().getString("local_city_s");
                                    CityPicker.from(ActivityAddressSelect.this).locateComplete(new LocatedCity(city, "", ""), 132);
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
