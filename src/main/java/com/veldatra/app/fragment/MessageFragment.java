package com.veldatra.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.dalroren.R;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.app.entity.MsgListEntity;
import com.veldatra.app.entity.ShopMsg;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;

import unnamed.FeedbackFetcher;
import unnamed.ShopMessageAdapter;
import unnamed.TypedHttpCallback;

/**
 * The messages pane: the shop's messages from the server, newest first; tapping an unread one
 * marks it read.
 */
public class MessageFragment extends Fragment implements ShopMessageAdapter.OnMessageReadListener {

    private static final String MSG_LIST_URL = FeedbackFetcher.API_ROOT + "/shop/msg/list.php";

    private final ArrayList<ShopMsg> messages = new ArrayList<>();
    private ShopMessageAdapter adapter;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_message);
        emptyView = (TextView) rootView.findViewById(R.id.tv_message_empty);
        listView.setEmptyView(emptyView);
        adapter = new ShopMessageAdapter(getActivity(), messages, this);
        listView.setAdapter(adapter);
        loadMessages();
        return rootView;
    }

    private void loadMessages() {
        HttpRequest.newRequestBuilder()
                .url(MSG_LIST_URL)
                .addParam("SessionID", LoginSession.getSessionId())
                .callback(new TypedHttpCallback<MsgListEntity>() {
                    @Override
                    public void onSuccess(MsgListEntity response) {
                        if (!isAdded()) {
                            return;
                        }
                        messages.clear();
                        if (response != null && response.errno == 0 && response.data != null
                                && response.data.msgList != null) {
                            messages.addAll(response.data.msgList);
                            adapter.setMsgType(response.data.msgType);
                        } else {
                            emptyView.setText(R.string.message_load_failed);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (isAdded()) {
                            emptyView.setText(R.string.message_load_failed);
                        }
                    }
                }).execute();
    }

    @Override
    public void onMessageRead(int position, int msgType) {
        if (position < messages.size()) {
            messages.get(position).setState(2);
            adapter.notifyDataSetChanged();
        }
        if (getActivity() instanceof AppMainActivity) {
            ((AppMainActivity) getActivity()).decreaseMsgCount();
        }
    }
}
