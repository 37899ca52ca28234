/*
 * Hosts NumPutOffFragment: once views are bound, it sets the title and adds the fragment to the
 * contentFrame container.
 */
package com.mw.queue.ui.activitys;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;
import com.mw.queue.util.FragmentUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.NumPutOffFragment;

@EActivity(resName = "activity_queue_limit")
public class NumPutOffConfigActivity extends BaseActivity {

    private NumPutOffFragment contentFragment;

    @ViewById(resName = "layout_title")
    TitleView titleView;

    @AfterViews
    void setupViews() {
        titleView.setTitle("\u8fc7\u53f7\u5ef6\u540e\u914d\u7f6e");
        // Because of the null check, the fragment is added at most once per activity instance,
        // even if setupViews runs again after another setContentView.
        if (contentFragment == null) {
            contentFragment = NumPutOffFragment.newInstance();
            FragmentUtil.addFragment(getSupportFragmentManager(), contentFragment, R.id.contentFrame);
        }
    }
}
