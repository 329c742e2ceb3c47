// Stand-in backend (see BeautyServer): the endpoints of the Me jobs: profile, avatar, nickname, password, feedback, account.
package beautyserver;

import java.util.Map;

final class MineApi {

    private final BeautyServer s;

    MineApi(BeautyServer s, Map<String, BeautyServer.Handler> handlers) {
        this.s = s;
    }
}
