// Stand-in for GuideView's Common (com.blog.www.guideview, served only from JitPack): the status bar's
// height, by which window positions are shifted.
package com.blog.www.guideview;

import android.content.Context;

public class Common {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
