// Stand-in backend (see BeautyServer): the endpoints of the customer jobs: customers, their projects and tags, the shop's staff and projects.
package beautyserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static beautyserver.BeautyServer.money;
import static beautyserver.BeautyServer.num;
import static beautyserver.BeautyServer.reply;

final class CustomerApi {

    /** The customer keys the add/edit form sends and EditInfo stores. */
    private static final String[] FORM_KEYS = {"F_Account", "F_RealName", "F_NickName", "custLaiYuan", "adviser_id",
            "beautician_id", "F_Gender", "F_Birthday", "F_WeChat", "sheng", "shi", "qu", "addrDetail", "F_Description"};

    private final BeautyServer s;

    CustomerApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
        handlers.put("Cust/GetInfoByPhone.ashx", this::getInfoByPhone);
        handlers.put("Cust/GetCustList.ashx", this::getCustList);
        handlers.put("Cust/GetOneCustInfo.ashx", this::getOneCustInfo);
        handlers.put("Cust/GetGuWenList.ashx", this::getGuWenList);
        handlers.put("Cust/GetMeiLiaoShiList.ashx", this::getMeiLiaoShiList);
        handlers.put("Cust/GetProjectByShopID.ashx", this::getProjectByShopID);
        handlers.put("Cust/GetCustProjects.ashx", this::getCustProjects);
        handlers.put("Cust/EditInfo.ashx", this::editInfo);
        handlers.put("Cust/GetCustTags.ashx", this::getCustTags);
        handlers.put("Cust/AddTag.ashx", this::addTag);
        handlers.put("Cust/DelCustTag.ashx", this::delCustTag);
    }

    /** The value of the key, "" when the row or the key is missing. */
    private static String val(Map<String, String> row, String key) {
        return row == null || row.get(key) == null ? "" : row.get(key);
    }

    private String staffName(String userId) {
        return val(s.find("users", "F_UserId", userId), "F_RealName");
    }

    /** The days the customer came: bills, finished appointments and the stored LatestDate. */
    private TreeSet<String> visitDays(Map<String, String> c) {
        TreeSet<String> days = new TreeSet<>();
        String id = c.get("F_UserId");
        if (val(c, "LatestDate").length() >= 10) days.add(c.get("LatestDate").substring(0, 10));
        for (Map<String, String> o : s.list("orders")) {
            if (id.equals(o.get("custID")) && val(o, "CreateDate").length() >= 10) days.add(o.get("CreateDate").substring(0, 10));
        }
        for (Map<String, String> y : s.list("yuyues")) {
            if (id.equals(y.get("custID")) && "3".equals(y.get("status")) && val(y, "OverDate").length() >= 10) days.add(y.get("OverDate").substring(0, 10));
        }
        return days;
    }

    private Map<String, Object> getInfoByPhone(Map<String, String> req) {
        Map<String, String> c = s.find("customers", "F_Account", req.get("Phone"));
        if (c == null) return reply(-1, "该客户不存在");
        Map<String, String> m = new HashMap<>();
        for (String k : new String[]{"F_UserId", "F_RealName", "F_Account", "adviser_id", "beautician_id", "YuE"}) m.put(k, val(c, k));
        m.put("beautician_name", staffName(c.get("beautician_id")));
        return reply(1, "获取成功", List.of(m));
    }

    /** searchType 1: name or phone holds searchValue; 2: the filter sleepMonths, birthdays or arrivalTimes. */
    private Map<String, Object> getCustList(Map<String, String> req) {
        String shop = val(req, "ShopID"), word = val(req, "searchValue").trim();
        String sleep = val(req, "sleepMonths"), birth = val(req, "birthdays"), times = val(req, "arrivalTimes");
        LocalDate today = LocalDate.now();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : s.list("customers")) {
            if (!shop.isEmpty() && !shop.equals(c.get("ShopID"))) continue;
            TreeSet<String> days = visitDays(c);
            String latest = days.isEmpty() ? "" : days.last();
            if ("2".equals(req.get("searchType"))) {
                if (!sleep.isEmpty() && latest.compareTo(today.minusMonths((long) num(sleep)).toString()) >= 0) continue;
                if (!birth.isEmpty()) {
                    if (val(c, "F_Birthday").length() < 10) continue;
                    LocalDate next = LocalDate.parse(c.get("F_Birthday").substring(0, 10)).withYear(today.getYear());
                    if (next.isBefore(today)) next = next.plusYears(1);
                    if (ChronoUnit.DAYS.between(today, next) > ("1".equals(birth) ? 7 : 30)) continue;
                }
                if (!times.isEmpty() && ("3".equals(times) ? days.size() < 3 : days.size() != (int) num(times))) continue;
            } else if (!word.isEmpty() && !val(c, "F_RealName").contains(word) && !val(c, "F_Account").contains(word)) {
                continue;
            }
            Map<String, String> m = new HashMap<>();
            for (String k : new String[]{"F_UserId", "F_Account", "F_RealName", "YuE", "leaveMoney", "tags"}) m.put(k, val(c, k));
            m.put("LatestDate", latest);
            out.add(m);
        }
        Collections.reverse(out); // newest customers first
        return reply(1, "获取成功", req.containsKey("PageIndex") ? BeautyServer.page(out, req.get("PageIndex")) : out);
    }

    private Map<String, Object> getOneCustInfo(Map<String, String> req) {
        Map<String, String> c = s.find("customers", "F_UserId", req.get("CustID"));
        if (c == null) return reply(0, "客户不存在");
        Map<String, String> m = new HashMap<>();
        for (String k : new String[]{"F_UserId", "F_Account", "F_NickName", "tags", "F_Gender", "sheng", "shi", "qu", "addrDetail",
                "adviser_id", "beautician_id", "custLaiYuan", "F_WeChat", "F_Birthday", "F_Description", "leaveMoney", "YuE"}) {
            m.put(k, val(c, k));
        }
        m.put("custName", val(c, "F_RealName"));
        m.put("F_Mobile", val(c, "F_Account"));
        m.put("adviser_name", staffName(c.get("adviser_id")));
        m.put("beautician_name", staffName(c.get("beautician_id")));
        m.put("shopName", val(s.find("shops", "ShopID", c.get("ShopID")), "shopName"));
        String id = c.get("F_UserId"), lastC = "", lastX = "";
        double sumC = 0, sumZ = 0, sumX = 0;
        for (Map<String, String> r : s.list("chongzhis")) {
            if (!id.equals(r.get("custID"))) continue;
            sumC += num(r.get("SJ_money"));
            sumZ += num(r.get("ZS_money"));
            if (val(r, "CreateDate").compareTo(lastC) > 0) lastC = r.get("CreateDate");
        }
        for (Map<String, String> r : s.list("orders")) {
            if (!id.equals(r.get("custID"))) continue;
            sumX += num(r.get("money"));
            if (val(r, "CreateDate").compareTo(lastX) > 0) lastX = r.get("CreateDate");
        }
        m.put("sumChongzhiMoney", money(sumC));
        m.put("ZS_money", money(sumZ));
        m.put("lastChongZhiDate", lastC);
        m.put("sumXiaoFeiMoney", money(sumX));
        m.put("lastXiaoFeiDate", lastX);
        int[] n = new int[5]; // appointments by status 1..4, n[0] all
        for (Map<String, String> y : s.list("yuyues")) {
            if (!id.equals(y.get("custID"))) continue;
            n[0]++;
            int st = (int) num(y.get("status"));
            if (st >= 1 && st <= 4) n[st]++;
        }
        m.put("sumTimes", "" + n[0]);
        m.put("daiTimes", "" + n[1]);
        m.put("zhongTimes", "" + n[2]);
        m.put("yiTimes", "" + n[3]);
        m.put("quxiaoTimes", "" + n[4]);
        return reply(1, "获取成功", List.of(m));
    }

    /** The staff of the role in the shop ("" : every shop). */
    private List<Map<String, String>> staff(String role, String shop) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : s.list("users")) {
            if (role.equals(u.get("F_RoleId")) && (shop.isEmpty() || shop.equals(u.get("ShopID")))) out.add(BeautyServer.pick(u, "F_UserId", "F_RealName"));
        }
        return out;
    }

    private Map<String, Object> getGuWenList(Map<String, String> req) {
        return reply(1, "获取成功", staff("4", val(req, "ShopID")));
    }

    /** The therapists of the shop of the staff member F_UserId (the consultant). */
    private Map<String, Object> getMeiLiaoShiList(Map<String, String> req) {
        Map<String, String> u = s.find("users", "F_UserId", req.get("F_UserId"));
        if (u == null) return reply(0, "营销顾问不存在");
        return reply(1, "获取成功", staff("5", val(u, "ShopID")));
    }

    private Map<String, Object> getProjectByShopID(Map<String, String> req) {
        String word = val(req, "searchValue").trim();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : s.list("projects")) {
            if (val(p, "ShopID").equals(val(req, "ShopID")) && val(p, "type").equals(val(req, "type"))
                    && (val(p, "MainTitle").contains(word) || val(p, "ID").equals(word))) {
                out.add(BeautyServer.pick(p, "ID", "MainTitle", "SubTitle", "smallimg", "price", "times"));
            }
        }
        return reply(1, "获取成功", out);
    }

    /** The customer's courses with times left. */
    private Map<String, Object> getCustProjects(Map<String, String> req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : s.list("custprojects")) {
            if (!val(r, "custID").equals(val(req, "custID")) || num(r.get("leaveTimes")) <= 0) continue;
            Map<String, String> p = s.find("projects", "ID", r.get("projectID"));
            Map<String, String> m = BeautyServer.pick(r, "ID", "MainTitle", "price", "sumTimes", "usedTimes", "leaveTimes", "OneTimePrice");
            m.put("times", r.get("sumTimes"));
            m.put("sjOneTimePrice", r.get("OneTimePrice"));
            m.put("SubTitle", val(p, "SubTitle"));
            m.put("smallimg", val(p, "smallimg"));
            out.add(m);
        }
        return reply(1, "获取成功", out);
    }

    /** Adds (custId "") or edits a customer; a new one joins the operator's shop. */
    private Map<String, Object> editInfo(Map<String, String> req) {
        String phone = val(req, "F_Account");
        Map<String, String> c = null, other = s.find("customers", "F_Account", phone);
        if (!val(req, "custId").isEmpty()) {
            c = s.find("customers", "F_UserId", req.get("custId"));
            if (c == null) return reply(0, "客户不存在");
        }
        if (phone.isEmpty() || val(req, "F_RealName").isEmpty()) return reply(0, "请填写手机号和姓名");
        if (other != null && other != c) return reply(0, "该客户已被添加");
        boolean isNew = c == null;
        if (isNew) {
            c = new HashMap<>();
            c.put("ShopID", val(s.find("users", "F_UserId", req.get("F_UserId")), "ShopID"));
            c.put("YuE", "0.00");
            c.put("leaveMoney", "0.00");
            c.put("tags", "");
            c.put("LatestDate", "");
            c.put("CreateDate", BeautyServer.now());
        }
        for (String k : FORM_KEYS) c.put(k, val(req, k));
        if (isNew) s.add("customers", "F_UserId", 2001, c);
        return reply(1, isNew ? "添加成功" : "保存成功");
    }

    /** The customer's tag rows (custtags: ID, custID, tag), made anew when the customer's "tags" text changed elsewhere. */
    private List<Map<String, String>> tags(Map<String, String> c) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : s.list("custtags")) {
            if (c.get("F_UserId").equals(r.get("custID"))) rows.add(r);
        }
        List<String> texts = new ArrayList<>();
        for (Map<String, String> r : rows) texts.add(r.get("tag"));
        if (!String.join("∏", texts).equals(val(c, "tags"))) {
            s.list("custtags").removeAll(rows);
            rows.clear();
            for (String t : val(c, "tags").split("∏")) {
                if (t.isEmpty()) continue;
                Map<String, String> r = new HashMap<>(Map.of("custID", c.get("F_UserId"), "tag", t));
                s.add("custtags", "ID", 30000, r);
                rows.add(r);
            }
        }
        return rows;
    }

    private void saveTags(Map<String, String> c, List<Map<String, String>> rows) {
        List<String> texts = new ArrayList<>();
        for (Map<String, String> r : rows) texts.add(r.get("tag"));
        c.put("tags", String.join("∏", texts));
    }

    private Map<String, Object> getCustTags(Map<String, String> req) {
        Map<String, String> c = s.find("customers", "F_UserId", req.get("CustID"));
        if (c == null) return reply(0, "客户不存在");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : tags(c)) out.add(BeautyServer.pick(r, "ID", "tag"));
        return reply(1, "获取成功", out);
    }

    private Map<String, Object> addTag(Map<String, String> req) {
        Map<String, String> c = s.find("customers", "F_UserId", req.get("CustID"));
        String tag = val(req, "tag").trim();
        if (c == null) return reply(0, "客户不存在");
        if (tag.isEmpty() || tag.contains("∏")) return reply(0, "标签内容有误");
        List<Map<String, String>> rows = tags(c);
        Map<String, String> r = new HashMap<>(Map.of("custID", c.get("F_UserId"), "tag", tag));
        s.add("custtags", "ID", 30000, r);
        rows.add(r);
        saveTags(c, rows);
        return reply(1, "添加成功");
    }

    private Map<String, Object> delCustTag(Map<String, String> req) {
        Map<String, String> r = s.find("custtags", "ID", req.get("TagID"));
        Map<String, String> c = r == null ? null : s.find("customers", "F_UserId", r.get("custID"));
        if (c == null) return reply(0, "标签不存在");
        List<Map<String, String>> rows = tags(c);
        if (!rows.remove(r)) return reply(0, "标签不存在");
        s.list("custtags").remove(r);
        saveTags(c, rows);
        return reply(1, "删除成功");
    }
}
