package com.dorralor.interestwatch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorralor.interestwatch.util.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the app's Robolectric tests: the backend replacement on the base URL's port, waiting for
 * its answers on the main looper, and a logged-in user made the way the app stores one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(8086);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds, so the server's answers reach the screens. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Registers phone with password 123456 on the server, logs in and stores the login as MethodUtils does. */
    protected String login(String phone) throws Exception {
        register(phone, "123456");
        JSONObject user = new JSONObject().put("username", phone).put("password", "123456");
        String token = post("jeecg-boot/api/userInfo/login", user, null)
                .getJSONObject("result").getString("token");
        SPUtils.setSharedBooleanData(context(), "isLogin", true);
        SPUtils.setSharedStringData(context(), "token", token);
        return token;
    }

    /** Registers phone with password on the server, with the code that sms/send issued for it. */
    protected void register(String phone, String password) throws Exception {
        post("jeecg-boot/api/sms/send", new JSONObject().put("mobile", phone), null);
        post("jeecg-boot/api/userInfo/register", new JSONObject().put("username", phone)
                .put("password", password).put("smscode", server.smsCode(phone)), null);
    }

    /** A call to the server outside the app, for setting up state. */
    protected static JSONObject post(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:8086/" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            conn.setRequestProperty("X-Access-Token", token);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }
}
