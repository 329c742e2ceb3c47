// Stand-in backend (see BeautyServer): the endpoints of the main screen's tabs: the home figures (Report/GetOperatingDataSum, Report/GetYuangongYeJi) and the follow-up list (Cust/GetFollowUpList).
package beautyserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static beautyserver.BeautyServer.money;
import static beautyserver.BeautyServer.reply;

final class TabsApi {

    private final BeautyServer s;

    TabsApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
        handlers.put("Report/GetOperatingDataSum.ashx", this::getOperatingDataSum);
        handlers.put("Report/GetYuangongYeJi.ashx", this::getYuangongYeJi);
        handlers.put("Cust/GetFollowUpList.ashx", this::getFollowUpList);
    }

    /** The shop's (ShopID "": every shop's) money figures in the period. */
    private Map<String, Object> getOperatingDataSum(Map<String, String> req) {
        String shop = req.get("ShopID");
        double fuwu = 0, shangpin = 0;
        for (Map<String, String> o : Figures.rows(s, "orders", shop, "CreateDate", req)) {
            if ("2".equals(o.get("orderType"))) shangpin += Figures.paid(o);
            else fuwu += Figures.paid(o);
        }
        Map<String, String> m = new HashMap<>();
        m.put("custshoukuan", money(Figures.takings(s, shop, req)));
        m.put("custYuyue", money(Figures.consumption(s, shop, req)));
        m.put("custChongzhi", money(Figures.sum(Figures.rows(s, "chongzhis", shop, "CreateDate", req), "SJ_money")));
        m.put("custFuwu", money(fuwu));
        m.put("custShangpin", money(shangpin));
        m.put("custTuikuan", money(Figures.sum(Figures.rows(s, "tuis", shop, "CreateDate", req), "money")));
        return reply(1, "获取成功", List.of(m));
    }

    /**
     * Performance and commission in the period: for a manager (role 2 or 3) yeji and ticheng are the totals of the
     * shop's staff (ShopID "": every shop's) and myticheng their own commission; for other roles all three are their own.
     */
    private Map<String, Object> getYuangongYeJi(Map<String, String> req) {
        Map<String, String> user = s.find("users", "F_UserId", req.get("F_UserId"));
        if (user == null) return reply(0, "用户不存在");
        String shop = req.get("ShopID");
        double mine = Figures.commission(s, user, shop, req), yeji = 0, ticheng = 0;
        if (BeautyServer.num(user.get("F_RoleId")) <= 3) {
            for (Map<String, String> u : s.list("users")) {
                if (shop == null || shop.isEmpty() || shop.equals(u.get("ShopID"))) {
                    yeji += Figures.performance(s, u.get("F_UserId"), shop, req);
                    ticheng += Figures.commission(s, u, shop, req);
                }
            }
        } else {
            yeji = Figures.performance(s, user.get("F_UserId"), shop, req);
            ticheng = mine;
        }
        Map<String, String> m = new HashMap<>();
        m.put("yeji", money(yeji));
        m.put("ticheng", money(ticheng));
        m.put("myticheng", money(mine));
        return reply(1, "获取成功", List.of(m));
    }

    /**
     * Follow-ups of the shop, newest first, a page (PageIndex) at a time. searchType 2: those of the customer CustID;
     * otherwise those of the staff member YuangongID, and for roles 4 and 5 only their own. IsOver "0"/"1" (""
     * both); dateType on FollowUpDate: 1 today, 2 this week, 3 dateStart to dateEnd, "" all time.
     */
    private Map<String, Object> getFollowUpList(Map<String, String> req) {
        Map<String, String> user = s.find("users", "F_UserId", req.get("F_UserId"));
        String shop = req.getOrDefault("ShopID", ""), isOver = req.getOrDefault("IsOver", "");
        String cust = req.getOrDefault("CustID", ""), staff = req.getOrDefault("YuangongID", "");
        if (!"2".equals(req.get("searchType")) && user != null && BeautyServer.num(user.get("F_RoleId")) > 3) {
            staff = user.get("F_UserId");
        }
        Map<String, String> period = new HashMap<>(req);
        LocalDate today = LocalDate.now();
        if ("1".equals(req.get("dateType"))) period.put("dateStart", today.toString());
        if ("2".equals(req.get("dateType"))) {
            period.put("dateType", "3");
            period.put("dateStart", today.with(DayOfWeek.MONDAY).toString());
            period.put("dateEnd", today.with(DayOfWeek.SUNDAY).toString());
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> f : s.list("followups")) {
            if ((shop.isEmpty() || shop.equals(f.get("ShopID"))) && (isOver.isEmpty() || isOver.equals(f.get("IsOver")))
                    && (cust.isEmpty() || cust.equals(f.get("custID"))) && (staff.isEmpty() || staff.equals(f.get("FollowUpRen")))
                    && Figures.inPeriod(f.get("FollowUpDate"), period)) {
                rows.add(f);
            }
        }
        rows.sort((a, b) -> b.get("FollowUpDate").compareTo(a.get("FollowUpDate")));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : BeautyServer.page(rows, req.get("PageIndex"))) out.add(OrderApi.followRow(s, f));
        return reply(1, "获取成功", out);
    }
}
