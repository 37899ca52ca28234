/*
 * Process-wide singleton that forwards image calls to a replaceable ImageLoaderStrategy.
 * imageLoader stays null until init or setImageLoader runs, and display and clearCache throw
 * NullPointerException before then. init always installs a fresh GlideImageLoader, replacing any
 * loader set earlier through setImageLoader.
 */
package com.raldelor.smartcatering.widget.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 文件名：ImageLoaderManager
 * <p>
 * 如果要更换底层实现策略 请使用 setImageLoader更换
 */

public class ImageLoaderManager implements ImageLoaderStrategy {

    private static ImageLoaderManager instance = new ImageLoaderManager();

    private ImageLoaderStrategy imageLoader;

    public static ImageLoaderManager getInstance() {
        return instance;
    }

    private ImageLoaderManager() {
    }


    /**
     * 设置底层实现 （默认为Glide）
     */
    public void setImageLoader(ImageLoaderStrategy imageLoader) {
        this.imageLoader = imageLoader;
    }


    /**
     * Builds options for a URL with cross-fade on and every other setting at the Builder defaults.
     */
    public static ImageLoaderOptions createOptions(@NonNull View imageView, @NonNull String url) {
        return new ImageLoaderOptions.Builder(imageView, url)
                .setCrossFade(true)
                .build();

    }

    @Override
    public void init(Context context) {
        imageLoader = new GlideImageLoader();
        imageLoader.init(context);
    }

    @Override
    public void display(@NonNull ImageLoaderOptions loaderOptions) {
        if (imageLoader == null) {
            throw new NullPointerException("please init ImageLoaderManager");
        }
        imageLoader.display(loaderOptions);
    }


    @Override
    public void clearCache(Context context) {
        if (imageLoader == null) {
            throw new NullPointerException("please init ImageLoaderManager");
        }
        imageLoader.clearCache(context);
    }
}
