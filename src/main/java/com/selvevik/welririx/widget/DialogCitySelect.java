/*
 * Bottom-sheet picker for a three-level area (first level, second level, third level), each level
 * shown in its own RecyclerView with its own adapter. On creation the window is sized, the lists
 * are set up, and the first level is fetched over HTTP. Picking an item at one level stores its
 * name and id in SPUtils and requests the children for the next list. Picking a third-level item
 * joins the three stored names and reports the result through the listener's confime, while the
 * close button reports cancle. The dialog never dismisses itself.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterCitySelecThree;
import com.selvevik.welririx.adapter.AdapterCitySelect;
import com.selvevik.welririx.adapter.AdapterCitySelectwo;
import com.selvevik.welririx.databinding.WidgetDialogCityBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.model.CityLevelAreasModel;
import com.selvevik.welririx.model.CityLevelModel;
import com.selvevik.welririx.model.CityLevelThirdModel;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class DialogCitySelect extends Dialog {

    /**
     * Adapter for the first-level list, filled from sendPostCityLevel.
     */
    private AdapterCitySelect adapterCitySelect;

    /**
     * Adapter for the second-level list, filled from sendPostCityLevelTwo.
     */
    private AdapterCitySelectwo adapterCitySelect1;

    /**
     * Adapter for the third-level list, filled from sendPostCityLevelTree.
     */
    private AdapterCitySelecThree adapterCitySelect2;

    //一级地址
    private String level1;
    //二级地址
    private String level2;
    //三级地址
    private String level3;

    //一级地址列表
    private List<CityLevelModel> citylevelList;
    //二级三级地址
    private List<CityLevelAreasModel> cityLevel2List;
    /**
     * Each successful response replaces these lists with new ones rather than appending, so the
     * adapters only ever show the latest response.
     */
    private List<CityLevelThirdModel> cityLevel3List;

    /**
     * Only this constructor stores the context that setUpView passes to the three
     * LinearLayoutManagers.
     */
    public DialogCitySelect(Context context) {
        super(context, R.style.DialogStartClock);
        mContex = context;
        cityLevel3List = new ArrayList<>();
    }

    public DialogCitySelect(Context context, int themeResId) {
        super(context, themeResId);
    }

    WidgetDialogCityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogCityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The order matters: setUpView must create adapterCitySelect before sendPostCityLevel,
        // because the response callback writes into that adapter.
        initView();
        setUpView();
        sendPostCityLevel();
        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancle();
            }
        });
    }

    /**
     * Requests the first level and expects a JSON array, parsing each element into a
     * CityLevelModel. A network failure does nothing. A JSONException is only logged and skips
     * setNewData, so the list keeps whatever it showed before.
     */
    private void sendPostCityLevel() {
        OkHttp3Utils.sendPostRequest(
                UrlUtlis.getUrl(
                        UrlUtlis.UrlType.CITYLEVEROONE),
                UrlParams.buildGetWelPic(),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        try {
                            citylevelList = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CityLevelModel cityLevelModel = JsonUtils.parse(jsonArray.getJSONObject(i).toString(), CityLevelModel.class);
                                citylevelList.add(cityLevelModel);
                            }
                            adapterCitySelect.setNewData(citylevelList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    /**
     * All three lists share one item layout but use level-specific adapters and click handlers.
     */
    private void setUpView() {
        adapterCitySelect = new AdapterCitySelect(R.layout.adapter_dialog_city_select);
        adapterCitySelect1 = new AdapterCitySelectwo(R.layout.adapter_dialog_city_select);
        adapterCitySelect2 = new AdapterCitySelecThree(R.layout.adapter_dialog_city_select);
        binding.recycLevel1.setLayoutManager(new LinearLayoutManager(mContex));
        binding.recycLevel1.setAdapter(adapterCitySelect);
        binding.recycLevel2.setLayoutManager(new LinearLayoutManager(mContex));
        binding.recycLevel2.setAdapter(adapterCitySelect1);
        binding.recycLevel3.setLayoutManager(new LinearLayoutManager(mContex));
        binding.recycLevel3.setAdapter(adapterCitySelect2);

        adapterCitySelect.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityLevelModel cityLevelModel = (CityLevelModel) adapter.getData().get(position);
                // A new first-level pick invalidates the lower levels. Both names are cleared and
                // both lists are emptied before the second level is requested, so stale children
                // from an earlier pick cannot be chosen.
                level2 = null;
                level3 = null;
                adapterCitySelect1.setNewData(new ArrayList<CityLevelAreasModel>());
                adapterCitySelect2.setNewData(new ArrayList<CityLevelThirdModel>());
                sendPostCityLevelTwo(cityLevelModel.getId());
                level1 = cityLevelModel.getAreaName();
                SPUtils.getInstance().put("city_driver_one", level1);
                // Ids are stored as strings. For example, id 12 is saved as "12" under
                // city_driver_one_id.
                String one = "" + cityLevelModel.getId();
                SPUtils.getInstance().put("city_driver_one_id", one);
            }
        });
        adapterCitySelect1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityLevelAreasModel cityLevelAreasModel = (CityLevelAreasModel) adapter.getData().get(position);
                // The third list is not cleared here. It keeps the previous second-level pick's
                // children until this request's response replaces them.
                sendPostCityLevelTree(cityLevelAreasModel.getId());
                level2 = cityLevelAreasModel.getAreaName();
                SPUtils.getInstance().put("city_driver_two", level2);
                String two = "" + cityLevelAreasModel.getId();
                SPUtils.getInstance().put("city_driver_two_id", two);
            }
        });

        adapterCitySelect2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityLevelThirdModel cityLevelThirdModel = (CityLevelThirdModel) adapter.getData().get(position);
                level3 = cityLevelThirdModel.getAreaName();
                SPUtils.getInstance().put("city_driver_three", level3);
                // The names are joined with no separator. For example, "A", "B" and "C" give
                // "ABC". The third name is stored before the listener is called, but the third id
                // is stored only after it.
                String city = level1 + level2 + level3;
                listener.confime(city);
                String three = "" + cityLevelThirdModel.getId();
                SPUtils.getInstance().put("city_driver_three_id", three);
            }
        });
    }


    //获取市级
    private void sendPostCityLevelTwo(int cityId) {
        // Requests the children of the chosen first-level id (sent as a string) and parses each
        // array element into a CityLevelAreasModel. Failures and parse errors are handled the same
        // way as in sendPostCityLevel.
        OkHttp3Utils.sendPostRequest(
                UrlUtlis.getUrl(
                        UrlUtlis.UrlType.CITYLEVERTWO),
                UrlParams.buildGetLeveTwoCity(cityId + ""),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        try {
                            cityLevel2List = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CityLevelAreasModel cityLevelAreasModel = JsonUtils.parse(jsonArray.getJSONObject(i).toString(),
                                        CityLevelAreasModel.class);
                                cityLevel2List.add(cityLevelAreasModel);
                            }
                            adapterCitySelect1.setNewData(cityLevel2List);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    //获取区县级
    private void sendPostCityLevelTree(int cityId) {
        // Uses the same URL type and parameter builder as the second level, passing the chosen
        // second-level id, and parses each element into a CityLevelThirdModel for the third list.
        OkHttp3Utils.sendPostRequest(
                UrlUtlis.getUrl(
                        UrlUtlis.UrlType.CITYLEVERTWO),
                UrlParams.buildGetLeveTwoCity(cityId + ""),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        try {
                            cityLevel3List = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CityLevelThirdModel cityLevelThirdModel = JsonUtils.parse(jsonArray.getJSONObject(i).toString(),
                                        CityLevelThirdModel.class);
                                cityLevel3List.add(cityLevelThirdModel);
                            }
                            adapterCitySelect2.setNewData(cityLevel3List);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    private void initView() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the full display width. The height is three quarters of the display height,
        // with the multiplication done first in integer math. For example, 2401 gives 7203 / 4 =
        // 1800.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getWindow().getWindowManager().getDefaultDisplay().getHeight() * 3 / 4;
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(lp);
    }

    /**
     * Used only to build the layout managers, so it must be non-null by the time onCreate runs.
     */
    private Context mContex;

    /**
     * Receives cancle from the close button and confime with the joined area names. It is called
     * without a null check, so it must be set before the dialog is shown.
     */
    public DialogInfaceOnclickListener listener;

    public void setOnClickCityListener(DialogInfaceOnclickListener listener) {
        this.listener = listener;
    }
}
