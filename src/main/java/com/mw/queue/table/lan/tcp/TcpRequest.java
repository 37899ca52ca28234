/*
 * Builds the requests this device sends over TCP, one static factory per business uri. Each
 * factory fills a TcpHead with the device model, a request id, the shop id read from GlobalStore
 * and version 1, sets the uri, and encodes any business parameters as a JSON string with Gson.
 * Login leaves the us field empty; the other factories copy whatever TcpClient.serverIp holds at
 * build time.
 */
package com.mw.queue.table.lan.tcp;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mw.queue.table.ui.TableOpenParams;
import com.mw.tools.GlobalStore;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Description:业务请求类
 */

public class TcpRequest implements Serializable{

    /**
     * login业务尝试登陆收银机tcp
     */
    public static final String BIZ_LOGIN = "queue/login";

    /**
     * getAllTable业务获取所有的餐桌列表
     */
    public static final String BIZ_GETALLTABLE = "queue/getAllTable";

    /**
     * getTableBiz业务根据餐桌状态查询餐桌列表
     */
    public static final String BIZ_GETTABLEBIZ = "queue/getTableBiz";

    /**
     * getTableBizById业务获取指定餐桌ID当前状态
     */
    public static final String BIZ_GETTABLEBIZBYID = "queue/getTableBizById";

    /**
     * getTableById业务获取指定餐桌ID的详细信息
     */
    public static final String BIZ_GETTABLEBYID = "queue/getTableById";

    /**
     * openTable业务根据编号开单
     */
    public static final String BIZ_OPENTABLE = "queue/openTable";

    /**
     * params holds text that is already JSON, not a parameter object.
     */
    private TcpHead head;
    private String uri;
    /**
     * Empty for login and getAllTable, a JSON object string for the other requests.
     */
    private String params;

    public TcpHead getHead() {
        return head;
    }

    public void setHead(TcpHead head) {
        this.head = head;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public static TcpRequest getLoginRequest() {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        // The id is the uri with the current milliseconds appended directly, so two requests of
        // one kind built within the same millisecond share an id.
        head.setRequestId(BIZ_LOGIN + System.currentTimeMillis());
        // Falls back to an empty shop id when none is stored.
        head.setShopid(GlobalStore.getString("shopId", ""));
        // Login sends an empty us, unlike every other factory here.
        head.setUs("");
        head.setVersion(1);

        TcpRequest request = new TcpRequest();
        request.setHead(head);
        request.setUri(BIZ_LOGIN);
        request.setParams("");
        return request;
    }

    public static TcpRequest getAllTableRequest() {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        head.setRequestId(BIZ_GETALLTABLE + System.currentTimeMillis());
        head.setShopid(GlobalStore.getString("shopId", ""));
        // Reads the static server IP at the moment the request is built.
        head.setUs(TcpClient.serverIp);
        head.setVersion(1);

        TcpRequest request = new TcpRequest();
        request.setHead(head);
        request.setUri(BIZ_GETALLTABLE);
        request.setParams("");
        return request;
    }

    public static TcpRequest getTableStatusRequest(int status) {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        head.setRequestId(BIZ_GETTABLEBIZ + System.currentTimeMillis());
        head.setShopid(GlobalStore.getString("shopId", ""));
        head.setUs(TcpClient.serverIp);
        head.setVersion(1);

        TcpRequest request = new TcpRequest();
        request.setHead(head);
        request.setUri(BIZ_GETTABLEBIZ);
        HashMap<String, Object> paraMap = new HashMap<>();
        // getParams turns this into {"bizStatus":2} for status 2.
        paraMap.put("bizStatus", status);

        request.setParams(getParams(paraMap));
        return request;
    }

    public static TcpRequest getSpecificTableStatusRequest(String tableId) {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        head.setRequestId(BIZ_GETTABLEBIZBYID + System.currentTimeMillis());
        head.setShopid(GlobalStore.getString("shopId", ""));
        head.setUs(TcpClient.serverIp);
        head.setVersion(1);

        TcpRequest request = new TcpRequest();
        request.setHead(head);
        request.setUri(BIZ_GETTABLEBIZBYID);
        HashMap<String, Object> paraMap = new HashMap<>();
        // Sent as a JSON string value, for example {"tableId":"12"}.
        paraMap.put("tableId", tableId);

        request.setParams(getParams(paraMap));
        return request;
    }

    public static TcpRequest getSpecificTableConfigRequest(String tableId) {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        head.setRequestId(BIZ_GETTABLEBYID + System.currentTimeMillis());
        head.setShopid(GlobalStore.getString("shopId", ""));
        head.setUs(TcpClient.serverIp);
        head.setVersion(1);

        TcpRequest request = new TcpRequest();
        request.setHead(head);
        request.setUri(BIZ_GETTABLEBYID);
        HashMap<String, Object> paraMap = new HashMap<>();
        // Same parameter shape as getSpecificTableStatusRequest; only the uri and the request id
        // differ.
        paraMap.put("tableId", tableId);

        request.setParams(getParams(paraMap));
        return request;
    }

    public static TcpRequest getOpenTableRequest(String queueNumber, List<TableOpenParams.OpenInfo> tableList) {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        head.setRequestId(BIZ_OPENTABLE + System.currentTimeMillis());
        head.setShopid(GlobalStore.getString("shopId", ""));
        head.setUs(TcpClient.serverIp);
        head.setVersion(1);

        TcpRequest request = new TcpRequest();
        request.setHead(head);
        request.setUri(BIZ_OPENTABLE);

        TableOpenParams openParams = new TableOpenParams();
        openParams.setQueueNumber(queueNumber);
        openParams.setTable(tableList);

        Gson gson = new Gson();
        // Serializes the queue number and the list of OpenInfo entries as one JSON object placed
        // in params.
        String strParam = gson.toJson(openParams, TableOpenParams.class);

        request.setParams(strParam);
        return request;
    }

    private static String getParams(HashMap<String, Object> paraMap) {
        Gson gson = new Gson();
        // Gson serializes each map value by its runtime class, so an Integer becomes a JSON number
        // and a String a quoted string.
        Type type = new TypeToken<HashMap<String, Object>>(){}.getType();//使用Gson将对象转化为json字符串
        return gson.toJson(paraMap, type);
    }


}
