package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.Coupon;

import java.util.List;

/**
 * The member's usable coupons; the selected one is marked.
 */
public class CouponAdapter extends BaseAdapter {

    private Context context;
    private List<Coupon> coupons;
    private int selectedIndex;

    public CouponAdapter(Context context, List<Coupon> coupons, int selectedIndex) {
        this.context = context;
        this.coupons = coupons;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Coupon getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        }
        Coupon coupon = getItem(position);
        ((ImageView) convertView.findViewById(R.id.stat_img))
                .setImageResource(position == selectedIndex ? R.mipmap.pay_choose : R.mipmap.pay_unchoose);
        ((TextView) convertView.findViewById(R.id.name_txt)).setText(coupon.getTitle());
        ((TextView) convertView.findViewById(R.id.count_txt)).setText(coupon.getCode());
        return convertView;
    }
}
