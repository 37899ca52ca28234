/*
 * Binds a list of StoreGood items to goods_item rows, each with a logo, name, description,
 * formatted unit price and buy button. setGoods swaps the list and refreshes every row, and a null
 * list yields zero items. The buy button reports its row position to the OnGoodClickListener. It
 * does so only once the boolean preference isGuideViewShowed is true; until then, clicks are
 * dropped. Every row uses the same view type.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.StoreGood;
import com.mw.cw.store.widget.HotFixRecyclerView;
import com.mw.tools.PrefUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GoodsAdapter extends RecyclerView.Adapter {

    public interface OnGoodClickListener {
        void onGoodClick(View view, int position);
    }

    public class GoodViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        RelativeLayout layout;
        ImageView icon;
        TextView nameView;
        TextView descView;
        TextView priceView;

        Button buyButton;
        View divider;

        public GoodViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            layout = (RelativeLayout) itemView.findViewById(R.id.service_item_rl);
            icon = (ImageView) itemView.findViewById(R.id.add_value_iv);
            nameView = (TextView) itemView.findViewById(R.id.add_value_name);
            descView = (TextView) itemView.findViewById(R.id.add_value_des);
            priceView = (TextView) itemView.findViewById(R.id.tvUnitPrice);
            buyButton = (Button) itemView.findViewById(R.id.open_btn);
            divider = itemView.findViewById(R.id.divider);
        }
    }


    Context context;
    OnGoodClickListener listener;
    ArrayList<StoreGood> goods;

    private HotFixRecyclerView recyclerView;

    /**
     * Returned for every position, so all rows share one view type and one pool of recycled
     * holders.
     */
    private final int viewType = 1;

    public GoodsAdapter(Context context, ArrayList<StoreGood> goods, HotFixRecyclerView recyclerView) {
        this.goods = goods;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    public void setOnItemClickListener(OnGoodClickListener listener) {
        this.listener = listener;
    }


    public void setGoods(ArrayList<StoreGood> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the row's XML layout params
        // without adding the view to the parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goods_item, parent, false);
        return new GoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With a null list getItemCount returns 0, so this return only matters if a bind is
        // requested anyway.
        if (goods == null) {
            return;
        }

        // The cast holds because onCreateViewHolder only ever creates GoodViewHolder.
        bindGood((GoodViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    private void bindGood(GoodViewHolder holder, final int position) {
        if (goods != null) {
            StoreGood good = goods.get(position);
            if (!TextUtils.isEmpty(good.logo)) {
                Picasso.get().load(good.logo).into(holder.icon);
            }
            holder.buyButton.setText("\u8d2d\u4e70");
            holder.nameView.setText(good.goodName);
            holder.descView.setText(good.serviceDescription);

            // Only the first fee entry's now value is shown, so feeDetails needs at least one
            // entry. The store_unit_price string is filled with the formatted price and then the
            // unit name, and FeeFormatter builds the styled text from the result.
            SpannableStringBuilder spanString = FeeFormatter.buildPriceText(
                    String.format(context.getResources().getString(R.string.store_unit_price), FeeFormatter.formatPrice(good.feeDetails.get(0).now), good.unitName));
            holder.priceView.setText(spanString);
        }

        // A new listener is attached on every bind, capturing this bind's position, so a recycled
        // holder reports its current row.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preference is read on each click, so clicks start working as soon as it
                // turns true, with no rebind needed.
                if (!PrefUtils.getBoolean2("isGuideViewShowed", false)) {
                    return;
                }
                if (listener != null) {
                    listener.onGoodClick(holder.buyButton, position);
                }
            }
        });

    }


    @Override
    public int getItemViewType(int position) {
        return viewType;
    }


}
