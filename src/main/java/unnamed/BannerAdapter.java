/*
 * Shows a row of banner images that Picasso loads from a URL list, and tracks one selected
 * position. Each bind stores the item's position as its view tag. A click reads that tag, makes it
 * the selected position and rebinds all items so only that one is marked selected. It then
 * notifies the optional OnBannerClickListener, passing the parent RecyclerView rather than the
 * clicked view.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mw.cw.store.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {


    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;


        public BannerViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) ViewFindUtils.find(convertView, R.id.imgV_banner);
        }
    }


    private Context context;

    private ArrayList<String> urls;

    /**
     * Starts at 0, so the first banner shows as selected before any click.
     */
    int selectedPosition = 0;

    public BannerAdapter(Context context,
                         ArrayList<String> urls) {
        this.urls = urls;
        this.context = context;
    }

    private OnBannerClickListener listener;

    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder, which reads urls directly, is never
        // asked to bind against it.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_good_banner_item, null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is written in onBindViewHolder, and a view is bound before it can be
                // clicked, so the cast finds an Integer there.
                int position = (Integer) v.getTag();

                selectedPosition = position;
                // Rebinds every item so the previously selected view also clears its selected
                // state.
                notifyDataSetChanged();


                if (listener != null) {
                    listener.onBannerClick(parent, position);
                }
            }
        });
        return new BannerViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {

        Picasso.get().load(urls.get(position)).into(holder.imageView);

        if (position == selectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        // Rewritten on every bind because a recycled view moves to new positions.
        holder.itemView.setTag(position);
    }


}
