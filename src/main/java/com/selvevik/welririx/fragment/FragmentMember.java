/*
 * Shows the membership packages for one package name as a horizontal, selectable list, shows the
 * chosen package's price and service text, and starts a WeChat payment for it. setUpView reads the
 * type ID and package name back from the arguments that getInstance stores, then requests the
 * package list. The first entry returned, or the item the user taps, becomes selectedMember. The
 * pay button text, the saved purchase record and the order request all read selectedMember. The
 * agreement line is built after a 200 ms delay from packageName. Paying runs pay, then
 * proceedWithPayment, then payCz, with an identity check for every package name except 普通会员.
 */
package com.selvevik.welririx.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterMember;
import com.selvevik.welririx.base.BaseFragment;
import com.selvevik.welririx.databinding.FragmentListMemberBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.MemberPramModel;
import com.selvevik.welririx.model.MemberTypeModel;
import com.selvevik.welririx.ui.ActivityApplyDriver;
import com.selvevik.welririx.ui.ActivityUserAgreement;
import com.selvevik.welririx.ui.ActivityWebViewXiey;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;
import com.selvevik.welririx.utils.WeChatApiUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMember extends BaseFragment {

    /**
     * Assigned in setLayout; initView and setUpView reach every view through it.
     */
    FragmentListMemberBinding binding;


    /**
     * Created in initView; setUpView and the network callback both use it, so initView has to run
     * before them.
     */
    private AdapterMember adapterMember;
    /**
     * Filled only by the getMemberType response; the adapter is given this same list object.
     */
    private List<MemberTypeModel> dataList; // 存放数据的集合
    /**
     * Null until the first entry of the response is parsed or an item is tapped;
     * proceedWithPayment returns early while it is null, and payCz reads its price.
     */
    private MemberTypeModel selectedMember; // 选中的会员实体类

    /**
     * Sent as the parameter of the package list request; the value 6 also makes serviceLaw
     * visible.
     */
    private int posItem; // 会员类型ID
    private String packageName;

    /**
     * setUpView reads the keys "id" and "memberPackageName" back from these arguments, so the
     * fragment expects to be created through this method.
     */
    public static FragmentMember getInstance(int posItem,String packageName) {
        FragmentMember fragment = new FragmentMember();
        Bundle bundle = new Bundle();
        bundle.putInt("id", posItem);
        bundle.putString("memberPackageName", packageName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_list_member, container, false);
        binding = FragmentListMemberBinding.bind(view);
        return view;
    }

    @Override
    protected void initView() {

        dataList = new ArrayList<>();
        adapterMember = new AdapterMember(R.layout.adapter_member_item);
        binding.recyc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyc.setAdapter(adapterMember);

        // A tap makes that item the selection: its ID goes into the adapter's selectId, the whole
        // list is redrawn so the mark moves, and then the price and service text are rebuilt for
        // it.
        adapterMember.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectedMember = (MemberTypeModel) adapter.getData().get(position);
                adapterMember.selectId = selectedMember.getId();
                adapterMember.notifyDataSetChanged();

                // The price is formatted with the device locale and at most two decimals, so 99.5
                // shows as "99.5" and 199.999 rounds to "200"; getMemberType formats the first
                // entry the same way.
                NumberFormat instance = NumberFormat.getNumberInstance(requireContext().getResources().getConfiguration().locale);
                instance.setMaximumFractionDigits(2);
                String format = instance.format(selectedMember.getKtMoney());
                binding.pay.setText(String.format("同意协议并支付  ¥%s", format));

                setServiceContent(selectedMember.getServiceContent());
            }
        });


        // The runnable reads packageName, which only setUpView assigns, so it relies on setUpView
        // having run within the 200 ms. The Handler posts to the looper of the thread that creates
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page may have been left within those 200 ms.
                if (getContext() == null) {
                    return;
                }
                // 普通会员不显示协议文案
                if ("普通会员".equals(packageName)) {
                    // For 尊享会员 and every other name except 普通会员, the same two-link text is built;
                    // only the "xieYi" value passed by the second link differs.
                    binding.agreement.setVisibility(View.GONE);
                } else if ("尊享会员".equals(packageName)) {
                    // 尊享会员需要显示的协议文案

                    String s = "开通会员即代表同意《" + packageName + "服务协议》《代驾出险细则》";

                    // 待处理的字符串
                    SpannableString spannable = new SpannableString(s);

                    // 第一个协议 标记的数值
                    int startPos = s.indexOf("《");
                    // With packageName 尊享会员 the text is 27 characters long: the first 《 is at 9
                    // and the first 》 at 18, so endPos is 19 and the first span covers both
                    // brackets; the second span then runs from 19 to 27, the end of the text.
                    int endPos = s.indexOf("》")+1;

                    // 第二个协议 标记的数值
                    int startPos2 = s.indexOf("《", endPos);
                    // The search for the second 《 starts at endPos, so it cannot find the first
                    // pair again.
                    int endPos2 = s.indexOf("》", startPos2) + 1;

                    // 更改第一个协议颜色与点击操作
                    spannable.setSpan(new MyClickSpan(getResources().getColor(R.color.color_red_member)) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            super.onClick(widget);

                            // 传递当前会员包名
                            Bundle bundle = new Bundle();
                            bundle.putString("member_package_ame", packageName);
                            MyActivityUtil.jumpActivity(requireActivity(),ActivityUserAgreement.class,bundle);
                        }
                    }, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // 更改第二个协议颜色点击操作
                    spannable.setSpan(new MyClickSpan(getResources().getColor(R.color.color_red_member)) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            super.onClick(widget);
                            // 传递要展示的协议类型
                            Bundle bundle = new Bundle();
                            bundle.putString("xieYi", "尊享会员出险细则");
                            MyActivityUtil.jumpActivity(requireActivity(), ActivityWebViewXiey.class,bundle);
                        }
                    }, startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    binding.agreement.setText(spannable);
                    // ClickableSpan only receives taps when LinkMovementMethod is set; the
                    // transparent highlight removes the colored background shown while a link is
                    // pressed.
                    binding.agreement.setMovementMethod(LinkMovementMethod.getInstance());
                    binding.agreement.setHighlightColor(Color.TRANSPARENT);
                } else {
                    // 其他会员显示服务协议和出险细则
                    String s;
                    s = "开通会员即代表同意《" + packageName + "服务协议》《代驾出险细则》";

                    // 待处理的字符串
                    SpannableString spannable = new SpannableString(s);

                    // 第一个协议 标记的数值
                    int startPos = s.indexOf("《");
                    int endPos = s.indexOf("》")+1;

                    // 第二个协议 标记的数值
                    int startPos2 = s.indexOf("《", endPos);
                    int endPos2 = s.indexOf("》", startPos2) + 1;

                    // 更改第一个协议颜色与点击操作
                    spannable.setSpan(new MyClickSpan(getResources().getColor(R.color.color_red_member)) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            super.onClick(widget);

                            // 传递当前会员包名
                            Bundle bundle = new Bundle();
                            bundle.putString("member_package_ame", packageName);
                            MyActivityUtil.jumpActivity(requireActivity(),ActivityUserAgreement.class,bundle);
                        }
                    }, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // 更改第二个协议颜色点击操作
                    spannable.setSpan(new MyClickSpan(getResources().getColor(R.color.color_red_member)) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            super.onClick(widget);
                            // 传递要展示的协议类型
                            Bundle bundle = new Bundle();
                            // This is the only difference from the 尊享会员 branch: the value "出险细则"
                            // is passed instead of "尊享会员出险细则".
                            bundle.putString("xieYi", "出险细则");
                            MyActivityUtil.jumpActivity(requireActivity(), ActivityWebViewXiey.class,bundle);
                        }
                    }, startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    binding.agreement.setText(spannable);
                    binding.agreement.setMovementMethod(LinkMovementMethod.getInstance());
                    binding.agreement.setHighlightColor(Color.TRANSPARENT);
                }
            }
        }, 200);
    }

    @Override
    protected void setUpView() {

        posItem = getArguments().getInt("id");  // 会员类型ID
        packageName = getArguments().getString("memberPackageName"); // 会员包名

        // 请求接口
        getMemberType(posItem);
        // The request is asynchronous, so dataList is still empty here. The adapter holds the same
        // list object, which the callback fills and then hands over again.
        adapterMember.setNewData(dataList);


        // 会员类型ID 为 6 时显示服务协议
        if (posItem == 6) {
            binding.serviceLaw.setVisibility(View.VISIBLE);
        }

        // 钻石、至尊、尊享会员不显示提示文案
        if (packageName.equals("钻石会员") || packageName.equals("至尊会员") || packageName.equals("尊享会员")) {
            binding.note.setVisibility(View.GONE);
        }

        // 支付按钮
        binding.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * 获取会员包类型 和 会员包列表
     */
    private void getMemberType(int pos) {
        // POSTs the type ID. A success reply with code 0 and a "data" array adds one
        // MemberTypeModel per element to dataList. The failure callback does nothing, so the list
        // stays empty and the pay button keeps its earlier text.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJMEMBERTYPELIST), UrlParams.buildGetMemberType(pos), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                // The page may have been left before the answer arrived.
                if (getContext() == null) {
                    return;
                }
                AppLog.e("会员包类型详情 " + result);
                AppLog.e("查询会员类型详情的参数ID为======" + pos);

                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && !jsonArray.toString().equals("[]")) {
                        for (int a = 0; a < jsonArray.length(); a++) {
                            MemberTypeModel memberModel;
                            // A parse failure on one element is only logged, and the loop goes on
                            // with the next element.
                            try {
                                memberModel = JsonUtils.parse(jsonArray.getJSONObject(a).toString(), MemberTypeModel.class);
                                dataList.add(memberModel); // 将数据填充到集合内
                                // 默认选中第一项，显示其价格和服务内容
                                if (a == 0) {
                                    // The first element becomes the default selection, so the pay
                                    // button and service text are filled before any tap.
                                    selectedMember = memberModel;
                                    NumberFormat instance = NumberFormat.getNumberInstance(requireContext().getResources().getConfiguration().locale);
                                    instance.setMaximumFractionDigits(2);
                                    String format = instance.format(selectedMember.getKtMoney());
                                    binding.pay.setText(String.format("同意协议并支付  ¥%s", format));
                                    setServiceContent(selectedMember.getServiceContent());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 更新适配器
                    adapterMember.setNewData(dataList);
                    // 默认选中第一项
                    if (!dataList.isEmpty()) {
                        // selectId is set to the first entry's ID, which matches the default
                        // chosen in the loop.
                        adapterMember.selectId = dataList.get(0).getId();
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }


    /**
     * 支付按钮
     */
    private void pay() {

        // 用户照片，用于判断是否已实名认证
        String photo = Constants.getUserInfo().getPhoto();

        // 当前选择的会员
        AppLog.e("充值时选择的会员===" + packageName);

        // 普通会员直接支付
        if (packageName.equals("普通会员")) {
            proceedWithPayment();
        } else {
            // 判断是否实名认证
            if (!TextUtils.isEmpty(photo)) {
                // 用户已经实名认证
                proceedWithPayment();
            } else {
                // 用户未实名认证，不能支付
                ToastUtils.showCenter("请先完成实名认证");
                MyActivityUtil.jumpActivity(requireActivity(), ActivityApplyDriver.class);
            }
        }
    }

    /**
     * 处理支付逻辑
     */
    private void proceedWithPayment() {

        // Relies on selectedMember, which is set either by the first loaded entry or by an item
        // click. With no package loaded there is nothing to pay for.
        if (selectedMember == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);

        String memberName = packageName;

        // The member type code picks a suffix for the saved name: 0, 1, 2 and 3 give 包月, 包季, 包年
        // and 包半年. For example, 尊享会员 with type 2 becomes "尊享会员-包年". Any other value keeps the bare
        // package name.
        if (selectedMember.getMemberType() == 0) {
            memberName = packageName + "-包月";
        } else if (selectedMember.getMemberType() == 1) {
            memberName = packageName + "-包季";
        } else if (selectedMember.getMemberType() == 2) {
            memberName = packageName + "-包年";
        } else if (selectedMember.getMemberType() == 3) {
            memberName = packageName + "-包半年";
        }

        // The model holds strings only, so the ID and the day count are converted with
        // String.valueOf.
        MemberPramModel model = new MemberPramModel();
        model.setMemberId(String.valueOf(selectedMember.getId()));
        model.setMemberName(memberName);
        model.setFavourDescs(selectedMember.getFavourDesc());
        model.setServiceContents(selectedMember.getServiceContent());
        model.setEffDays(String.valueOf(selectedMember.getMemberDays()));

        Log.d("会员包名=====", packageName);
        Log.d("会员名称=====", memberName);
        Log.d("会员ID=====", selectedMember.getId().toString());
        Log.d("会员类型ID=====", String.valueOf(posItem));

        Log.d("FragmentMember", "pay: " + GsonUtils.toJson(model));


        // 存一个当前购买的会员包对象
        SPUtils.getInstance().put("member_pram", GsonUtils.toJson(model));

        // Always 0 here, so payCz always takes the WeChat branch.
        payCz(0);
    }

    /**
     * 下单充值，selectType 为 0 时调起微信支付
     */
    private void payCz(int selectType) {
        // Sends the select type, the price of selectedMember as text, and "1". On code 0 with type
        // 0, the six fields of "orderString" are passed to WeChatApiUtil.payWechat. Any other code
        // shows the server's "msg" as a toast, and a network failure is ignored.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.PAYCZMONEY),
                UrlParams.buildCzPrice(selectType, String.valueOf(selectedMember.getKtMoney()), "1"),
                new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("充值  " + result);
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code") == 0) {
                    if (selectType == 0) {
                        JSONObject orderString = jsonObject.optJSONObject("orderString");
                        WeChatApiUtil.payWechat(orderString.optString("appid"), orderString.optString("noncestr"),
                                orderString.optString("partnerid"), orderString.optString("prepayid"),
                                orderString.optString("sign"), orderString.optString("timestamp"), "1");
                    }
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }


    /**
     * Turns HTML service text into one TextView per line. For example, "<p>服务内容：</p><p>1、代驾</p>"
     * becomes "服务内容：\n1、代驾\n", which splits into a heading that is skipped and one numbered line.
     */
    private void setServiceContent(String str) {
        // 段落结束处换行，并去除 HTML 标签
        str = str.replace("</p>", "\n").replaceAll("<((?!<).)+>", "");

        Log.d("FragmentMember", "setServiceContent: " + str);

        // split drops trailing empty strings; empty pieces in the middle are skipped in the loop
        // below.
        String[] split = str.split("\n");

        // 先清空里面的视图
        binding.layout.removeAllViews();

        for (int i = 0; i < split.length; i++) {
            if (TextUtils.isEmpty(split[i])) {   // 去除空值
                continue;
            }

            // 第一个条目是标题时不显示
            if (i == 0 && split[i].equals("服务内容：")) {
                // The heading is skipped only when it is the very first piece.
                continue;
            }

            // 填充默认布局
            TextView view = new TextView(requireContext());

            // 正则判断是否为编号条目（如 1、）
            Pattern pattern = Pattern.compile("^\\d、.+");
            // Matches one digit, then 、, then at least one character. "1、代驾" takes the numbered
            // style with an icon, and anything else takes the plain style.
            Matcher matcher = pattern.matcher(split[i]);
            if (matcher.matches()) {
                // 编号条目 字体13sp 左边加图
                view.setTextColor(getResources().getColor(R.color.color_title2_member));
                view.setTextSize(13);
                view.setText(split[i]);
                // Puts the icon at the left of the text, with a 2dp gap.
                view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_member_v, 0, 0, 0);
                view.setCompoundDrawablePadding(Utils.dip(requireContext(), 2));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 设置上边距和起始边距
                layoutParams.topMargin = Utils.dip(requireContext(), 15);
                layoutParams.setMarginStart(Utils.dip(requireContext(), 13));
                view.setLayoutParams(layoutParams);
            } else {
                // 非编号文本 字体11sp 起始边距更大
                view.setTextColor(0xffb09279);
                view.setTextSize(11);
                view.setText(split[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 设置上边距和起始边距
                layoutParams.topMargin = Utils.dip(requireContext(), 8);
                layoutParams.setMarginStart(Utils.dip(requireContext(), 26));
                view.setLayoutParams(layoutParams);
            }

            binding.layout.addView(view);
        }
    }


    /**
     * A link span drawn in the given color with no underline. Subclasses override onClick and call
     * super, which invalidates the widget so it redraws, and then navigate.
     */
    class MyClickSpan extends ClickableSpan {

        int color;

        public MyClickSpan(int color) {
            this.color = color;
        }

        @Override
        public void onClick(@NonNull View widget) {
            widget.invalidate();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 去掉下划线
            ds.setColor(color);
        }
    }

}
