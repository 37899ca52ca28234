/*
 * Turns sections of one booking response JSON object into typed entity lists using Gson. Each
 * parser checks a status field named after its section plus "log", for example obdlog for obd.
 * Only when that status equals "success" does it convert each element of the matching array;
 * otherwise it returns an empty list. The desk and time parsers also record in AppPrefs whether
 * their section loaded, 1 for success and 0 otherwise. A missing status field makes getString
 * throw, except in the period parser, which uses optString.
 */
package unnamed;

import com.google.gson.Gson;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksOperatorEntity;
import com.veldatra.book.entity.OrderBooksRemarkEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.raldelor.android.queue.log.LogHelper;

public class OrderBooksParser {

    public static ArrayList<OrderBooksDeskEntity> parseDesks(Gson gson, JSONObject jsonObject) throws Exception {
        ArrayList<OrderBooksDeskEntity> deskArrayList = new ArrayList<OrderBooksDeskEntity>();
        // getString throws when obdlog is absent, so the caller gets an exception rather than an
        // empty list. A missing obd array throws the same way.
        if (jsonObject.getString("obdlog").equals("success")) {
            deskArrayList.clear();
            JSONArray json1 = jsonObject.getJSONArray("obd");
            for (int i = 0; i < json1.length(); i++) {
                JSONObject jsonObject1 = json1.getJSONObject(i);
                // Each element is turned back into text and parsed again by Gson, so its JSON
                // field names must match the entity's Gson mapping.
                OrderBooksDeskEntity obd = gson.fromJson(jsonObject1.toString(),
                        OrderBooksDeskEntity.class);
                deskArrayList.add(obd);
            }
            // The flag is set to 1 after a successful status even if the array was empty, and to 0
            // for any other status.
            AppPrefs.setOrderDeskValue(1);
        } else {
            AppPrefs.setOrderDeskValue(0);
        }
        return deskArrayList;
    }

    public static ArrayList<OrderBooksTimeEntity> parseTimes(Gson gson, JSONObject jsonObject) throws Exception {
        ArrayList<OrderBooksTimeEntity> arrayList = new ArrayList<OrderBooksTimeEntity>();
        if (jsonObject.getString("obtlog").equals("success")) {
            arrayList.clear();
            JSONArray json = jsonObject.getJSONArray("obt");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsobt = json.getJSONObject(i);
                OrderBooksTimeEntity obte = gson.fromJson(jsobt.toString(),
                        OrderBooksTimeEntity.class);
                arrayList.add(obte);
            }
            // Follows the same flag pattern as desks but for time data, and the log line mirrors
            // the stored value.
            LogHelper.info("timevalus=1");
            AppPrefs.setOrderTimeValue(1);
        } else {
            LogHelper.info("timevalus=0");
            AppPrefs.setOrderTimeValue(0);
        }
        return arrayList;
    }

    public static ArrayList<OrderBooksAreaEntity> parseAreas(Gson gson, JSONObject jsonObject) throws Exception {
        ArrayList<OrderBooksAreaEntity> areaArrayList = new ArrayList<OrderBooksAreaEntity>();
        // Areas store no availability flag, so a non-success status just yields an empty list.
        if (jsonObject.getString("obalog").equals("success")) {
            areaArrayList.clear();
            JSONArray json = jsonObject.getJSONArray("oba");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject1 = json.getJSONObject(i);
                OrderBooksAreaEntity oba = gson.fromJson(jsonObject1.toString(),
                        OrderBooksAreaEntity.class);
                areaArrayList.add(oba);
                LogHelper.info("areaid = " + oba.getAreaId());
            }
        }

        return areaArrayList;
    }
    //解析预订批注备注
    public static ArrayList<OrderBooksRemarkEntity> parseRemarks(Gson gson,JSONObject jsonObject) throws Exception {
        ArrayList<OrderBooksRemarkEntity> remarkArrayList = new ArrayList<OrderBooksRemarkEntity>();
        // Like areas, remarks set no flag, and a missing obrlog or obr throws to the caller.
        if (jsonObject.getString("obrlog").equals("success")) {
            remarkArrayList.clear();
            JSONArray json = jsonObject.getJSONArray("obr");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject1 = json.getJSONObject(i);
                OrderBooksRemarkEntity obr = gson.fromJson(jsonObject1.toString(),
                        OrderBooksRemarkEntity.class);
                remarkArrayList.add(obr);
            }
        }
        return remarkArrayList;
    }
    //解析预订操作人员
    public static ArrayList<OrderBooksOperatorEntity> parseOperators(Gson gson, JSONObject jsonObject) throws Exception {
        ArrayList<OrderBooksOperatorEntity> oopArrayList = new ArrayList<OrderBooksOperatorEntity>();
        // The status is read once so it can be logged before comparing, and a missing ooplog still
        // throws here.
        String ooplog = jsonObject.getString("ooplog");
        LogHelper.info("ooplog = " + ooplog);
        if (ooplog.equals("success")) {
            oopArrayList.clear();
            JSONArray json = jsonObject.getJSONArray("oop");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject1 = json.getJSONObject(i);
                OrderBooksOperatorEntity oop = gson.fromJson(jsonObject1.toString(),
                        OrderBooksOperatorEntity.class);
                oopArrayList.add(oop);
            }

        }
        return oopArrayList;
    }
    //解析预订时间区间
    public static ArrayList<BooksPeriod> parsePeriods(Gson gson, JSONObject jsonObject) throws Exception {
        ArrayList<BooksPeriod> periodArrayList = new ArrayList<BooksPeriod>();
        // optString returns an empty string for a missing obapmlog, so an absent status yields an
        // empty list instead of throwing. Once the status is "success", the obapm array is still
        // required.
        if (jsonObject.optString("obapmlog").equals("success")) {
            periodArrayList.clear();
            JSONArray json = jsonObject.getJSONArray("obapm");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject1 = json.getJSONObject(i);
                // Builds the BooksPeriod entries of the kind ListPageUtil.findPeriodId scans.
                BooksPeriod contact = gson.fromJson(jsonObject1.toString(),
                        BooksPeriod.class);
                periodArrayList.add(contact);
            }
        }
        return periodArrayList;
    }
}
