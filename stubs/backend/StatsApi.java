/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the stats area, i.e.
 * the Hubble statistics SDK's upload, single report, time and config paths. Hubble parses its own
 * replies ({"code":0,"msg":..,"data":..}, code 0 for OK), not the app's envelope, so they go out raw.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StatsApi {
    /** The key each uploaded event is encrypted with (hubble Message.aesString, AESUtil). */
    private static final String AES_KEY = "REPLACE_WITH_KEY";
    /** The secret the time and config requests are signed with (hubble ServerAPI.getSign). */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private final StandInServer server;
    private final JsonObject config;
    private final List<JsonObject> events = new ArrayList<>();
    private int batches;

    StatsApi(StandInServer server) {
        this.server = server;
        this.config = loadConfig();
    }

    void install() {
        server.route("/batch_event.gif", this::batch);
        server.route("/video/info", this::single);
        server.route("/jindowin/sysTime", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("sysTime", System.currentTimeMillis());
            return reply(req, data);
        });
        for (String path : new String[]{"deviceInfoSendFreq", "installListSendFreq", "deviceInfoCollect"}) {
            server.route("/jindowin/" + path, req -> reply(req, config.get(path)));
        }
    }

    /** Every event received so far, oldest first: batch events decrypted, single reports as their query. */
    public synchronized List<JsonObject> receivedEvents() {
        return new ArrayList<>(events);
    }

    /** How many batches were accepted. */
    public synchronized int batches() {
        return batches;
    }

    /** A JSON array of Base64 AES/ECB/PKCS5 strings, one event each; all are decrypted before any is counted. */
    private Object batch(Request req) {
        if (req.json == null || !req.json.isJsonArray()) {
            return StandInServer.Raw.text(400, "text/plain", "a JSON array of events is expected");
        }
        List<JsonObject> batch = new ArrayList<>();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            for (JsonElement item : req.json.getAsJsonArray()) {
                byte[] plain = cipher.doFinal(Base64.getDecoder().decode(item.getAsString()));
                batch.add(JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        } catch (Exception e) {
            return StandInServer.Raw.text(400, "text/plain", "undecodable event: " + e);
        }
        synchronized (this) {
            events.addAll(batch);
            batches++;
        }
        return new StandInServer.Raw(200, "image/gif", new byte[0]);
    }

    /** A GET whose query is the report itself. */
    private Object single(Request req) {
        if (req.params.size() == 0) {
            return StandInServer.Raw.text(400, "text/plain", "empty report");
        }
        synchronized (this) {
            events.add(req.params.deepCopy());
        }
        return new StandInServer.Raw(200, "image/gif", new byte[0]);
    }

    /** Hubble's reply: code 0 with the data when the sign holds, code 1 otherwise. */
    private static StandInServer.Raw reply(Request req, JsonElement data) throws Exception {
        JsonObject body = new JsonObject();
        boolean signed = signOk(req);
        body.addProperty("code", signed ? 0 : 1);
        body.addProperty("msg", signed ? "success" : "bad sign");
        if (signed) {
            body.add("data", data);
        }
        return StandInServer.Raw.text(200, "application/json", body.toString());
    }

    /** sign = upper-case MD5 of each key and value before it, in the order sent, then the secret. */
    private static boolean signOk(Request req) throws Exception {
        String sign = req.param("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : req.params.entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(SIGN_SECRET).toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString().equals(sign);
    }

    private static JsonObject loadConfig() {
        InputStream in = StatsApi.class.getResourceAsStream("/backend/stats.json");
        if (in == null) {
            throw new IllegalStateException("/backend/stats.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /backend/stats.json", e);
        }
    }
}
