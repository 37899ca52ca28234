/*
 * Talks to a table service on the LAN over TCP. Each data request is built by a TcpRequest
 * factory, serialized with Gson and sent to TcpClient.ip; its callback writes the decoded payload
 * through the TableStatusDbManager and then notifies the TableStatusView. Login stores the
 * returned token in the static TcpClient.serverIp, and the resend path copies that value into
 * cached requests. Open-table requests that fail with an error are appended to a serialized list
 * on disk, and resendFailedOpenRequests later replays that list and deletes it. A status refresh
 * that fails with error code 9 starts a new login.
 */
package com.mw.queue.table.ui;

import android.content.Context;
import android.os.Build;

import cn.raldelor.android.queue.log.LogHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.mw.queue.table.TableOpenData;
import com.mw.queue.table.TableStatusData;
import com.mw.queue.table.TableStatusHelper;
import com.mw.queue.table.TcpLoginData;
import com.mw.queue.table.database.Table;
import com.mw.queue.table.lan.LanPushHandler;
import com.mw.queue.table.lan.TcpCallback;
import com.mw.queue.table.lan.tcp.TcpBaseResponse;
import com.mw.queue.table.lan.tcp.TcpClient;
import com.mw.queue.table.lan.tcp.TcpRequest;
import com.mw.queue.util.SerializedFileStore;
import com.mw.tools.AppContext;

import java.util.ArrayList;
import java.util.List;

import unnamed.TcpLongLinkManager;

public class TableTcpClient {
    /**
     * Name of the serialized-store file that holds the list of failed open-table requests. The
     * cache, resend and clear methods all use it.
     */
    public static final String OPENFAIL_FILENAME = "openFail";
    private String tag = TableTcpClient.class.getName();
    private TableStatusView uiCallback;
    private TableStatusDbManager dataCallback;
    private Context context;

    /**
     * The context given here is passed to every dataCallback save call, but the failed-request
     * file is accessed through AppContext instead.
     */
    public TableTcpClient(Context context, TableStatusView uiCallback, TableStatusDbManager dataCallback) {
        this.context = context;
        this.uiCallback = uiCallback;
        this.dataCallback = dataCallback;
    }

    public void connectTcp() {
        LogHelper.info("\u5c1d\u8bd5\u5efa\u7acbTCP\u957f\u8fde\u63a5");
        LanPushHandler.getInstance().setHostId(Build.SERIAL);
        // The long link goes to the same host as the request traffic, and the shared
        // LanPushHandler, whose host id was set from the device serial just above, is its handler.
        TcpLongLinkManager.getInstance().connect(TcpClient.ip, 49876, LanPushHandler.getInstance());
    }

    /**
     * A reply with data stores the token and reports onConnected. A null reply is only logged, a
     * reply with null data is ignored, and onError does nothing.
     */
    public void requestLogin() {
        TcpRequest request = TcpRequest.getLoginRequest();
        TcpCallback<TcpBaseResponse<TcpLoginData>> callBack =
                new TcpCallback<TcpBaseResponse<TcpLoginData>>() {
                    @Override
                    public void onResponse(int status, TcpBaseResponse<TcpLoginData> loginData) {
                        if (loginData != null) {
                            TcpLoginData responseBody = loginData.getData();
                            if (responseBody != null) {
                                String token = responseBody.getToken();
                                // resendFailedOpenRequests copies this static value into the head
                                // of each replayed request.
                                TcpClient.serverIp = token;
                                uiCallback.onConnected();
                            }
                        } else {
                            LogHelper.info("\u83b7\u53d6\u684c\u53f0\u4e1a\u52a1token\u5931\u8d25");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String response) {

                    }
                };
        TcpClient.send(TcpClient.ip, new Gson().toJson(request, TcpRequest.class), callBack);
    }

    /**
     * Loads the full table list. A response with no data is logged and otherwise ignored.
     */
    public void fetchAllTables() {
        TcpRequest request = TcpRequest.getAllTableRequest();
        try {
            TcpCallback<TcpBaseResponse<List<Table.TableInfo>>>
                    callback = new TcpCallback<TcpBaseResponse<List<Table.TableInfo>>>() {
                @Override
                public void onResponse(int errorCode, TcpBaseResponse<List<Table.TableInfo>> tableResponse) {
                    if (tableResponse != null && tableResponse.getData() != null) {
                        List<Table.TableInfo> tables = tableResponse.getData();
                        LogHelper.verbose(tag, " tables size = " + tables.size());
                        // The list is stored before onConfigUpdated fires.
                        dataCallback.saveTableInfos(context, tables);
                        uiCallback.onConfigUpdated();
                    } else {
                        LogHelper.verbose(tag, " response = nul");
                    }
                }

                // Errors are dropped without a log, and the stored table list stays unchanged.
                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            };
            TcpClient.send(TcpClient.ip, new Gson().toJson(request, TcpRequest.class), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A reply with data replaces the stored status through saveAllTableStatus and then triggers
     * onStatusListFetched. A reply without data only logs the int passed to onResponse.
     */
    public void refreshTableStatus(final int areaFlag) {
        TcpRequest request = TcpRequest.getTableStatusRequest(areaFlag);
        try {
            TcpCallback<TcpBaseResponse<TableStatusData>>
                    callback = new TcpCallback<TcpBaseResponse<TableStatusData>>() {
                @Override
                public void onResponse(int errorCode, TcpBaseResponse<TableStatusData> baseResponse) {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        TableStatusData newTableData = baseResponse.getData();
                        dataCallback.saveAllTableStatus(context, newTableData);
                        uiCallback.onStatusListFetched();
                    } else {
                        LogHelper.info(" freshTableStatus error resultCode = " + errorCode);
                    }
                }

                @Override
                public void onError(int errorCode, String errorContent) {
                    // Code 9 is the only code handled here. It logs the text and calls
                    // requestLogin, which refreshes TcpClient.serverIp; the status request itself
                    // is not sent again from here.
                    if (errorCode == 9) {
                        LogHelper.info(errorContent);
                        requestLogin();
                    }
                }
            };
            TcpClient.send(TcpClient.ip, new Gson().toJson(request, TcpRequest.class), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void openTable(String token, List<TableOpenParams.OpenInfo> tables) {
        TcpRequest request = TcpRequest.getOpenTableRequest(token, tables);
        sendOpenRequest(request);
    }

    /**
     * request is final because onError appends this same object to the failed-request file.
     */
    public void sendOpenRequest(final TcpRequest request) {
        try {
            TcpCallback<TcpBaseResponse<TableOpenData>>
                    callback = new TcpCallback<TcpBaseResponse<TableOpenData>>() {
                @Override
                public void onResponse(int errorCode, TcpBaseResponse<TableOpenData> baseResponse) {
                    // A reply without data is only logged and is not cached, unlike an error.
                    if (baseResponse == null || baseResponse.getData() == null) {
                        LogHelper.info("TableOpen response is null!");
                    } else {
                        // The status list is saved under area 2.
                        List<TableStatusData.TableStatusBean> resps = baseResponse.getData().getTables();
                        dataCallback.saveTableStatusList(context, 2, resps);
                        uiCallback.onTableOpened(resps);
                    }
                }

                // The view is shown code 1011 with the response text before the request is cached.
                @Override
                public void onError(int errorCode, String response) {
                    // 显示错误信息
                    uiCallback.onError(1011,response);
                    //这里需要缓存当前失败的请求，如果下次又发生失败，会重复添加（重开），之后逐条发送，失败了也不会检查是否重复
                    cacheFailedOpenRequest(request);
                }
            };
            TcpClient.send(TcpClient.ip, new Gson().toJson(request, TcpRequest.class), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Loads the cached list, puts the current TcpClient.serverIp into each request's head, and
     * resends the requests in stored order through sendOpenRequest, so each one gets the usual
     * callback. The file is then deleted. For example, three cached requests lead to three sends
     * and one delete. A null load result skips everything.
     */
    public void resendFailedOpenRequests() {
        ArrayList<TcpRequest> requests =
                (ArrayList<TcpRequest>) SerializedFileStore.loadObject(AppContext.getContext(), OPENFAIL_FILENAME);
        if (requests != null) {
            LogHelper.info("send fail TableOpen request! size = " + requests.size());
            for (TcpRequest r : requests) {
                //需要把token设置一下
                r.getHead().setUs(TcpClient.serverIp);
                sendOpenRequest(r);
            }
            clearFailedOpenRequests();
        }
    }

    /**
     * Read-modify-write of the whole list. It loads the list, starts a new one if none is stored,
     * appends the request and saves the list back. For example, two stored requests plus this one
     * save and log a size of 3.
     */
    private void cacheFailedOpenRequest(TcpRequest request) {
        ArrayList<TcpRequest> requests =
                (ArrayList<TcpRequest>) SerializedFileStore.loadObject(AppContext.getContext(), OPENFAIL_FILENAME);
        if (requests == null) {
            requests = new ArrayList<TcpRequest>();
        }
        requests.add(request);
        LogHelper.info("\u5b58\u81f3\u672c\u5730\u7f13\u5b58\uff0c\u5f00\u53f0\u5931\u8d25\u8bf7\u6c42\u6570\u91cf\uff1a" + requests.size());
        SerializedFileStore.saveObject(AppContext.getContext(), OPENFAIL_FILENAME, requests);
    }

    /**
     * Static, so it can be called without an instance. It removes the file and every request
     * cached in it.
     */
    public static void clearFailedOpenRequests() {
        SerializedFileStore.deleteFile(AppContext.getContext(), OPENFAIL_FILENAME);
    }

    /**
     * The area the table is stored under comes from TableStatusHelper.getZoneType on the status of
     * the first ext-info entry, or 0 when that entry is null.
     */
    public void fetchSpecificTableStatus(final String tableId) {
        TcpRequest request = TcpRequest.getSpecificTableStatusRequest(tableId);
        try {
            TcpCallback<TcpBaseResponse<TableStatusData.TableStatusBean>>
                    callback = new TcpCallback<TcpBaseResponse<TableStatusData.TableStatusBean>>() {
                @Override
                public void onResponse(int errorCode, TcpBaseResponse<TableStatusData.TableStatusBean> baseResponse) {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        TableStatusData.TableStatusBean tableData = baseResponse.getData();
                        // A reply with an empty ext-info list is neither saved nor reported to the
                        // view.
                        if (!tableData.getExtInfo().isEmpty()) {
                            Table.TableExtInfo info = tableData.getExtInfo().get(0);
                            int area = info != null ? TableStatusHelper.getZoneType(info.getStatus()) : 0;
                            dataCallback.saveTableStatus(context, area, tableData);
                            uiCallback.onSpecificTableStatus(tableId);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorContent) {

                }
            };
            TcpClient.send(TcpClient.ip, new Gson().toJson(request, TcpRequest.class), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void fetchSpecificTableConfig(final String tableId) {
        TcpRequest request = TcpRequest.getSpecificTableConfigRequest(tableId);
        try {
            TcpCallback<TcpBaseResponse<Table.TableInfo>>
                    callback = new TcpCallback<TcpBaseResponse<Table.TableInfo>>() {
                @Override
                public void onResponse(int errorCode, TcpBaseResponse<Table.TableInfo> baseResponse) {
                    // Unlike the other handlers, this one skips only a null response. A response
                    // with null data still goes to updateTableConfig and onSpecificTableConfig.
                    if (baseResponse != null) {
                        Table.TableInfo data = baseResponse.getData();
                        dataCallback.updateTableConfig(context, tableId, data);
                        uiCallback.onSpecificTableConfig(tableId);
                    }
                }

                @Override
                public void onError(int errorCode, String errorContent) {

                }
            };
            TcpClient.send(TcpClient.ip, new Gson().toJson(request, TcpRequest.class), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
