// Stand-in for the shop's upload-token service (NetUtils.GET_QINIU_TOKEN_URL) and Qiniu's form upload
// endpoint (the upload host): one local HTTP server on 127.0.0.1 answering both.
package com.qiniu.host;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LocalUploadServer {
    public static final String TOKEN_PATH = "/message/image/uploadtoken";
    private static final String ACCESS_KEY = "local";
    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final HttpServer server;
    /** key -> bytes of every file stored */
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    private LocalUploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(TOKEN_PATH, this::token);
        server.createContext("/", this::upload);
        server.start();
    }

    public static LocalUploadServer start() throws IOException {
        return new LocalUploadServer();
    }

    public String tokenUrl() {
        return "http://" + uploadHost() + TOKEN_PATH;
    }

    public String uploadHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        JSONObject answer = new JSONObject();
        if (isEmpty(q.get("product")) || isEmpty(q.get("saveKey"))) {
            answer.put("code", 400);
            answer.put("msg", "product and saveKey are required");
        } else {
            JSONObject policy = new JSONObject();
            policy.put("scope", q.get("product") + ":" + q.get("saveKey"));
            policy.put("saveKey", q.get("saveKey"));
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            answer.put("code", 200);
            answer.put("msg", "success");
            answer.put("result", ACCESS_KEY + ":" + b64(sign(encoded)) + ":" + encoded);
        }
        System.out.println("[token service] " + ex.getRequestURI() + " -> code " + answer.get("code"));
        reply(ex, 200, answer);
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            reply(ex, 404, error("no such resource"));
            return;
        }
        byte[] body = readAll(ex);
        Map<String, String> fields = parseMultipart(new String(body, StandardCharsets.ISO_8859_1),
                type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        String token = fields.get("token");
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[1].equals(b64(sign(parts[2])))) {
            reply(ex, 401, error("bad token"));
            return;
        }
        JSONObject policy = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            reply(ex, 401, error("token out of date"));
            return;
        }
        if (fields.get("file") == null) {
            reply(ex, 400, error("file is required"));
            return;
        }
        byte[] data = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        // The key field takes precedence over the policy's saveKey and is never compared with the
        // policy's scope, whereas Qiniu refuses an upload whose key does not match a scope of the
        // form bucket:key.
        String key = fields.containsKey("key") ? fields.get("key") : policy.getString("saveKey");
        // This is a plain hex SHA-1 of the stored bytes, unlike Qiniu, whose returned hash is its
        // own etag format in URL-safe Base64.
        String hash = sha1Hex(data);
        synchronized (this) {
            files.put(key, data);
        }
        System.out.println("[qiniu upload] stored " + key + " (" + data.length + " bytes, hash " + hash + ")");
        JSONObject answer = new JSONObject();
        answer.put("key", key);
        answer.put("hash", hash);
        reply(ex, 200, answer);
    }

    /** name -> content of each part, as ISO-8859-1 text (bytes kept one to one) */
    private static Map<String, String> parseMultipart(String body, String boundary) {
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4);
            fields.put(name, content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
        }
        return fields;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject error(String msg) {
        JSONObject o = new JSONObject();
        o.put("error", msg);
        return o;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
