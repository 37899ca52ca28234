/*
 * Holds the multicast group, method names and server port shared by the UDP sender and listener.
 * MultiCastHost alone is reassignable.
 */
package com.mw.queue.table.lan.udp;

public class UdpConstants {
    //组播IP地址（测试时指向本机）
    public static String MultiCastHost = "224.211.134.110";
    //查找主机的请求
    public static final String METHOD_SEARCH = "search";
    //仅查找Master的ip
    public static final String METHOD_RECEIVE_IP = "receiveip";
    //服务器端口号
    public static final int UDP_SERVER_PORT_DEFAULT = 45303;
}
