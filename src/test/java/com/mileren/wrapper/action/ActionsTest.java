package com.mileren.wrapper.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mileren.wrapper.action.ws.CallWSToPreferenceGet_;
import com.mileren.wrapper.preference.PreferenceStore;
import com.mileren.wrapper.preference.Preferences_;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.wrapper.ResponseCache;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceStore preferences = Preferences_.getInstance_(context);
    private final List<String> results = new ArrayList<>();
    private final Map<String, String> posted = new HashMap<>();
    /**
     * Nested objects are stored flattened: "ws":{"ttl":"30"} becomes preference "wsttl" with value
     * "30".
     */
    private String reply = "{\"wrapper_selected_icon_name\":\"winter\",\"ws\":{\"ttl\":\"30\"}}";
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Records the x-wsse header and every URL-decoded form field; split with limit 2 keeps
            // any "=" inside a value.
            posted.put("x-wsse", exchange.getRequestHeaders().getFirst("x-wsse"));
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                posted.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Action action(Action action, String params) {
        action.setParams(params);
        action.setListener(results::add);
        return action;
    }

    private String serverUrl() {
        // The handler is registered on "/", so the "/ws" path reaches it.
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/ws";
    }

    @Test
    public void getPreferenceGivesTheFirstKeysValue() throws Exception {
        preferences.put("first", "one");
        preferences.put("second", "two");
        // execute returns true at once, but values reach the listener only when the main looper
        // runs, so results stays empty until idle().
        assertTrue(action(GetPreference_.getInstance_(context), "{\"pref\":\"first\"}").execute(context));
        // For a list of keys only the first key's value is given: "second" gives "two".
        assertTrue(action(GetPreference_.getInstance_(context), "{\"pref\":[\"second\",\"first\"]}").execute(context));
        // A missing preference is reported as "[null]".
        assertTrue(action(GetPreference_.getInstance_(context), "{\"pref\":\"missing\"}").execute(context));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("one", "two", "[null]"), results);
    }

    @Test
    public void callWsPostsIdentityAndStoresTheReply() throws Exception {
        assertTrue(action(CallWSToPreferenceGet_.getInstance_(context), "{\"url\":\"" + serverUrl() + "\"}").execute(context));
        // posted is already filled when execute returns, so the request finishes inside execute.
        assertEquals(context.getPackageName(), posted.get("packageName"));
        // Project id 42 and content id 1307 match the ConfigStore values asserted in SettingsTest.
        assertEquals("42", posted.get("wrapper-id-project"));
        assertEquals("1307", posted.get("wrapper-id-content"));
        assertEquals("2.4.1", posted.get("wrapper-version"));
        assertEquals("3", posted.get("workflow-version"));
        assertEquals("1.0", posted.get("game-version"));
        assertTrue(posted.get("x-wsse").startsWith("UsernameToken Username='wrapper-user', PasswordDigest='"));
        assertEquals("winter", preferences.getString("wrapper_selected_icon_name", null));
        assertEquals("30", preferences.getString("wsttl", null));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener receives the reply text unchanged.
        assertEquals(List.of(reply), results);

        // A packageName in the params replaces the app's own in the post.
        String params = "{\"url\":\"" + serverUrl() + "\",\"packageName\":\"other.app\"}";
        assertTrue(action(CallWSToPreferenceGet_.getInstance_(context), params).execute(context));
        assertEquals("other.app", posted.get("packageName"));
    }

    @Test
    public void callWsFailsOnABadReplyOrNoServer() throws Exception {
        reply = "not json";
        // A reply that is not JSON makes execute return false, as does a stopped server; the
        // listener hears of neither.
        assertFalse(action(CallWSToPreferenceGet_.getInstance_(context), "{\"url\":\"" + serverUrl() + "\"}").execute(context));
        String url = serverUrl();
        server.stop(0);
        assertFalse(action(CallWSToPreferenceGet_.getInstance_(context), "{\"url\":\"" + url + "\"}").execute(context));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void responseCacheHoldsNoUnknownUrl() {
        assertNull(ResponseCache.getResponse("http://unknown.invalid/"));
    }
}
