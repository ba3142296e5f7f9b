// Stand-in for the app's backend: one area of endpoints (accounts, vehicles, jobs, ...). Each start of
// BackendServer makes a new instance, so the state an area keeps in its fields starts fresh.
package dev.ralvilin.backend;

public interface Endpoints {
    /**
     * Adds the area's endpoints through server.api, server.apiOpen and server.userServer; the area
     * reads its own top-level key of server.seed().
     */
    void register(BackendServer server);
}
