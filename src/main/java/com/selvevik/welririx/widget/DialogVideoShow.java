/*
 * Downloads a file named by intent extras and renders it inside the screen with the Tencent TBS
 * reader view. setLayout reads url, title and type from the extras. initView shows a progress
 * indicator and starts the download through OkHttp3Utils. On success, openFile builds a
 * TbsReaderView for the saved path and adds it to the fileFrag container. The title bar closes the
 * screen, and onDestroy stops the reader view if one was created. Two static helpers build VIEW
 * intents for a file path with the Word or PDF MIME type.
 */
package com.selvevik.welririx.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.WidgetDialogVideoBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.FileUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

import okhttp3.Call;

/**
 * 下载并显示文件
 */
public class DialogVideoShow extends StatusBarActivity implements ValueCallback {

    WidgetDialogVideoBinding binding;
    private String url;
    private TbsReaderView mTbsReaderView;
    private String fileName;
    private String fileType;


    @Override
    protected void setLayout() {
        binding = WidgetDialogVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.title);
        Bundle bundle = this.getIntent().getExtras();
        // The url and type extras decide whether a download starts, and the title extra becomes
        // the saved file name.
        url = bundle.getString("url");
        fileName = bundle.getString("title");
        fileType = bundle.getString("type");
    }

    @Override
    protected void initView() {
        showProgressWaite(true);
        downFile(url,fileType);

        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * If url or type is empty, no download starts and the progress indicator shown in initView is
     * never dismissed here.
     */
    private void downFile(String url,String fileType) {
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileType)){
            // The format passed for saving comes from the text after the URL's last '.', so
            // ".../a/report.pdf" gives "pdf". The path opened afterwards is rebuilt from fileName
            // and the type extra.
            OkHttp3Utils.downLoadFile(url, fileName, parseFormat(url), new ResultListener() {
                @Override
                public void onSucess(Call call, String str) {
                    // Opens the file at the path FileUtils derives from the same name and type,
                    // then dismisses the progress indicator.
                    openFile(FileUtils.getFilePath(fileName,fileType));
                    dissProgressWaite();
                }
                @Override
                public void onFilure(Call call) {
                    dissProgressWaite();
                    ToastUtils.showCenter("文件下载失败");
                }
            });
        }
    }

    private void openFile(String fileStr){
        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {

            }
        });
        // preOpen checks whether the reader can handle the extension taken from the URL. openFile
        // runs only when it returns true, but the view is added to the layout in either case.
        mTbsReaderView.downloadPlugin(fileType);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", fileStr);
        // filePath and tempPath are the bundle keys passed to the reader, and tempPath points at a
        // temp folder on external storage.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + File.separator + "temp");
        boolean bs = mTbsReaderView.preOpen(getFileType(url), false);
        AppLog.e("we  "+bs);
        if (bs) {
            mTbsReaderView.openFile(bundle);
        }
        binding.fileFrag.addView(mTbsReaderView);
    }

    /**
     * Returns the text after the last '.', or "" for an empty string or a string with no dot. For
     * example, "x/y/doc.docx" gives "docx".
     */
    private String getFileType(String paramString) {
        if(TextUtils.isEmpty(paramString)){
            return "";
        }
        String str = "";
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return "";
        }
        str = paramString.substring(i + 1);
        AppLog.e("-- type "+str);
        return str;
    }

    private String parseFormat(String url){
        // Uses the same split as getFileType without the empty checks. With no dot, lastIndexOf
        // returns -1 and substring(0) returns the whole string.
        String format = url.substring(url.lastIndexOf(".") + 1);
        return format;
    }

    public static Intent getWordFileIntent(String Path) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(Path));
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    public static Intent getPdfFileIntent(String Path) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(Path));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    @Override
    public void onReceiveValue(Object o) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader view exists only after a successful download, so it may still be null here.
        if(mTbsReaderView != null){
            mTbsReaderView.onStop();
        }
    }
}
