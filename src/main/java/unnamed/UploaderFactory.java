/*
 * Supplies InfoUploadApi instances, so callers need not name a concrete implementation.
 */
package unnamed;

public interface UploaderFactory {
    InfoUploadApi createUploader();
}
