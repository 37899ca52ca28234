/*
 * Shows an array of strings as list rows with alternating background colours, and keeps each row's
 * bottom image hidden. View holders are cached in row tags.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroren.R;

public class StripedListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context = null;
	private boolean enabled = false;
	private String[] items = null;

	public StripedListAdapter(Context _context) {
		context = _context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	private void initHolder(View _convertView, StripedHolder _holder) {
		_holder.itemText = (TextView) _convertView.findViewById(R.id.custom_item_tv);
		_holder.bottomImage = (ImageView) _convertView.findViewById(R.id.bottom_iv);
	}

	private class StripedHolder {
		TextView itemText;
		ImageView bottomImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StripedHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (StripedHolder) convertView.getTag();
		} else {
			holder = new StripedHolder();
			convertView = inflater.inflate(R.layout.custom_item_lv, null);
			initHolder(convertView, holder);
			convertView.setTag(holder);
		}

		// The stripe is chosen by parity and set on every bind, so recycled rows always match
		// their position. For example, rows 0 and 2 get item_bg0 and row 3 gets item_bg1.
		if (position % 2 == 0) {
			holder.itemText.setBackgroundResource(com.mw.pay.R.color.item_bg0);
		} else {
			holder.itemText.setBackgroundResource(com.mw.pay.R.color.item_bg1);
		}

		// The bottom image is hidden on every bind, including for rows reused from recycled views.
		holder.bottomImage.setVisibility(View.INVISIBLE);
		holder.itemText.setText(items[position]);

		return convertView;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so items is not indexed before setItems runs.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
