/*
 * Operations of a secondary-display controller: bind, unbind, show a picture or page, stop.
 */
package com.mw.queue.util.viceview;

import android.content.Context;

public interface PresentationController {
    void bind(Context context);

    void unbind(Context context);

    void showPicture(String filePath);

    void showPage(int page);

    void stop();
}
