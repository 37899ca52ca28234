// Stand-in for one of GuideView's components (com.blog.www.guideview, served only from JitPack): the drawer
// guide's tip, placed at the given horizontal offset from the target. The library drew its own tip art
// here, which is not at hand, so this one shows no view.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public class DrawerTipComponent implements Component {
    private final int xOffset;

    public DrawerTipComponent(int xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
