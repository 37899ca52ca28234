// Stand-in for the dialog animation effects bundled with the date-select library
// (com.dalroren.dateselectlib.annimation, missing from the tree and served by no registry), a copy of
// NiftyDialogEffects' BaseEffects and Effectstype. Own code: only the effect its callers name.
package com.dalroren.dateselectlib.annimation;

public enum Effectstype {
    Fall;

    public BaseEffects getAnimator() {
        return new BaseEffects();
    }
}
