/*
 * Wraps Glide image loading for ImageViews. Most loads go through the application context held in
 * mContex, with fallbacks to default resources when a path is empty. Head-image loads resize to
 * 200 by 200 and skip the memory cache. glideDownBitmap instead fetches a small bitmap
 * synchronously on a worker thread and hands it back through the static result field, blocking the
 * caller until the load ends.
 */
package com.selvevik.welririx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selvevik.welririx.BaseApplication;
import com.selvevik.welririx.R;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

public class GlideUtils {

    /**
     * With the application context, these requests follow the application's lifecycle, not any
     * activity's.
     */
    private static Context mContex = BaseApplication.getApplicaion();
    private static Bitmap bitmap = null;
    private static Bitmap result;

    public static void glideLocal(int resourceId ,ImageView imageView){
        Glide.with(mContex).asBitmap().load(resourceId).into(imageView);
    }

    public static void glideLocalPic(Context mcontext,String path,ImageView imageView){
        // This overload uses the caller's context, so Glide ties the request to that context's
        // lifecycle.
        Glide.with(mcontext).load(path).apply(new RequestOptions().centerCropTransform()).into(imageView);
    }

    public static void glideLocalPic(String path,ImageView imageView){
        Glide.with(mContex).load(path).apply(new RequestOptions().centerCropTransform()).into(imageView);
    }

    public static void glideLocalPic(Object path,ImageView imageView){
        Glide.with(mContex).load(path).apply(new RequestOptions().centerCropTransform()).into(imageView);
    }

    public static void glideLocalBitMap(Bitmap bitmap,ImageView imageView){
        if(bitmap!=null){
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 60 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, byteArrayOutputStream);
            // Recycling the input bitmap means the caller must not use it after this call; Glide
            // loads the copied PNG bytes instead.
            bitmap.recycle();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            Glide.with(mContex).load(bytes).into(imageView);
        }
    }

    public static void glideNetWorkPic(String path,ImageView imageView ){
        if(TextUtils.isEmpty(path)){
            Glide.with(mContex).load(R.mipmap.default_load).into(imageView);
        }else{
            Glide.with(mContex).load(path).into(imageView);
        }
    }

    public static void glideNetWorkBg(String path,ImageView imageView ){
        if(TextUtils.isEmpty(path)){
            Glide.with(mContex).load(R.mipmap.default_load).into(imageView);
        }else{
            Glide.with(mContex).load(path).into(imageView);
        }
    }

    public static void glideNetHeard(String path, ImageView imageView){

        if(TextUtils.isEmpty(path)){
            Glide.with(mContex).load(R.mipmap.ico_default_head).into(imageView);
        }else{
            RequestOptions requestOptions = new RequestOptions();
            // The head is decoded at 200 by 200 and not kept in the memory cache, so each load
            // fetches it again through Glide. The default head shows while loading.
            requestOptions.override(200, 200);
            requestOptions.placeholder(R.mipmap.ico_default_head);
            requestOptions.skipMemoryCache(true);
            Glide.with(mContex).load(path).apply(requestOptions).into(imageView);
        }
    }

    //亲友拼车的默认头像
    public static void glideNetHeard2(String path, ImageView imageView){

        if(TextUtils.isEmpty(path)){
            Glide.with(mContex).load(R.mipmap.ic_default_share_uesr).into(imageView);
        }else{
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(200, 200);
            requestOptions.placeholder(R.mipmap.ic_default_share_uesr);
            requestOptions.skipMemoryCache(true);
            Glide.with(mContex).load(path).apply(requestOptions).into(imageView);
        }
    }

    public static Bitmap glideDownBitmap(final String path){
        // The load runs on a new thread because submit().get() may not run on the main thread.
        // This call waits for that thread and returns its bitmap, or null when the load failed.
        result = null;
        Thread loader = new Thread(){
            @Override
            public void run(){
                try {
                    final Bitmap loaded = Glide.with(mContex)
                            //指定Bitmap类型
                            .asBitmap()
                            .load(path)
                            //预加载图像的尺寸，在参数中设置宽高
                            .submit(50,50)
                            .get();
                    // Written on the loader thread; join() below makes this write visible to the
                    // caller before result is returned.
                    result = loaded;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        loader.start();
        try {
            loader.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
