/*
 * Immutable settings for one image request, filled through Builder. A Builder starts from a view
 * and either a URL or a resource id, leaving the other null; setters chain, and build copies every
 * Builder field into a new instance, so the field initializers here are always overwritten.
 * GlideImageLoader reads the getters to choose the source, placeholder, error image, fade, memory
 * and disk caching, and where the image goes.
 */
package com.raldelor.smartcatering.widget.imageloader;

import android.support.annotation.NonNull;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.bumptech.glide.request.target.Target;

/**
 * 图片加载配置
 */

public class ImageLoaderOptions {

    /**
     * 图片硬盘缓存策略
     */
    public enum DiskCacheStrategy {
        /**
         * All, NONE, DATA and RESOURCE each map to the Glide strategy of the same name; DEFAULT
         * means no strategy is set on the request.
         */
        All,
        NONE,
        DATA,
        RESOURCE,
        DEFAULT
    }

    private boolean crossFade = true;
    private boolean skipMemoryCache = false;
    private Integer resId;
    private String url;
    private View view;

    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;


    /**
     * For placeholder and error, -1 means not set.
     */
    private int placeholder;
    private int error;

    /**
     * When non-null, the loaded image goes to this Glide Target instead of the view.
     */
    private Target requestOptions = null;


    private ImageLoaderOptions(Builder builder) {
        this.error = builder.error;
        this.placeholder = builder.placeholder;
        this.crossFade = builder.crossFade;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.url = builder.url;
        this.resId = builder.resId;
        this.view = builder.view;
        this.requestOptions = builder.requestOptions;
    }


    public Target getRequestOptions() {
        return requestOptions;
    }

    public Integer getResId() {
        return resId;
    }

    public View getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getError() {
        return error;
    }

    public boolean getCrossFade() {
        return crossFade;
    }

    public boolean getSkipMemoryCache() {
        return skipMemoryCache;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public static final class Builder {
        /**
         * -1 marks placeholder and error as unset, and GlideImageLoader skips them then. crossFade
         * starts false here, so only callers that enable it, such as
         * ImageLoaderManager.createOptions, get a fade.
         */
        private int placeholder = -1;
        private int error = -1;
        private boolean crossFade = false;
        private boolean skipMemoryCache = false;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
        private Target requestOptions = null;

        private Integer resId;
        private String url;
        private View view;

        /**
         * Resource-id source; url stays null, which makes GlideImageLoader load resId.
         */
        public Builder(@NonNull View view, @NonNull Integer resId) {
            this.resId = resId;
            this.view = view;
        }

        /**
         * URL source; resId stays null, and GlideImageLoader uses the URL only when it is
         * non-empty.
         */
        public Builder(@NonNull View view, @NonNull String url) {
            this.url = url;
            this.view = view;
        }

        /**
         * 占位图
         */
        public Builder setPlaceholder(@DrawableRes int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * 加载是否渐显
         */
        public Builder setCrossFade(boolean defCrossFade) {
            this.crossFade = defCrossFade;
            return this;
        }

        /**
         * 跳过内存缓存
         */
        public Builder setSkipMemoryCache(boolean defSkipMemoryCache) {
            this.skipMemoryCache = defSkipMemoryCache;
            return this;
        }

        /**
         * 设置图片不能够加载时显示的图片
         */
        public Builder setError(@DrawableRes int error) {
            this.error = error;
            return this;
        }

        public Builder setRequestOptions(Target requestOptions) {
            this.requestOptions = requestOptions;
            return this;
        }

        /**
         * 硬盘缓存策略
         */
        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }

}
