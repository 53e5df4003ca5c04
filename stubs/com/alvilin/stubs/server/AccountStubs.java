// Stand-in for the sign-in service (with logout and the last login user's lookup), the VIP purchase
// service and the QR page config: a user is logged in only after a QR login (QrSocketServer.login)
// and stays unpaid unless a test pays.
package com.alvilin.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AccountStubs {
    private static final Gson GSON = new Gson();
    /** Signed-in users by open id (the login JSON the socket server sends). */
    private static final Map<String, Map<String, Object>> USERS = new HashMap<>();
    /** VIP end time (ms) by open id; set only by {@link #pay}. */
    private static final Map<String, Long> PAID = new HashMap<>();

    public static void register() {
        // GET /page_config?name=login|userInfo|: the QR page background.
        LocalServer.route("/page_config", ex -> {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String name = LocalServer.query(ex).get("name");
            Map<String, Object> data = new HashMap<>();
            data.put("background", base + "/qr_background?name=" + (name == null ? "" : name));
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(map("data", data)));
        });
        LocalServer.route("/qr_background", AccountStubs::background);
        // GET /user_status?openid=&access_token=: {"state":-1} or the user's JSON with its VIP state.
        LocalServer.route("/user_status", ex -> {
            Map<String, String> q = LocalServer.query(ex);
            Map<String, Object> user = user(q.get("openid"));
            boolean valid = user != null && String.valueOf(user.get("accesstoken")).equals(q.get("access_token"));
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(valid ? user : map("state", -1)));
        });
        // GET /user_logout?openid=&access_token=: ends the session (the token answers no more); the user stays known.
        LocalServer.route("/user_logout", ex -> {
            Map<String, String> q = LocalServer.query(ex);
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(map("state", endSession(q.get("openid"), q.get("access_token")))));
        });
        // GET /last_user?openid=: the user's name, face and VIP state (no token), or {} for an unknown user.
        LocalServer.route("/last_user", ex -> {
            Map<String, Object> user = user(LocalServer.query(ex).get("openid"));
            if (user != null) {
                user.remove("accesstoken");
            }
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(user == null ? new HashMap<>() : user));
        });
        // GET /web_view: a page that asks the OpenTV bridge for the user.
        LocalServer.route("/web_view", ex -> LocalServer.reply(ex, 200, "text/html; charset=utf-8",
                "<html><body><div id='user'></div><script>document.getElementById('user').innerText="
                        + "window.OpenTV ? OpenTV.getUserInfo() : 'no bridge';</script></body></html>"));
    }

    /** Signs a new user in (as the QR login does) and returns the login JSON. */
    public static synchronized Map<String, Object> signIn(String nickname) {
        String openId = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("nickname", nickname);
        user.put("avatar", LocalServer.start() + "/qr_background?name=avatar");
        user.put("openid", openId);
        user.put("accesstoken", UUID.randomUUID().toString());
        user.put("userType", 1);
        USERS.put(openId, user);
        return user(openId);
    }

    /** Ends the user's session: the sign-in service answers "not logged in" from now on. */
    public static synchronized void signOut(String openId) {
        USERS.remove(openId);
    }

    private static synchronized int endSession(String openId, String token) {
        Map<String, Object> user = openId == null ? null : USERS.get(openId);
        if (user == null || !String.valueOf(user.get("accesstoken")).equals(token)) {
            return -1;
        }
        user.put("accesstoken", UUID.randomUUID().toString());
        return 0;
    }

    /** The user's JSON with the VIP state of the purchase service, or null if not signed in. */
    public static synchronized Map<String, Object> user(String openId) {
        Map<String, Object> user = openId == null ? null : USERS.get(openId);
        if (user == null) {
            return null;
        }
        Map<String, Object> copy = new LinkedHashMap<>(user);
        Long end = PAID.get(openId);
        boolean vip = end != null && end > System.currentTimeMillis();
        copy.put("isVip", vip ? 1 : 0);
        copy.put("end_time", end == null ? 0L : end);
        return copy;
    }

    public static synchronized boolean isPaid(String openId) {
        Long end = PAID.get(openId);
        return end != null && end > System.currentTimeMillis();
    }

    /** A test's own payment: the user is VIP for 31 days. Returns the user's JSON. */
    public static synchronized Map<String, Object> pay(String openId) {
        PAID.put(openId, System.currentTimeMillis() + 31L * 24 * 3600 * 1000);
        return user(openId);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    private static void background(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, 0x17191e + (y << 1));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream body = ex.getResponseBody()) {
            out.writeTo(body);
        }
    }
}
