package com.ralnodor.passenger.service;

import com.ralnodor.passenger.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

public class DemoIntentServiceTest extends AppTest {
    /** The approver's side, from another phone: a call to the backend as the app makes it. */
    private static JSONObject call(String method, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("passenger.backend")
                + "/baseifsys/thirdparty/restful/send?_refuladdress=" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("user-token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void approvalReachesThePassengersScreenAsPush() throws Exception {
        login("zhangsan", "abc123");
        phone.settle(1500); // the home screen binds this phone's push client id
        String token = call("login", new JSONObject().put("username", "lisi").put("password", "abc123"), "")
                .getJSONObject("data").getString("ptoken");
        assertEquals(1, call("auditOrder", new JSONObject().put("order_id", 4).put("order_state", 2), token).getInt("code"));
        phone.settle(1500);
        assertEquals("您的订单YC202405100900004已审批", ShadowToast.getTextOfLatestToast());
    }
}
