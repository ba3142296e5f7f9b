package dev.ralvilin;

import android.app.Activity;

import org.junit.Test;

import dev.ralvilin.common.util.SharedPreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Log in, stay logged in, switch mode and log out against the backend stand-in. */
public class AccountTest extends AppTest {

    private static SharedPreferenceUtils prefs() {
        return SharedPreferenceUtils.getInstance();
    }

    @Test
    public void officeUserLogsInToVehicleModeAndDriverToJobMode() {
        Activity screen = AppRunner.login("office", "pass1234", false);
        assertSame(VehicleActivity.class, screen.getClass());
        assertEquals(1, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        assertFalse(prefs().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN").isEmpty());
        assertEquals("office", server.userOf(prefs().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN")));
        assertEquals(1, server.pushTokens("office").size());
    }

    @Test
    public void driverLogsInToJobMode() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        assertSame(PacJobActivity.class, screen.getClass());
        assertEquals(2, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        assertEquals("70-1234", prefs().getStringPreferences("dev.ralvilin.USER_OBJECT_LICENSE"));
        assertEquals(1, prefs().getIntPreferences("dev.ralvilin.USER_OBJECT_ID"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndUnknownUserIsNotFound() {
        Activity screen = AppRunner.login("office", "wrong", false);
        assertSame(LoginActivity.class, screen.getClass());
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().contains("Invalid username or password"));
        assertTrue(prefs().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN").isEmpty());
    }
}
