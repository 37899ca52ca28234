/*
 * Shows a list of queue waves in a popup and reports the one the user taps. Each row binds the
 * map's "queicon" and "quename" values to the icon and name views. A tap dismisses the popup and
 * then reads that map's "qtype" value. That value is passed to the callback when one is set, and
 * setCallback can replace the callback after construction.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mw.queue.R;

import java.util.List;
import java.util.Map;

import unnamed.ViewFindUtils;

public class WaveListPopup implements ConfigurablePopupWindow.ContentInitializer {

    private Context context;
    private ConfigurablePopupWindow popupWindow;
    /**
     * Each map must hold an Integer under "qtype", because the click handler unboxes it; a missing
     * key raises a NullPointerException.
     */
    private List<Map<String, Object>> waveItems;
    public OnWaveSelectedListener callback;

    public void setCallback(OnWaveSelectedListener callback) {
        this.callback = callback;
    }

    private SimpleAdapter adapter;
    private ListView listView;

    /**
     * 构造函数
     */
    public WaveListPopup(Context context, List<Map<String, Object>> waveItems, OnWaveSelectedListener callback) {
        this.context = context;
        this.waveItems = waveItems;
        this.callback = callback;

        popupWindow = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setLayoutRes(R.layout.dialog_listv)
                .setInitializer(this)
                .build();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void initContent(View content) {
        listView = (ListView) ViewFindUtils.findView(content, R.id.listv);
        //初始化一个简单的适配器
        adapter = new SimpleAdapter(context, waveItems, R.layout.wave_item, new String[]{"queicon", "quename"},
                new int[]{R.id.wavicon, R.id.wavname});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // SimpleAdapter.getItem returns the map at that position in waveItems, so the cast
                // matches the list the adapter was given.
                Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
                int qtype = (int) map.get("qtype");
                if (callback != null) {
                    // The callback is read when the tap happens, so a callback set later through
                    // setCallback still receives the wave type.
                    callback.onWaveSelected(qtype);
                }
            }
        });
    }

    @Override
    public ConfigurablePopupWindow getPopup() {
        return popupWindow;
    }

    public interface OnWaveSelectedListener {
        void onWaveSelected(int qType);
    }
}
