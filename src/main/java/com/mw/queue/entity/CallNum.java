/*
 * Announces queue numbers aloud by chaining MediaPlayer clips with PCM written to one AudioTrack,
 * all kept in static state shared by every caller. call() either starts a task at once or parks it
 * in a 16-slot ring buffer. start_call plays a prefix clip; when it finishes, callNum hands
 * playNum to a Looper thread, which joins per-character PCM clips loaded at init into one session.
 * That thread then posts back to mMsgHdr for play_tail, and when the tail clip ends, mplayer_end
 * and next_call drain the buffer until it is empty and g_bAudioPlaying drops. init must run first,
 * since it loads the clips in the background and starts the AudioTrack thread; on models other
 * than D2_LITE it gives the face-tip and call volumes the same value, so the volume switches do
 * nothing there.
 */
package com.mw.queue.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.StoragePaths;
import com.mw.tools.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.QueueGlobal;

/**
 * Holds no instance state; every field is static, so the queue, the players and the loaded clips
 * are shared by all callers.
 */
public class CallNum {
    static final String TAG = "CallNum";
    /**
     * Single stream-mode AudioTrack created by initAudioTrack and driven by startTrack, trackPcm
     * and stopTrack from the audio thread.
     */
    static AudioTrack audioTrack;
    public final static int SAMPLE_RATE_IN_HZ = 44100;
    public final static int CHANNEL_CONFIG_MONO = AudioFormat.CHANNEL_OUT_MONO;
    public final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    public static final int STREAM_MODE = AudioTrack.MODE_STREAM;
    public final static int CALLTYPE_DEFAULT = 0;
    /**
     * Refreshed on each call(); false makes playNum spell digits with Chinese units through
     * getPlayStr, while true plays the queue-name prefix and the value character by character.
     */
    static boolean isDefaultCallType = true;
    /**
     * Wall-clock start of the current AudioTrack session; together with tracktotal it lets
     * stopTrack wait until the written audio should have finished.
     */
    static long s_startTrackTime;
    static long tracktotal;
    /**
     * A clip for the MediaPlayer path: either a raw resource id (path null) or a file or asset
     * path, tagged with a TYPE_ constant that decides what mplayer_end does next.
     */
    public static class WavRes {
        public int res_id;
        public int type;
        public String path;

        public WavRes(int resid, int et) {
            type = et;
            res_id = resid;
            path = null;
        }

        public WavRes(String voicePath, int et) {
            type = et;
            res_id = 0;
            path = voicePath;
        }
    }

    /**
     * Number of occupied slots between head and tail; for example head 14 and tail 2 give 2 + 16 -
     * 14 = 4.
     */
    static int quesize() {
        if (mTail >= mHead) {
            return mTail - mHead;
        } else {
            return mTail + BUFFER_SIZE - mHead;
        }
    }

    static final int BUFFER_SIZE = 16;
    static final QNum[] mPlayTaskList = new QNum[BUFFER_SIZE];

    /**
     * Head is the next slot to read and tail the next slot to write, and head == tail means empty;
     * both are changed from the caller's thread and from the audio thread.
     */
    static volatile int mHead;
    static volatile int mTail;
    /**
     * The task being announced; playNum advances it through consecutive number tasks, and
     * play_tail reads its end-wave settings.
     */
    static QNum mCurTask;
    /**
     * Last number task spoken in the most recent playNum session; play_tail uses its
     * callEndVoicePath and clears it once a tail clip starts.
     */
    static QNum mCallLastNum;
    /**
     * Set by cancleCall or cancelCall to mute the remaining PCM clips, skip the tail clip and stop
     * re-queuing; call() clears it again.
     */
    static volatile boolean g_bStoping;
    /**
     * 当前是否正在播放音频
     */
    static volatile boolean g_bAudioPlaying;
    /**
     * Writes at tail and advances it modulo 16 without checking capacity; it is synchronized with
     * dequeue and requeueFront.
     */
    public static synchronized void enqueue(QNum qnum) {
        mPlayTaskList[mTail] = qnum;
        mTail++;
        mTail %= BUFFER_SIZE;
    }

    /**
     * Pops from head and recurses past any task whose called_num is already 0 or less, such as
     * cancelled ones. It consumes one call from the task it returns and returns null when the
     * queue is empty.
     */
    public static synchronized QNum dequeue() {
        if (mTail != mHead) {
            QNum qnum = mPlayTaskList[mHead];
            mPlayTaskList[mHead] = null;
            mHead++;
            mHead %= BUFFER_SIZE;
            if (qnum.called_num <= 0) {
                return dequeue();
            }
            qnum.called_num--;
            return qnum;
        } else {
            return null;
        }
    }

    /**
     * Puts a just dequeued task back at the head and restores its call count.
     */
    private static synchronized void requeueFront(QNum qnum) {
        // Undoes dequeue's decrement and steps head back one slot with wrap-around, so head 0
        // becomes (0 + 16 - 1) % 16 = 15.
        qnum.called_num++;
        mHead = (mHead + BUFFER_SIZE - 1) % BUFFER_SIZE;
        mPlayTaskList[mHead] = qnum;
    }

    /**
     * Stops and frees the MediaPlayer without running mplayer_end, so the chain for that clip ends
     * here; clearing the flag lets the next call() start at once. mplayer must be non-null.
     */
    static void release() {
        mplayer.stop();
        mplayer.release();
        mplayer = null;
        g_bAudioPlaying = false;
    }

    /**
     * Runs before each new call and cuts off the clip now playing when the new task should not
     * wait behind it.
     */
    static void checkPlayer(QNum task) {
        if (mplayer != null && mplayer.isPlaying()) {
            // A clip still reported as playing more than 2 s past its duration counts as stuck;
            // for example, duration 3000 ms with 5200 ms elapsed exceeds 5000, so it is released.
            long cost =System.currentTimeMillis() - s_StartPlayTime;
            long dura= mplayer.getDuration() + 2000;
            if (cost > dura) {
                LoggerGlobal.getLogger().i(String.format("play timeout:dura=%d,cost=%d,file type="+s_PlayingRes.type, dura, cost));
                release();
                return;
            }
            // A number call preempts a custom file or a face tip that is playing.
            if (  (s_PlayingRes.type == TYPE_CUSTFILE || s_PlayingRes.type == TYPE_FACE) && task.number > 0) {                
                release();
                return;
            }

            // A face tip preempts a custom file, but not a number announcement.
            if (TYPE_FACE == task.waveType  && (s_PlayingRes.type == TYPE_CUSTFILE)) {
                release();
            }
        }
    }

    /**
     * Empties the queue by resetting both indices, leaving the slot contents in place, and stops
     * any clip that is playing.
     */
    public static void resetplay() {
        mHead = mTail = 0;
        if (mplayer != null && mplayer.isPlaying()) {
            release();
        }
    }

    /**
     * The flag mutes the PCM session already running on the audio thread, and resetplay drops the
     * queue and the MediaPlayer clip.
     */
    public static void cancleCall() {
        g_bStoping = true;
        resetplay();
    }

    /**
     * Zeroes the calls of every queued entry whose value matches, so dequeue skips it. It also
     * clears replay on those entries and on the current task so mplayer_end does not re-queue
     * them; the announcement in progress keeps playing.
     */
    public static void cancelPlay(String num) {
        // Only occupied slots are scanned; when head == tail the queue is empty and nothing is
        // visited.
        if(mTail > mHead) {
            for (int i = mHead; i < mTail; i++) {
                QNum _evt = mPlayTaskList[i];
                if (_evt != null) {
                    if(_evt.value.equals(num)) {
                        _evt.replay = false;
                        _evt.called_num = 0;
                    }
                }
            }
        }else if(mTail < mHead){
            // In the wrapped case the scan runs from head up to tail + 16 and folds the indices
            // back, so head 14 and tail 2 visit 14, 15, 0 and 1.
            int _size = mTail + BUFFER_SIZE;
            for (int i = mHead; i < _size; i++) {
                int _i = i % BUFFER_SIZE;
                QNum _evt = mPlayTaskList[_i];
                if (_evt != null) {
                    if(_evt.value.equals(num)) {
                        _evt.replay = false;
                        _evt.called_num = 0;
                    }
                }

            }
        }
        if(mCurTask != null && mCurTask.value.equals(num)) {
            mCurTask.replay = false;
        }
    }

    /**
     * Zeroes the calls of queued entries that match both value and queue id. If no other queued
     * entry remains, including when the queue is empty, it also sets g_bStoping, so the running
     * session goes silent and skips its tail.
     */
    public static void cancelCall(QNum qnum) {
        boolean bStop = true;
        if(mTail > mHead) {
            for (int i = mHead; i < mTail; i++) {
                QNum _evt = mPlayTaskList[i];
                if (_evt != null) {
                    if(_evt.value.equals(qnum.value) && _evt.queid.equals(qnum.queid)) {
                        _evt.called_num = 0;
                    } else {
                        bStop = false;
                    }
                }
            }
        }else if(mTail < mHead){
            int _size = mTail + BUFFER_SIZE;
            for (int i = mHead; i < _size; i++) {
                int _i = i % BUFFER_SIZE;
                QNum _evt = mPlayTaskList[_i];
                if (_evt != null) {
                    if(_evt.value.equals(qnum.value) && _evt.queid.equals(qnum.queid)) {
                        _evt.called_num = 0;
                    } else {
                        bStop = false;
                    }
                }

            }
        }
        if(bStop) {
            g_bStoping = true;
        }
    }

    /**
     * 未加前缀的语音
     */
    final static int[] chars_resid = {R.raw.a, R.raw.b, R.raw.c, R.raw.d, R.raw.e, R.raw.f, R.raw.g, R.raw.h, R.raw.i, R.raw.k, R.raw.l,//'j'已略过
            R.raw.m, R.raw.n, R.raw.o, R.raw.p, R.raw.q, R.raw.r, R.raw.s, R.raw.t, R.raw.u, R.raw.v, R.raw.w, R.raw.x, R.raw.y, R.raw.z};

    /**
     * 没有加前缀的英文语音
     */
    static List<byte[]> chars_list;
    /**
     * English (chars2) and Cantonese (chars3) letter clips come only from a custom pack, with one
     * entry per letter a to i and null where a file is absent.
     */
    static List<byte[]> chars2_list;
    static List<byte[]> chars3_list;
    /**
     * Digit clips in index order 0 to 9, so a digit character maps to its clip by subtracting '0'.
     */
    final static int[] nums_resid = {R.raw.n0, R.raw.n1, R.raw.n2, R.raw.n3, R.raw.n4, R.raw.n5, R.raw.n6, R.raw.n7, R.raw.n8, R.raw.n9};

    static List<byte[]> nums_list;
    /**
     * Clips for thousand, hundred and ten, in the same order as the markers X, Y and Z that
     * getPlayStr emits.
     */
    static final int[] num_unit_resid = {R.raw.qian, R.raw.bai, R.raw.shi};

    /**
     * Set to null by call() when the shop uses the default call type; after that playNum plays
     * nothing for X, Y and Z.
     */
    static List<byte[]> num_unit_list;
    /**
     * 快速通道
     */
    static byte[] vipdata;

    /**
     * 号
     */
    static byte[] haodata;
    /**
     * English and Cantonese digit clips get no null placeholders, so reaching size 10 requires all
     * ten files to exist, which is what load_custom checks.
     */
    static List<byte[]> nums2_list;
    static List<byte[]> nums3_list;
    static Context mCxt;
    static AudioManager mAudioManager;
    /**
     * True during a face scan on D2_LITE; it routes playback to the face-tip volume and is cleared
     * by the 40 s timeout, by releaseFaceStatus or by change2FaceVol(false).
     */
    private static boolean isFacing;
    /**
     * Volume levels in percent of the stream maximum, one for face tips and one for calls.
     */
    public static int faceTipVol;
    public static int locCallVol;
    /**
     * 是否有外接设备
     */
    static boolean mbHasBluetoothAudio;
    /**
     * 自定义语音文件夹名
     */
    static String mstrCustWavPath;
    /**
     * 是否有自定义的语音
     */
    static boolean mbHasCustWave;
    /**
     * 数字英文播报
     */
    static boolean mbCallNumIn2ndLang;
    /**
     * 数字粤语
     */
    static boolean mbCallNumIn3ndLang;
    /**
     * 数字前缀音频是否成功播放了
     */
    static boolean hasPrefix;
    /**
     * Size of the canonical RIFF/WAVE header; the clips are read expecting the data length at
     * bytes 40 to 43 with the samples right after it.
     */
    static final int WAV_FILE_HEADER_LEN = 44;
    // 200ms静音（44.1kHz，16位单声道）
    static final byte[] silence = new byte[17640];

    /**
     * Clip kinds: PREF and YUYUE lead into the PCM number session, END closes it, and CUSTFILE and
     * FACE are stand-alone clips.
     */
    static final int TYPE_PREF = 0;
    static final int TYPE_NUM = 1;
    static final int TYPE_NUM_TAIL = 2;
    static final int TYPE_END = 3;
    static final int TYPE_CUSTFILE = 4;
    static final int TYPE_YUYUE = 5;
    static final int TYPE_FACE = 6;
    /**
     * 静音长度
     */
    static final int SILENCE_LEN = 20;

    /**
     * Must run before any call. It caches the context and AudioManager, reads the stored volumes
     * (default 50), starts loading clips in the background and sets up the AudioTrack and its
     * thread.
     */
    public static void init(Context cxt) {
        LoggerGlobal.getLogger().i("CallNum init");
        mCxt = cxt;
        mAudioManager = null;
        mAudioManager = (AudioManager) mCxt.getSystemService(Context.AUDIO_SERVICE);
        mbHasBluetoothAudio = false;
        isFacing = false;
        locCallVol = PrefUtils.getInt2("local_call_volume", 50);
        if (isD2_lite()) {
            faceTipVol = PrefUtils.getInt2("face_tip_volume", 50);
        }else{
            faceTipVol = locCallVol;
        }
        initCallWav();
        initAudioTrack();
    }


    private static boolean isD2_lite() {
        return Build.MODEL.startsWith("D2_LITE");
    }

    /**
     * Returns false only when the face-scan package looked up here is installed with a versionCode
     * other than 49302; a missing package throws and falls through to true.
     */
    private static boolean canPlayFaceVo(){
        try {
            PackageInfo packageInfo = mCxt.getPackageManager().getPackageInfo("com.alipay.zoloz.smile", 0);
            if (packageInfo != null) {
                return 49302 == packageInfo.versionCode;
            }
        } catch (Exception e) {
            LoggerGlobal.getLogger().i(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * 蓝牙音量监听
     *
     * @param bluetoothEn
     */
    public static void AudBluetoothEn(boolean bluetoothEn) {
        // Records whether Bluetooth audio is attached, which makes playNum lead with silence, and
        // switches to the face-tip volume.
        mbHasBluetoothAudio = bluetoothEn;
        changeToSpeaker();
    }

    /**
     * Each switch acts only when the two levels differ; when they are equal it does nothing.
     */
    private static void changeToSpeaker() {
        if (faceTipVol != locCallVol ) {
            changeAudioVol(faceTipVol);
        }
    }
    public static void changeToHeadset() {
        if (faceTipVol != locCallVol) {
            changeAudioVol(locCallVol);
        }
    }

    /**
     * 刷脸语音与音量切换：刷脸组件为指定版本或未安装时播放刷脸提示语音，
     * 否则在D2_lite上手动调节音量
     */
    public static void change2FaceVol(boolean startFace) {
        // When canPlayFaceVo holds, only the start tip is played (on D2_LITE, when a scan starts),
        // and no volume switch or timeout is set up.
        if(canPlayFaceVo()){
            if(startFace && isD2_lite()){
                playFaceTipFile("voice/startFace.mp3");
            }
            return;
        }

        if(!isD2_lite()){return;}

        isFacing = startFace;
        // The Handler is created on the calling thread, which therefore needs a Looper; any
        // pending timeout is cancelled before a new one is scheduled.
        if(faceTipHandler == null){
            faceTipHandler =  new Handler();
        } else {
            faceTipHandler.removeCallbacks(faceTipEnd);
            faceTipHandler.removeCallbacksAndMessages(null);
        }
        if (isFacing) {
            changeToSpeaker();
            // A face tip or custom file that is already playing is stopped when a scan starts.
            if (mplayer != null && mplayer.isPlaying() && (s_PlayingRes.type == TYPE_FACE || s_PlayingRes.type == TYPE_CUSTFILE)) {
                release();
            }
            if(faceTipEnd == null) {
                faceTipEnd = new Runnable() {
                    @Override
                    public void run() {
                        LoggerGlobal.getLogger().d(TAG, "等待刷脸超时!");
                        isFacing = false;
                        changeToHeadset();
                    }
                };
            }
            // If no stop arrives within 40 s (4*10*1000 ms), the runnable clears isFacing and
            // returns to the call volume.
            faceTipHandler.postDelayed(faceTipEnd,4*10*1000);
        } else {
            changeToHeadset();
        }
    }

    /**
     * Clears the face state and pending timeouts without touching the volume.
     */
    private static void releaseFaceStatus(){
        isFacing = false;
        if(faceTipHandler != null){
            faceTipHandler.removeCallbacks(faceTipEnd);
            faceTipHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Plays an asset clip as a face tip through the normal call path, on D2_LITE only.
     */
    public static void playFaceTipFile(final String filePathInAssets){
        if(!isD2_lite()){return;}
        releaseFaceStatus();
        // A face-tip volume of zero disables the tip entirely.
        if(faceTipVol == 0 ){return;}
        // While a number announcement is active, that is, any clip other than a face tip or custom
        // file, the tip is dropped and only the call volume is restored. Otherwise the tip goes
        // through call(), where checkPlayer may cut off a custom file.
        if(g_bAudioPlaying && (s_PlayingRes == null || (s_PlayingRes.type != TYPE_FACE && s_PlayingRes.type != TYPE_CUSTFILE))) {
            changeToHeadset();
        } else {
            QNum q = new QNum(filePathInAssets);
            q.waveType = TYPE_FACE;
            call(q);
        }
    }

    /** 记录刷脸状态 */
    private static Handler faceTipHandler;
    private static Runnable faceTipEnd;
    /**
     * Turns a percentage into a stream index using integer arithmetic first: max 15 and vol 50
     * give 15*50/100 = 7, and 7.5 is then truncated back to 7. Negative levels are ignored.
     */
    private static void changeAudioVol(int vol) {
        if (vol >= 0&&mAudioManager!=null) {
            int currentVolume = (int) (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * vol / 100 + 0.5);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    /**
     * Only one MediaPlayer clip exists at a time; it is released on completion, by mRunnable, or
     * by release().
     */
    private static MediaPlayer mplayer;
    /**
     * Clip currently in the MediaPlayer, read by checkPlayer, the face logic and mRunnable.
     */
    static WavRes s_PlayingRes;
    /**
     * Start time of the current clip, reset on prepare. The end time of the last clip lets playNum
     * decide whether a Bluetooth lead-in is needed.
     */
    static long s_StartPlayTime;
    static long s_EndPlayTime;
    /**
     * Assembles the little-endian 32-bit data length from header bytes 40 (lowest) to 43
     * (highest); bytes 00 10 00 00 give 0x00001000 = 4096.
     */
    static int wave_len(byte[] waveheader) {

        int wav_len = waveheader[43] & 0xFF;
        wav_len <<= 8;
        wav_len |= (waveheader[42] & 0xFF);
        wav_len <<= 8;
        wav_len |= (waveheader[41] & 0xFF);
        wav_len <<= 8;
        wav_len |= (waveheader[40] & 0xFF);
        return wav_len;
    }


    /**
     * Opens the file, delegates, and logs the file name when the clip is rejected; a missing file
     * reaches the caller as FileNotFoundException.
     */
    static byte[] readPCM(File wavfile) throws FileNotFoundException {
        byte[] data = readPCM(new FileInputStream(wavfile));
        if (data == null) {
            LoggerGlobal.getLogger().e(String.format("wavfile=%s err", wavfile.getName()));
        }
        return data;
    }


    /**
     * Reads the 44-byte header and then the declared number of data bytes into a new array,
     * dropping the header. A length of 0 or less, or above 0x100000 (1 MiB), yields null, as does
     * a read error.
     */
    static byte[] readPCM(InputStream inputStream) {
        try {
            byte[] pcm_data = new byte[CallNum.WAV_FILE_HEADER_LEN];
            inputStream.read(pcm_data);
            int wavelen = wave_len(pcm_data);
            if (wavelen <= 0 || wavelen > 0x0100000) {
                LoggerGlobal.getLogger().i("wav_len=" + wavelen);
                return null;
            }
            
            pcm_data = new byte[wavelen];
            inputStream.read(pcm_data);
            inputStream.close();
            return pcm_data;
        } catch (IOException ex) {
            LoggerGlobal.getLogger().e("PCM", ex);
            return null;
        }
    }

    /**
     * Fills the letter, digit and unit lists from bundled raw resources in array order; a failing
     * resource still adds null, so list indices stay aligned with the characters.
     */
    static void load_default() {
        for (int wave_resid : chars_resid) {
            try {
                InputStream rawResourceStream = mCxt.getResources().openRawResource(wave_resid);
                byte[] data = readPCM(rawResourceStream);
                chars_list.add(data);
            } catch (Exception e) {
                chars_list.add(null);
                continue;
            }
        }
        // The v resource is loaded again as vipdata, which playNum uses for every V.
        try {
            InputStream rawResourceStream = mCxt.getResources().openRawResource(R.raw.v);
            vipdata = readPCM(rawResourceStream);
        } catch (Exception e) {

        }

        for (int wave_resid : nums_resid) {
            try {
                InputStream rawResourceStream = mCxt.getResources().openRawResource(wave_resid);
                byte[] data = readPCM(rawResourceStream);
                nums_list.add(data);
            } catch (Exception e) {
                nums_list.add(null);
                continue;
            }
        }

        for (int wave_resid : num_unit_resid) {
            try {
                InputStream rawResourceStream = mCxt.getResources().openRawResource(wave_resid);
                byte[] data = readPCM(rawResourceStream);
                num_unit_list.add(data);
            } catch (Exception e) {
                num_unit_list.add(null);
                continue;
            }
        }
    }

    /**
     * The custom pack uses qian/bai/shi.wav for units; a.wav to i.wav with e- and y-prefixed
     * English and Cantonese variants; v.wav; hao.wav; and n0 to n9.wav with e0 to e9 and y0 to y9.
     * Missing unit, letter and Mandarin digit files become null placeholders.
     */
    static void load_custom() {
        String[] numunit = {mstrCustWavPath + File.separator + "qian.wav", mstrCustWavPath + File.separator + "bai.wav", mstrCustWavPath + File.separator + "shi.wav"};

        for (int i = 0; i < numunit.length; i++) {
            File wavfile = new File(numunit[i]);
            if (wavfile.exists()) {
                try {
                    num_unit_list.add(readPCM(wavfile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    num_unit_list.add(null);
                }
            } else {
                num_unit_list.add(null);
            }
        }
        // Only a to i are read, so with a custom pack the letter lists hold nine entries and
        // playNum finds no clip for later letters.
        for (byte idx = (byte) 'a'; idx <= 'i'; idx++) {
            try {
                String wav_full_path = mstrCustWavPath + File.separator + String.format("%c.wav", idx);
                File wavfile = new File(wav_full_path);
                if (wavfile.exists()) {
                    byte[] pcmdata = readPCM(wavfile);
                    chars_list.add(pcmdata);
                    if (pcmdata == null) {
                        LoggerGlobal.getLogger().i("read fail!" + wav_full_path);
                    } else {
                        LoggerGlobal.getLogger().i(String.format("read %c.wav,len=%d", idx, pcmdata.length));
                    }
                } else {
                    chars_list.add(null);
                    if (idx <= 'c')
                        LoggerGlobal.getLogger().i(wav_full_path + "  not exists!");
                }

                //英文唱号
                String eword_full_path = mstrCustWavPath + File.separator + String.format("e%c.wav", idx);
                File eword_file = new File(eword_full_path);
                if (eword_file.exists()) {
                    byte[] pcmdata = readPCM(eword_file);
                    chars2_list.add(pcmdata);
                } else {
                    chars2_list.add(null);
                }

                //粤语英文唱号
                String yuyue_full_path = mstrCustWavPath + File.separator + String.format("y%c.wav", idx);
                File yuyue_word_file = new File(yuyue_full_path);

                if (yuyue_word_file.exists()) {
                    byte[] pcmdata = readPCM(yuyue_word_file);
                    chars3_list.add(pcmdata);
                } else {
                    chars3_list.add(null);
                }
            } catch (Exception e) {
                LoggerGlobal.getLogger().e("load char", e);
            }
        }

        vipdata = null;
        try {
            String wav_full_path = mstrCustWavPath + File.separator + "v.wav";
            File wavFile = new File(wav_full_path);
            if (wavFile.exists()) {
                vipdata = readPCM(wavFile);
            }
        } catch (Exception e) {
            LoggerGlobal.getLogger().e("load v", e);
        }

        try {
            String wav_full_path = mstrCustWavPath + File.separator + "hao.wav";
            File wavFile = new File(wav_full_path);
            if (wavFile.exists()) {
                haodata = readPCM(wavFile);
            }
        } catch (Exception e) {
            LoggerGlobal.getLogger().e("load hao", e);
        }

        for (byte idx = (byte) '0'; idx <= '9'; idx++) {
            try {
                String wav_full_path = mstrCustWavPath + File.separator + String.format("n%c.wav", idx);
                File wavFile = new File(wav_full_path);
                if (wavFile.exists()) {
                    nums_list.add(readPCM(wavFile));
                } else {
                    nums_list.add(null);
                    LoggerGlobal.getLogger().i(String.format("n%c.wav 不存在", idx));
                }

                //英文数字
                String eword_full_path = mstrCustWavPath + File.separator + String.format("e%c.wav", idx);
                File eword_file = new File(eword_full_path);
                if (eword_file.exists()) {
                    byte[] pcmdata = readPCM(eword_file);
                    nums2_list.add(pcmdata);
                }

                //粤语唱号
                String yuyue_full_path = mstrCustWavPath + File.separator + String.format("y%c.wav", idx);
                File yuyue_word_file = new File(yuyue_full_path);
                if (yuyue_word_file.exists()) {
                    byte[] pcmdata = readPCM(yuyue_word_file);
                    nums3_list.add(pcmdata);
                }
            } catch (Exception e) {
                LoggerGlobal.getLogger().e("load num", e);
            }
        }
        // A second language is enabled only when all ten English digits were found, and Cantonese
        // only on top of that.
        mbCallNumIn2ndLang = nums2_list.size() >= 10;
        mbCallNumIn3ndLang = mbCallNumIn2ndLang && nums3_list.size() >= 10;
    }
    /**
     * Handler of the audio thread; it stays null until that thread has prepared its Looper, and
     * callNum does nothing while it is null.
     */
    static Handler mChildHandler;

    /**
     * A custom pack is used when the paidui folder already exists and the wave folder holds more
     * than 10 files. Otherwise the bundled resources are used and the folder is created.
     */
    public static void initCallWav() {
        mbHasCustWave = false;
        String paiduiPath = Environment.getExternalStorageDirectory() + File.separator + "paidui";
        File paiduiDir = new File(paiduiPath);
        if (paiduiDir.exists()) {
            mstrCustWavPath = StoragePaths.getWaveDir();
            File dir = new File(mstrCustWavPath);
            if (dir.exists()) {
                File[] waves = dir.listFiles();
                if (waves != null&&waves.length > 10) /*num wave count and some no num wave*/ {
                    mbHasCustWave = true;
                    LoggerGlobal.getLogger().i(String.format("使用自定义语音包%s,file count=%d", mstrCustWavPath, waves.length));
                }
            }
        } else {
            paiduiDir.mkdir();
        }
        // The lists are replaced before the loader starts, so a call arriving during loading finds
        // no clips and reports them as missing.
        chars_list = new ArrayList<>();
        nums_list = new ArrayList<>();
        num_unit_list = new ArrayList<>();
        chars2_list = new ArrayList<>();
        nums2_list = new ArrayList<>();
        chars3_list = new ArrayList<>();
        nums3_list = new ArrayList<>();
        vipdata = null;
        haodata = null;
        // Loading runs off the caller's thread at priority 7 (NORM_PRIORITY + 2), and the silence
        // buffer is filled only after the clips.
        Thread load_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //异步加载文件
                if (mbHasCustWave) {
                    load_custom();
                } else {
                    load_default();
                }

                for (int i = 0; i < silence.length; i++) {
                    silence[i] = 2;//静音数据填充为2而非0
                }
            }
        });
        load_thread.setPriority(Thread.NORM_PRIORITY + 2);//设置优先级为高
        load_thread.start();
    }

    /**
     * Entry point for every announcement and face tip; the shop's call type is read here for the
     * session that follows.
     */
    public static void call(QNum qnum) {
        isDefaultCallType = QueueGlobal.getCurrentShop().callNumType == CallNum.CALLTYPE_DEFAULT;
        // In default mode the unit clips are dropped and come back only with the next initCallWav.
        if (isDefaultCallType && num_unit_list != null && num_unit_list.size() > 0) {
            num_unit_list.clear();
            num_unit_list = null;
        }
        // Takes the queue's own closing clip, which play_tail later uses for the last number
        // spoken.
        if (!TextUtils.isEmpty(qnum.queid)) {
            Queue curQue = QueueManager.getInstance().getQueueById(qnum.queid);
            if (curQue != null) {
                qnum.callEndVoicePath = curQue.getCallEndVoicePath();
            }
        }
        // A new call lifts any earlier stop so that its own audio is not muted.
        g_bStoping = false;
        checkPlayer(qnum);
        // Face tips and calls during a face scan use the face-tip volume, number calls use the
        // call volume, and other clips keep the current level.
        if(qnum.waveType == TYPE_FACE || isFacing){
            changeToSpeaker();
        } else if(qnum.number>0){
            changeToHeadset();
        }


        // When busy, the task is parked. When idle, one call is consumed here, as dequeue would
        // do, and the task starts at once.
        if (g_bAudioPlaying) {
            enqueue(qnum);
        } else {
            qnum.called_num--;
            start_call(qnum);
        }
    }

    /**
     * A number task starts with a prefix clip, or goes straight to the PCM session when no prefix
     * is found; other tasks are single clips. Returns false when no clip could be resolved, in
     * which case nothing plays.
     */
    private static boolean start_call(QNum task) {

        mCurTask = task;

        if (mCurTask.number > 0) {
            WavRes prefixRes = null;
            // Prefix order: booking numbers use the bundled booking clip, whose empty path
            // playFile ignores. Otherwise it is estart.wav for English, ystart.wav for Cantonese,
            // or the shop's configured prefix, with start.wav from a custom pack as the last
            // resort.
            if (mCurTask.isBookingNum()) {
                prefixRes = new WavRes("", TYPE_YUYUE);
            } else {
                if (mCurTask.callInEn) {
                    String estartFn = mstrCustWavPath + File.separator + "estart.wav";
                    if (new File(estartFn).exists()) {
                        prefixRes = new WavRes(estartFn, TYPE_PREF);
                    }
                } else if (mCurTask.callInYue) {
                    String estartFn = mstrCustWavPath + File.separator + "ystart.wav";
                    if (new File(estartFn).exists()) {
                        prefixRes = new WavRes(estartFn, TYPE_PREF);
                    }
                } else {
                    ShopInfo sinfo = QueueGlobal.getCurrentShop();
                    if (sinfo != null) {
                        String callPrefile = StoragePaths.getWaveFilePath(sinfo.callPref);
                        if (callPrefile != null && new File(callPrefile).exists()) {
                            prefixRes = new WavRes(callPrefile, TYPE_PREF);
                        }
                    }
                }
            }
            if (prefixRes == null && mbHasCustWave) {
                String startwav = mstrCustWavPath + File.separator + "start.wav";
                if (new File(startwav).exists()) {
                    prefixRes = new WavRes(startwav, TYPE_PREF);
                }
            }
            // hasPrefix tells playNum that a clip already played first, so the Bluetooth lead-in
            // silence is skipped.
            if (prefixRes != null) {
                hasPrefix = true;
                playFile(prefixRes);
            } else {
                callNum();
            }
            return true;
        } else if(mCurTask.waveType == TYPE_FACE ){

            // Asset paths are opened relative to the assets root, so a leading slash is dropped.
            if (mCurTask.value.startsWith("/")) {
                mCurTask.value = mCurTask.value.substring(1);
            }
            playFile(new WavRes(mCurTask.value, TYPE_FACE));
            return true;
        }else if (new File(mCurTask.value).exists()) {
            playFile(new WavRes(mCurTask.value, TYPE_CUSTFILE));
            return true;
        } else if (!mCurTask.value.isEmpty() && mCurTask.value.contains("/")) {
            String fn = mCurTask.value.substring(mCurTask.value.lastIndexOf("/") + 1);
            String localfn = StoragePaths.getWaveDirInApp() + File.separator + fn;
            if (new File(localfn).exists()) {
                playFile(new WavRes(localfn, TYPE_CUSTFILE));
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the closing clip after a PCM session, with later rules overriding earlier ones.
     * First comes the task's custom call wave, then eend.wav or yend.wav from endWaveFlag; if
     * none, the English end for a finished English task, the queue's own end clip, or the shop's
     * tail. Last comes end.wav from a custom pack or the bundled end resource.
     */
    private static void play_tail() {
        WavRes callTailRes = null;
        ShopInfo sinfo = QueueGlobal.getCurrentShop();
        if (sinfo != null && mCurTask != null && mCurTask.custcallwav > 0) {
            // custcallwav counts from 1, so the value 1 selects entry 0 of the shop's call waves.
            String callwave = StoragePaths.getWaveLocalPath(mCurTask.custcallwav - 1, sinfo.callWave);
            if (new File(callwave).exists()) {
                callTailRes = new WavRes(callwave, TYPE_END);
            }
        }
        if (mCurTask != null) {
            String path = null;
            switch (mCurTask.endWaveFlag) {
                case 1:
                    path = mstrCustWavPath + File.separator + "eend.wav";
                    break;
                case 2:
                    path = mstrCustWavPath + File.separator + "yend.wav";
                    break;
                default:
                    break;
            }
            if(!TextUtils.isEmpty(path) && new File(path).exists()){
                callTailRes = new WavRes(path, TYPE_END);
            }
        }
        if (callTailRes == null) {
            //最后一位播译为英文或粤语，则播结束与之对应，优先播放线下对应指定的结束语
            if (mCurTask != null && mCurTask.called_num <= 0 && mCurTask.callInEn) {
                String path = mstrCustWavPath + File.separator + "eend.wav";
                if (new File(path).exists()) {
                    callTailRes = new WavRes(path, TYPE_END);
                }
            }else if(mCallLastNum != null && !TextUtils.isEmpty(mCallLastNum.callEndVoicePath)) {
                if (new File(mCallLastNum.callEndVoicePath).exists()) {
                    callTailRes = new WavRes(mCallLastNum.callEndVoicePath, TYPE_END);
                }
            }else {
                String callend = StoragePaths.getWaveFile(sinfo.callTail);
                if (callend != null && new File(callend).exists()) {
                    callTailRes = new WavRes(callend, TYPE_END);
                }
            }
        }

        if (callTailRes == null) {
            if (mbHasCustWave) {
                String endWav = mstrCustWavPath + File.separator + "end.wav";
                if (new File(endWav).exists()) {
                    callTailRes = new WavRes(endWav, TYPE_END);
                }
            } else {
                callTailRes = new WavRes(R.raw.end, TYPE_END);
            }
        }
        // When stopped, or when a custom pack has no end.wav, the tail is skipped and the next
        // queued task starts directly.
        if (callTailRes != null && !g_bStoping) {
            playFile(callTailRes);
            // Cleared once a tail starts, so the next session's last number supplies its own end
            // clip.
            mCallLastNum = null;
        } else {
            next_call();
        }
    }

    /**
     * Continues the chain with the next live task, or marks audio as idle when the queue is empty.
     */
    private static void next_call() {
        QNum nextone = dequeue();
        if (nextone != null) {
            start_call(nextone);
        } else {
            g_bAudioPlaying = false;
        }
    }

    /**
     * Completion point of every MediaPlayer clip, including clips that failed to open.
     */
    private static void mplayer_end(WavRes finished_wav) {
        s_EndPlayTime = System.currentTimeMillis();
        // A finished prefix or booking clip hands over to the PCM number session.
        if ((finished_wav.type == TYPE_PREF) || (finished_wav.type == TYPE_YUYUE)) {
            callNum();
        } else {
            // A replaying task gets exactly one more call and goes back to the queue; this happens
            // after every clip that ends it, until cancelPlay clears replay.
            if(mCurTask != null && mCurTask.replay){
                mCurTask.called_num = 1;
                enqueue(mCurTask);
            }
            next_call();
        }

    }
    /**
     * Bound to the Looper of the thread that first initialises the class. Message 2 from the audio
     * thread plays the tail there, and message 1 shows a missing-clip warning.
     */
    private static Handler mMsgHdr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    play_tail();
                    break;
                case 1:
                    Toast.makeText(mCxt, (String) msg.obj, Toast.LENGTH_LONG).show();
                    LoggerGlobal.getLogger().e((String) msg.obj);
                    break;
            }
        }
    };
    /**
     * The parameter shadows the mCurTask field; it is the clip, not the call task.
     */
    private static void playFile(final WavRes mCurTask) {

        // Only face tips, and any clip during a face scan, use the face-tip volume.
        if(mCurTask.type != TYPE_FACE && !isFacing ){
            changeToHeadset();
        }else{
            changeToSpeaker();
        }
        if (mCurTask.path != null) {
            if( TYPE_FACE == mCurTask.type){

                mplayer = new MediaPlayer();
                try{
                    // Face tips come from the APK assets and are prepared synchronously; an open
                    // failure counts as an instantly finished clip, so the chain moves on.
                    AssetFileDescriptor afd = mCxt.getAssets().openFd(mCurTask.path);
                    mplayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                    mplayer.prepare();
                    afd.close();
                }catch (IOException e){
                    LoggerGlobal.getLogger().i(TAG,e.getMessage());
                    mplayer.release();
                    mplayer = null;
                    mplayer_end(mCurTask);
                    return;
                }
            }else {
                if (mCurTask.type == TYPE_YUYUE) {
                    // MediaPlayer.create returns an already prepared player, or null.
                    mplayer = MediaPlayer.create(mCxt, R.raw.yuyue);
                } else {
                    mplayer = MediaPlayer.create(mCxt, Uri.fromFile(new File(mCurTask.path)));
                }
            }
        } else {
            // Bundled raw resource, used when path is null.
            mplayer = MediaPlayer.create(mCxt, mCurTask.res_id);
        }
        if (mplayer != null) {
            try {
                g_bAudioPlaying = true;
                s_PlayingRes = mCurTask;
                mplayer.start();
                s_StartPlayTime = System.currentTimeMillis();
                // These listeners are attached after start(), so the prepared listener only resets
                // the start time if a prepare event still arrives.
                mplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        long _now = System.currentTimeMillis();
                        long cost = _now - s_StartPlayTime;
                        s_StartPlayTime = _now;
                        Log.d(TAG, String.format("onPrepared,cost=%d", cost));
                    }
                });
                mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        long play_cost = System.currentTimeMillis() - CallNum.s_StartPlayTime;
                        Log.d(TAG, String.format("onCompletion,play_cost=%d", play_cost));
                        // A completion that arrives more than 10 ms before the duration is
                        // deferred by the remaining time through mRunnable; for example, duration
                        // 3000 ms with 2500 ms elapsed posts a 500 ms delay.
                        if (play_cost + 10 < mp.getDuration()) {
                            mMsgHdr.postDelayed(mRunnable, mp.getDuration() - play_cost);
                        } else {
                            mplayer.release();
                            mplayer = null;
                            mplayer_end(mCurTask);
                        }
                    }
                });
            } catch (IllegalStateException e) {
                LoggerGlobal.getLogger().e(e);
                mplayer.release();
                mplayer = null;
                mplayer_end(mCurTask);
            }
        } else {
            LoggerGlobal.getLogger().i("语音文件打开失败:");
            if (mCurTask.path != null) {
                LoggerGlobal.getLogger().i(mCurTask.path);
            }
            // A clip that cannot be opened still ends through mplayer_end, so queued calls are not
            // left waiting.
            mplayer_end(mCurTask);
        }

    }
    /**
     * Deferred end for early completions; it is skipped when the player was already released, for
     * example by checkPlayer, so mplayer_end does not run twice.
     */
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mplayer != null) {
                mplayer.release();
                mplayer = null;
                mplayer_end(s_PlayingRes);
            }
        }
    };

    /**
     * Marks audio as busy before handing off, so calls arriving meanwhile are queued; message 1
     * runs playNum on the audio thread.
     */
    static void callNum() {
        g_bAudioPlaying = true;
        if (mChildHandler != null) {
            mChildHandler.obtainMessage(1).sendToTarget();
        }

    }

    /**
     * Applies the volume for the current face state and resets the byte counter that stopTrack
     * uses.
     */
    static void startTrack() {
        if(isFacing){
            changeToSpeaker();
        } else {
            changeToHeadset();
        }
        tracktotal = 0;
        Log.d(TAG, String.format("start tracking"));
        audioTrack.getState();
        audioTrack.play();
        s_startTrackTime = System.currentTimeMillis();
    }
    /**
     * In stream mode the write blocks, and every byte written counts toward the expected playing
     * time.
     */
    static void trackPcm(byte[] data, int len) {
        tracktotal += len;
        audioTrack.write(data, 0, len);
    }

    /**
     * audiotrack播放延时问题，以播放时间为准
     */
    static void stopTrack() {
        audioTrack.stop();
        Log.d(TAG, String.format("end tracking1"));
        long tcost = System.currentTimeMillis() - s_startTrackTime;
        // Expected duration follows from the bytes written: 44100 Hz × 2 bytes is 88.2 bytes per
        // ms, hence bytes × 10 / 882. One 17640-byte silence gives 200 ms; if only 150 ms have
        // passed, the method sleeps 50 ms.
        long exp_val = tracktotal * 10 / 882;
        if (tcost < exp_val) {
            try {//需休眠的时间
                Thread.sleep(exp_val - tcost);
            } catch (InterruptedException ignored) {

            }
        }
        Log.d(TAG, String.format("end tracking2，delay=%d", exp_val - tcost));
    }

    /**
     * Runs on the audio thread and builds one continuous PCM session. It speaks the current number
     * task, then keeps taking consecutive number tasks from the queue, and stops at the first
     * non-number task (which it puts back), at a custom call wave, or at a language round.
     */
    private static void playNum() {
        startTrack();
        // On Bluetooth output, two 200 ms silences (400 ms) play first when no prefix played and
        // the last clip ended more than 600 ms ago.
        if (mbHasBluetoothAudio && !hasPrefix && System.currentTimeMillis() - s_EndPlayTime > 600) {
            //蓝牙音箱先播放一段静音
            for (int i = 0; i < 2; i++) {
                trackPcm(silence, silence.length);
            }
        }

        int numindex = 0;
        // Keeps the first two number tasks of the session so they can be re-queued afterwards for
        // their remaining calls.
        QNum[] nums_in_quen = new QNum[2];
        boolean first_number_out = true;
        while (mCurTask != null) {
            if (mCurTask.number > 0) {
                if(numindex < 2){
                    nums_in_quen[numindex] = mCurTask;
                }
                numindex++;
                // A 200 ms gap separates consecutive numbers.
                if (!first_number_out) {
                    trackPcm(silence, silence.length);
                }

                String callStr = mCurTask.quenamevoice + mCurTask.value;

                if (!isDefaultCallType){
                    if(!TextUtils.isEmpty(mCurTask.value) && mCurTask.value.contains("-")) {
                        //带子分队号码的架播
                        String[] arrNums = mCurTask.value.split("-");
                        // For sub-queue numbers, each dash-separated part keeps its letters and
                        // has its digits spoken with units, and the dashes are dropped; A12-3
                        // becomes AZ2 + 3 = AZ23.
                        int iNum;
                        String playstr = "";
                        for (String strNumWithPrefix : arrNums) {
                            iNum = getNumber(strNumWithPrefix);
                            playstr += getPrefix(strNumWithPrefix) + getPlayStr(iNum);
                        }
                        callStr = playstr;
                    } else {
                        // For example, quenamevoice B with value 105 gives B + 1Y05.
                        int pnV = getNumber(callStr);
                        callStr = getPrefix(callStr) + getPlayStr(pnV);
                    }
                }
                LoggerGlobal.getLogger().d(String.format("playstring=%s,wavidx=%d", callStr, mCurTask.custcallwav));
                // Each upper-cased character selects one clip; a character that matches no rule is
                // skipped without a warning.
                byte[] nums = callStr.toUpperCase().getBytes();
                for (final byte idx : nums) {
                    byte[] wav_data = null;
                    // V is checked first, so it always plays the fast-lane clip and never a letter
                    // clip.
                    if (idx == 'V') {
                        wav_data = vipdata;
                    } else if (idx >= 'A' && idx <= 'W') {
                        int iidx = idx - 'A';
                        if (idx >= 'J') {
                            iidx--;
                        }
                        if (mCurTask.callInEn) {
                            if (iidx < chars2_list.size()) {
                                wav_data = chars2_list.get(iidx);
                            }
                        } else if (mCurTask.callInYue) {
                            if (iidx < chars3_list.size()) {
                                wav_data = chars3_list.get(iidx);
                            }
                        } else {
                            if (iidx < chars_list.size()) {
                                wav_data = chars_list.get(iidx);
                            }
                        }
                        // A missing clip only raises a warning through mMsgHdr; that character is
                        // then skipped.
                        if (wav_data == null) {
                            mMsgHdr.obtainMessage(1, String.format("字母语音%c.wav错误或缺失，请联系客服！", idx)).sendToTarget();
                        }
                    } else if (idx >= '0' && idx <= '9') {
                        int iidx = idx - '0';
                        if (mCurTask.callInEn) {
                            if (iidx < nums2_list.size()) {
                                wav_data = nums2_list.get(iidx);
                            }
                            if (wav_data == null) {
                                mMsgHdr.obtainMessage(1, String.format("数字语音e%c.wav错误或缺失，请联系客服！", idx)).sendToTarget();
                            }
                        } else if(mCurTask.callInYue){
                            if (iidx < nums3_list.size()) {
                                wav_data = nums3_list.get(iidx);
                            }
                            if (wav_data == null) {
                                mMsgHdr.obtainMessage(1, String.format("数字语音e%c.wav错误或缺失，请联系客服！", idx)).sendToTarget();
                            }
                        }else{
                            if (iidx < nums_list.size()) {
                                wav_data = nums_list.get(iidx);
                            }
                            if (wav_data == null) {
                                mMsgHdr.obtainMessage(1, String.format("数字语音n%c.wav错误或缺失，请联系客服！", idx)).sendToTarget();
                            }
                        }
                    } else if (idx >= 'X' && idx <= 'Z') {
                        // X, Y and Z are unit markers for thousand, hundred and ten at indices 0
                        // to 2; once default mode has discarded the unit list they play nothing.
                        int iidx = idx - 'X';
                        if (num_unit_list != null && num_unit_list.size() > 0 && iidx < num_unit_list.size()) {
                            wav_data = num_unit_list.get(iidx);
                            if (wav_data == null) {
                                mMsgHdr.obtainMessage(1, String.format("千百十语音错误或缺失，请联系客服！")).sendToTarget();
                            }
                        }

                    } else if (idx == '-') {
                        // A dash plays hao.wav, or 200 ms of silence in English or when no hao
                        // clip is loaded.
                        if (mCurTask.callInEn || haodata == null) {
                            wav_data = silence;
                        } else {
                            wav_data = haodata;
                        }
                    }
                    // Once stopped, clips are still looked up but nothing more is written; the
                    // optional interval adds 1764 bytes, which is 20 ms.
                    if (wav_data != null && !g_bStoping) {
                        trackPcm(wav_data, wav_data.length);
                        if (QueueGlobal.isCallVoiceIntervalEnabled()) {
                            trackPcm(silence, silence.length / 10);
                        }
                    }
                }
            }
            // A task with its own call wave ends the session, so play_tail can use that wave.
            if (mCurTask.custcallwav > 0) {
                break;
            }
            // With a second language available and calls left, or a language round already in
            // progress, repeats rotate from Mandarin to English to Cantonese. A Mandarin round
            // only marks the task for English and moves on. An English round sets the English end
            // clip and may switch the next round to Cantonese, and a Cantonese round sets the
            // Cantonese end clip; both language rounds end the session.
            if (mbCallNumIn2ndLang && (mCurTask.called_num > 0 || mCurTask.callInEn|| mCurTask.callInYue)) {
                if (mCurTask.callInYue) {
                    mCurTask.endWaveFlag = 2;
                    break;
                }
                if (mCurTask.callInEn) {
                    mCurTask.endWaveFlag = 1;
                    if (mbCallNumIn3ndLang) {
                        mCurTask.callInYue = true;
                        mCurTask.callInEn = false;
                    }
                    break;
                } else {   //只有被叫次数大于一次时才播英文或粤语拼
                    mCurTask.callInEn = true;
                }
            }

            // Moves to the next queued task; a non-number task is put back at the head with its
            // call restored, which ends the session.
            mCallLastNum = mCurTask;
            mCurTask = dequeue();
            if (mCurTask != null && mCurTask.number <= 0) {
                requeueFront(mCurTask);
                mCurTask = null;
            }
            first_number_out = false;
        }


        // Plays the closing hao clip unless the session ended on an English task; otherwise an
        // optional 200 ms pause follows.
        if ((mCurTask == null || !mCurTask.callInEn) && haodata != null) {
            trackPcm(haodata, haodata.length);
        } else {
            if (QueueGlobal.isCallVoiceIntervalEnabled()) {
                trackPcm(silence, silence.length);
            }
        }

        // Tasks of this session that have calls left go back to the queue for their repeats, but
        // only when the session held at most two numbers and was not stopped.
        if(numindex <= 2 && !g_bStoping){
            for(int i = 0; i < numindex; i++){
                if(nums_in_quen[i].called_num > 0){
                    enqueue(nums_in_quen[i]);
                }
            }
        }
        // Blocks until the written audio should have finished, so the tail requested next does not
        // overlap the numbers.
        stopTrack();

    }

    /**
     * Looper thread that owns mChildHandler. Each message 1 runs a whole playNum session
     * synchronously and then asks mMsgHdr for the tail clip.
     */
    static class audioTrackThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            mChildHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        CallNum.playNum();
                        mMsgHdr.obtainMessage(2).sendToTarget();
                    }
                }
            };
            Looper.loop();
        }
    }

    /**
     * Creates the AudioTrack once with twice the minimum buffer and retries with the bare minimum
     * if that is refused. It then starts the audio thread if its handler does not exist yet.
     */
    static void initAudioTrack() {
        if (audioTrack == null) {
            LoggerGlobal.getLogger().i("initAudioTrack");
            try {
                int bufferSizeInBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG_MONO, AUDIO_FORMAT);
                audioTrack = new AudioTrack(STREAM_TYPE, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG_MONO, AUDIO_FORMAT, bufferSizeInBytes * 2, STREAM_MODE);
            }catch (IllegalArgumentException e) {
                LoggerGlobal.getLogger().d(TAG, e.getMessage());
                LoggerGlobal.getLogger().i("initAudioTrack with AudioFormat.CHANNEL_OUT_STEREO");
                try {
                    int bufferSizeInBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG_MONO, AUDIO_FORMAT);
                    audioTrack = new AudioTrack(STREAM_TYPE, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG_MONO, AUDIO_FORMAT, bufferSizeInBytes, STREAM_MODE);
                }catch (Exception ex){
                    LoggerGlobal.getLogger().e(TAG, ex);
                }
            }finally {
                if(audioTrack != null){
                    // Full gain on both channels; loudness is set through the music stream volume.
                    audioTrack.setStereoVolume(1, 1);
                }
            }
        }

        if (mChildHandler == null) {
            new audioTrackThread().start();
        }
    }

    /**
     * 将数字转换为播报字符串，X、Y、Z分别代表千、百、十
     *
     * @param num
     */

    public static String getPlayStr(int num) {
        // Builds the Chinese spoken form with digits plus X, Y and Z for thousand, hundred and
        // ten, for values up to 9999: 1005 gives 1X05, 305 gives 3Y05, 115 gives 1Y1Z5 and 0 gives
        // an empty string.
        StringBuilder playbuffer = new StringBuilder(16);
        int qian = num / 1000;
        int bai = (num % 1000) / 100;
        int shi = (num % 100) / 10;
        int shiwei = num % 10;

        if (qian > 0) {
            playbuffer.append(qian).append("X");
        }

        if (bai > 0) {
            playbuffer.append(bai).append("Y");
        } else if ((qian != 0) && (num % 100 != 0)) {
            // Inserts a zero for an empty hundreds place after a thousand, so 1050 gives 1X0
            // followed by 5Z.
            playbuffer.append("0");
        }

        if (shi > 0) {
            // A leading ten is spoken without the one, so 15 gives Z5.
            if ((bai == 0) && (qian == 0) && (shi == 1)) {
                playbuffer.append("Z");
            } else {
                playbuffer.append(shi).append("Z");
            }
        } else if (qian == 0) {
            // Inserts a zero for an empty tens place between hundreds and units, as in 305.
            if ((bai != 0) && (shiwei != 0)) {
                playbuffer.append("0");
            }
        } else {
            if ((bai != 0) && (shiwei != 0)) {
                playbuffer.append("0");
            }
        }
        if (shiwei > 0) {
            playbuffer.append(shiwei);
        }
        return playbuffer.toString();

    }

    /**
     * 获取数字-#拼#
     */
    public static int getNumber(String numstr) {
        // Keeps only the digits and parses them: A012 gives 12, and null or empty input gives 0.
        int num = 0;
        if (!TextUtils.isEmpty(numstr)) {
            num = Integer.parseInt(numstr.replaceAll("[^0-9]", ""));
        }
        return num;
    }

    /**
     * 获取数字前缀字符串--#拼#
     *
     * @param strqueuename 号码名称
     */
    public static String getPrefix(String strqueuename) {
        // Removes every digit: A012 gives A and A1B2 gives AB; null or empty input is returned
        // unchanged.
        if (!TextUtils.isEmpty(strqueuename)) {
            //取数字前缀合并符串
            return strqueuename.replaceAll("[0-9]", "");
        }
        return strqueuename;
    }
}
