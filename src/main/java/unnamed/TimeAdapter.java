/*
 * Shows bookable time slots as buttons and tracks one selected slot by position, together with the
 * date it was selected on. The caller sets the list, the displayed date and the selected date. A
 * slot gets the red-stroke highlight only when both dates share a splice string and its position
 * equals selectedPosition. A tap updates the selection, reports an action code, the position and
 * sourceType to the listener, and redraws. Taps within 300 ms of the previous one are ignored, and
 * selectEntity preselects a slot by matching its order time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.common.entity.DateEntity;

import java.util.List;

public class TimeAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;

    // 按钮点击监听
    private OnTimeActionListener listener = null;
    private List<OrderBooksTimeEntity> items = null;

    /**
     * The date on which the current selection was made. It is compared with date to decide whether
     * the selected position is highlighted on the date being shown.
     */
    private DateEntity selectedDate = null;// 选中的日期
    /**
     * The date currently shown. A tap that selects copies it into selectedDate.
     */
    private DateEntity date = null;
    private boolean initialized = false;

    /**
     * Set to -1 when nothing is selected; a tap on the same slot on the same date resets it to -1.
     */
    private int selectedPosition = -1;
    // 来源类型，回调时传回
    private int sourceType = -1;

    //双击过滤
    private long lastClickTime=0;

    public OnTimeActionListener getListener() {
        return listener;
    }

    public void setListener(OnTimeActionListener listener) {
        this.listener = listener;
    }

    /**
     * 选择按钮
     */
    public void selectEntity(OrderBooksTimeEntity entity) {
        // Only selects when the list is non-empty and its first item's afternoonOrNight equals the
        // entity's. The first item with an equal order time then wins. A miss leaves
        // selectedPosition unchanged. selectedDate is not set and nothing is redrawn, so the
        // caller must set the date and notify.
        if (null == entity) {
            return;
        }

        // 列表为空或时段不同时不选中
        if (null == items || items.isEmpty()
            || items.get(0).getAfternoonOrNight() != entity
            .getAfternoonOrNight()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (entity.getOrderTime().equals(items.get(i).getOrderTime())) {
                selectedPosition = i;
                break;
            }
        }
    }


    public TimeAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * 设置选中的日期
     *
     * @param selectedDate {@link DateEntity}
     */
    public void setSelectedDate(DateEntity selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setItems(List<OrderBooksTimeEntity> items) {
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setDate(DateEntity date) {
        this.date = date;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null
            || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.time_new_item, null);
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.preorder_date_item_linear);
            holder.dateText = (TextView) convertView.findViewById(R.id.preorder_date_item_tv);
            holder.ampmText = (TextView) convertView.findViewById(R.id.preorder_ampm_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A slot gets the red stroke only when both dates are set, their splice strings are equal
        // and its position is selected. Every other case gets the deep-gray stroke, reset on each
        // bind for recycled rows.
        if (null != date && null != selectedDate) {

            if (date.getSpliceStr().equals(selectedDate.getSpliceStr())) {
                if (selectedPosition == position) {
                    holder.container
                        .setBackgroundResource(R.drawable.round_graybg_redstroke);
                } else {
                    holder.container
                        .setBackgroundResource(com.mw.pay.R.drawable.round_graybg_deepgraystroke);
                }
            } else {
                holder.container
                    .setBackgroundResource(com.mw.pay.R.drawable.round_graybg_deepgraystroke);
            }
        } else {
            holder.container
                .setBackgroundResource(com.mw.pay.R.drawable.round_graybg_deepgraystroke);
        }
        // An order time of "更多" is the more button: it shows that text and hides the am/pm label.
        // Other times show DateUtils' am/pm label and twelve-hour time.
        final OrderBooksTimeEntity entry = items.get(position);
        if (entry.getOrderTime().equals("更多")) {
            holder.dateText.setText("更多");
            holder.ampmText.setVisibility(View.GONE);
        } else {
            holder.ampmText.setVisibility(View.VISIBLE);
            holder.ampmText.setText(DateUtils.getAmPm(entry
                .getOrderTime()));
            holder.dateText.setText(DateUtils.toTwelveHour(entry
                .getOrderTime()));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // lastClickTime is one field shared by all rows, so the 300 ms filter also drops a
                // quick tap on a different slot.
                long clickTime=System.currentTimeMillis();
                //两次点击间隔小于300，视为双击，不做处理
                if(clickTime-lastClickTime<300){
                    return;
                }
                lastClickTime=clickTime;
                int type = -1;
                // Action codes: 103 is the more button, which leaves the selection alone. 101
                // selects from nothing or moves to another position. 102 is the same position on
                // the same date, which clears the selection. 104 is the same position on another
                // date, which moves the selection to the shown date. For example, with slot 2
                // selected on date A, tapping slot 2 while showing date B reports 104 and makes B
                // the selected date.
                if (entry.getOrderTime().equals("更多")) {
                    // 选择更多
                    type = 103;
                } else {
                    if (selectedPosition == -1) {// 当前没有选过
                        selectedPosition = position;
                        selectedDate = date;
                        type = 101;
                    } else if (selectedPosition == position) {// 当前选过
                        if (selectedDate.getSpliceStr().equals(date.getSpliceStr())) {// 证明点击的是同一个按钮
                            selectedPosition = -1;
                            selectedDate = null;
                            type = 102;
                        } else {// 位置相同，日期不同
                            selectedPosition = position;
                            selectedDate = date;
                            type = 104;
                        }

                    } else {
                        // 当前有，且不在同一位置，使用新的覆盖即可
                        selectedDate = date;
                        selectedPosition = position;
                        type = 101;
                    }
                }
                // Both branches call the listener the same way, but only non-more actions redraw.
                // The listener is not null-checked, so it must be set before any tap.
                if (type == 103) {
                    // 选择更多
                    listener.onTimeAction(type, position, sourceType);
                } else {
                    listener.onTimeAction(type, position, sourceType);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the time entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public LinearLayout container;
        public TextView dateText;
        public TextView ampmText;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }
}
