/*
 * Lists queues in a ListView with each queue's name and its stored capacity, read through
 * PrefUtils under QUELIMIT_PREFIX plus the queue id. Each time a row is bound, the value shown is
 * also put into capacities under the queue id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.Queue;
import com.mw.tools.PrefUtils;

import java.util.HashMap;

public class QueueCapacityAdapter extends BaseAdapter {

	/**
	 * Prefix for the preference key; a queue with id "3" is read from the key queLimit_3.
	 */
	public static final String QUELIMIT_PREFIX = "queLimit_";
	private Queue[] queues;
	private Context context;
	private HashMap<String,Integer> capacities;
	private LayoutInflater inflater;

	/**
	 * Kept in the row's tag so that recycled rows skip findViewById.
	 */
	static class CapacityViewHolder {
		TextView nameView;
		TextView capacityView;
	}

	public Queue[] getQueues(){
		return queues;
	}

	public QueueCapacityAdapter(Context context, Queue[] queues) {
		this.context = context;
		this.queues = queues;
		capacities = new HashMap<>();
		inflater = LayoutInflater.from(context);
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
		CapacityViewHolder holder;
		if (convertView == null) {
			holder = new CapacityViewHolder();
			convertView = inflater.inflate(R.layout.queue_capacity_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.txtV_que_name);
			holder.capacityView = (TextView) convertView.findViewById(R.id.edt_que_capacity);
			convertView.setTag(holder);
		} else{
			holder = (CapacityViewHolder) convertView.getTag();
		}
		final Queue que = queues[position];
		holder.nameView.setText(que.quename);
		// A missing entry defaults to -1. Zero and negative values show the fixed text 不限 instead
		// of a number.
		int remainingCap = PrefUtils.getInt2(QUELIMIT_PREFIX + que.queid, -1);
		if (remainingCap <= 0)
			holder.capacityView.setText("不限");
		else
			holder.capacityView.setText(String.valueOf(remainingCap));

		// Only rows that have been bound are put in the map, and the value stored can be -1 or 0.
		capacities.put(que.queid, remainingCap);
		return convertView;
	}
}
