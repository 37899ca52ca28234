/*
 * Lists shop messages with their relative time and marks unread ones as read on the server when
 * tapped. Each row shows the title, or the content when the title is empty, coloured by read
 * state. A tap opens WebViewActivity when the message has a detail URL. For a state 1 message the
 * tap also posts the message type and id with the session id, and on success the
 * OnMessageReadListener receives the row position and type. The adapter never changes a message's
 * state itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.queue.R;
import com.veldatra.activitys.WebViewActivity;
import com.veldatra.app.entity.ShopMsg;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;

public class ShopMessageAdapter extends BaseAdapter {
    /** The setting "info.api.base" points the read marks at another server. */
    private static final String READ_URL = System.getProperty("info.api.base", "https://shop.example/") + "/shop/msg/read.php";
    private Context context;

    private ArrayList<ShopMsg> messages;

    private LayoutInflater inflater;

    /**
     * May be null, in which case markMessageRead skips the callback.
     */
    OnMessageReadListener listener;

    public ShopMessageAdapter(Context context, ArrayList<ShopMsg> shopMsgs, OnMessageReadListener listener) {
        this.context = context;
        this.messages = shopMsgs;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * Defaults to 0 until setMsgType is called, and is read when a row is tapped, not when it is
     * bound.
     */
    private int msgType;

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Takes the tag of any recycled view as a ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.msg_sys_item, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.txtV_sys_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.txtV_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShopMsg msg = messages.get(position);
        holder.timeView.setText(DateUtils.formatRelativeDate(msg.getTime()));
        // States 1 and 2 pick two colours. Any other state sets none, so a recycled row keeps its
        // previous colours.
        if (msg.getState() == 1) {
            holder.contentView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light1));
            holder.timeView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light1));
        } else if (msg.getState() == 2) {
            holder.contentView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
            holder.timeView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
        }
        // Falls back to the content when the title is null or empty, and String.format renders a
        // null content as "null".
        holder.contentView.setText(String.format("%s", TextUtils.isEmpty(msg.getTitle()) ? msg.getContent() : msg.getTitle()));
        // Each bind sets a new listener that replaces the one from the row's previous position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL check reads the list by position at tap time, while the extras use the
                // message captured at bind time.
                if (!TextUtils.isEmpty(messages.get(position).getDetailUrl())) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", msg.getDetailUrl());
                    intent.putExtra("msg_type", msgType);
                    context.startActivity(intent);
                }


                // State 1 is treated as unread, and the read mark is sent on every tap while the
                // state stays 1.
                if (msg.getState() == 1) {
                    markMessageRead(msgType, msg.getId(), position, listener);
                }
            }
        });

        return convertView;
    }

    /**
     * Sends the SessionID header and the Type and ID params to READ_URL. Success passes position
     * and type to the listener; failure is only logged, with no retry.
     */
    private void markMessageRead(final int msgType, final int messageId, final int position, final OnMessageReadListener listener) {

        HttpRequest.newRequestBuilder().url(READ_URL)
                .addHeader("SessionID", LoginSession.getSessionId())
                .addParam("Type",msgType)
                .addParam("ID",messageId)
                .callback(new TypedHttpCallback<OkHttpResponse>() {
                    @Override
                    public void onSuccess(OkHttpResponse result) {
                        if (listener != null) {
                            listener.onMessageRead(position, msgType);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        LogHelper.error( errorMessage);
                    }
                }).execute();
    }

    static class ViewHolder {
        TextView contentView;
        TextView timeView;

    }

    public interface OnMessageReadListener {
        void onMessageRead(int position, int msgType);
    }
}
