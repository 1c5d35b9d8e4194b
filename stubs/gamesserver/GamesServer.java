/*
 * Stand-in for the games server that ApiServiceImpl talks to, which is not rebuilt here: one user,
 * state in memory, seeded from a JSON file (stubs/gamesserver/seed.json unless another is given),
 * served over HTTP on 127.0.0.1 with the JDK's server. Point the app at it with the
 * play4win.api.base system property set to baseUrl(). Every answer is
 * {responseCode, data, message}; a refusal has responseCode 400 and says why.
 */
package gamesserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GamesServer {

    public static final Path DEFAULT_SEED = Paths.get("stubs", "gamesserver", "seed.json");
    private static final Pattern UPLOADED_FILE = Pattern.compile("name=\"UploadedImage\"; filename=\"([^\"]*)\"");

    private final Gson gson = new Gson();
    private final JsonObject state;
    private final JsonObject profile;
    private final HttpServer server;

    public GamesServer(Path seed) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        profile = state.getAsJsonObject("profile");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        try {
            answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), body);
        } catch (RuntimeException e) {
            answer = refuse("Bad request: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String request, String body) {
        JsonObject wallet = profile.getAsJsonObject("wallet");
        if (request.equals("GET /user/profile")) {
            return ok(profile, "Profile");
        } else if (request.equals("POST /user/update/profile")) {
            JsonObject update = json(body);
            for (String field : new String[]{"name", "email", "mobile"}) {
                JsonElement value = update.get(field);
                if (value != null) {
                    profile.add(field, value);
                }
            }
            return ok(profile, "Profile updated");
        } else if (request.equals("POST /games/update")) {
            JsonObject result = json(body);
            JsonObject mapping = mapping(result.get("userGameMappingId").getAsLong());
            if (mapping == null) {
                return refuse("No such game");
            }
            int played = mapping.get("totalPlayedChances").getAsInt();
            if (played >= limit(mapping, "maxPlayChance")) {
                return refuse("No chance left in this game");
            }
            mapping.addProperty("totalPlayedChances", played + 1);
            double change = result.get("won").getAsBoolean()
                    ? number(result, "winCoin") + number(result, "bonusCoin") : -number(result, "lossCoin");
            wallet.addProperty("coins", wallet.get("coins").getAsLong() + Math.round(change));
            return ok(profile, "Game saved");
        } else if (request.startsWith("GET /games/refresh/") || request.startsWith("GET /games/reset/")) {
            JsonObject mapping = mapping(Long.parseLong(request.substring(request.lastIndexOf('/') + 1)));
            if (mapping == null) {
                return refuse("No such game");
            }
            boolean refresh = request.startsWith("GET /games/refresh/");
            int refreshes = mapping.get("totalRefresh").getAsInt();
            if (refresh && refreshes >= limit(mapping, "maxrefresh")) {
                return refuse("No refresh left in this game");
            }
            mapping.addProperty("totalRefresh", refresh ? refreshes + 1 : 0);
            mapping.addProperty("totalPlayedChances", 0);
            if (refresh) {
                mapping.addProperty("lastRefreshed", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            }
            return ok(profile, refresh ? "Chances refreshed" : "Chances reset");
        } else if (request.equals("GET /user/daliy/reward")) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (state.has("lastRewardDay") && state.get("lastRewardDay").getAsString().equals(today)) {
                return refuse("Today's reward is already claimed, come back tomorrow");
            }
            state.addProperty("lastRewardDay", today);
            int reward = state.get("dailyReward").getAsInt();
            wallet.addProperty("coins", wallet.get("coins").getAsLong() + reward);
            JsonObject payload = new JsonObject();
            payload.addProperty("rewardedCoins", reward);
            return ok(payload, "Daily reward");
        } else if (request.equals("GET /payment/cointocash")) {
            long coins = wallet.get("coins").getAsLong();
            int coinsPerRupee = state.get("coinsPerRupee").getAsInt();
            if (coins < coinsPerRupee) {
                return refuse("At least " + coinsPerRupee + " coins are needed");
            }
            double cash = wallet.get("cash").getAsDouble() + (double) coins / coinsPerRupee;
            wallet.addProperty("cash", Math.round(cash * 100) / 100.0);
            wallet.addProperty("coins", 0);
            return ok(wallet, "Coins converted to cash");
        } else if (request.equals("GET /payment/paymentmethods")) {
            return ok(state.get("paymentMethods"), "Payment methods");
        } else if (request.equals("POST /payment/requestpayment")) {
            JsonObject payload = json(body);
            double cash = wallet.get("cash").getAsDouble();
            if (!payload.has("paymentMethod") || payload.get("paymentMethod").isJsonNull()) {
                return refuse("Choose a payment method");
            } else if (!payload.has("paymentDetail") || payload.get("paymentDetail").getAsString().trim().isEmpty()) {
                return refuse("Enter where to pay");
            } else if (cash <= 0) {
                return refuse("No cash to withdraw");
            }
            JsonObject record = new JsonObject();
            record.add("paymentMethod", payload.get("paymentMethod"));
            record.addProperty("cash", cash);
            record.addProperty("status", "Pending");
            state.getAsJsonArray("paymentRequests").add(record);
            wallet.addProperty("cash", 0);
            return ok(record, "Payment requested");
        } else if (request.equals("GET /payment/paymentrequests")) {
            return ok(state.get("paymentRequests"), "Payment requests");
        } else if (request.equals("GET /miscellaneous/leaderlist")) {
            return ok(state.get("leaders"), "Leader board");
        } else if (request.startsWith("GET /miscellaneous/html/")) {
            String key = request.substring("GET /miscellaneous/html/".length());
            JsonObject pages = state.getAsJsonObject("pages");
            return pages.has(key) ? ok(pages.get(key), key) : refuse("No page named " + key);
        } else if (request.equals("POST /auth/signin") || request.equals("POST /auth/signup")) {
            return ok(profile, request.endsWith("signin") ? "Signed in" : "Signed up");
        } else if (request.equals("GET /auth/signin")) {
            JsonObject refer = new JsonObject();
            refer.add("referralCode", profile.get("referralCode"));
            return ok(refer, "Refer details");
        } else if (request.equals("GET /auth/version/list")) {
            return ok(state.get("appVersions"), "App versions");
        } else if (request.equals("POST /Upload/UploadShopFile/")) {
            Matcher file = UPLOADED_FILE.matcher(body);
            return file.find() ? ok(null, "Uploaded " + file.group(1)) : refuse("No UploadedImage part");
        }
        return refuse("Unknown request " + request);
    }

    /**
     * A mapping's own limit, or its game's when it has no mapping of its own.
     */
    private static int limit(JsonObject mapping, String key) {
        JsonObject source = mapping.get("mapping").getAsBoolean() ? mapping : mapping.getAsJsonObject("games");
        return source.get(key).getAsInt();
    }

    private JsonObject mapping(long id) {
        JsonArray mappings = profile.getAsJsonArray("userGameMappings");
        for (JsonElement mapping : mappings) {
            if (mapping.getAsJsonObject().get("id").getAsLong() == id) {
                return mapping.getAsJsonObject();
            }
        }
        return null;
    }

    private static double number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsDouble() : 0;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject ok(JsonElement data, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", 200);
        answer.add("data", data);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject refuse(String message) {
        JsonObject answer = ok(null, message);
        answer.addProperty("responseCode", 400);
        return answer;
    }

}
