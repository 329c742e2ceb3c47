// Stand-in backend (see BeautyServer): the endpoints of the appointment order and follow-up jobs.
package beautyserver;

import static beautyserver.BeautyServer.num;
import static beautyserver.BeautyServer.reply;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {

    /** An appointment's statusName by its status 1..4. */
    static final String[] STATUS_NAMES = {"", "待服务", "服务中", "已服务", "已取消"};

    private final BeautyServer s;

    OrderApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
        handlers.put("Cust/GetYuyueList.ashx", this::getYuyueList);
        handlers.put("Cust/GetSmallYuyueDetail.ashx", this::getSmallYuyueDetail);
        handlers.put("Cust/DoCancelYuyue.ashx", req -> move(req, "1", "4", "预约已取消"));
        handlers.put("Cust/DoArrivalYuyue.ashx", req -> move(req, "1", "2", "客户已到店"));
        handlers.put("Cust/DoOverYuyue.ashx", req -> move(req, "2", "3", "服务已完成"));
        handlers.put("Cust/DoRemindYuyue.ashx", this::doRemindYuyue);
        handlers.put("Cust/AddFollowUp.ashx", this::addFollowUp);
        handlers.put("Cust/GetOneReturnVisit.ashx", this::getOneReturnVisit);
        handlers.put("Cust/AddReturnVisit.ashx", this::addReturnVisit);
        handlers.put("Other/GetYuangongList.ashx", this::getYuangongList);
    }

    private static String get(Map<String, String> req, String key) {
        String v = req.get(key);
        return v == null ? "" : v;
    }

    private String userName(String userId) {
        Map<String, String> u = s.find("users", "F_UserId", userId);
        return u == null ? "" : u.get("F_RealName");
    }

    /** An appointment as the app's OrderListModel row. */
    private Map<String, Object> orderRow(Map<String, String> y) {
        Map<String, String> cust = s.find("customers", "F_UserId", y.get("custID"));
        Map<String, String> shop = s.find("shops", "ShopID", y.get("ShopID"));
        List<String> titles = new ArrayList<>(), names = new ArrayList<>();
        String therapist = "";
        for (String pair : get(y, "projects").split("\\|")) {
            String[] p = pair.split(",", -1);
            Map<String, String> course = s.find("custprojects", "ID", p[0]);
            if (course != null) titles.add(course.get("MainTitle"));
            String name = p.length > 1 ? userName(p[1]) : "";
            if (!name.isEmpty() && !names.contains(name)) names.add(name);
            if (therapist.isEmpty() && p.length > 1) therapist = p[1];
        }
        String phone = cust == null ? "" : cust.get("F_Account");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ID", y.get("ID"));
        r.put("OrderCode", y.get("OrderCode"));
        r.put("custID", y.get("custID"));
        r.put("custName", cust == null ? "" : cust.get("F_RealName"));
        r.put("F_Account", phone);
        r.put("F_Mobile", phone);
        r.put("titles", String.join("、", titles));
        r.put("beautician_id", therapist);
        r.put("beautician_name", String.join("、", names));
        r.put("shopName", shop == null ? "" : shop.get("shopName"));
        r.put("duration", (int) num(y.get("duration")));
        r.put("yuyueArrivalTime", get(y, "yuyueArrivalTime"));
        r.put("status", y.get("status"));
        r.put("statusName", STATUS_NAMES[(int) num(y.get("status"))]);
        r.put("IsRemind", y.getOrDefault("IsRemind", "0"));
        return r;
    }

    private Map<String, Object> getYuyueList(Map<String, String> req) {
        String cust = get(req, "CustID"), status = get(req, "status");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> y : s.list("yuyues")) {
            if (get(req, "ShopID").equals(y.get("ShopID")) && (cust.isEmpty() || cust.equals(y.get("custID")))
                    && (status.isEmpty() || status.equals(y.get("status")))) rows.add(y);
        }
        rows.sort((a, b) -> get(b, "yuyueArrivalTime").compareTo(get(a, "yuyueArrivalTime")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> y : BeautyServer.page(rows, req.get("PageIndex"))) out.add(orderRow(y));
        return reply(1, "", out);
    }

    private Map<String, Object> getSmallYuyueDetail(Map<String, String> req) {
        Map<String, String> y = s.find("yuyues", "ID", req.get("YuyueID"));
        return y == null ? reply(0, "预约不存在") : reply(1, "", List.of(orderRow(y)));
    }

    /** Moves the appointment from status `from` to `to`; finishing uses one time of each course it books. */
    private Map<String, Object> move(Map<String, String> req, String from, String to, String done) {
        Map<String, String> y = s.find("yuyues", "ID", req.get("YuyueID"));
        if (y == null) return reply(0, "预约不存在");
        if (!from.equals(y.get("status"))) return reply(0, "该预约" + STATUS_NAMES[(int) num(y.get("status"))] + "，不能操作");
        y.put("status", to);
        if ("3".equals(to)) {
            y.put("OverDate", BeautyServer.now());
            for (String pair : get(y, "projects").split("\\|")) {
                Map<String, String> course = s.find("custprojects", "ID", pair.split(",")[0]);
                if (course == null) continue;
                course.put("usedTimes", String.valueOf((int) num(course.get("usedTimes")) + 1));
                course.put("leaveTimes", String.valueOf((int) num(course.get("leaveTimes")) - 1));
            }
        }
        return reply(1, done);
    }

    private Map<String, Object> doRemindYuyue(Map<String, String> req) {
        Map<String, String> y = s.find("yuyues", "ID", req.get("YuyueID"));
        if (y == null) return reply(0, "预约不存在");
        y.put("IsRemind", "1");
        Map<String, String> cust = s.find("customers", "F_UserId", y.get("custID"));
        System.out.println("[sms] " + (cust == null ? "" : cust.get("F_Account")) + " " + get(req, "RemindContent"));
        return reply(1, "提醒已发送");
    }

    private Map<String, Object> addFollowUp(Map<String, String> req) {
        Map<String, String> cust = s.find("customers", "F_UserId", req.get("CustID"));
        if (cust == null) return reply(0, "客户不存在");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("custID", cust.get("F_UserId"));
        f.put("ShopID", cust.get("ShopID"));
        f.put("YuyueID", get(req, "YuyueID"));
        f.put("FollowUpType", get(req, "followUpType"));
        f.put("FollowUpRen", get(req, "followUpRenID"));
        f.put("FollowUpDate", get(req, "followUpDate"));
        f.put("FollowUpMemo", get(req, "followUpMemo"));
        f.put("IsOver", "0");
        f.put("ReturnVisitDate", "");
        f.put("ReturnVisitMemo", "");
        f.put("ReturnVisitImg", "");
        f.put("operatorID", get(req, "followUpOperatorID"));
        f.put("CreateDate", BeautyServer.now());
        s.add("followups", "ID", 50000, f);
        return reply(1, "跟进任务已添加");
    }

    /** A follow-up as the app's FollowRecordModel row (the same keys as the follow-up lists). */
    static Map<String, String> followRow(BeautyServer s, Map<String, String> f) {
        Map<String, String> cust = s.find("customers", "F_UserId", f.get("custID"));
        Map<String, String> ren = s.find("users", "F_UserId", f.get("FollowUpRen"));
        Map<String, String> op = s.find("users", "F_UserId", f.get("ReturnVisitOperatorID"));
        Map<String, String> y = s.find("yuyues", "ID", f.get("YuyueID"));
        boolean over = "1".equals(f.get("IsOver"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("ID", f.get("ID"));
        r.put("custName", cust == null ? "" : cust.get("F_RealName"));
        r.put("F_Mobile", cust == null ? "" : cust.get("F_Account"));
        r.put("overName", over ? "已完成" : "未完成");
        r.put("IsOver", over ? "1" : "0");
        r.put("followUpType", get(f, "FollowUpType"));
        r.put("followUpRen", ren == null ? "" : ren.get("F_RealName"));
        r.put("followUpDate", get(f, "FollowUpDate"));
        r.put("followUpMemo", get(f, "FollowUpMemo"));
        r.put("returnVisitDate", get(f, "ReturnVisitDate"));
        r.put("returnVisitMemo", get(f, "ReturnVisitMemo"));
        r.put("returnVisitOperatorName", op == null ? "" : op.get("F_RealName"));
        r.put("yuyueOrderCode", y == null ? "" : y.get("OrderCode"));
        r.put("img", get(f, "ReturnVisitImg"));
        return r;
    }

    private Map<String, Object> getOneReturnVisit(Map<String, String> req) {
        Map<String, String> f = s.find("followups", "ID", req.get("followID"));
        return f == null ? reply(0, "跟进记录不存在") : reply(1, "", List.of(followRow(s, f)));
    }

    /** The return visit: done now, with its memo and, when one is sent (Base64 JPEG), a new photo. */
    private Map<String, Object> addReturnVisit(Map<String, String> req) {
        Map<String, String> f = s.find("followups", "ID", req.get("followID"));
        if (f == null) return reply(0, "跟进记录不存在");
        if (!get(req, "img").isEmpty()) {
            String path = "followups/" + f.get("ID") + "-" + System.currentTimeMillis() + ".jpg";
            try {
                Path file = s.uploadDir.resolve(path);
                Files.createDirectories(file.getParent());
                Files.write(file, Base64.getMimeDecoder().decode(req.get("img")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            f.put("ReturnVisitImg", path);
        }
        f.put("IsOver", "1");
        f.put("ReturnVisitDate", BeautyServer.now());
        f.put("ReturnVisitMemo", get(req, "returnVisitMemo"));
        f.put("ReturnVisitOperatorID", get(req, "returnVisitOperatorID"));
        return reply(1, "回访记录已保存");
    }

    /** The shop's staff (the area manager, role 2, is no shop's staff). */
    private Map<String, Object> getYuangongList(Map<String, String> req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : s.list("users")) {
            if (get(req, "ShopID").equals(u.get("ShopID")) && !"2".equals(u.get("F_RoleId"))) out.add(BeautyServer.pick(u, "F_UserId", "F_RealName"));
        }
        return reply(1, "", out);
    }
}
