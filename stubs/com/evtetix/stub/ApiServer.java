/*
 * Stand-in for the Evtetix API and its OAuth token endpoint, which can't be had here: a small HTTP
 * server on 127.0.0.1 that computes every answer from the data file it ships (stubs/api-data.json):
 * users, accounts, websites with their engines, groups and keywords with daily positions per engine.
 * A keyword's position is its latest known one and its diff the one before less it; averages, up,
 * down and charts (one mean position a day, null where none) are derived from those.
 * Runs alone: mvn -q compile exec:java -Dexec.mainClass=com.evtetix.stub.ApiServer -Dexec.args=8080
 */
package com.evtetix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final String API = "/v2/mobile/accounts";
    private static final Pattern WEBSITE = Pattern.compile(API + "/(\\d+)/websites(?:/(\\d+)(?:/groups/(\\d+)/chart|/keywords/(compare))?)?\\.json");

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> accessTokens = new ConcurrentHashMap<String, JsonObject>();
    private final Map<String, JsonObject> refreshTokens = new ConcurrentHashMap<String, JsonObject>();

    public ApiServer(String dataFile, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), "UTF-8")) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error("server_error", String.valueOf(e)));
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer("stubs/api-data.json", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/oauth/token") && exchange.getRequestMethod().equals("POST")) {
            token(exchange);
        } else if (path.startsWith("/photos/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            byte[] photo = Files.readAllBytes(Paths.get("stubs/photo.png"));
            exchange.sendResponseHeaders(200, photo.length);
            exchange.getResponseBody().write(photo);
            exchange.close();
        } else if (path.startsWith(API)) {
            JsonObject user = accessTokens.get(String.valueOf(param(exchange, "access_token")));
            if (user == null) {
                send(exchange, 401, error("invalid_token", "The access token is invalid or has expired."));
            } else {
                api(exchange, user, path);
            }
        } else {
            send(exchange, 404, error("not_found", "No such route."));
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = parse(new String(readAll(exchange), "UTF-8"));
        String grant = first(form, "grant_type");
        JsonObject user = null;
        if ("password".equals(grant)) {
            for (JsonElement candidate : data.getAsJsonArray("users")) {
                JsonObject u = candidate.getAsJsonObject();
                if (u.get("email").getAsString().equals(first(form, "username"))
                        && u.get("password").getAsString().equals(first(form, "password"))) {
                    user = u;
                }
            }
        } else if ("refresh_token".equals(grant) && first(form, "refresh_token") != null) {
            user = refreshTokens.remove(first(form, "refresh_token"));
        }
        if (user == null) {
            send(exchange, 401, error("invalid_grant", "refresh_token".equals(grant)
                    ? "The refresh token is invalid or has expired." : "Invalid email or password."));
            return;
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        accessTokens.put(token.get("access_token").getAsString(), user);
        refreshTokens.put(token.get("refresh_token").getAsString(), user);
        send(exchange, 200, token);
    }

    private void api(HttpExchange exchange, JsonObject user, String path) throws IOException {
        if (path.equals(API + ".json")) {
            JsonObject userJson = new JsonObject();
            for (String key : new String[]{"id", "name", "email"}) {
                userJson.add(key, user.get(key));
            }
            JsonArray accounts = new JsonArray();
            for (JsonElement account : data.getAsJsonArray("accounts")) {
                if (user.getAsJsonArray("accounts").contains(account.getAsJsonObject().get("id"))) {
                    JsonObject copy = account.getAsJsonObject().deepCopy();
                    copy.addProperty("photo", "http://" + exchange.getRequestHeaders().getFirst("Host") + copy.get("photo").getAsString());
                    accounts.add(copy);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("user", userJson);
            answer.add("accounts", accounts);
            send(exchange, 200, answer);
            return;
        }
        Matcher m = WEBSITE.matcher(path);
        int accountId = m.matches() ? Integer.parseInt(m.group(1)) : -1;
        if (!user.getAsJsonArray("accounts").contains(new JsonPrimitive(accountId))) {
            send(exchange, 404, error("not_found", "No such account."));
            return;
        }
        if (m.group(2) == null) {
            send(exchange, 200, dashboard(accountId));
            return;
        }
        JsonObject website = find(data.getAsJsonArray("websites"), Integer.parseInt(m.group(2)));
        String engineParam = param(exchange, "website_engine_id");
        int engineId = engineParam == null || engineParam.equals("0") ? 0 : Integer.parseInt(engineParam);
        JsonObject engine = website == null ? null : engineId == 0
                ? website.getAsJsonArray("engines").get(0).getAsJsonObject()
                : find(website.getAsJsonArray("engines"), engineId);
        if (engine == null || website.get("account_id").getAsInt() != accountId) {
            send(exchange, 404, error("not_found", "No such website or engine."));
            return;
        }
        String engineKey = engine.get("id").getAsString();
        List<JsonObject> keywords = list(website.getAsJsonArray("keywords"));
        if (m.group(3) != null) {
            JsonObject group = find(website.getAsJsonArray("groups"), Integer.parseInt(m.group(3)));
            if (group == null) {
                send(exchange, 404, error("not_found", "No such group."));
                return;
            }
            List<JsonObject> inGroup = inGroup(keywords, group.get("id").getAsInt());
            JsonObject answer = new JsonObject();
            answer.add("chart", chart(onEngine(inGroup, engineKey)));
            answer.add("averages", averages(onEngine(inGroup, engineKey)));
            send(exchange, 200, answer);
        } else if (m.group(4) != null) {
            JsonArray answer = new JsonArray();
            List<String> ids = parse(exchange.getRequestURI().getRawQuery()).get("ids[]");
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                JsonObject keyword = find(website.getAsJsonArray("keywords"), Integer.parseInt(id));
                if (keyword == null) {
                    send(exchange, 404, error("not_found", "No such keyword."));
                    return;
                }
                JsonObject serie = new JsonObject();
                serie.add("chart", chart(onEngine(Collections.singletonList(keyword), engineKey)));
                answer.add(serie);
            }
            send(exchange, 200, answer);
        } else {
            send(exchange, 200, website(website, engine, keywords, engineKey));
        }
    }

    private JsonObject dashboard(int accountId) {
        List<JsonArray> allPositions = new ArrayList<JsonArray>();
        JsonArray websites = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("websites")) {
            JsonObject website = element.getAsJsonObject();
            if (website.get("account_id").getAsInt() == accountId) {
                // The dashboard shows each website on its first engine.
                String engineKey = website.getAsJsonArray("engines").get(0).getAsJsonObject().get("id").getAsString();
                List<JsonArray> positions = onEngine(list(website.getAsJsonArray("keywords")), engineKey);
                allPositions.addAll(positions);
                JsonObject row = averages(positions);
                row.add("id", website.get("id"));
                row.add("title", website.get("title"));
                row.add("name", website.get("name"));
                websites.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("averages", averages(allPositions));
        answer.add("websites", websites);
        return answer;
    }

    private JsonObject website(JsonObject website, JsonObject engine, List<JsonObject> keywords, String engineKey) {
        JsonArray engines = new JsonArray();
        for (JsonElement e : website.getAsJsonArray("engines")) {
            JsonObject copy = e.getAsJsonObject().deepCopy();
            copy.add("website_id", website.get("id"));
            engines.add(copy);
        }
        JsonArray keywordsJson = new JsonArray();
        for (JsonObject keyword : keywords) {
            double[] positions = latest(keyword.getAsJsonObject("positions").getAsJsonArray(engineKey));
            JsonObject k = new JsonObject();
            k.add("id", keyword.get("id"));
            k.add("name", keyword.get("name"));
            k.addProperty("diff", (int) (positions[1] - positions[0]));
            k.addProperty("position", (int) positions[0]);
            k.add("group_id", keyword.has("group_id") ? keyword.get("group_id") : JsonNull.INSTANCE);
            keywordsJson.add(k);
        }
        JsonArray groups = new JsonArray();
        for (JsonElement g : website.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonObject averages = averages(onEngine(inGroup(keywords, group.get("id").getAsInt()), engineKey));
            JsonObject groupJson = new JsonObject();
            groupJson.add("id", group.get("id"));
            groupJson.add("name", group.get("name"));
            groupJson.addProperty("average", averages.get("average").getAsDouble());
            groupJson.addProperty("diff", averages.get("diff").getAsDouble());
            groups.add(groupJson);
        }
        JsonObject answer = new JsonObject();
        answer.add("engine", engines.get(website.getAsJsonArray("engines").asList().indexOf(engine)));
        answer.add("engines", engines);
        answer.add("averages", averages(onEngine(keywords, engineKey)));
        answer.add("chart", chart(onEngine(keywords, engineKey)));
        answer.add("keywords", keywordsJson);
        answer.add("groups", groups);
        return answer;
    }

    /**
     * Each keyword's daily positions on the engine.
     */
    private static List<JsonArray> onEngine(List<JsonObject> keywords, String engineKey) {
        List<JsonArray> positions = new ArrayList<JsonArray>();
        for (JsonObject keyword : keywords) {
            positions.add(keyword.getAsJsonObject("positions").getAsJsonArray(engineKey));
        }
        return positions;
    }

    /**
     * The keyword's latest known position and the one before it (the same when there is none).
     */
    private static double[] latest(JsonArray positions) {
        List<Double> known = new ArrayList<Double>();
        for (JsonElement position : positions) {
            if (!position.isJsonNull()) {
                known.add(position.getAsDouble());
            }
        }
        double current = known.get(known.size() - 1);
        return new double[]{current, known.size() > 1 ? known.get(known.size() - 2) : current};
    }

    private static JsonObject averages(List<JsonArray> keywords) {
        double positions = 0, diffs = 0;
        int up = 0, down = 0;
        for (JsonArray keyword : keywords) {
            double[] latest = latest(keyword);
            positions += latest[0];
            diffs += latest[1] - latest[0];
            up += latest[1] > latest[0] ? 1 : 0;
            down += latest[1] < latest[0] ? 1 : 0;
        }
        JsonObject averages = new JsonObject();
        averages.addProperty("average", String.valueOf(round(keywords.isEmpty() ? 0 : positions / keywords.size())));
        averages.addProperty("diff", String.valueOf(round(keywords.isEmpty() ? 0 : diffs / keywords.size())));
        averages.addProperty("up", String.valueOf(up));
        averages.addProperty("down", String.valueOf(down));
        return averages;
    }

    private JsonObject chart(List<JsonArray> keywords) {
        int days = keywords.get(0).size();
        JsonArray series = new JsonArray();
        for (int day = 0; day < days; day++) {
            double sum = 0;
            int count = 0;
            for (JsonArray keyword : keywords) {
                JsonElement position = keyword.get(day);
                if (!position.isJsonNull()) {
                    sum += position.getAsDouble();
                    count++;
                }
            }
            series.add(count == 0 ? JsonNull.INSTANCE : new JsonPrimitive(round(sum / count)));
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(iso.parse(data.get("from").getAsString()));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        JsonObject chart = new JsonObject();
        chart.addProperty("from", iso.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, days - 1);
        chart.addProperty("to", iso.format(calendar.getTime()));
        chart.add("series", series);
        return chart;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static List<JsonObject> inGroup(List<JsonObject> keywords, int groupId) {
        List<JsonObject> inGroup = new ArrayList<JsonObject>();
        for (JsonObject keyword : keywords) {
            if (keyword.has("group_id") && keyword.get("group_id").getAsInt() == groupId) {
                inGroup.add(keyword);
            }
        }
        return inGroup;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A request's param, from its query string or, as the app's requests send them, its headers.
     */
    private static String param(HttpExchange exchange, String name) {
        String query = first(parse(exchange.getRequestURI().getRawQuery()), name);
        return query != null ? query : exchange.getRequestHeaders().getFirst(name);
    }

    private static Map<String, List<String>> parse(String form) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                    if (!params.containsKey(key)) {
                        params.put(key, new ArrayList<String>());
                    }
                    params.get(key).add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        return params.containsKey(name) ? params.get(name).get(0) : null;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject error(String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        return json;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
