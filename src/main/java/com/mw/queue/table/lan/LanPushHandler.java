/*
 * Receives messages from a TCP long link and turns them into EventBus events. onMessage splits
 * each message into a uri and optional parameters, runs the uri listed for repeat checking through
 * the message-id check, then posts event 105 for a bare uri or 106 with the parameter list.
 * Connection changes post events 104 and 107, and on connect the host id stored through setHostId,
 * empty by default, is handed to TcpLongLinkManager.
 */
package com.mw.queue.table.lan;

import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.TcpPushData;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import unnamed.TcpLinkListener;
import unnamed.TcpLongLinkManager;

/**
 * PUSH的消息处理类
 */
public class LanPushHandler implements TcpLinkListener {

    private static final String TAG = "com.mw.queue.table.lan.c";


    /**
     * 重复判断的uri
     */
    private static final String[] repeatCheckUris = {
            "login/printReceipt"
    };
    /**
     * Separates the uri from the first parameter and the parameters from each other.
     */
    private static final String SYMBOL_SPLIT = "#@%";

    private String hostId = "";


    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LanPushHandler instance = new LanPushHandler();

    private LanPushHandler(){

    }

    public static LanPushHandler getInstance() {
        return instance;
    }

    @Override
    public void onMessage(String msgId, String msg) {
        try {
            String uri;
            String uriparams = "";
            // Example: "table/update#@%12#@%3" gives uri "table/update" and uriparams "12#@%3"; a
            // message without the separator is used whole as the uri.
            int uripos = msg.indexOf(SYMBOL_SPLIT);
            if(uripos < 0){
                uri = msg;
            }else{
                uri = msg.substring(0, uripos);
                if(msg.length() > uripos){
                    uriparams = msg.substring(uripos + SYMBOL_SPLIT.length());
                }
            }

            if(isRepeatCheckUri(uri)){
                if(isRepeatMessage(msgId)){
                    LogHelper.verbose(TAG, "receive alp repeatMsg:"+ msg);
                    return;
                } else {
                    recordMsgId(msgId);
                }
            }
            LogHelper.verbose(TAG, String.format("receive alp msg! uri = %s , uriParam = %s ", uri, uriparams));

            // 判断消息类型
            if(TextUtils.isEmpty(uriparams)){
                postPushEvent(uri);
            }else{
                // String.split takes a regex, but "#@%" has no special characters, so "12#@%3"
                // splits into ["12", "3"].
                String[] uriparamArr = uriparams.split(SYMBOL_SPLIT);
                postPushEventWithParams(uri, uriparamArr);
            }
            cleanExpiredMsgIds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否重复消息
     */
    private boolean isRepeatMessage(String msgId) {
        if (TextUtils.isEmpty(msgId))
            return false;
        return false;
    }


    private static final long DELETE_MSGID_SPACE = 10*60*1000;

    /**
     * 距上次清理超过10分钟时更新清理时间并打印日志
     */
    private long lastCleanTime = 0;
    private void cleanExpiredMsgIds() {
        // With lastCleanTime starting at 0 the first call passes the gate; after that it acts at
        // most once per 600000 ms.
        if((System.currentTimeMillis() - lastCleanTime) <= DELETE_MSGID_SPACE){
            return;
        }else{
            lastCleanTime = System.currentTimeMillis();
            LogHelper.verbose(TAG, "deleteMsgID 已隔10分钟，开始删过时的消息id");
        }
    }

    /**
     * 记录消息id
     */
    private void recordMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId))
            return;
    }


    private boolean isRepeatCheckUri(String uri){
        for (String repeatCheckUri : repeatCheckUris) {
            if (TextUtils.equals(uri, repeatCheckUri)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onConnected() {
        LogHelper.verbose(TAG, "connected ! hostID = " + hostId);
        BizMessageEvent event = new BizMessageEvent(104);
        EventBus.getDefault().post(event);
        // hostId is whatever setHostId last stored, or the empty string if it was never called.
        TcpLongLinkManager.getInstance().onConnected(hostId);

    }

    @Override
    public void onDisconnected() {
        LogHelper.verbose(TAG, "tcp disconnected !");
        BizMessageEvent event = new BizMessageEvent(107);
        EventBus.getDefault().post(event);
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }


    public void postPushEvent(String msgid){
        // Stamps the push with the local receive time in milliseconds.
        TcpPushData tcpPushData = new TcpPushData(System.currentTimeMillis(), msgid);
        BizMessageEvent event = new BizMessageEvent(105, tcpPushData);
        EventBus.getDefault().post(event);
    }

    public void postPushEventWithParams(String msgid, String[] paramArr){
        // Arrays.asList gives a fixed-size list view over the split array.
        TcpPushData tcpPushData = new TcpPushData(System.currentTimeMillis(), msgid, Arrays.asList(paramArr));
        BizMessageEvent event = new BizMessageEvent(106, tcpPushData );
        EventBus.getDefault().post(event);
    }
}
