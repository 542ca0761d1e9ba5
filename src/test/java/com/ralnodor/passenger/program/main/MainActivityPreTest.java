/*
 * Checks where a cold start leads: to the intro on a first run, otherwise to home or to login,
 * depending on the user record saved in shared preferences. restartWithSaved logs lisi in, closes
 * every screen, clears the in-memory user and rewrites the saved JSON before launching. Each test
 * therefore decides only which fields the app finds on disk.
 */
package com.ralnodor.passenger.program.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.program.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MainActivityPreTest extends AppTest {
    /**
     * The intro's start button is tapped twice before login appears; afterwards the first-run flag
     * is off.
     */
    @Test
    public void firstRunShowsTheIntroThenLogin() throws Exception {
        phone.launch();
        awaitTop(WelcomeActivity.class);
        phone.command("tap start_Button");
        phone.command("tap start_Button");
        awaitTop(LoginActivity.class);
        assertFalse(MyInfoHelper.getInstance().isFirstIn());
    }

    @Test
    public void savedSessionGoesStraightHome() throws Exception {
        restartWithSaved(null, null, null);
        awaitTop(MainActivity.class);
        assertEquals("3", MyInfoHelper.getInstance().getRoleId());
    }

    /**
     * An empty role and is_check make the app log in again silently, which writes role 3 back into
     * the saved user.
     */
    @Test
    public void savedCredentialsWithoutRoleLogInAgain() throws Exception {
        restartWithSaved("", "", null);
        awaitTop(MainActivity.class);
        assertEquals("3", MyInfoHelper.getInstance().getRoleId());
        assertEquals("3", MyInfoHelper.getInstance().getUserInfoToSp().getRole_id());
    }

    /**
     * The saved role "94,3" is a list, and the app keeps its first entry, 94.
     */
    @Test
    public void savedListOfRolesGoesHomeWithOneOfThem() throws Exception {
        restartWithSaved("94,3", "1", null);
        awaitTop(MainActivity.class);
        assertEquals("94", MyInfoHelper.getInstance().getRoleId());
    }

    @Test
    public void savedCheckWithoutRoleIdLogsInAgain() throws Exception {
        restartWithSaved(null, "1", null);
        awaitTop(MainActivity.class);
        assertEquals("3", MyInfoHelper.getInstance().getRoleId());
    }

    /**
     * A changed loginPwd makes the silent login fail, so the login screen opens.
     */
    @Test
    public void failedSilentLoginOpensLogin() throws Exception {
        restartWithSaved("", "", "changed");
        awaitTop(LoginActivity.class);
    }

    /** lisi logged in earlier; the app starts anew with the saved user (role, is_check and password changed where given; a null role with an is_check: none saved). */
    private void restartWithSaved(String role, String isCheck, String password) throws Exception {
        login("lisi", "abc123");
        phone.closeAll();
        // Clearing the in-memory user makes the launch read the saved record; setFirstIn(false)
        // skips the intro.
        MyInfoHelper.getInstance().setUserInfo(null);
        MyInfoHelper.getInstance().setFirstIn(false);
        JsonObject saved = JsonParser.parseString(SharedPreferencesHelper.getInstance().getString("user_info", "")).getAsJsonObject();
        // role_id is dropped whenever isCheck is given and is re-added only for a non-null role,
        // so (null, "1") leaves no role saved at all.
        if (isCheck != null) {
            saved.remove("role_id");
            if (role != null) saved.addProperty("role_id", role);
            saved.addProperty("is_check", isCheck);
        }
        if (password != null) saved.addProperty("loginPwd", password);
        SharedPreferencesHelper.getInstance().put("user_info", saved.toString());
        phone.launch();
    }
}
