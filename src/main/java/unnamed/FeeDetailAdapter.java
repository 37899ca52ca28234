/*
 * Adapts a list of fee options into selectable rows, each showing one option's period or quantity
 * label with a check box and a button. The constructor fixes three values (fee type, permanent
 * flag, period unit) that choose the label format for every row. Only the row at the selected
 * index is drawn checked.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.FeeDetail;

import java.util.ArrayList;

public class FeeDetailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FeeDetail> details;

    private LayoutInflater inflater;

    /**
     * Defaults to 0, so the first option appears selected until setSelectedPosition is called.
     */
    private int selectedIndex;

    /**
     * These three values are set once in the constructor and never change, so every row is
     * labelled by the same rule; only each item's num varies between rows.
     */
    private int feeType;
    private int permanentFlag;
    private int periodUnit;

    public FeeDetailAdapter(Context context, ArrayList<FeeDetail> details, int feeType, int permanentFlag, int periodUnit){
        this.context = context;
        this.details = details;
        this.inflater = LayoutInflater.from(context);

        this.feeType = feeType;
        this.permanentFlag = permanentFlag;
        this.periodUnit = periodUnit;
    }

    /**
     * Only stores the index and does not redraw, so the caller must call notifyDataSetChanged for
     * the check marks to move.
     */
    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View tmpView = convertView;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and view lookup
        // happen only for new rows.
        if(tmpView == null){
            tmpView = inflater.inflate(R.layout.item_select, null);
            holder = new ViewHolder();
            holder.selectButton = (Button) ViewFindUtils.find(tmpView, R.id.txtV_select);
            holder.checkBox = (CheckBox) ViewFindUtils.find(tmpView, R.id.imgV_rb);
            tmpView.setTag(holder);
        }
        else{
            holder = (ViewHolder) tmpView.getTag();
        }

        FeeDetail detail = details.get(i);
        // With fee type 1 or 3, permanent flag 2 gives every row the same permanent label.
        // Otherwise periodUnit picks the suffix: 1 months, 2 weeks, 3 days; for example, num 6
        // with unit 2 shows "6周". Any other unit sets no text, so a recycled row keeps its
        // previous label.
        if(feeType == 1||feeType == 3){
            if(permanentFlag == 2){//永久
                holder.selectButton.setText("永久");
            }
            else{
                switch (periodUnit){
                    case 1:
                        holder.selectButton.setText(detail.num + "个月");
                        break;
                    case 2:
                        holder.selectButton.setText(detail.num + "周");
                        break;
                    case 3:
                        holder.selectButton.setText(detail.num + "天");
                        break;
                }
            }
        }else if(feeType == 2){
            // Fee type 2 sets a count label only when periodUnit is 1; any other unit leaves the
            // text unset.
            if(periodUnit == 1){//条数
                holder.selectButton.setText(detail.num + "条");
            }
        }

        // Check box and button state both come from the same comparison. With selectedIndex 2,
        // only row 2 is checked and selected, and every other row is cleared, which also resets
        // recycled rows.
        holder.checkBox.setChecked(i == selectedIndex);
        holder.selectButton.setSelected(i == selectedIndex);

        return tmpView;
    }

    static class ViewHolder{
        Button selectButton;
        CheckBox checkBox;
    }
}
