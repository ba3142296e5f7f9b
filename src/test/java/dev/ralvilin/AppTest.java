package dev.ralvilin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dev.ralvilin.backend.BackendServer;

/** A test of the app against the backend stand-in, which starts afresh from its seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        AppRunner.closeScreens();
        server.stop();
    }
}
