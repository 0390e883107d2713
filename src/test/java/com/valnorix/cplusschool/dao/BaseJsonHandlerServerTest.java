/*
 * Sends login requests and an unknown request through the HTTP layer. A BaseJsonHandler subclass
 * records what reaches its overrides, and the tests check the success and failure paths against
 * the server that the class rule runs. send blocks until the handler is marked finished, so each
 * test reads a complete Result.
 */
package com.valnorix.cplusschool.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import campus.AppSession;
import campus.CampusServerRule;

import com.ab.http.e;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A request built by ServerRequestParams goes through com.ab.http and BaseJsonHandler to the campus server. */
@RunWith(RobolectricTestRunner.class)
public class BaseJsonHandlerServerTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * The handler's overrides write these fields and the test reads them once waitFor returns;
     * finished is set last.
     */
    private static class Result {
        String data;
        String failure;
        boolean finished;
    }

    /**
     * Runs one request on a fresh activity and blocks until the finishing override has run.
     */
    private Result send(ServerRequestParams params) throws InterruptedException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final Result result = new Result();
        // The login server's own address: the campus.server setting sends it to the stand-in.
        e.a(activity).a("https://login.school.example/index.php", false, params,
                new BaseJsonHandler(activity, false, params) {
                    @Override
                    public void handleData(String content) {
                        result.data = content;
                    }

                    @Override
                    public void b(String content) {
                        result.failure = content;
                    }

                    @Override
                    public void a() {
                        // super runs before the flag is set, so the test resumes only after the
                        // handler's own finishing work is done.
                        super.a();
                        result.finished = true;
                    }
                });
        // Without this wait the test would read an empty Result.
        AppSession.waitFor(() -> result.finished);
        return result;
    }

    /**
     * Login parameters for one fixed user id, with only the password varying between tests.
     */
    private static ServerRequestParams login(String password) {
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", "20230001");
        params.put("password", password);
        params.put("osType", "android");
        return params;
    }

    @Test
    public void loginWithStoredPasswordReachesHandleData() throws Exception {
        Result result = send(login("campus123"));
        assertNotNull(result.data);
        JSONObject json = new JSONObject(result.data);
        assertEquals("20230001", json.getString("yhbh"));
        // The token is checked only by its length, 32 characters.
        assertEquals(32, json.getString("token").length());
        assertNull(result.failure);
        // After a successful login, secondaryApiUrl points at the server that the class rule runs.
        assertEquals(CampusServerRule.baseUrl() + "/index.php", AppConfig.secondaryApiUrl);
    }

    @Test
    public void wrongPasswordTakesTheErrorPath() throws Exception {
        Result result = send(login("wrong"));
        assertNull(result.data);
        // The failure content is itself JSON and carries the server's error code.
        assertEquals("0x000002", new JSONObject(result.failure).getString("code"));
    }

    @Test
    public void unknownRidTakesTheErrorPath() throws Exception {
        Result result = send(new ServerRequestParams("noSuchRequest"));
        assertNull(result.data);
        // A request id the server does not know reaches the failure override, never handleData.
        assertNotNull(result.failure);
    }
}
