/*
 * Adapts a list of area entities to rows showing each area's name, painting at most one row as
 * selected. A view holder cached in each row's tag avoids repeated view lookups on recycled rows.
 * The caller hands over the list with setAreas and picks the highlighted row with
 * setSelectedPosition. Neither setter redraws the list, so the caller must refresh the list view
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksAreaEntity;

import java.util.ArrayList;

public class AreaListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<OrderBooksAreaEntity> areas = null;
    /**
     * A value of -1 means no row is selected. getView compares each position against this field on
     * every bind.
     */
    private int selectedPosition = -1;

    public AreaListAdapter(Context _context) {
        inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = _context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores and logs the index. Rows keep their old colours until the list view rebinds
     * them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        LogHelper.info("点中的区域 setSelectPosition=" + selectedPosition);
    }

    private class AreaHolder {
        LinearLayout itemLayout;
        TextView nameText;
        ImageView lineImage;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        AreaHolder holder = null;
        // A recycled row is reused only when it already carries a holder tag. Otherwise a new row
        // is inflated and its holder is attached.
        if (convertView != null && convertView.getTag() != null) {
            holder = (AreaHolder) convertView.getTag();
        } else {
            holder = new AreaHolder();
            convertView = inflater.inflate(R.layout.float_item_str, null);
            holder.nameText = (TextView) convertView.findViewById(com.mw.queue.R.id.string_tv);
            holder.lineImage = (ImageView) convertView.findViewById(com.mw.queue.R.id.str_line_iv01);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.area_item_linear);

            convertView.setTag(holder);
        }
        LogHelper.info("点中的区域 getView selectPosition=" + selectedPosition + "   position=" + position);
        holder.nameText.setText(areas.get(position).getAreaName());

        // Both branches set the background and the text colour, so a recycled row never keeps an
        // earlier highlight. For example, with selectedPosition 2, row 2 gets the deep red
        // background and white text, and every other row gets the light background and gray text.
        if (selectedPosition != -1 && selectedPosition == position) {
            holder.itemLayout.setBackgroundResource(com.mw.queue.R.color.red_deep2);
            holder.nameText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
        } else {
            holder.itemLayout.setBackgroundResource(com.mw.queue.R.color.white_percent80);
            holder.nameText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray));
        }

        return convertView;
    }

    public void setAreas(ArrayList<OrderBooksAreaEntity> areas) {
        this.areas = areas;
    }

    @Override
	public int getCount() {
        LogHelper.info("点中的区域 getCount=" + (areas == null ? 0 : areas.size()));
        // A null list counts as zero rows, so getView is not asked to index areas before setAreas
        // supplies a list.
        return areas == null ? 0 : areas.size();
    }

    @Override
	public Object getItem(int position) {
        // Returns the position itself rather than the area entity.
        return position;
    }

    @Override
	public long getItemId(int position) {
        return position;
    }

}
