/*
 * Checks the account flows through AppRunner: logging in by role, the error dialogs for a bad
 * password or an unknown user, a session that survives a restart, switching mode from the menu,
 * and logging out. Each test starts from the freshly seeded server that AppTest provides and
 * drives the real screens. It then checks three things: which activity is open, what the app
 * stored in its shared preferences, and what the server recorded (whose token a session is, and
 * the push tokens registered per user).
 */
package dev.ralvilin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import dev.ralvilin.service.app.PacJobSendLocationService;

import static dev.ralvilin.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Log in, stay logged in, switch mode and log out against the backend stand-in. */
public class AccountTest extends AppTest {

    /**
     * The session token as the app stored it; these tests read an empty value as no session.
     */
    private static String token() {
        return prefs().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN");
    }

    @Test
    public void officeUserLogsInToVehicleMode() {
        Activity screen = AppRunner.login("office", "pass1234", false);
        assertSame(VehicleActivity.class, screen.getClass());
        // Mode 1 goes with VehicleActivity and mode 2 with PacJobActivity, as the later tests
        // confirm.
        assertEquals(1, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        // The server maps the stored token back to the user it issued it to.
        assertEquals("office", server.userOf(token()));
        assertEquals("Somchai Wongsawat", prefs().getStringPreferences("dev.ralvilin.USER_NAME"));
        assertEquals("the push token went to saveToken", 1, server.pushTokens("office").size());
    }

    @Test
    public void driverLogsInToJobModeAndThePacJobBoxChoosesJobModeForAnyone() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        assertSame(PacJobActivity.class, screen.getClass());
        assertEquals(2, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        assertEquals("70-1234", prefs().getStringPreferences("dev.ralvilin.USER_OBJECT_LICENSE"));
        assertEquals(1, prefs().getIntPreferences("dev.ralvilin.USER_OBJECT_ID"));

        // Clearing the preferences drops the driver's session, so the next start shows the login
        // screen again; with the job box ticked, the office user then also lands in job mode.
        prefs().removeAllPreferences();
        assertSame(PacJobActivity.class, AppRunner.login("office", "pass1234", true).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndUnknownUserIsNotFound() {
        Activity screen = AppRunner.login("office", "wrong", false);
        assertSame(LoginActivity.class, screen.getClass());
        // The message text comes from the server reply; on failure the assertion prints every
        // dialog text.
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().contains("Invalid username or password"));
        // A failed login stores no session.
        assertTrue(token().isEmpty());

        screen = AppRunner.login("nobody", "pass1234", false);
        assertSame(LoginActivity.class, screen.getClass());
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.error_user_not_found)));
    }

    @Test
    public void theNextStartSkipsTheLoginScreen() {
        AppRunner.login("driver", "pass1234", false);
        // Starting again without logging in reaches the job screen from the stored session alone.
        assertSame(PacJobActivity.class, AppRunner.start().getClass());
    }

    @Test
    public void menuSwitchesModeAndShowsTheUsersHeader() {
        Activity screen = AppRunner.login("office", "pass1234", false);
        assertEquals("Somchai Wongsawat", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
        assertEquals(4, AppRunner.menuTitles(screen).size());

        // Each menu switch also rewrites the stored mode, which the next start uses.
        screen = AppRunner.selectMenu(screen, R.string.title_pac_job_list);
        assertSame(PacJobActivity.class, screen.getClass());
        assertEquals(2, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        screen = AppRunner.selectMenu(screen, R.string.title_vehicle_list);
        assertSame(VehicleActivity.class, screen.getClass());
        assertEquals(1, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        assertSame(VehicleHistoryActivity.class, AppRunner.selectMenu(screen, R.string.title_history_vehicle_data).getClass());
    }

    @Test
    public void shippingUserGetsOnlyLogoutAndSeesTheZone() {
        Activity screen = AppRunner.login("shipper", "pass1234", false);
        // The shipping role's menu holds only the logout row.
        assertEquals(List.of(screen.getString(R.string.logout)), AppRunner.menuTitles(screen));
        // For this role, the field named objectLicensePlate shows a zone name rather than a plate.
        assertEquals("Laem Chabang", ((TextView) screen.findViewById(R.id.objectLicensePlate)).getText().toString());
    }

    @Test
    public void logoutDropsTheSessionAndTheNextStartAsksToLogIn() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        assertEquals(1, server.pushTokens("driver").size());

        screen = AppRunner.selectMenu(screen, R.string.logout);
        // Logout asks first; follow then opens the login screen that the confirmed logout starts.
        AppRunner.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        screen = AppRunner.follow(screen);

        assertSame(LoginActivity.class, screen.getClass());
        // Logout removes the driver's push token at the server as well as the local token.
        assertTrue(server.pushTokens("driver").isEmpty());
        assertTrue(token().isEmpty());
        // The job-mode location service is stopped as part of logout.
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PacJobSendLocationService.class.getName(), stopped.getComponent().getClassName());
        assertSame(LoginActivity.class, AppRunner.start().getClass());
    }

    @Test
    public void logoutWithoutNetworkAsksToConnectFirst() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is how the test makes the device offline.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        screen = AppRunner.selectMenu(screen, R.string.logout);
        AppRunner.confirm(screen);

        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.alert_please_enable_internet_connection_before_logout)));
        // Offline, logout stops before changing anything: the session and the push token both
        // stay.
        assertFalse(token().isEmpty());
        assertEquals(1, server.pushTokens("driver").size());
    }
}
