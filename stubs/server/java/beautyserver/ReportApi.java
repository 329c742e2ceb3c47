// Stand-in backend (see BeautyServer): the endpoints of the data tab's reports and targets.
package beautyserver;

import java.util.Map;

final class ReportApi {

    private final BeautyServer s;

    ReportApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
    }
}
