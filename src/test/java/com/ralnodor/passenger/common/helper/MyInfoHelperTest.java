package com.ralnodor.passenger.common.helper;

import android.content.Intent;
import android.widget.TextView;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.backend.BackendServer;
import com.ralnodor.passenger.program.main.MainActivity;
import com.ralnodor.passenger.program.main.MainActivityPre;
import com.ralnodor.passenger.program.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class MyInfoHelperTest extends AppTest {
    @Test
    public void loginIsKeptAcrossRestartAndLostSessionLogsOutKeepingHistory() throws Exception {
        MyInfoHelper.getInstance().setFirstIn(false); // the welcome pages have been seen
        login("lisi", "abc123");
        String token = MyInfoHelper.getInstance().getPToken();
        // The app's process ends: screens and singletons are gone, the preferences file stays.
        phone.closeAll();
        for (Class<?> c : new Class<?>[]{MyInfoHelper.class, SharedPreferencesHelper.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        open(MainActivityPre.class, new Intent());
        awaitTop(MainActivity.class);
        assertEquals(token, MyInfoHelper.getInstance().getPToken());
        assertEquals("3", MyInfoHelper.getInstance().getRoleId());

        // The server forgets the session (406 on the next request): logged out, login screen filled in.
        int port = BackendServer.port();
        BackendServer.stop();
        BackendServer.start(port);
        open(MainActivity.class, new Intent());
        awaitTop(LoginActivity.class);
        assertFalse(MyInfoHelper.getInstance().isLogin());
        assertNull(MyInfoHelper.getInstance().getUserInfoToSp());
        assertEquals(Collections.singletonList("lisi"), MyInfoHelper.getInstance().getLoginNameHistoryList());
        assertEquals("lisi", ((TextView) phone.top().findViewById(R.id.edit_tel)).getText().toString());
    }

    @Test
    public void loginMapsIsCheckToRoleAndAreaRolesWin() throws Exception {
        // account -> role: is_check 9 -> 2, 2 -> 57, 4 -> 4; sunqi has is_check 1 but role 93, which wins.
        for (String[] c : Arrays.asList(new String[]{"zhangsan", "2"}, new String[]{"wangwu", "57"},
                new String[]{"zhaoliu", "4"}, new String[]{"sunqi", "93"})) {
            phone.closeAll();
            ShadowDialog.reset(); // the home screen's update notice goes with it
            login(c[0], "abc123");
            assertEquals(c[0], c[1], MyInfoHelper.getInstance().getRoleId());
        }
    }
}
