/*
 * Builds a new billing template from start-fee time periods plus wait, round-trip and weather
 * charges, and posts it to the server as JSON. initView sets up the period list and calls
 * initData, which creates a BillingTemplateModel with default values of 1, fills the seven fee
 * fields from it and gives the model the adapter's own period list. Seven text watchers copy edits
 * back into the model through one shared delayed runnable, so the model can trail the screen by up
 * to 500 ms. On confirm, onClick checks the name, the periods and that no fee field is empty.
 * sendTemplate then runs any pending write before serializing the model and posting it. A reply
 * with code 0 hands off to BillingsRuleSettingsActivity through MyActivityUtil.jumpActivityFinish;
 * any other code shows the server's message.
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
import com.selvevik.welririx.databinding.ActivityAddedBillingTemplateBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.BillingTemplateModel;
import com.selvevik.welririx.utils.ActivityManagerSingle;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

import org.json.JSONObject;

//新增计费模版
public class AddedBillingTemplateActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the UI
     * thread's looper and the debounced model writes below run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * The single pending model write shared by all seven fee watchers and flushed by sendTemplate;
     * null until the first edit.
     */
    private Runnable runnable;
    ActivityAddedBillingTemplateBinding binding;
    /**
     * Created in initData and read by every watcher and by onClick, so initData must run before
     * any watcher fires.
     */
    private BillingTemplateModel templateModel;
    private TemplateTimesAdapter timesAdapter;

    @Override
    protected void setLayout() {
        binding = ActivityAddedBillingTemplateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActivityManagerSingle.getAppManager().addActivity(this);
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
    }

    @Override
    protected void initView() {

        // Each row is one start-fee period (QibusDTO); after initData the adapter's data list is
        // also the model's period list.
        timesAdapter = new TemplateTimesAdapter(R.layout.item_time_period);
        binding.rv.setLayoutManager(new LinearLayoutManager(this));
        timesAdapter.setEmptyView(setEmpty());
        binding.rv.setAdapter(timesAdapter);
        // Must come before the watchers are added: initData calls setText on every fee field, and
        // with watchers already attached each call would schedule a model write.
        initData();
        timesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // bean is the row object held in the shared list, so changing it changes the
                // period that sendTemplate will send.
                BillingTemplateModel.QibusDTO bean = (BillingTemplateModel.QibusDTO) adapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.tvSelectTimeRange) {
                    // The dialog returns a range such as "22:00-00:00", which is split on "-" into
                    // start "22:00" and end "00:00"; an end of "00:00" is stored as "24:00" so a
                    // period running to midnight ends at the day's end rather than its start.
                    DialogSelectTimeRange dialogSelectTimeRange = new DialogSelectTimeRange(AddedBillingTemplateActivity.this, timerange -> {
                        String[] split = timerange.split("-");
                        bean.setTimeInter(timerange);
                        bean.setStartTime(split[0]);
                        bean.setEndTime("00:00".equals(split[1]) ? "24:00" : split[1]);
                        timesAdapter.notifyDataSetChanged();
                    });
                    dialogSelectTimeRange.show();
                } else if (id == R.id.ivAdd) {
                    // A new row always starts as the full-day default from getQibusDTO, so it
                    // repeats an existing full-day period until the user picks another range.
                    adapter.addData(getQibusDTO());
                } else if (id == R.id.ivRemove) {
                    // Keeps at least one period in the list, so the template always carries a
                    // start fee; with one row left a toast is shown instead of removing it.
                    if(timesAdapter.getData().size()>1){
                        adapter.remove(position);
                    }else {
                        ToastUtils.showCenter("最后一个了，不能再删了");
                    }

                }

            }

        });
        binding.imageBack.setOnClickListener(this);
        binding.confirm.setOnClickListener(this);
        binding.edtOverStartMile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // All seven watchers share this one runnable field; a pending write is run at once
                // before it is replaced, so only one model write is pending at a time and it runs
                // 500 ms after the latest edit in any of these fields.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when it runs, not from the Editable passed in, so
                        // the stored value is whatever the text is at that moment.
                        // Empty text is stored as "0".
                        String s = binding.edtOverStartMile.getText().toString();
                        if (!s.isEmpty()) {
                            templateModel.getDenghou().setFreeTime(s);
                        } else {
                            templateModel.getDenghou().setFreeTime("0");
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

        // Same debounce as edtOverStartMile, but the value goes through setOvertimeMinutes as an
        // integer, with empty text stored as 0.
        binding.edtPerMinWait.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String s = binding.edtPerMinWait.getText().toString();
                        if (!s.isEmpty()) {
                            // Parsed with Integer.valueOf, so the text must be a whole number;
                            // anything else throws NumberFormatException when this runnable runs,
                            // which can be on the next edit in any field or on confirm.
                            templateModel.getDenghou().setOvertimeMinutes(Integer.valueOf(s));
                        } else {
                            templateModel.getDenghou().setOvertimeMinutes(0);
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

        // Stored as text through setMoney, unlike the integer fields, so a decimal such as "2.5"
        // passes through unparsed.
        binding.edtPerMinWaitFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String s = binding.edtPerMinWaitFee.getText().toString();
                        if (!s.isEmpty()) {
                            templateModel.getDenghou().setMoney(s);
                        } else {
                            templateModel.getDenghou().setMoney("0");
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

        // edtMileageExceed and edtEveryMile both feed the round-trip sub-model: the first sets
        // startDistance, the second endDistance, each as an integer with empty text stored as 0.
        binding.edtMileageExceed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String s = binding.edtMileageExceed.getText().toString();
                        if (!s.isEmpty()) {
                            templateModel.getDjFancheng().setStartDistance(Integer.valueOf(s));
                        } else {
                            templateModel.getDjFancheng().setStartDistance(0);
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

        binding.edtEveryMile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String s = binding.edtEveryMile.getText().toString();
                        if (!s.isEmpty()) {
                            templateModel.getDjFancheng().setEndDistance(Integer.valueOf(s));
                        } else {
                            templateModel.getDjFancheng().setEndDistance(0);
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

        // The round-trip charge is kept as an integer, while the wait fee above is kept as text.
        binding.edtRoundTripCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String s = binding.edtRoundTripCharge.getText().toString();
                        if (!s.isEmpty()) {
                            templateModel.getDjFancheng().setMoney(Integer.valueOf(s));
                        } else {
                            templateModel.getDjFancheng().setMoney(0);
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

        // Last of the seven watchers; the weather fee is also parsed as an integer, with empty
        // text stored as 0.
        binding.edtWeatherFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String s = binding.edtWeatherFee.getText().toString();
                        if (!s.isEmpty()) {
                            templateModel.getDjTianqi().setWeatherFee(Integer.valueOf(s));
                        } else {
                            templateModel.getDjTianqi().setWeatherFee(0);
                        }
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

    }

    //判断时间重叠
    private boolean hasOverlap() {
        List<BillingTemplateModel.QibusDTO> data = timesAdapter.getData();
        if (data.size() == 1) {
            return false;
        }

        Collections.sort(data, (o1, o2) -> {
            return Long.compare(stringToDate(o1.getStartTime()), stringToDate(o2.getStartTime()));
        });
        for (int i = 1; i < data.size(); i++) {
            data.get(i).getTimeInter();
            if (stringToDate(data.get(i).getStartTime()) < stringToDate(data.get(i - 1).getEndTime())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses a full "yyyy-MM-dd HH:mm:ss" timestamp in UTC and returns epoch milliseconds, for
     * example "1970-01-01 00:01:00" gives 60000; text not in that form is logged and returns -1.
     */
    public static long stringToDate(String strTime) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between callers.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        long currentTime = date.getTime();
        return currentTime;
    }

    private void initData() {
        // Every fee starts at 1 (money as the string "1"), so a fresh form passes the non-empty
        // checks in onClick without edits; only the template name has to be typed.
        templateModel = new BillingTemplateModel();
        BillingTemplateModel.DenghouDTO denghouDTO = new BillingTemplateModel.DenghouDTO();
        denghouDTO.setFreeTime("1");
        denghouDTO.setOvertimeMinutes(1);
        denghouDTO.setMoney("1");

        BillingTemplateModel.DjFanchengDTO djFanchengDTO = new BillingTemplateModel.DjFanchengDTO();
        djFanchengDTO.setStatus(1);
        djFanchengDTO.setStartDistance(1);
        djFanchengDTO.setEndDistance(1);
        djFanchengDTO.setMoney(1);

        BillingTemplateModel.DjTianqiDTO djTianqiDTO = new BillingTemplateModel.DjTianqiDTO();
        djTianqiDTO.setWeatherFee(1);
        timesAdapter.addData(getQibusDTO());
        // getData returns the adapter's backing list, so rows added, removed or edited through the
        // adapter are exactly what sendTemplate serializes.
        templateModel.setQibus(timesAdapter.getData());
        templateModel.setDenghou(denghouDTO);
        templateModel.setDjFancheng(djFanchengDTO);
        templateModel.setDjTianqi(djTianqiDTO);
        // "" + value turns each getter's result into text, so the integer 1 shows as "1".
        binding.edtOverStartMile.setText("" + templateModel.getDenghou().getFreeTime());
        binding.edtPerMinWait.setText("" + templateModel.getDenghou().getOvertimeMinutes());
        binding.edtPerMinWaitFee.setText("" + templateModel.getDenghou().getMoney());
        // Status is set to 1 just above, so tvMileageNew is shown; the else branch covers a model
        // with any other status.
        if (templateModel.getDjFancheng().getStatus() == 1) {
            binding.tvMileageNew.setVisibility(View.VISIBLE);
        } else {
            binding.tvMileageNew.setVisibility(View.GONE);
        }
        binding.edtMileageExceed.setText("" + templateModel.getDjFancheng().getStartDistance());
        binding.edtEveryMile.setText("" + templateModel.getDjFancheng().getEndDistance());
        binding.edtRoundTripCharge.setText("" + templateModel.getDjFancheng().getMoney());
        binding.edtWeatherFee.setText("" + templateModel.getDjTianqi().getWeatherFee());
    }

    /**
     * Default period covering the whole day: splitting the constant gives start "00:00" and end
     * "24:00", which the midnight rule leaves unchanged, and every numeric field is 1 so the row
     * passes the non-zero checks in onClick.
     */
    private BillingTemplateModel.QibusDTO getQibusDTO() {
        BillingTemplateModel.QibusDTO qibusDTO = new BillingTemplateModel.QibusDTO();
        String[] split = "00:00-24:00".split("-");
        String startTime = split[0];
        String endTime = "00:00".equals(split[1]) ? "24:00" : split[1];
        qibusDTO.setTimeInter("00:00-24:00");
        qibusDTO.setStartTime(startTime);
        qibusDTO.setEndTime(endTime);
        qibusDTO.setMoney("1.0");
        qibusDTO.setBhgl(1.0);
        qibusDTO.setMcggls(1);
        qibusDTO.setCcgl("1.0");
        // Integer.valueOf needs Constants.getUserId() to return a numeric string; the same id is
        // set again on the whole model in onClick.
        qibusDTO.setDriverId(Integer.valueOf(Constants.getUserId()));
        return qibusDTO;
    }


    @Override
    public void onClick(View view) {
        // Returns at once on taps that PhoneUtils.isFastClick reports as a fast click, so they
        // neither go back nor validate.
        if (PhoneUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.image_back) {
            finish();
        } else if (id == R.id.confirm) {
            // Validation reads the fields' current text, not the model, because the model may
            // still be waiting on a debounced write.
            String templateName = binding.billingTemplateEtFeeName.getText().toString();
            String edtOverStartMile = binding.edtOverStartMile.getText().toString();
            String edtPerMinWait = binding.edtPerMinWait.getText().toString();
            String edtPerMinWaitFee = binding.edtPerMinWaitFee.getText().toString();
            String edtMileageExceed = binding.edtMileageExceed.getText().toString();
            String edtEveryMile = binding.edtEveryMile.getText().toString();
            String edtRoundTripCharge = binding.edtRoundTripCharge.getText().toString();
            String edtWeatherFee = binding.edtWeatherFee.getText().toString();
            if (TextUtils.isEmpty(templateName)) {
                ToastUtils.showCenter("请输入模版名称");
                return;
            } else {
                templateModel.setTemplateName(templateName);
            }
            templateModel.setDriverId(Integer.valueOf(Constants.getUserId()));
            boolean qibuEmpty = false;
            //校验起步数据
            if (templateModel.getQibus().size() > 0) {
                for (int i = 0; i < templateModel.getQibus().size(); i++) {
                    BillingTemplateModel.QibusDTO qibusDTO = templateModel.getQibus().get(i);
                    if (TextUtils.isEmpty(qibusDTO.getMoney()) || "0".equals(qibusDTO.getMoney()) ||
                            TextUtils.isEmpty(qibusDTO.getCcgl()) || "0".equals(qibusDTO.getCcgl()) ||
                            qibusDTO.getMcggls() == 0 || 0 == qibusDTO.getBhgl()) {
                        qibuEmpty = true;
                        break;
                    }
                }
            }
            // Any empty fee field or failing period gives one generic toast; only a fully filled
            // form reaches sendTemplate.
            if (TextUtils.isEmpty(edtOverStartMile) || TextUtils.isEmpty(edtPerMinWait) || TextUtils.isEmpty(edtPerMinWaitFee) ||
                    TextUtils.isEmpty(edtMileageExceed) || TextUtils.isEmpty(edtEveryMile) || TextUtils.isEmpty(edtRoundTripCharge)
                    || TextUtils.isEmpty(edtWeatherFee) || qibuEmpty) {
                ToastUtils.showCenter("请补全信息");
            } else {
                sendTemplate();
            }


        }
    }


    //发送模版
    private void sendTemplate() {
        // Shows the wait dialog before the request; both network callbacks dismiss it.
        showProgressWaite(true);
        // Runs the pending debounced write at once, so an edit made less than 500 ms before
        // confirm still reaches templateModel before serialization; without it the JSON could
        // carry the field's previous value.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable.run();
        }

        // The request body is the Gson JSON of whatever UrlParams.buildAddBillingTemplate builds
        // from the model's name, driver id, periods and its three fee sub-models.
        Gson gson = new Gson();
        String json = gson.toJson(UrlParams.buildAddBillingTemplate(templateModel.getTemplateName(),
                templateModel.getDriverId(), templateModel.getQibus(), templateModel.getDenghou(), templateModel.getDjTianqi(), templateModel.getDjFancheng()));

        OkHttp3Utils.sendPostJSONRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ADDBILLINGTEMPLATE), json, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {

                AppLog.e("新增计费  " + result);
                dissProgressWaite();
                JSONObject json = JsonUtils.pareJsonObject(result);
                // A code of 0 counts as success; a reply with no code also reads as 0 because
                // optInt returns 0 for a missing key.
                if (json.optInt("code") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", json.optString("msg"));
                    ToastUtils.showCenter("新增成功");
                    MyActivityUtil.jumpActivityFinish(AddedBillingTemplateActivity.this, BillingsRuleSettingsActivity.class);

                } else {
                    // A non-zero code shows the server's msg text and leaves the form filled so it
                    // can be corrected and sent again.
                    ToastUtils.showCenter(json.optString("msg"));
                }


            }

            @Override
            public void onFilure(Call call) {
                // A failed request only hides the wait dialog, leaving the form as it was for
                // another try.
                dissProgressWaite();
            }

        });
    }
}
