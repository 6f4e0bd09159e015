package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's back-end server (not served by any registry): one HTTPS server on
 * 127.0.0.1:443 answering the paths the SDK calls, each answer computed from the request and the
 * data file data.json beside this class; used invite codes and deleted device accounts are kept
 * while it runs. The SDK reaches it through settings only: -Djdk.net.hosts.file=stubs/gameserver/hosts
 * maps the code's .example hosts to 127.0.0.1, and -Djavax.net.ssl.trustStore=stubs/gameserver/server.p12
 * (password changeit) trusts its self-signed certificate. Each request prints "server METHOD path code".
 */
public class GameServer {
    public static final String DIR = "stubs/gameserver";
    private static HttpsServer server;
    private static JsonObject data;
    private static final Set<String> usedInviteCodes = new HashSet<>();
    private static final Set<Long> deletedMembers = new HashSet<>();

    /** Starts the server (once) and reloads data.json, forgetting the kept state. */
    public static synchronized void start() throws Exception {
        data = JsonParser.parseString(Files.readString(Paths.get(DIR, "data.json"))).getAsJsonObject();
        usedInviteCodes.clear();
        deletedMembers.clear();
        if (server != null) return;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get(DIR, "server.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", GameServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Replaces one top-level entry of the loaded data, e.g. set("min_version", "\"9.0.0\""). */
    public static synchronized void set(String key, String json) {
        data.add(key, JsonParser.parseString(json));
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            int status = 200;
            String type = "application/json";
            String answer;
            synchronized (GameServer.class) {
                if (path.startsWith("/terms/")) {
                    answer = termsPage(path.substring(7));
                    type = "text/html; charset=utf-8";
                    if (answer == null) status = 404;
                } else {
                    JsonObject out = answer(path, request, exchange.getRequestHeaders().getFirst("X-API-Key"),
                            exchange.getRequestHeaders().getFirst("X-Env"));
                    if (out == null) {
                        status = 404;
                        out = new JsonObject();
                    }
                    answer = out.toString();
                }
            }
            System.out.println("server " + exchange.getRequestMethod() + " " + path + " " + (status == 200 && type.startsWith("application") ? JsonParser.parseString(answer).getAsJsonObject().get("code") : status));
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            try { exchange.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject answer(String path, JsonObject request, String apiKey, String env) throws Exception {
        JsonObject out = new JsonObject();
        if (!contains(data.getAsJsonArray("api_keys"), apiKey)) {
            out.addProperty("code", 40002); // WrongClientApiKey
            return out;
        }
        out.addProperty("code", 20000);
        switch (path) {
            case "/v1/route": {
                JsonObject route = data.getAsJsonObject("routes").getAsJsonObject(env == null ? "" : env);
                if (route == null) {
                    out.addProperty("code", 40009); // ErrBadRequest: no route for this environment
                    return out;
                }
                out.addProperty("env", env);
                out.addProperty("infra", route.get("infra").getAsString());
                out.addProperty("remote", "");
                JsonObject endpoints = new JsonObject();
                for (String key : new String[] {"account", "logging", "ingame", "billing"}) endpoints.add(key, route.get(key));
                out.add("oven_endpoints", endpoints);
                return out;
            }
            case "/v4/metadata":
                return metadata(request, out);
            case "/v4/deviceidp": {
                JsonArray idps = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("device_accounts")) {
                    JsonObject account = e.getAsJsonObject();
                    if (deletedMembers.contains(account.get("member_id").getAsLong())
                            || !matches(account.get("melletia_id").getAsString(), str(request, "melletia_id"))) continue;
                    JsonObject idp = new JsonObject();
                    idp.add("login_type", account.get("login_type"));
                    idp.add("member_id", account.get("member_id"));
                    idp.add("email", account.get("email"));
                    idp.add("last_login_dt", account.get("last_login_dt"));
                    idp.addProperty("can_auto_login", matches(account.get("device_secret").getAsString(), str(request, "device_secret")));
                    idps.add(idp);
                }
                out.add("device_idps", idps);
                return out;
            }
            case "/v4/deviceidp/delete": {
                long memberId = request.has("member_id") ? request.get("member_id").getAsLong() : 0L;
                boolean known = false;
                for (JsonElement e : data.getAsJsonArray("device_accounts")) {
                    known |= e.getAsJsonObject().get("member_id").getAsLong() == memberId;
                }
                if (!known || !deletedMembers.add(memberId)) out.addProperty("code", 40006); // WrongAccountInfo
                return out;
            }
            case "/v3/check/gpgs-only":
                out.addProperty("is_gpgs_only_idp", contains(data.getAsJsonArray("gpgs_only_auth_codes"), str(request, "auth_code")));
                return out;
            case "/v4/invite_codes/use": {
                String code = str(request, "invite_code");
                if (contains(data.getAsJsonArray("expired_invite_codes"), code)) {
                    out.addProperty("code", 42501); // ExpiredCoupon
                } else if (contains(data.getAsJsonArray("used_invite_codes"), code) || usedInviteCodes.contains(code)) {
                    out.addProperty("code", 42504); // UsedCoupon
                } else if (!contains(data.getAsJsonArray("invite_codes"), code)) {
                    out.addProperty("code", 48201); // PromotionNotExist
                } else {
                    usedInviteCodes.add(code);
                    out.addProperty("refresh_token", "rt-" + sha1(code + "/" + str(request, "mid")));
                    out.addProperty("guest_secret", "gs-" + sha1(str(request, "device_id") + "/" + code));
                }
                return out;
            }
            default:
                return null;
        }
    }

    private static JsonObject metadata(JsonObject request, JsonObject out) throws Exception {
        String country = str(request, "fallback_country_code");
        if (country.isEmpty()) {
            JsonElement byLanguage = data.getAsJsonObject("country_by_language").get(str(request, "language"));
            country = byLanguage != null ? byLanguage.getAsString() : data.get("default_country").getAsString();
        }
        JsonElement region = data.getAsJsonObject("terms_region_by_country").get(country);
        String termsRegion = region != null ? region.getAsString() : "global";
        JsonArray terms = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("terms").getAsJsonArray(termsRegion)) {
            JsonObject term = e.getAsJsonObject().deepCopy();
            term.addProperty("detail_url", "/terms/" + term.get("version_id").getAsInt());
            terms.add(term);
        }
        boolean postponed = request.has("terms_postponed") && request.get("terms_postponed").getAsBoolean();

        String appVersion = str(request, "app_version");
        String store = str(request, "store");
        JsonObject update = new JsonObject();
        String updateType = compareVersions(appVersion, data.get("min_version").getAsString()) < 0 ? "forced"
                : compareVersions(appVersion, data.get("latest_version").getAsString()) < 0 ? "soft" : "none";
        JsonElement downloadUrl = data.getAsJsonObject("download_urls").get(store);
        update.addProperty("type", updateType);
        update.addProperty("ongoing", !updateType.equals("none"));
        update.addProperty("download_url", downloadUrl != null ? downloadUrl.getAsString() : "");
        update.addProperty("market_available", downloadUrl != null);

        JsonObject maintenance = data.getAsJsonObject("maintenance").deepCopy();
        maintenance.addProperty("ongoing", System.currentTimeMillis() / 1000 < maintenance.get("end_time").getAsLong());

        JsonArray resources = data.getAsJsonArray("resource_endpoints");
        out.add("game_endpoints", data.get("game_endpoints"));
        out.add("resource_endpoints", resources);
        out.addProperty("resource_hash", sha1(resources.toString()));
        out.addProperty("country_code", country);
        out.addProperty("is_in_review", appVersion.equals(data.get("review_version").getAsString()));
        out.addProperty("download_url", update.get("download_url").getAsString());
        out.add("coupon_url", data.get("coupon_url"));
        out.add("cs_url", data.get("cs_url"));
        out.add("maintenance", maintenance);
        out.add("update", update);
        out.add("remote_configs", data.get("remote_configs"));
        out.addProperty("terms_type", postponed ? "postponed" : terms.size() == 0 ? "skip" : "full");
        out.addProperty("terms_region", termsRegion);
        out.add("terms_contents", terms);
        out.add("device_login_enabled", data.get("device_login_enabled"));
        out.add("login_types_allowed", data.get("login_types_allowed"));
        return out;
    }

    /** The detail page of one terms entry, found by its version id in every region's list. */
    private static String termsPage(String id) {
        for (String region : data.getAsJsonObject("terms").keySet()) {
            for (JsonElement e : data.getAsJsonObject("terms").getAsJsonArray(region)) {
                JsonObject term = e.getAsJsonObject();
                if (term.get("version_id").getAsString().equals(id)) {
                    return "<html><body><h1>" + term.get("agreement_text").getAsString() + "</h1><p>Version " + id
                            + " (" + region + ")</p></body></html>";
                }
            }
        }
        return null;
    }

    /** Compares dotted versions numerically; an empty or unparsable part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean matches(String pattern, String value) {
        return pattern.equals("*") ? !value.isEmpty() : pattern.equals(value);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
