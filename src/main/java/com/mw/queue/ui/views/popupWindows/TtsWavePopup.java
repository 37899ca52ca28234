/*
 * Shows the given TTS recordings in a list popup: a tap plays a recording once, and a long press
 * toggles looped playback. Rows are built from ttsList in order, so a list position indexes both
 * the row maps and ttsList. Looping state is kept on each TTS object and persisted as loop_play in
 * the TTS database. Playback is started or cancelled through CallNum, and then the queue manager
 * re-checks single play.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.R;
import com.mw.queue.entity.CallNum;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.TTS;
import com.mw.tools.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.QueueGlobal;
import unnamed.TtsDbHelper;
import unnamed.ViewFindUtils;

public class TtsWavePopup implements ConfigurablePopupWindow.ContentInitializer{
	private Context context;
	private SimpleAdapter waveAdapter;
	private ListView waveList;
	private ConfigurablePopupWindow popup;
	private ArrayList<TTS> ttsList;
	
	/**
	 * width is passed to the builder and set again with setWidth after the popup is built.
	 */
	public TtsWavePopup(Context context, int width, ArrayList<TTS> ttsList) {
		this.context = context;
		this.ttsList = ttsList;

		this.popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
				.setLayoutRes(R.layout.dialog_listv)
				.setInitializer(this)
				.setSize(width, -2)
				.build();
		this.popup.setBackgroundDrawable(new BitmapDrawable());
		this.popup.setWidth(width);
	}

	@Override
	public ConfigurablePopupWindow getPopup() {
		return this.popup;
	}

	@Override
	public void initContent(View sender) {
		waveList = (ListView) ViewFindUtils.findView(sender, R.id.listv);
		final List<Map<String, Object>> items = buildWaveItems();
		waveAdapter = new SimpleAdapter(context,
				items, R.layout.wave_item,
				new String[]{"wavicon", "wavname"},
				new int[]{R.id.wavicon, R.id.wavname});
		waveList.setAdapter(waveAdapter);
		waveList.setClickable(true);
		waveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				// 埋点统计
				EventStatistics.incrementEvent(context, "117-1054002");

				// Builds a new QNum from the row's file path and wave type and hands it to
				// onCallNum as an ordinary call.
				Map<String, Object> selectedItem = items.get(position);
				QNum menage = new QNum(selectedItem.get("wavpath").toString());
				menage.waveType = (Integer) selectedItem.get("wavetype");
				QueueGlobal.getQueueManager().onCallNum(menage, false,null);
			}
		});

		waveList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				// 埋点统计
				EventStatistics.incrementEvent(context, "117-1054001");

				// The pressed row's icon is swapped in place to show the new state: singlecycle
				// while looping, icon_wav otherwise.
				ImageView ivWave = (ImageView)view.findViewById(R.id.wavicon);
				TTS current = ttsList.get(position);
				if(current.singlePlay){
					current.singlePlay = false;
					// setBackground exists only from API 16, so older devices fall back to
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API 16 以上的
						ivWave.setBackground(context.getResources().getDrawable(R.drawable.icon_wav));
					} else { // API 16 以下的
						ivWave.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_wav));
					}
				}else{
					current.singlePlay = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API 16 以上的
						ivWave.setBackground(context.getResources().getDrawable(R.drawable.singlecycle));
					} else { // API 16 以下的
						ivWave.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singlecycle));
					}
				}
				// loop_play stores 1 for looping and 0 otherwise, and the row is updated by
				// tts_id.
				ContentValues cv = new ContentValues();
				cv.put("loop_play", (current.singlePlay) ? 1 : 0);
				TtsDbHelper.getInstance(AppContext.get()).updateById(current.tts_id, cv);

				togglePlay(current.tts_file_path, current.singlePlay);
				// Returning true consumes the long press, so the plain click handler does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Starts looping by sending a QNum marked replay to CallNum.call, and stops it by cancelling
	 * that file path. In both cases checkSinglePlay runs afterwards.
	 */
	void togglePlay(String path, boolean needPlay){
		if(needPlay){
			QNum num = new QNum(path);
			num.replay = true;
			CallNum.call(num);
		}else{
			CallNum.cancelPlay(path);
		}

		QueueGlobal.getQueueManager().checkSinglePlay();
	}

	private List<Map<String, Object>> buildWaveItems(){
		List<Map<String, Object>> result = new ArrayList<>();
		for(TTS item: ttsList){
			Map<String, Object> mappedItem = new HashMap<>();
			// The icon reflects the saved singlePlay state. wavpath and wavetype are not bound to
			// any view; only the click handler reads them.
			mappedItem.put("wavicon", item.singlePlay ? R.drawable.singlecycle : R.drawable.icon_wav);
			mappedItem.put("wavname", item.tts_title);
			mappedItem.put("wavpath", item.tts_file_path);
			mappedItem.put("wavetype", item.wave_type);
			result.add(mappedItem);
		}
		return result;
	}
}
