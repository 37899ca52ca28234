/*
 * Wraps FragmentManager transactions for adding and replacing fragments. Each call begins and
 * commits its own transaction. The tag-based methods add fragments without a container view.
 */
package com.mw.queue.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                             @NonNull Fragment fragment, int frameId) {
        // Uses plain commit, which throws if called after the activity has saved its state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
    /**
     * Adds the fragment only when no fragment with this tag is currently visible. A hidden or
     * detached fragment with the same tag does not block the add, so two fragments can end up
     * sharing the tag.
     */
    public static void addFragmentByTag(@NonNull FragmentManager fragmentManager,
                                        @NonNull Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment preFrg=fragmentManager.findFragmentByTag(tag);
        if(preFrg!=null&&preFrg.isVisible()){
            // 已在显示，不重复添加
        }else{
            transaction.add( fragment, tag );
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Removes the fragment holding the tag and adds the new one in one transaction, then puts it
     * on the back stack. Pressing back reverses both steps and restores the old fragment.
     */
    public static void replaceFragment(Fragment frg,String tag,FragmentActivity context) {
        FragmentTransaction trans = context.getSupportFragmentManager()
                .beginTransaction();

        Fragment old = context.getSupportFragmentManager().findFragmentByTag(tag);
        if (old != null) {
            trans.remove(old);
        }
        trans.addToBackStack(null);
        trans.add(frg, tag);
        trans.commitAllowingStateLoss();

    }
}
