// Stand-in backend (see BeautyServer): the money figures the home tab, the reports and the records share, computed
// from the stored bills (orders), top-ups (chongzhis), refunds (tuis) and finished appointments (yuyues).
package beautyserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static beautyserver.BeautyServer.num;

final class Figures {

    private Figures() {
    }

    /**
     * Whether the time ("yyyy-MM-dd HH:mm:ss" or a prefix) lies in the period the request asks, the reports' way:
     * dateType 1 the day dateStart ("yyyy-MM-dd"), 2 the month of dateStart ("yyyy-MM..."), 3 the days dateStart to
     * dateEnd, both included; any other dateType: all time.
     */
    static boolean inPeriod(String time, Map<String, String> req) {
        if (time == null || time.length() < 10) return false;
        String start = req.getOrDefault("dateStart", ""), end = req.getOrDefault("dateEnd", "");
        String day = time.substring(0, 10);
        switch (req.getOrDefault("dateType", "")) {
            case "1": return start.length() >= 10 && day.equals(start.substring(0, 10));
            case "2": return start.length() >= 7 && day.startsWith(start.substring(0, 7));
            case "3": return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
            default: return true;
        }
    }

    /** The rows of the list for the shop ("" or null: every shop) whose time key lies in the request's period. */
    static List<Map<String, String>> rows(BeautyServer s, String list, String shopId, String timeKey, Map<String, String> req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : s.list(list)) {
            if ((shopId == null || shopId.isEmpty() || shopId.equals(r.get("ShopID"))) && inPeriod(r.get(timeKey), req)) out.add(r);
        }
        return out;
    }

    static double sum(List<Map<String, String>> rows, String key) {
        double d = 0;
        for (Map<String, String> r : rows) d += num(r.get(key));
        return d;
    }

    /** What a bill took in money (its total less what was drawn from the member's balance). */
    static double paid(Map<String, String> order) {
        return num(order.get("money")) - num(order.get("yueMoney"));
    }

    /** One service row of a finished appointment: its course (custprojects row) and its therapist's F_UserId. */
    static final class Service {
        final Map<String, String> course;
        final String therapist;

        Service(Map<String, String> course, String therapist) {
            this.course = course;
            this.therapist = therapist;
        }
    }

    /** The service rows of the appointments finished (status 3, OverDate) in the period, in the shop. */
    static List<Service> servicesDone(BeautyServer s, String shopId, Map<String, String> req) {
        List<Service> out = new ArrayList<>();
        for (Map<String, String> y : rows(s, "yuyues", shopId, "OverDate", req)) {
            if (!"3".equals(y.get("status")) || y.get("projects") == null) continue;
            for (String pair : y.get("projects").split("\\|")) {
                String[] p = pair.split(",", -1);
                Map<String, String> course = s.find("custprojects", "ID", p[0]);
                if (course != null) out.add(new Service(course, p.length > 1 ? p[1] : ""));
            }
        }
        return out;
    }

    /** Consumption: what the services done in the period used up of the courses (OneTimePrice each). */
    static double consumption(BeautyServer s, String shopId, Map<String, String> req) {
        double d = 0;
        for (Service sv : servicesDone(s, shopId, req)) d += num(sv.course.get("OneTimePrice"));
        return d;
    }

    /** Takings: money paid for bills plus top-ups paid, in the period. */
    static double takings(BeautyServer s, String shopId, Map<String, String> req) {
        double d = sum(rows(s, "chongzhis", shopId, "CreateDate", req), "SJ_money");
        for (Map<String, String> o : rows(s, "orders", shopId, "CreateDate", req)) d += paid(o);
        return d;
    }

    /**
     * A staff member's performance in the period: the bills' totals and the top-ups they operated, and what the
     * services they did as therapist used up.
     */
    static double performance(BeautyServer s, String userId, String shopId, Map<String, String> req) {
        double d = 0;
        for (Map<String, String> o : rows(s, "orders", shopId, "CreateDate", req)) {
            if (userId.equals(o.get("operatorID"))) d += num(o.get("money"));
        }
        for (Map<String, String> c : rows(s, "chongzhis", shopId, "CreateDate", req)) {
            if (userId.equals(c.get("operatorID"))) d += num(c.get("SJ_money"));
        }
        for (Service sv : servicesDone(s, shopId, req)) {
            if (userId.equals(sv.therapist)) d += num(sv.course.get("OneTimePrice"));
        }
        return d;
    }

    /** A staff member's commission: performance times the user's tichengRate (default 0.10). */
    static double commission(BeautyServer s, Map<String, String> user, String shopId, Map<String, String> req) {
        String rate = user.getOrDefault("tichengRate", "0.10");
        return performance(s, user.get("F_UserId"), shopId, req) * num(rate);
    }
}
