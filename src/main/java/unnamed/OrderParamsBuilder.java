/*
 * Fills a request parameter map from an order entity according to an integer action code.
 * buildParams picks one helper for each code. Every helper writes into the map it was given and
 * returns that same map, so the caller's own reference sees the changes. A single shared instance
 * is created on the first call to getInstance.
 */
package unnamed;

import android.text.TextUtils;

import com.veldatra.book.entity.OrderBooksEntity;

import java.util.HashMap;

public class OrderParamsBuilder {

    private static OrderParamsBuilder instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static OrderParamsBuilder getInstance() {
        if (instance == null)
            instance = new OrderParamsBuilder();
        return instance;
    }

    /**
     * Codes 1 and 2 add the same two id keys, and 3 and 5 share the full booking fields. Any code
     * not listed leaves the map as it was.
     */
    public HashMap<String, Object> buildParams(HashMap<String, Object> params, OrderBooksEntity entity, int action) {
        switch (action) {
            case 8:
                params = putDeskParams(params, entity);
                break;
            case 2:
                params = putOrderParams(params, entity);
                break;
            case 3:
            case 5:
                params = putBookParams(params, entity);
                break;
            case 4:
                params = putUpdateParams(params, entity);
                break;
            case 7:
                params = putIdOnlyParams(params, entity);
                break;
            case 1:
                params = putIdParams(params, entity);
                break;
            default:
        }

        return params;
    }

    private HashMap<String, Object> putIdParams(HashMap<String, Object> params, OrderBooksEntity entity) {
        params.put("obId", entity.getId());
        params.put("orderId", entity.getOrderId());
        return params;
    }

    private HashMap<String, Object> putOrderParams(HashMap<String, Object> params, OrderBooksEntity entity) {
        params.put("obId", entity.getId());
        params.put("orderId", entity.getOrderId());
        return params;
    }

    /**
     * Expects Integer values under firstDeskId and secondDeskId, and optionally an entity under
     * secondEntity; a missing desk id throws NullPointerException when unboxed. For entity id 12,
     * desks 3 and 7 and no second entity, orIdDeID1 is "12,3" and orIdDeID2 is "7". With a second
     * entity of id 15, orIdDeID2 becomes "15,7".
     */
    private HashMap<String, Object> putDeskParams(HashMap<String, Object> params, OrderBooksEntity entity) {
        OrderBooksEntity secondEntity = (OrderBooksEntity) params.get("secondEntity");
        int id1 = (Integer) params.get("firstDeskId");
        int id2 = (Integer) params.get("secondDeskId");
        String param1, param2;
        if (secondEntity != null) {
            param1 = entity.getId() + "," + id1;
            param2 = secondEntity.getId() + "," + id2;
        } else {
            param1 = entity.getId() + "," + id1;
            param2 = String.valueOf(id2);
        }
        // Clearing drops the input keys, so only the two combined values remain.
        params.clear();
        params.put("orIdDeID1", param1);
        params.put("orIdDeID2", param2);
        return params;
    }

    private HashMap<String, Object> putIdOnlyParams(HashMap<String, Object> params, OrderBooksEntity entity) {
        params.put("obId", entity.getId());
        return params;
    }

    private HashMap<String, Object> putBookParams(HashMap<String, Object> params, OrderBooksEntity entity) {
        params.put("orderBooks.name", entity.getName());
        params.put("orderBooks.peopleCount", entity.getPeopleCount());
        params.put("orderBooks.sex", entity.getSex());
        // TextUtils.isEmpty is true for both null and the empty string. A missing phone is
        // therefore replaced by a fixed default string, and the key always has a value.
        if (TextUtils.isEmpty(entity.getPhone()))
            params.put("orderBooks.phone", "11111111111");
        else
            params.put("orderBooks.phone", entity.getPhone());
        params.put("orderBooks.deskId", entity.getDeskId());
        params.put("orderBooks.deskNum", entity.getDeskNum());
        params.put("orderBooks.orderChannel", entity.getOrderChannel());
        params.put("orderBooks.afternoonOrNight", entity.getAfternoonOrNight());
        params.put("orderBooks.orderDate", entity.getOrderDate());
        params.put("orderBooks.orderTime", entity.getOrderTime());
        params.put("orderBooks.remark", entity.getRemark());
        params.put("orderBooks.orderSource", entity.getOrderSource());
        params.put("orderBooks.oopId", entity.getOopId());
        params.put("orderBooks.localinserttime", entity.getLocalinserttime());
        return params;
    }

    /**
     * Writes the same fields as putBookParams plus the order's id and orderId, but leaves out
     * localinserttime.
     */
    private HashMap<String, Object> putUpdateParams(HashMap<String, Object> params, OrderBooksEntity entity) {
        params.put("orderBooks.id", entity.getId());
        params.put("orderBooks.orderId", entity.getOrderId());
        params.put("orderBooks.name", entity.getName());
        params.put("orderBooks.peopleCount", entity.getPeopleCount());
        params.put("orderBooks.sex", entity.getSex());
        if (TextUtils.isEmpty(entity.getPhone()))
            params.put("orderBooks.phone", "11111111111");
        else
            params.put("orderBooks.phone", entity.getPhone());
        params.put("orderBooks.deskId", entity.getDeskId());
        params.put("orderBooks.deskNum", entity.getDeskNum());
        params.put("orderBooks.orderChannel", entity.getOrderChannel());
        params.put("orderBooks.afternoonOrNight", entity.getAfternoonOrNight());
        params.put("orderBooks.orderDate", entity.getOrderDate());
        params.put("orderBooks.orderTime", entity.getOrderTime());
        params.put("orderBooks.remark", entity.getRemark());
        params.put("orderBooks.orderSource", entity.getOrderSource());
        params.put("orderBooks.oopId", entity.getOopId());
        return params;
    }
}
