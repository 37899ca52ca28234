/*
 * String constants naming the command methods: logout, ping, taking a number, queue and wait
 * queries, and three face-flow commands.
 */
package cn.raldelor.qt.serial;

public class QTCommandSupportMethod {

    public final static String LOGOUT = "logout";
    public final static String PING = "ping";
    public final static String TAKE_NUMBER = "takeNumber";

    public final static String GET_QUEUE_INFO = "getQueueInfo";
    public final static String GET_WAIT_INFO = "getWaitInfo";


    public final static String FACELOGIN = "willFaceLogin";
    public final static String FACEPLAYFILE = "playFile";
    public final static String FACEEND = "resetQueue";
}
