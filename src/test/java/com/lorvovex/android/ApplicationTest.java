/*
 * Drives Application end to end under Robolectric. It sets data and reads it back, checks the
 * Base64 app info, and checks that a dispatched event reaches Unity as JSON. It then sends a GET
 * and a POST through Application's static helpers to a local HTTP server that echoes each
 * request's method and URI.
 */
package com.lorvovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import cz.msebera.android.httpclient.Header;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void bridgeAnswersUnityAndReachesThePushServer() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // An installed app is signed; Robolectric's package has no certificate of its own.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("0102")};
        Application app = Application.getInstance();
        app.initialize();
        app.setData("language", "ko");
        // The default language is kept apart from the set one: after setting ko it is still en.
        assertEquals("ko", com.lorvovex.android.manager.ApplicationDataManager.data.language);
        assertEquals("en", app.getDefaultLanguage());

        // Decoded, the info must be exactly 40 uppercase hex digits, a colon, then the file info.
        String info = new String(Base64.decode(app.getAppInfo(), Base64.DEFAULT));
        assertTrue(info, info.matches("[0-9A-F]{40}:" + app.getFileInfo()));

        // Clearing first makes index 0 this event's message. Its third element, the payload, wraps
        // the type and data in JSON.
        UnityPlayer.messages.clear();
        app.dispatchEvent("OnEvent", "push", "{}");
        assertEquals("{\"type\":\"push\",\"data\":\"{}\"}", UnityPlayer.messages.get(0)[2]);

        // Port 0 lets the system pick a free port. Every request gets 200 and its own method and
        // URI back, so each answer shows what was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        try {
            // The push server URL points at this server; the asserted path register_id.jsp shows
            // REGIST_ID resolves against it.
            app.setData("pushServerURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            List<String> answers = new ArrayList<>();
            AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                @Override public void onSuccess(int status, Header[] headers, byte[] body) { answers.add(new String(body)); }
                @Override public void onFailure(int status, Header[] headers, byte[] body, Throwable e) { answers.add("failed " + e); }
            };
            // GET puts the params in the query string; POST sends them in the body, so its echoed
            // URI has no query.
            Application.get(Constants.REGIST_ID, new RequestParams("id", "1"), handler);
            Application.post(Constants.REGIST_ID, new RequestParams("id", "2"), handler);
            // Up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so
            // queued handler callbacks run, and the loop stops once both answers are in.
            for (int i = 0; i < 500 && answers.size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // contains rather than order, since either request may finish first.
            assertTrue(answers.toString(), answers.contains("GET /register_id.jsp?id=1"));
            assertTrue(answers.toString(), answers.contains("POST /register_id.jsp"));
        } finally {
            // stop(0) closes at once, also after a failed assertion.
            server.stop(0);
        }
    }
}
