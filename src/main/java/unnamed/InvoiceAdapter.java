/*
 * Fills a list of invoice rows from item_invoice_list, reusing each row's views through a holder
 * kept in the view's tag. setInvoices only swaps the list and does not notify observers, so the
 * caller must trigger the refresh. Each row shows the creation date and the formatted total. It
 * also shows a kind label chosen by type and a status label and color chosen by status, with
 * fallbacks for unknown values. Row clicks reach the OnInvoiceClickListener at most once per
 * second across the whole list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.InvoiceEntity;

import java.util.ArrayList;

public class InvoiceAdapter extends BaseAdapter {

    private class InvoiceViewHolder {
        private TextView timeView;
        private TextView moneyView;
        private TextView kindView;
        private TextView statusView;
        private TextView cancelCauseView;
        private LinearLayout cancelCauseLayout;
        private RelativeLayout itemLayout;
        private ImageView imageView;
    }


    private Context context;
    private OnInvoiceClickListener listener = null;
    private ArrayList<InvoiceEntity> invoices = null;
    private LayoutInflater inflater;
    /**
     * One field shared by all rows, so the one-second limit spans the whole list rather than each
     * row.
     */
    private long lastClickTime = 0;
    public InvoiceAdapter(Context ctx) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = ctx;
    }

    public void setInvoices(ArrayList<InvoiceEntity> invoices) {
        this.invoices = invoices;
    }

    public void setOnInvoiceClickListener(OnInvoiceClickListener l) {
        listener = l;
    }

    private void findViews(InvoiceViewHolder holder, View convertView) {
        holder.timeView = (TextView) convertView.findViewById(R.id.invoice_time);
        holder.moneyView = (TextView) convertView.findViewById(R.id.invoice_money);
        holder.kindView = (TextView) convertView.findViewById(R.id.invoice_kind);
        holder.statusView = (TextView) convertView.findViewById(R.id.invoice_status_tv);
        holder.cancelCauseView = (TextView) convertView.findViewById(R.id.invoice_cancleCause_tv);
        holder.cancelCauseLayout = (LinearLayout) convertView.findViewById(R.id.invoice_cancleCause_linear);
        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_invoicelist_relative);
        holder.imageView =  (ImageView)convertView.findViewById(R.id.iv_invoicelist_item);
    }

    @Override
    public int getCount() {
        return invoices == null ? 0 : invoices.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder holder = null;
        // A recycled view without a holder tag is inflated anew instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new InvoiceViewHolder();
            // Inflated with a null parent, so layout_ attributes on the XML root are not applied.
            convertView = inflater.inflate(R.layout.item_invoice_list, null);
            findViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) convertView.getTag();
        }

        if (position < getCount()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();

           // The last row's image gets no side margins, and every other row gets 30 pixels on each
           // side. The params object belongs to the view, so it is reset on every bind to undo the
           // previous row's margins.
           if(position == getCount() - 1){
               params.setMargins(0, 0, 0, 0);
           }else{
               params.setMargins(30, 0, 30, 0);
           }

            holder.imageView.setLayoutParams(params);
            InvoiceEntity invoice = invoices.get(position);
            holder.moneyView.setText(FeeFormatter.formatMoney(invoice.totalmoney));
            // Types 1 and 2 choose between two labels. Any other value falls back to the same text
            // that the status switch uses for unknown values.
            if (invoice.type == 1) {
                holder.kindView.setText("\u5408\u5e76\u5f00\u7968");
            } else if (invoice.type == 2) {
                holder.kindView.setText("\u5206\u7b14\u5f00\u7968");
            } else {
                holder.kindView.setText("\u672a\u77e5");
            }

            int status = invoice.status;
            holder.timeView.setText(invoice.createDate);
            // Statuses 1 and 2 use orange_light, status 3 and unknown values use gray_deep, and
            // status 4 uses green2. Every case sets both text and color, so a recycled row never
            // keeps the old ones.
            switch (status) {
                case 1:
                    holder.statusView.setText("\u5f85\u5ba1\u6838");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.orange_light));
                    break;
                case 2:
                    holder.statusView.setText("\u5f85\u90ae\u5bc4");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.orange_light));
                    break;
                case 3:
                    holder.statusView.setText("\u5df2\u62d2\u7edd");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    break;
                case 4:
                    holder.statusView.setText("\u5df2\u90ae\u5bc4");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.green2));
                    break;
                default:
                    holder.statusView.setText("\u672a\u77e5");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    break;
            }



            // A new listener on each bind captures this row's position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ignore clicks within one second of the last handled one
                    if(listener != null) {
                        long now = System.currentTimeMillis();
                        // Only handled clicks move lastClickTime. Example: a click at 5000 ms
                        // passes and sets it. A click at 5600 is dropped, and one at 6000 passes.
                        // Since the field starts at 0, the first click while a listener is set
                        // passes.
                        if(now - lastClickTime >= 1000) {
                            lastClickTime = now;
                            listener.onInvoiceClick(position);
                        }
                    }
                }
            });

        }

        return convertView;
    }

}
