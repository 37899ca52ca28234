/*
 * Shows a list of remark strings in a ListView. Each row has a delete area, and a bottom image
 * that is hidden on the last row. setEditable switches the delete areas on or off, and a tap on
 * one reports its row position to the OnRemarkDeleteListener. The adapter never removes items
 * itself, so removal is left to the listener's owner.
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

import com.mw.queue.R;

import java.util.ArrayList;

public class RemarkAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<String> remarks = null;
    private LayoutInflater inflater;
    /**
     * Read at bind time, so a change shows only after the rows are rebound, for example through
     * notifyDataSetChanged.
     */
    private boolean editable = false;
    private OnRemarkDeleteListener listener = null;

    public RemarkAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setRemarks(ArrayList<String> remarks){
        this.remarks = remarks;
    }

    public void setOnRemarkDeleteListener(OnRemarkDeleteListener listener){
        this.listener = listener;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private class RemarkViewHolder{
        TextView remarkText;
        LinearLayout deleteLayout;
        ImageView bottomImage;
    }

    private void bindRemarkViews(View view, RemarkViewHolder holder){
        holder.remarkText = (TextView) view.findViewById(R.id.remark_tv);
        holder.deleteLayout = (LinearLayout) view.findViewById(R.id.remark_delete_linear);
        holder.bottomImage = (ImageView) view.findViewById(R.id.bottom_iv);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RemarkViewHolder holder;
        // A recycled view without a holder in its tag is treated as if there were none and is
        // inflated afresh.
        if ( convertView == null || convertView.getTag() == null ) {
            holder = new RemarkViewHolder();
            convertView = this.inflater.inflate(R.layout.remark_item, null);
            this.bindRemarkViews(convertView, holder);
            convertView.setTag(holder);
        }
        else {
            holder = (RemarkViewHolder) convertView.getTag();
        }

        // For remarks [a, b, c], only position 2 hides its bottom image. INVISIBLE keeps the
        // image's space, so every row keeps the same height.
        if ( position == remarks.size() - 1 ) {
            holder.bottomImage.setVisibility(View.INVISIBLE);
        }
        else {
            holder.bottomImage.setVisibility(View.VISIBLE);
        }

        String remark = remarks.get(position);
        holder.remarkText.setText(remark);
        if ( editable ) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.deleteLayout.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so it reports the position the row shows now rather
        // than the one it had before recycling.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if ( listener != null ) {
                    listener.onRemarkDelete(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // setRemarks may not have been called yet; a null list counts as empty.
        return remarks == null ? 0 : remarks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the remark string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gets the index in the remarks list of the row whose delete area was tapped.
     */
    public interface OnRemarkDeleteListener{
        void onRemarkDelete(int position);
    }
}
