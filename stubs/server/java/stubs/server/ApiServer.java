/*
 * Stand-in for the app's backend API server, which cannot be had here. It answers the api/*.json
 * endpoints that the app calls, for any host name (the JVM's http.proxyHost/http.proxyPort point
 * the app's server list at it), keeps its state in memory and reads its catalogue (version,
 * locations and gateways, products, pay channels, announcements, route rules) from
 * data/catalogue.json. The mail service is a stand-in too: a sent code is written to log().
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ApiServer {
    private static final String DATA = "/stubs/server/data/";

    /** One account. Tests may change these fields through their own calls. */
    public static class User {
        public String username;
        public String token;
        public String email;
        public boolean paid;
        public int status;
        public long vipEnd;
        public LocalDate lastSign;
        public final List<Ticket> tickets = new ArrayList<>();
        String pendingEmail;
        int pendingCode;
    }

    /** One feedback message; the reply is what customer service wrote back, if anything. */
    public static class Ticket {
        public String content;
        public String createTime;
        public String reply;
    }

    private final JsonObject catalogue;
    private final Map<String, User> users = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private int orders;
    private HttpServer http;

    public ApiServer(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    public static JsonObject loadCatalogue() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(DATA + "catalogue.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** Listens on 127.0.0.1; port 0 takes a free one. */
    public ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User user(String username) {
        return users.get(username);
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/api/") && path.endsWith(".json")) {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            String name = path.substring("/api/".length(), path.length() - ".json".length());
            JsonObject answer = null;
            try {
                synchronized (this) {
                    answer = answer(name, form);
                }
            } catch (RuntimeException e) {
                code = 500; // the server's own fault, such as a catalogue entry it lacks: no body
            }
            log.add(exchange.getRequestMethod() + " " + path + " " + form + " -> " + (answer == null ? code : answer.get("status")));
            body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/") || path.endsWith(".png")) {
            try (InputStream in = ApiServer.class.getResourceAsStream(DATA + "line.png")) {
                body = in.readAllBytes();
            }
            type = "image/png";
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private JsonObject answer(String name, Map<String, String> form) {
        switch (name) {
            case "checkVersion":
                return ok(catalogue.get("version"));
            case "register":
                return ok(account(register()));
            case "listProduct":
                return ok(catalogue.get("products"));
            case "tsSetting":
                return ok(tsSetting(form.get("updateTime")));
            default:
                break;
        }
        User user = users.get(form.get("username"));
        if (user == null || !user.token.equals(form.get("token"))) {
            return fail("登录已失效，请重启应用");
        }
        switch (name) {
            case "userInfo":
                return ok(account(user));
            case "v3/acquire":
                return ok(acquire(user));
            case "placeOrder":
                return placeOrder(form.get("productId"), form.get("payType"));
            case "sendEmailCode":
                return sendEmailCode(user, form.get("email"));
            case "bindEmail":
                return bindEmail(user, form.get("email"), form.get("code"));
            case "listFeedback":
                return ok(listFeedback(user));
            case "feedback":
                return feedback(user, form.get("content"));
            case "sign":
                return sign(user);
            case "listAnnouncement":
                return ok(listAnnouncement(form.get("page")));
            default:
                return fail("未知接口: " + name);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** A new account starts on the trial: unpaid, with the catalogue's trial hours left. */
    private User register() {
        User user = new User();
        do {
            user.username = String.valueOf(10000000 + random.nextInt(90000000));
        } while (users.containsKey(user.username));
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.vipEnd = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(catalogue.get("trialHours").getAsInt());
        users.put(user.username, user);
        return user;
    }

    /** Seconds left, or -1 once the end date has passed. */
    private static long timeLeft(User user) {
        long left = user.vipEnd - System.currentTimeMillis();
        return left > 0 ? TimeUnit.MILLISECONDS.toSeconds(left) : -1;
    }

    private JsonObject userState(User user) {
        JsonObject state = new JsonObject();
        state.addProperty("vipEndTimeStr", format(user.vipEnd));
        state.addProperty("unViewedTicketCount", (int) user.tickets.stream().filter(t -> t.reply != null).count());
        state.addProperty("vipTimeLeft", timeLeft(user));
        state.addProperty("status", user.status);
        state.addProperty("paid", user.paid);
        return state;
    }

    private JsonObject account(User user) {
        JsonObject account = userState(user);
        account.addProperty("username", user.username);
        account.addProperty("token", user.token);
        account.addProperty("trialTime", catalogue.get("trialHours").getAsInt());
        return account;
    }

    private JsonObject gateway(JsonObject entry) {
        JsonObject gateway = entry.deepCopy();
        gateway.remove("trial");
        gateway.addProperty("cert", catalogue.get("certificate").getAsString());
        return gateway;
    }

    private JsonObject acquire(User user) {
        JsonArray trial = new JsonArray();
        JsonArray locationGateways = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("locations")) {
            JsonObject location = element.getAsJsonObject();
            JsonArray gateways = new JsonArray();
            for (JsonElement entry : location.getAsJsonArray("gateways")) {
                JsonObject gateway = gateway(entry.getAsJsonObject());
                gateways.add(gateway);
                if (entry.getAsJsonObject().has("trial")) trial.add(gateway);
            }
            JsonObject name = new JsonObject();
            name.addProperty("name", location.get("name").getAsString());
            JsonObject group = new JsonObject();
            group.add("location", name);
            group.add("gateways", gateways);
            locationGateways.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("user", userState(user));
        data.addProperty("geo", catalogue.get("geo").getAsString());
        data.add("defaultGatewayList", trial);
        data.add("locationGateways", locationGateways);
        return data;
    }

    /** The rules go out only to a client whose update time is older than the server's. */
    private JsonObject tsSetting(String clientTime) {
        JsonObject routes = catalogue.getAsJsonObject("routes");
        long serverTime = routes.get("updateTime").getAsLong();
        long known;
        try {
            known = Long.parseLong(clientTime);
        } catch (NumberFormatException e) {
            known = 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("updateTime", serverTime);
        if (known < serverTime) {
            List<String> rules = new ArrayList<>();
            routes.getAsJsonArray("rules").forEach(rule -> rules.add(rule.getAsString()));
            data.addProperty("country", routes.get("country").getAsString());
            data.addProperty("content", String.join("\n", rules));
        }
        return data;
    }

    /** An order is only recorded: nothing here ever marks the user paid. */
    private JsonObject placeOrder(String productId, String payType) {
        boolean known = false;
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            known |= product.getAsJsonObject().get("id").getAsString().equals(productId);
        }
        if (!known) return fail("商品不存在");
        JsonObject channel = catalogue.getAsJsonObject("payChannels").getAsJsonObject(String.valueOf(payType));
        if (channel == null) return fail("不支持的支付方式");
        String order = "SO" + (++orders);
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> field : channel.entrySet()) {
            data.addProperty(field.getKey(), String.format(field.getValue().getAsString(), order));
        }
        return ok(data);
    }

    private JsonObject sendEmailCode(User user, String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式错误");
        user.pendingEmail = email;
        user.pendingCode = 100000 + random.nextInt(900000);
        log.add("mail to " + email + ": code " + user.pendingCode);
        return ok(new JsonObject());
    }

    /** Binds the e-mail; when it belongs to another account already, that account is returned. */
    private JsonObject bindEmail(User user, String email, String code) {
        if (user.pendingEmail == null || !user.pendingEmail.equals(email) || !String.valueOf(user.pendingCode).equals(code)) {
            return fail("验证码错误");
        }
        user.pendingEmail = null;
        for (User other : users.values()) {
            if (other != user && email.equals(other.email)) return ok(account(other));
        }
        user.email = email;
        return ok(account(user));
    }

    private JsonObject listFeedback(User user) {
        JsonArray tickets = new JsonArray();
        for (Ticket ticket : user.tickets) {
            JsonObject json = new Gson().toJsonTree(ticket).getAsJsonObject();
            json.addProperty("fromUser", true);
            tickets.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("tickets", tickets);
        return data;
    }

    private JsonObject feedback(User user, String content) {
        if (content == null || content.trim().isEmpty()) return fail("反馈内容不能为空");
        Ticket ticket = new Ticket();
        ticket.content = content;
        ticket.createTime = format(System.currentTimeMillis());
        user.tickets.add(ticket);
        return ok(new JsonObject());
    }

    /** Once a day: adds the catalogue's sign-in days to the end date (from now if it has passed). */
    private JsonObject sign(User user) {
        LocalDate today = LocalDate.now();
        if (today.equals(user.lastSign)) return fail("今天已经签到过了，明天再来吧");
        user.lastSign = today;
        long days = TimeUnit.DAYS.toMillis(catalogue.get("signDays").getAsInt());
        user.vipEnd = Math.max(user.vipEnd, System.currentTimeMillis()) + days;
        JsonObject data = new JsonObject();
        data.addProperty("vipEndTime", format(user.vipEnd));
        return ok(data);
    }

    /** Ten to a page, the first page is 1. */
    private JsonArray listAnnouncement(String page) {
        JsonArray all = catalogue.getAsJsonArray("announcements");
        JsonArray data = new JsonArray();
        int first;
        try {
            first = (Math.max(Integer.parseInt(page), 1) - 1) * 10;
        } catch (NumberFormatException e) {
            first = 0;
        }
        for (int i = first; i < Math.min(all.size(), first + 10); i++) {
            data.add(all.get(i));
        }
        return data;
    }
}
