/*
 * Shows desks as tiles with a people range and up to three booked-time slots, and lets the user
 * toggle desks in and out of selectedList. Desks are matched by both area id and desk id. Before
 * adding a desk, checkCapacity compares the summed maximum seats of the current selection against
 * capacity. A confirmation dialog guards additions once the selection already reaches capacity,
 * and overflowConfirmed records that the user accepted. Every add or remove hands the whole
 * selectedList to selectionListener. orderList, capacity and the listener must be set before tiles
 * are bound or clicked.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;

public class OrderSeatAdapter extends BaseAdapter {

    /**
     * orderDate, orderTime and selectedDeskId together identify the booking whose time slot
     * getView paints green.
     */
    private int orderDate;
    private String orderTime;
    private String selectedDeskId;
    /**
     * Becomes true once the user accepts going past capacity, which lets later additions skip the
     * dialog. checkCapacity clears it whenever it returns 1 or 2.
     */
    private boolean overflowConfirmed = false;
    /**
     * The click handler calls this listener without a null check.
     */
    private OnDesksLoadedListener selectionListener = null;
    private ArrayList<OrderBooksDeskEntity> orderList = null;
    /**
     * Starts empty from the constructor. setSelectedList replaces it with the caller's own list,
     * which clicks then add to and remove from directly.
     */
    private ArrayList<OrderBooksDeskEntity> selectedList = null;
    private int selectedCount = 0;
    private LayoutInflater inflater;
    private Context context = null;
    /**
     * The people count that checkCapacity compares against the summed maximum seats of the
     * selected desks.
     */
    private int capacity = 0;

    public OrderSeatAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedList = new ArrayList<>();
    }

    public void setOrderDate(int orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setSelectedDeskId(String selectedDeskId) {
        this.selectedDeskId = selectedDeskId;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setSelectionListener(OnDesksLoadedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public ArrayList<OrderBooksDeskEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<OrderBooksDeskEntity> orderList) {
        this.orderList = orderList;
    }

    public void setSelectedList(ArrayList<OrderBooksDeskEntity> selectedList) {
        this.selectedList = selectedList;
    }

    private void initHolder(View _convertView, OrderSeatHolder _holder) {
        _holder.areaText = (TextView) _convertView.findViewById(R.id.area_center_tv);
        _holder.canOrderLayout = (LinearLayout) _convertView.findViewById(R.id.canorder_linear);
        _holder.orderTimeLayout = (LinearLayout) _convertView.findViewById(R.id.ordertime_linear);
        _holder.time1Text = (TextView) _convertView.findViewById(R.id.time01);
        _holder.time2Text = (TextView) _convertView.findViewById(R.id.time02);
        _holder.time3Text = (TextView) _convertView.findViewById(R.id.time03);
        _holder.unorderedText = (TextView) _convertView.findViewById(R.id.unorder_tv);
        _holder.peopleNumText = (TextView) _convertView.findViewById(R.id.people_num_tv);
    }

    private class OrderSeatHolder {
        TextView areaText;
        LinearLayout canOrderLayout;
        LinearLayout orderTimeLayout;
        TextView time1Text;
        TextView time2Text;
        TextView time3Text;
        TextView unorderedText;
        TextView peopleNumText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderSeatHolder holder = null;
        final OrderSeatHolder clickHolder;
        // A recycled tile is reused only when it carries a holder tag. Otherwise a new tile is
        // inflated and initHolder fills its holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (OrderSeatHolder) convertView.getTag();
        } else {
            holder = new OrderSeatHolder();
            convertView = inflater.inflate(R.layout.can_orderseat_item, null);
            initHolder(convertView, holder);
            convertView.setTag(holder);
        }

        // A final copy of the holder so the click handler can repaint this tile's background.
        clickHolder = holder;

        OrderBooksDeskEntity orderDesk = orderList.get(position);
        boolean selected = false;
        // The selected state is recomputed on every bind from selectedList, so a recycled tile
        // shows the current selection rather than an earlier desk's state.
        if (selectedList != null)
            for (int i = 0; i < selectedList.size(); i++) {
                OrderBooksDeskEntity selDesk = selectedList.get(i);
                if (selDesk.getAreaId() == orderDesk.getAreaId() && selDesk.getDeskId() == orderDesk.getDeskId()) {
                    selected = true;
                    break;
                }
            }

        if (selected) {
            holder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
        } else {
            holder.canOrderLayout.setBackgroundResource(R.drawable.order_unselect_bg);
        }

        // Equal bounds print a single number, for example min 4 and max 4 gives "(4人)". Otherwise
        // both bounds are printed, for example "(2-4人)".
        if (orderDesk.getMaxPeopleNum() == orderDesk.getMinPeopleNum()) {
            holder.peopleNumText.setText("(" + orderDesk.getMaxPeopleNum() + "人)");
        } else {
            holder.peopleNumText.setText("(" + orderDesk.getMinPeopleNum() + "-" + orderDesk.getMaxPeopleNum() + "人)");
        }

        ArrayList<OrderBooksEntity> showOrderList = orderDesk.getShowOrderList();

        if (showOrderList.isEmpty()) {
            holder.unorderedText.setVisibility(View.VISIBLE);
            holder.orderTimeLayout.setVisibility(View.INVISIBLE);
        } else {
            TextView leftText;
            holder.unorderedText.setVisibility(View.INVISIBLE);
            holder.orderTimeLayout.setVisibility(View.VISIBLE);
            // All three slots are hidden first, so a recycled tile does not keep slots left over
            // from a desk with more orders.
            holder.time1Text.setVisibility(View.INVISIBLE);
            holder.time2Text.setVisibility(View.INVISIBLE);
            holder.time3Text.setVisibility(View.INVISIBLE);

            // The first two orders fill time1 and time2, and every later order writes into time3.
            // With four orders, time3 ends up showing the fourth order.
            for (int i = 0; i < showOrderList.size(); i++) {
                if (i == 0)
                    leftText = holder.time1Text;
                else if (i == 1)
                    leftText = holder.time2Text;
                else
                    leftText = holder.time3Text;
                leftText.setVisibility(View.VISIBLE);

                OrderBooksEntity order = showOrderList.get(i);
                // Status 8 shows a fixed text instead of the order time.
                if (order.getStatus() == 8)
                    leftText.setText("就餐中");
                else
                    leftText.setText(DateUtils.to12HourTime(order.getOrderTime()));

                // The desk id is compared as a string, so selectedDeskId must hold the id's
                // decimal form. The slot turns green only when the date, the time and that id all
                // match.
                if (order.getOrderDate() == orderDate && order.getOrderTime().equals(orderTime) && String.valueOf(orderDesk.getDeskId()).equals(selectedDeskId)) {
                    leftText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.green));
                } else {
                    leftText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.title_bg_color));
                }
            }
        }

        String deskNum = orderList.get(position).getDeskNum();
        holder.areaText.setText(deskNum);

        holder.canOrderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The desk is re-read from orderList at click time, using the position captured
                // when the tile was bound.
                OrderBooksDeskEntity orderDesk = orderList.get(position);
                int n = -1;
                for (int i = 0; i < selectedList.size(); i++) {
                    OrderBooksDeskEntity selDesk = selectedList.get(i);
                    if (selDesk.getAreaId() == orderDesk.getAreaId() && selDesk.getDeskId() == orderDesk.getDeskId()) {
                        n = i;
                        break;
                    }
                }

                // n is -1 when the clicked desk is not yet selected, which means add. Otherwise
                // the desk at index n is removed.
                if (n == -1) {
                    // checkCapacity sees the selection before the clicked desk joins it. The
                    // decision therefore rests on what is already chosen, not on the new total.
                    int result = checkCapacity();
                    if (result == 1) {
                        overflowConfirmed = false;
                        selectedList.add(orderList.get(position));
                        clickHolder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
                        selectionListener.onDesksLoaded(selectedList);
                    } else {
                        // The dialog appears only when no overflow was accepted yet. Its negative
                        // button has no handler, so dismissing it leaves the selection unchanged.
                        if (!overflowConfirmed) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("提示").setMessage("所选的桌位，已经能够容纳" + capacity + "人啦！是否继续选择？").setCancelable(false);
                            builder.setPositiveButton("继续选择", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            overflowConfirmed = true;
                                            selectedList.add(orderList.get(position));
                                            clickHolder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
                                            selectionListener.onDesksLoaded(selectedList);
                                        }
                                    })
                                    .setNegativeButton("我点错了", null);
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // Reached when checkCapacity returns 0 after the user already
                            // confirmed an overflow, so the desk is added without asking again.
                            overflowConfirmed = true;
                            selectedList.add(orderList.get(position));
                            clickHolder.canOrderLayout.setBackgroundResource(R.drawable.order_select_bg);
                            selectionListener.onDesksLoaded(selectedList);
                        }
                    }
                } else {
                    selectedList.remove(n);
                    // The return value is ignored here. The call only serves to clear
                    // overflowConfirmed when the reduced selection falls back to case 1 or 2.
                    checkCapacity();
                    clickHolder.canOrderLayout.setBackgroundResource(R.drawable.order_unselect_bg);
                    selectionListener.onDesksLoaded(selectedList);
                }
            }
        });
        return convertView;
    }

    /**
     * The first sum leaves out the last selected desk and the second sum includes every selected
     * desk. Example with capacity 10: from an empty list both sums are 0, so it returns 1 and a
     * 6-seat desk is added. The list [6] gives sums 0 and 6, again 1. The list [6,6] gives 6 and
     * 12, which returns 2 and brings up the dialog. The list [6,6,4] gives 12 and 16, which
     * returns 0. A capacity of 0 returns 0 even for an empty list.
     */
    private int checkCapacity() {
        int maxPeopleNum = 0;
        for (int i = 0; i < selectedList.size() - 1; i++) {
            OrderBooksDeskEntity selDesk = selectedList.get(i);
            maxPeopleNum += selDesk.getMaxPeopleNum();
        }

        int maxPeopleNum2 = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            OrderBooksDeskEntity selDesk = selectedList.get(i);
            maxPeopleNum2 += selDesk.getMaxPeopleNum();
        }

        // (不需要弹框) 所选的桌台还不能容纳全部的人数
        if (capacity > maxPeopleNum && capacity > maxPeopleNum2) {
            overflowConfirmed = false;
            return 1;
        }

        // (需要弹框提示用户) 说明所选的桌台已经能够容纳全部的人数
        if (capacity > maxPeopleNum && capacity <= maxPeopleNum2) {
            overflowConfirmed = false;
            return 2;
        }
        // Returned when capacity is at or below the seats of every selected desk except the last.
        // overflowConfirmed is left as it was.
        return 0;
    }

    @Override
    public int getCount() {
        // A null orderList counts as zero tiles, so getView does not read orderList before
        // setOrderList supplies it.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
