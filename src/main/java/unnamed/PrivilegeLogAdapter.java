package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.PrivilegeLog;

import java.util.List;

/**
 * Rows of a card's privilege use record.
 */
public class PrivilegeLogAdapter extends BaseAdapter {

    private Context context;
    private List<PrivilegeLog.ListEntity> logs;
    private String memberName;

    public PrivilegeLogAdapter(Context context, List<PrivilegeLog.ListEntity> logs, String memberName) {
        this.context = context;
        this.logs = logs;
        this.memberName = memberName;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public PrivilegeLog.ListEntity getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_use_privilege, parent, false);
        }
        PrivilegeLog.ListEntity log = getItem(position);
        ((TextView) convertView.findViewById(R.id.privilege_name_txt)).setText(log.getTitle());
        ((TextView) convertView.findViewById(R.id.privilege_user_txt)).setText(memberName);
        ((TextView) convertView.findViewById(R.id.privilege_type_txt)).setText(log.getShopName());
        ((TextView) convertView.findViewById(R.id.privilege_time_txt)).setText(log.getUseTime());
        return convertView;
    }
}
