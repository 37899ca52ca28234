/*
 * Callback that deserializes the decoded text with the shared Gson into the type TypeResolver
 * finds for the concrete subclass, using GB2312 unless another charset is given.
 */
package unnamed;

import com.mw.queue.util.GsonHelper;

/**
 * 按泛型类型用Gson反序列化响应
 *
 * @param <T>
 */

public abstract class TypedHttpCallback<T> extends HttpCallback<T> {

    /**
     * 默认使用GB2312字符集
     */

    public TypedHttpCallback() {
        this(CharsetNames.GB2312);
    }

    public TypedHttpCallback(String encode) {
        super(encode);
        responseType = TypeResolver.resolve(this.getClass());
    }

    @Override
    public T parse3(String data) throws Exception {
        return GsonHelper.getGson().fromJson(data, responseType);
    }
}
