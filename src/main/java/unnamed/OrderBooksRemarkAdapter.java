/*
 * Lists order remark entries; each row shows the remark text, an optional delete area and a
 * divider image. The owner sets the remarks, a delete-visibility flag and a count-change listener.
 * getView applies the flag to every row and reports a tapped delete area's position through
 * onCountChanged. Changes to the flag or the data appear only after the owner asks the list to
 * redraw.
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

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksRemarkEntity;

import java.util.ArrayList;

public class OrderBooksRemarkAdapter extends BaseAdapter
{
	private Context context = null;
	private boolean deleteVisible = false;
	private ArrayList<OrderBooksRemarkEntity> remarks = null;
	private OnCountChangedListener actionListener = null;
	private LayoutInflater inflater;

	public OrderBooksRemarkAdapter( Context context)
	{

		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setRemarks( ArrayList<OrderBooksRemarkEntity> remarks)
	{
		this.remarks = remarks;
	}

	public void setActionListener( OnCountChangedListener actionListener)
	{
		this.actionListener = actionListener;
	}

	public void setDeleteVisible( boolean deleteVisible)
	{
		this.deleteVisible = deleteVisible;
	}

	private class RemarkViewHolder
	{
		TextView remarkView;
		LinearLayout deleteLayout;
		ImageView bottomView;
	}

	/**
	 * Looks up the three child views once per inflated row; getView calls this only for new rows,
	 * and reused rows get the holder back from the tag.
	 */
	private void bindViews( View convertView,  RemarkViewHolder holder)
	{
		holder.remarkView = (TextView) convertView
				.findViewById(R.id.remark_tv);
		holder.deleteLayout = (LinearLayout) convertView
				.findViewById(R.id.remark_delete_linear);
		holder.bottomView = (ImageView) convertView
				.findViewById(R.id.bottom_iv);
	}

	@Override
	public View getView( final int position,  View convertView,  ViewGroup parent)
	{
		RemarkViewHolder holder = null;

		if (convertView == null || convertView.getTag() == null)
		{
			holder = new RemarkViewHolder();
			convertView = inflater.inflate(R.layout.remark_item, null);

			bindViews(convertView, holder);

			convertView.setTag(holder);
		}
		else
		{
			holder = (RemarkViewHolder) convertView.getTag();
		}

		// The divider under the last row is hidden with INVISIBLE, which still keeps its space in
		// the layout; every other row shows it, so a recycled former last row gets its divider
		// back.
		if (position == remarks.size() - 1)
		{
			holder.bottomView.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.bottomView.setVisibility(View.VISIBLE);
		}

		OrderBooksRemarkEntity remark = remarks.get(position);

		holder.remarkView.setText(remark.getOrderRemark());

		// GONE takes the delete area out of the layout entirely rather than leaving a blank gap
		// where it would be.
		if (deleteVisible)
		{
			holder.deleteLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteLayout.setVisibility(View.GONE);
		}

		// Bound on every call so a reused row reports its current position to the listener set
		// through setActionListener.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick( View v)
			{
				actionListener.onCountChanged(position);
			}
		});

		return convertView;
	}

	@Override
	public int getCount()
	{
		return remarks == null ? 0 : remarks.size();
	}

	@Override
	public Object getItem( int position)
	{
		return position;
	}

	@Override
	public long getItemId( int position)
	{
		return position;
	}

}
