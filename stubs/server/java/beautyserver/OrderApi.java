// Stand-in backend (see BeautyServer): the endpoints of the appointment order and follow-up jobs.
package beautyserver;

import java.util.Map;

final class OrderApi {

    private final BeautyServer s;

    OrderApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
    }
}
