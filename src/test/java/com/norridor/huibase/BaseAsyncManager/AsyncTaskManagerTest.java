/*
 * Runs a request the way the screens do. A listener stores its "data" parameter, asks
 * AsyncTaskManager to run request code 1001, and posts through BasePresenter in doInBackground.
 * The reply arrives in onSuccess or onFailure. The tests check that both callbacks run on the main
 * looper and that a refused connection arrives in onFailure as an HttpException. They also check
 * that text which is not JSON fails to parse with HttpException.
 */
package com.norridor.huibase.BaseAsyncManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norridor.beautycode.ServerTestBase;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

/** The request path as the screens use it: a POST through BasePresenter, run by AsyncTaskManager. */
public class AsyncTaskManagerTest extends ServerTestBase {

    /** A listener written the way every screen writes its own. */
    private static class Screen implements BaseDataListener {
        final BasePresenter<BaseDataListener> action = new BasePresenter<>(RuntimeEnvironment.getApplication());
        /**
         * Set in request before the task starts and read in doInBackground, so request must be
         * called first.
         */
        HashMap<String, String> requestMap;
        Object success;
        Object failure;
        boolean onMainThread;

        void request(String phone) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Phone", phone);
            requestMap = new HashMap<>();
            // The phone goes into the "data" field through commonRequestParamsToJson.
            requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
            AsyncTaskManager.getInstance(RuntimeEnvironment.getApplication()).request(1001, true, this);
        }

        @Override
        public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
            // An HttpException from the post propagates here, and the failure test expects it in
            // onFailure.
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestPhoneHasExist);
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
            // Records the looper so the test can check that the callback ran on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            success = result;
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            failure = result;
        }
    }

    @Test
    public void replyArrivesInOnSuccessOnTheMainThread() throws Exception {
        Screen screen = new Screen();
        screen.request("13800000002");
        assertTrue(waitFor(() -> screen.success != null));
        assertTrue(screen.onMainThread);
        StatusMessage reply = JsonMananger.jsonToBean(screen.success.toString(), StatusMessage.class);
        // The server replies with status -1 for this phone.
        assertEquals(-1, reply.getStatus());
    }

    @Test
    public void refusedConnectionArrivesInOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 gives a free port. Closing the socket leaves nothing listening there, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BaseHuiApp.APP_SERVER_URL = "http://127.0.0.1:" + closedPort + "/";
        Screen screen = new Screen();
        screen.request("13800000002");
        assertTrue(waitFor(() -> screen.failure != null));
        assertTrue(screen.onMainThread);
        assertTrue(screen.failure instanceof HttpException);
        // A failed request never calls onSuccess.
        assertEquals(null, screen.success);
    }

    @Test(expected = HttpException.class)
    public void aReplyThatIsNotJsonIsAnHttpException() throws Exception {
        JsonMananger.jsonToBean("<html>502</html>", StatusMessage.class);
    }
}
