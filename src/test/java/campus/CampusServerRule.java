package campus;

import campus.server.CampusServer;

import org.junit.rules.ExternalResource;

import java.io.File;

/** Starts the campus backend stand-in once per test run and points the app's hosts at it (campus.server). */
public class CampusServerRule extends ExternalResource {
    private static CampusServer server;

    public static synchronized CampusServer server() throws Exception {
        if (server == null) {
            server = CampusServer.start(0, new File("stubs/server/data"));
            System.setProperty(CampusServer.SETTING, server.baseUrl());
        }
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server();
    }
}
