// Stand-in for the dialog animation effects bundled with the date-select library
// (com.dalroren.dateselectlib.annimation, missing from the tree and served by no registry), a copy of
// NiftyDialogEffects' BaseEffects and Effectstype. Own code: the "fall" effect, the view scaling down into
// place while it fades in.
package com.dalroren.dateselectlib.annimation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class BaseEffects {

    private long duration = 700;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 2f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setDuration(duration);
        set.start();
    }
}
