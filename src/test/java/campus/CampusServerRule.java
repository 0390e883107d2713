/*
 * Shares one campus server across the whole JVM. baseUrl starts it lazily once and records its URL
 * in the system property. before runs once per test class, because the rule is used as a
 * ClassRule, and calls the reseed endpoint so that each class starts from the seed data.
 */
package campus;

import campus.server.CampusServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.BindException;
import java.net.URI;

/**
 * Starts the campus backend stand-in on the port of the campus.server setting (set by surefire, so AppConfig
 * reads it at its first load) and leaves it running for the test run; without the setting it takes a free
 * port and sets it. Each test class starts from the seed data, whatever the classes before it changed.
 */
public class CampusServerRule extends ExternalResource {
    private static String baseUrl;

    public static synchronized String baseUrl() throws Exception {
        if (baseUrl == null) {
            String setting = System.getProperty(CampusServer.SETTING);
            // A missing or empty setting gives port 0, for which start picks a free port.
            int port = setting == null || setting.isEmpty() ? 0 : URI.create(setting).getPort();
            try {
                baseUrl = CampusServer.start(port, new File("stubs/server/data")).baseUrl();
            } catch (BindException alreadyRunning) {
                // started by this run from another test sandbox
                baseUrl = setting;
            }
            // Recorded so that any code reading the setting later gets the URL actually in use.
            System.setProperty(CampusServer.SETTING, baseUrl);
        }
        return baseUrl;
    }

    @Override
    protected void before() throws Throwable {
        AppSession.get(baseUrl() + "/stand-in/reseed");
    }
}
