/*
 * Binds a list of goods to menu rows showing name, price and remaining portions, reusing each
 * row's views through a holder stored as the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.order.entity.Good;
import com.mw.queue.R;

import java.util.ArrayList;

/**
 * 菜品适配器
 */
public class DishAdapter extends BaseAdapter {

    ArrayList<Good> goods;
    private Context context;// 运行上下文
    private LayoutInflater inflater;// 界面布局装载器

    public DishAdapter(Context context, ArrayList<Good> goods) {
        super();
        this.context = context;
        this.goods = goods;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The list must be non-null. It is held by reference, so caller changes appear after the
        // adapter is notified.
        return goods.size();
    }

    @Override
    public Object getItem(int arg0) {
        return goods.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View v, ViewGroup ArgGoods) {
        GoodViewHolder holder = null;
        // Rows are inflated only when no recycled view is passed in; a recycled row already
        // carries its holder as its tag.
        if (v == null) {
            holder = new GoodViewHolder();
            v = inflater.inflate(R.layout.smart_menu_item, null);
            holder.nameText = (TextView) v.findViewById(R.id.tv_menu_name);
            holder.priceText = (TextView) v.findViewById(R.id.tv_menu_price);
            holder.amountText = (TextView) v.findViewById(R.id.tv_menu_amount);
            v.setTag(holder);
        } else {
            holder = (GoodViewHolder) v.getTag();
        }

        final Good good = goods.get(arg0);
        // Type 0 shows the bare name, and any other type gets a fixed set-meal suffix.
        if (good.type == 0) {
            holder.nameText.setText(good.name);
        } else {
            holder.nameText.setText(good.name + "(套餐)");
        }

        // Prices -1 and -2 are sentinels mapped to fixed labels instead of a number. Any other
        // value is printed followed by a per-portion unit.
        if (good.price == -1) {
            holder.priceText.setText("时价");
        } else if (good.price == -2) {
            holder.priceText.setText("实价");
        } else {
            holder.priceText.setText(good.price + "元/份");
        }
        holder.amountText.setText(good.left + "份");

        return v;
    }

    public final class GoodViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView amountText;
    }

}
