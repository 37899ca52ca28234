/*
 * Response type for TCP calls plus static helpers: one reads the concrete type argument a subclass
 * gives to TcpResponse, one builds a fixed error response, and two build sample responses filled
 * with constant data.
 */
package com.mw.queue.table.lan.tcp;

import android.os.Build;

import com.google.gson.internal.$Gson$Types;
import com.mw.queue.table.database.Table;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:子类tcp响应
 */

public class TcpResponse<T> extends TcpBaseResponse<T> implements Serializable {

    /**
     * For class R extends TcpResponse<List<Table.TableInfo>> it returns the canonical
     * List<Table.TableInfo> type; a subclass extending the raw type has a plain Class as
     * superclass and gets a RuntimeException.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public static TcpResponse buildErrorReponse(){
        TcpResponse tcpResponse = new TcpResponse();
        // 1001 is the same value as LanResultCode.SOCKET_INIT_FAIL; the head holds empty strings
        // and version 435.
        tcpResponse.setCode(1001);
        tcpResponse.setMessage("请求格式错误");
        tcpResponse.setData("");
        tcpResponse.setHead(new TcpHead("","","","",435));
        return tcpResponse;
    }

    public static TcpResponse getTestBean() {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        // Fixed request id joined with "_", unlike TcpRequest's ids, which append the time with no
        // separator.
        head.setRequestId(TcpRequest.BIZ_LOGIN + "_" + 1535093599068L);
        head.setShopid("8144");
        head.setUs("");
        head.setVersion(1);

        TcpResponse response = new TcpResponse();
        response.setHead(head);
        response.setCode(1004);
        response.setMessage("");
        response.setData("AAAA");

        return response;
    }

    public static TcpResponse getTestTableBean() {
        TcpHead head = new TcpHead();
        head.setDevice(Build.MODEL);
        head.setRequestId(TcpRequest.BIZ_GETALLTABLE + "_" + 1535093599068L);
        head.setShopid("8144");
        head.setUs("");
        head.setVersion(1);

        TcpResponse response = new TcpResponse();
        response.setHead(head);
        response.setCode(1004);
        response.setMessage("更新成功");
        // Data here is a one-element list holding a table with id "1001" and capacity 1 to 3,
        // whereas getTestBean puts a string in data.
        Table.TableInfo tableInfo = new Table.TableInfo();
        tableInfo.setTableName("小桌");
        tableInfo.setCapacityMin(1);
        tableInfo.setCapacityMax(3);
        tableInfo.setTableId("1001");
        List<Table.TableInfo> list = new ArrayList<>();
        list.add(tableInfo);
        response.setData(list);

        return response;
    }


}
