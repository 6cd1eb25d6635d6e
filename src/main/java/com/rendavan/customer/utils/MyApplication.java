/*
 * Keeps the process-wide Application instance and configures the image loader at startup. The
 * loader's downloader is wrapped so every network fetch passes through WebServiceController.url.
 * The class also hands a listener to NetworkChangeReceiver through that class's static field.
 */
package com.rendavan.customer.utils;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.rendavan.customer.BroadCastReceiver.NetworkChangeReceiver;
import com.rendavan.customer.controller.WebServiceController;

import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before anything else runs, so getInstance returns this object from here
        // on and returns null only before onCreate.
        mInstance = this;
        initImageLoader();
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * the single listener that {@link NetworkChangeReceiver} calls
     */
    public void setNetworkStatusListener(NetworkChangeReceiver.NetworkStatusListener listener) {
        // The target is a static field, so there is one listener for the whole process and each
        // call replaces the previous one.
        NetworkChangeReceiver.networkStatusListener = listener;
    }

    /**
     * default configuration (memory and disk caches); image requests go through WebServiceController.url
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Each request's URI goes through WebServiceController.url just before the
                        // stream is opened; the rest of the download is the library's default.
                        return super.getStreamFromNetwork(WebServiceController.url(imageUri), extra);
                    }
                })
                .build();
        // LoadImage's calls rely on this having run, which onCreate ensures before any screen
        // exists.
        ImageLoader.getInstance().init(config);
    }
}
