/*
 * Shows desk names in a recycled list, graying out desks whose isPrint flag is 1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.DeskInfo;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class FreeTableAdapter extends BaseAdapter {
	private ArrayList<DeskInfo> desks = null;
	private Context context;

	public FreeTableAdapter(Context context, ArrayList<DeskInfo> list) {
		this.context = context;
		this.desks = list;
	}

	public int getCount() {
		// The list passed to the constructor is used without a null check, so it must not be null.
		return desks.size();
	}

    public void setDesk(int position, DeskInfo desk) {
        // Replaces the desk in place without notifying, so the row shows the new desk only after
        // the next refresh.
        desks.set(position, desk);
    }

    public Object getItem(int position) {
		return desks.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so a desk's id changes when the list order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.free_table_item, null);
		}

		TextView textName = (TextView) view.findViewById(R.id.ItemText);

		DeskInfo desk = (DeskInfo) getItem(position);

		textName.setText(desk.deskname);
		// Printed desks get a gray background. Other desks are reset, so a recycled view does not
		// keep the gray.
		if (desk.isPrint == 1) {
			view.setBackgroundColor(context.getResources().getColor(R.color.gray_D1D3D5));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}

}
