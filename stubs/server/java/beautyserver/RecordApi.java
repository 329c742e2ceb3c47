// Stand-in backend (see BeautyServer): the endpoints of the workbench records: transactions, refunds, assets, attendance, work summaries.
package beautyserver;

import java.util.Map;

final class RecordApi {

    private final BeautyServer s;

    RecordApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
    }
}
