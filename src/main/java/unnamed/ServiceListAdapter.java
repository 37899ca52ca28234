/*
 * Binds the value-added service list into a RecyclerView, showing each service's logo, name,
 * description, status text, lowest unit price, and open and trial buttons. Clicks on the case
 * link, open button and trial button all go to a single listener with the clicked view and the
 * holder's current position. While the guide-shown preference is false, binding position 0 also
 * measures that row and stores its on-screen rect for a guide overlay, read through getGuideRect.
 * The RecyclerView passed to the constructor supplies the window position for that rect.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.widget.HotFixRecyclerView;
import com.mw.tools.PrefUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {
    ArrayList<AddedService> services;

    OnItemClickListener clickListener;

    Context context;

    /**
     * Null until the first row is bound while the guide is still pending; after that it holds the
     * last measured rect.
     */
    private Rect guideRect;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The RecyclerView is kept only to read its window location in measureGuide.
     */
    public ServiceListAdapter(Context context, ArrayList<AddedService> services, HotFixRecyclerView recyclerView) {
        this.services = services;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setServices(ArrayList<AddedService> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_items, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no list, rows are left unbound; getItemCount also reports 0 in that case.
        if (services == null) {
            return;
        }
        bindService(holder, position);

        // Only row 0 is measured, and only until the preference is set, so later binds leave
        // guideRect unchanged.
        if (!PrefUtils.getBoolean2("isGuideViewShowed", false) && position == 0) {
            measureGuide(holder.itemView);
        }
    }

    /**
     * 计算 item 的布局信息，主要是 width 与 高 height
     */
    private void measureGuide(View view) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is forced to the full screen width, and the height may be anything up to (1 <<
        // 30) - 1, the largest size a MeasureSpec can hold. The measured height is therefore the
        // row's natural height.
        int wSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        view.measure(wSpec, hSpec);

        int[] location = new int[2];
        recyclerView.getLocationInWindow(location);
        guideRect = new Rect();
        // The rect starts at the RecyclerView's top in the window and is the row's measured size;
        // for example, a top of 200 and a 1080x300 row give (0, 200, 1080, 500) before the shift
        // below.
        guideRect.set(0, location[1], view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
        // Shifts the rect up by the status bar height that Common.getStatusBarHeight gives for this
        // Activity. The context must be an Activity, or the cast throws.
        guideRect.offset(0, -com.blog.www.guideview.Common.getStatusBarHeight(((Activity) context)));
    }

    @Override
    public int getItemCount() {
        return (services == null) ? 0 : services.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, inflated in onCreateViewHolder.
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView logoView;
        TextView nameView;
        TextView caseView;
        TextView descView;
        TextView openTimeView;
        TextView unitPriceView;
        Button openButton;
        Button tryButton;
        View dividerView;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.service_item_rl);
            logoView = (ImageView) itemView.findViewById(R.id.add_value_iv);          // 增值服务的 logo
            nameView = (TextView) itemView.findViewById(R.id.add_value_name);
            caseView = (TextView) itemView.findViewById(R.id.add_value_case);        //查看案例
            descView = (TextView) itemView.findViewById(R.id.add_value_des);
            openTimeView = (TextView) itemView.findViewById(R.id.open_time);
            unitPriceView = (TextView) itemView.findViewById(R.id.tvUnitPrice);
            openButton = (Button) itemView.findViewById(R.id.open_btn);
            tryButton = (Button) itemView.findViewById(R.id.try_btn);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Fills one row from the service at position, then attaches the three click listeners. Status
     * 1 shows the renew style when a case text exists, status 2 shows the open label with the case
     * text, and any other status hides the time line. Fee type 2 then forces the open label
     * whatever the status.
     */
    private void bindService(final ViewHolder holder, int position) {
        if (services != null) {
            AddedService service = services.get(position);

            if (!TextUtils.isEmpty(service.logo)) {
                // With an empty logo no load is made, so a recycled row keeps its previous image.
                Picasso.get().load(service.logo).into(holder.logoView);
            }

            if (service.status == 1) {  //已购买
                // The case text doubles as the test for renewal: empty text keeps the open label,
                // while non-empty text switches the button to the renew label, background and text
                // color.
                if (TextUtils.isEmpty(bindCaseText(holder, service))) {
                    holder.openButton.setText(R.string.open_service);
                } else {
                    holder.openButton.setText(R.string.renew_service);
                    holder.openButton.setBackgroundResource(R.drawable.selector_red_stoke_btn);
                    holder.openButton.setTextColor(context.getResources().getColorStateList(R.drawable.selector_stoke_button_textcolor));
                }
            } else if (service.status == 2) {
                holder.openButton.setText(R.string.open_service);
                bindCaseText(holder, service);
            } else //status 为 0 或者 未知
            {
                holder.openButton.setText(R.string.open_service);
                holder.openTimeView.setVisibility(View.GONE);
            }

            if (service.feeType == 2)//条数计费
            {
                // Only service id 5 shows its count here, for example "可录制条数:20条" when count is
                // 20.
                if (service.serviceId == 5) {
                    holder.openTimeView.setVisibility(View.VISIBLE);
                    holder.openTimeView.setText(String.format("可录制条数:%d条", service.count));
                }

                holder.openButton.setText(R.string.open_service);
            }

            // Sorts the service's own fee list in place by FeeDetail's natural order, so entry 0
            // is the first after sorting and its price and num give the unit price line. The list
            // needs at least one entry, or get(0) throws.
            Collections.sort(service.feeDetail);
            SpannableStringBuilder builder = FeeFormatter
                    .buildSpannable(String.format(
                            context.getResources().getString(R.string.store_unit_price),
                            FeeFormatter.formatUnitPrice(service.feeDetail.get(0).now),
                            FeeFormatter.formatUnit(service.feeDetail.get(0).num, service)));
            holder.unitPriceView.setText(builder);

            holder.nameView.setText(service.serviceName);

            holder.descView.setText(service.serviceDescription);

            // The case link shows only when the service has demo content.
            holder.caseView.setVisibility(TextUtils.isEmpty(service.serviceDemo) ? View.GONE : View.VISIBLE);

            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
            if (FeeFormatter.isOpenHidden(service)) {
                holder.openButton.setVisibility(View.INVISIBLE);
            } else {
                holder.openButton.setVisibility(View.VISIBLE);
            }

            // A trial is offered as the auth sync counts one: not bought (status 0) and canTry 1.
            holder.tryButton.setVisibility(service.status == 0 && service.canTry == 1 ? View.VISIBLE : View.GONE);
        }


        // Each click reads getLayoutPosition at click time, so the reported index follows the
        // row's current place rather than the position it was bound at. The listener gets the
        // clicked view itself, which is how it tells case, open and trial apart. Clicks are
        // dropped whenever FeeFormatter.canClick() returns false.
        holder.caseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!FeeFormatter.canClick()) return;


                if (clickListener != null) {
                    int position = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.caseView, position);
                }

            }
        });

        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FeeFormatter.canClick()) return;


                if (clickListener != null) {
                    int position = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.openButton, position);
                }
            }
        });

        holder.tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FeeFormatter.canClick()) return;

                if (clickListener != null) {
                    int position = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.tryButton, position);
                }
            }
        });
    }

    /**
     * Shows the case description under the name, or hides that line when it is empty. The returned
     * string is what bindService tests to choose between the open and renew labels.
     */
    private String bindCaseText(final ViewHolder holder, AddedService service) {
        SpannableString text = FeeFormatter.describeCase(service, true);
        if (TextUtils.isEmpty(text)) {
            holder.openTimeView.setVisibility(View.GONE);
        } else {
            holder.openTimeView.setText(text);
            holder.openTimeView.setVisibility(View.VISIBLE);
        }
        return text.toString();
    }

    /**
     * Null until row 0 has been bound while the guide preference was false.
     */
    public Rect getGuideRect() {
        return guideRect;
    }

    private HotFixRecyclerView recyclerView;
}
