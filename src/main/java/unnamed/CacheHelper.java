/*
 * Reads and writes key-value entries through CacheStore, using Gson to turn objects into JSON on
 * write and back on read. Reads run on the calling thread and return null, or a default, when an
 * entry is empty or fails to parse. Writes of objects, strings and batches are scheduled on
 * SchedulerProvider.background() and return before the save finishes, so a read straight after a
 * put may still see the old value. Removal and clearing call CacheStore without a scheduler.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldelor.android.mweebase.base.BaseResponse;
import com.raldelor.android.mweebase.component.net.NetResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.raldelor.android.log.Logger;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

/**
 * 该类系缓存基本操作类
 */
public class CacheHelper {

    /**
     * A missing entry, an empty one and a parse failure all give null; the exception is only
     * logged, so callers cannot tell a corrupt entry from an absent one.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String data = CacheStore.getData(key);
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(data, clazz);
            } catch (Exception ex) {
                Logger.logThrowable(ex, "");
            }
        }

        return null;
    }

    /**
     * The list type is built from clazz at run time, so getList(k, Foo.class) parses "[{...}]"
     * into Foo elements instead of the maps Gson produces when it has no element type.
     */
    public static <T> List<T> getList(String key, Class<T> clazz) {
        String data = CacheStore.getData(key);
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                // 使用元素类型构造 List 类型，避免泛型擦除
                return gson.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (Exception ex) {
                Logger.logThrowable(ex, "");
            }
        }

        return null;
    }

    public static <T extends BaseResponse> T getObjectWithCallback(String key, Class<T> clazz, NetResultListener listener) {
        T itemObj = null;
        String data = CacheStore.getData(key);
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                itemObj = gson.fromJson(data, clazz);
            } catch (Exception ex) {
                Logger.logThrowable(ex, "");
            }
        }

        // The listener is optional; when one is given, exactly one of onResult or onError fires on
        // the calling thread before the parsed object is returned.
        if (null != listener) {
            if (itemObj != null) {
                NetResult respBean = new NetResult();
                // Status 0 and code 0 mark success, with the parsed object in data.
                respBean.status = 0;
                respBean.code = 0;
                respBean.data = itemObj;
                listener.onResult(respBean);
            } else {
                NetResult respBean = new NetResult();
                // A miss and a parse failure both report status 9999 and code 251, and the boolean
                // that onError returns is ignored.
                respBean.status = 9999;
                respBean.code = 251;
                respBean.data = null;
                respBean.message = "缓存读取失败";
                listener.onError(respBean);
            }
        }

        return itemObj;
    }

    public static String getString(String key) {
        return CacheStore.getData(key);
    }


    public static String getStringOrDefault(String key, String defaultValue) {

        // An empty stored string counts as absent, so a saved "" also returns defaultValue.
        String t = CacheStore.getData(key);
        if (TextUtils.isEmpty(t)) {
            return defaultValue;
        } else {
            return t;
        }
    }

    public static void putObject(final String key, final Object value) {

        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                // A null value is saved as "", which every reader treats as absent, so
                // putObject(k, null) makes getObject return null.
                String json = "";
                if (null != value) {
                    Gson gson = new Gson();
                    json = gson.toJson(value);
                }

                CacheStore.saveData(key, json);
                // The emitted item only signals completion; subscribe() takes no consumer, so
                // nothing waits on the save.
                emitter.onNext(new Object());
                emitter.onComplete();

            }

        }).subscribeOn(SchedulerProvider.background()).subscribe();
    }

    public static void putString(final String key, final String value) {

        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                String json = "";
                // The same null-to-empty rule as putObject applies, but the text is stored without
                // JSON encoding.
                if (null != value) {

                    json = value;
                }

                CacheStore.saveData(key, json);
                emitter.onNext(new Object());
                emitter.onComplete();

            }

        }).subscribeOn(SchedulerProvider.background()).subscribe();
    }

    public static void putPairs(final List<Pair<String, String>> pairs) {
        // A null or empty batch returns before any background work is scheduled.
        if (null == pairs || pairs.isEmpty()) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                CacheStore.saveDataBatch(pairs);
                emitter.onNext(new Object());
                emitter.onComplete();

            }

        }).subscribeOn(SchedulerProvider.background()).subscribe();
    }

    public static void removeKey(String key) {
        List<String> keys = new ArrayList<String>(1);
        // The key goes into a one-element list so that the guard in removeKeys applies.
        keys.add(key);
        removeKeys(keys);
    }

    public static void removeKeys(List<String> keys) {
        if (null == keys || keys.isEmpty()) {
            return;
        }

        CacheStore.deleteData(keys);
    }

    public static void removeAll(String... keys) {
        // keys is null only when an explicit null array is passed, because calling with no
        // arguments gives a zero-length array.
        if (null == keys || keys.length <= 0) {
            return;
        }

        List<String> newKeys = new ArrayList<String>(keys.length);
        Collections.addAll(newKeys, keys);
        CacheStore.deleteData(newKeys);
    }

    public static void clearAll() {
        CacheStore.clearData();
    }
}
