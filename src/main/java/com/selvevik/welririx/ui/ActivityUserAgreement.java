/*
 * Downloads one of four PDF agreements, chosen by a membership-package name passed in the intent,
 * and shows its pages as images in a `RecyclerView`. initView picks the URL and local file name,
 * deletes any earlier local copy, then runs an RxJava chain. That chain downloads into the app's
 * external files directory on an io thread and delivers the `File` on the main thread, where a
 * `PdfRenderer` is opened and the adapter attached. `MyAdapter` renders each page from the shared
 * `mRenderer` when it is bound. onDestroy cancels the chain and closes the renderer and its
 * descriptor.
 */
package com.selvevik.welririx.ui;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityUserAgreementBinding;
import com.elvishew.xlog.XLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ActivityUserAgreement extends StatusBarActivity implements View.OnClickListener {
    ActivityUserAgreementBinding binding;
    /**
     * The descriptor backs `mRenderer` and must stay open while pages are rendered; both are
     * closed in onDestroy.
     */
    private ParcelFileDescriptor mDescriptor;
    private PdfRenderer mRenderer;
    /**
     * Kept so onDestroy can cancel a download still in progress.
     */
    private Disposable mDisposable;

    private String pdfUrl;

    private String childName;

    @Override
    protected void setLayout() {
        binding = ActivityUserAgreementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        // The first URL and "test.pdf" are the defaults. The first branch is empty, so that name
        // and any unmatched or null name keep them, while each of the other three names switches
        // both URL and file name, e.g. the second name gives "test2.pdf".
        String memberPackageName = getIntent().getExtras().getString("member_package_ame");
        pdfUrl="https://files.example/thwNet/memberServiceAgreement.pdf";
        childName="test.pdf";
        if("普通会员".equals(memberPackageName)){

        }else if("钻石会员".equals(memberPackageName)){
            pdfUrl="https://files.example/thwNet/diamondMember.pdf";
            childName="test2.pdf";
        }else if("至尊会员".equals(memberPackageName)){
            pdfUrl="https://files.example/thwNet/supremeMember.pdf";
            childName="test3.pdf";
        }else if("尊享会员".equals(memberPackageName)){
            pdfUrl="https://files.example/thwNet/privilegedMember.pdf";
            childName="test4.pdf";
        }

        // 删除可能存在的旧文件
        try {
            File oldFile = new File(getExternalFilesDir(null), childName);
            if (oldFile.exists()) {
                if (oldFile.delete()) {
                    XLog.e("PDF文件已删除，准备重新下载: " + childName);
                } else {
                    XLog.e("PDF文件删除失败: " + childName);
                }
            }
        } catch (Exception e) {
            XLog.e("删除PDF文件时出错: " + e.getMessage());
        }
        binding.chargingTitles.setOnClickListener(this);
        // `subscribeOn(io)` keeps the network call and file write off the main thread, and
        // `observeOn(mainThread)` lets the consumer touch views.
        mDisposable = Observable
                .just(pdfUrl)
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String pdfUrl) throws Exception {
                        // Uses the same file name that was just deleted, so the download always
                        // lands in a known location.
                        File localFile = new File(getExternalFilesDir(null), childName);
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(pdfUrl).get().build();
                        // try-with-resources closes the response even when writing fails; any
                        // thrown exception goes to the error consumer below.
                        try (Response response = client.newCall(request).execute()) {
                            if (response.isSuccessful()) {
                                // Ensure parent directory exists
                                File parentDir = localFile.getParentFile();
                                if (!parentDir.exists()) {
                                    parentDir.mkdirs();
                                }
                                
                                // Create file if not exists
                                localFile.createNewFile();
                                try (InputStream inputStream = response.body().byteStream();
                                     FileOutputStream fileOutputStream = new FileOutputStream(localFile)) {
                                    // Copies the body in 2048-byte chunks, writing only the `len`
                                    // bytes each read returns, until read returns -1 at end of
                                    // stream.
                                    byte[] buffer = new byte[2048];
                                    int len = -1;
                                    while ((len = inputStream.read(buffer)) != -1) {
                                        fileOutputStream.write(buffer, 0, len);
                                    }
                                }
                                XLog.d("PDF文件下载成功: " + childName);
                            } else {
                                XLog.e("PDF文件下载失败: " + response.message());
                                return null;
                            }
                        }
                        return localFile;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        if (file != null && file.exists()) {
                            // The progress bar is hidden only once a downloaded file exists; on
                            // every failure path it stays visible under the toast.
                            binding.progressBar.setVisibility(View.GONE);
                            try {
                                mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                                // The renderer is created before the adapter is set, because the
                                // adapter's `getItemCount` and `onBindViewHolder` read `mRenderer`
                                // directly.
                                if (mDescriptor != null) {
                                    mRenderer = new PdfRenderer(mDescriptor);
                                }
                                binding.recyclerView.setLayoutManager(new LinearLayoutManager(ActivityUserAgreement.this));
                                MyAdapter adapter = new MyAdapter();
                                binding.recyclerView.setAdapter(adapter);
                            } catch (IOException e) {
                                XLog.e("打开PDF文件失败: " + e.getMessage());
                                Toast.makeText(ActivityUserAgreement.this, "PDF文件打开失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ActivityUserAgreement.this, "PDF文件下载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, throwable -> {
                    XLog.e("PDF处理过程出错: " + throwable.getMessage());
                    Toast.makeText(ActivityUserAgreement.this, "加载PDF失败，请重试", Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.charging_titles) {
            finish();
        }
    }

    /**
     * Has no data of its own; the page count and page contents come from the activity's
     * `mRenderer`, so it may only be attached after that is set.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout params are not applied.
            return new MyViewHolder(getLayoutInflater().inflate(R.layout.item_pdf, null));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // `PdfRenderer` allows only one page open at a time, so each page is closed right
            // after it is drawn and before the next bind opens another.
            PdfRenderer.Page page = mRenderer.openPage(position);
            // Each bind allocates a new 1080x1760 bitmap; with null clip and transform, the page
            // is scaled to fill the whole bitmap whatever its aspect ratio.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1760, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            holder.iv.setImageBitmap(bitmap);
            page.close();
        }

        @Override
        public int getItemCount() {
            return mRenderer.getPageCount();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
        }
    }

    /**
     * The chain is disposed first so no consumer runs on a destroyed activity; the renderer is
     * closed before the descriptor it reads from.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // the PDF may never have been opened if the download failed
        if (mRenderer != null) {
            mRenderer.close();
        }
        if (mDescriptor == null) {
            return;
        }
        try {
            mDescriptor.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
