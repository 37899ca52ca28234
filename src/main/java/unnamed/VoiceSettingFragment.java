/*
 * Builds the voice settings screen: repeat-call count, autoplay options, volume sliders and a list
 * of spoken entries stored through TtsDbHelper. onCreateView runs initTts, initViews,
 * refreshState, setupListeners and setupExtra in that order. The engine, helper adapter and list
 * view must exist before refreshState fills the list. Saved values are written into the controls
 * before their listeners are attached, so restoring them saves nothing. The engine reports through
 * onInit, which enables the text-to-speech button once the wanted engine is found. Typed entries
 * are synthesized to wav files, recorded ones only reload the list, and onDestroy shuts the engine
 * down.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.android.queue.log.QueueLog;
import cn.raldelor.qt.serial.QTCommandManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.queue.entity.CallNum;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TTS;
import com.mw.queue.ui.views.TtsEditDialog;
import com.mw.tools.DialogHelper;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceFilter;
import com.mw.tools.ScreenUtil;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 语音播报设置
 */
public class VoiceSettingFragment extends Fragment implements TextToSpeech.OnInitListener, View.OnClickListener {
    private static final String TAG = "VoiceSettingFragment";
    /**
     * onDestroy nulls this field. synthesize uses it, while refreshTtsList calls
     * TtsDbHelper.getInstance itself.
     */
    private TtsDbHelper ttsManager = null;
    private TtsListAdapter ttsAdapter; //Wave Item控件

    private Activity activity;
    boolean ttsReady;
    /**
     * Set in initTts before the engine is created, since onInit's failure toast and the dialogs
     * use it.
     */
    private Context context; //Activity
    private ShopInfo shopInfo;
    private TextView durationText; // 自动播放时间 设置的文字框
    private TextView callCountText; // 重复叫号 次数 设置的文字框
    private Button modifyPrdButton; //修改播放时间按钮
    private Button callCountMinButton; //重复叫号次数减
    private Button callCountAddButton; //重复叫号次数增
    private Button textRecordButton; //文字转语音 按钮
    private Button voiceRecordButton; //语音录入 按钮
    private SeekBar localCallVolBar; //叫号音量
    private SeekBar callVolBar;
    private SeekBar videoVolBar;
    private SeekBar faceVolBar;
    private LinearLayout localCallVolLayout; //本地叫号音量
    private LinearLayout callVolLayout; //远程叫号音量
    private LinearLayout videoVolLayout; //视频音量
    private LinearLayout faceVolLayout;
    private ListView waveList;
    private ModifyPrdDialog modifyPrdDialog;
    private ScrollView scrollView;
    private RadioGroup autoPlayGroup;

    private ViewGroup callCountLayout; //only master has this config

    /**
     * Created in initTts for the engine package named there. onInit and the text dialog callback
     * create a new one when it is null, the latter with the default engine. onDestroy stops it,
     * shuts it down and nulls it.
     */
    public TextToSpeech ttsEngine;
    /**
     * Set in onInit when the list of installed engines contains the wanted package; btnTextRecord
     * offers text input only while it is true.
     */
    private boolean engineFound = false;
    /**
     * Passed to synthesizeToFile, so each synthesis carries the utterance id put in by initTts.
     */
    private HashMap<String, String> utteranceParams = new HashMap<>();

    protected View rootView = null;

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static VoiceSettingFragment newInstance() {
        return new VoiceSettingFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Cached before inflating because getLayoutId reads the screen type from it, and initTts
        // builds the adapter with it.
        activity = getActivity();
        rootView = inflater.inflate(getLayoutId(), container, false);

        initTts(rootView);
        initViews(rootView);
        refreshState();
        setupListeners(rootView);
        setupExtra(rootView);

        return rootView;
    }

    /**
     * 获取不同屏幕大小的对应的布局
     */
    public int getLayoutId() {
        // Screen types 1 and 2 get the phone layout; every other value gets the default one.
        int type = ScreenUtil.getScreenType(activity);
        switch (type) {
            case 1:
            case 2:
                return R.layout.setting_voice_phone;
            default:
                return R.layout.setting_voice;
        }
    }

    public void initViews(View rootView) {
        //提取界面中的控件
        durationText = findView(rootView, R.id.playPrdTv);
        modifyPrdButton = findView(rootView, R.id.modifyPrdBtn);
        callCountText = findView(rootView, R.id.tvCallCount);
        callCountMinButton = findView(rootView, R.id.btnCallCountMin);
        callCountAddButton = findView(rootView, R.id.btnCallCountAdd);
        textRecordButton = findView(rootView, R.id.btnTextRecord);
        voiceRecordButton = findView(rootView, R.id.btnVoiceRecord);
        localCallVolLayout = findView(rootView, R.id.layoutlocalcallvol);
        callVolLayout = findView(rootView, R.id.layoutcallvol);
        videoVolLayout = findView(rootView, R.id.layoutVideoVol);
        faceVolLayout = findView(rootView, R.id.layoutFaceVol);
        localCallVolLayout.setVisibility(View.VISIBLE);
        localCallVolBar = findView(rootView, R.id.localcallvol);
        callVolBar = findView(rootView, R.id.callvol);
        videoVolBar = findView(rootView, R.id.videoVol);
        faceVolBar = findView(rootView, R.id.faceVol);
        waveList = findView(rootView, R.id.wavelist);
        scrollView = rootView.findViewById(R.id.scrollV);

        callCountLayout = rootView.findViewById(R.id.callcount_layout);
        if (QueueGlobal.isSlave()) {
            callCountLayout.setVisibility(View.GONE);
        } else {
            callCountLayout.setVisibility(View.VISIBLE);
        }

        CheckBox playCb = findView(rootView, R.id.checkboxAutoPlay);
        // The checkbox reflects the saved autoplay flag; its clicks go to onClick, which saves the
        // flag and shows or hides the radio group.
        playCb.setChecked(QueueGlobal.isAutoplayEnabled());
        playCb.setOnClickListener(this);
        autoPlayGroup = findView(rootView, R.id.radioGroup);
        boolean isAutoplayEnabledAfterLogin = QueueGlobal.isAutoplayEnabledAfterLogin();
        // The initial check is made before the listener is attached, so restoring the saved choice
        // writes nothing back.
        if (isAutoplayEnabledAfterLogin) {
            autoPlayGroup.check(R.id.rb_autoplay_after_login);
        } else {
            autoPlayGroup.check(R.id.rb_autoplay_only_queue);
        }
        // The radio group listener is always attached, so changes are saved even if autoplay
        // is enabled later via the checkbox.
        autoPlayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Any checked id other than the only-queue button counts as autoplay after
                    // login.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rb_autoplay_only_queue) {
                        QueueGlobal.setAutoplayEnabledAfterLogin(false);
                        LoggerGlobal.getLogger().i("有排号单时自动播放");
                    } else {
                        QueueGlobal.setAutoplayEnabledAfterLogin(true);
                        LoggerGlobal.getLogger().i("登录全程自动播放");
                    }
                }
            });
        // The radio group is shown only while autoplay is on, here and again in onClick.
        if (QueueGlobal.isAutoplayEnabled()) {
            autoPlayGroup.setVisibility(View.VISIBLE);
        } else {
            autoPlayGroup.setVisibility(View.GONE);
        }

        scrollToTop();
    }

    public void scrollToTop(){
        // Posted with a 200 ms delay so it runs after onCreateView returns, by which time
        // refreshState has filled the list; scrolling at once would act before the content is set.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 200);
    }

    /**
     * TTS 相关的初始化
     */
    @SuppressLint("NewApi")
    public void initTts(View rootView) {
        // context is assigned first because onInit's failure branch shows a toast with it.
        context = getActivity();
        shopInfo = QueueGlobal.getCurrentShop();

        // 添加播放完成后的回掉
        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UTTERANCE_ID");

        // init tts engine
        ttsEngine = new TextToSpeech(AppContext.getContext(), this, "com.iflytek.speechcloud");

        // The adapter gets the same engine instance and stays empty until refreshTtsList sets its
        // data.
        ttsManager = TtsDbHelper.getInstance(context);
        ttsAdapter = new TtsListAdapter(activity, ttsEngine);

        ttsReady = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stopping and shutting down ends the engine's work before the fragment goes. Nulling
        // marks it closed; onInit and the text dialog callback create a new one if they run
        // afterwards.
        if (ttsEngine != null) {
            ttsEngine.stop();
            ttsEngine.shutdown();
            ttsEngine = null;
        }

        super.onDestroy();
        ttsManager = null;
        TtsDbHelper.clearInstance();
        AppInfoHolder.get().watch(this);
    }

    public void refreshState() {
        // Fills the controls from saved values. It runs before setupListeners, so setProgress on
        // the local volume bar does not trigger that bar's writes.
        int callCount = QueueGlobal.getCallCount();
        callCountText.setText(String.valueOf(callCount));

        updateDurationText();

        // Local call volume defaults to 50 when nothing is saved.
        int locCallVol = PrefUtils.getInt2("local_call_volume", 50);
        localCallVolBar.setProgress(locCallVol);

        //列举数据库中的语句
        refreshTtsList();
    }

    /**
     * Button的OnClickListener
     */
    public void setupListeners(View rootView) {
        modifyPrdButton.setOnClickListener(this);
        callCountMinButton.setOnClickListener(this);
        callCountAddButton.setOnClickListener(this);
        textRecordButton.setOnClickListener(this);
        voiceRecordButton.setOnClickListener(this);

        // Saves the local call volume and copies it into CallNum.locCallVol. Unless the
        // QTCommandManager device check passes, the face tip volume follows it and the media
        // stream is scaled to it. With a maximum of 15 and volume 50, 15 * 50 / 100 is 7 in
        // integer math, and 7.5 is cast back to 7.
        localCallVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int locCallVol, boolean fromuser) {
                PrefUtils.putPref("local_call_volume", locCallVol);
                CallNum.locCallVol = locCallVol;

                //auto set face tip volume
                if (!QTCommandManager.isSunmiD2()) {
                    CallNum.faceTipVol = locCallVol;

                    // auto set media volume for pos
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // The volume is read back from preferences just after being saved; a negative
                    // value leaves the stream volume untouched.
                    int volume = PrefUtils.getInt2("local_call_volume", 50);
                    if (volume >= 0)
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVol * volume / 100 + 0.5), 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });


        // A positive shop callway shows the remote call volume bar and the video volume bar. Each
        // bar restores its saved value before its listener is attached and afterwards only saves
        // changes.
        if (shopInfo.callway > 0) {
            callVolLayout.setVisibility(View.VISIBLE);
            int callVol = QueueGlobal.getCallVolume();
            callVolBar.setProgress(callVol);
            callVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    PrefUtils.putPref("call_volume", progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            callVolLayout.setVisibility(View.GONE);
        }

        if (shopInfo.callway > 0) {
            videoVolLayout.setVisibility(View.VISIBLE);
            int videoVol = QueueGlobal.getVideoVolume();
            videoVolBar.setProgress(videoVol);
            videoVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    PrefUtils.putPref("video_volume", progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            videoVolLayout.setVisibility(View.GONE);
        }

        // The face tip bar appears only when queueing is enabled and the same device check passes;
        // otherwise the face tip volume follows the local call bar.
        if (QueueGlobal.getCurrentShop().bQueueEn && QTCommandManager.isSunmiD2()) {
            faceVolLayout.setVisibility(View.VISIBLE);
            int volume = QueueGlobal.getFaceTipVolume();
            faceVolBar.setProgress(volume);
            faceVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    PrefUtils.putPref("face_tip_volume", progress);
                    CallNum.faceTipVol = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            faceVolLayout.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInit(int status) {
        Log.v(TAG, "onInit");

        // On success the installed engines are scanned for the wanted package, and only a match
        // sets the language to Chinese and enables the text-to-speech button. Failure shows a long
        // toast.
        if (status == TextToSpeech.SUCCESS) {
            Log.v(TAG, "success to init tts");
            if (ttsEngine == null) {
                ttsEngine = new TextToSpeech(AppContext.getContext(), this, "com.iflytek.speechcloud");
            }

            for (TextToSpeech.EngineInfo engineInfo : ttsEngine.getEngines()) {
                // Matches when the engine info's string form contains the package name.
                if (engineInfo.toString().contains("com.iflytek.speechcloud")) {
                    engineFound = true;
                    break;
                }
            }
            if (!engineFound) {
                Log.v(TAG, "Language is not available");
            } else {
                ttsEngine.setLanguage(Locale.CHINESE);
                textRecordButton.setEnabled(true);
            }
        } else {
            Log.v(TAG, "failed to init tts");
            Toast.makeText(context, "failed to init tts", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.modifyPrdBtn) {
            QueueLog.record("VoiceSettingFragment modifyPrdBtn");
            modifyPrdDialog = new ModifyPrdDialog(context);
            modifyPrdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateDurationText();
                }
            });
            modifyPrdDialog.show();
        } else if (id == R.id.btnCallCountMin) {
            // The count is parsed from the displayed text, which refreshState sets from the saved
            // count. The buttons move it by one only while it stays within 1 to 5, e.g. at 5 a
            // further add changes nothing.
            int callCount = Integer.parseInt(callCountText.getText().toString());
            if (callCount > 1) {
                callCount = callCount - 1;
                callCountText.setText(String.valueOf(callCount));
                PrefUtils.putPref("call_count", callCount);
            }
        } else if (id == R.id.btnCallCountAdd) {
            int callCount = Integer.parseInt(callCountText.getText().toString());
            if (callCount < 5) {
                callCount = callCount + 1;
                callCountText.setText(String.valueOf(callCount));
                PrefUtils.putPref("call_count", callCount);
            }
        } else if (id == R.id.btnVoiceRecord) {
            // Any result from the record dialog reloads the whole list from the database;
            // cancelling the dialog stops the recording.
            final VoiceRecordDialog recordDialog = new VoiceRecordDialog(context);
            recordDialog.setCanceledOnTouchOutside(true);
            recordDialog.setTtsCallback(new TtsCallback() {
                @Override
                public void onResult(String ttsText, String ttsPath) {
                    refreshTtsList();
                }
            });

            recordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    recordDialog.cancelRecord();
                }
            });

            recordDialog.show();
        } else if (id == R.id.btnTextRecord) {
            // show input dialog
            if (!engineFound) {
                if (DeviceFilter.isPosDevice() || DeviceFilter.isHandheldDevice() || Build.MODEL.startsWith("V2")) {
                    ToastUtil.show("请先安装讯飞语音");
                } else {
                    showDownloadDialog();
                }
            } else {
                showTextInputDialog();
            }
        } else if (id == R.id.checkboxAutoPlay) {
            // The checkbox state is saved, then the saved flag is read back to decide whether the
            // radio group is visible.
            boolean autoplayEnable = ((CheckBox) view).isChecked();
            QueueGlobal.setAutoplayEnabled(autoplayEnable);
            if (QueueGlobal.isAutoplayEnabled()) {
                autoPlayGroup.setVisibility(View.VISIBLE);
            } else {
                autoPlayGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新自动播放时间文字框
     */
    private void updateDurationText() {
        // The saved period is in seconds; 90 becomes 1 minute and 30 seconds in the minute_second
        // string.
        int playPeriod = QueueGlobal.getAutoplayPeriod();
        int min = playPeriod / 60;
        int sec = playPeriod % 60;

        //设置自动播放时间文字框的值
        durationText.setText(String.format(
                context.getString(R.string.minute_second), min,
                sec));
    }

    /**
     * 列举播放list的list
     */
    private void refreshTtsList() {
        // Reads every stored entry and sets the adapter again so the list redraws with them.
        ArrayList<TTS> mPlayList = TtsDbHelper.getInstance(context).getAll();
        ttsAdapter.setData(mPlayList);
        waveList.setAdapter(ttsAdapter);
        waveList.setClickable(true);
    }

    /**
     * 语音输入 TextInputDialog
     */
    private void showTextInputDialog() {
        // The callback's first value is checked for blankness and names the wav file; the second
        // is what synthesize hands to the engine. A blank first value makes the engine speak the
        // voice_is_empty string instead.
        TtsEditDialog textDialog = new TtsEditDialog(context, null, true);
        textDialog.setCallback(new StringPairListener() {
            @Override
            public void onStringPair(String ttsText, String ttsPath) {
                if (ttsEngine == null) {
                    // A missing engine is recreated with the default engine, not the package named
                    // in initTts.
                    ttsEngine = new TextToSpeech(context, VoiceSettingFragment.this);
                }

                if (ttsText.trim().length() == 0) {
                    ttsEngine.speak(ResourceUtils.getAppString(R.string.voice_is_empty), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    synthesize(ttsText, ttsPath);
                }
            }
        });
        textDialog.setCanceledOnTouchOutside(false);
        textDialog.show();
    }

    /**
     * Synthesizes ttsPath to a wav file named after ttsText, then adds the entry to the list
     * shown; nothing is synthesized or inserted when an entry with that file exists.
     */
    private void synthesize(String ttsText, String ttsPath) {
        // The list is read before the insert, so the new entry is appended to this copy instead of
        // being fetched again.
        ArrayList<TTS> mPlayList = ttsManager.getAll();

        File dir = new File(TTS.TTS_LOCAL_PATH);
        if (!dir.exists()) {
            // mkdir creates only the last level, so the parent of TTS_LOCAL_PATH has to exist
            // already.
            dir.mkdir();
        }

        // The file is named after the entered text, e.g. A01 gives A01.wav under TTS_LOCAL_PATH.
        String ttsFilePath = String.format(TTS.TTS_LOCAL_PATH + "%s.wav", ttsText);
        // An entry with this wav file is already listed; it is kept as it is, file and row, and
        // only a new entry is synthesized, stored and added to the list.
        if (!ttsManager.existsByFilePath(ttsFilePath)) {
            // synthesizeToFile only queues the work, so the row is inserted and listed before the
            // wav file is complete.
            ttsEngine.synthesizeToFile(ttsPath, utteranceParams, ttsFilePath);
            long id = ttsManager.insert(ttsPath, ttsFilePath, ttsText, 0, 5, 0, "", true);
            TTS tts = new TTS(id, ttsPath, ttsFilePath, ttsText, 0, 5, 0);
            tts.isAddToList = true;
            mPlayList.add(tts);
        }

        ttsAdapter.setData(mPlayList);
        waveList.setAdapter(ttsAdapter);
    }

    private void showDownloadDialog() {
        // Confirming dismisses the dialog and opens a link from a string resource with
        // ACTION_VIEW. When no app can handle it, the ActivityNotFoundException ends in a toast.
        // Cancelling does nothing.
        NetworkChecker.showConfirmDialog(getFragmentManager(), getString(R.string.tts_yuyin_download), "", getString(R.string.lack_of_chinese_voice_file), getString(R.string.cancel), true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                try {
                    Uri uri = Uri.parse(getString(R.string.xunfei_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                    DialogHelper.getInstance(getActivity()).showToast(1, "未找到能打开该链接的应用,请确认是否安装浏览器");
                }

            }

            @Override
            public void onCancel() {
                // Do nothing
            }
        }).setContentGravity(Gravity.CENTER);
    }

    public void setupExtra(View rootView) {

    }
}
