package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Grid of a booking's coupons: one layout per item, bound by bindItem with the item's position.
 */
public abstract class CouponListAdapter<T> extends RecyclerView.Adapter<CouponViewHolder> {

    private final int layoutRes;
    private final List<T> items;

    public CouponListAdapter(int layoutRes, List<T> items) {
        this.layoutRes = layoutRes;
        this.items = items;
    }

    public abstract void bindItem(CouponViewHolder holder, T item, int position);

    /**
     * The list is the caller's own; after changing it, refresh redraws the grid.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
