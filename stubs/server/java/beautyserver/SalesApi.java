// Stand-in backend (see BeautyServer): the endpoints of the sales jobs: appointments, bills, top-ups, shop list.
package beautyserver;

import static beautyserver.BeautyServer.money;
import static beautyserver.BeautyServer.num;
import static beautyserver.BeautyServer.reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SalesApi {

    private final BeautyServer s;

    SalesApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
        handlers.put("Cust/AddYuyue.ashx", this::addYuyue);
        handlers.put("Cust/EditYuyue.ashx", this::editYuyue);
        handlers.put("Cust/GetOneYuyueInfo.ashx", this::getOneYuyueInfo);
        handlers.put("Cust/AddOrder.ashx", this::addOrder);
        handlers.put("Cust/AddChongZhi.ashx", this::addChongZhi);
        handlers.put("Cust/GetChongzhiBaseList.ashx", req -> reply(1, "", s.list("chongzhibases")));
        handlers.put("User/GetShopList.ashx", this::getShopList);
    }

    /** A new row for the customer: its ID comes from BeautyServer.add; OrderCode, memo and operator from the request. */
    private Map<String, String> row(Map<String, String> cust, Map<String, String> req) {
        Map<String, String> r = new HashMap<>();
        r.put("OrderCode", req.getOrDefault("OrderCode", ""));
        r.put("custID", cust.get("F_UserId"));
        r.put("ShopID", cust.get("ShopID"));
        r.put("memo", req.getOrDefault("memo", ""));
        r.put("operatorID", req.getOrDefault("operatorID", ""));
        r.put("CreateDate", BeautyServer.now());
        return r;
    }

    private Map<String, Object> addYuyue(Map<String, String> req) {
        Map<String, String> cust = s.find("customers", "F_UserId", req.get("F_UserId"));
        if (cust == null) return reply(0, "客户不存在");
        Map<String, String> y = row(cust, req);
        y.put("status", "1");
        y.put("IsRemind", "0");
        y.put("OverDate", "");
        setYuyue(y, req);
        s.add("yuyues", "ID", 40000, y);
        return reply(1, "预约成功");
    }

    private Map<String, Object> editYuyue(Map<String, String> req) {
        Map<String, String> y = s.find("yuyues", "ID", req.get("YuyueID"));
        if (y == null) return reply(0, "预约不存在");
        if (!"1".equals(y.get("status"))) return reply(0, "该预约已不能修改");
        setYuyue(y, req);
        y.put("operatorID", req.getOrDefault("operatorID", ""));
        return reply(1, "修改成功");
    }

    private static void setYuyue(Map<String, String> y, Map<String, String> req) {
        for (String k : new String[]{"projects", "duration", "yuyueArrivalTime", "memo"}) y.put(k, req.getOrDefault(k, ""));
    }

    private Map<String, Object> getOneYuyueInfo(Map<String, String> req) {
        Map<String, String> y = s.find("yuyues", "ID", req.get("YuyueID"));
        if (y == null) return reply(0, "预约不存在");
        Map<String, String> cust = s.find("customers", "F_UserId", y.get("custID"));
        List<Map<String, String>> details = new ArrayList<>();
        for (String pair : y.get("projects").split("\\|")) {
            String[] p = pair.split(",", -1);
            Map<String, String> course = s.find("custprojects", "ID", p[0]);
            Map<String, String> therapist = s.find("users", "F_UserId", p.length > 1 ? p[1] : "");
            Map<String, String> d = new LinkedHashMap<>();
            d.put("MainTitle", course == null ? "" : course.get("MainTitle"));
            d.put("custprojectID", p[0]);
            d.put("SJ_beautician_id", therapist == null ? "" : therapist.get("F_UserId"));
            d.put("SJ_beautician_name", therapist == null ? "" : therapist.get("F_RealName"));
            details.add(d);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("F_Account", cust == null ? "" : cust.get("F_Account"));
        info.put("custName", cust == null ? "" : cust.get("F_RealName"));
        info.put("detailList", details);
        info.put("duration", (int) num(y.get("duration")));
        info.put("yuyueArrivalTime", y.get("yuyueArrivalTime"));
        info.put("memo", y.get("memo"));
        return reply(1, "", List.of(info));
    }

    /** A bill: money is the items' price x qty; IsYue "1" draws from the balance up to it; services become courses. */
    private Map<String, Object> addOrder(Map<String, String> req) {
        Map<String, String> cust = s.find("customers", "F_UserId", req.get("F_UserId"));
        if (cust == null) return reply(0, "客户不存在");
        String goods = req.getOrDefault("Goods", "");
        if (goods.isEmpty()) return reply(0, "请添加要购买的项目");
        List<Map<String, String>> items = new ArrayList<>();
        List<Integer> qtys = new ArrayList<>();
        double total = 0;
        for (String pair : goods.split("\\|")) {
            String[] p = pair.split(",");
            Map<String, String> item = s.find("projects", "ID", p[0]);
            int qty = p.length > 1 ? (int) num(p[1]) : 0;
            if (item == null || qty <= 0) return reply(0, "项目有误");
            // goods keep a stock (a project without the key is not counted)
            if ("2".equals(item.get("type")) && item.containsKey("stock") && num(item.get("stock")) < qty) {
                return reply(0, item.get("MainTitle") + "库存不足");
            }
            items.add(item);
            qtys.add(qty);
            total += num(item.get("price")) * qty;
        }
        double yue = "1".equals(req.get("IsYue")) ? Math.max(0, Math.min(num(cust.get("YuE")), total)) : 0;
        cust.put("YuE", money(num(cust.get("YuE")) - yue));
        Map<String, String> order = row(cust, req);
        order.put("orderType", req.getOrDefault("orderType", ""));
        order.put("Goods", goods);
        order.put("money", money(total));
        order.put("yueMoney", money(yue));
        order.put("IsYue", req.getOrDefault("IsYue", "0"));
        s.add("orders", "ID", 40000, order);
        for (int i = 0; i < items.size(); i++) {
            Map<String, String> item = items.get(i);
            int qty = qtys.get(i);
            if ("2".equals(item.get("type"))) {
                if (item.containsKey("stock")) item.put("stock", String.valueOf((int) num(item.get("stock")) - qty));
            } else {
                int times = Math.max(1, (int) num(item.get("times")));
                Map<String, String> c = new HashMap<>();
                c.put("custID", cust.get("F_UserId"));
                c.put("projectID", item.get("ID"));
                c.put("ShopID", cust.get("ShopID"));
                c.put("MainTitle", item.get("MainTitle"));
                c.put("price", item.get("price"));
                c.put("sumTimes", String.valueOf(times * qty));
                c.put("usedTimes", "0");
                c.put("leaveTimes", String.valueOf(times * qty));
                c.put("OneTimePrice", money(num(item.get("price")) / times));
                c.put("CreateDate", order.get("CreateDate"));
                s.add("custprojects", "ID", 40000, c);
            }
        }
        cust.put("LatestDate", order.get("CreateDate").substring(0, 10));
        return reply(1, "收款成功");
    }

    private Map<String, Object> addChongZhi(Map<String, String> req) {
        Map<String, String> cust = s.find("customers", "F_UserId", req.get("F_UserId"));
        if (cust == null) return reply(0, "客户不存在");
        double sj = num(req.get("SJ_money")), zs = num(req.get("ZS_money"));
        if (sj <= 0) return reply(0, "请输入充值金额");
        Map<String, String> c = row(cust, req);
        c.put("SJ_money", money(sj));
        c.put("ZS_money", money(zs));
        c.put("pays", req.getOrDefault("pays", ""));
        s.add("chongzhis", "ID", 40000, c);
        cust.put("YuE", money(num(cust.get("YuE")) + sj + zs));
        return reply(1, "充值成功");
    }

    /** The shops the user sees: a 片总 (role 2) every shop, other staff their own. */
    private Map<String, Object> getShopList(Map<String, String> req) {
        Map<String, String> user = s.find("users", "F_UserId", req.get("F_UserId"));
        if (user == null) return reply(0, "用户不存在");
        List<Map<String, String>> shops = new ArrayList<>();
        for (Map<String, String> shop : s.list("shops")) {
            if (!"2".equals(user.get("F_RoleId")) && !shop.get("ShopID").equals(user.get("ShopID"))) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("ID", shop.get("ShopID"));
            m.put("shopName", shop.get("shopName"));
            m.put("shopAddr", shop.get("shopAddr"));
            shops.add(m);
        }
        return reply(1, "", shops);
    }
}
