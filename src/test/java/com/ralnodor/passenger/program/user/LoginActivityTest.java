/*
 * Drives the login screen through the scripted phone and checks each way in: password login, a
 * password the server rejects, an empty account, and face login through the identity and
 * face-detection screens. Each test opens LoginActivity, or logs in through the inherited login
 * helper, then types and taps views by id or by text. It then checks which activity is on top, the
 * latest toast, and what MyInfoHelper and SharedPreferencesHelper hold afterwards.
 */
package com.ralnodor.passenger.program.user;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.program.main.MainActivity;
import com.ralnodor.passenger.program.main.WebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {
    @Test
    public void loginWithPasswordOpensHomeAsThatUser() throws Exception {
        MainActivity home = login("lisi", "abc123");
        assertEquals("3", MyInfoHelper.getInstance().getRoleId());
        // The stored is_update flag is checked before the version notice is dismissed, right after
        // the login reaches home.
        assertEquals(1, SharedPreferencesHelper.getInstance().getInt("is_update"));
        phone.command("tap tv_cancel");          // the new-version notice
        phone.command("tap image_slide_btn");
        phone.command("screen");                 // a drawn frame moves the drawer open
        assertEquals("李四", ((TextView) phone.find("tv_name")).getText().toString());

        phone.closeAll();                        // the login screen again, as after logging out
        // Reopened after closing everything, the login screen must refill the account field from
        // the last login, while the password field and the stored before_login_pwd stay empty.
        open(LoginActivity.class, new Intent());
        assertEquals("lisi", ((TextView) phone.find("edit_tel")).getText().toString());
        assertEquals("", ((TextView) phone.find("edit_passwd")).getText().toString());
        assertEquals("", SharedPreferencesHelper.getInstance().getString("before_login_pwd", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        open(LoginActivity.class, new Intent());
        phone.command("type edit_tel lisi");
        phone.command("type edit_passwd nope");
        phone.command("tap tv_login");
        // The settle gives the login request time to answer, so the toast asserted below is the
        // server's own message and not a local check.
        phone.settle(1500);
        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAccountIsRefusedAndThePrivacyLinkOpens() throws Exception {
        open(LoginActivity.class, new Intent());
        phone.command("type edit_passwd abc123");
        phone.command("tap tv_login");
        // The refusal is asserted straight after the tap, with no settle, so the empty account is
        // caught before any network answer.
        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        phone.command("tap tv_privacy");
        awaitTop(WebViewActivity.class);
        assertEquals("隐私政策", ((TextView) phone.find("title")).getText().toString());
    }

    /**
     * Runs with Robolectric's native graphics rather than the shadowed default.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceLoginWithTheFaceInRangeOpensHomeAsThatUser() throws Exception {
        open(LoginActivity.class, new Intent());
        phone.command("tap iv_face_login");
        awaitTop(LoginGetIdentityActivity.class);
        phone.command("type edit_real_name 张三");
        phone.command("type edit_id_card 360102199001011234");
        phone.command("tap linear_face_login");
        awaitTop(LoginFaceDetectActivity.class);
        // A face value of 40 is out of range: after the wait, the liveness prompt asks the person
        // to come closer. A value of 96 is in range and lets detection finish the login.
        phone.command("face 40");
        phone.command("wait 3000");
        assertEquals("距离太远，请靠近一点", ((TextView) phone.find("liveness_layout_promptText")).getText().toString());
        phone.command("face 96");
        awaitTop(MainActivity.class);
        // The name typed on the identity screen becomes the user name, and the ID number is kept
        // under face_detect_id_card.
        assertEquals("张三", MyInfoHelper.getInstance().getUserName());
        assertEquals("360102199001011234", SharedPreferencesHelper.getInstance().getString("face_detect_id_card", ""));
    }
}
