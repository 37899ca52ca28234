/*
 * Shows advertising in one of two ways: a PictureSwitcher cycling through picture files, or a
 * VideoView playing video files one after another. Pictures take priority, and videos play only
 * when there are no pictures. loadPlaylist reloads both file lists. refreshContent chooses what to
 * show. Each finished video advances playIndex, and after the last one refreshContent runs again,
 * so newly added files are picked up at the end of a video round. The view listens on EventBus and
 * refreshes when a download-complete IntPairEvent arrives.
 */
package com.mw.queue.util.viceview;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.mw.queue.R;
import com.mw.queue.event.IntPairEvent;

import cn.raldelor.android.queue.log.LogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DisplayScreenViewRight extends LinearLayout {
    private PictureSwitcher pictureSwitcher;
    private VideoView videoView;
    private int loopCount = 0;
    /**
     * Picture paths; the same list object is passed to the switcher, which reads it on every tick.
     */
    private volatile List<String> playlist = new ArrayList<String>();
    /**
     * Index of the next video in videoPaths; it goes back to 0 after the last video and on any
     * playback error.
     */
    private int playIndex = 0;

    private List<String> videoPaths = new ArrayList<String>();

    public DisplayScreenViewRight(Context context) {
        super(context);
        initView();
    }

    public DisplayScreenViewRight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DisplayScreenViewRight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * setupListeners loads both lists right away, so hasContent gives a real answer as soon as the
     * view is constructed.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_display_right, this);
        pictureSwitcher = (PictureSwitcher) findViewById(R.id.pictureSwitcher);
        videoView = (VideoView) findViewById(R.id.videoView);

        // Registering with EventBus here is undone in onDetachedFromWindow and repeated on attach.
        EventBus.getDefault().register(this);
        setupListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already registered once, and this check skips a second registration when
        // the first attach follows construction.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void loadPlaylist() {
        // Each call replaces both lists with new ones instead of changing the old lists in place.
        playlist = PictureFileUtil.listPictures(getContext());
        videoPaths = PictureFileUtil.listVideoFiles(PresentationConfig.DEFAULT_PATH);
        pictureSwitcher.setPlayFiles(playlist);
    }

    public boolean hasContent() {
        return (playlist != null && playlist.size() > 0) || (videoPaths != null && videoPaths.size() > 0);
    }

    private void setupListeners() {
        loadPlaylist();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                /*
                 * 播放完一个视频后播放下一个，全部播完后刷新显示内容
                 */
                playIndex++;
                LogHelper.debug("MwTv", "play video index" + playIndex);

                // Example with three videos: after the third one finishes, playIndex is 3, so it
                // goes back to 0 and refreshContent decides again between pictures and videos.
                if (playIndex >= videoPaths.size()) {
                    playIndex = 0;
                    refreshContent();
                } else {
                    // The player has stopped at this point, so scheduleVideo does not skip, and it
                    // plays videoPaths[playIndex].
                    scheduleVideo(getNextVideo());
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogHelper.debug("MwTv", "onError," + what + "," + extra + "," + playIndex);
                // Playback stops and the video is hidden, but pictures are not shown again until
                // the next refreshContent.
                playIndex = 0;
                try {
                    hideVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;// 自行处理错误，不再调用onCompletion
            }
        });
    }

    /**
     * <br>功能简述:更新显示的广告，如果正在显示图片则直接重新加载文件，否则停止视频并显示图片；没有图片时播放视频
     */
    public void refreshContent() {
        loadPlaylist();
        if (hasContent()) {
            // The presentation hides this area when it starts without content.
            setVisibility(View.VISIBLE);
        }
        // If any pictures exist they win, even when videos are also present.
        if (playlist.size() > 0) {
            if (pictureSwitcher.isRunning()) {
                /**
                 * 如果正在播放广告图片，直接更新文件
                 */
                LogHelper.verbose("美味客显更新图片");
                // The switcher is already cycling, so it only needs the reloaded list, which it
                // uses from its next tick.
                loadPlaylist();
            } else {
                // Posted to the view's queue so that stopping the video and starting the pictures
                // run together on the UI thread.
                post(new Runnable() {

                    @Override
                    public void run() {
                        hideVideo();
                        showPictures();
                    }
                });
            }
        } else if (videoPaths.size() > 0) {
            // An empty path makes playVideo start from the first video file.
            scheduleVideo("");
        }
    }

    private void hidePictures() {
        if (pictureSwitcher != null) {
            pictureSwitcher.setVisibility(View.GONE);
            pictureSwitcher.stop();
        }
    }

    private void showPictures() {
        if (pictureSwitcher != null) {
            pictureSwitcher.setVisibility(View.VISIBLE);
            // Showing pictures needs the switcher's child views, which exist only after its
            // factory has been set.
            if (pictureSwitcher.getChildCount() > 0) {
                if (!pictureSwitcher.isRunning()) {
                    LogHelper.debug("MwTv", "startFlipper");
                    pictureSwitcher.start();
                }
            }
        }
    }

    /**
     * Does nothing while a video is playing or when there are no video files; otherwise it hides
     * the pictures and plays the given path on the UI thread.
     */
    public void scheduleVideo(final String path) {
        if (videoView.isPlaying()) {
            return;
        }
        if (videoPaths.size() > 0) {
            post(new Runnable() {
                public void run() {
                    hidePictures();
                    playVideo(path);
                }
            });

        }

    }

    @SuppressWarnings("unused")
	private void scheduleVideoDelayed(final String path) {
        // Waits 6 seconds before playing; when there are no videos it refreshes at once instead.
        if (videoPaths.size() > 0) {
            postDelayed(new Runnable() {
                public void run() {
                    hidePictures();
                    playVideo(path);
                }
            }, 1000 * 6);
        } else {
            refreshContent();
        }
    }

    private void hideVideo() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();
        }
    }

    private void playVideo(String path) {
        LogHelper.debug("MwTv", "startPlayVideo");
        // The video view is made visible before the empty-list check, so it shows even when there
        // is nothing to play.
        videoView.setVisibility(View.VISIBLE);
        if (videoPaths.isEmpty()) {
            return;
        }
        // A path is set only when nothing is playing, so a call during playback does not cut the
        // current video short.
        if (!videoView.isPlaying()) {
            if (TextUtils.isEmpty(path)) {
                videoView.setVideoPath(videoPaths.get(0));
            } else {
                videoView.setVideoPath(path);
            }
            videoView.start();
        }
    }

    public String getNextVideo() {
        // An index past the end gives "", which playVideo treats as the first video.
        if (videoPaths.size() > 0 && playIndex < videoPaths.size()) {
            return videoPaths.get(playIndex);
        }
        return "";
    }

    /**
     * By EventBus's onEventMainThread convention this runs on the main thread; only events whose
     * valueY equals initialTwo trigger a refresh.
     */
    public void onEventMainThread(IntPairEvent event) {
        if (event.valueY == IntPairEvent.initialTwo) {
            LogHelper.verbose("美味客显文件下载完成");
            refreshContent();
        }
    }

}
