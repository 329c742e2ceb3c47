// Stand-in backend (see BeautyServer): the endpoints of the data tab's reports and targets, all worked out from the
// stored bills, top-ups, refunds, finished appointments and customers through Figures, so they agree with the home tab.
// Every payment is counted the card/"实际支付" way (pays "4,<amount>", as bills are sent): wx and zfb are always "0".
package beautyserver;

import static beautyserver.BeautyServer.money;
import static beautyserver.BeautyServer.num;
import static beautyserver.BeautyServer.reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class ReportApi {

    private static final String[] TARGETS = {"shishou", "xiaohao", "yueyueTimes", "fuwuTimes", "chongzhiTimes", "chongzhiMoney"};

    private final BeautyServer s;

    ReportApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
        handlers.put("Report/GetSJShoukuanReport.ashx", this::getSJShoukuanReport);
        handlers.put("Report/GetYuyueReport.ashx", this::getYuyueReport);
        handlers.put("Report/GetChongZhiReport.ashx", this::getChongZhiReport);
        handlers.put("Report/GetFuwuReport.ashx", req -> ordersReport(req, "1"));
        handlers.put("Report/GetShangpinReport.ashx", req -> ordersReport(req, "2"));
        handlers.put("Report/GetTuiKuanReport.ashx", this::getTuiKuanReport);
        handlers.put("Target/GetTargetList.ashx", this::getTargetList);
        handlers.put("Report/GetCustFenXi.ashx", this::getCustFenXi);
        handlers.put("Report/GetCustFenXiRank.ashx", req -> shopRanks(req, "nums", this::counts));
        handlers.put("Report/getJingYingRanks.ashx", req -> shopRanks(req, "sumsumSJ", this::moneys));
        handlers.put("Report/GetYuangongYeJiRank.ashx", req -> staffRanks(req, req.get("ShopID")));
        handlers.put("Report/GetYuanGongGeRenRanks.ashx", this::getYuanGongGeRenRanks);
        handlers.put("Report/GetYuangongDianZhangReport.ashx", this::getYuangongDianZhangReport);
    }

    // ---- detail lists: newest first, a page (PageIndex) at a time; message holds the header totals

    /** A row of the keys and values given in pairs. */
    private Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private String name(String custID) {
        Map<String, String> c = s.find("customers", "F_UserId", custID);
        return c == null ? "" : c.get("F_RealName");
    }

    /** An amount of one way of paying: "0" when that way was not used (the screens leave those out). */
    private static String amt(double d) {
        return d == 0 ? "0" : money(d);
    }

    private static Map<String, Object> list(Map<String, String> req, String message, List<Map<String, String>> rows) {
        rows.sort((a, b) -> b.get("F_CreateDate").compareTo(a.get("F_CreateDate")));
        return reply(1, message, BeautyServer.page(rows, req.get("PageIndex")));
    }

    /** The items of a bill ("projectID,qty|..."), e.g. "保湿面膜x2". */
    private String items(Map<String, String> order) {
        List<String> out = new ArrayList<>();
        for (String pair : order.getOrDefault("Goods", "").split("\\|")) {
            String[] p = pair.split(",");
            Map<String, String> item = s.find("projects", "ID", p[0]);
            if (item != null) out.add(item.get("MainTitle") + "x" + (p.length > 1 ? p[1] : "1"));
        }
        return String.join("、", out);
    }

    /** Takings: bills (what they took in money) and top-ups; header "balance,WeChat,Alipay,bank,total". */
    private Map<String, Object> getSJShoukuanReport(Map<String, String> req) {
        String shop = req.get("ShopID");
        List<Map<String, String>> rows = new ArrayList<>();
        double yue = 0;
        for (Map<String, String> o : Figures.rows(s, "orders", shop, "CreateDate", req)) {
            yue += num(o.get("yueMoney"));
            rows.add(row("custName", name(o.get("custID")), "sumSJ", money(Figures.paid(o)),
                    "orderType", "2".equals(o.get("orderType")) ? "商品收款" : "服务项目收款", "yue", amt(num(o.get("yueMoney"))),
                    "wx", "0", "zfb", "0", "bankcard", money(Figures.paid(o)), "F_CreateDate", o.get("CreateDate")));
        }
        for (Map<String, String> c : Figures.rows(s, "chongzhis", shop, "CreateDate", req)) {
            rows.add(row("custName", name(c.get("custID")), "sumSJ", money(num(c.get("SJ_money"))), "orderType", "开卡充值",
                    "yue", "0", "wx", "0", "zfb", "0", "bankcard", money(num(c.get("SJ_money"))), "F_CreateDate", c.get("CreateDate")));
        }
        String total = money(Figures.takings(s, shop, req));
        return list(req, String.join(",", money(yue), money(0), money(0), total, total), rows);
    }

    /** Service (orderType 1) or goods (2) bills; header "balance,WeChat,Alipay,bank,total", total what they took in money. */
    private Map<String, Object> ordersReport(Map<String, String> req, String type) {
        List<Map<String, String>> rows = new ArrayList<>();
        double yue = 0, paid = 0;
        for (Map<String, String> o : Figures.rows(s, "orders", req.get("ShopID"), "CreateDate", req)) {
            if (type.equals("2") != "2".equals(o.get("orderType"))) continue;
            yue += num(o.get("yueMoney"));
            paid += Figures.paid(o);
            rows.add(row("custName", name(o.get("custID")), "orderMoney", money(num(o.get("money"))), "smallTitles", items(o),
                    "yue", amt(num(o.get("yueMoney"))), "wx", "0", "zfb", "0", "bankcard", money(Figures.paid(o)),
                    "F_CreateDate", o.get("CreateDate")));
        }
        return list(req, String.join(",", money(yue), money(0), money(0), money(paid), money(paid)), rows);
    }

    /** Top-ups; header "WeChat,Alipay,bank,,top-up total,bonus total". */
    private Map<String, Object> getChongZhiReport(Map<String, String> req) {
        List<Map<String, String>> chongzhis = Figures.rows(s, "chongzhis", req.get("ShopID"), "CreateDate", req);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : chongzhis) {
            rows.add(row("custName", name(c.get("custID")), "SJ_money", money(num(c.get("SJ_money"))),
                    "ZS_money", money(num(c.get("ZS_money"))), "wx", "0", "zfb", "0", "bankcard", money(num(c.get("SJ_money"))),
                    "F_CreateDate", c.get("CreateDate")));
        }
        String sj = money(Figures.sum(chongzhis, "SJ_money"));
        return list(req, String.join(",", money(0), money(0), sj, "", sj, money(Figures.sum(chongzhis, "ZS_money"))), rows);
    }

    /** Consumption: the appointments finished in the period, what each used up of its courses; header the total. */
    private Map<String, Object> getYuyueReport(Map<String, String> req) {
        String shop = req.get("ShopID");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> y : Figures.rows(s, "yuyues", shop, "OverDate", req)) {
            if (!"3".equals(y.get("status"))) continue;
            double used = 0;
            List<String> titles = new ArrayList<>();
            for (String pair : y.getOrDefault("projects", "").split("\\|")) {
                Map<String, String> course = s.find("custprojects", "ID", pair.split(",")[0]);
                if (course == null) continue;
                used += num(course.get("OneTimePrice"));
                titles.add(course.get("MainTitle"));
            }
            rows.add(row("custName", name(y.get("custID")), "orderMoney", money(used), "titles", String.join("、", titles),
                    "F_CreateDate", y.get("OverDate")));
        }
        return list(req, money(Figures.consumption(s, shop, req)), rows);
    }

    /** Refunds; header the total refunded. */
    private Map<String, Object> getTuiKuanReport(Map<String, String> req) {
        List<Map<String, String>> tuis = Figures.rows(s, "tuis", req.get("ShopID"), "CreateDate", req);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : tuis) {
            Map<String, String> course = s.find("custprojects", "ID", t.get("custprojectID"));
            rows.add(row("CustName", name(t.get("custID")), "TuiMoney", money(num(t.get("money"))),
                    "TuiTitle", (course == null ? "退款" : course.get("MainTitle")) + " 退" + t.get("times") + "次",
                    "F_CreateDate", t.get("CreateDate")));
        }
        return list(req, money(Figures.sum(tuis, "money")), rows);
    }

    /** The user's own commission in the period, a row per bill, top-up and service behind it; header the total. */
    private Map<String, Object> getYuangongDianZhangReport(Map<String, String> req) {
        Map<String, String> user = s.find("users", "F_UserId", req.get("F_UserId"));
        if (user == null) return reply(0, "用户不存在");
        String id = user.get("F_UserId"), shop = req.get("ShopID");
        double rate = num(user.getOrDefault("tichengRate", "0.10"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : Figures.rows(s, "orders", shop, "CreateDate", req)) {
            if (id.equals(o.get("operatorID"))) rows.add(row("custName", name(o.get("custID")),
                    "orderMoney", money(num(o.get("money")) * rate), "titles", "销售：" + items(o), "F_CreateDate", o.get("CreateDate")));
        }
        for (Map<String, String> c : Figures.rows(s, "chongzhis", shop, "CreateDate", req)) {
            if (id.equals(c.get("operatorID"))) rows.add(row("custName", name(c.get("custID")),
                    "orderMoney", money(num(c.get("SJ_money")) * rate), "titles", "充值：" + money(num(c.get("SJ_money"))) + "元",
                    "F_CreateDate", c.get("CreateDate")));
        }
        for (Map<String, String> y : Figures.rows(s, "yuyues", shop, "OverDate", req)) {
            if (!"3".equals(y.get("status"))) continue;
            for (String pair : y.getOrDefault("projects", "").split("\\|")) {
                String[] p = pair.split(",", -1);
                Map<String, String> course = s.find("custprojects", "ID", p[0]);
                if (course != null && p.length > 1 && id.equals(p[1])) rows.add(row("custName", name(y.get("custID")),
                        "orderMoney", money(num(course.get("OneTimePrice")) * rate), "titles", "服务：" + course.get("MainTitle"),
                        "F_CreateDate", y.get("OverDate")));
            }
        }
        return list(req, money(Figures.commission(s, user, shop, req)), rows);
    }

    // ---- figures and rankings

    /** Customer counts of the shop ("": every shop) in the period: new members, bills, top-ups, finished appointments. */
    private double[] counts(String shop, Map<String, String> req) {
        double done = 0;
        for (Map<String, String> y : Figures.rows(s, "yuyues", shop, "OverDate", req)) {
            if ("3".equals(y.get("status"))) done++;
        }
        return new double[]{Figures.rows(s, "customers", shop, "CreateDate", req).size(),
                Figures.rows(s, "orders", shop, "CreateDate", req).size(),
                Figures.rows(s, "chongzhis", shop, "CreateDate", req).size(), done};
    }

    /** The shop's money figures, in the order of the operating cells: takings, consumption, top-ups, services, goods, refunds. */
    private double[] moneys(String shop, Map<String, String> req) {
        double fuwu = 0, shangpin = 0;
        for (Map<String, String> o : Figures.rows(s, "orders", shop, "CreateDate", req)) {
            if ("2".equals(o.get("orderType"))) shangpin += Figures.paid(o);
            else fuwu += Figures.paid(o);
        }
        return new double[]{Figures.takings(s, shop, req), Figures.consumption(s, shop, req),
                Figures.sum(Figures.rows(s, "chongzhis", shop, "CreateDate", req), "SJ_money"), fuwu, shangpin,
                Figures.sum(Figures.rows(s, "tuis", shop, "CreateDate", req), "money")};
    }

    private Map<String, Object> getCustFenXi(Map<String, String> req) {
        double[] c = counts(req.get("ShopID"), req);
        return reply(1, "获取成功", List.of(row("newcust", count(c[0]), "orders", count(c[1]), "chongzhis", count(c[2]),
                "yuyues", count(c[3]))));
    }

    private static String count(double d) {
        return String.valueOf((int) d);
    }

    interface ShopFigures {
        double[] of(String shop, Map<String, String> req);
    }

    /** Every shop ranked by its figure number searchType (from 1) under the key; highest first. */
    private Map<String, Object> shopRanks(Map<String, String> req, String key, ShopFigures figures) {
        int i = (int) num(req.get("searchType")) - 1;
        List<Map<String, String>> rows = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        for (Map<String, String> shop : s.list("shops")) {
            double[] f = figures.of(shop.get("ShopID"), req);
            if (i < 0 || i >= f.length) return reply(0, "排行类型有误");
            values.add(f[i]);
            rows.add(row("shopName", shop.get("shopName"), key, key.equals("nums") ? count(f[i]) : money(f[i])));
        }
        return ranked(rows, values);
    }

    /** The rows, highest value first. */
    private static Map<String, Object> ranked(List<Map<String, String>> rows, List<Double> values) {
        List<Integer> order = new ArrayList<>();
        for (int k = 0; k < rows.size(); k++) order.add(k);
        order.sort((a, b) -> Double.compare(values.get(b), values.get(a)));
        List<Map<String, String>> out = new ArrayList<>();
        for (int k : order) out.add(rows.get(k));
        return reply(1, "获取成功", out);
    }

    /** The staff (roles 3-5) of the shop ("": every shop). */
    private List<Map<String, String>> staff(String shop) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : s.list("users")) {
            if (num(u.get("F_RoleId")) >= 3 && (shop == null || shop.isEmpty() || shop.equals(u.get("ShopID")))) out.add(u);
        }
        return out;
    }

    /**
     * A staff member's figure number type: 1 劳动业绩 (what the services they did as therapist used up), 2 劳动提成,
     * 3 销售业绩 (the rest of their performance: bills and top-ups), 4 销售提成.
     */
    private double staffFigure(Map<String, String> u, String shop, int type, Map<String, String> req) {
        double labour = 0;
        for (Figures.Service sv : Figures.servicesDone(s, shop, req)) {
            if (u.get("F_UserId").equals(sv.therapist)) labour += num(sv.course.get("OneTimePrice"));
        }
        double part = type <= 2 ? labour : Figures.performance(s, u.get("F_UserId"), shop, req) - labour;
        return type % 2 == 0 ? part * num(u.getOrDefault("tichengRate", "0.10")) : part;
    }

    /**
     * The staff ranking by searchType (see staffFigure): an area manager's (role 2, "门店排行") ranks every shop by its
     * staff's figures added up, anyone else's ranks the staff of the shop.
     */
    private Map<String, Object> staffRanks(Map<String, String> req, String shop) {
        int type = (int) num(req.get("searchType"));
        if (type < 1 || type > 4) return reply(0, "排行类型有误");
        Map<String, String> user = s.find("users", "F_UserId", req.get("F_UserId"));
        List<Map<String, String>> rows = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        if (user != null && "2".equals(user.get("F_RoleId"))) {
            for (Map<String, String> sh : s.list("shops")) {
                double d = 0;
                for (Map<String, String> u : staff(sh.get("ShopID"))) d += staffFigure(u, sh.get("ShopID"), type, req);
                values.add(d);
                rows.add(row("shopName", sh.get("shopName"), "moneys", money(d)));
            }
        } else {
            for (Map<String, String> u : staff(shop)) {
                values.add(staffFigure(u, shop, type, req));
                rows.add(row("shopName", u.get("F_RealName"), "moneys", money(values.get(values.size() - 1))));
            }
        }
        return ranked(rows, values);
    }

    /** A manager's ranking of the staff of their own shop. */
    private Map<String, Object> getYuanGongGeRenRanks(Map<String, String> req) {
        Map<String, String> user = s.find("users", "F_UserId", req.get("F_UserId"));
        return user == null ? reply(0, "用户不存在") : staffRanks(req, user.get("ShopID"));
    }

    // ---- targets

    /**
     * The monthly targets of the shop ("": every shop's, added up by month), newest month first, each with what was
     * done in its month and the share done (a fraction, 0 for no target). Appointments count by their arrival time,
     * cancelled ones left out.
     */
    private Map<String, Object> getTargetList(Map<String, String> req) {
        String shop = req.getOrDefault("ShopID", "");
        TreeMap<String, Map<String, String>> months = new TreeMap<>((a, b) -> b.compareTo(a));
        for (Map<String, String> t : s.list("targets")) {
            if (!shop.isEmpty() && !shop.equals(t.get("ShopID"))) continue;
            String month = t.get("yearStr") + "-" + String.format("%02d", (int) num(t.get("monthStr")));
            Map<String, String> m = months.computeIfAbsent(month, k -> row("ID", t.get("ID"), "yearStr", t.get("yearStr"),
                    "monthStr", String.valueOf((int) num(t.get("monthStr")))));
            for (String k : TARGETS) m.put(k + "Target", String.valueOf(num(m.get(k + "Target")) + num(t.get(k + "Target"))));
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : months.entrySet()) {
            Map<String, String> period = Map.of("dateType", "2", "dateStart", e.getKey());
            double booked = 0;
            for (Map<String, String> y : Figures.rows(s, "yuyues", shop, "yuyueArrivalTime", period)) {
                if (!"4".equals(y.get("status"))) booked++;
            }
            double[] m = moneys(shop, period);
            double[] done = {m[0], m[1], booked, Figures.servicesDone(s, shop, period).size(), counts(shop, period)[2], m[2]};
            Map<String, String> t = e.getValue();
            for (int k = 0; k < TARGETS.length; k++) {
                double target = num(t.get(TARGETS[k] + "Target"));
                boolean isMoney = k < 2 || k == 5;
                t.put(TARGETS[k] + "Target", isMoney ? money(target) : count(target));
                t.put(TARGETS[k] + "Over", isMoney ? money(done[k]) : count(done[k]));
                t.put(TARGETS[k] + "BiLi", String.format(Locale.ROOT, "%.4f", target == 0 ? 0 : done[k] / target));
            }
            out.add(t);
        }
        return reply(1, "获取成功", out);
    }
}
