package com.ralnodor.passenger.program.user;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {
    @Test
    public void loginWithPasswordOpensHomeAsThatUser() throws Exception {
        MainActivity home = login("lisi", "abc123");
        assertEquals("3", MyInfoHelper.getInstance().getRoleId());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        open(LoginActivity.class, new Intent());
        phone.command("type edit_tel lisi");
        phone.command("type edit_passwd nope");
        phone.command("tap tv_login");
        phone.settle(1500);
        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
