// Stand-in backend (see BeautyServer): the endpoints of the customer jobs: customers, their projects and tags, the shop's staff and projects.
package beautyserver;

import java.util.Map;

final class CustomerApi {

    private final BeautyServer s;

    CustomerApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
    }
}
