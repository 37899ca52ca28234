/*
 * Brings a shop's voice files, images and templates onto local storage by starting a DownloadTask
 * for each one found missing. syncWaves covers fixed call voices and the custom voice zip,
 * per-call and custom waves, pruning of TTS records for waves the shop dropped, and each queue's
 * end-of-call voice. syncLogoImages fetches logo, top, right and template files and, when a
 * secondary display is supported, asks the server for the TV image list. WaveDownloadTask adds
 * unpacking of a downloaded voice zip and reloading of call sounds.
 */
package com.mw.queue.util;

import android.text.TextUtils;

import com.mw.queue.entity.CallNum;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TTS;
import com.mw.queue.entity.TvInfo;
import com.mw.queue.event.IntPairEvent;
import com.mw.queue.util.viceview.PresentationConfig;
import com.mw.queue.util.viceview.PresentationManager;
import com.mw.tools.AppContext;
import com.mw.tools.FileUtils;
import com.mw.tools.PrintFormat;
import com.mw.tools.ZipUtil;

import java.io.File;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import unnamed.DownloadTask;
import unnamed.PdServerUrls;
import unnamed.QueueGlobal;
import unnamed.TtsDbHelper;
import unnamed.TypedHttpCallback;

/**
 * 负责更新商店资源类，Wave，本地图片
 */
public class ResourceDownloader {
    /**
     * Retry count handed to every DownloadTask this class creates.
     */
    public static final int DLFILE_TRY_CNT = 3;

    /**
     * Prefix and tail voices download into the app wave folder when missing, while the custom
     * voice zip decides the separate wave directory: it is cleared and refilled, re-extracted, or
     * deleted when the shop has no zip.
     */
    private static void syncCallWaves(ShopInfo shopInfo) {
        if (!TextUtils.isEmpty(shopInfo.callPref) && !StoragePaths.hasWaveFile(shopInfo.callPref)) {
            new DownloadTask(DLFILE_TRY_CNT).execute(shopInfo.callPref, StoragePaths.getWaveDirInApp());
        }

        if (!TextUtils.isEmpty(shopInfo.callTail) && !StoragePaths.hasWaveFile(shopInfo.callTail)) {
            new DownloadTask(DLFILE_TRY_CNT).execute(shopInfo.callTail, StoragePaths.getWaveDirInApp());
        }

        if (!TextUtils.isEmpty(shopInfo.custWaveZip)) {
            String filename = PrintFormat.getFileName(shopInfo.custWaveZip);
            String directory = StoragePaths.getWaveDir();
            File waveFile = new File(directory, filename);

            if (!waveFile.exists()) {
                // The whole wave directory is wiped before fetching a new zip so files from a
                // previous pack do not mix with the new one; WaveDownloadTask extracts into this
                // same directory when the download succeeds.
                FileUtils.deletePath(directory);
                LogHelper.info(String.format("下载语音包%s", shopInfo.custWaveZip));
                new WaveDownloadTask(DLFILE_TRY_CNT).execute(shopInfo.custWaveZip, directory);
            } else {
                LogHelper.info(String.format("语音包%s已存在", waveFile.getAbsolutePath()));
                File f = new File(StoragePaths.getWaveDir());

                // The zip itself sits in this directory, so 10 or fewer entries means little was
                // extracted: the zip plus 9 files gives 10 and triggers re-extraction, while 11
                // entries are taken as already unpacked.
                if (!f.exists() || f.listFiles().length <= 10) {
                    LogHelper.info(String.format("语音包%s重新解压", waveFile.getAbsolutePath()));

                    ZipUtil.unzip(waveFile.getAbsolutePath(), StoragePaths.getWaveDir());
                    //初始化叫号wave资源
                    CallNum.initCallWav();

                } else {
                    LogHelper.info(String.format("语音包%s已解压", waveFile.getAbsolutePath()));
                }
            }
        } else {
            //没有自定义语音包时，删除之前下载的语音文件
            File f = new File(StoragePaths.getWaveDir());

            if (f.exists()) {
                FileUtils.deleteFile(f);
                //重新初始化叫号wave
                CallNum.initCallWav();
            }
        }
    }

    /**
     * Builds a parenthesised, comma-separated id list from the shop's custom waves, e.g. ids 3 and
     * 7 give "(3,7)" and an empty array gives "()", then passes it to deleteNotIn on the TTS
     * database.
     */
    private static void deleteWaves(ShopInfo.Wave[] newWaves) {
        StringBuilder sb = new StringBuilder();

        sb.append("(");

        for (int i = 0; i < newWaves.length; i++) {
            if (i == newWaves.length - 1) {
                sb.append(newWaves[i].id);
            } else {
                sb.append(newWaves[i].id + ",");
            }
        }

        sb.append(")");

        TtsDbHelper.getInstance(AppContext.getContext()).deleteNotIn(sb.toString());
    }

    /**
     * Fixed call voices are synced only for callway 0, 3 or 4; the call wave and custom wave lists
     * and the queue end voices are synced for every call way.
     */
    public static void syncWaves(ShopInfo shopInfo) {

        // 叫号固定语音
        if (shopInfo.callway == 0
                || shopInfo.callway == 3
                || shopInfo.callway == 4) {
            syncCallWaves(shopInfo);
        }

        // 叫号自定义语音
        for (ShopInfo.Wave wave : shopInfo.callWave) {
            if (!StoragePaths.hasWaveFile(wave.path)) {
                new DownloadTask(DLFILE_TRY_CNT).execute(wave.path, StoragePaths.getWaveDirInApp());
            }
        }

        // 自定义语音
        TtsDbHelper db = TtsDbHelper.getInstance(AppContext.getContext());
        LogHelper.info("下载自定义语音");

        for (ShopInfo.Wave wave : shopInfo.custWave) {
            if (!StoragePaths.hasWaveFile(wave.path)) {
                new DownloadTask(DLFILE_TRY_CNT).execute(wave.path, StoragePaths.getWaveDirInApp());
            } else {
                // For a file already on disk, the TTS row found by its local path gets its title
                // updated when the shop renamed the wave, without downloading the file again.
                TTS tts = db.getByFilePath(wave.localPath());

                // A missing row is skipped, and an unchanged title causes no database write.
                if (tts != null && !wave.name.equals(tts.tts_title)) {
                    tts.tts_title = wave.name;
                    db.update(tts);
                }
            }
        }

        //删除之前商店传过来，但是新商店没有的语音文件
        deleteWaves(shopInfo.custWave);

        // Uses the queues QueueManager holds at call time; each queue with an end-of-call voice
        // URL not yet stored gets a download.
        for (Queue queue : QueueManager.getInstance().getQueues()) {
            if (!TextUtils.isEmpty(queue.callEndVoiceUrl) && !StoragePaths.hasWaveFile(queue.callEndVoiceUrl)) {
                new DownloadTask(DLFILE_TRY_CNT).execute(queue.callEndVoiceUrl, StoragePaths.getWaveDirInApp());
            }
        }
    }

    /**
     * Each non-empty logo, mini logo, top and right image URL missing locally downloads into the
     * image directory and the template into the template directory; TV images are requested only
     * when PresentationManager reports support.
     */
    public static void syncLogoImages(ShopInfo shopInfo) {
        if (!TextUtils.isEmpty(shopInfo.LogoUrl) && !StoragePaths.hasImageFile(shopInfo.LogoUrl)) {
            new DownloadTask(DLFILE_TRY_CNT).execute(shopInfo.LogoUrl, StoragePaths.getImageDir());
        }

        if (!TextUtils.isEmpty(shopInfo.miniLogoUrl) && !StoragePaths.hasImageFile(shopInfo.miniLogoUrl)) {
            new DownloadTask(DLFILE_TRY_CNT).execute(shopInfo.miniLogoUrl, StoragePaths.getImageDir());
        }

        if (!TextUtils.isEmpty(shopInfo.topImgUrl) && !StoragePaths.hasImageFile(shopInfo.topImgUrl)) {
            new DownloadTask(DLFILE_TRY_CNT).execute(shopInfo.topImgUrl, StoragePaths.getImageDir());
        }

        if (!TextUtils.isEmpty(shopInfo.rightImgUrl) && !StoragePaths.hasImageFile(shopInfo.rightImgUrl)) {
            new DownloadTask(DLFILE_TRY_CNT).execute(shopInfo.rightImgUrl, StoragePaths.getImageDir());
        }

        if (!TextUtils.isEmpty(shopInfo.templateUrl) && !StoragePaths.hasTemplateFile(shopInfo.templateUrl)) {
            new DownloadTask(DLFILE_TRY_CNT).execute(shopInfo.templateUrl, StoragePaths.getTemplateDir());
        }

        if (PresentationManager.getInstance().isSupported(AppContext.getContext())) {
            LogHelper.verbose("设备带副显屏，下载播放图片视频资源文件");
            downloadTvImages();
        }
    }

    /**
     * 下载Tv图片
     */
    public static void downloadTvImages() {
        // TV images are kept under the presentation default path and matched by file name only.
        final String destDir = PresentationConfig.DEFAULT_PATH;

        // The request carries the current shop's session id in the SessionID header.
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_URL_TV)
                .addHeader("SessionID", QueueGlobal.getCurrentShop().sessionId)
                .callback(new TypedHttpCallback<TvInfo>() {
                    @Override
                    public void onSuccess(TvInfo tvInfo) {
                        // A null body or nonzero errno ends here with local files left untouched.
                        if (tvInfo == null || tvInfo.errno != 0) {
                            return;
                        }

                        // A missing or empty image list deletes the whole TV image directory.
                        if (tvInfo.Images == null || tvInfo.Images.length <= 0) {
                            LogHelper.info("删除图片" + destDir);
                            FileUtils.deleteFile(new File(destDir));
                            return;
                        }

                        for (String url : tvInfo.Images) {
                            String filename = TextUtil.fileNameOf(url);
                            File file = new File(destDir, filename);

                            // A file with the same name counts as already downloaded, even if its
                            // content differs.
                            if (!file.exists()) {
                                LogHelper.info("准备下载图片压缩包：" + filename);

                                // Each finished download posts one IntPairEvent(0, initialTwo) on
                                // the default EventBus, so three new images give three events.
                                DownloadTask task = new DownloadTask(DLFILE_TRY_CNT, new DownloadTask.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        de.greenrobot.event.EventBus.getDefault().post(new IntPairEvent(0, IntPairEvent.initialTwo));
                                    }
                                });
                                task.execute(url, destDir);
                            } else {
                                LogHelper.info("已存在图片资源：" + filename);
                            }
                        }
                    }

                    // Request errors are ignored; nothing is logged or retried here.
                    @Override
                    public void onError(int error, String text) {

                    }
                })
                .execute();
    }

    /**
     * 下载语音包异步任务
     */
    public static class WaveDownloadTask extends DownloadTask {

        public WaveDownloadTask(int retryCount) {
            super(retryCount);
        }

        /**
         * Routes the result through handleResult so the unzip step below runs when the task
         * completes.
         */
        @Override protected void onPostExecute(Integer para) {
            handleResult(para);
        }

        @Override
        protected void handleResult(Integer result) {
            super.handleResult(result);

            // A result above zero counts as success; zero or less skips extraction.
            if (result > 0) {
                // The zip is read from savePath plus the name taken from url, both inherited from
                // DownloadTask, and extracted into the wave directory, which for syncCallWaves is
                // the folder it was saved in.
                String zipFile = PrintFormat.getFileName(url);
                if (zipFile.endsWith(".zip")) {
                    ZipUtil.unzip(savePath + File.separator + zipFile, StoragePaths.getWaveDir());
                    //重新初始化叫号wave
                    CallNum.initCallWav();
                    LogHelper.info(String.format("%s下载并解压成功", zipFile));
                } else {
                    // Files not ending in .zip are logged as an error and not extracted.
                    LogHelper.error(String.format("%s自定义语音包错误", zipFile));
                }
            }
        }
    }
}
