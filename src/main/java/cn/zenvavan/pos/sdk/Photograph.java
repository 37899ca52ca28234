package cn.zenvavan.pos.sdk;

/**
 * The terminal's camera and image picker; a result carries either the image data or a file path.
 */
public interface Photograph {

    interface OnResultListener {
        void onResult(int returnCode, byte[] imageData, String filePath);
    }

    void takePicture(boolean clearCache);

    void setResultListener(OnResultListener listener);

    void pickImage(boolean clearCache);
}
