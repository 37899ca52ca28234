/*
 * Binds a list of order entities to list rows. Each row shows the name, a title from the sex code,
 * status icons, desk, party size, phone tail and time, plus a checkbox. setItems supplies the
 * list, which getView reads by position, and getCount is zero until it is called. Tapping a row
 * toggles its entity in the shared selection map and redraws the list; getView paints each
 * checkbox from that map, and getSelectedOrders returns the map's keys. Rows are recycled through
 * a ViewHolder kept as the view tag, so getView resets each icon, text and background on every
 * bind.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderBooksAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<OrderBooksEntity> items = null;
    private Context context = null;

    /**
     * Holds orders toggled on by row taps, keyed by the entity through its equals and hashCode.
     * The click handler only ever stores true and deselects by removing the entry, so every key is
     * a selected order. setItems does not clear it, so entries outlive a list change until they
     * are toggled off.
     */
    private HashMap<OrderBooksEntity, Boolean> selection = new HashMap<OrderBooksEntity, Boolean>();

    /**
     * The context is kept for looking up text-size dimensions in getView, and the inflater is
     * taken from its system service.
     */
    public OrderBooksAdapter(Context context) {
        this.inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * 填充数据列表
     *
     * @param items {@link List}
     */
    public void setItems(List<OrderBooksEntity> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getOrder throws if setItems was never called; getView is only asked for positions below
        // getCount.
        final OrderBooksEntity order = this.getOrder(position);
        final ViewHolder holder;
        // A recycled view without a holder tag is treated as new and inflated again, then tagged
        // so later binds skip the findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_timeout, null);
            holder.container = (LinearLayout) convertView
                .findViewById(R.id.linear_timeoutorder);
            holder.nameText = (TextView) convertView.findViewById(R.id.order_item_name_tv);
            holder.saveIcon = (ImageView) convertView.findViewById(R.id.savedesk);
            holder.payIcon = (ImageView) convertView.findViewById(R.id.iv_premoney);
            holder.onlineIcon = (ImageView) convertView.findViewById(R.id.iv_otherorder);
            holder.remarkIcon = (ImageView) convertView.findViewById(R.id.iv_orderremark);
            holder.sexText = (TextView) convertView.findViewById(R.id.order_item_sex_tv);
            holder.deskNumText = (TextView) convertView.findViewById(R.id.order_item_desknum_tv);
            holder.peopleText = (TextView) convertView.findViewById(R.id.order_item_people_tv);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.order_item_phone_iv);
            holder.endPhoneText = (TextView) convertView.findViewById(R.id.order_item_endphone_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.order_item_time_tv);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_selecttimeout);
            holder.secondLine = (LinearLayout) convertView
                .findViewById(R.id.secondline_linear);
            holder.firstLine = (LinearLayout) convertView
                .findViewById(R.id.firstline_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions get item_bg1 and odd positions get item_bg0, so rows alternate colour.
        // The background is set on every bind because a recycled container keeps its last one.
        if (position % 2 == 0) {
            holder.container.setBackgroundResource(com.mw.pay.R.color.item_bg1);
        } else {
            holder.container.setBackgroundResource(com.mw.pay.R.color.item_bg0);
        }
        // 名字字体
        if (order.getName().length() <= 2) {
            // Names of at most two characters use the larger sp22 dimension and longer ones use
            // sp19. getDimension returns pixels, hence COMPLEX_UNIT_PX. getName must not return
            // null here.
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources().getDimension(com.mw.pay.R.dimen.sp22));
        } else {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources().getDimension(R.dimen.sp19));
        }
        holder.nameText.setText(order.getName());
        //是否保留桌台
        final boolean needSaveDesk = order.getStatus() == 7;
        // Only status 7 shows the save icon. needSaveDesk also feeds the first-line layout choice
        // below.
        if (needSaveDesk) {
            holder.saveIcon.setVisibility(View.VISIBLE);
            holder.saveIcon.setBackgroundResource(R.drawable.icon_save);
        } else {
            holder.saveIcon.setVisibility(View.GONE);
        }

        // Any prepay amount or coupon price other than exactly 0 counts as present. When both are
        // set, the prepay icon wins because the coupon case is an else branch.
        final boolean hasPrepayAmount = order.getPrepayAmount() != 0d;
        final boolean hasCoupon = order.getCouponPrice() != 0d;
        if (!hasPrepayAmount && !hasCoupon) {
            holder.payIcon.setVisibility(View.GONE);
        } else {
            holder.payIcon.setVisibility(View.VISIBLE);
            if (hasPrepayAmount) {
                holder.payIcon
                    .setBackgroundResource(R.drawable.icon_premoney);
                LinearLayout.LayoutParams paraIcon = (LinearLayout.LayoutParams) holder.payIcon
                    .getLayoutParams();
                // These sizes are raw pixels: 36x23 for prepay and 40x23 for coupon. The cast
                // requires the icon's parent to be a LinearLayout, and the params are edited in
                // place and set back so the new size takes effect.
                paraIcon.width = 36;
                paraIcon.height = 23;
                holder.payIcon.setLayoutParams(paraIcon);
            } else if (hasCoupon) {
                holder.payIcon.setBackgroundResource(R.drawable.icon_coupon);
                LinearLayout.LayoutParams paraIcon = (LinearLayout.LayoutParams) holder.payIcon
                    .getLayoutParams();
                paraIcon.width = 40;
                paraIcon.height = 23;
                holder.payIcon.setLayoutParams(paraIcon);
            }
        }
        //是否有备注
        final boolean hasRemark = !TextUtils.isEmpty(order.getRemark());
        //是否是线上订单
        final boolean isOnline = OpenKeyUtil.isValidKey(order.getOpenKey());
        // A null or empty remark hides the remark icon. The online icon is shown only when
        // OpenKeyUtil.isValidKey accepts the order's open key.
        if (hasRemark) {
            holder.remarkIcon.setVisibility(View.VISIBLE);
            holder.remarkIcon
                .setBackgroundResource(R.drawable.icon_remark);
        } else {
            holder.remarkIcon.setVisibility(View.GONE);
        }
        // 本地订单和线下订单的下单类型
        if (isOnline) {
            holder.onlineIcon.setVisibility(View.VISIBLE);
            holder.onlineIcon
                .setBackgroundResource(R.drawable.icon_online);
        } else {
            holder.onlineIcon.setVisibility(View.GONE);
        }
        // 性别
        if (order.getSex() == 1) {
            // Sex 1 shows 先生 and 2 shows 女士. Any other value sets empty text so a recycled row
            // does not keep the previous title.
            holder.sexText.setText("先生");
        } else if (order.getSex() == 2) {
            holder.sexText.setText("女士");
        } else {
            holder.sexText.setText("");
        }
        //是否展示第一行排列的部分岛标
        final boolean showFirstIcon = hasPrepayAmount || hasCoupon || needSaveDesk;
        //是否展示第二行排列的部分岛标
        final boolean showSecondIcon = hasRemark || isOnline;
        // The four combinations of first-line icons (prepay, coupon or save) and second-line icons
        // (remark or online) pick which lines show and their pixel paddings. For example, a remark
        // with no prepay, coupon or save hides the first line and shows the second with 15 px top
        // padding and the sex text with 15 px bottom padding. With no icons at all, the second
        // line is INVISIBLE rather than GONE, so it still takes its space.
        if (showFirstIcon && showSecondIcon) {
            holder.firstLine.setVisibility(View.VISIBLE);
            holder.secondLine.setVisibility(View.VISIBLE);
            holder.sexText.setVisibility(View.VISIBLE);
            holder.firstLine.setPadding(0, 10, 0, 0);
            holder.secondLine.setPadding(0, 2, 0, 0);
            holder.sexText.setPadding(0, 0, 0, 10);
        } else if (!showFirstIcon && !showSecondIcon) {
            holder.firstLine.setVisibility(View.GONE);
            holder.secondLine.setVisibility(View.INVISIBLE);
            holder.sexText.setVisibility(View.VISIBLE);
            holder.sexText.setPadding(0, 0, 0, 15);
        } else if (showFirstIcon && !showSecondIcon) {
            holder.firstLine.setVisibility(View.VISIBLE);
            holder.secondLine.setVisibility(View.GONE);
            holder.sexText.setVisibility(View.VISIBLE);
            holder.firstLine.setPadding(0, 15, 0, 0);
            holder.sexText.setPadding(0, 0, 0, 15);
        } else {
            holder.firstLine.setVisibility(View.GONE);
            holder.secondLine.setVisibility(View.VISIBLE);
            holder.sexText.setVisibility(View.VISIBLE);
            holder.secondLine.setPadding(0, 15, 0, 0);
            holder.sexText.setPadding(0, 0, 0, 15);
        }
        // 备注
        if (!hasRemark) {
            // setOnClickListener makes a view clickable, so clickable must be switched off again
            // on recycled rows without a remark. With a remark, both lines take taps through empty
            // listeners, so those taps do not reach the container's selection toggle.
            holder.secondLine.setClickable(false);
            holder.firstLine.setClickable(false);
        } else {
            holder.secondLine.setClickable(true);
            holder.firstLine.setClickable(true);
            holder.firstLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 消费点击，不做处理
                }
            });

            holder.secondLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 消费点击，不做处理
                }
            });
        }
        // 电话号码处理
        this.bindPhone(order.getIsSure(), holder, order);
        // 桌号
        if (TextUtils.isEmpty(order.getDeskId())) {
            // With no desk id, status 10 shows 等待分配 and any other status shows 异常订单.
            if (order.getStatus() == 10) {//待分配
                holder.deskNumText.setText("等待分配");
            } else {//异常订单
                holder.deskNumText.setText("异常订单");
            }
        } else {
            String deskNumTxt = order.getDeskNum();
            // One trailing comma is dropped, so "A1,A2," is shown as "A1,A2". getDeskNum must not
            // be null when a desk id exists.
            if (deskNumTxt.endsWith(",")) {
                deskNumTxt = deskNumTxt.substring(0, deskNumTxt.length() - 1);
            }
            holder.deskNumText.setText(deskNumTxt);
        }
        holder.peopleText.setText(order.getPeopleCount() + "人");
        holder.timeText.setText(DateUtils
            .formatTimeHtml(order.getOrderTime()));
        // The listener is rebuilt on every bind and captures this row's order, so a recycled view
        // toggles the entity it currently shows. An absent or false entry becomes true and a true
        // entry is removed. notifyDataSetChanged then redraws every row so the checkbox matches
        // the map.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderBooksAdapter.this.selection.containsKey(order)) {
                    boolean selected = OrderBooksAdapter.this.selection.get(order);
                    if (!selected) {
                        OrderBooksAdapter.this.selection.put(order, true);
                    } else {
                        OrderBooksAdapter.this.selection.remove(order);
                    }
                } else {
                    OrderBooksAdapter.this.selection.put(order, true);
                }
                OrderBooksAdapter.this.notifyDataSetChanged();
            }
        });
        // The checkbox is checked only when the map holds true for this order. An absent or false
        // entry shows it unchecked.
        if (this.selection.containsKey(order)) {
            final boolean selected = this.selection.get(order);
            if (selected) {
                holder.checkBox
                    .setBackgroundResource(com.mw.pay.R.drawable.box_checked);
            } else {
                holder.checkBox
                    .setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
            }
        } else {
            holder.checkBox.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
        }
        return convertView;
    }

    /**
     * When the phone equals the eleven-ones string, both phone views become INVISIBLE and keep
     * their space. Otherwise the icon is shown with the last four characters, so "0123456789"
     * shows "6789"; a phone of four or fewer characters is shown whole. The phone must not be
     * null.
     */
    private void bindPhone(int isSure, ViewHolder holder,
                           OrderBooksEntity order) {
        final String phone = order.getPhone();
        if (phone.equals("11111111111")) {
            holder.phoneIcon.setVisibility(View.INVISIBLE);
            holder.endPhoneText.setVisibility(View.INVISIBLE);
        } else {
            holder.phoneIcon.setVisibility(View.VISIBLE);
            holder.endPhoneText.setVisibility(View.VISIBLE);
            holder.phoneIcon
                .setBackgroundResource(R.drawable.icon_phone);
            if (phone.length() > 4) {
                holder.endPhoneText.setText(phone.substring(
                    phone.length() - 4, phone.length()));
            } else {
                holder.endPhoneText.setText(phone);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getOrder and getItem do not guard against it.
        return this.items == null ? 0 : this.items.size();
    }

    public OrderBooksEntity getOrder(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {

        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    /**
     * Copies every key of the selection map into a new list in HashMap iteration order, not list
     * order. The list is empty when nothing is toggled on.
     */
    public List<OrderBooksEntity> getSelectedOrders() {
        List<OrderBooksEntity> result = new ArrayList<OrderBooksEntity>();
        for (Map.Entry<OrderBooksEntity, Boolean> entry : this.selection
            .entrySet()) {
            result.add(entry.getKey());
        }
        return result;
    }

    /**
     * Caches the row's child views once per inflation so rebinding avoids repeated findViewById
     * calls.
     */
    private class ViewHolder {
        private LinearLayout container;
        public TextView nameText;
        public ImageView saveIcon;
        private ImageView payIcon;
        public ImageView onlineIcon;
        public ImageView remarkIcon;
        public TextView sexText;
        public TextView deskNumText;
        public TextView peopleText;
        public TextView endPhoneText;
        public TextView spareText;
        public TextView timeText;
        public TextView reserveText;
        public ImageView phoneIcon;
        private ImageView checkBox;
        private LinearLayout firstLine;
        private LinearLayout secondLine;
    }
}
