/*
 * Drives the settings screen, reached from the home drawer, through its rows: version check and
 * download, logout, login and pay passwords, phone number, feedback, contact, help, and a web page
 * loaded by type. openSettings is the shared entry. Each test taps rows by view id, then checks
 * dialogs, toasts, stored preferences, the downloaded file, or the URL a WebView last loaded. The
 * waits poll with settle until a dialog closes or a URL is set, and a 10 s wall-clock deadline
 * ends each one, so a condition that never holds fails at the assert instead of hanging.
 */
package com.ralnodor.passenger.program.user;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.backend.BackendServer;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.program.main.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {
    /** zhangsan logs in, closes the new-version notice and opens 设置 from the drawer. */
    private void openSettings() throws Exception {
        home("zhangsan");
        phone.command("tap image_slide_btn");
        phone.command("screen");          // a drawn frame moves the drawer open
        phone.command("tap 设置");
        awaitTop(SettingActivity.class);
    }

    @Test
    public void versionCheckDownloadsThePackageForTheInstaller() throws Exception {
        openSettings();
        phone.command("tap relative_version");
        assertEquals("发现新版本", ((TextView) phone.find("tv_title")).getText().toString());
        phone.command("tap tv_sure");
        // Confirming starts a download behind a progress dialog. The loop settles in 200 ms steps
        // until the latest dialog stops showing or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) phone.settle(200);
        assertFalse("progress window closed by down_over", ShadowDialog.getLatestDialog().isShowing());
        // Once the download is over, update_tip must be stored as false.
        assertEquals(false, SharedPreferencesHelper.getInstance().get("update_tip", true));
        // The package is written as passenger.apk in the app's external Downloads folder, and its
        // whole content is compared as UTF-8 text.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "passenger.apk");
        assertEquals("passenger-2.apk (stand-in package)", new String(Files.readAllBytes(apk.toPath()), UTF_8));

        phone.command("tap relative_version");
        // With BackendServer stopped, the second download cannot succeed. The progress dialog must
        // still close rather than stay up.
        BackendServer.stop();                     // the network drops before the download
        phone.command("tap tv_sure");
        end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) phone.settle(200);
        assertFalse("progress window closed after the failed download", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutReturnsToLoginWithTheAccountInTheHistory() throws Exception {
        openSettings();
        phone.command("tap tv_loginout");
        phone.command("tap tv_sure");
        awaitTop(LoginActivity.class);
        assertFalse(MyInfoHelper.getInstance().isLogin());
        // Typing a prefix of the account on the login screen offers it from the login history, and
        // tapping that suggestion fills edit_tel.
        phone.command("type edit_tel zh");
        phone.command("tap zhangsan");
        assertEquals("zhangsan", ((TextView) phone.find("edit_tel")).getText().toString());
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        openSettings();
        phone.command("tap relative_login_password");
        phone.command("type edit_old_passwd abc123");
        phone.command("type edit_login_passwd abc456");
        phone.command("type edit_confirm abc456");
        phone.command("tap tv_sure");
        awaitTop(SettingActivity.class);
        assertEquals("登录密码修改成功！", ShadowToast.getTextOfLatestToast());
        phone.closeAll();
        // The new password must let the next login through. The old one is not tried.
        login("zhangsan", "abc456");
    }

    @Test
    public void payPasswordAndPhonePagesConfirmAndClose() throws Exception {
        openSettings();
        phone.command("tap relative_paypasswdset");
        phone.command("type edit_paypasswd 123456");
        phone.command("type edit_confirm 654321");
        phone.command("tap tv_sure");
        // A mismatched confirmation is refused with a toast and the page stays open. Retyping only
        // the confirmation then lets it close.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        phone.command("type edit_confirm 123456");
        phone.command("tap tv_sure");
        awaitTop(SettingActivity.class);
        phone.command("tap relative_phoneset");
        phone.command("type edit_phone 1380000000");
        // Ten digits leave tv_sure disabled. The eleven-digit number typed next is accepted, and
        // the page closes.
        assertFalse(phone.find("tv_sure").isEnabled());
        phone.command("type edit_phone 13800000009");
        phone.command("tap tv_sure");
        awaitTop(SettingActivity.class);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        openSettings();
        phone.command("tap relative_suggest");
        phone.command("type edit_content 建议增加夜间用车提醒");
        // Feedback is sent with tv_right. The page closes and the success toast shows on settings.
        phone.command("tap tv_right");
        awaitTop(SettingActivity.class);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsShowsTheHotlineAndOpensTheAgreement() throws Exception {
        openSettings();
        phone.command("tap relative_contactus");
        // linear_contactus opens a dialog whose tv_message holds the hotline. tv_cancel closes it
        // before the agreement link is tapped.
        phone.command("tap linear_contactus");
        assertEquals("0791-0000000", ((TextView) phone.find("tv_message")).getText().toString());
        phone.command("tap tv_cancel");
        phone.command("tap tv_useagree");
        awaitTop(WebViewActivity.class);
        assertEquals("用户协议", ((TextView) phone.find("title")).getText().toString());
    }

    @Test
    public void helpRowOpensTheHelpPage() throws Exception {
        openSettings();
        phone.command("tap relative_help");
        awaitTop(WebViewActivity.class);
        assertEquals("帮助手册", ((TextView) phone.find("title")).getText().toString());
        WebView web = (WebView) phone.top().findViewById(com.ralnodor.passenger.R.id.webView1);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(web).getLastLoadedUrl() == null && System.currentTimeMillis() < end) phone.settle(100);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/page/1.html"));
    }

    @Test
    public void webPageWithoutUrlAsksTheServerForIt() throws Exception {
        login("zhangsan", "abc123");
        // No URL extra is given, only key_type 3, so the page must get its address from the
        // server. The address must end in /page/3.html.
        open(WebViewActivity.class, new Intent().putExtra("key_title", "计费规则").putExtra("key_type", 3));
        WebView web = (WebView) phone.top().findViewById(com.ralnodor.passenger.R.id.webView1);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(web).getLastLoadedUrl() == null && System.currentTimeMillis() < end) phone.settle(100);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/page/3.html"));
    }
}
