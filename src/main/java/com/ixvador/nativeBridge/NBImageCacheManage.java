/*
 * Exposes to JavaScript, as NBImageCacheManage, promise-based methods that measure and clear
 * Glide's image cache. getCacheSize sums file lengths recursively under the
 * image_manager_disk_cache folder in the app cache directory. clearDisk and clearMemory call
 * Glide's disk and memory clearing, each on the thread kind Glide requires. All three promise
 * methods resolve and never reject, including from their catch blocks.
 */
package com.ixvador.nativeBridge;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;

/**
 *  管理RN网络图片缓存占用空间
 */
public class NBImageCacheManage extends ReactContextBaseJavaModule {
    /**
     * React context kept as a plain Android Context, used for the cache directory and for
     * Glide.get.
     */
    private Context mContext;

    public NBImageCacheManage(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * 获取 RN 里图片缓存占用的磁盘空间
     * @param promise RN 回调
     */
    @ReactMethod
    public void getCacheSize(Promise promise){
        File file =  new File(mContext.getCacheDir() + "/image_manager_disk_cache");
        Log.i("NBImageCacheManage",file.toString());
        try {
            long dataSize = getFolderSize(file);
            Log.i("NBImageCacheManage",dataSize+"");
            // The long size is narrowed to int before it crosses the bridge. The catch path below
            // reports 0.
            promise.resolve((int)dataSize);
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(0);
        }
    }

    /**
     * 递归获取文件夹大小
     * @param file 文件
     * @return 是一个文件夹或文件，则返回它的占用字节数
     * @throws Exception 异常
     */
    private  long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing folder or a non-directory. The loop then throws
            // a NullPointerException, which is caught, so 0 or the partial sum so far is returned.
            File[] fileList = file.listFiles();
            for (File child : fileList) {
                if (child.isDirectory()) {
                    size = size + getFolderSize(child);
                } else {
                    size = size + child.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    /**
     * 清除硬盘上 RN 里图片的缓存占用
     * @param promise RN 回调
     */
    @ReactMethod
    public void clearDisk(final Promise promise){
        Log.i("NBImageCacheManage","clearDisk");

        try {
            // Glide's disk clearing must run off the main thread. A main-thread caller therefore
            // gets a new worker thread, while any other thread clears inline.
            if(Looper.myLooper() == Looper.getMainLooper()){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearDiskCache();
                        // Resolves with the constant 11 regardless of path.
                        promise.resolve(11);
                    }
                }).start();
            }else{
                Glide.get(mContext).clearDiskCache();
                promise.resolve(11);
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(11);
        }

    }
    /**
     * 清除内存里 RN 里图片的缓存占用
     * @param promise RN 回调
     */
    @ReactMethod
    public void clearMemory(final Promise promise){
        Log.i("NBImageCacheManage","clearMemory");
        try {
            // Glide's memory clearing must run on the main thread. It runs directly when already
            // there, and otherwise it is posted through UiThreadUtil and the promise resolves
            // later.
            if(Looper.myLooper() == Looper.getMainLooper()){
                Glide.get(mContext).clearMemory();
                promise.resolve(11);
            }else{
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearMemory();
                        promise.resolve(11);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(11);
        }
    }

    @Override
    public String getName() {
        return "NBImageCacheManage";
    }

}
