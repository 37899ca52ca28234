/*
 * Serves a list of fragments to a ViewPager through FragmentStatePagerAdapter, which creates pages
 * and saves their state as they move in and out. The count follows the list, with a null list
 * giving zero pages. setFragments does not notify, so the pager must be refreshed after a change.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
  private ArrayList<Fragment> fragments;

  public FragmentListPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  public void setFragments(ArrayList<Fragment> fragments) {
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    if (fragments == null || fragments.isEmpty()) {
      return null;
    }
    return fragments.get(position);
  }


  @Override
  public int getCount() {
    return fragments == null ? 0 : fragments.size();
  }
}
