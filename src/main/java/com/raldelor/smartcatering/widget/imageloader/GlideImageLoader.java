/*
 * Glide-backed image loader. display turns ImageLoaderOptions into a Glide request: buildRequest
 * picks the source and applies fade, placeholder, error and cache settings, then the request goes
 * into the custom Target if one is set, else into the ImageView. clearCache empties the memory
 * cache on the caller's thread and the disk cache on a new thread.
 */
package com.raldelor.smartcatering.widget.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

class GlideImageLoader implements ImageLoaderStrategy {


    /**
     * Nothing to prepare here, since Glide sets itself up on first use.
     */
    @Override
    public void init(Context context) {


    }

    @Override
    public void display(@NonNull ImageLoaderOptions loaderOptions) {
        View container = loaderOptions.getView();
        // Options without an ImageView are dropped silently, even when a custom Target is set,
        // because buildRequest takes its context from the view.
        if (container == null || !(container instanceof ImageView)) {
            return;
        }
        // Any failure while building or starting the request is printed and swallowed, so callers
        // see no exception from here.
        try {
            RequestBuilder requestBuilder = buildRequest(loaderOptions);
            // A custom target set in the options takes the place of the ImageView.
            if(loaderOptions.getRequestOptions()!=null){
                requestBuilder.into(loaderOptions.getRequestOptions());
            }else {
                requestBuilder.into((ImageView) loaderOptions.getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearCache(final Context context) {
        // Glide wants memory cleared on the main thread and disk cleared off it, hence the split;
        // the disk clear ends at some later time.
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }


    private RequestBuilder buildRequest(ImageLoaderOptions loaderOptions) {
        // The RequestManager comes from the view's context, so the request follows that context's
        // lifecycle.
        RequestManager requestManager = Glide.with(loaderOptions.getView().getContext());
        RequestBuilder requestBuilder = createRequestBuilder(requestManager, loaderOptions);

        //配置
        RequestOptions requestOptions = new RequestOptions();
        // Cross-fade goes on the builder itself, not into RequestOptions.
        if (loaderOptions.getCrossFade()) {
            requestBuilder.transition(new DrawableTransitionOptions().crossFade());
        }

        requestOptions.skipMemoryCache(loaderOptions.getSkipMemoryCache());
        // -1 is the Builder's unset marker; any other value is used as a drawable resource.
        if (loaderOptions.getPlaceholder() != -1) {
            requestOptions.placeholder(loaderOptions.getPlaceholder());
        }
        if (loaderOptions.getError() != -1) {
            requestOptions.error(loaderOptions.getError());
        }
        // DEFAULT leaves Glide's own disk strategy in place; the other four map one to one.
        if (loaderOptions.getDiskCacheStrategy() != ImageLoaderOptions.DiskCacheStrategy.DEFAULT) {
            switch (loaderOptions.getDiskCacheStrategy()) {
                case NONE:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                    break;
                case All:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    break;
                case DATA:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                    break;
                case RESOURCE:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    break;
            }
        }

        return requestBuilder.apply(requestOptions);
    }


    public RequestBuilder createRequestBuilder(RequestManager requestManager, ImageLoaderOptions loaderOptions) {
        RequestBuilder requestBuilder;
        // A non-empty URL wins; a null or empty one falls back to the resource id. The Object cast
        // selects the load(Object) overload in both branches.
        if (!TextUtils.isEmpty(loaderOptions.getUrl())) {
            requestBuilder = requestManager.load((Object) loaderOptions.getUrl());
        } else {
            requestBuilder = requestManager.load((Object) loaderOptions.getResId());
        }
        return requestBuilder;

    }


}
