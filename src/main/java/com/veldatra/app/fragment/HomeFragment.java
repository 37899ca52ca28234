package com.veldatra.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.message.MsgCount;

import unnamed.FeedbackFetcher;

/**
 * The overview of the unread messages by kind (shop, system, daily report, reviews, complaints).
 */
public class HomeFragment extends Fragment {

    private TextView countsView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        countsView = (TextView) rootView.findViewById(R.id.tv_msg_counts);
        reloadCounts();
        return rootView;
    }

    public void reloadCounts() {
        FeedbackFetcher.fetchTotalMsg(new FeedbackFetcher.MsgCountListener() {
            @Override
            public void onMsgCount(MsgCount count) {
                if (isAdded() && count != null) {
                    countsView.setText(getString(R.string.home_msg_counts, count.totalMsg, count.shopMsg,
                            count.sysMsg, count.dailyMsg, count.appraiseMsg, count.pleaMsg));
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
