package com.veldatra.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;

import unnamed.QueueConfigFragment;
import unnamed.VoiceSettingFragment;

/**
 * The settings pane: tabs for the queue, the voice and the devices, each showing its own
 * settings page below. The queue and voice tabs show only when the shop queues.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    private View queueTab;
    private View voiceTab;
    private View deviceTab;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        queueTab = rootView.findViewById(R.id.setting_tab_queue);
        voiceTab = rootView.findViewById(R.id.setting_tab_voice);
        deviceTab = rootView.findViewById(R.id.setting_tab_device);
        queueTab.setOnClickListener(this);
        voiceTab.setOnClickListener(this);
        deviceTab.setOnClickListener(this);
        boolean queueEnabled = AppInfo.getShopInfo().bQueueEn;
        queueTab.setVisibility(queueEnabled ? View.VISIBLE : View.GONE);
        voiceTab.setVisibility(queueEnabled ? View.VISIBLE : View.GONE);
        if (savedInstanceState == null) {
            onClick(queueEnabled ? queueTab : deviceTab);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Fragment page;
        if (v == queueTab) {
            page = QueueConfigFragment.newInstance();
        } else if (v == voiceTab) {
            page = VoiceSettingFragment.newInstance();
        } else {
            page = DeviceSettingsFragment.newInstance();
        }
        queueTab.setSelected(v == queueTab);
        voiceTab.setSelected(v == voiceTab);
        deviceTab.setSelected(v == deviceTab);
        getChildFragmentManager().beginTransaction().replace(R.id.setting_content, page).commitAllowingStateLoss();
    }
}
