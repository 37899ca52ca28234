/*
 * Turns a list of AddedService entries into rows showing a name, a description and a
 * status-dependent info line. The row layout is chosen once, when a view is created. The pos
 * layout is used on POS devices, on non-phones or while StoreServiceManager.syncing is set;
 * otherwise the phone layout is used. Rows alternate between a white and a tinted background. For
 * statuses 1 and 2, the info text comes from FeeFormatter. Two helpers build colored spans, one
 * for a whole string and one for the first match of a word.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.cw.store.R;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.AddedService;
import com.mw.tools.DeviceFilter;
import com.mw.tools.DeviceUtil;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddedService> services;
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;

    static class ServiceViewHolder {
        TextView nameView;
        TextView infoView;
        TextView descView;
    }

    public ServiceAdapter(Context ctx, FragmentManager fm, ArrayList<AddedService> services) {
        this.context = ctx;
        this.services = services;
        inflater = LayoutInflater.from(context);
        fragmentManager = fm;
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor. There is no setter, so any updates must go
        // through that same list.
        return services.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder = null;
        // The layout choice happens only here. A recycled view keeps the layout it was inflated
        // with, even if syncing or the device checks change later.
        if (convertView == null) {
            if (DeviceFilter.isPosDevice() ||
                    StoreServiceManager.syncing ||
                    !DeviceUtil.isPhone(context)) {
                convertView = inflater.inflate(R.layout.item_expired_service_pos, null);
            } else {
                convertView = inflater.inflate(R.layout.item_expired_service, null);
            }
            holder = new ServiceViewHolder();

            holder.nameView = (TextView) ViewFindUtils.find(convertView, R.id.txtV_serviceName);
            holder.infoView = (TextView) ViewFindUtils.find(convertView, R.id.txtV_info);
            holder.descView = (TextView) ViewFindUtils.find(convertView, R.id.txtV_serviceDesc);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }
        final AddedService service = services.get(position);
        holder.nameView.setText(service.serviceName);

        holder.descView.setText(service.serviceDescription);

        // Set on every bind because a recycled view can move between even and odd positions.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#eef2f3"));
        }


        // Only statuses 1 and 2 set infoView, and only when the deadline is today or later.
        // Otherwise infoView is left empty.
        holder.infoView.setText("");
        switch (service.status) {

            case 1:
                // Both cases call FeeFormatter.formatServiceInfo with false and apply the same
                // color; they differ only in the order of setting text and color.
                if (DateFormatUtil.daysUntil(service.deadline) >= 0) {
                    SpannableString spanString = FeeFormatter.formatServiceInfo(service, false);
                    holder.infoView.setText(spanString);
                    holder.infoView.setTextColor(Color.parseColor("#898989"));
                    holder.infoView.setText(spanString);
                }
                break;
            case 2:
                if (DateFormatUtil.daysUntil(service.deadline) >= 0) {
                    holder.infoView.setTextColor(Color.parseColor("#898989"));
                    SpannableString spanString = FeeFormatter.formatServiceInfo(service, false);
                    holder.infoView.setText(spanString);
                }
                break;
        }

        return convertView;
    }

    public void setHighlightedText(TextView tv, String word, String HighlightedWord) {
        SpannableString ss = new SpannableString(word);
        // Only the first occurrence of HighlightedWord is colored, with start plus its length as
        // the exclusive end. SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take
        // the color, but not text inserted at its end.
        int start = word.indexOf(HighlightedWord);
        ForegroundColorSpan colorOne = new ForegroundColorSpan(Color.parseColor("#e7966f"));
        ss.setSpan(colorOne, start, start + HighlightedWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    private SpannableString highlight(String orig) {
        SpannableString spanString = new SpannableString(orig);
        ForegroundColorSpan colorOne = new ForegroundColorSpan(Color.parseColor("#e7966f"));
        // Covers the whole string, from index 0 to its length.
        spanString.setSpan(colorOne, 0, orig.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
