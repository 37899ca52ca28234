package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.RechargePackage;

import java.util.List;

/**
 * Recharge packages as "money + bonus" rows.
 */
public class RechargePackageAdapter extends BaseAdapter {

    private Context context;
    private List<RechargePackage> packages;

    public RechargePackageAdapter(Context context, List<RechargePackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @Override
    public RechargePackage getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common, parent, false);
        }
        RechargePackage rechargePackage = getItem(position);
        String yuan = context.getResources().getString(R.string.yuan);
        ((TextView) convertView.findViewById(R.id.store_value_money_txt)).setText(rechargePackage.getMoney() + yuan);
        String present = "";
        if (rechargePackage.getPresentType() == 1) {
            present = rechargePackage.getPresentPrice() + yuan;
        } else if (rechargePackage.getPresentType() == 2) {
            present = rechargePackage.getPresentScore() + context.getResources().getString(R.string.score_unit);
        }
        ((TextView) convertView.findViewById(R.id.store_value_type_txt)).setText(present);
        return convertView;
    }
}
