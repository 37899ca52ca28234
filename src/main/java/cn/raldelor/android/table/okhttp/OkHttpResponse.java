/*
 * Generic response envelope holding an error code, its message and a payload typed by the caller.
 */
package cn.raldelor.android.table.okhttp;

import java.io.Serializable;

public class OkHttpResponse<T> implements Serializable {
    /**
     * 错误码
     */
    public int errno;
    /**
     * 错误信息
     */
    public String errmsg;
    /**
     * 接口数据内容，根据接口结构 进行泛型 解析
     */
    public T data;
}
