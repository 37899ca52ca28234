/*
 * Builds the JSON text that printText sends to another device: an envelope holding MsgType 31, OP
 * 54 and the print type, plus fields chosen by that type. A JSONException while filling the
 * envelope is logged and yields an empty string. An exception while adding type fields is only
 * printed, and the partly filled object is still returned.
 */
package unnamed;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueuePrintEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintMessageBuilder {

    public static String buildPrintJson(int type, Object obj) {
        JSONObject oTop = new JSONObject();
        try {
            oTop.put("MsgType", 31);
            oTop.put("OP", 54);
            oTop.put("type", type);
            fillPrintFields(oTop, type, obj);
        } catch (JSONException e) {
            LoggerGlobal.getLogger().e(e);
            return "";
        }
        return oTop.toString();
    }

    private static void fillPrintFields(JSONObject o, int type, Object obj) {
        // obj must match the type, a QNum for discounts and a QueuePrintEntity for statistics, or
        // the cast throws; coupon statistics and unlisted types add no fields.
        switch (type) {
            case PrintDispatcher.PRINT_MSG_DISC: {
                //排队折扣
                QNum num = (QNum) obj;
                putNumberFields(o, num);
            }
            break;
            case PrintDispatcher.PRINT_COUPON_STAT: {
                break;
            }
            case PrintDispatcher.PRINT_MSG_QUEUE: {
                //排队统计
                QueuePrintEntity entity = (QueuePrintEntity) obj;
                putStatFields(o, entity);
            }
            break;
        }
    }


    private static void putStatFields(JSONObject o, QueuePrintEntity entity) {
        try {
            o.put("statistic_date", entity.date);
            o.put("statistic_end_date",entity.endDate);
            o.put("statistic_type", entity._type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void putNumberFields(JSONObject o, QNum num) {
        try {
            // QueueID and ID both carry the queue id.
            o.put("Number", num.value);
            o.put("QueueID", num.queid);
            o.put("ID", num.queid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
