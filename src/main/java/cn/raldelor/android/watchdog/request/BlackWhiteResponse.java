/*
 * Serializable response envelope for the black/white list fetch. It holds a session id, an error
 * message and code, a success flag, and a nested data object with a timestamp plus the black and
 * white lists of DogAppInfo entries. Fields are only stored and returned, so data or either list
 * stays null unless set.
 */
package cn.raldelor.android.watchdog.request;

import cn.raldelor.android.watchdog.DogAppInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class BlackWhiteResponse implements Serializable{

    private String SessionID;
    private ListBean data;
    private String errmsg;
    private int errno;
    private boolean success;

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String SessionID) {
        this.SessionID = SessionID;
    }

    public ListBean getData() {
        return data;
    }

    public void setData(ListBean data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested so it can be built and serialized without an outer instance; it must itself be
     * Serializable, or serializing the outer object's data field would fail.
     */
    public static class ListBean implements Serializable{

        private long timeStamp;
        private ArrayList<DogAppInfo> blackList;
        private ArrayList<DogAppInfo> whiteList;

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public ArrayList<DogAppInfo> getBlackList() {
            return blackList;
        }

        public void setBlackList(ArrayList<DogAppInfo> blackList) {
            this.blackList = blackList;
        }

        public ArrayList<DogAppInfo> getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(ArrayList<DogAppInfo> whiteList) {
            this.whiteList = whiteList;
        }
    }
}
