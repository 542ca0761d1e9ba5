/*
 * Exercises HttpRequest and VolleyHttp against a local HttpServer whose reply body and status each
 * test sets. The server keeps the body of the last request it received. The callback record stores
 * whichever of success or failure arrives, and post and awaitCallback clear those fields and then
 * pump the main looper until one is set. The tests cover bean parsing, server error messages, the
 * EventBus events for lost logins and Base64 encoding of where_json.
 */
package com.ralnodor.passenger.volley;

import android.util.Base64;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UserInfo;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HttpRequest/VolleyHttp with MyParseRules against a server on 127.0.0.1 that answers what each test gives it. */
public class VolleyHttpTest extends AppTest {
    /**
     * startServer sets the passenger.backend system property to the local server's address before
     * any test posts to this URL.
     */
    private static final String URL = "https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_refuladdress=x";
    private HttpServer server;
    /**
     * These are volatile because the server's handler thread reads answer and status and writes
     * body, while the test thread does the reverse.
     */
    private volatile String answer, body;
    private volatile int status = 200;
    private Object success;
    private Result failure;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is kept so isUpdateOneSendsWhereJsonInBase64 can check what was
            // actually sent.
            body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            byte[] out = answer.getBytes(UTF_8);
            // The status starts at 200 and only formPostFailureReachesTheCallback changes it;
            // JUnit 4 builds a new instance for each test, so the change does not carry over.
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
        System.setProperty("passenger.backend", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Keeps what the request hands its callback. */
    private final ResponseCallback record = new ResponseCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object object) {
            success = object;
        }

        @Override
        public void onFailure(Result result) {
            failure = result;
        }
    };

    /** Posts params as the app does and lets the main looper run until the callback has been called. */
    private void post(String response, JSONObject params) {
        answer = response;
        // Both results are cleared so that awaitCallback waits for this request's callback rather
        // than returning on one left from an earlier post.
        success = null;
        failure = null;
        new HttpRequest(RuntimeEnvironment.getApplication(), new MyParseRules<>(UserInfo.class)).post(URL, params, record);
        awaitCallback();
    }

    private void awaitCallback() {
        // If no callback arrives within 5 s the loop ends, and the test then fails on the null
        // result.
        long end = System.currentTimeMillis() + 5000;
        while (success == null && failure == null && System.currentTimeMillis() < end) phone.settle(50);
    }

    @Test
    public void successDeliversDataAsBeansAndFailureTheServerMessage() throws Exception {
        // A code of 1 with an object in data yields a single UserInfo bean.
        post("{\"code\":1,\"msg\":\"ok\",\"data\":{\"ptoken\":\"t1\",\"role_id\":\"3\"}}", new JSONObject());
        assertEquals("t1", ((UserInfo) success).getPtoken());

        // An array in data yields a List of beans, in the order the server sent them.
        post("{\"code\":1,\"data\":[{\"passenger_name\":\"张三\"},{\"passenger_name\":\"李四\"}]}", new JSONObject());
        List<?> list = (List<?>) success;
        assertEquals(2, list.size());
        assertEquals("李四", ((UserInfo) list.get(1)).getPassenger_name());

        // A code of 0 yields no success, and both the callback and a toast get the server's msg.
        post("{\"code\":0,\"msg\":\"用户名或密码错误\"}", new JSONObject());
        assertNull(success);
        assertEquals("用户名或密码错误", failure.getMsg());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formPostFailureReachesTheCallback() throws Exception {
        // An empty body with status 500 must still reach onFailure, with the fixed server-error
        // message.
        answer = "";
        status = 500;
        new VolleyHttp(RuntimeEnvironment.getApplication()).postRaw(URL, new java.util.HashMap<String, String>(), record);
        awaitCallback();
        assertNull(success);
        assertEquals("服务器异常，请稍后再试！", failure.getMsg());
    }

    /**
     * EventBus in this version calls methods named onEvent, so each String posted while the test
     * is registered is recorded here.
     */
    public void onEvent(String message) {
        events.add(message);
    }

    @Test
    public void lostLoginCodesPostTheirEvents() throws Exception {
        EventBus.getDefault().register(this);
        // Codes 102 and 406 both post msg_login_timeout and 405 posts msg_other_login; each case
        // still hands msg to onFailure.
        for (int code : new int[]{102, 406, 405}) {
            post("{\"code\":" + code + ",\"msg\":\"m\"}", new JSONObject());
            assertEquals("m", failure.getMsg());
        }
        assertEquals(java.util.Arrays.asList("msg_login_timeout", "msg_login_timeout", "msg_other_login"), events);
    }

    @Test
    public void isUpdateOneSendsWhereJsonInBase64() throws Exception {
        // where_json is itself a JSON string; the first post, made without is_update set, must
        // send it unchanged.
        JSONObject params = new JSONObject().put("where_json", "{\"company_id\":1}").put("page", "1");
        post("{\"code\":1,\"data\":[]}", params);
        assertEquals("{\"company_id\":1}", new JSONObject(body).getString("where_json"));

        // Once is_update is 1, where_json must arrive as NO_WRAP Base64 of the same text, while
        // other parameters such as page stay plain.
        SharedPreferencesHelper.getInstance().putInt("is_update", 1);
        post("{\"code\":1,\"data\":[]}", params);
        JSONObject sent = new JSONObject(body);
        assertEquals("{\"company_id\":1}", new String(Base64.decode(sent.getString("where_json"), Base64.NO_WRAP), UTF_8));
        assertEquals("1", sent.getString("page"));
        // An empty data array still parses to a List rather than a failure.
        assertTrue(success instanceof List);
    }
}
