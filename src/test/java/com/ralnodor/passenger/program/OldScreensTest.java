package com.ralnodor.passenger.program;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.order.MyOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The older home and order screens, each started as the system would (nothing in the app navigates to them). */
public class OldScreensTest extends AppTest {
    @Test
    public void officialFormPlacesOrderWithTheUnitApprover() throws Exception {
        loginAs("zhangsan");
        phone.command("start com.ralnodor.passenger.program.main.OfficialUseCarActivity");
        JsonObject order = fillAndApply();
        assertEquals("3", order.get("source").getAsString());
        assertEquals(2, order.get("approval_id").getAsInt());
        assertEquals("10", order.get("use_type").getAsString());
        assertEquals(1, order.get("order_state").getAsInt());
        assertEquals("滕王阁", order.getAsJsonObject("gps").get("to_addr").getAsString());
    }

    @Test
    public void dutyFormSendsTheSourceOfItsPlatformAndSurvivesLaterLocationFixes() throws Exception {
        loginAs("zhangsan");
        phone.command("start com.ralnodor.passenger.program.main.DutyUseCarActivity useCarType=administrative");
        phone.command("location 28.6900 115.8600");
        JsonObject order = fillAndApply();
        assertEquals("2", order.get("source").getAsString());
        assertEquals("2", order.getAsJsonObject("plus").get("passenger_num").getAsString());
    }

    /** Logs in and, like a person, puts off the update the home screen offers. */
    private void loginAs(String account) throws Exception {
        login(account, "abc123");
        skipUpdate();
    }

    private void skipUpdate() throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; phone.settle(100)) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) break;
        }
        phone.command("tap tv_cancel");
    }

    /** Destination, booking time, two riders, use type and explanation, then apply; returns the newest order. */
    private JsonObject fillAndApply() throws Exception {
        phone.command("tap tv_end_address");
        phone.command("type edit_keyword 滕王");
        phone.command("tap 滕王阁");
        phone.command("tap linear_order");
        phone.command("tap linear_order_time");
        phone.command("tap tv_sure");
        phone.command("tap linear_num");
        phone.command("type edit_num 2");
        phone.command("tap tv_sure");
        phone.command("tap linear_use_car_type");
        phone.command("tap 一般公务");
        phone.command("type edit_explain 到省政府送材料");
        phone.command("tap text_confirmed");
        phone.command("tap text_apply_for_use_car");
        awaitTop(MyOrderActivity.class);
        return JsonParser.parseString(backend("getOrder", "{\"joins\":[\"gps\",\"plus\"]}")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** Asks the backend stand-in directly, as the logged-in user. */
    private static String backend(String method, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("passenger.backend")
                + "/baseifsys/thirdparty/restful/send?_refuladdress=" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("user-token", MyInfoHelper.getInstance().getPToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
