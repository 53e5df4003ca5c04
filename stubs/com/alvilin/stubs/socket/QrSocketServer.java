// Stand-in for the QR login/pay socket.io server: hands out QR codes and sends the scan, login
// and pay events that a test (or a run) asks for. Listens on 127.0.0.1, port 8766 unless the
// system property socket.server.port says otherwise; the app finds it through its online
// param "websocket".
package com.alvilin.stubs.socket;

import com.alvilin.stubs.server.AccountStubs;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QrSocketServer {
    private static SocketIOServer server;
    private static String url;
    private static volatile String lastQrCode;
    private static final Map<String, SocketIOClient> CLIENTS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> PARAMS = new ConcurrentHashMap<>();

    public static synchronized String start() {
        if (server == null) {
            int port = Integer.getInteger("socket.server.port", 8766);
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            config.setPort(port);
            server = new SocketIOServer(config);
            server.addConnectListener(client -> client.sendEvent("connection", "ok"));
            server.addEventListener("hello", String.class, (client, data, ack) -> client.sendEvent("hello", data));
            // getQrCode: the client's params (JSON text); the answer is {"qrCode": "<type>:<id>"}.
            server.addEventListener("getQrCode", String.class, (client, data, ack) -> {
                JSONObject params = new JSONObject(data);
                String code = params.optString("qrCodeType", "login") + ":" + UUID.randomUUID();
                CLIENTS.put(code, client);
                PARAMS.put(code, params);
                lastQrCode = code;
                client.sendEvent("getQrCode", Collections.singletonMap("qrCode", code));
            });
            server.start();
            url = "http://127.0.0.1:" + port;
        }
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static String lastQrCode() {
        return lastQrCode;
    }

    /** The params the app sent with the QR code request. */
    public static JSONObject params(String qrCode) {
        return PARAMS.get(qrCode);
    }

    public static void scan(String qrCode, String status) {
        CLIENTS.get(qrCode).sendEvent("scan", status);
    }

    /** The phone confirmed the login: a new user is signed in and sent to the app. */
    public static Map<String, Object> login(String qrCode, String nickname) {
        Map<String, Object> user = AccountStubs.signIn(nickname);
        CLIENTS.get(qrCode).sendEvent("login", user);
        return user;
    }

    /** A test's payment on a pay code: the purchase is recorded, then pay and delivery are sent. */
    public static Map<String, Object> pay(String qrCode) {
        String openId = PARAMS.get(qrCode).optString("openid");
        if (AccountStubs.user(openId) == null) {
            openId = (String) AccountStubs.signIn("payer").get("openid");
        }
        Map<String, Object> user = AccountStubs.pay(openId);
        SocketIOClient client = CLIENTS.get(qrCode);
        client.sendEvent("pay", "ok");
        client.sendEvent("delivery", user);
        return user;
    }
}
