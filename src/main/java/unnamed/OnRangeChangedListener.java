/*
 * Callback reporting a changed range as a position and an end.
 */
package unnamed;

public interface OnRangeChangedListener {
    public void onRangeChanged(int position, int end);
}
