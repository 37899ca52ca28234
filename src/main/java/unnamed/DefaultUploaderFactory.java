/*
 * Supplies a new HttpInfoUploader on every createUploader call.
 */
package unnamed;

public class DefaultUploaderFactory implements UploaderFactory {
    @Override
    public InfoUploadApi createUploader() {
        return new HttpInfoUploader();
    }
}
