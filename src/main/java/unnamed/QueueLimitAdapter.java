/*
 * Lists queues in a ListView with an editable limit field for each queue, prefilled from a JSON
 * array of objects holding queueId and limitCount. The constructor picks the row layout once: the
 * tablet layout on tablets that are not Weipos devices, and the POS layout otherwise. Each limit
 * field is tagged with its queue id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mw.queue.R;
import com.mw.queue.entity.Queue;
import com.mw.tools.DeviceUtil;

import java.util.HashMap;

public class QueueLimitAdapter extends BaseAdapter {
	private Queue[] queues;
	private HashMap<String,Integer> limits;
	private Context context;
	/**
	 * Set once in the constructor and used for every inflated row, so all rows share one layout.
	 */
	int layoutId;
	private JsonArray limitsJson;
	private LayoutInflater inflater;

	static class QueueLimitViewHolder {
		TextView nameView;
		EditText limitInput;
	}

	public Queue[] getQueues(){
		return queues;
	}

	public HashMap<String,Integer> getLimits(){
		return limits;
	}

	public QueueLimitAdapter(Context context, Queue[] queues, JsonArray limits) {
		this.context = context;
		this.queues = queues;
		this.limits = new HashMap<>();
		this.limitsJson = limits;
		inflater = LayoutInflater.from(context);
		if ( DeviceUtil.isTablet(context) && !WeiposImpl.IsWeiposDevice() ) {
			layoutId = R.layout.layout_queue_limit_item;
		}
		else {
			layoutId = R.layout.item_dialog_queue_limit_pos;
		}
	}

	@Override
	public int getCount() {
		return queues == null ? 0 : queues.length;
	}

	@Override
	public Object getItem(int position) {
		return queues[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QueueLimitViewHolder holder;
		if (convertView == null) {
			holder = new QueueLimitViewHolder();
			convertView = inflater.inflate(layoutId, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.txtV_que_name);
			holder.limitInput = (EditText) convertView.findViewById(R.id.edt_que_limit);
			convertView.setTag(holder);
		} else{
			holder = (QueueLimitViewHolder) convertView.getTag();
		}
		final Queue que = queues[position];
		// Tagging the field with the queue id ties it to whichever queue the row currently shows,
		// even after the row is recycled to another position.
		holder.limitInput.setTag(que.queid);
		holder.nameView.setText(que.quename + ":");
		// Every JSON entry needs queueId and limitCount, or the get call fails. A queue with no
		// entry shows an empty field.
		holder.limitInput.setText("");
		// The whole array is scanned on every bind. If two entries share a queue id, the later one
		// decides the text.
		for ( JsonElement limitElem : limitsJson ) {
			JsonObject limitObj = limitElem.getAsJsonObject();
			String id = limitObj.get("queueId").getAsString();
			if ( id.equals(que.queid) ) {
				int limitCount = limitObj.get("limitCount").getAsInt();
				// A negative limitCount shows an empty field, the same as a queue with no entry; 0
				// shows as "0".
				if ( limitCount >= 0 ) {
					holder.limitInput.setText(String.valueOf(limitCount));
				}
				else {
					holder.limitInput.setText("");
				}
			}
		}

		return convertView;
	}
}
