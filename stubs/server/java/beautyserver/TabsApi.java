// Stand-in backend (see BeautyServer): the endpoints of the main screen's tabs: the home figures (Report/GetOperatingDataSum, Report/GetYuangongYeJi) and the follow-up list (Cust/GetFollowUpList).
package beautyserver;

import java.util.Map;

final class TabsApi {

    private final BeautyServer s;

    TabsApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
    }
}
