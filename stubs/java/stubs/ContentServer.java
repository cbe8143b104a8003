/*
 * Stand-in for the content backend (the real one can't be had here): a small HTTP server on this
 * machine, on the scheme's default port, that R.string.MH_GIF_API_ENDPOINT points at. It serves
 *   {basePath}/{portal}/page.json?path=<section>       every module, each with its first 40 items
 *   {basePath}/{portal}/module.json?path=&mod=&offset=&limit=   one module, items sliced by the server
 *   /assets/<file>                                     the image files the JSON names
 * from the files under stubs/data/backend: <portal>/<section>.json holds a whole page.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves stub backend data over HTTP on localhost from the files under stubs/data/backend, and
 * records each request URI so tests can read them through requests(). The folder is the path
 * segment before the file name, and the path query value is appended to it as given, so
 * /x/main/page.json?path=/home reads main/home.json. page.json cuts every module to its first 40
 * items, and module.json returns only the module whose mod matches, cut to offset and limit. Both
 * keep count as the full module size, and anything not found gets a 404 with a JSON body.
 */
public final class ContentServer {
    public static final int PORT = 80;
    private static final int PAGE_ITEMS = 40;

    private final HttpServer server;
    private final File root;
    private final List<String> requests = new ArrayList<>();

    private ContentServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start() throws IOException {
        return new ContentServer(new File("stubs/data/backend"));
    }

    public void stop() {
        server.stop(0);
    }

    /** Path and query of each request so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        synchronized (requests) {
            requests.add(exchange.getRequestURI().toString());
        }
        byte[] body = null;
        String type = "application/json";
        String[] segments = path.split("/");
        String file = segments[segments.length - 1];
        if (path.startsWith("/assets/")) {
            File asset = new File(root, "assets/" + file);
            if (asset.isFile()) {
                body = Files.readAllBytes(asset.toPath());
                type = file.endsWith(".gif") ? "image/gif" : "image/png";
            }
        } else if (segments.length >= 2 && query.containsKey("path")) {
            File pageFile = new File(root, segments[segments.length - 2] + query.get("path") + ".json");
            if (pageFile.isFile()) {
                JsonObject page = new JsonParser().parse(new String(Files.readAllBytes(pageFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement answer = null;
                if ("page.json".equals(file)) {
                    for (JsonElement module : page.getAsJsonObject("page").getAsJsonArray("stack")) {
                        slice(module.getAsJsonObject(), 0, PAGE_ITEMS);
                    }
                    answer = page;
                } else if ("module.json".equals(file) && query.containsKey("mod")) {
                    for (JsonElement module : page.getAsJsonObject("page").getAsJsonArray("stack")) {
                        if (query.get("mod").equals(module.getAsJsonObject().get("mod").getAsString())) {
                            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
                            answer = slice(module.getAsJsonObject(), offset, limit);
                        }
                    }
                }
                if (answer != null) {
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        int status = 200;
        if (body == null) {
            status = 404;
            body = "{\"status\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps items [offset, offset + limit) of the module; count stays the whole module's size. */
    private static JsonObject slice(JsonObject module, int offset, int limit) {
        JsonArray all = module.getAsJsonArray("data");
        JsonArray part = new JsonArray();
        for (int i = offset; i < all.size() && i - offset < limit; i++) {
            part.add(all.get(i));
        }
        module.addProperty("count", all.size());
        module.add("data", part);
        return module;
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
