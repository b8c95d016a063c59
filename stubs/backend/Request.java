/*
 * Part of the stand-in for the app's backend (it can't be had): one request, its parameters
 * gathered from the query and from a form-encoded, JSON or multipart body.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    public final String method;
    public final String path;
    /** "http://host:port" as the client reached this server. */
    public final String host;
    /** The U-Token header, or null when it is missing or empty. */
    public final String token;
    /** Query and body parameters; form and multipart values are strings, JSON values keep their shape. */
    public final JsonObject params = new JsonObject();
    public final Map<String, Upload> files = new HashMap<>();
    /** A JSON body as sent (also arrays, which add no parameters), or null. */
    public JsonElement json;

    private Request(HttpExchange ex, String fallbackHost) {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String hostHeader = ex.getRequestHeaders().getFirst("Host");
        host = hostHeader != null && !hostHeader.isEmpty() ? "http://" + hostHeader : fallbackHost;
        String t = ex.getRequestHeaders().getFirst("U-Token");
        token = t == null || t.trim().isEmpty() ? null : t.trim();
    }

    static Request parse(HttpExchange ex, String fallbackHost) throws IOException {
        Request req = new Request(ex, fallbackHost);
        req.addForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return req;
        }
        if (type.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            req.json = json;
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    req.params.add(e.getKey(), e.getValue());
                }
            }
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(
                    ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                req.addMultipart(body, m.group(1));
            }
        } else {
            req.addForm(new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    /** The parameter as text (objects and arrays as JSON), or null when absent or JSON null. */
    public String param(String name) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void addForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) {
                params.addProperty(key, value);
            }
        }
    }

    /** Splits the body on the boundary; ISO-8859-1 maps bytes to chars one to one, so files stay intact. */
    private void addMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher filename = FILENAME.matcher(head);
            if (filename.find()) {
                Matcher partType = PART_TYPE.matcher(head);
                files.put(name.group(1), new Upload(filename.group(1),
                        partType.find() ? partType.group(1).trim() : "application/octet-stream", bytes));
            } else {
                params.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
