package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mw.queue.R;
import com.mw.queue.entity.TTS;
import com.mw.tools.ToastUtil;

import java.io.File;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * 录一段自定义语音：录音文件存到 TTS_LOCAL_PATH，加入语音列表后回调
 */
public class VoiceRecordDialog extends Dialog {
    private TtsCallback callback;
    private MediaRecorder recorder;
    private String recordPath;
    private EditText nameEdit;
    private Button recordButton;

    public VoiceRecordDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    public void setTtsCallback(TtsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.white);

        nameEdit = new EditText(getContext());
        nameEdit.setHint(R.string.voice_name_hint);
        content.addView(nameEdit);

        recordButton = new Button(getContext());
        recordButton.setText(R.string.voice_record_start);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        content.addView(recordButton);
        setContentView(content);
    }

    private void startRecord() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.filename_cannot_be_empty);
            return;
        }
        File dir = new File(TTS.TTS_LOCAL_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recordPath = String.format(TTS.TTS_LOCAL_PATH + "%s.amr", name);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.voice_record_stop);
        } catch (Exception e) {
            LogHelper.logException("录音失败", e);
            releaseRecorder();
        }
    }

    private void stopRecord() {
        releaseRecorder();
        String name = nameEdit.getText().toString().trim();
        TtsDbHelper.getInstance(getContext()).insert("", recordPath, name, 0, 5, TTS.VOICE_RECORD, "", true);
        if (callback != null) {
            callback.onResult(name, recordPath);
        }
        dismiss();
    }

    /**
     * 取消录音，丢弃录了一半的文件
     */
    public void cancelRecord() {
        if (recorder != null) {
            releaseRecorder();
            new File(recordPath).delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                LogHelper.logException("停止录音失败", e);
            }
            recorder.release();
            recorder = null;
        }
    }
}
