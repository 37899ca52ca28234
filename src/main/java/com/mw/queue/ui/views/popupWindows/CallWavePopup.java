/*
 * Lets the operator pick a call sound for one or more queue numbers from a list built from the
 * current shop's call waves. The popup is built with this object as its initializer, so the list
 * is filled in initContent rather than in the constructor. A tap increments called_num on each
 * affected number and records the chosen wave, numbered from 1, through the queue manager. It then
 * dispatches either the lone number or the whole batch.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.ShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.QueueGlobal;
import unnamed.ViewFindUtils;

/**
 * 切换呼号音
 */
public class CallWavePopup implements ConfigurablePopupWindow.ContentInitializer{
	/**
	 * Batch mode affects the numbers from position 0 through index; single mode affects only the
	 * number at index.
	 */
	public static final int CALL_TYPE_BATCH = 1;
	public static final int CALL_TYPE_SINGLE = 2;
	
	private Context context;
	private int callType;
	private int index;
	private List<QNum> nums;
	private SimpleAdapter waveAdapter;
	private ListView waveList;
	private ConfigurablePopupWindow popup;
	
	public CallWavePopup(Context context, int callType, int index, List<QNum> nums) {
		this.context = context;
		this.context = context;
		this.callType = callType;
		this.index = index;
		this.nums = nums;

		this.popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
				.setLayoutRes(R.layout.dialog_listv)
				.setSize(420, -2)
				.setInitializer(this)
				.build();
		this.popup.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public ConfigurablePopupWindow getPopup() {
		return popup;
	}

	@Override
	public void initContent(View sender) {
		waveList = (ListView) ViewFindUtils.findView(sender, R.id.listv);
		List<Map<String, Object>> maps = buildWaveItems();
		this.waveAdapter = new SimpleAdapter(context,
				maps, R.layout.wave_item,
				new String[]{"wavicon", "wavname"},
				new int[]{R.id.wavicon, R.id.wavname});
		this.waveList.setAdapter(waveAdapter);
		this.waveList.setClickable(true);
		this.waveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();

				// Rows come from the same callWave array, so a tapped position normally falls
				// inside it; a position outside it only closes the popup.
				if(position < QueueGlobal.getCurrentShop().callWave.length){
					List<QNum> nums2change = new ArrayList<>();
					if(CallWavePopup.this.callType == CALL_TYPE_BATCH){
						// endIndex is clamped to the last element. For example, index 7 with 5
						// numbers walks positions 0 to 4. Numbers whose reserved equals 1 are
						// skipped and are neither counted nor updated.
						int endIndex = Math.min(CallWavePopup.this.index, CallWavePopup.this.nums.size()-1);
						for(int i=0; i<= endIndex; i++){
							QNum num = CallWavePopup.this.nums.get(i);
							if(num.reserved != 1){
								num.called_num += 1;
								nums2change.add(num);
							}
						}
					}else{
						QNum num = CallWavePopup.this.nums.get(CallWavePopup.this.index);
						num.called_num += 1;
						nums2change.add(num);
					}

					// Wave numbers are position+1, so the first row in the list stores wave 1.
					QNum[] nums2changeArr = new QNum[nums2change.size()];
					for(int i=0;i<nums2change.size();i++){
						QNum qnum = nums2changeArr[i] = nums2change.get(i);
						QueueGlobal.getQueueManager().updateCallWave(qnum, position+1);
					}

					// A single number goes through dispatchNum with its own wave set; zero or several
					// numbers go through onNumsLoaded in one batch.
					if(nums2changeArr != null && nums2changeArr.length == 1) {
						QNum num = nums2changeArr[0];
						num.custcallwav = position+1;
						QueueGlobal.getQueueManager().dispatchNum(num, 2);
					} else {
						// If batch mode skipped every number, this call still runs, with a
						// zero-length array.
						QueueGlobal.getQueueManager().onNumsLoaded(nums2changeArr, position+1, 0);
					}
				}
			}
		});
	}

	/**
	 * Builds one row per shop wave in array order, so a list position maps directly onto a
	 * callWave index.
	 */
	private List<Map<String, Object>> buildWaveItems(){
		List<Map<String, Object>> result = new ArrayList<>();
		ShopInfo.Wave[] waveItems = QueueGlobal.getCurrentShop().callWave;
		for(ShopInfo.Wave item: waveItems){
			Map<String, Object> mappedItem = new HashMap<>();
			mappedItem.put("wavname", item.name);
			mappedItem.put("wavicon", R.drawable.icon_wav);
			result.add(mappedItem);
		}
		return result;
	}
}
