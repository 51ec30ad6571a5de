/*
 * Lists the questions that the QUESTION endpoint returns for the position given to getInstance,
 * and opens ActivityQuestionDestail with a question's title and content when it is tapped.
 * getInstance stores the position in the arguments under "id". setUpView reads it back and starts
 * the request, and the response callback appends the parsed rows to dataList and hands that list
 * to the adapter. There is no paging or progress dialog, and a failed request leaves the list as
 * it is.
 */
package com.selvevik.welririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterQuestion;
import com.selvevik.welririx.base.BaseFragment;
import com.selvevik.welririx.databinding.FragmentLoginQuestionBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.QuestionModel;
import com.selvevik.welririx.ui.ActivityQuestionDestail;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentQusteion extends BaseFragment {
    /**
     * Created in initView and only added to afterwards, so it gathers every question parsed while
     * this fragment lives.
     */
    private List<QuestionModel> dataList;
    private AdapterQuestion adapterQuestion;
    private int posItem;


    FragmentLoginQuestionBinding binding;

    /**
     * Factory that puts the position into the arguments, where setUpView expects to find it under
     * "id".
     */
    public static FragmentQusteion getInstance(int position){
        FragmentQusteion instance = new FragmentQusteion();
        Bundle bundle=new Bundle();
        bundle.putInt("id",position);
        instance.setArguments(bundle);
        return instance;
    }
    /**
     * 初始化UI控件
     */
    @Override
    protected void initView() {
        dataList=new ArrayList<>();
        adapterQuestion=new AdapterQuestion(R.layout.adapter_question_item);
        binding.recyc.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyc.setAdapter(adapterQuestion);

        // Tapping a row passes the question's title and content as strings under "title" and
        // "content".
        adapterQuestion.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionModel model = (QuestionModel) adapter.getData().get(position);
                Bundle bundle=new Bundle();
                bundle.putString("title",model.getTitle());
                bundle.putString("content",model.getContent());
                MyActivityUtil.jumpActivity(getActivity(), ActivityQuestionDestail.class,bundle);
            }
        });

    }

    /**
     * 监听UI控件
     */
    @Override
    protected void setUpView() {
        // The arguments are filled only by getInstance, so this fragment has to be created through
        // that factory for getArguments() to return a bundle here.
        posItem = getArguments().getInt("id");
        getQuestion(posItem);
        // The adapter is given the list right away, before the response arrives, and the callback
        // sets it again once rows are added.
        adapterQuestion.setNewData(dataList);
    }


    private void getQuestion(int position){
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.QUESTION), UrlParams.buildGetQustion(position), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("问题详情 "+object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code")==0){
                    JSONArray array = jsonObject.optJSONArray("data");
                    // When the array is null, or empty and so prints as "[]", nothing is added,
                    // but the adapter is still given the list.
                    if (array!=null&&!array.toString().equals("[]")){
                        for (int i=0;i<array.length();i++){
                            try {
                                // A row that fails to parse is logged and skipped.
                                QuestionModel model = JsonUtils.parse(array.getJSONObject(i).toString(), QuestionModel.class);
                                dataList.add(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    adapterQuestion.setNewData(dataList);
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * 加载layout
     */
    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_login_question, container, false);
        binding = FragmentLoginQuestionBinding.bind(view);
        return view;
    }
}
