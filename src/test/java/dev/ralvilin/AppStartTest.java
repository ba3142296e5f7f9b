package dev.ralvilin;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: starts the backend stand-in, launches the app from its launcher intent and reports the screen it
 * reached (the activity, its visible texts and a picture in target/screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void startReachesTheLoginScreen() throws Exception {
        Activity screen = AppRunner.start();
        List<String> texts = AppRunner.visibleTexts(screen.getWindow().getDecorView());
        File png = new File("target/screen.png");
        AppRunner.screenshot(screen, png);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts);
        System.out.println("Picture: " + png.getAbsolutePath());

        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("V. ")));
    }
}
