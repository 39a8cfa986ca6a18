/*
 * Initialises the shared Universal Image Loader singleton once per process, so it is ready before
 * any adapter calls displayImage on it.
 */
package com.zenteria.gofishingvisitor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 默认配置已带磁盘缓存
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
