/*
 * Describes one voice clip for playback: its text, file path, title, play mode, repeat interval
 * and wave type. It also holds static mode and source constants shared with callers. Clips with a
 * numeric tts_id match rows kept through TtsDbHelper, and setPlayMode writes mode changes back to
 * that row. Clips built from a waveId leave tts_id at 0.
 */
package com.mw.queue.entity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import unnamed.TtsDbHelper;

/**
 * TTS的类
 */
public class TTS {

    public static int CYCLEMODE = 1;
    public static int SINGLE_MODE = 0;
    public static int PLAYONETIME;
    public static int OUTOFLIST = 0;
    public static int INLIST = 1;
    //语音队列中的语音是通过什么生成的 合成语音,和使用系统自带的语音 分别用 0 和 2 表示
    public static int VOICE_TEXT = 0;
    public static int VOICE_RECORD = 1;
    public static int VOICE_SYSTEM = 2;

    public static int SYS_CUST_WAVE = 2;

    /**
     * Built once when the class loads, from the external storage directory. It ends with a
     * separator, so callers append a bare file name.
     */
    public static String TTS_LOCAL_PATH = Environment.getExternalStorageDirectory() + File.separator + "paidui"
            + File.separator + "yuyin" + File.separator;
    public static final String TTS_UUID = "UTTERANCE_ID";
    //普通语音
    public static final int NORMAL_PLAY = 0;
    //循环语音
    public static final int LOOP_PLAY = 1;
    public long tts_id;
    public String waveId;
    public String tts_content;
    public String tts_file_path;
    public String tts_title;
    //语音播放的模式,普通播放和循环播放
    public int tts_play_mode = NORMAL_PLAY;
    public int tts_interval = 5;
    public int wave_type = 6;
    public boolean singlePlay;
    public boolean isAddToList;


    /**
     * Sets mode 0, interval 5 and wave_type 0, replacing the field default of 6.
     */
    public TTS(long tts_id, String tts_content, String tts_file_path, String tts_title) {
        this.tts_id = tts_id;
        this.tts_content = tts_content;
        this.tts_file_path = tts_file_path;
        this.tts_title = tts_title;

        this.tts_play_mode = NORMAL_PLAY;
        this.tts_interval = 5;
        this.wave_type = NORMAL_PLAY;
    }

    public TTS(long tts_id, String tts_content, String tts_file_path, String tts_title, int tts_play_mode, int interval, int wave_type) {
        this.tts_id = tts_id;
        this.tts_content = tts_content;
        this.tts_file_path = tts_file_path;
        this.tts_title = tts_title;

        this.tts_play_mode = tts_play_mode;
        this.tts_interval = interval;
        this.wave_type = wave_type;
    }

    /**
     * Used for clips keyed by waveId: tts_id stays 0 and tts_interval keeps its default of 5.
     */
    public TTS(String waveId, String tts_content, String tts_file_path, String tts_title, int tts_play_mode, int wave_type, boolean isAddToList) {
        this.waveId = waveId;
        this.tts_content = tts_content;
        this.tts_file_path = tts_file_path;
        this.tts_title = tts_title;

        this.tts_play_mode = tts_play_mode;
        this.wave_type = wave_type;
        this.isAddToList = isAddToList;
    }


    /**
     * @param tts 需要修改的数据实体
     * @param mode 播放模式
     * @param context 上下文
     */
    public void setPlayMode(TTS tts, int mode, Context context) {
        // Acts on the tts argument rather than this instance. The in-memory mode changes first,
        // then the mode is stored as text in the tts_play_mode column of the row matching
        // tts.tts_id. A null argument changes nothing.
        if (tts == null) {
            return;
        }

        tts.tts_play_mode = mode;
        //更新数据库
        ContentValues values = new ContentValues();
        values.put("tts_play_mode", String.valueOf(mode));
        TtsDbHelper.getInstance(context).updateById(tts.tts_id, values);
    }

    @Override

    public String toString() {
        return "TTS{" +
                "tts_id=" + tts_id +
                ", waveId='" + waveId + '\'' +
                ", tts_content='" + tts_content + '\'' +
                ", tts_file_path='" + tts_file_path + '\'' +
                ", tts_title='" + tts_title + '\'' +
                ", tts_play_mode=" + tts_play_mode +
                ", tts_interval=" + tts_interval +
                ", wave_type=" + wave_type +
                ", singlePlay=" + singlePlay +
                ", isAddToList=" + isAddToList +
                '}';
    }
}
