package com.raldelor.smartcatering.widget.imageloader;

import android.content.Context;
import android.support.annotation.af;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.d;
import com.bumptech.glide.i;
import com.bumptech.glide.j;

import unnamed.mh;
import unnamed.om;

/**
 * Glide-backed strategy; init does nothing, so Glide must need no setup here.
 */
class GlideImageLoader implements ImageLoaderStrategy {


    @Override
    public void init(Context context) {


    }

    @Override
    public void display(@af ImageLoaderOptions loaderOptions) {
        View container = loaderOptions.getView();
        // Silently ignores null views and anything that is not an ImageView.
        if (container == null || !(container instanceof ImageView)) {
            return;
        }
        try {
            i requestBuilder = buildRequest(loaderOptions);
            // A custom request option replaces the into() call, so no image is shown in that case.
            if(loaderOptions.getRequestOptions()!=null){
                requestBuilder.a(loaderOptions.getRequestOptions());
            }else {
                requestBuilder.into((ImageView) loaderOptions.getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearCache(final Context context) {
        // The first call runs on the calling thread and the second on a new background thread, so
        // clearCache must be called where the first one is allowed.
        d.b(context).g();
        new Thread(new Runnable() {
            @Override
            public void run() {
                d.b(context).h();
            }
        }).start();
    }


    private i buildRequest(ImageLoaderOptions loaderOptions) {
        j requestManager = d.c(loaderOptions.getView().getContext());
        i requestBuilder = createRequestBuilder(requestManager, loaderOptions);

        //配置
        om requestOptions = new om();
        // Cross-fade goes on the builder directly, not into requestOptions.
        if (loaderOptions.getCrossFade()) {
            requestBuilder.a(new mh().e());
        }

        requestOptions.e(loaderOptions.getSkipMemoryCache());
        if (loaderOptions.getPlaceholder() != -1) {
            requestOptions.f(loaderOptions.getPlaceholder());
        }
        if (loaderOptions.getError() != -1) {
            requestOptions.h(loaderOptions.getError());
        }
        // DEFAULT leaves the disk cache setting untouched; any other value maps to one Glide
        // strategy.
        if (loaderOptions.getDiskCacheStrategy() != ImageLoaderOptions.DiskCacheStrategy.DEFAULT) {
            switch (loaderOptions.getDiskCacheStrategy()) {
                case NONE:
                    requestOptions.b(com.bumptech.glide.load.engine.i.b);
                    break;
                case All:
                    requestOptions.b(com.bumptech.glide.load.engine.i.a);
                    break;
                case DATA:
                    requestOptions.b(com.bumptech.glide.load.engine.i.c);
                    break;
                case RESOURCE:
                    requestOptions.b(com.bumptech.glide.load.engine.i.d);
                    break;
            }
        }

        return requestBuilder.a(requestOptions);
    }


    public i createRequestBuilder(j requestManager, ImageLoaderOptions loaderOptions) {
        i requestBuilder;
        // An empty or null url falls back to resId, which may itself be null.
        if (!TextUtils.isEmpty(loaderOptions.getUrl())) {
            requestBuilder = requestManager.b((Object) loaderOptions.getUrl());
        } else {
            requestBuilder = requestManager.b((Object) loaderOptions.getResId());
        }
        return requestBuilder;

    }


}
