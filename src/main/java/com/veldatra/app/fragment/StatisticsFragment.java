package com.veldatra.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import cn.raldelor.android.queue.log.LogHelper;

import com.dalroren.R;
import com.mw.queue.entity.ShopInfo;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.entity.StatMenuBean;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics pane: one entry for each statistics screen that the shop's features allow; an
 * entry opens its screen.
 */
public class StatisticsFragment extends Fragment {

    private final List<StatMenuBean> menus = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        buildMenus(AppInfo.getShopInfo());
        List<String> titles = new ArrayList<>();
        for (StatMenuBean menu : menus) {
            titles.add(menu.text);
        }
        GridView gridView = (GridView) rootView.findViewById(R.id.gv_statistics);
        gridView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_statistics_menu, titles));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(menus.get(position));
            }
        });
        return rootView;
    }

    private void buildMenus(ShopInfo shop) {
        menus.clear();
        if (shop.bQueueEn) {
            addMenu(R.string.stat_queue, "com.mw.queue.ui.activitys.QueueStatActivity_");
            addMenu(R.string.stat_wait, "com.mw.queue.ui.activitys.StatisticsWaitActivity");
        }
        if (shop.bBookEn) {
            addMenu(R.string.stat_booking, "com.veldatra.book.activity.StatisticsOrderActivity");
        }
        if (shop.bYiDingEn) {
            addMenu(R.string.stat_reservation, "com.mw.queue.ui.activitys.YdStatActivity_");
        }
        if (shop.bMemberEn) {
            addMenu(R.string.stat_member, "com.veldatra.member.ui.activity.StatisticsActivity");
        }
    }

    private void addMenu(int textId, String func) {
        StatMenuBean menu = new StatMenuBean();
        menu.text = getString(textId);
        menu.func = func;
        menus.add(menu);
    }

    private void open(StatMenuBean menu) {
        try {
            Intent intent = new Intent(getActivity(), Class.forName(menu.func));
            intent.putExtra("sessionId", LoginSession.getSessionId());
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            LogHelper.logException(e);
        }
    }
}
