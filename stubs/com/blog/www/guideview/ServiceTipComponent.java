// Stand-in for one of GuideView's components (com.blog.www.guideview, served only from JitPack): the
// service list guide's tip, which knows its guide. The library drew its own tip art here, which is not at
// hand, so this one shows no view.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public class ServiceTipComponent implements Component {
    private final int yOffset;
    private Guide guide;

    public ServiceTipComponent(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }
}
