// Replacement for the Google Drive server (which can't be had here): a small local HTTP server
// that answers the Drive v3 calls the app makes (files create with metadata or with an upload,
// list with q/orderBy/pageSize/pageToken, delete), keeping each account's files in memory. Point
// the app at it with the setting drive_root_url = http://localhost:<port>/. See README.
package localdrive;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class LocalDriveServer {
    /** A file the server holds. */
    public static final class StoredFile {
        public String id, name, mimeType, createdTime, owner;
        public List<String> parents = new ArrayList<>();
        public byte[] content = new byte[0];
    }

    public final Map<String, StoredFile> files = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JsonObject> pendingUploads = new HashMap<>();
    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextId = 1;

    /** Starts on a free port of this machine. */
    public LocalDriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::Handle);
        server.start();
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static String Now(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Keeps a file for an account, as if it had been uploaded at that time. */
    public synchronized StoredFile add(String owner, String name, String mimeType, long createdMillis, List<String> parents, byte[] content) {
        StoredFile file = new StoredFile();
        file.id = "f" + nextId++;
        file.owner = owner;
        file.name = name;
        file.mimeType = mimeType;
        file.createdTime = Now(createdMillis);
        if (parents != null) file.parents.addAll(parents);
        if (content != null) file.content = content;
        files.put(file.id, file);
        return file;
    }

    private void Handle(HttpExchange exchange) throws IOException {
        try {
            String owner = Owner(exchange);
            if (owner == null) {
                Reply(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}", null);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = Query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            byte[] body = Read(gzip ? new java.util.zip.GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            if (method.equals("GET") && path.endsWith("/drive/v3/files")) {
                List(exchange, owner, query);
            } else if (method.equals("DELETE") && path.contains("/drive/v3/files/")) {
                StoredFile file = files.get(path.substring(path.lastIndexOf('/') + 1));
                if (file == null || !file.owner.equals(owner)) {
                    Reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}", null);
                } else {
                    files.remove(file.id);
                    Reply(exchange, 204, null, null);
                }
            } else if (method.equals("POST") && path.endsWith("/drive/v3/files") && !path.contains("/upload/")) {
                Reply(exchange, 200, Json(Create(owner, gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class), null)), null);
            } else if (path.endsWith("/upload/drive/v3/files")) {
                Upload(exchange, owner, method, query, body);
            } else {
                Reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not here\"}}", null);
            }
        } catch (RuntimeException e) {
            Reply(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"" + e.getMessage() + "\"}}", null);
        }
    }

    private void Upload(HttpExchange exchange, String owner, String method, Map<String, String> query, byte[] body) throws IOException {
        String type = query.getOrDefault("uploadType", "");
        if (type.equals("resumable") && method.equals("POST")) {
            // the metadata now, the content at the address returned
            String uploadId = "u" + nextId++;
            pendingUploads.put(uploadId, WithType(body.length == 0 ? new JsonObject() : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class),
                    exchange.getRequestHeaders().getFirst("X-Upload-Content-Type")));
            Reply(exchange, 200, null, rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        } else if (type.equals("resumable")) {
            // The whole content must come in this one request; Drive's chunked uploads with
            // Content-Range and 308 replies are not handled here.
            JsonObject metadata = pendingUploads.remove(query.get("upload_id"));
            if (metadata == null) throw new IllegalArgumentException("Unknown upload");
            Reply(exchange, 200, Json(Create(owner, metadata, body)), null);
        } else if (type.equals("multipart")) {
            // multipart/related: the metadata part, then the content part
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String[] parts = raw.split(java.util.regex.Pattern.quote(boundary));
            String metadata = parts[1].substring(parts[1].indexOf("\r\n\r\n") + 4).trim();
            String media = parts[2].substring(parts[2].indexOf("\r\n\r\n") + 4);
            media = media.substring(0, media.length() - 2);
            String mediaType = null;
            for (String header : parts[2].substring(0, parts[2].indexOf("\r\n\r\n")).split("\r\n")) {
                if (header.toLowerCase(java.util.Locale.ROOT).startsWith("content-type:")) mediaType = header.substring(13).trim();
            }
            Reply(exchange, 200, Json(Create(owner, WithType(gson.fromJson(metadata, JsonObject.class), mediaType),
                    media.getBytes(StandardCharsets.ISO_8859_1))), null);
        } else {
            JsonObject metadata = WithType(new JsonObject(), exchange.getRequestHeaders().getFirst("Content-Type"));
            Reply(exchange, 200, Json(Create(owner, metadata, body)), null);
        }
    }

    /** As Drive does: a file without a mimeType in its metadata takes its upload's content type. */
    private static JsonObject WithType(JsonObject metadata, String contentType) {
        if (!metadata.has("mimeType") && contentType != null) metadata.addProperty("mimeType", contentType);
        return metadata;
    }

    private StoredFile Create(String owner, JsonObject metadata, byte[] content) {
        List<String> parents = new ArrayList<>();
        if (metadata.has("parents")) metadata.getAsJsonArray("parents").forEach(p -> parents.add(p.getAsString()));
        return add(owner, metadata.has("name") ? metadata.get("name").getAsString() : "Untitled",
                metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream",
                System.currentTimeMillis(), parents, content);
    }

    private void List(HttpExchange exchange, String owner, Map<String, String> query) throws IOException {
        List<StoredFile> found = new ArrayList<>();
        synchronized (files) {
            for (StoredFile file : files.values()) {
                if (file.owner.equals(owner) && Matches(file, query.getOrDefault("q", ""))) found.add(file);
            }
        }
        // Only createdTime ordering is applied; any other orderBy key leaves the files in
        // insertion order, where Drive would sort by that key.
        if (query.getOrDefault("orderBy", "").startsWith("createdTime")) {
            found.sort((a, b) -> a.createdTime.compareTo(b.createdTime));
            if (query.get("orderBy").endsWith("desc")) Collections.reverse(found);
        }
        // The page token is an offset into the matches, unlike Drive's opaque tokens.
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        JsonObject result = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (StoredFile file : found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()))) {
            list.add(gson.toJsonTree(Describe(file)));
        }
        result.add("files", list);
        if (start + size < found.size()) result.addProperty("nextPageToken", String.valueOf(start + size));
        Reply(exchange, 200, result.toString(), null);
    }

    /** The q language, as far as the app uses it: clauses joined by "and", each field op value. */
    static boolean Matches(StoredFile file, String q) {
        if (q.trim().isEmpty()) return true;
        for (String clause : q.split("\\s+and\\s+")) {
            String c = clause.trim();
            if (c.matches("'[^']*'\\s+in\\s+parents")) {
                if (!file.parents.contains(c.substring(1, c.indexOf('\'', 1)))) return false;
                continue;
            }
            String[] parts = c.split("\\s*(!=|=|<|>)\\s*", 2);
            String op = c.substring(parts[0].length()).trim().replaceAll("^(!=|=|<|>).*", "$1");
            String value = parts[1].trim().replaceAll("^'(.*)'$", "$1");
            String field = parts[0].trim();
            String actual = field.equals("mimeType") ? file.mimeType : field.equals("name") ? file.name
                    : field.equals("trashed") ? "false" : field.equals("createdTime") || field.equals("modifiedTime") ? file.createdTime : null;
            if (actual == null) throw new IllegalArgumentException("Unknown field " + field);
            int order = actual.compareTo(value);
            boolean ok = op.equals("=") ? order == 0 : op.equals("!=") ? order != 0 : op.equals("<") ? order < 0 : order > 0;
            if (!ok) return false;
        }
        return true;
    }

    /**
     * These fields are fixed, whatever the request's fields parameter says, while Drive returns
     * only the fields asked for.
     */
    private Map<String, Object> Describe(StoredFile file) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", file.id);
        fields.put("name", file.name);
        fields.put("mimeType", file.mimeType);
        fields.put("createdTime", file.createdTime);
        fields.put("parents", file.parents);
        return fields;
    }

    private String Json(StoredFile file) {
        return gson.toJson(Describe(file));
    }

    /** The account of the request's token (GoogleAuthUtil's stand-in gives "local-<account>"). */
    private static String Owner(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any token of the form Bearer local-<name> is taken as that account; Drive checks OAuth
        // tokens instead.
        if (auth == null || !auth.startsWith("Bearer local-")) return null;
        return auth.substring("Bearer local-".length());
    }

    private static Map<String, String> Query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] Read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void Reply(HttpExchange exchange, int code, String json, String location) throws IOException {
        if (location != null) exchange.getResponseHeaders().add("Location", location);
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, code == 204 || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
