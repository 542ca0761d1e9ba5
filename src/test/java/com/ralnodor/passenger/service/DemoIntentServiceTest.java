/*
 * Checks that news of an approved order, pushed from the backend, reaches the app. One test
 * expects a toast and an entry on the messages screen while the app is open. The other clears the
 * saved user info and expects the app to log in again with role 3. Both drive the backend through
 * call, which parses the string that the inherited backend helper returns.
 */
package com.ralnodor.passenger.service;

import android.widget.TextView;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.main.MessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DemoIntentServiceTest extends AppTest {
    /** lisi, on his own phone, approves zhangsan's pending order 4: the backend pushes the news. */
    private void approverApprovesOrder4() throws Exception {
        String token = call("login", "{\"username\":\"lisi\",\"password\":\"abc123\"}", "").getJSONObject("data").getString("ptoken");
        // A code of 1 is what the backend answers on success, so the approval must have gone
        // through before the push is awaited.
        assertEquals(1, call("auditOrder", "{\"order_id\":\"4\",\"order_state\":\"2\"}", token).getInt("code"));
    }

    private static JSONObject call(String method, String body, String token) throws Exception {
        return new JSONObject(backend(method, body, token));
    }

    @Test
    public void orderNewsReachesTheOpenScreenAndTheMessages() throws Exception {
        home("zhangsan");
        approverApprovesOrder4();
        phone.settle(1000);
        // The toast text is passed as the assertion message, so a failure shows what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("已审批"));
        phone.command("tap image_message");
        awaitTop(MessageActivity.class);
        phone.settle(1000);
        assertEquals("订单已审批", ((TextView) phone.find("tv_title")).getText().toString());
    }

    @Test
    public void pushWhileLoggedOutLogsInAgainWithTheSavedRole() throws Exception {
        login("lisi", "abc123");
        phone.closeAll();
        MyInfoHelper.getInstance().setUserInfo(null);   // the process was ended; the push starts it again
        approverApprovesOrder4();
        // The login after the push is asynchronous, so the loop settles in 100 ms steps and gives
        // up after 10 s; the role check then fails if no login happened.
        long end = System.currentTimeMillis() + 10000;
        while (!MyInfoHelper.getInstance().isLogin() && System.currentTimeMillis() < end) phone.settle(100);
        assertEquals("3", MyInfoHelper.getInstance().getRoleId());
    }
}
