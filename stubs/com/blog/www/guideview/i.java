// Stand-in for one of GuideView's components (com.blog.www.guideview, served only from JitPack), under
// the name its callers use: shows the view it is given, at the given offsets from the target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public class i implements Component {
    private final int xOffset;
    private final int yOffset;
    private View view;

    public i(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void a(View view) {
        this.view = view;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return view;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }
}
