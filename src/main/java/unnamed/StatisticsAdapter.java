package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.StatisticsDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One row per statistics section: its title and its "title: value" lines.
 */
public class StatisticsAdapter extends BaseAdapter {

    private Context context;
    private List<StatisticsDetail> details = new ArrayList<>();

    public StatisticsAdapter(Context context) {
        this.context = context;
    }

    public void setData(Map<String, StatisticsDetail> data) {
        details.clear();
        if (data != null) {
            details.addAll(data.values());
        }
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public StatisticsDetail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics, parent, false);
        }
        StatisticsDetail detail = getItem(position);
        StringBuilder lines = new StringBuilder();
        if (detail.getList() != null) {
            for (StatisticsDetail.ListEntity entity : detail.getList()) {
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(entity.getTitle()).append(": ").append(entity.getValue());
            }
        }
        ((TextView) convertView.findViewById(R.id.stat_type_txt)).setText(detail.getTitle());
        ((TextView) convertView.findViewById(R.id.stat_detail)).setText(lines.toString());
        return convertView;
    }
}
