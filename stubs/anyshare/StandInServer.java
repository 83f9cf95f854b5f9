/*
 * Stand-in for an AnyShare document server (not available here): a small HTTP server on 127.0.0.1
 * that serves one local folder as the document library. A namepath is a path relative to that folder.
 * It answers the sign-in calls of SsoAuth (while its proof JWT has not expired) and ClientAuth with
 * bearer tokens and their lifetime in expires_in, and, for holders of such a token, getinfobypath,
 * dir/list and osdownload, whose download URL answers the file's bytes.
 *
 * Start: java -cp target/non-ectd-validator.jar anyshare.StandInServer <folder> <port>
 */
package anyshare;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.auth0.jwt.JWT;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
    private static final Gson GSON = new Gson();
    private static final int TOKEN_SECONDS = 3600;

    private final Path root;
    private final int port;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private StandInServer(Path root, int port) {
        this.root = root.toAbsolutePath().normalize();
        this.port = port;
    }

    /**
     * Starts serving the folder on 127.0.0.1:port; stop the returned server when done.
     */
    public static HttpServer start(Path folder, int port) throws IOException {
        StandInServer standIn = new StandInServer(folder, port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                standIn.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(500, e.toString()));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.out.println("用法：java -cp target/non-ectd-validator.jar anyshare.StandInServer <文件夹> <端口>");
            return;
        }
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("爱数替代服务已启动：http://127.0.0.1:" + args[1] + " ，文档库：" + new File(args[0]).getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if ("/api/authentication/v1/sso".equals(path)) {
            JsonObject body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String proof = body.getAsJsonObject("credential").getAsJsonObject("params").get("as_code").getAsString();
            Date expiresAt = JWT.decode(proof).getExpiresAt();
            boolean valid = expiresAt != null && expiresAt.after(new Date());
            send(exchange, valid ? 200 : 401, valid ? token() : error(401, "as_code已过期"));
            return;
        }
        if ("/oauth2/token".equals(path)) {
            // Any Authorization header starting with "Basic " gets a token, because the client id
            // and secret inside it are not checked here, unlike an OAuth 2.0 token endpoint, which
            // authenticates the client before issuing a token.
            boolean basic = authorization != null && authorization.startsWith("Basic ");
            send(exchange, basic ? 200 : 401, basic ? token() : error(401, "unauthorized"));
            return;
        }
        if (path.startsWith("/download/")) {
            String query = exchange.getRequestURI().getQuery();
            Path file = resolve(path.substring("/download/".length()));
            if (query == null || !tokens.contains(query.replace("token=", "")) || file == null || !Files.isRegularFile(file)) {
                send(exchange, 404, error(404, "not found"));
                return;
            }
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream os = exchange.getResponseBody()) {
                Files.copy(file, os);
            }
            return;
        }
        String token = authorization == null ? "" : authorization.replace("Bearer ", "");
        // A token stays valid for as long as this process runs: the expires_in of 3600 seconds
        // sent by token() is never checked here, whereas an OAuth 2.0 server stops accepting a
        // bearer token once that lifetime has passed.
        if (!tokens.contains(token)) {
            send(exchange, 401, error(401, "token无效"));
            return;
        }
        JsonObject body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        switch (path) {
            case "/api/efast/v1/file/getinfobypath": {
                String namepath = body.get("namepath").getAsString().replaceAll("^/+", "");
                Path target = root.resolve(namepath).normalize();
                if (!target.startsWith(root) || !Files.exists(target)) {
                    send(exchange, 404, error(404, "文件或目录不存在：" + namepath));
                    return;
                }
                Map<String, Object> res = new HashMap<>();
                res.put("docid", docId(target));
                send(exchange, 200, res);
                return;
            }
            case "/api/efast/v1/dir/list": {
                Path dir = resolve(body.get("docid").getAsString());
                if (dir == null || !Files.isDirectory(dir)) {
                    send(exchange, 404, error(404, "目录不存在"));
                    return;
                }
                List<Map<String, String>> dirs = new ArrayList<>();
                List<Map<String, String>> files = new ArrayList<>();
                try (Stream<Path> children = Files.list(dir)) {
                    children.sorted().forEach(child -> {
                        Map<String, String> entry = new HashMap<>();
                        entry.put("docid", docId(child));
                        entry.put("name", child.getFileName().toString());
                        (Files.isDirectory(child) ? dirs : files).add(entry);
                    });
                }
                Map<String, Object> res = new HashMap<>();
                res.put("dirs", dirs);
                res.put("files", files);
                send(exchange, 200, res);
                return;
            }
            case "/api/efast/v1/file/osdownload": {
                String docId = body.get("docid").getAsString();
                Path file = resolve(docId);
                if (file == null || !Files.isRegularFile(file)) {
                    send(exchange, 404, error(404, "文件不存在"));
                    return;
                }
                Map<String, Object> res = new HashMap<>();
                res.put("size", Files.size(file));
                String[] request = {"GET", "http://127.0.0.1:" + port + "/download/" + docId + "?token=" + token};
                res.put("authrequest", request);
                send(exchange, 200, res);
                return;
            }
            default:
                send(exchange, 404, error(404, "未知的接口：" + path));
        }
    }

    private Map<String, Object> token() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> res = new HashMap<>();
        res.put("access_token", token);
        res.put("expires_in", TOKEN_SECONDS);
        res.put("token_type", "bearer");
        res.put("scope", "all");
        return res;
    }

    /**
     * A docid is the Base64 (URL-safe) of the path relative to the library folder.
     */
    private String docId(Path path) {
        String relative = root.relativize(path).toString().replace(File.separatorChar, '/');
        return Base64.getUrlEncoder().encodeToString(relative.getBytes(StandardCharsets.UTF_8));
    }

    private Path resolve(String docId) {
        try {
            Path path = root.resolve(new String(Base64.getUrlDecoder().decode(docId), StandardCharsets.UTF_8)).normalize();
            return path.startsWith(root) ? path : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> res = new HashMap<>();
        res.put("code", code);
        res.put("message", message);
        return res;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
