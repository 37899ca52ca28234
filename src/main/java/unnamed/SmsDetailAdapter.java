/*
 * Shows a message conversation as list rows. Each row is either an incoming message with a fixed
 * status or an outgoing one with its state name, stamped with a time label and an optional resend
 * icon. setSmsDetails supplies the list, and getView picks one of the row's two halves by entity
 * type and hides the other. A resend tap passes the row position to the listener set through
 * setResendListener, so the caller looks the message up itself. Views are looked up once in
 * bindViews and cached in a ViewHolder kept as the row's tag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderSmsDetailEntity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.TicketCode;

import java.util.ArrayList;

/**
 * 短信详情适配器
 */
@SuppressLint("InflateParams")
public class SmsDetailAdapter extends BaseAdapter {

    //短信详情数据源
    private ArrayList<OrderSmsDetailEntity> smsDetails = null;

    private LayoutInflater inflater = null;
    /**
     * May stay null, in which case resend taps do nothing.
     */
    private OnCountChangedListener resendListener = null;
    private Context context = null;

    public SmsDetailAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * 设置短信详情列表数据源
     *
     * @param smsDetails {@link ArrayList}
     */
    public void setSmsDetails(ArrayList<OrderSmsDetailEntity> smsDetails) {
        this.smsDetails = smsDetails;
    }

    /**
     * 绑定控件
     */
    private void bindViews(ViewHolder holder, View view) {
        // Runs once per freshly inflated row before the holder is tagged. getView then relies on
        // every holder field being filled.
        holder.fromUserLinear = (LinearLayout) view.findViewById(R.id.sms_fromuser_linear);
        holder.toUserLinear = (LinearLayout) view.findViewById(R.id.sms_touser_linear);
        holder.fromUserDate = (TextView) view.findViewById(R.id.sms_fromuser_date);
        holder.fromUserStatus = (TextView) view.findViewById(R.id.sms_fromuser_status);
        holder.fromUserContent = (TextView) view.findViewById(R.id.sms_fromuser_content);
        holder.toUserDate = (TextView) view.findViewById(R.id.sms_touser_date);
        holder.toUserStatus = (TextView) view.findViewById(R.id.sms_touser_status);
        holder.toUserContent = (TextView) view.findViewById(R.id.sms_touser_content);
        holder.resendIcon = (ImageView) view.findViewById(R.id.sms_resend_iv);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is inflated again rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_smsdetail_item, null);
            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position at or past getCount leaves the row as it was last bound.
        if (position < this.getCount()) {
            OrderSmsDetailEntity entity = smsDetails.get(position);
            String content = entity.getContent();
            long insertttime = entity.getInsertttime();
            // The insert time in milliseconds is passed to DateUtils as a string, both to build a
            // date for the year and day checks and to get a time entity for the clock part of the
            // label.
            DateEntity now = DateUtils.buildDateFromMillis(String.valueOf(insertttime));
            DateEntity today = DateUtils.getToday();
            TicketCode code = DateUtils.getTimeEntity(String.valueOf(insertttime));

            String time ;
            // In the current year the label is month/day, with the month shown as getMonth()+1,
            // followed by two spaces and the clock time from formatAreaWindow(":"). Otherwise it
            // is 今天 plus the time when the splice strings match, and year/month/day plus the time
            // when they do not.
            if (now.getYear() == today.getYear()) {//如果本年内
                time = DateUtils.padZero(now.getMonth() + 1) + "/" + DateUtils.padZero(now.getDay()) + "  " + code.formatAreaWindow(":");
            } else {//非本年
                if (now.getSpliceStr().equals(today.getSpliceStr()) ) {//今天
                    time = "今天" + "  " + code.formatAreaWindow(":");
                } else {
                    time = now.getYear() + "/" + DateUtils.padZero(now.getMonth() + 1) +"/"+DateUtils.padZero(now.getDay()) + "  " + code.formatAreaWindow(":");
                }
            }
            // Type 1 is drawn as an incoming message with the fixed status 接收成功; every other type
            // is drawn as outgoing with the entity's state name. Both halves have their visibility
            // set each time because the row may be recycled.
            if (entity.getType() == 1) {//来自user
                holder.fromUserLinear.setVisibility(View.VISIBLE);
                holder.toUserLinear.setVisibility(View.GONE);
                holder.fromUserDate.setText(time);
                holder.fromUserStatus.setText("接收成功");
                holder.fromUserContent.setText(content);
            } else {//发送给user
                holder.fromUserLinear.setVisibility(View.GONE);
                holder.toUserLinear.setVisibility(View.VISIBLE);
                holder.toUserDate.setText(time);
                holder.toUserStatus.setText(entity.getStateName());
                holder.toUserContent.setText(content);
            }

            // A reSend of 1 shows the icon and attaches a new listener capturing this position.
            // Otherwise the icon is hidden, and any earlier listener stays attached to the hidden
            // view.
            if (entity.getReSend() == 1) {//重新发送
                holder.resendIcon.setVisibility(View.VISIBLE);
                holder.resendIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (resendListener != null) {
                            resendListener.onCountChanged(position);
                        }
                    }
                });
            } else {
                holder.resendIcon.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    @Override
    public int getCount() {
        return this.smsDetails == null ? 0 : this.smsDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if setSmsDetails was never called.
        return smsDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The from* views form the incoming half of a row and the to* views the outgoing half.
     */
    public class ViewHolder {
        LinearLayout fromUserLinear;
        LinearLayout toUserLinear;
        TextView fromUserDate;
        TextView fromUserStatus;
        TextView fromUserContent;
        TextView toUserDate;
        TextView toUserStatus;
        TextView toUserContent;
        ImageView resendIcon;
    }

    /**
     * 重新发送监听器
     */
    public void setResendListener(OnCountChangedListener resendListener) {
        this.resendListener = resendListener;
    }

}
