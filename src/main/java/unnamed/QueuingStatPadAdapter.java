/*
 * Fills list_item_queuing_stat_pad rows for a ListView with the same QueStat figures as the phone
 * list; the items come from BaseListAdapter. The constructor gets a threshold from
 * DeviceUtil.dip2px(context, 1040). When the screen is wider than that, the wait-time column is
 * widened to absorb the extra width.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.util.QueuingRec;
import com.mw.tools.DeviceUtil;
import com.mw.tools.ScreenUtil;

public class QueuingStatPadAdapter extends BaseListAdapter<QueuingRec.QueStat> {

	private LayoutInflater inflater;
	private Context context2;
	private int threshold;
	private int extraWidth;
	private LinearLayout.LayoutParams layoutParams;

	public QueuingStatPadAdapter(Context context) {
		super(context);
		context2 = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Computed once. On screens no wider than the threshold, layoutParams stays null and no
		// row is widened.
		threshold = DeviceUtil.dip2px(context,1040.0F);
		if ( ScreenUtil.getScreenWidth() > threshold ) {
			extraWidth = ScreenUtil.getScreenWidth() - threshold;
			// With a threshold of 1560 and a screen width of 1920, extraWidth is 360 and the
			// column width becomes 365 (5 plus the surplus).
			layoutParams = new LinearLayout.LayoutParams(5 + extraWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are found with findViewById on every call, because no holder is cached.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_queuing_stat_pad, null);
		QueuingRec.QueStat stat = (QueuingRec.QueStat) getItem(position);

		TextView tvTotal = (TextView)convertView.findViewById(R.id.tvtotal);
		TextView tvSeated = (TextView)convertView.findViewById(R.id.tvseated);
		TextView tvSeatRatio = (TextView)convertView.findViewById(R.id.tvseatedratio);
		TextView tvQuit = (TextView)convertView.findViewById(R.id.tvquit);
		TextView tvQuitRatio = (TextView)convertView.findViewById(R.id.tvquitratio);
		TextView tvWaitTime = (TextView)convertView.findViewById(R.id.tvwaittime);
		TextView tvOnlineCount = (TextView)convertView.findViewById(R.id.tvonlinecount);
		TextView tvOfflineCount = (TextView)convertView.findViewById(R.id.tvofflinecount);

		tvOnlineCount.setText(stat.onlineTotal);
		tvOfflineCount.setText(stat.offlineTotal);
		tvTotal.setText(stat.total);
		tvSeated.setText(stat.seated);
		tvSeatRatio.setText(stat.seatRate);
		tvQuit.setText(stat.quit);
		tvQuitRatio.setText(stat.quitRate);
		tvWaitTime.setText(stat.average_waittime);
		// The params are applied only when the constructor built them and the screen is still
		// wider than the threshold.
		if ( ScreenUtil.getScreenWidth() > threshold ) {
			if ( layoutParams != null ) {
				tvWaitTime.setLayoutParams(layoutParams);
			}
		}

		return convertView;

	}

}
