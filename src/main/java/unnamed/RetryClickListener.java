package unnamed;

import android.view.View;

/**
 * Told when the user taps the error icon of a loading view, to load again.
 */
public interface RetryClickListener {
    void callClickRetry(View view);
}
