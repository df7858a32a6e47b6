/*
 * Stand-in for the SDK's backend, the game's account and billing server, which can't be had here.
 * A plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver): each path of HttpManager takes a
 * JSON POST (the common BaseParams fields merged with the call's params) and answers in the
 * BaseBean shape {"code":200,"msg":..,"data":..}, computed from the request and from state kept in
 * memory: accounts, sessions, e-mailed codes (printed on standard output, as a mail would carry
 * them), roles and orders. No payment is ever taken or verified, so every order stays unpaid.
 * It also serves the plain pages and images whose URLs its answers hand out.
 * System property backend.banned: udids (comma separated) whose device is banned;
 * backend.latest.pkversion: the latest version code, newer than the app's gives an update.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long CODE_TTL_SECONDS = 600;
    private static final String CURRENCY = "USD";
    /** paytype, payment_type: the pay types GetPay offers. */
    private static final String[][] PAY_TYPES = {{"google", "google_play"}, {"onestore", "one_store"}, {"web", "card"}};
    private static final List<String> THIRD_PARTIES = Arrays.asList("google", "facebook", "naver");
    /** Keys whose value is taken as the stable id of a third-party user, in this order. */
    private static final String[] THIRD_ID_KEYS = {"id", "uid", "userId", "user_id", "sub", "email"};
    private static final String[] LOG_KEYS = {"logintype", "thirdparty", "reg_type", "uname", "email", "type", "uid",
            "sceneid", "roleid", "amount", "commodityid", "paychar", "billno", "orderid", "paymold"};
    private static final Map<String, Integer> IMAGES = Map.of("/img/exit.png", 0x1E88E5, "/img/google.png", 0x43A047,
            "/img/onestore.png", 0xE53935, "/img/web.png", 0xFB8C00);
    private static BackendServer running;

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    /** Accounts by lower-case account name, and by bound e-mail. */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    /** Accounts by "thirdparty:stable id". */
    private final Map<String, Account> thirdAccounts = new HashMap<>();
    /** "e-mail|type" to {code, expiry in ms}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** Login token to uid. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonObject> roles = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    private static class Account {
        String uid, uname, password, regVer, jwt, gametoken = "", email = "", third = "", lastLoginDay = "";
        boolean visitor;
        long regTime;
        final Set<String> binds = new TreeSet<>();
    }

    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("backend: listening on " + base);
    }

    public void stop() {
        synchronized (BackendServer.class) {
            server.stop(0);
            if (running == this) running = null;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject q = null;
                try {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
                    if (e.isJsonObject()) q = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    q = null;
                }
                JsonObject answer = q == null ? fail(400, "the body is not a JSON object", null) : post(path, q);
                int status = answer == null ? 404 : 200;
                if (answer == null) answer = fail(404, "no such path", null);
                StringBuilder line = new StringBuilder("backend: ").append(path);
                for (String k : LOG_KEYS) {
                    if (q != null && !s(q, k).isEmpty()) line.append(' ').append(k).append('=').append(s(q, k));
                }
                if (q != null && path.endsWith("/SdkInit")) line.append(" udid=").append(s(q, "udid"));
                System.out.println(line.append(" -> ").append(answer.get("code")).append(' ').append(answer.get("msg").getAsString()));
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (image(path) != null) {
                send(ex, 200, "image/png", image(path));
            } else {
                String html = page(path, query(ex.getRequestURI().getRawQuery()));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? html("Not found", "<p>No such page.</p>") : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(500, "server error", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject post(String path, JsonObject q) {
        switch (path) {
            case "/api/Common/sdkConfig": {
                JsonObject d = new JsonObject();
                d.addProperty("agree", base + "/page/agree");
                d.addProperty("useragree", base + "/page/useragree");
                d.addProperty("simulator_account_onoff", 1);
                return ok("ok", d);
            }
            case "/api/Common/SdkInit": return init(q);
            case "/api/Common/SdkUpdate": return update(q);
            case "/api/Accounts/Login": return login(q);
            case "/api/Accounts/Register": return register(q);
            case "/api/common/requestCode": return requestCode(q);
            case "/api/common/ResetPwd": return resetPassword(q);
            case "/api/common/bindingEmail": return bindEmail(q);
            case "/api/Member/bindingUserStatus": return bindThird(q);
            case "/api/Rolemember/Roleinfo": {
                Account a = session(q);
                if (a == null) return fail(401, "please log in again", null);
                roles.put(a.uid, q);
                return ok("role saved (" + s(q, "sceneid") + ")", null);
            }
            case "/api/Common/loginOut":
                return sessions.remove(s(q, "token")) == null ? fail(401, "not logged in", null) : ok("logged out", null);
            case "/api/Common/dropOut": {
                JsonObject d = new JsonObject();
                d.addProperty("advertising_img", base + "/img/exit.png?v=2");
                d.addProperty("advertising_url", base + "/page/exit");
                return ok("ok", d);
            }
            case "/api/order/GetPay": return payTypes(q);
            case "/api/order/CenterToPay": return placeOrder(q);
            case "/api/member/demandorder": return queryOrders(q);
            case "/api/order/orderInform": {
                // No purchase is ever made through the billing stand-in, so none can be verified.
                JsonObject o = orders.get(s(q, "orderid"));
                String msg = o == null ? "unknown order " + s(q, "orderid") : "order " + s(q, "orderid") + ": no payment was received";
                return fail(400, msg, adBean());
            }
            case "/api/member/orderInformerror": {
                JsonObject o = orders.get(s(q, "orderid"));
                if (o == null) return fail(400, "unknown order " + s(q, "orderid"), null);
                o.addProperty("error", s(q, "paydata").isEmpty() ? "payment failed" : "purchase not confirmed");
                return ok("error recorded for order " + s(q, "orderid"), null);
            }
            case "/api/order/ordersHistory": {
                JsonElement list = decodeJson(s(q, "paydata"));
                if (list == null || !list.isJsonArray()) return fail(400, "unreadable purchase list", null);
                JsonObject d = new JsonObject();
                d.addProperty("checked", list.getAsJsonArray().size());
                d.addProperty("credited", 0);
                return ok(list.getAsJsonArray().size() + " purchases checked, none verified", d);
            }
            case "/api/order/payAdvertising":
                return ok("ok", adBean());
            default:
                return null;
        }
    }

    private JsonObject init(JsonObject q) {
        boolean banned = banned(q);
        JsonObject d = new JsonObject();
        d.addProperty("token", banned ? "" : hex(16));
        d.addProperty("bannlogging", String.valueOf(banned));
        JsonArray third = new JsonArray();
        third.add("visitor");
        THIRD_PARTIES.forEach(third::add);
        d.add("third_party", third);
        d.addProperty("user_float", 1);
        d.addProperty("logo_imgurl", "");
        d.addProperty("float_img", "");
        d.addProperty("agree", base + "/page/agree");
        d.addProperty("useragree", base + "/page/useragree");
        d.addProperty("customer_service", base + "/page/service");
        d.addProperty("staff_service", base + "/page/service");
        d.addProperty("is_email_verify", "1");
        d.addProperty("service_count_down", "");
        d.addProperty("login_config", "");
        return banned ? fail(403, "this device is banned", d) : ok("init ok", d);
    }

    private JsonObject update(JsonObject q) {
        String latest = System.getProperty("backend.latest.pkversion", "");
        boolean newer = !latest.isEmpty() && number(latest) > number(s(q, "pkversion"));
        JsonObject d = new JsonObject();
        d.addProperty("newversion", newer);
        d.addProperty("versionurl", newer ? base + "/page/update?version=" + latest : "");
        d.addProperty("updatecontent", newer ? "Version " + latest + " is available." : "");
        d.addProperty("title", "Update");
        d.addProperty("updatetype", 2);
        d.addProperty("announcementurl", "");
        d.addProperty("announcemenstatus", "0");
        return ok(newer ? "a new version is available" : "up to date", d);
    }

    private JsonObject login(JsonObject q) {
        if (banned(q)) return fail(403, "this device is banned", null);
        Account a = accounts.get(s(q, "uname").trim().toLowerCase());
        switch (s(q, "logintype")) {
            case "1":
                if (a == null) return fail(400, "account does not exist", null);
                if (a.password == null || !a.password.equals(s(q, "password"))) return fail(400, "wrong password", null);
                return signIn(a, 0, "login successful");
            case "999":
                if (a == null || !a.jwt.equals(s(q, "validjwtstring"))) return fail(401, "login expired, please log in again", null);
                return signIn(a, 0, "login successful");
            case "3":
                String key = thirdKey(q);
                if (key == null) return fail(400, "unreadable third-party login", null);
                a = thirdAccounts.get(key);
                if (a != null) return signIn(a, 0, "login successful");
                String party = s(q, "thirdparty");
                a = create(party + "_" + sha(key).substring(0, 10), null, "3", false);
                a.third = party;
                a.binds.add(party);
                thirdAccounts.put(key, a);
                return signIn(a, 1, "account created, login successful");
            default:
                return fail(400, "unsupported login type", null);
        }
    }

    private JsonObject register(JsonObject q) {
        if (banned(q)) return fail(403, "this device is banned", null);
        String type = s(q, "reg_type");
        if ("0".equals(type) || "1".equals(s(q, "visitor"))) {
            String name;
            do {
                name = "guest" + (10000000 + random.nextInt(90000000));
            } while (accounts.containsKey(name));
            return signIn(create(name, hex(4), "0", true), 1, "visitor account created");
        }
        String uname = s(q, "uname").trim(), password = s(q, "password");
        if (!"1".equals(type) && !"2".equals(type)) return fail(400, "unsupported registration type", null);
        if (uname.isEmpty() || password.isEmpty()) return fail(400, "account and password are required", null);
        if (accounts.containsKey(uname.toLowerCase())) return fail(400, "account already exists", null);
        if ("2".equals(type) && !takeCode(uname, "1", s(q, "verifycode"))) return fail(400, "wrong or expired verification code", null);
        Account a = create(uname, password, type, false);
        if ("2".equals(type)) a.email = uname;
        return signIn(a, 1, "registration successful");
    }

    private JsonObject requestCode(JsonObject q) {
        String email = s(q, "email").trim(), type = s(q, "type");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "invalid e-mail address", null);
        boolean used = accounts.containsKey(email.toLowerCase());
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return fail(400, "unknown code type", null);
        if (used && !"3".equals(type)) return fail(400, "this e-mail is already in use", null);
        if (!used && "3".equals(type)) return fail(400, "no account uses this e-mail", null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email.toLowerCase() + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_SECONDS * 1000)});
        System.out.println("mail to " + email + ": verification code " + code);
        JsonObject d = new JsonObject();
        d.addProperty("code", CODE_TTL_SECONDS);
        return ok("a verification code was sent to " + email, d);
    }

    private JsonObject resetPassword(JsonObject q) {
        String email = s(q, "email").trim(), password = s(q, "passwd");
        Account a = accounts.get(email.toLowerCase());
        if (a == null) return fail(400, "no account uses this e-mail", null);
        if (password.isEmpty()) return fail(400, "a new password is required", null);
        if (!takeCode(email, "3", s(q, "verifycode"))) return fail(400, "wrong or expired verification code", null);
        a.password = password;
        a.jwt = hex(24); // quick logins saved before the reset no longer work
        JsonObject d = new JsonObject();
        d.addProperty("uname", a.uname);
        return ok("password changed", d);
    }

    private JsonObject bindEmail(JsonObject q) {
        Account a = session(q);
        if (a == null) return fail(401, "please log in again", null);
        String email = s(q, "email").trim();
        if (!a.email.isEmpty()) return fail(400, "this account already has an e-mail", null);
        Account other = accounts.get(email.toLowerCase());
        if (other != null && other != a) return fail(400, "this e-mail is already in use", null);
        if (!takeCode(email, "2", s(q, "verifycode"))) return fail(400, "wrong or expired verification code", null);
        a.email = email;
        accounts.put(email.toLowerCase(), a);
        if (!s(q, "password").isEmpty()) a.password = s(q, "password");
        a.visitor = false;
        JsonObject d = new JsonObject();
        d.addProperty("email", email);
        return ok("e-mail bound", d);
    }

    private JsonObject bindThird(JsonObject q) {
        Account a = session(q);
        if (a == null) return fail(401, "please log in again", null);
        String key = thirdKey(q), party = s(q, "thirdparty");
        if (key == null) return fail(400, "unreadable third-party account", null);
        Account other = thirdAccounts.get(key);
        if (other == a) return ok("this " + party + " account is already bound", null);
        if (other != null) return fail(400, "this " + party + " account is bound to another account", null);
        if (a.binds.contains(party)) return fail(400, "another " + party + " account is already bound", null);
        thirdAccounts.put(key, a);
        a.binds.add(party);
        return ok(party + " account bound", null);
    }

    private JsonObject payTypes(JsonObject q) {
        if (session(q) == null) return fail(401, "please log in again", null);
        String amount = s(q, "amount"), item = s(q, "commodityid");
        if (number(amount) <= 0) return fail(400, "invalid amount", null);
        JsonArray list = new JsonArray();
        for (String[] t : PAY_TYPES) {
            JsonObject p = new JsonObject();
            p.addProperty("paytype", t[0]);
            p.addProperty("payment_type", t[1]);
            p.addProperty("money", amount);
            p.addProperty("currency", CURRENCY);
            p.addProperty("icon", base + "/img/" + t[0] + ".png");
            p.addProperty("goods_title", item.isEmpty() ? amount + " " + CURRENCY : item);
            p.addProperty("goodsID", item);
            list.add(p);
        }
        JsonObject d = new JsonObject();
        d.add("paylist", list);
        d.addProperty("direct_pay", 1);
        return ok("ok", d);
    }

    private JsonObject placeOrder(JsonObject q) {
        Account a = session(q);
        if (a == null) return fail(401, "please log in again", null);
        if (Arrays.stream(PAY_TYPES).noneMatch(t -> t[0].equals(s(q, "paychar")))) return fail(400, "unknown pay type", null);
        String amount = s(q, "actual_amount").isEmpty() ? s(q, "amount") : s(q, "actual_amount");
        String currency = s(q, "actual_currency").isEmpty() ? (s(q, "currency").isEmpty() ? CURRENCY : s(q, "currency")) : s(q, "actual_currency");
        if (number(amount) <= 0) return fail(400, "invalid amount", null);
        String billno = "BK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        JsonObject o = new JsonObject();
        o.addProperty("billno", billno);
        o.addProperty("cp_billno", s(q, "billno"));
        o.addProperty("uid", a.uid);
        o.addProperty("amount", amount);
        o.addProperty("currency", currency);
        o.addProperty("paychar", s(q, "paychar"));
        o.addProperty("goods", s(q, "goods_title").isEmpty() ? s(q, "subject") : s(q, "goods_title"));
        o.addProperty("status", false);
        orders.put(billno, o);
        JsonObject d = new JsonObject();
        d.addProperty("amount", amount);
        d.addProperty("currency", currency);
        d.addProperty("Billno", billno);
        d.addProperty("PayUrl", base + "/pay?billno=" + billno);
        d.add("extinfo", new JsonArray());
        return ok("order created", d);
    }

    private JsonObject queryOrders(JsonObject q) {
        Account a = session(q);
        if (a == null) return fail(401, "please log in again", null);
        JsonElement asked = decodeJson(s(q, "ord"));
        if (asked == null || !asked.isJsonArray()) return fail(400, "unreadable order list", null);
        JsonArray list = new JsonArray();
        for (JsonElement e : asked.getAsJsonArray()) {
            JsonObject o = e.isJsonObject() ? orders.get(s(e.getAsJsonObject(), "oid")) : null;
            if (o == null || !a.uid.equals(s(o, "uid"))) continue; // unknown orders are left out
            JsonObject r = new JsonObject();
            r.addProperty("order_id", s(o, "billno"));
            r.add("status", o.get("status"));
            r.addProperty("first_pay", "0");
            list.add(r);
        }
        return ok(list.size() + " of " + asked.getAsJsonArray().size() + " orders found", list);
    }

    /** AdBean: no purchase is ever verified here, so none is a first pay and none is reported. */
    private static JsonObject adBean() {
        JsonObject d = new JsonObject();
        d.addProperty("first_pay", "0");
        d.addProperty("inform", false);
        return d;
    }

    private Account create(String uname, String password, String regVer, boolean visitor) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.password = password;
        a.regVer = regVer;
        a.visitor = visitor;
        a.jwt = hex(24);
        a.regTime = System.currentTimeMillis() / 1000;
        accounts.put(uname.toLowerCase(), a);
        byUid.put(a.uid, a);
        return a;
    }

    /** Opens a session for the account and answers its LoginBean. */
    private JsonObject signIn(Account a, int isFirst, String msg) {
        String token = hex(16), today = LocalDate.now().toString();
        sessions.put(token, a.uid);
        a.gametoken = hex(16);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("gametoken", a.gametoken);
        d.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("uname", a.uname);
        d.addProperty("nickname", a.uname);
        d.addProperty("uid", a.uid);
        d.addProperty("reg_time", a.regTime);
        d.addProperty("visitor", a.visitor ? "1" : "0");
        d.addProperty("float_url", base + "/page/user");
        d.addProperty("float_img", "");
        d.addProperty("is_first", isFirst);
        d.addProperty("first_login", today.equals(a.lastLoginDay) ? "0" : "1");
        d.addProperty("validjwtstring", a.jwt);
        d.addProperty("password", a.password == null ? "" : a.password);
        d.addProperty("third", a.third);
        d.addProperty("reg_ver", a.regVer);
        JsonObject notice = new JsonObject();
        notice.addProperty("acurl", base + "/page/notice?id=1");
        notice.addProperty("title_img", "");
        notice.addProperty("title", "Welcome");
        JsonArray notices = new JsonArray();
        notices.add(notice);
        d.add("announcement", notices);
        a.lastLoginDay = today;
        return ok(msg, d);
    }

    /** The account whose login token and uid the request carries, or null. */
    private Account session(JsonObject q) {
        String uid = sessions.get(s(q, "token"));
        return uid != null && uid.equals(s(q, "uid")) ? byUid.get(uid) : null;
    }

    private boolean takeCode(String email, String type, String code) {
        String key = email.toLowerCase() + "|" + type;
        String[] sent = codes.get(key);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() > Long.parseLong(sent[1])) return false;
        codes.remove(key);
        return true;
    }

    /** "thirdparty:stable id" from the Base64 JSON in thirddata, or null when unreadable. */
    private String thirdKey(JsonObject q) {
        String party = s(q, "thirdparty");
        JsonElement data = decodeJson(s(q, "thirddata"));
        if (!THIRD_PARTIES.contains(party) || data == null || !data.isJsonObject()) return null;
        for (String k : THIRD_ID_KEYS) {
            String id = find(data, k);
            if (id != null) return party + ":" + id;
        }
        return party + ":" + sha(data.toString());
    }

    private static String find(JsonElement e, String key) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                String v = find(c, key);
                if (v != null) return v;
            }
        } else if (e.isJsonObject()) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.isJsonPrimitive() && !v.getAsString().isEmpty()) return v.getAsString();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                String found = find(c.getValue(), key);
                if (found != null) return found;
            }
        } else if (e.isJsonPrimitive() && e.getAsString().matches("[\\w-]+\\.[\\w-]+\\.[\\w-]*")) {
            // a JWT-shaped ID token: its claims (payload) name the user
            try {
                return find(JsonParser.parseString(new String(Base64.getUrlDecoder().decode(e.getAsString().split("\\.")[1]),
                        StandardCharsets.UTF_8)), key);
            } catch (RuntimeException notJson) {
                return null;
            }
        }
        return null;
    }

    private static JsonElement decodeJson(String base64) {
        try {
            return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean banned(JsonObject q) {
        return !s(q, "udid").isEmpty()
                && Arrays.asList(System.getProperty("backend.banned", "").split("\\s*,\\s*")).contains(s(q, "udid"));
    }

    private String page(String path, Map<String, String> p) {
        switch (path) {
            case "/page/agree": return html("Terms of service", "<p>By playing you accept the game's terms of service.</p>");
            case "/page/useragree": return html("User agreement", "<p>Your account data is kept to run your account.</p>");
            case "/page/service": return html("Customer service", "<p>Write to the game's support team; we answer within a day.</p>");
            case "/page/notice": return html("Notice " + esc(p.get("id")), "<p>Welcome! Have fun in the game.</p>");
            case "/page/exit": return html("See you soon", "<p>Come back tomorrow for your daily reward.</p>");
            case "/page/update": return html("Update", "<p>Version " + esc(p.get("version")) + " is available in the store.</p>");
            case "/page/user": {
                Account a = byUid.get(p.get("uid"));
                if (a == null || !a.gametoken.equals(p.get("token"))) return html("User centre", "<p>Your session has expired, please log in again.</p>");
                JsonObject role = roles.get(a.uid);
                return html("User centre", "<p>Account: " + esc(a.uname) + " (uid " + a.uid + ")</p>"
                        + "<p>E-mail: " + (a.email.isEmpty() ? "not bound" : esc(a.email)) + "</p>"
                        + "<p>Bound: " + (a.binds.isEmpty() ? "none" : esc(String.join(", ", a.binds))) + "</p>"
                        + (role == null ? "" : "<p>Role: " + esc(s(role, "rolename")) + ", level " + esc(s(role, "rolelevel"))
                        + ", server " + esc(s(role, "servername").isEmpty() ? s(role, "serverid") : s(role, "servername")) + "</p>")
                        + "<button onclick=\"android.toBindAccount('1')\">Bind Google</button> "
                        + "<button onclick=\"android.toBindAccount('2')\">Bind Facebook</button> "
                        + "<button onclick=\"android.toSwitchCount()\">Switch account</button> "
                        + "<button onclick=\"android.closePopup()\">Close</button>"
                        + "<script>window.clientToH5={reloadInfo:function(){location.reload();}};</script>");
            }
            case "/pay": {
                JsonObject o = orders.get(p.get("billno"));
                if (o == null) return html("Payment", "<p>Unknown order.</p>");
                return html("Payment", "<p>Order " + esc(s(o, "billno")) + ": " + esc(s(o, "goods")) + "</p>"
                        + "<p>" + esc(s(o, "currency")) + " " + esc(s(o, "amount")) + ", status: "
                        + (o.get("status").getAsBoolean() ? "paid" : "unpaid") + "</p>"
                        + "<p>No payment method can be reached here; the order stays unpaid.</p>"
                        + "<button onclick=\"AndroidWebView.JavaScriptPayBack('" + esc(s(o, "billno")) + "')\">Back to the game</button>");
            }
            default:
                return null;
        }
    }

    /** A solid 64x64 PNG, one colour per image that the answers hand out; null for other paths. */
    private static byte[] image(String path) {
        Integer rgb = IMAGES.get(path);
        if (rgb == null) return null;
        int size = 64, row = 1 + size * 3; // each row: filter byte 0, then RGB pixels
        byte[] raw = new byte[size * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[raw.length + 64];
        int n = deflater.deflate(packed);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", Arrays.copyOf(packed, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return answer(200, msg, data);
    }

    private static JsonObject fail(int code, String msg, JsonElement data) {
        return answer(code, msg, data);
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("msg", msg);
        if (data != null) a.add("data", data);
        return a;
    }

    /** The field as a string, "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e instanceof JsonPrimitive ? e.getAsString() : "";
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
