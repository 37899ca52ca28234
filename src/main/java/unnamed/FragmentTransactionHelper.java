/*
 * Wraps FragmentManager transactions for a page stack held in a container, by default the
 * activity's content view. Every add method ends in addFragmentWithContainerAndAnimation, which
 * hides the current page, adds the new one and records a back-stack entry named by its tag.
 * popFragment and removeFragmentByTag later undo that by the same tag, and showFragmentByTag
 * switches which page is visible. Most methods skip a null or destroyed manager, commit with state
 * loss allowed, and run pending transactions so the change is in place on return.
 */
package unnamed;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.raldelor.android.mweebase.base.BaseActivity;
import com.raldelor.smartcatering.widget.R;
import cn.raldelor.android.log.Logger;

import java.util.List;

/**
 * fragment帮助类
 */
public class FragmentTransactionHelper {

    /**
     * Uses the fragment's runtime class name as both its tag and its back-stack entry name, with
     * the default animation set.
     */
    public static void addFragmentToActivity(BaseActivity parent, BaseHostFragment fragment) {
        FragmentTransactionHelper.addFragmentWithContainerAndAnimation(parent.getSupportFragmentManager(), fragment, fragment.className, android.R.id.content, -1, -1);
    }

    /**
     * Adds into the manager that holds parent, not parent's child manager, placing the fragment in
     * the content container.
     */
    public static void addChildFragment(BaseHostFragment parent, BaseHostFragment fragment) {
        FragmentTransactionHelper.addFragmentWithContainerAndAnimation(parent.getFragmentManager(), fragment, fragment.className, android.R.id.content, -1, -1);
    }

    public static void addFragmentWithTag(final FragmentManager fm, BaseHostFragment fragment, String tag) {
        addFragmentWithContainerAndAnimation(fm, fragment, tag, android.R.id.content, -1, -1);
    }

    /**
     * 在android.R.content容器内增加指定tag的Fragment，加入到backstack中
     */
    public static void addFragmentWithAnimation(final FragmentManager fm, BaseHostFragment fragment, String tag, int enterAnimation, int exitAnimation) {
        addFragmentWithContainerAndAnimation(fm, fragment, tag, android.R.id.content, enterAnimation, exitAnimation);
    }

    public static void addFragmentWithContainerAndAnimation(final FragmentManager fm, BaseHostFragment fragment, String tag, int container, int enterAnimation, int exitAnimation) {
        if (fm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && fm.isDestroyed()) {
                return;
            }
            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // A positive id in either place is used for enter and pop-exit, with no animation for
            // exit and pop-enter. Otherwise a -1 in either place picks the default four-part set,
            // and (0, 0) sets no animation at all.
            if (enterAnimation > 0 || exitAnimation > 0) {
                fragmentTransaction.setCustomAnimations(enterAnimation, 0, 0, exitAnimation);
            } else if (enterAnimation == -1 || exitAnimation == -1) {
                fragmentTransaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out, R.anim.anim_fragment_close_in, R.anim.anim_fragment_close_out);
            }
            // hide前一个fragment
            Fragment topFrag = fm.findFragmentById(container);
            // findFragmentById gives the fragment last added to container, so only the page now on
            // top is hidden, and popping the entry shows it again.
            if (topFrag != null) {
                fragmentTransaction.hide(topFrag);
            }
            fragmentTransaction.add(container, fragment, tag);
            // The entry is named by tag, which is the name popFragment and removeFragmentByTag pop
            // by later.
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commitAllowingStateLoss();
            // Runs the commit now, so the new fragment is attached and can be found before this
            // method returns.
            fm.executePendingTransactions();
        }
    }

    public static void replaceFragmentInActivity(final BaseActivity activity, Fragment fragment, String tag) {
        replaceFragmentInActivityContainer(activity, fragment, tag, android.R.id.content);
    }

    public static void replaceFragmentInActivityContainer(final BaseActivity activity, Fragment fragment, String tag, int container) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace takes out every fragment now in container and adds no back-stack entry, so
            // Back does not bring the old page back.
            transaction.replace(container, fragment, tag);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public static void replaceFragmentInManager(final FragmentManager fragmentManager, Fragment fragment, String tag) {
        replaceFragmentInManagerContainer(fragmentManager, fragment, tag, android.R.id.content);
    }

    public static void replaceFragmentInManagerContainer(final FragmentManager fragmentManager, Fragment fragment, String tag, int container) {
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(container, fragment, tag);
            // Unlike the activity variant, this does not run pending transactions, so the fragment
            // may not be found by tag until the manager runs them.
            transaction.commitAllowingStateLoss();
        }
    }

    public static void popFragment(FragmentManager fm, Fragment fragment) {
        if (fm != null && !fm.isDestroyed()) {
            String tag = fragment.getTag();
            try {
                // popBackStack is asynchronous and pops back to and including the entry named tag,
                // so pages added after this fragment go too; nothing happens when no fragment has
                // the tag.
                if (fm.findFragmentByTag(tag) != null) {
                    fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (Exception e) {
                Logger.logThrowable(e, "");
                // 如果fragment有_state信息，那么pop不会将此fragment出栈
                try {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } catch (Exception e2) {
                    Logger.logThrowable(e2, "");
                }
            }
        }
    }

    public static void removeFragmentByTag(FragmentManager fm, String tag) {
        if (fm != null && !TextUtils.isEmpty(tag) && !fm.isDestroyed()) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                try {
                    // Pops at once back to and including the entry named tag, then also removes
                    // the fragment directly in case it was not part of that entry.
                    fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    Logger.logThrowable(e, "");
                }
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                try {
                    fm.executePendingTransactions();
                } catch (Exception e) {
                    Logger.logThrowable(e, "");
                }
            }
            // Checks again after both attempts, and repeats the remove only while a fragment still
            // has the tag and is not detached.
            final Fragment fragmentCheckAgain = fm.findFragmentByTag(tag);
            // Fragment已被出栈，但是未被移除manager
            if (fragmentCheckAgain != null && !fragmentCheckAgain.isDetached()) {
                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(fragmentCheckAgain);
                transaction.commitAllowingStateLoss();
                try {
                    fm.executePendingTransactions();
                } catch (Exception e) {
                    Logger.logThrowable(e, "");
                }
            }
        }
    }

    /**
     * 显示指定tag的fragment，其它隐藏
     */
    public static void showFragmentByTag(FragmentManager fm, String tag) {
        try {
            if (!TextUtils.isEmpty(tag) && fm != null && !fm.isDestroyed()) {

                FragmentTransaction transaction = fm.beginTransaction();

                // hide all, just show need
                List<Fragment> fragmentList = fm.getFragments();
                // Hides every fragment and shows only the tagged one in a single transaction; if
                // no fragment has the tag, all end up hidden.
                for (Fragment fragment : fragmentList) {
                    if (fragment != null) {
                        transaction.hide(fragment);
                    }
                }

                Fragment willShowfragment = fm.findFragmentByTag(tag);
                if (willShowfragment != null) {
                    transaction.show(willShowfragment);
                }

                transaction.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        } catch (Exception e) {
            Logger.logThrowable(e, "");
        }
    }
}
