/*
 * Lists dishes with name, price and sell-out or back-on-sale controls, and forwards button taps
 * for the row's dish to a DishActionListener. The list arrives later through setDishes and may be
 * null, which shows an empty list. Each bind chooses the visible controls from the dish status and
 * sets the row background by position parity.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mw.dish.entity.Dish;
import com.mw.queue.R;

import java.util.List;

public class DishListAdapter extends BaseAdapter {
    private Context context;
    private List<Dish> dishes;
    private DishActionListener listener;

    /**
     * Implemented by the hosting screen; each method receives the dish of the row whose button was
     * tapped.
     */
    public interface DishActionListener {
        void onSelloutClick(Dish dish);

        void onOnSaleClick(Dish dish);

        void onModifyPriceClick(Dish dish);

    }

    public DishListAdapter(Context context, DishActionListener actionListener) {
        this.context = context;
        this.listener = actionListener;
    }

    /**
     * Only swaps the reference; the list view refreshes when notifyDataSetChanged is called on
     * this adapter.
     */
    public void setDishes(List<Dish> dishes) {
        this.dishes = dishes;
    }

    @Override
    public int getCount() {
        return dishes == null ? 0 : dishes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list is set. With a list set, an out-of-range position throws from
        // List.get.
        return dishes == null ? null : dishes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        DishViewHolder holder;
        if (v == null) {
            View VMenu = LayoutInflater.from(context).inflate(R.layout.good_list_item, null);
            holder = new DishViewHolder(VMenu);
            VMenu.setTag(holder);
            v = VMenu;
        } else {
            holder = (DishViewHolder) v.getTag();
        }

        final Dish dish = dishes.get(position);
        holder.nameText.setText(dish.getName());
        holder.priceText.setText("￥" + dish.getPrice());
        // Status 1 shows the sell-out button; every other status shows the on-sale button and the
        // sold-out label. INVISIBLE rather than GONE keeps the row's layout the same size in both
        // cases.
        if (1==dish.getStatus()) {
            holder.sellOutButton.setVisibility(View.VISIBLE);
            holder.onSaleButton.setVisibility(View.INVISIBLE);
            holder.selloutText.setVisibility(View.INVISIBLE);
        } else {
            holder.selloutText.setVisibility(View.VISIBLE);
            holder.sellOutButton.setVisibility(View.INVISIBLE);
            holder.onSaleButton.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind because rows are recycled. Each one captures this
        // position's dish and replaces the listener left from the row's previous dish.
        holder.modifyPriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModifyPriceClick(dish);
                    }
                }
        });
        holder.onSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOnSaleClick(dish);
                }
            }
        });
        holder.sellOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelloutClick(dish);
                }
            }
        });

        // Even positions use one background colour and odd ones another; for example, position 3
        // has low bit 1 and takes item_bg1.
        if ((position & 1) == 0) {
            v.setBackgroundResource(R.color.dish_item_bg0);
        } else {
            v.setBackgroundResource(R.color.item_bg1);
        }
        return v;
    }

    /**
     * Looks up the row's widgets once at inflation, so later binds skip findViewById.
     */
    class DishViewHolder {

        TextView nameText;
        TextView priceText;
        TextView selloutText;
        Button modifyPriceButton;
        Button sellOutButton;
        Button onSaleButton;

        public DishViewHolder(View ll) {
            nameText = (TextView) ll.findViewById(R.id.dish_txt_dish_name);
            priceText = (TextView) ll.findViewById(R.id.dish_txt_dish_price);
            selloutText = (TextView)ll.findViewById(R.id.dish_txt_dish_sellout);
            modifyPriceButton = (Button) ll.findViewById(R.id.dish_btn_modify_price);
            sellOutButton = (Button) ll.findViewById(R.id.dish_btn_sellout);
            onSaleButton = (Button) ll.findViewById(R.id.dish_btn_on_sale);
        }

    }

}
