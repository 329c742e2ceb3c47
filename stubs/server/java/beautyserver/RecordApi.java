// Stand-in backend (see BeautyServer): the endpoints of the workbench records: transactions, refunds, assets, attendance, work summaries.
package beautyserver;

import static beautyserver.BeautyServer.money;
import static beautyserver.BeautyServer.num;
import static beautyserver.BeautyServer.reply;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RecordApi {

    private final BeautyServer s;

    RecordApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
        handlers.put("Cust/GetCustJiaoYiList.ashx", this::getCustJiaoYiList);
        handlers.put("Cust/AddTuiProjects.ashx", this::addTuiProjects);
        handlers.put("Cust/GetTuiProjectList.ashx", this::getTuiProjectList);
        handlers.put("NewOther/GetShopYuE.ashx", this::getShopYuE);
        handlers.put("Other/AddAttend.ashx", this::addAttend);
        handlers.put("Other/GetAttendList.ashx", this::getAttendList);
        handlers.put("Other/AddRiZhi.ashx", this::addRiZhi);
        handlers.put("Other/GetRiZhiList.ashx", this::getRiZhiList);
    }

    /** The list screens' periods: dateType 1 today, 2 this week (from Monday), 3 dateStart to dateEnd; else all time. */
    private static boolean inList(String time, Map<String, String> req) {
        String type = req.getOrDefault("dateType", "");
        if (!type.equals("1") && !type.equals("2")) return Figures.inPeriod(time, req);
        LocalDate today = LocalDate.now();
        return Figures.inPeriod(time, Map.of("dateType", "3", "dateEnd", today.toString(),
                "dateStart", (type.equals("1") ? today : today.with(DayOfWeek.MONDAY)).toString()));
    }

    /** The rows of the list in the shop ("": every shop) and the request's period whose key holds the value ("": any), newest first. */
    private List<Map<String, String>> rows(String list, Map<String, String> req, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : s.list(list)) {
            String shop = req.getOrDefault("ShopID", "");
            if ((shop.isEmpty() || shop.equals(r.get("ShopID"))) && (value == null || value.isEmpty() || value.equals(r.get(key)))
                    && inList(r.get("CreateDate"), req)) out.add(r);
        }
        out.sort(Comparator.comparing((Map<String, String> r) -> r.get("CreateDate")).reversed());
        return out;
    }

    private String name(String list, String id) {
        Map<String, String> r = s.find(list, "F_UserId", id);
        return r == null ? "" : r.get("F_RealName");
    }

    // ---- transactions: a customer's bills and top-ups (searchType "" all, 1 bills, 2 top-ups; no CustID: everyone's)

    private Map<String, Object> getCustJiaoYiList(Map<String, String> req) {
        String type = req.getOrDefault("searchType", "");
        Map<String, String> all = Map.of();
        List<Map<String, String>> out = new ArrayList<>();
        if (!type.equals("2")) {
            for (Map<String, String> o : rows("orders", all, "custID", req.get("CustID"))) {
                List<String> goods = new ArrayList<>();
                for (String pair : o.getOrDefault("Goods", "").split("\\|")) {
                    String[] p = pair.split(",");
                    Map<String, String> project = s.find("projects", "ID", p[0]);
                    if (project != null) goods.add(project.get("MainTitle") + "x" + (p.length > 1 ? p[1] : "1"));
                }
                out.add(deal("1".equals(o.get("orderType")) ? "购买服务" : "购买产品", o.get("money"), String.join("、", goods), o));
            }
        }
        if (!type.equals("1")) {
            for (Map<String, String> c : rows("chongzhis", all, "custID", req.get("CustID"))) {
                out.add(deal("充值", c.get("SJ_money"), "实充" + c.get("SJ_money") + "元，赠送" + c.get("ZS_money") + "元", c));
            }
        }
        out.sort(Comparator.comparing((Map<String, String> r) -> r.get("orderDate")).reversed());
        return reply(1, "获取成功", BeautyServer.page(out, req.get("PageIndex")));
    }

    private static Map<String, String> deal(String title, String money, String content, Map<String, String> row) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("bigTitle", title);
        m.put("orderMoney", money);
        m.put("smallTitles", content);
        m.put("orderDate", row.get("CreateDate"));
        return m;
    }

    // ---- refunds of a service course (TuiType 1 退单 / 2 转单)

    private Map<String, Object> addTuiProjects(Map<String, String> req) {
        Map<String, String> course = s.find("custprojects", "ID", req.get("custprojectID"));
        if (course == null) return reply(0, "服务项目不存在");
        int times = (int) num(req.get("tuiTimes")), left = (int) num(course.get("leaveTimes"));
        if (times < 1 || times > left) return reply(0, "要退款的服务次数不能大于剩余的服务次数哟");
        course.put("leaveTimes", String.valueOf(left - times));
        Map<String, String> t = new HashMap<>();
        t.put("custID", course.get("custID"));
        t.put("custprojectID", course.get("ID"));
        t.put("ShopID", course.get("ShopID"));
        t.put("times", String.valueOf(times));
        t.put("money", money(num(req.get("TuiMoney"))));
        t.put("memo", req.getOrDefault("remark", ""));
        t.put("operatorID", req.get("TuiOperatorID"));
        t.put("CreateDate", BeautyServer.now());
        t.put("TuiType", req.get("TuiType"));
        t.put("OrderCode", req.get("OrderCode"));
        s.add("tuis", "ID", 60000, t);
        return reply(1, "申请成功");
    }

    /**
     * The shop's refunds, paged; StuffId: those of the customers the staff member advises or serves, or operated by
     * them. A refund takes its money off the adviser's and the shop manager's performance (the bill counted there);
     * the therapist did not do those times, so nothing off theirs.
     */
    private Map<String, Object> getTuiProjectList(Map<String, String> req) {
        String staff = req.getOrDefault("StuffId", "");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> t : rows("tuis", req, "custID", req.get("CustID"))) {
            Map<String, String> cust = s.find("customers", "F_UserId", t.get("custID"));
            Map<String, String> course = s.find("custprojects", "ID", t.get("custprojectID"));
            if (cust == null || course == null) continue;
            if (!staff.isEmpty() && !staff.equals(cust.get("adviser_id")) && !staff.equals(cust.get("beautician_id"))
                    && !staff.equals(t.get("operatorID"))) continue;
            String manager = "";
            for (Map<String, String> u : s.list("users")) {
                if ("3".equals(u.get("F_RoleId")) && String.valueOf(t.get("ShopID")).equals(u.get("ShopID"))) manager = u.get("F_RealName");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("ID", t.get("ID"));
            m.put("CustID", t.get("custID"));
            m.put("CustName", cust.get("F_RealName"));
            m.put("dianzhangName", manager);
            m.put("guwenName", name("users", cust.get("adviser_id")));
            m.put("meiliaoshiName", name("users", cust.get("beautician_id")));
            m.put("OrderCode", t.getOrDefault("OrderCode", ""));
            m.put("MainTitle", course.get("MainTitle"));
            m.put("remark", t.getOrDefault("memo", ""));
            m.put("TuiMoney", t.get("money"));
            m.put("TuiType", t.get("TuiType"));
            m.put("TuiTypeStr", "2".equals(t.get("TuiType")) ? "转单" : "退单");
            m.put("kouDianzhang", t.get("money"));
            m.put("kouGuwen", t.get("money"));
            m.put("kouMeiliaoshi", money(0));
            m.put("F_CreateDate", t.get("CreateDate"));
            m.put("tuiTimes", t.get("times"));
            out.add(m);
        }
        return reply(1, "获取成功", BeautyServer.page(out, req.get("PageIndex")));
    }

    // ---- assets: the shop's balances in the period (dateType 0 all time, 2 the month of dateStart, 3 the range)

    /**
     * custYuyue (顾客余额): top-ups (paid and given) less what bills drew from balances; weixiaohao (未消耗金额): the
     * courses bought less what the services done used of them and the times refunded.
     */
    private Map<String, Object> getShopYuE(Map<String, String> req) {
        String shop = req.getOrDefault("ShopID", "");
        List<Map<String, String>> topUps = Figures.rows(s, "chongzhis", shop, "CreateDate", req);
        double balance = Figures.sum(topUps, "SJ_money") + Figures.sum(topUps, "ZS_money")
                - Figures.sum(Figures.rows(s, "orders", shop, "CreateDate", req), "yueMoney");
        double left = -Figures.consumption(s, shop, req);
        for (Map<String, String> c : Figures.rows(s, "custprojects", shop, "CreateDate", req)) {
            left += num(c.get("sumTimes")) * num(c.get("OneTimePrice"));
        }
        for (Map<String, String> t : Figures.rows(s, "tuis", shop, "CreateDate", req)) {
            Map<String, String> course = s.find("custprojects", "ID", t.get("custprojectID"));
            if (course != null) left -= num(t.get("times")) * num(course.get("OneTimePrice"));
        }
        return reply(1, "获取成功", List.of(Map.of("custYuyue", money(balance), "weixiaohao", money(left))));
    }

    // ---- attendance and work summaries: rows of the staff member, listed with their name as custName

    private Map<String, Object> addAttend(Map<String, String> req) {
        return addOwn("attends", req, "打卡成功");
    }

    private Map<String, Object> addRiZhi(Map<String, String> req) {
        if (req.getOrDefault("contentText", "").isEmpty()) return reply(0, "请填写工作总结内容");
        return addOwn("rizhis", req, "提交成功");
    }

    private Map<String, Object> addOwn(String list, Map<String, String> req, String done) {
        Map<String, String> user = s.find("users", "F_UserId", req.get("F_UserId"));
        if (user == null) return reply(0, "用户不存在");
        Map<String, String> r = new HashMap<>();
        r.put("F_UserId", user.get("F_UserId"));
        r.put("ShopID", user.get("ShopID"));
        if (req.containsKey("contentText")) r.put("contentText", req.get("contentText"));
        r.put("CreateDate", BeautyServer.now());
        s.add(list, "ID", 60000, r);
        return reply(1, done);
    }

    private Map<String, Object> getAttendList(Map<String, String> req) {
        return ownList("attends", req, req.get("YuangongID"));
    }

    private Map<String, Object> getRiZhiList(Map<String, String> req) {
        return ownList("rizhis", req, req.get("StuffId"));
    }

    private Map<String, Object> ownList(String list, Map<String, String> req, String staff) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(list, req, "F_UserId", staff)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("custName", name("users", r.get("F_UserId")));
            m.put("F_CreateDate", r.get("CreateDate"));
            if (r.containsKey("contentText")) m.put("contentText", r.get("contentText"));
            out.add(m);
        }
        return reply(1, "获取成功", BeautyServer.page(out, req.get("PageIndex")));
    }
}
