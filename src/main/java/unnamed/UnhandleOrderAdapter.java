/*
 * Shows pending orders as striped rows, each with a 翻牌 button that reports the row position
 * through listener.onCountChanged. A row shows the guest name with an honorific, operator, phone,
 * desk, people count, date and time. It also shows a status label looked up in the map built by
 * setStatusNames, plus icons for a deposit and for an online order. setStatusNames has to be
 * called before any row is drawn, since getView reads the map without a null check.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.NumberedText;
import com.veldatra.common.entity.TicketCode;

import java.util.ArrayList;
import java.util.HashMap;

public class UnhandleOrderAdapter extends BaseAdapter {
    private OnCountChangedListener listener; // 翻牌回调
    private ArrayList<OrderBooksEntity> orders = null;
    /**
     * Maps each status number to its display text; built only by setStatusNames.
     */
    private HashMap<Integer, String> statusNames = null;
    private LayoutInflater inflater;

    public UnhandleOrderAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setStatusNames(ArrayList<NumberedText> statusList) {
        // Builds a new map on each call, so names from an earlier list do not carry over; a
        // repeated number keeps the text that comes last.
        statusNames = new HashMap<Integer, String>();
        for (int i = 0; i < statusList.size(); i++) {
            statusNames.put(statusList.get(i).getNumber(), statusList.get(i).getText());
        }
    }

    /**
     * 用来观察是否点击了翻牌按钮。
     */
    public void setListener(OnCountChangedListener listener) {
        this.listener = listener;
    }

    public void setOrders(ArrayList<OrderBooksEntity> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return this.orders == null ? 0 : this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the order entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        UnhandleViewHolder holder;

        if (contentView == null || contentView.getTag() == null) {
            holder = new UnhandleViewHolder();
            contentView = this.inflater.inflate(R.layout.order_manage_item, null);
            holder.itemLayout = contentView.findViewById(R.id.order_manage_item_linear);
            holder.resumeButton = contentView.findViewById(R.id.ordermanage_resume_btn);
            holder.nameView = contentView.findViewById(R.id.unhandle_name_tv);
            holder.phoneView = contentView.findViewById(R.id.unhandle_phone_tv);
            holder.deskNumView = contentView.findViewById(R.id.unhandle_desknum_tv);
            holder.peopleNumView = contentView.findViewById(R.id.unhandle_peoplenum_tv);
            holder.timeView = contentView.findViewById(R.id.unhandle_time_tv);
            holder.statusView = contentView.findViewById(R.id.unhandle_status_tv);
            holder.operatorView = contentView.findViewById(R.id.unhandle_operator_tv);
            holder.otherOrderIcon = contentView.findViewById(R.id.iv_otherorder);
            holder.depositIcon = contentView.findViewById(R.id.iv_dingjinicon);
        } else {
            holder = (UnhandleViewHolder) contentView.getTag();
        }

        // 设置背景
        if (position % 2 != 0) {
            holder.itemLayout.setBackgroundResource(com.mw.pay.R.color.item_bg1);
        } else {
            holder.itemLayout.setBackgroundResource(com.mw.pay.R.color.item_bg0);
        }

        // 显示数据
        OrderBooksEntity order = this.orders.get(position);
        // 名字和性别
        int sex = order.getSex();
        // Sex values other than 1 and 2 show the 未知 label after the name.
        String sexName = "未知";
        if (sex == 1) {
            sexName = "先生";
        } else if (order.getSex() == 2) {
            sexName = "女士";
        }
        holder.nameView.setText(order.getName() + sexName);

        // 操作人
        String orderer = order.getOperatorName();
        if (!TextUtils.isEmpty(orderer)) {
            holder.operatorView.setText(orderer);
        } else {
            holder.operatorView.setText("未知");
        }

        String phone = order.getPhone();
        // A phone equal to this fixed value hides the phone view; getPhone must not be null.
        if (phone.equals("11111111111")) {
            holder.phoneView.setVisibility(View.GONE);
        } else {
            holder.phoneView.setVisibility(View.VISIBLE);
            holder.phoneView.setText(phone);
        }
        // 当前时间和预订时间
        DateEntity date = DateUtils.getToday();
        TicketCode code = DateUtils.getCurrentTime();
        Long currentDate = Long.valueOf(date.getSpliceStr() + code.getLabel());
        Long orderDate = Long.valueOf(String.valueOf(order.getOrderDate()) + order.getOrderTime().replace(":", ""));
        // 判断是否是预付订单
        boolean isAdvance = order.getPrepayAmount() == 0 ? false : true;

        // 定金图标
        if (isAdvance) {
            holder.depositIcon.setVisibility(View.VISIBLE);
        } else {
            holder.depositIcon.setVisibility(View.GONE);
        }
        // 桌位序号
        holder.deskNumView.setText(order.getDeskNum());
        // 人数
        holder.peopleNumView.setText(order.getPeopleCount() + "人");
        // 预订时间
        String date_ = String.valueOf(order.getOrderDate());
        // Takes month digits 4 to 5 and every digit from 6 to the end as the day, then shows
        // month/day, a space and the stored order time.
        String month = date_.substring(4, 6);
        String day = date_.substring(6, date_.length());
        holder.timeView.setText(month + "/" + day + " " + order.getOrderTime());
        // 当前订单状态
        String statusName = statusNames.get(order.getStatus());
        // A status with no name, or an empty name, shows 未知.
        if (statusName == null || statusName.equals("")) {
            holder.statusView.setText("未知");
        } else {
            // Status 9 with deposit status 2 is rewritten to 100 on the order object itself. The
            // list entry keeps 100, so later binds and other readers of the list see 100.
            if (order.getStatus() == 9 && order.getDepositStatus() == 2) {
                order.setStatus(100);
            }
            holder.statusView.setText(statusNames.get(order.getStatus()));
        }

        // 是否是线上订单
        boolean webOrder = OpenKeyUtil.hasOpenKey(order);
        // The online icon follows OpenKeyUtil.hasOpenKey for the whole order.
        if (webOrder) {
            holder.otherOrderIcon.setVisibility(View.VISIBLE);
        } else {
            holder.otherOrderIcon.setVisibility(View.GONE);
        }
        // 设置按钮点击事件
        holder.resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnhandleOrderAdapter.this.listener != null) {
                    UnhandleOrderAdapter.this.listener.onCountChanged(position);
                }
            }
        });
        return contentView;
    }

    private class UnhandleViewHolder {
        LinearLayout itemLayout;
        TextView nameView; // 姓名
        TextView operatorView; // 操作人
        TextView peopleNumView; // 总人数
        TextView deskNumView; // 桌位
        TextView timeView; // 时间
        TextView statusView; // 状态
        TextView phoneView; // 电话
        Button resumeButton; // 翻牌
        ImageView depositIcon; // 定金图标
        ImageView otherOrderIcon; // 线上图标
    }

}
