/*
 * Robolectric tests of the login screen. Pressing login with empty fields must mark each empty
 * field with the same input-required error and must open no progress dialog. The language button
 * must open a new LoginActivity in English, storing the choice under a locale preference key, and
 * a second press must switch back to Thai. Each test starts the app through AppRunner and drives
 * it with real clicks. The After hook closes the screens so no screen from one test is left for
 * the next.
 */
package dev.ralvilin;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dev.ralvilin.common.util.SharedPreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        Activity login = AppRunner.start();
        EditText username = login.findViewById(R.id.fieldUsername);
        EditText password = login.findViewById(R.id.fieldPassword);
        String pleaseInput = login.getString(R.string.title_please_input_field);

        // With both fields empty, both get the error and no dialog is opened, so the check stops
        // before anything is sent.
        login.findViewById(R.id.btnLogin).performClick();
        AppRunner.settle(login);
        assertEquals(pleaseInput, String.valueOf(username.getError()));
        assertEquals(pleaseInput, String.valueOf(password.getError()));
        assertNull("no progress dialog: nothing was sent", ShadowDialog.getLatestDialog());

        // The errors are cleared by hand so the asserts below see only what the second click sets:
        // with a username alone, only the password is still flagged.
        username.setError(null);
        password.setError(null);
        username.setText("driver");
        login.findViewById(R.id.btnLogin).performClick();
        AppRunner.settle(login);
        assertNull(username.getError());
        assertEquals(pleaseInput, String.valueOf(password.getError()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void languageButtonSwitchesBetweenThaiAndEnglish() {
        Activity login = AppRunner.start();
        // Read before switching, so it holds the Thai label to compare with after the round trip.
        String thaiLogin = ((Button) login.findViewById(R.id.btnLogin)).getText().toString();

        login.findViewById(R.id.btnLang).performClick();
        Activity english = AppRunner.follow(login);
        assertSame(LoginActivity.class, english.getClass());
        assertEquals("en", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.LOCALE"));
        String englishLogin = ((Button) english.findViewById(R.id.btnLogin)).getText().toString();
        assertEquals("Log in", englishLogin);
        // The message shows both labels if they turn out equal.
        assertTrue(thaiLogin + " / " + englishLogin, !thaiLogin.equals(englishLogin));

        english.findViewById(R.id.btnLang).performClick();
        Activity thai = AppRunner.follow(english);
        // The second press flips the preference back to th, and the label must match the one read
        // at the start.
        assertEquals("th", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.LOCALE"));
        assertEquals(thaiLogin, ((Button) thai.findViewById(R.id.btnLogin)).getText().toString());
    }
}
