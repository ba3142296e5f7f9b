package dev.ralvilin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.data.Menu;
import dev.ralvilin.service.app.PacJobSendLocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Log in, stay logged in, switch mode and log out against the backend stand-in. */
public class AccountTest extends AppTest {

    private static SharedPreferenceUtils prefs() {
        return SharedPreferenceUtils.getInstance();
    }

    private static String token() {
        return prefs().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN");
    }

    private static List<String> menuTitles(Activity screen) {
        ListView menu = screen.findViewById(R.id.menuList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((Menu) menu.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the menu tab's row with that title and follows the screen it opens. */
    private static Activity selectMenu(Activity screen, int title) {
        ListView menu = screen.findViewById(R.id.menuList);
        int position = menuTitles(screen).indexOf(screen.getString(title));
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return AppRunner.follow(screen);
    }

    @Test
    public void officeUserLogsInToVehicleMode() {
        Activity screen = AppRunner.login("office", "pass1234", false);
        assertSame(VehicleActivity.class, screen.getClass());
        assertEquals(1, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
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

        prefs().removeAllPreferences();
        assertSame(PacJobActivity.class, AppRunner.login("office", "pass1234", true).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndUnknownUserIsNotFound() {
        Activity screen = AppRunner.login("office", "wrong", false);
        assertSame(LoginActivity.class, screen.getClass());
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().contains("Invalid username or password"));
        assertTrue(token().isEmpty());

        screen = AppRunner.login("nobody", "pass1234", false);
        assertSame(LoginActivity.class, screen.getClass());
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.error_user_not_found)));
    }

    @Test
    public void theNextStartSkipsTheLoginScreen() {
        AppRunner.login("driver", "pass1234", false);
        assertSame(PacJobActivity.class, AppRunner.start().getClass());
    }

    @Test
    public void menuSwitchesModeAndShowsTheUsersHeader() {
        Activity screen = AppRunner.login("office", "pass1234", false);
        assertEquals("Somchai Wongsawat", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
        assertEquals(4, menuTitles(screen).size());

        screen = selectMenu(screen, R.string.title_pac_job_list);
        assertSame(PacJobActivity.class, screen.getClass());
        assertEquals(2, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        screen = selectMenu(screen, R.string.title_vehicle_list);
        assertSame(VehicleActivity.class, screen.getClass());
        assertEquals(1, prefs().getIntPreferences("dev.ralvilin.CURRENT_MODE"));
        assertSame(VehicleHistoryActivity.class, selectMenu(screen, R.string.title_history_vehicle_data).getClass());
    }

    @Test
    public void shippingUserGetsOnlyLogoutAndSeesTheZone() {
        Activity screen = AppRunner.login("shipper", "pass1234", false);
        assertEquals(List.of(screen.getString(R.string.logout)), menuTitles(screen));
        assertEquals("Laem Chabang", ((TextView) screen.findViewById(R.id.objectLicensePlate)).getText().toString());
    }

    @Test
    public void logoutDropsTheSessionAndTheNextStartAsksToLogIn() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        assertEquals(1, server.pushTokens("driver").size());

        screen = selectMenu(screen, R.string.logout);
        AppRunner.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        screen = AppRunner.follow(screen);

        assertSame(LoginActivity.class, screen.getClass());
        assertTrue(server.pushTokens("driver").isEmpty());
        assertTrue(token().isEmpty());
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PacJobSendLocationService.class.getName(), stopped.getComponent().getClassName());
        assertSame(LoginActivity.class, AppRunner.start().getClass());
    }

    @Test
    public void logoutWithoutNetworkAsksToConnectFirst() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        screen = selectMenu(screen, R.string.logout);
        AppRunner.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppRunner.settle(screen);

        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.alert_please_enable_internet_connection_before_logout)));
        assertFalse(token().isEmpty());
        assertEquals(1, server.pushTokens("driver").size());
    }
}
