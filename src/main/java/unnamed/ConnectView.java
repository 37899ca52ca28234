/*
 * Contract a screen implements so printer handling can report connection state, call a queue
 * number, refresh, and read shop settings.
 */
package unnamed;

import android.app.Activity;

public interface ConnectView {


    /***
     * 设置连接状态
     * @param connectState
     * 0-已连接，1-未连接
     */
    public void setConnectState(int connectState);

    public Activity getActivity();




    public void callNumber(String askNexNo);
    public void refresh();

    public String getShopName();
    public int getPrintCount();

}
