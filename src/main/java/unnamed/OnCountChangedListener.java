/*
 * Callback told the new integer count each time it changes.
 */
package unnamed;

public interface OnCountChangedListener {
    public void onCountChanged(int count);

}
