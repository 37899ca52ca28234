package unnamed;

/**
 * 语音录好或合成后回调：ttsText 为语音名称，ttsPath 为语音文件或要合成的文字
 */
public interface TtsCallback {
    void onResult(String ttsText, String ttsPath);
}
