/*
 * Banner for an unread message. setText renders HTML into the message line. Once setMessageUrl has
 * supplied a non-empty URL, the check button hides the banner and posts a FeedbackMessageEvent
 * carrying that URL on the default EventBus. The close button hides the banner and resets the
 * stored unread count and message URL preferences; the check button leaves those preferences
 * untouched.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.event.FeedbackMessageEvent;
import com.mw.tools.PrefUtils;

import de.greenrobot.event.EventBus;

import unnamed.ViewFindUtils;

/**
 * 新消息提示View
 */

public class NewMessageTipView extends LinearLayout {

    private View rootView;
    private TextView messageText;
    private Button checkButton;
    private ImageButton closeButton;
    private String messageUrl;

    public NewMessageTipView(Context context) {
        super(context);
        initView(context);
    }

    public NewMessageTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewMessageTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.new_message_tip, this, true);
        messageText = ViewFindUtils.find(rootView, R.id.new_message_tv);
        checkButton = ViewFindUtils.find(rootView, R.id.check_btn);
        checkButton.setVisibility(VISIBLE);
        checkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL set, a tap on check does nothing and the banner stays visible.
                if (!TextUtils.isEmpty(messageUrl)) {
                    rootView.setVisibility(GONE);
                    EventBus.getDefault().post(new FeedbackMessageEvent(0, messageUrl, "", true));
                }
            }
        });
        closeButton = ViewFindUtils.find(rootView, R.id.close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(GONE);
                PrefUtils.putPref("unread_message_count", 0);
                PrefUtils.putPref("message_url", "");
            }
        });
    }

    public void setText(String message) {
        // Markup in message becomes styled spans, so any text containing tags is parsed as HTML
        // rather than shown literally.
        Spanned textSpan = Html.fromHtml(message);
        // The parsed spans are copied into an editable SpannableStringBuilder before being shown.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textSpan);
        messageText.setText(spannableStringBuilder);

    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }
}
