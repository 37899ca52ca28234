/*
 * Renders PkHistory entries as rows with a result icon, a two-line time and a shop name, keeping a
 * ViewHolder in each row's tag so findViewById runs only when a row is inflated. Row backgrounds
 * alternate by position. setHistoryList swaps the backing list without notifying, so
 * notifyDataSetChanged must follow it before the list redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.cw.member.R;
import com.mw.cw.member.model.pkdefalut.PkHistory;

import java.util.List;

public class PkHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<PkHistory> historyList = null;

    public PkHistoryAdapter(Context context, List<PkHistory> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        return (historyList == null) ? 0 : historyList.size();
    }

    public void setHistoryList(List<PkHistory> historyList) {
        this.historyList = historyList;
    }

    @Override
    public Object getItem(int position) {
        return getHistoryItem(position);
    }

    public PkHistory getHistoryItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //声明视图承载者
        ViewHolder holder = null;

        //利用ViewHolder的模式复用convertView
        if (convertView != null && convertView.getTag() != null) {

            // The tag check also sends a recycled view without a holder down the inflate branch.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_pkhistory, null);
            holder.resultView = (ImageView) convertView.findViewById(R.id.tv_hispkresult);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_hispktime);
            holder.shopNameView = (TextView) convertView.findViewById(R.id.tv_hisshopname);

            convertView.setTag(holder);

        }

        PkHistory pkHistory = getHistoryItem(position);

        // Only 3 and 1 have their own icons; any other value, such as 0 or 2, gets the equal icon.
        int pkResult = pkHistory.getPkResult();

        // PkResult: 3-win 1-lose 其他-equal
        if (pkResult == 3) {
            holder.resultView.setImageResource(R.drawable.pk_historysuccess);
        } else if (pkResult == 1) {
            holder.resultView.setImageResource(R.drawable.pk_historyfail);
        } else {
            holder.resultView.setImageResource(R.drawable.pk_historyequal);
        }

        // 隔行变色
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            convertView.setBackgroundResource(R.color.whitesmoke);
        }

        //装配数据
        String[] splitTime = pkHistory.getPkTime().split(" ");
        String timeStr = splitTime[0] + "\n" + splitTime[1];
        holder.timeView.setText(timeStr);

        holder.shopNameView.setText(pkHistory.getShopName());

        return convertView;
    }

    //ViewHolder用作View的承载者
    private class ViewHolder {

        /**
         * pkresult
         */
        private ImageView resultView;
        /**
         * pk时间
         */
        private TextView timeView;
        /**
         * 店铺名称
         */
        private TextView shopNameView;

    }

}
