/*
 * Talks to the WebDAV server directly through Commons HttpClient and Jackrabbit's method classes,
 * so tests can set up and check server state apart from the app's own code. Every path is relative
 * to CloudConfig.webdavRootUrl, and folder paths end in a slash. Requests carry the configured
 * credentials preemptively, and each call releases its connection when done. The write helpers
 * fail the test on any status outside 2xx, while exists only reports the status and delete ignores
 * it.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import static org.junit.Assert.fail;

import com.valnorix.cplusschool.mobileclouddisk.config.CloudConfig;

import java.io.IOException;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.DavConstants;

/** The cloud-disk tests' fixtures on the WebDAV stand-in (apache2 + mod_dav). */
final class WebDav {
    private final HttpClient client = new HttpClient();

    WebDav() {
        client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(CloudConfig.username, CloudConfig.password));
        // Preemptive authentication sends the credentials with the first request instead of
        // waiting for a 401 challenge.
        client.getParams().setAuthenticationPreemptive(true);
    }

    /** Fails (not skips) when the server is down: .ci/run starts it with stubs/servers/start-servers.sh. */
    void requireUp() {
        try {
            // A reachable root collection answers PROPFIND with 207 Multi-Status; any other status
            // fails the test.
            if (run(propfind(CloudConfig.webdavRootUrl)) != 207) {
                fail("WebDAV stand-in answers badly at " + CloudConfig.webdavRootUrl);
            }
        } catch (IOException e) {
            // A connection error also fails the test rather than skipping it.
            fail("WebDAV stand-in is down at " + CloudConfig.webdavRootUrl + " (bash stubs/servers/start-servers.sh): " + e);
        }
    }

    /** A new folder under the root for one test; its name. */
    String newFolder() throws IOException {
        // The first eight hex characters of a random UUID, giving a name such as test-1a2b3c4d, so
        // runs that leave folders behind rarely clash.
        String name = "test-" + UUID.randomUUID().toString().substring(0, 8);
        mkcol(name + "/");
        return name;
    }

    void mkcol(String path) throws IOException {
        check(run(new MkColMethod(CloudConfig.webdavRootUrl + path)), path);
    }

    void put(String path, byte[] body) throws IOException {
        PutMethod put = new PutMethod(CloudConfig.webdavRootUrl + path);
        put.setRequestEntity(new ByteArrayRequestEntity(body));
        check(run(put), path);
    }

    boolean exists(String path) throws IOException {
        // A depth-0 PROPFIND asks only about the resource itself. 207 means it exists, and any
        // other status, such as 404, gives false.
        return run(propfind(CloudConfig.webdavRootUrl + path)) == 207;
    }

    byte[] get(String path) throws IOException {
        GetMethod get = new GetMethod(CloudConfig.webdavRootUrl + path);
        try {
            // The body must be read before the connection is released, so this cannot use run,
            // which releases it as soon as the status is known.
            check(client.executeMethod(get), path);
            return get.getResponseBody();
        } finally {
            get.releaseConnection();
        }
    }

    void delete(String path) throws IOException {
        // The status is ignored, so cleaning up a path that is already gone does not fail.
        run(new DeleteMethod(CloudConfig.webdavRootUrl + path));
    }

    private static HttpMethod propfind(String url) throws IOException {
        return new PropFindMethod(url, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_0);
    }

    private int run(HttpMethod method) throws IOException {
        try {
            // Releasing the connection in finally returns it to the client even when execution
            // throws.
            return client.executeMethod(method);
        } finally {
            method.releaseConnection();
        }
    }

    private static void check(int status, String path) {
        // Integer division groups by status class: 201 / 100 is 2 and passes, 404 / 100 is 4 and
        // fails.
        if (status / 100 != 2) {
            fail("WebDAV " + status + " for " + path);
        }
    }
}
