/*
 * Base fragment that builds its root view once and reuses it each time onCreateView runs. It calls
 * lzayLoad only after the view exists and setUserVisibleHint has reported the fragment visible,
 * whichever of the two comes last, and only the first time both hold. It also manages one loading
 * dialog and can post a browse count.
 */
package com.selvevik.welririx.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selvevik.welririx.BaseApplication;
import com.selvevik.welririx.R;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogLoading;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 懒加载
 */
public abstract class BaseLazyFragment extends Fragment {
    private DialogLoading dialogLoading;
    /**
     * These three flags form the load gate; isFirstload stays false after the first load, so
     * lzayLoad runs at most once per instance.
     */
    private boolean isInitView = false;
    private boolean isVisibily = false;
    private boolean isFirstload = true;
    View rootVeiw = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root view is reused, so setLayout, initView and setUpView run only on the
        // first creation.
        if (rootVeiw == null) {
            rootVeiw = setLayout(inflater, container);
            initView();
            setUpView();
        }
        // A view can have only one parent, so the reused root is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) rootVeiw.getParent();
        if (parent != null) {
            parent.removeView(rootVeiw);
        }
        isInitView = true;
        // Checking here covers the case where visibility was reported before the view existed. For
        // example, setUserVisibleHint(true) sets isVisibily, then onCreateView sets isInitView,
        // and this call loads.
        isCanLoadData();
        return rootVeiw;
    }

    protected abstract View setLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    protected abstract void setUpView();

    // Loads data only once, after the view is created and the fragment is visible
    private void isCanLoadData() {
        if (isVisibily && isInitView && isFirstload) {
            lzayLoad();
            isFirstload = false;
            isVisibily = false;
            isInitView = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibily = isVisibleToUser;
        if (isVisibleToUser) {
            isCanLoadData();
        } else {
            isVisibily = false;
        }
    }

    public abstract void lzayLoad();

    public View setEmpty() {
        // The layout is inflated with the application context, not the hosting activity.
        return LayoutInflater.from(BaseApplication.getApplicaion()).inflate(R.layout.layout_empty, null);
    }

    /**
     * 显示进度条对话框
     */
    public void showProgressWaite(boolean isCancle) {
        // Any previous dialog is dismissed before the new one is created on the hosting activity.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
        dialogLoading = new DialogLoading(getActivity());
        dialogLoading.show();
        if (isCancle) {
            dialogLoading.setCancelable(true);
        } else {
            dialogLoading.setCancelable(false);
        }
    }

    /**
     * 隐藏进度条对话框
     */
    public void dissProgressWaite() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogLoading != null) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
    }

    /**
     * 浏览量
     */
    public void upDataBrowNum(String learnId) {
        // Posts only the learnId; the reply is logged and failures are ignored.
        Map<String, String> map = new HashMap<String, String>();
        map.put("learnId", learnId);
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.BROWNUM);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("浏览  " + object);
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }
}
