// Stand-in for the dialog animation effects bundled with the date-select library
// (com.dalroren.dateselectlib.annimation, missing from the tree and served by no registry).
// Own code: only the effect its callers name.
package com.dalroren.dateselectlib.annimation;

public enum Effectstype {
    Fall;

    public Animator getAnimator() {
        return new Animator();
    }
}
