// Stand-in for the member PK host (BuildConfigReader.CWMEMBER_HOST, paths in MemberApiPaths),
// which can't be had. It keeps this shop's ranks and members, the other shops, the PKs it was
// asked for, the members it was sent, its strategies and whether online taking is on, and answers
// from them. Like the real host it takes at most five PKs a day.
package com.mw.cw.member.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MemberPkServer extends LoopbackServer {

    public static final int PK_PER_DAY = 5;

    private final JSONObject rank = new JSONObject();
    private final List<JSONObject> shops = new ArrayList<>();
    private final List<JSONObject> history = new ArrayList<>();
    private final List<JSONObject> members = new ArrayList<>();
    private final List<JSONObject> strategies = new ArrayList<>();
    private boolean online;
    private final String shopName;

    public MemberPkServer(String shopName, int queueNum, int bookNum, int cityRank, int brandRank) throws Exception {
        this.shopName = shopName;
        rank.put("cityRank", cityRank).put("cityRankPercent", "80%").put("cityId", 1)
                .put("brandRank", brandRank).put("brandRankPercent", "60%").put("zongdianId", 1)
                .put("busCircleRank", -1).put("busCircleRankPercent", "").put("busCircleId", "0")
                .put("queueNum", queueNum).put("bookNum", bookNum).put("totalNum", queueNum + bookNum);
    }

    public synchronized void addShop(int shopId, String name, int yestMemberNum) throws Exception {
        shops.add(new JSONObject().put("shopId", shopId).put("shopName", name).put("yestMemberNum", yestMemberNum));
    }

    /**
     * A PK this shop already ran today.
     */
    public synchronized void addPk(String otherShop, int result) throws Exception {
        history.add(0, new JSONObject().put("shopName", otherShop).put("time", now()).put("result", result));
    }

    /**
     * A strategy for getting more members, its tips as title, content and button triples. A tip
     * with a button switches on online taking, which puts the strategy in use.
     */
    public synchronized void addStrategy(String title, String kind, String... tips) throws Exception {
        JSONArray steps = new JSONArray();
        boolean byOnlineTake = false;
        for (int i = 0; i + 2 < tips.length; i += 3) {
            steps.put(new JSONObject().put("sort", i / 3 + 1).put("title", tips[i]).put("content", tips[i + 1]).put("button", tips[i + 2]));
            byOnlineTake |= !tips[i + 2].isEmpty();
        }
        strategies.add(new JSONObject().put("title", title).put("kind", kind).put("tips", steps).put("byOnlineTake", byOnlineTake));
    }

    public synchronized List<JSONObject> members() {
        return new ArrayList<>(members);
    }

    private int pkToday() {
        String today = today();
        int count = 0;
        for (JSONObject pk : history) {
            if (pk.optString("time").startsWith(today)) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        String method = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply = new JSONObject().put("errorNo", 0).put("errno", 0).put("log", "success").put("toast", "");
        switch (method) {
            case "getYestMember.htm":
                reply.put("result", new JSONObject(rank.toString()).put("pkCount", pkToday()));
                break;
            case "rankCompare.htm":
                reply.put("result", new JSONArray(shops));
                break;
            case "getMemPkShops.htm":
                reply.put("result", new JSONObject().put("shopMembers", new JSONArray(shops)).put("size", shops.size()));
                break;
            case "searchShopMembers.htm":
                JSONArray found = new JSONArray();
                String keyword = form.containsKey("keyWord") ? form.get("keyWord") : "";
                for (JSONObject shop : shops) {
                    if (shop.optString("shopName").contains(keyword)) {
                        found.put(shop);
                    }
                }
                reply.put("result", found);
                break;
            case "mcompare.htm":
                if (pkToday() >= PK_PER_DAY) {
                    reply.put("log", "fail").put("toast", "No more than " + PK_PER_DAY + " PKs a day");
                    break;
                }
                int mine = Integer.parseInt(form.containsKey("memberNum") ? form.get("memberNum") : "0");
                int theirs = Integer.parseInt(form.containsKey("memNum") ? form.get("memNum") : "0");
                int result = mine > theirs ? 1 : mine == theirs ? 2 : 0;
                history.add(0, new JSONObject().put("shopName", form.get("sname")).put("time", now()).put("result", result));
                reply.put("result", new JSONObject().put("pkResult", result).put("pkShopName", shopName)
                        .put("pkedShopName", form.get("sname")).put("tip", mine + " : " + theirs));
                break;
            case "mcompareRecord.htm":
                int page = Integer.parseInt(form.containsKey("pageNow") ? form.get("pageNow") : "1");
                int size = Integer.parseInt(form.containsKey("pageSize") ? form.get("pageSize") : "10");
                int from = Math.min(Math.max(page - 1, 0) * size, history.size());
                reply.put("result", new JSONArray(history.subList(from, Math.min(from + size, history.size()))));
                break;
            case "saveMember.htm":
                if (!form.containsKey("name") || !form.containsKey("phone")) {
                    reply.put("log", "fail").put("toast", "Name and phone are needed");
                    break;
                }
                members.add(new JSONObject(form));
                reply.put("toast", "Member saved");
                break;
            case "getMemberStrategy.htm":
                JSONArray list = new JSONArray();
                for (JSONObject strategy : strategies) {
                    list.put(new JSONObject(strategy.toString()).put("status", online && strategy.getBoolean("byOnlineTake") ? 0 : 1));
                }
                reply.put("result", list);
                break;
            case "shop.openOnline":
                online = true;
                reply.put("errMsg", "Online taking is on");
                break;
            default:
                return null;
        }
        return reply.toString().getBytes("UTF-8");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
