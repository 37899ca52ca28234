// Stand-in for GuideView's Component (com.blog.www.guideview, served only from JitPack): a view that the
// guide overlay places beside the highlighted target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** The view to show, or null to show none. */
    View getView(LayoutInflater inflater);

    int getXOffset();

    int getYOffset();
}
