/*
 * Checks the version check on the settings screen twice against the same offered version: first
 * the installed version is lower and a dialog appears, then it is raised to match and only a toast
 * appears.
 */
package com.ralnodor.passenger.common.helper;

import android.content.Intent;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.program.user.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManagerTest extends AppTest {
    @Test
    public void updateIsOfferedOnlyForAHigherVersion() throws Exception {
        // The server offers version 2; installed is 1, then 2.
        open(SettingActivity.class, new Intent());
        phone.command("tap relative_version");
        // Gives the version request time to be answered before the dialog text is looked up.
        phone.settle(1500);
        phone.find("发现新版本");

        phone.command("back");
        // Clears the recorded dialog so the later assertNull sees only dialogs opened after this
        // point.
        ShadowDialog.reset();
        // Raises the installed version code to equal the offered one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        phone.command("tap relative_version");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
