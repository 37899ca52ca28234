/*
 * Caches queue-number labels on three levels: an in-memory SparseArray keyed by label id, a
 * serialized DataBean in labels.bin under external storage, and a bundled labels.json asset as the
 * last fallback. fetchLabels downloads the list; on success saveLabels rewrites the file when it
 * is newer and stores the version and bus type in preferences, and updateCache then refills the
 * map. A failed fetch rebuilds the map from the file or the asset. getLabels fills the map lazily
 * when it is empty. queryLabelInfo fetches icon labels for particular queue numbers, writes them
 * into queue records and posts a refresh event. All of this state is static and shared by every
 * caller.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Environment;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mw.queue.entity.QNumLabel;
import com.mw.queue.event.PdEvent;
import com.mw.queue.request.LabelListRequest;
import com.mw.queue.request.LabelListResponse;
import com.mw.queue.request.OpenMemRequest;
import com.mw.queue.request.OpenMemResponse;
import com.mw.queue.request.QueryLabelRequest;
import com.mw.queue.request.QueryLabelResponse;
import com.mw.tools.AppContext;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签相关缓存
 */
public class LabelCache {
    /**
     * Cleared and refilled only by updateCache; a label id maps to at most one label.
     */
    private static SparseArray<QNumLabel> labelMap = new SparseArray<>();
    private static String labelFileName = "labels.bin";
    private static String labelDir;

    static {
        // Worked out once at class load as <external storage>/paidui/dog/ with a trailing
        // separator, so getCachePath can simply append the file name.
        labelDir = Environment.getExternalStorageDirectory()+ File.separator
                + "paidui" + File.separator
                +  "dog" + File.separator;
    }

    /**
     * An empty map triggers a rebuild from disk or the asset; if that also finds nothing, the map
     * stays empty and the next call tries again.
     */
    public static SparseArray<QNumLabel> getLabels() {
        if (labelMap == null || labelMap.size() == 0) {
            updateCache(null);
        }
        return labelMap;
    }

    /**
     * 将label.bin文件读取到内存中
     */
    public static ArrayList<QNumLabel> getLabelList() {
        // Never returns null; any failure, including a missing file or an unreadable asset, gives
        // an empty list.
        ArrayList<QNumLabel> qNumLabelList = new ArrayList<>();
        try {
            Object object = readObject(getCachePath());
            LabelListResponse.DataBean mData = (LabelListResponse.DataBean)object;
            ArrayList<QNumLabel> labels;
            // A missing file, a null label list or an empty label list all fall back to the
            // bundled asset.
            if (mData == null || mData.getLabel() == null || mData.getLabel().size() == 0) {
                //没有读取到缓存
                labels = readAssetLabels();
            } else {
                labels = (ArrayList<QNumLabel>)mData.getLabel();
            }

            if (labels == null || labels.isEmpty()) {
                LogHelper.info("从本地读取标签配置为空");
            } else {
                //筛选
                for (int i = 0; i < labels.size(); i++) {
                    QNumLabel label = labels.get(i);
                    if (label.isShow) {
                        qNumLabelList.add(label);
                    }
                }
            }
            return qNumLabelList;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logException(e);
        }
        return qNumLabelList;
    }

    /**
     * 获取assets中默认配置文件
     */
    private static ArrayList<QNumLabel> readAssetLabels() {
        // The asset must hold a LabelListResponse JSON; a missing asset, bad JSON or null data is
        // caught and gives an empty list.
        ArrayList<QNumLabel> labelList = new ArrayList<>();
        try {
            InputStream is = AppContext.getApplication().getAssets().open("labels.json");
            String json = readStream(is);
            Gson mGson = new Gson();
            LabelListResponse listResponse = mGson.fromJson(json, LabelListResponse.class);
            labelList.addAll(listResponse.getData().getLabel());
            return labelList;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logException(e);
        }
        return labelList;
    }

    /**
     * Reads line by line and adds "\n" after each line, so "a\r\nb" becomes "a\nb\n"; JSON parsing
     * is not affected by this.
     */
    private static String readStream(InputStream is) throws Exception {
        InputStreamReader isr;
        String result = "";
        String line;
        isr = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer(result);
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        result = sb.toString();
        return result;
    }



    /**
     * 从服务端获取标签列表
     */
    public static void fetchLabels(String sessionId, String terminalId) {
        LogHelper.info("Get label!!!");
        LabelListRequest request = new LabelListRequest(terminalId, sessionId);
        HttpRequestBuilder builder = HttpRequest.newCallbackBuilder();
        builder.url(PdServerUrls.PD_SERVER_URL_LABEL_LIST)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(new Gson().toJson(request, LabelListRequest.class));
        builder.addParam("shopId", QueueGlobal.getCurrentShop().getShopID());
        builder.addParam("cityId", QueueGlobal.storeRegion);

        builder.callback(new TypedHttpCallback<LabelListResponse>() {
            @Override
            public void onSuccess(LabelListResponse response) {
                // A non-zero errno is ignored, which leaves both the file and the map untouched.
                if (response.getErrno() == 0) {
                    if (response.getData() == null) {
                        LogHelper.info("Get labelList success ! But none data !!!");
                        return;
                    }

                    LogHelper.info("Get labelList success ！！！");
                    LabelCache.saveLabels(response.getData());
                    LabelCache.updateCache(response.getData());
                }
            }

            @Override
            public void onError(int errorType, String msg) {
                //网络请求失败
                LogHelper.error(msg);
                // A network failure rebuilds the map from the cached file or, failing that, from
                // the asset.
                LabelCache.updateCache(null);
            }
        }).execute();
    }

    /**
     * The clear runs first, so every early return below leaves the map empty.
     */
    private static void updateCache(LabelListResponse.DataBean mData) {
        labelMap.clear();
        if (mData == null) {
            //优先取本地配置文件
            ArrayList<QNumLabel> labels = getLabelList();
            if (labels == null || labels.size() <= 0) {
                //没有读取到缓存
                labels = readAssetLabels();
            }

            if (labels == null || labels.size() <= 0) {
                return;
            }
            for (int i = 0; i < labels.size(); i++) {
                // When two labels share an id, the later one overwrites the earlier one.
                labelMap.put(labels.get(i).getId(), labels.get(i));
            }
        } else {
            String version = PrefUtils.getString3("labelVersion", "");
            // Refills the map only when the stored labelVersion sorts strictly before the
            // response's update time, ignoring case. Otherwise the map stays cleared.
            if (version.compareToIgnoreCase(mData.getUpdateTime()) < 0) {
                //更新labels
                List<QNumLabel> labels = mData.getLabel();
                if (labels == null || labels.size() <= 0) {
                    return;
                }
                for (int i = 0; i < labels.size(); i++) {
                    labelMap.put(labels.get(i).getId(), labels.get(i));
                }
            }
        }
    }

    /**
     * Asks the server for icon labels of the given serial id and mobile pairs and writes each
     * result into the matching queue record.
     */
    public static void queryLabelInfo(ArrayList<QueryLabelRequest.QueryLabelBean> lists, String sessionId) {
        QueryLabelRequest request = new QueryLabelRequest(sessionId, lists);
        HttpRequestBuilder builder = HttpRequest.newCallbackBuilder();
        builder.url(PdServerUrls.PD_SERVER_URL_LABEL_INFO)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .rawBody(new Gson().toJson(request, QueryLabelRequest.class))
                .callback(new TypedHttpCallback<QueryLabelResponse>() {
                    @Override
                    public void onSuccess(QueryLabelResponse response) {
                        LogHelper.info("queryLabel success");
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        List<QueryLabelResponse.DataBean> res_lists = response.getData();
                        Gson gson = new Gson();
                        for (QueryLabelResponse.DataBean dataBean : res_lists) {
                            ContentValues values = new ContentValues();
                            // Stores the icon labels as a JSON array of integers, for example
                            // "[1,3]", in the iconLabel column.
                            values.put("iconLabel", gson.toJson(dataBean.getIconLabel(), new TypeToken<List<Integer>>() {}.getType()));
                            // The serial id arrives as a string and is parsed with Long.valueOf
                            // before the record is updated.
                            QueueManager.getInstance().updateRecord(Long.valueOf(dataBean.getSerialId()), "", "", values);
                            LogHelper.info(String.format("更新iconLabel, mobile=%s sid=%s ", dataBean.getMobile(), dataBean.getSerialId()));
                        }

                        // Posted once after all records are written, including when the data list
                        // is empty.
                        PdEvent refreshEvent = new PdEvent(6003);
                        EventBus.getDefault().post(refreshEvent);
                    }

                    // Failures are dropped; records keep their previous iconLabel.
                    @Override
                    public void onError(int errorType, String msg) {

                    }
                }).execute();
    }

    /**
     * Unlike the other requests, this one adds no shopId or cityId parameters; cityId travels only
     * inside the JSON body, and the caller's callback handles the reply.
     */
    public static void openMemMarket(String cityId, String bid, String sessionId, TypedHttpCallback<OpenMemResponse> callback) {
        LogHelper.info("openMemMarket !!!");
        OpenMemRequest request = new OpenMemRequest(bid, cityId, sessionId);
        HttpRequestBuilder builder = HttpRequest.newCallbackBuilder();
        builder.url(PdServerUrls.PD_SERVER_URL_OPEN_MEM_MARKET)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(new Gson().toJson(request, OpenMemRequest.class));
        builder.callback(callback).execute();

    }

    /**
     * Wraps a single number into a one-element query and uses the session id held in GlobalStore.
     */
    public static void queryLabel(long serialId, String mobile) {
        ArrayList<QueryLabelRequest.QueryLabelBean> lists = new ArrayList<>();
        lists.add(new QueryLabelRequest.QueryLabelBean(String.valueOf(serialId), mobile));
        queryLabelInfo(lists, GlobalStore.getString("sessionId", ""));
    }

    /**
     * Writes the file when none can be read, or when the new updateTime sorts after the old one by
     * case-sensitive compareTo, e.g. "B" over "A". Both preferences are updated either way.
     */
    private static void saveLabels(LabelListResponse.DataBean dataInfos) {
        if (dataInfos == null) {
            return;
        }
        LabelListResponse.DataBean mData = readCachedLabels();
        if (mData == null) {
            //本地不存在
            LogHelper.info("本地不存在Label数据，直接写缓存。");
            writeObject(dataInfos, labelDir, labelFileName);
        } else {
            String oVersion = mData.getUpdateTime();
            String nVersion = dataInfos.getUpdateTime();
            if (nVersion.compareTo(oVersion) > 0) {
                //有更新
                LogHelper.info("server label 有更新,最新版本=" + nVersion);
                writeObject(dataInfos, labelDir, labelFileName);
            }
        }
        //记录标签版本信息
        PrefUtils.putPref("queueBusType", dataInfos.getVersionType());
        PrefUtils.putPref("labelVersion", dataInfos.getUpdateTime());
    }

    /**
     * 从缓存中读取标签
     */
    public static LabelListResponse.DataBean readCachedLabels() {
        Object object = readObject(getCachePath());
        return (LabelListResponse.DataBean)object;
    }

    /**
     * Returns 0 until a successful fetch has stored queueBusType.
     */
    public static int getBusType() {
        return PrefUtils.getInt2("queueBusType", 0);
    }

    /**
     * 获取缓存文件路径
     */
    private static String getCachePath() {
        return labelDir + labelFileName;
    }

    /**
     * 将传入的对象写入到指定路径
     * @param object 传入对象
     * @param writePath 写入路径
     */
    private static void writeObject(Object object, String writePath, String fileName) {
        // A null object writes nothing; an existing file is overwritten completely. Errors are
        // only printed, so callers cannot tell that a write failed.
        if (object == null) {
            return;
        }

        try {
            File dir = new File(writePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File objFile = new File(writePath, fileName);
            //  不存在的时候新建一个
            FileOutputStream out = new FileOutputStream(objFile);
            ObjectOutputStream objOut = new ObjectOutputStream(out);
            objOut.writeObject(object);
            objOut.flush();
            out.close();
            objOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存区读取对象
     * @param readPath 读取路径
     */
    private static Object readObject(String readPath) {
        // Returns null for a missing file or for any I/O or class-resolution error, which callers
        // treat as having no cache.
        Object object = null;
        try {
            File objFile = new File(readPath);
            if (!objFile.exists()) {
                return null;
            }

            FileInputStream in = new FileInputStream(objFile);
            // During deserialization each class name must pass isCacheClass. A rejected name
            // throws InvalidClassException, an IOException caught below, so the method returns
            // null.
            ObjectInputStream objIn = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isCacheClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in label cache");
                    }
                    return super.resolveClass(desc);
                }

                // Dynamic proxy classes are always rejected.
                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class in label cache");
                }
            };
            object = objIn.readObject();
            in.close();
            objIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 判断缓存文件中的类型是否属于标签数据
     */
    private static boolean isCacheClass(String name) {
        // Unwraps array descriptors. "[Ljava.util.ArrayList;" has start 1 and 'L', so it becomes
        // "java.util.ArrayList". A primitive array such as "[I" returns true at once, and
        // "[[Lx.Y;" gives start 2.
        int start = name.lastIndexOf('[') + 1;
        if (start > 0) {
            if (name.charAt(start) != 'L') {
                return true;
            }
            name = name.substring(start + 1, name.length() - 1);
        }
        // Accepts java.lang and java.util classes plus any class in the packages of
        // LabelListResponse or QNumLabel.
        return name.startsWith("java.lang.")
                || name.startsWith("java.util.")
                || name.startsWith(packagePrefix(LabelListResponse.class))
                || name.startsWith(packagePrefix(QNumLabel.class));
    }

    /**
     * Returns the package prefix with its trailing dot, e.g. "a.b.C" becomes "a.b.".
     */
    private static String packagePrefix(Class<?> cls) {
        String n = cls.getName();
        return n.substring(0, n.lastIndexOf('.') + 1);
    }
}
