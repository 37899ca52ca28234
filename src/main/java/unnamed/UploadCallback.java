package unnamed;

/**
 * Told how a log upload ended (Uploader, LogService).
 */
public interface UploadCallback {
    void onSuccess();

    void onFailure(String errMsg);
}
