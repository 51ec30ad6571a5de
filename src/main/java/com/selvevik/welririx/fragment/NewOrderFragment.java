/*
 * Shows a paged list of orders of one type, where the type is passed in through newInstance
 * arguments. Each resume resets to page 1 and, after 500 ms, replaces the list with a fresh first
 * page. Load-more appends further pages until the adapter size equals the server total. Tapping an
 * order opens one of three screens, chosen by its status. The binding is cleared in onDestroyView,
 * so the asynchronous callbacks check it before touching views.
 */
package com.selvevik.welririx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.NewOrderListAdapter;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentNewOrderBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.DjOrderModel;
import com.selvevik.welririx.order.ActivityOrderEnd;
import com.selvevik.welririx.order.ActivityOrderSucess;
import com.selvevik.welririx.ui.GoToServiceActivity;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists orders of one type.
 * Use the {@link NewOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewOrderFragment extends BaseLazyFragment {

    /**
     * Bundle key under which newInstance stores the order type and onCreate reads it back.
     */
    private static final String TYPE = "type";

    /**
     * Stays null when no arguments were set, and is then passed as null into the request
     * parameters.
     */
    private String type;

    private NewOrderListAdapter adapter;
    FragmentNewOrderBinding binding;
    private List<DjOrderModel> dataList;
    private int total = 0;
    private int page = 1;

    /**
     * The system re-creates fragments through this no-argument constructor and restores the
     * arguments, so the type must travel in the Bundle.
     */
    public NewOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type order list type
     * @return A new instance of fragment NewOrderFragment.
     */
    public static NewOrderFragment newInstance(String type) {
        NewOrderFragment fragment = new NewOrderFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        // Arguments set here survive re-creation, unlike a value kept in a field.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null only when the fragment was built directly through the constructor,
        // and then the type stays null.
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
        Log.d("NewOrderFragment", "onCreate: ");
    }


    @Override
    protected void initView() {
        adapter = new NewOrderListAdapter(R.layout.item_dispatch_order);
        binding.rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rv.setAdapter(adapter);
        Log.d("NewOrderFragment", "initView: ");

    }

    @Override
    protected void setUpView() {
        Log.d("NewOrderFragment", "setUpView: ");

        // Pull-to-refresh is off; reloading happens in onResume instead.
        binding.refresh.setEnableRefresh(false);
        binding.refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: total 12 with 12 rows in the adapter means no further page is
                // requested.
                if (total == adapter.getData().size()) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The page is raised before the request, and a failed request lowers it back.
                page += 1;
                sendRequest(false, page, type);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DjOrderModel model = (DjOrderModel) adapter.getData().get(position);
                if (model == null) {
                    ToastUtils.showCenter("订单信息有误");
                    return;
                }

                // Statuses -1 and 5 open the success screen with an int "id", status 4 opens the
                // end screen with a string "ids", and every other status opens the service screen
                // with a string "id" and code "2". Each receiver must read its key with the
                // matching type.
                switch (model.getOrderStatus()) {
                    case -1:
                    case 5:
                        Bundle mBundleS = new Bundle();
                        mBundleS.putInt("id", model.getId());
                        mBundleS.putString("templateName", model.getTemplateName());
                        MyActivityUtil.jumpActivity(getActivity(), ActivityOrderSucess.class, mBundleS);
                        break;
                    case 4:
                        Bundle bundle = new Bundle();
                        // The numeric id is converted to a string here, unlike the int id used for
                        // the success screen.
                        bundle.putString("ids", model.getId() + "");
                        bundle.putString("templateName", model.getTemplateName());
                        MyActivityUtil.jumpActivity(getActivity(), ActivityOrderEnd.class, bundle);
                        break;
                    default:
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", model.getId() + "");
                        mBundle.putString("tid", model.getTid());
                        mBundle.putString("trid", model.getTrid());
                        mBundle.putString("code", "2");
                        mBundle.putString("times", model.getTimes());
                        MyActivityUtil.jumpActivity(getActivity(), GoToServiceActivity.class, mBundle);

                        break;
                }
            }
        });

    }


    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        Log.d("NewOrderFragment", "setLayout: ");
        // The binding is inflated directly, and its root becomes the fragment's view.
        binding = FragmentNewOrderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Nothing runs here; loading is driven by onResume on every resume.
     */
    @Override
    public void lzayLoad() {


    }

    @Override
    public void onDestroyView() {
        Log.d("NewOrderFragment", "onDestroyView: ");
        super.onDestroyView();
        // After this point, late network callbacks find binding null and skip finishing load-more.
        binding = null;

    }


    @Override
    public void onResume() {
        // Runs on every resume, so returning from an order screen reloads the list. The first
        // page replaces the whole list, and load-more continues from there.
        super.onResume();
        // Resetting to 1 makes the refresh below start the paging over, whatever page load-more
        // had reached.
        page = 1;
        showProgressWaite(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest(true, page, type);
            }
        }, 500);

    }

    /**
     * The page parameter shadows the field, so the failure path writes back through
     * NewOrderFragment.this.
     */
    private void sendRequest(boolean isfresh, int page, String type) {
        Log.d("sendRequest", "sendRequest: " + Constants.getUserId());
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.NEWORDERLIST), UrlParams.buildNewOrderList(page, type), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {

                AppLog.e("订单列表" + response);
                JSONObject obj = JsonUtils.pareJsonObject(response);
                if (obj.optInt("code") == 0) {
                    // Here total is read from the top-level object, while the voice list reads it
                    // from inside "data".
                    total = obj.optInt("total");
                    if (total > 0) {
                        dataList = new ArrayList<>();
                        JSONArray array = obj.optJSONArray("rows");
                        // One try wraps the whole loop, so a bad row stops parsing. Example: if
                        // row 3 of 10 fails, only the first 2 rows are added.
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                DjOrderModel model = JsonUtils.parse(array.getJSONObject(i).toString(), DjOrderModel.class);
                                dataList.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isfresh) {
                            adapter.setNewData(dataList);
                        } else {
                            adapter.addData(dataList);
                        }
                        if (binding != null) {
                            binding.refresh.finishLoadMore();
                        }

                    }
                }
                // Runs after the code check, so the progress indicator is hidden even when the
                // code is non-zero or total is 0.
                dissProgressWaite();
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                // Only a load-more failure restores the page and stops the spinner; a failed
                // refresh just hides the progress indicator.
                if (!isfresh) {
                    // Example: if a request for page 3 fails, the field goes back to 2, so the
                    // next load-more requests 3 again.
                    NewOrderFragment.this.page = page - 1;
                    if (binding != null) {
                        binding.refresh.finishLoadMore();
                    }
                }

            }
        });
    }
}
