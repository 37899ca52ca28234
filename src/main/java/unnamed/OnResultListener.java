/*
 * Callback delivering a single string result.
 */
package unnamed;

public interface OnResultListener {
    public void onResult(String result);
}
