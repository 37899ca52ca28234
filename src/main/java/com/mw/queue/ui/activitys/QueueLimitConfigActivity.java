/*
 * Sets the page title and puts a QueueLimitFragment into contentFrame, reusing one the fragment
 * manager already holds.
 */
package com.mw.queue.ui.activitys;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;
import com.mw.queue.util.FragmentUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.QueueLimitFragment;

@EActivity(resName = "activity_queue_limit")
public class QueueLimitConfigActivity extends BaseActivity {
    @ViewById(resName = "layout_title")
    TitleView titleView;

    QueueLimitFragment configFragment;

    @AfterViews
    void initViews(){
        titleView.setTitle("排队容量配置");
        // Looks up a fragment already attached to contentFrame so a second copy is not added; a
        // new one is made and added only when none is found.
        if(configFragment == null){
            configFragment = (QueueLimitFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        }
        if(configFragment == null){
            configFragment = QueueLimitFragment.newInstance();
            FragmentUtil.addFragment(getSupportFragmentManager(),configFragment,R.id.contentFrame);
        }
    }
}
