/*
 * Contract for a swappable image backend: set up once, then load images and clear caches.
 */
package com.raldelor.smartcatering.widget.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;

public interface ImageLoaderStrategy {
    void init(Context context);

    void display(@NonNull ImageLoaderOptions loaderOptions);

    void clearCache(Context context);

}
