/*
 * Shows the desks open for a booking, and lets the user pick several desks for a party of
 * maxPeople. Each cell shows the desk number, with a text size that depends on its length. It also
 * shows the seat range, any deposit, and up to three existing bookings; a booking is shown in
 * green when it matches orderDate, orderTime and a highlighted desk id. Tapping a cell adds or
 * removes that desk in selectedDesks, matched by area id and desk id. Adding first asks
 * checkCapacity whether the selection can already seat maxPeople; if so, it adds only after a
 * confirm dialog, or without one when allowExceed or an earlier confirmation (continueSelect)
 * allows it. After each change the whole selection goes to selectionCallback.onDesksLoaded.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.tools.ConfirmDialog;
import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class SeatSelectAdapter extends BaseAdapter {
    private OnDesksLoadedListener selectionCallback;
    private Context context;
    private ArrayList<OrderBooksDeskEntity> desks;
    /**
     * Mutated in place by taps, so a list passed to setSelectedDesks is the same list the adapter
     * adds to and removes from.
     */
    private ArrayList<OrderBooksDeskEntity> selectedDesks;
    private LayoutInflater inflater;
    private int maxPeople;
    private String orderTime;
    private int orderDate;
    private boolean allowExceed;
    /**
     * Set once the user has agreed to exceed capacity, so later additions skip the dialog;
     * checkCapacity clears it whenever the selection falls short again.
     */
    private boolean continueSelect = false;
    /**
     * Only the keys matter: desk ids whose bookings may be shown in green. Every value stored is
     * 1.
     */
    private HashMap<Integer, Integer> highlightDeskIds;

    @Override
    public int getCount() {
        return this.desks == null ? 0 : this.desks.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public SeatSelectAdapter(Context context) {
        this.selectionCallback = null;
        this.desks = null;
        this.selectedDesks = null;
        this.context = null;
        this.maxPeople = 0;
        this.highlightDeskIds = null;
        this.allowExceed = false;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty so taps can add desks even when setSelectedDesks is never called.
        this.selectedDesks = new ArrayList<OrderBooksDeskEntity>();
        highlightDeskIds = new HashMap<Integer, Integer>();
    }

    public void setMaxPeople(int maxPeople) {
        this.maxPeople = maxPeople;
    }

    public void setAllowExceed(boolean allowExceed) {
        this.allowExceed = allowExceed;
    }

    /**
     * Splits a comma list such as "3,7" into keys 3 and 7. Keys pile up across calls and are never
     * removed, and a part that is not an integer makes Integer.valueOf throw.
     */
    public void setHighlightDeskIds(String highlightDeskId) {
        if (!TextUtils.isEmpty(highlightDeskId)) {
            String[] hids = highlightDeskId.split(",");
            for (int i = 0; i < hids.length; i++) {
                highlightDeskIds.put(Integer.valueOf(hids[i]), 1);
            }
        }
    }

    public void setSelectionCallback(OnDesksLoadedListener selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setDesks(ArrayList<OrderBooksDeskEntity> desks) {
        this.desks = desks;
    }

    public void setSelectedDesks(ArrayList<OrderBooksDeskEntity> desks) {
        this.selectedDesks = desks;
    }

    public void setOrderDate(int date) {
        this.orderDate = date;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    private void initViews(View contentView, SeatViewHolder holder) {
        holder.areaView = contentView.findViewById(R.id.area_center_tv);
        holder.canOrderLayout = contentView.findViewById(R.id.canorder_linear);
        // 预订的座位时间
        holder.timeLayout = contentView.findViewById(R.id.ordertime_linear);
        holder.time1View = contentView.findViewById(R.id.time01);
        holder.time2View = contentView.findViewById(R.id.time02);
        holder.time3View = contentView.findViewById(R.id.time03);
        // 没人预订的桌位
        holder.unorderView = contentView.findViewById(R.id.unorder_tv);
        // 人数
        holder.peopleNumView = contentView.findViewById(R.id.people_num_tv);
        // 定金
        holder.depositView = contentView.findViewById(R.id.deposit_tv);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final SeatViewHolder holder;
        boolean isSelected = false;

        // A view with no holder tag is inflated fresh rather than reused.
        if (contentView == null || contentView.getTag() == null) {
            holder = new SeatViewHolder();
            contentView = this.inflater.inflate(R.layout.can_orderseat_item, null);
            initViews(contentView, holder);
            contentView.setTag(holder);
        } else {
            holder = (SeatViewHolder) contentView.getTag();
        }
        // 获取当前的桌位
        OrderBooksDeskEntity desk = this.desks.get(position);
        // 判断该桌位是否被选中(根据areaid和deskid来区分)
        if (this.selectedDesks != null) {
            // Selection is matched by area id plus desk id, not by object identity, so a desk
            // entity reloaded from new data still shows as selected.
            for (int i = 0; i < this.selectedDesks.size(); i++) {
                OrderBooksDeskEntity item = this.selectedDesks.get(i);
                if (item.getAreaId() == desk.getAreaId() && item.getDeskId() == desk.getDeskId()) {
                    isSelected = true;
                    break;
                }
            }
        }
        if (isSelected) {
            holder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
        } else {
            holder.canOrderLayout.setBackgroundResource(R.drawable.order_unselect_bg);
        }

        // 设置定金
        if (desk.getDeposit() != 0) {
            holder.depositView.setVisibility(View.VISIBLE);
            holder.depositView.setText("￥" + OrderDateCheck.formatNumber(desk.getDeposit()));
        } else {
            holder.depositView.setVisibility(View.GONE);
        }
        // 设置人数
        if (desk.getMaxPeopleNum() == desk.getMinPeopleNum()) {
            holder.peopleNumView.setText("(" + desk.getMaxPeopleNum() + "人)");
        } else if (desk.getMaxPeopleNum() == 0) {
            holder.peopleNumView.setText("(" + desk.getMinPeopleNum() + "人以上)");
        } else {
            holder.peopleNumView.setText("(" + desk.getMinPeopleNum() + "-" + desk.getMaxPeopleNum() + "人)");
        }
        // 设置已被预订的时间
        ArrayList<OrderBooksEntity> list = desk.getShowOrderList();
        if (list == null || list.isEmpty()) {
            holder.unorderView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the cell height the same whether or not the desk
            // has bookings.
            holder.timeLayout.setVisibility(View.INVISIBLE);
        } else {
            // 显示已预订的时间
            holder.unorderView.setVisibility(View.INVISIBLE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            // All three time slots are hidden first, so a recycled cell never shows an earlier
            // desk's times.
            holder.time1View.setVisibility(View.INVISIBLE);
            holder.time2View.setVisibility(View.INVISIBLE);
            holder.time3View.setVisibility(View.INVISIBLE);
            // 已预订列表集合
            int count = list.size();
            for (int i = 0; i < count; i++) {
                TextView timeView = null;

                // With five bookings, slots 0 to 2 are filled and the rest are not shown.
                if (i > 2) {// 最多显示3个已预订信息
                    break;
                }
                if (i == 0) {
                    timeView = holder.time1View;
                } else if (i == 1) {
                    timeView = holder.time2View;
                } else {
                    timeView = holder.time3View;
                }
                timeView.setVisibility(View.VISIBLE);
                OrderBooksEntity order = list.get(i);
                // Status 8 shows the 就餐中 label; any other status shows the order time converted by
                // DateUtils.to12HourTime.
                if (order.getStatus() == 8) {
                    timeView.setText("就餐中");
                } else {
                    timeView.setText(DateUtils.to12HourTime(order.getOrderTime()));
                }
                // Green needs all three: the booking's date equals orderDate, its time equals
                // orderTime, and this desk's id is a highlighted key. getOrderTime must not be
                // null here.
                if (order.getOrderDate() == orderDate && order.getOrderTime().equals(orderTime)
                        && highlightDeskIds.containsKey(desk.getDeskId())) {// 日期时间一致，且桌位需高亮
                    timeView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.green));
                } else {
                    timeView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.title_bg_color));
                }
            }
        }
        // 设置桌位序号
        String deskNumStr = this.desks.get(position).getDeskNum();
        // Size tiers by length: up to 6 characters uses sp19, 7 to 9 uses sp18, 10 to 13 uses
        // sp17, longer uses sp15. An 8-character desk number therefore gets sp18.
        if (deskNumStr.length() <= 6) {
            holder.areaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp19));
        } else if (deskNumStr.length() > 6 && deskNumStr.length() <= 9) {
            holder.areaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.mw.queue.R.dimen.sp18));
        } else if (deskNumStr.length() > 9 && deskNumStr.length() <= 13) {
            holder.areaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp17));
        } else {
            holder.areaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp15));
        }
        holder.areaView.setText(deskNumStr);
        // 点击事件
        final SeatViewHolder finalHolder = holder;
        // The handler reads the desk and selection again when tapped, so it acts on the lists as
        // they are at click time, not at bind time.
        holder.canOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFinded = false;
                int findPos = -1;
                // 当前的桌位
                OrderBooksDeskEntity currentDesk = desks.get(position);
                for (int i = 0; i < selectedDesks.size(); i++) {
                    OrderBooksDeskEntity item = selectedDesks.get(i);
                    if (item.getAreaId() == currentDesk.getAreaId() && item.getDeskId() == currentDesk.getDeskId()) {
                        isFinded = true;
                        findPos = i;
                        break;
                    }
                }
                // 未选中的时候的处理
                if (!isFinded) {
                    // 判断选中之后，总人数是否够
                    int result = checkCapacity();
                    // Result 1 means the desks chosen so far, not yet counting this one, seat
                    // fewer than maxPeople. The desk is added with no prompt.
                    if (result == 1) { // 选中之后，总人数不够
                        continueSelect = false;
                        // 放入到选中数组里面
                        selectedDesks.add(desks.get(position));

                        finalHolder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
                        // 通知父activity更新选中项目
                        selectionCallback.onDesksLoaded(selectedDesks);
                    } else if (continueSelect || allowExceed) { // 已确认继续选择或允许超出
                        continueSelect = true;
                        // 放入到选中数组里面
                        selectedDesks.add(desks.get(position));

                        finalHolder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
                        // 通知父activity更新选中项目
                        selectionCallback.onDesksLoaded(selectedDesks);
                    } else {
                        // The confirm button adds the desk and sets continueSelect so later taps
                        // skip this dialog; the cancel button only closes it and adds nothing.
                        ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.setTitle("提示");
                        dialog.setMessage("所选的桌位，已经能够容纳" + maxPeople + "人啦！是否继续选择？");
                        dialog.setCancelable(true);
                        dialog.setPositiveButton("继续选择", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                continueSelect = true;
                                // 放入到选中数组里面
                                selectedDesks.add(desks.get(position));
                                finalHolder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
                                // 通知父activity更新选中项目
                                selectionCallback.onDesksLoaded(selectedDesks);
                            }
                        });
                        dialog.setNegativeButton("我点错了", null);
                        dialog.show();
                    }
                } else { // 已经选中
                    // 移除该桌位
                    selectedDesks.remove(findPos);
                    // 重新计算总人数是否够
                    checkCapacity();
                    finalHolder.canOrderLayout.setBackgroundResource(R.drawable.order_unselect_bg);
                    // 通知父activity更新选中项目
                    selectionCallback.onDesksLoaded(selectedDesks);
                }
            }
        });
        return contentView;
    }

    /**
     * Compares maxPeople with two sums of max seats over the selection: one over all desks but the
     * last, one over all desks. Example with maxPeople 10: seats [4,4] give 4 and 8, so the result
     * is 1. Seats [4,8] give 4 and 12, so the result is 2. Seats [12,4] give 12 and 16, so the
     * result is 0. With an empty selection both sums are 0, so the result is 1 unless maxPeople is
     * 0. Results 1 and 2 also clear continueSelect.
     */
    private int checkCapacity() {
        int result = 1; // 0：够 1：不够 2：加上最后一张才够
        int totalCapacity = 0;
        int totalCapacityTmp = 0;
        // Stops one short of the end, so the last desk is left out; with zero or one desk this sum
        // stays 0.
        for (int i = 0; i < selectedDesks.size() - 1; i++) {
            // 除最后一张外的总容量
            totalCapacity += selectedDesks.get(i).getMaxPeopleNum();
        }
        for (int i = 0; i < selectedDesks.size(); i++) {
            totalCapacityTmp += selectedDesks.get(i).getMaxPeopleNum();
        }
        // 全部桌位加起来也不够
        if (this.maxPeople > totalCapacity && maxPeople > totalCapacityTmp) {
            result = 1;
            continueSelect = false;
        } else {
            result = 0;
        }
        // Applied after the first test, so when only the last desk brings the total to maxPeople,
        // the result 0 from above becomes 2.
        if (this.maxPeople > totalCapacity && maxPeople <= totalCapacityTmp) {
            result = 2;
            continueSelect = false;
        }

        return result;
    }

    /**
     * Caches one cell's views; the three time views are the fixed slots filled by getView.
     */
    private class SeatViewHolder {
        TextView areaView;
        TextView unorderView;// 没人预订
        TextView peopleNumView;// 人数
        TextView depositView;// 定金
        LinearLayout canOrderLayout;
        LinearLayout timeLayout;
        TextView time1View;
        TextView time2View;
        TextView time3View;
    }
}
