/*
 * Exposes a static hook that takes a QNum; its body does no work.
 */
package unnamed;

import com.mw.queue.entity.QNum;

public class QNumProcessor {

    public static void process(QNum qNum) {
    }
}
