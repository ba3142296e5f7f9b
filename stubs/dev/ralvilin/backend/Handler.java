// Stand-in for the app's backend: one endpoint of the stand-in server, which answers a request with
// the reply envelope.
package dev.ralvilin.backend;

import java.io.IOException;

public interface Handler {
    Reply handle(Request request) throws IOException;
}
