/*
 * Loads one billing template by id from the server, lets the user edit its time-period rows and
 * seven fee inputs, and then saves the result back or deletes the template. initView wires the
 * period list, the click handlers and the text watchers, reads templateId and starts getDataById.
 * On success, the parsed model is kept in templateModel and setData fills the list and inputs.
 * Each input's watcher writes its text into templateModel after a 500 ms delay, and all watchers
 * share one Handler and one Runnable slot. Saving flushes that pending write, validates, copies
 * the adapter rows into the model and posts it with editTemplate; deleteTemplate posts only the
 * id.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.TemplateTimesAdapter;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityEditBillingTemplateBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.BillingTemplateModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogSelectTimeRange;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Screen for one existing template; it uses the StatusBarActivity hooks setLayout and initView and
 * handles the back, delete and save clicks itself.
 */
public class EditBillingTemplateActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * View binding created in setLayout; every view access in this class goes through it.
     */
    ActivityEditBillingTemplateBinding binding;
    /**
     * Holds null until getDataById succeeds. The watcher runnables and the save path both check
     * for null and do nothing while it is unset.
     */
    private BillingTemplateModel templateModel; //模版数据
    /**
     * Read from the launching intent's extras; it is sent both to load the template and to edit or
     * delete it.
     */
    private String templateId;
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity, which is the main thread; the delayed writes therefore run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * One slot shared by all seven watchers, so at most one delayed write is pending at a time,
     * whichever field it belongs to.
     */
    private Runnable runnable;   //定义一个Runnable

    //时间段adapter
    private TemplateTimesAdapter timesAdapter;

    @Override
    protected void setLayout() {
        binding = ActivityEditBillingTemplateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Applies StatusBarUtils.setLiuHaiPhone to the title bar right after the content view is
        // set.
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);

    }

    @Override
    protected void initView() {
        // Rows use item_time_period, and each row is a QibusDTO taken from the model or built by
        // getQibusDTO.
        timesAdapter = new TemplateTimesAdapter(R.layout.item_time_period);
        binding.rv.setLayoutManager(new LinearLayoutManager(this));
        // The empty view shows until setData adds the loaded periods.
        timesAdapter.setEmptyView(setEmpty());
        binding.rv.setAdapter(timesAdapter);
        timesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row object is taken before the switch so the time-range dialog callback
                // below can change this same instance after the dialog closes.
                BillingTemplateModel.QibusDTO dto= (BillingTemplateModel.QibusDTO) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ivRemove:
                        // Keeps at least one period row; with exactly one row, remove is refused
                        // and a toast is shown instead.
                        if (timesAdapter.getData().size() > 1) {
                            timesAdapter.remove(position);
                        } else {
                            ToastUtils.showCenter("最后一个了，不能再删了");
                        }
                        break;
                    case R.id.ivAdd:
                        // Appends a new row with the default full-day range and default prices.
                        timesAdapter.addData(getQibusDTO());
                        break;
                    case R.id.tvSelectTimeRange: //选择时间段
                        new DialogSelectTimeRange(EditBillingTemplateActivity.this, s -> {
                            // The dialog returns "start-end"; splitting on "-" gives the two
                            // times, so "22:00-00:00" yields start "22:00" and end "00:00".
                            String[] split = s.split("-");
                            String startTime = split[0];
                            String endTime = split[1];
                            // A midnight end is stored as "24:00", so "22:00-00:00" keeps
                            // timeInter "22:00-00:00" but gets endTime "24:00" and stays later
                            // than its start.
                            if ("00:00".equals(endTime)) {
                                endTime = "24:00";
                            }
                            dto.setTimeInter(s);
                            dto.setStartTime(startTime);
                            dto.setEndTime(endTime);
                            // The row object was changed in place, so a full refresh is needed to
                            // redraw its text.
                            timesAdapter.notifyDataSetChanged();
                        }).show();
                        break;
                }
            }
        });

        binding.imageBack.setOnClickListener(this);
        binding.tvDelete.setOnClickListener(this);
        binding.tvSave.setOnClickListener(this);
        // Requires the starting intent to carry extras. If "templateId" is missing, the value is
        // null and getDataById returns without loading.
        templateId = getIntent().getExtras().getString("templateId");
        getDataById(templateId);


        //免费等候时间输入框
        binding.edtOverStartMile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //在每次输入后，移除之前的延迟任务，并设置一个新的延迟任务
                if (runnable != null) {
                    // The previous pending write is cancelled and then run at once. This way a
                    // quick switch from one field to another does not drop the first field's
                    // value, because the slot only holds one task.
                    handler.removeCallbacks(runnable);
                    // Runs synchronously even if that task has already fired; running it again
                    // writes the same field's current text once more.
                    runnable.run();
                }
                // 创建一个延迟任务，在输入完成后执行防抖操作
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Stops the write until the template has loaded.
                        if (templateModel == null) { return; }
                        String searchText = binding.edtOverStartMile.getText().toString();
                        // An empty box is stored as the string "0", and any other text is stored
                        // as typed.
                        if (!searchText.isEmpty()) {
                            templateModel.getDenghou().setFreeTime(searchText);
                        } else {
                            templateModel.getDenghou().setFreeTime("0");
                        }
                    }
                };
                // 延迟500毫秒执行runnable（这个时间可以根据需要调整）
                handler.postDelayed(runnable, 500);
            }
        });

        //等候批发输入框
        binding.edtPerMinWait.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //在每次输入后，移除之前的延迟任务，并设置一个新的延迟任务
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                // 创建一个延迟任务，在输入完成后执行防抖操作
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (templateModel == null) { return; }
                        String searchText = binding.edtPerMinWait.getText().toString();
                        if (!searchText.isEmpty()) {
                            // Parsed with Integer.valueOf, so "15" becomes 15. An empty box
                            // becomes 0.
                            templateModel.getDenghou().setOvertimeMinutes(Integer.valueOf(searchText));
                        } else {
                            templateModel.getDenghou().setOvertimeMinutes(0);
                        }
                    }
                };
                // 延迟500毫秒执行runnable（这个时间可以根据需要调整）
                handler.postDelayed(runnable, 500);
            }
        });

        //等候费批发输入框
        binding.edtPerMinWaitFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //在每次输入后，移除之前的延迟任务，并设置一个新的延迟任务
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                // 创建一个延迟任务，在输入完成后执行防抖操作
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (templateModel == null) { return; }
                        String searchText = binding.edtPerMinWaitFee.getText().toString();
                        if (!searchText.isEmpty()) {
                            // Stored as a string, like the free time; an empty box becomes "0".
                            templateModel.getDenghou().setMoney(searchText);
                        } else {
                            templateModel.getDenghou().setMoney("0");
                        }
                    }
                };
                // 延迟500毫秒执行runnable（这个时间可以根据需要调整）
                handler.postDelayed(runnable, 500);
            }
        });

        //超出起始里程批发输入框
        binding.edtMileageExceed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //在每次输入后，移除之前的延迟任务，并设置一个新的延迟任务
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                // 创建一个延迟任务，在输入完成后执行防抖操作
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (templateModel == null) { return; }
                        String searchText = binding.edtMileageExceed.getText().toString();
                        if (!searchText.isEmpty()) {
                            // This box sets the return-trip section's startDistance as an integer.
                            templateModel.getDjFancheng().setStartDistance(Integer.valueOf(searchText));
                        } else {
                            templateModel.getDjFancheng().setStartDistance(0);
                        }
                    }
                };
                // 延迟500毫秒执行runnable（这个时间可以根据需要调整）
                handler.postDelayed(runnable, 500);
            }
        });

        //每多少公里输入框
        binding.edtEveryMile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //在每次输入后，移除之前的延迟任务，并设置一个新的延迟任务
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                // 创建一个延迟任务，在输入完成后执行防抖操作
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (templateModel == null) { return; }
                        String searchText = binding.edtEveryMile.getText().toString();
                        if (!searchText.isEmpty()) {
                            // This box sets the return-trip section's endDistance as an integer.
                            templateModel.getDjFancheng().setEndDistance(Integer.valueOf(searchText));
                        } else {
                            templateModel.getDjFancheng().setEndDistance(0);
                        }
                    }
                };
                // 延迟500毫秒执行runnable（这个时间可以根据需要调整）
                handler.postDelayed(runnable, 500);
            }
        });

        //往返补贴费用输入框
        binding.edtRoundTripCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //在每次输入后，移除之前的延迟任务，并设置一个新的延迟任务
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                // 创建一个延迟任务，在输入完成后执行防抖操作
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (templateModel == null) { return; }
                        String searchText = binding.edtRoundTripCharge.getText().toString();
                        if (!searchText.isEmpty()) {
                            // The return-trip money is an integer field, unlike the string money
                            // fields of the waiting section.
                            templateModel.getDjFancheng().setMoney(Integer.valueOf(searchText));
                        } else {
                            templateModel.getDjFancheng().setMoney(0);
                        }
                    }
                };
                // 延迟500毫秒执行runnable（这个时间可以根据需要调整）
                handler.postDelayed(runnable, 500);
            }
        });

        //下雨加收输入框
        binding.edtWeatherFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //在每次输入后，移除之前的延迟任务，并设置一个新的延迟任务
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                // 创建一个延迟任务，在输入完成后执行防抖操作
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (templateModel == null) { return; }
                        String searchText = binding.edtWeatherFee.getText().toString();
                        if (!searchText.isEmpty()) {
                            // Weather surcharge is stored as an integer, and an empty box stores
                            // 0.
                            templateModel.getDjTianqi().setWeatherFee(Integer.valueOf(searchText));
                        } else {
                            templateModel.getDjTianqi().setWeatherFee(0);
                        }
                    }
                };
                // 延迟500毫秒执行runnable（这个时间可以根据需要调整）
                handler.postDelayed(runnable, 500);
            }
        });
    }

    /**
     * 根据模版id查询
     * */
    private void getDataById(String id){
        // An empty or null id means nothing to load, so the progress dialog is never shown.
        if(TextUtils.isEmpty(id)){
            return;
        }
        showProgressWaite(true);
        Map<String, String> map = new HashMap<>();
        map.put("templateId", id);
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.GETBILLINGTEMPLATE), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("编辑计费  " + object);
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // Code 0 marks success. Any other code shows the server's msg and leaves
                // templateModel unchanged.
                if (jsonObject.optInt("code") == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                     // The "data" object is parsed into the model that the watchers and the save
                     // path all edit.
                     templateModel= JsonUtils.parse(data.toString(),BillingTemplateModel.class);
                    setData(templateModel);
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));

                }
            }

            @Override
            public void onFilure(Call call) {
                // On a network failure only the progress dialog is closed, and templateModel stays
                // null, so saving does nothing.
                dissProgressWaite();
            }
        });
    }

    /**
     * 设置界面数据
     * */
    private void setData(BillingTemplateModel model){
        if(model==null){
            return;
        }
        if(model.getQibus()!=null&&model.getQibus().size()>0){
            // Appends the loaded periods to the adapter, which is empty at this point because
            // loading happens once, from initView.
            timesAdapter.addData(model.getQibus());
        }
        binding.billingTemplateEtFeeName.setText(model.getTemplateName());
        // Each setText fires that box's watcher. Because templateModel is already set, the fields
        // are written back into the model, and each new watcher call flushes the previous one.
        binding.edtOverStartMile.setText(model.getDenghou().getFreeTime());
        // Numeric fields are turned into strings by appending "", so 0 shows as "0".
        binding.edtPerMinWait.setText(model.getDenghou().getOvertimeMinutes()+"");
        binding.edtPerMinWaitFee.setText(model.getDenghou().getMoney());
        binding.edtMileageExceed.setText(model.getDjFancheng().getStartDistance()+"");
        binding.edtEveryMile.setText(model.getDjFancheng().getEndDistance()+"");
        binding.edtRoundTripCharge.setText(model.getDjFancheng().getMoney()+"");
        binding.edtWeatherFee.setText(model.getDjTianqi().getWeatherFee()+"");
    }

    //时间段item
    private BillingTemplateModel.QibusDTO getQibusDTO() {
        BillingTemplateModel.QibusDTO info = new BillingTemplateModel.QibusDTO();
        // Default row covers the whole day, giving start "00:00" and end "24:00".
        String timeRange="00:00-24:00";
        String[] split = timeRange.split("-");
        String startTime = split[0];
        String endTime = split[1];
        if ("00:00".equals(endTime)) {
            endTime = "24:00";
        }
        //初始化默认时间段,价格
        info.setTimeInter(timeRange);
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        // Non-zero defaults are used so a newly added row passes the save check, which rejects
        // money or ccgl equal to "0", mcggls 0 and bhgl 0.0.
        info.setMoney("1.0");
        info.setBhgl(1.0);
        info.setMcggls(1);
        info.setCcgl("1.0");
        // Each new row carries the current user id, parsed from Constants.getUserId() as an
        // integer.
        info.setDriverId(Integer.valueOf(Constants.getUserId()));
        return info;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that PhoneUtils.isFastClick reports as too quick, which guards against
        // double deletes or saves.
        if (PhoneUtils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.tvDelete://删除
                deleteTemplate();
                break;
            case R.id.tvSave://保存
                String templateName = binding.billingTemplateEtFeeName.getText().toString();
                String DknsStartways=binding.edtOverStartMile.getText().toString();
                String sTandByTime=binding.edtPerMinWait.getText().toString();
                String cTandByCost=binding.edtPerMinWaitFee.getText().toString();
                String DknsQibufy=binding.edtMileageExceed.getText().toString();
                String EveryMile=binding.edtEveryMile.getText().toString();//每公里
                String DknsTangefy=binding.edtRoundTripCharge.getText().toString();
                String DknsCangeffy=binding.edtWeatherFee.getText().toString();//下雨加收

                // The template name is checked first, so a blank name is reported even if other
                // fields are also empty.
                if(TextUtils.isEmpty(templateName)){
                    ToastUtils.showCenter("请输入模版名称");
                    return;
                }
                // Without a loaded model there is nothing to save, so it returns silently.
                if (templateModel == null) { return; }
                // Runs any pending watcher write now, so the last keystroke reaches the model
                // before it is read and sent.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                templateModel.setTemplateName(templateName);
                templateModel.setDriverId(Integer.valueOf(Constants.getUserId()));
                boolean isNull=false;
                // Rebuilds the model's period list from the adapter, so added, removed and edited
                // rows are all sent.
                if(timesAdapter.getData().size()>0){//分时段
                    templateModel.getQibus().clear();
                    for (int i=0;i<timesAdapter.getData().size();i++) {
                        BillingTemplateModel.QibusDTO dto=timesAdapter.getData().get(i);
                        templateModel.getQibus().add(dto);
                        // A row fails if money or ccgl is empty or exactly "0", or if mcggls is 0
                        // or bhgl is 0.0. The loop stops at the first failing row.
                        if(TextUtils.isEmpty(dto.getMoney()) || "0".equals(dto.getMoney())
                                || TextUtils.isEmpty(dto.getCcgl()) || "0".equals(dto.getCcgl())
                                || dto.getMcggls()==0
                                || 0.0==dto.getBhgl()){
                            isNull=true;
                            break;
                        }
                    }
                }
                // All seven boxes are checked as text, not through the model, so an empty box
                // fails here even though its watcher stored 0.
                if(TextUtils.isEmpty(DknsStartways)||TextUtils.isEmpty(sTandByTime)
                        ||TextUtils.isEmpty(cTandByCost)||TextUtils.isEmpty(DknsQibufy)
                        ||TextUtils.isEmpty(EveryMile)||TextUtils.isEmpty(DknsTangefy)
                        ||TextUtils.isEmpty(DknsCangeffy)||isNull){
                    ToastUtils.showCenter("请补全信息");
                    return;
                }
                // Reached only when the name, all inputs and every period row have passed the
                // checks.
                editTemplate();
                break;
        }
    }

    /**
     * 删除模版
     * */
    private void deleteTemplate (){
        showProgressWaite(true);
        Map<String, String> map = new HashMap<>();
        // Only the id is sent, as a form map in a POST request.
        map.put("templateId", templateId);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DELETEBILLINGTEMPLATE), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("删除计费  " + object);
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", jsonObject.optString("msg"));
                    ToastUtils.showCenter("删除成功");
                    // After a successful delete, MyActivityUtil.jumpActivityFinish opens
                    // BillingsRuleSettingsActivity and finishes this screen.
                    MyActivityUtil.jumpActivityFinish(EditBillingTemplateActivity.this, BillingsRuleSettingsActivity.class);
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));

                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                // Unlike load and save, a failed delete shows a network-error toast.
                ToastUtils.showCenter("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 编辑模版
     * */
    private void editTemplate (){
        showProgressWaite(true);
        Gson gson = new Gson();
        // The body is built by UrlParams.buildEditBillingTemplate from the id and the model's
        // name, driver id, periods and three fee sections, then serialized to JSON with Gson.
        String jsonStr = gson.toJson(UrlParams.buildEditBillingTemplate(templateId, templateModel.getTemplateName(),
                templateModel.getDriverId(),templateModel.getQibus(),templateModel.getDenghou(),
                templateModel.getDjTianqi(),templateModel.getDjFancheng()
        ));
        // Sent as a JSON POST; the response uses the same code/msg format as load and delete.
        OkHttp3Utils.sendPostJSONRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.EDITBILLINGTEMPLATE), jsonStr, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("修改计费  " + object);
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", jsonObject.optString("msg"));
                    ToastUtils.showCenter("修改成功");
                    // On success, navigation is the same as after a delete.
                    MyActivityUtil.jumpActivityFinish(EditBillingTemplateActivity.this, BillingsRuleSettingsActivity.class);
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                // On failure only the progress dialog is closed; the edited model stays in memory,
                // so the user can press save again.
                dissProgressWaite();
            }
        });
    }

}
