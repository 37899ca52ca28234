// Stand-in for one of GuideView's components (com.blog.www.guideview, served only from JitPack): shows the
// view it is given, at the given offsets from the target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public class ViewComponent implements Component {
    private final int xOffset;
    private final int yOffset;
    private View view;

    public ViewComponent(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void setView(View view) {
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
