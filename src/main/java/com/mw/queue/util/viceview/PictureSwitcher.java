/*
 * Cycles an ImageSwitcher through a list of image paths, one every 8 seconds. Each image is loaded
 * with Glide, center-cropped and given rounded corners. start posts switchRunnable with no delay.
 * Each run shows the picture at currentIndex, moves the index forward and posts itself again,
 * which forms the loop, and stop removes the pending post. The list is set from outside and read
 * fresh on every tick.
 */
package com.mw.queue.util.viceview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.List;


public class PictureSwitcher extends ImageSwitcher {
    /**
     * Static, so it holds the context of whichever instance was constructed last; Glide loads with
     * it, and the tick does nothing while it is null.
     */
    private static Context appContext;
    private List<String> playFiles;
    private Handler handler = new Handler();

    /**
     * Delay between one picture request and the next: 8 seconds.
     */
    private long switchIntervalMs = 8 * 1000;
    private int currentIndex = 0;
    private boolean running = false;

    public PictureSwitcher(Context context) {
        this(context, null);
    }

    public PictureSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        PictureSwitcher.appContext = context;
    }

    public void setPlayFiles(List<String> files) {
        playFiles = files;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setFactory makes the switcher's two child ImageViews, so it has to run before start or
        // showPicture.
        setFactory(viewFactory);
    }

    ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return imageView;
        }
    };

    private Runnable switchRunnable = new Runnable() {
        public void run() {
            // With no files the runnable returns without posting again, so the loop ends while
            // running stays true.
            if (playFiles == null || playFiles.size() == 0 || appContext == null) {
                return;
            }
            // Wrapping here rather than after the increment also copes with a list that became
            // shorter between ticks.
            if (currentIndex >= playFiles.size()) {
                currentIndex = 0;
            }
            showPicture(playFiles.get(currentIndex));
        }
    };

    private void showPicture(String file) {
        // The view on screen when the request begins; the loaded drawable goes through the
        // switcher's setImageDrawable, which puts it on the other child and flips to it.
        final ImageView current = (ImageView) getCurrentView();
        final RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        com.bumptech.glide.Glide.with(appContext).asDrawable()
          .load(file)
          .apply(requestOptions)
          .apply(RequestOptions.bitmapTransform(new RoundedCorners(17)))
          .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                      DataSource dataSource, boolean b) {
                  if (current == null) {
                      return false;
                  }
                  // Once an image is ready, the earlier view is switched to FIT_XY and resized to
                  // its measured size with padding taken into account.
                  if (current.getScaleType() != ImageView.ScaleType.FIT_XY) {
                      current.setScaleType(ImageView.ScaleType.FIT_XY);
                  }
                  ViewGroup.LayoutParams params = current.getLayoutParams();
                  // Example: width 500 with 10 px left and right padding gives 480, and height 300
                  // with 5 px top and bottom padding gives 310.
                  int vw = current.getWidth() - current.getPaddingLeft() - current.getPaddingRight();
                  int vh = current.getHeight();
                  params.width = vw;
                  params.height = vh + current.getPaddingTop() + current.getPaddingBottom();
                  current.setLayoutParams(current.getLayoutParams());
                  // Returning false lets Glide still deliver the drawable to the target below.
                  return false;
              }
              @Override

              public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target,
                      boolean b) {
                  // Returning false leaves failure handling to Glide; the next tick is already
                  // scheduled after the request, so the cycle goes on.
                  return false;
              }
          })
          .into(new ImageViewTarget(current) {
              @Override
              protected void setResource(@Nullable Object resource) {
                  setDrawable((Drawable) resource);
              }
              public void setDrawable(@Nullable Drawable drawable) {
                  PictureSwitcher.this.setImageDrawable(drawable);
              }
          });
        // The index moves forward and the next tick is posted as soon as the request is made,
        // whether or not the image loads.
        currentIndex++;
        handler.postDelayed(switchRunnable, switchIntervalMs);
    }

    public void start() {
        running = true;
        // A zero delay shows the first picture on the next pass of the main loop instead of inside
        // this call.
        handler.postDelayed(switchRunnable, 0);
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(switchRunnable);
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
