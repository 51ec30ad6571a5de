/*
 * Builds and cleans up file paths on external storage, reads the app's own version name and code,
 * and grabs a preview frame from a video URL. savePath creates the DjDriver/file directory and
 * returns a file path in it; getFilePath returns the same path without touching the disk. Cache
 * and record-file cleanup delete plain files from one directory level. sneakyThrow lets the video
 * method pass on checked exceptions without declaring them.
 */
package com.selvevik.welririx.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.selvevik.welririx.BaseApplication;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public class FileUtils {

    public static String savePath(String type,String suffix) {
        // Creates the directory if needed and returns path/type.suffix. For example, type "voice"
        // with suffix "amr" ends in DjDriver/file/voice.amr.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "DjDriver/" + "file";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String chat_path = path +"/"+type+"."+suffix;
        return chat_path;
    }

    public static String getFilePath(String type,String suffix){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "DjDriver/" + "file";
        // Unlike savePath, this does not create the directory, so the returned path may point into
        // a folder that does not exist yet.
        String chat_path = path +"/"+type+"."+suffix;
        return chat_path;
    }

    private static Bitmap bitmap;

    public static Bitmap getNetVideoBitmap(final String url) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A data source is set only when the URL contains ".mp4"; the frame request below
                // runs either way.
                if (url.contains(".mp4")) {
                    retriever.setDataSource(url, new HashMap<String, String>());
                }
                // getFrameAtTime takes microseconds, so 1000 * 5000 is five seconds into the
                // video.
                bitmap = retriever.getFrameAtTime(1000 * 5000);//抓取第5秒那一帧
            } catch (IllegalArgumentException ex) {
                // On IllegalArgumentException the stack trace is printed and the method returns
                // null.
                ex.printStackTrace();
                retriever.release();
            } finally {
                retriever.release();
            }
            return bitmap;
        } catch (Throwable t) {
            // release() may declare a checked IOException; pass it on unchanged
            throw sneakyThrow(t);
        }
    }

    public static String getAPPLocalVersion(){
        // Looks up the app's own package with flags 0 and returns versionName; the next method
        // reads versionCode the same way.
        PackageManager pm = BaseApplication.getApplicaion().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(BaseApplication.getApplicaion().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName= info.versionName;
        return versionName;
    }

    public static int  getAPPLocalVersionCode(){
        PackageManager pm = BaseApplication.getApplicaion().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(BaseApplication.getApplicaion().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode= info.versionCode;
        return versionCode;
    }

    /**
     * 删除缓存文件
     */
    public static  void deleteAllCacheImage(Context context) {
        String filePath = getImageCacheDir(context);
        File file = new File(filePath);
        // Only plain files directly in the cache directory are deleted; subfolders and their
        // contents stay. listFiles gives null when the directory is missing, which skips deletion.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 获取Image缓存路径,优先获取外部存储
     *
     * @param context
     */
    public static String getImageCacheDir(Context context) {
        String sd = Environment.getExternalStorageState();
        // Uses the app's external Pictures directory when external storage is mounted, and
        // otherwise the internal cache directory.
        if (sd.equals(Environment.MEDIA_MOUNTED)) {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        }
        return context.getCacheDir().getPath();
    }

    public static void deleteRecordFiles(Context context){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                +"Android/data/com.selvevik.welririx/files";
        XLog.d("目录的路径==="+path);
        File dir = new File(path);
        if (!dir.exists()) {
            XLog.d("目录是否存在===="+path);
            return;
        }
        // Only names beginning with "record" are selected, so other files in the app's external
        // files directory are untouched.
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("record");
            }
        });
        if(files!=null){
            XLog.d("开始删除录音文件");
            for(File f:files){
                XLog.d("要删除的录音文件=="+f.getAbsolutePath());
                if(f.exists()&&f.isFile()){
                    boolean result = f.delete();
                    if(result){
                        XLog.d("删除成功===="+f.getAbsolutePath());
                      }else{
                        XLog.d("删除失败===="+f.getAbsolutePath());
                    }
                }else{
                    XLog.d("无此路径文件==="+f.getAbsolutePath());
                }
            }
        }else{
            XLog.d("无录音文件");
        }



    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler sees
     * the path end; the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
