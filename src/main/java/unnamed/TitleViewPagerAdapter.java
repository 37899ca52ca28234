/*
 * Pages a list of prebuilt views. instantiateItem adds the page view to the container and returns
 * the view itself as the key, which is why isViewFromObject compares by identity. destroyItem
 * removes the view again.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mw.queue.ui.views.TitleRecyView;

import java.util.ArrayList;

public class TitleViewPagerAdapter extends PagerAdapter {
    private ArrayList<TitleRecyView> pages;

    public TitleViewPagerAdapter(ArrayList<TitleRecyView> pages){
        this.pages = pages;
    }

    public ArrayList<TitleRecyView> getPages() {
        return pages;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the pager to see a
     * new count.
     */
    public void setPages(ArrayList<TitleRecyView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(getCount() <= 0) return;
        container.removeView(pages.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(getCount() <= 0) return null;
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
