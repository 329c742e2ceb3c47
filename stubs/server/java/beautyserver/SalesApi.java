// Stand-in backend (see BeautyServer): the endpoints of the sales jobs: appointments, bills, top-ups, shop list.
package beautyserver;

import java.util.Map;

final class SalesApi {

    private final BeautyServer s;

    SalesApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
    }
}
