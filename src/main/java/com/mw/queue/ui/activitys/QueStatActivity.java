/*
 * An activity tied to the activity_queue_stat layout that holds two RecyclerViews and implements
 * QueueStatView, with every callback left empty.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.mw.queue.entity.QueStatBean;
import com.mw.queue.util.QueuingRec;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.QueueStatView;

@EActivity(resName = "activity_queue_stat")
public class QueStatActivity extends Activity implements QueueStatView {

    /**
     * Filled by QueStatActivity_ in onViewChanged, before afterViews is called.
     */
    @ViewById(resName = "rv_que_name")
    RecyclerView queueNameView;
    @ViewById(resName = "rv_que_info")
    RecyclerView queueInfoView;

    /**
     * Called from QueStatActivity_.onViewChanged, which runs each time a content view is set.
     */
    @AfterViews
    void afterViews() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showQueueStatList(ArrayList<QueuingRec.QueStat> stats) {

    }

    @Override
    public void showStats(ArrayList<QueStatBean> stats) {

    }

    @Override
    public void showError(String msg) {

    }
}
