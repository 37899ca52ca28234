/*
 * Serializable reply from the alarm upload, holding a status code and a message.
 */
package cn.raldelor.android.queue.alarm;

import java.io.Serializable;

public class AlarmResponse implements Serializable{
    public String code;
    public String message;
}
