/*
 * Runs one HTTP server on the loopback address with three routes: gateway calls picked by a method
 * parameter, an update check, and byte downloads under files/. For gateway calls, route reads the
 * whole body, merges the query string with any body not marked gzip, and logs the method name in
 * calls before handing it to the synchronized api method. The two login methods and code sending
 * work without a session; any other method needs a session key found in sessions, else it answers
 * code 1. Coins, invitation links and WeChat bindings live only in memory on Account objects, and
 * replies are built from alternating key/value pairs wrapped by ok or error. The update check
 * compares the posted version_code with latestVersions; when a newer version exists, it creates
 * the package file in files if it is not there yet and reports its size and MD5 sums.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the product's backend, which can't be had: the API gateway (route.html, methods by
 * name), the app-update server (api/check_app_update) and the file host for downloads (files/).
 * One server on loopback, answering from the state it keeps: a login makes a session, collected
 * coins add up, the wallet and withdrawals show them (withdrawals unlock once a friend has bound the
 * member's invitation code), a WeChat login or binding marks the member WeChat-bound, and the update
 * check offers each package the latest version set for it. Request signatures are ignored.
 * The app reaches it through NetManager's setting: system property netlibrary.base_url.
 * Start: java -cp CLASSPATH standin.GatewayServer [port]   (prints the base url)
 */
public final class GatewayServer {

    /** 10000 coins are 1 yuan. */
    public static final int EXCHANGE_RATE = 10000;

    static final class Account {
        final String uid;
        String tel;
        String userName;
        String inviteCode;
        String parentUid;
        /** the WeChat account bound to this member, null for none */
        String openId;
        boolean registered;
        long totalCoin;
        long todayCoin;
        long awardedCoin;
        final List<Map<String, Object>> earnings = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();

        Account(String uid) {
            this.uid = uid;
            this.userName = "user" + uid;
            this.inviteCode = "IC" + uid;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextUid = 10000;
    /** session -> account */
    public final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
    /** phone (or bound WeChat open id) -> account, so a member login finds the same account again */
    private final Map<String, Account> members = new ConcurrentHashMap<String, Account>();
    /** files served under /files/NAME, with Range support */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** the latest version of each package that the update server offers (package name -> version code) */
    public final Map<String, Integer> latestVersions = new ConcurrentHashMap<String, Integer>();
    public volatile boolean forceUpdate;
    /** method names (and check_app_update) in the order they arrived */
    public final List<String> calls = new ArrayList<String>();

    private GatewayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                route(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        });
        server.start();
    }

    public static GatewayServer start(int port) throws IOException {
        return new GatewayServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GatewayServer gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in gateway at " + gateway.baseUrl());
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.endsWith("/gateway/route.html")) {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if (body.length > 0 && !"gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                params.putAll(parseForm(new String(body, "UTF-8")));
            }
            String method = params.get("method");
            synchronized (calls) {
                calls.add(method);
            }
            Map<String, Object> reply = api(method, params);
            send(exchange, 200, "application/json", gson.toJson(reply).getBytes("UTF-8"));
        } else if (path.endsWith("/api/check_app_update")) {
            synchronized (calls) {
                calls.add("check_app_update");
            }
            send(exchange, 200, "application/json", gson.toJson(checkUpdate(new String(body, "UTF-8"))).getBytes("UTF-8"));
        } else if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    // ---- API gateway ----

    private synchronized Map<String, Object> api(String method, Map<String, String> params) {
        Account account = params.get("session") == null ? null : sessions.get(params.get("session"));
        if (method == null) {
            return error(404, "no method");
        }
        switch (method) {
            case "minebex.bbinput.anonymous.login":
                return ok(login(new Account(String.valueOf(nextUid++)), 4));
            case "minebex.bbinput.member.login": {
                int loginType = (int) Double.parseDouble(params.containsKey("login_type") ? params.get("login_type") : "1");
                if (loginType == 2) {
                    // WeChat login: the stand-in takes the authorization code as naming its WeChat
                    // user; with no phone bound to that user it answers no session, only the WeChat
                    // info that a phone binding (login type 3) then carries as third_token.
                    String openId = "o" + params.get("third_token");
                    Account bound = members.get(openId);
                    return ok(bound != null ? login(bound, 2) : map("registered", false, "login_type", 2,
                            "member", map("wechat_info", map("wx_nick_name", "wx" + params.get("third_token"), "open_id", openId))));
                }
                String key = params.containsKey("encrypt_token") ? params.get("encrypt_token") : params.get("third_token");
                Account member = key == null ? null : members.get(key);
                if (member == null) {
                    member = account != null ? account : new Account(String.valueOf(nextUid++));
                    if (key != null) {
                        members.put(key, member);
                    }
                }
                member.registered = true;
                member.tel = params.get("encrypt_token") == null ? null : "138****0000";
                if (loginType == 3 && params.get("third_token") != null) {
                    // a phone for a WeChat account binds that account
                    member.openId = params.get("third_token");
                    members.put(params.get("third_token"), member);
                }
                return ok(login(member, loginType));
            }
            case "minebex.bbinput.user.code.send":
                return ok(null);
            default:
                break;
        }
        if (account == null) {
            return error(1, "未登录");
        }
        switch (method) {
            case "minebex.bbinput.member.logout":
                sessions.values().remove(account);
                return ok(null);
            case "minebex.bbinput.member.bind":
                account.registered = true;
                account.openId = params.get("token");
                return ok(map("member", member(account)));
            case "bbinput.user.unbind":
                account.openId = null;
                return ok(null);
            case "minebex.bbinput.poster.invite.get":
                return ok(map("url", baseUrl() + "/files/poster.png", "isGif", false));
            case "bbinput.share.info":
                return ok(map("title", "邀请好友", "desc", "邀请码 " + account.inviteCode, "link", "http://127.0.0.1/invite/" + account.inviteCode,
                        "shareIcon", baseUrl() + "/files/share_icon.png", "shareImageUrl", "", "shareType", params.get("shareType"), "shareWay", 1));
            case "bbinput.selvator.get":
                // one image template: the poster picture served under files/poster.png
                return ok(map("viewContents", java.util.Collections.singletonList(map("template", "image",
                        "image", map("url", baseUrl() + "/files/poster.png", "width", 640, "height", 640)))));
            case "bbinput.task.center.get":
                return ok(map("missionList", missions(), "coinRelatedRespTO", map("todayObtain", account.todayCoin, "bbAccount", money(account.totalCoin)),
                        "loginStatus", account.registered ? 1 : 0));
            case "bbinput.task.center.operate": {
                long gold = 10;
                earn(account, gold, "task " + params.get("missionId"));
                return ok(map("coinRelatedResp", map("todayObtain", account.todayCoin, "bbAccount", money(account.totalCoin)),
                        "taskDetail", map("missionId", params.get("missionId"), "status", 1, "goldCount", gold)));
            }
            case "bbinput.input.coin.collect": {
                long gold = (long) Double.parseDouble(params.containsKey("goldCoinNum") ? params.get("goldCoinNum") : "0");
                earn(account, gold, "输入");
                return ok(map("awardCoinAmt", gold, "exchangeRate", EXCHANGE_RATE, "totalBbAmt", money(account.totalCoin),
                        "totalCoinAmt", account.totalCoin, "tasks", new ArrayList<Object>()));
            }
            case "bbinput.user.mine.page":
                return ok(map("todayCoinAmount", String.valueOf(account.todayCoin), "totalCoinAmount", String.valueOf(account.totalCoin),
                        "iconText", "", "inviteIconUrl", "", "memberInfo", member(account)));
            case "bbinput.mine.wallet.page":
                return ok(map("todayCoinAmt", account.todayCoin, "totalCoinAmt", account.totalCoin, "allAwardAmt", account.awardedCoin,
                        "totalBbAmt", money(account.totalCoin), "earningDetail", account.earnings, "historyEarning", new ArrayList<Object>()));
            case "bbinput.wallet.earning.list":
                return ok(map("hasMore", false, "earningDetails", account.earnings));
            case "bbinput.wallet.withdraw.page":
                return ok(map("balanceBO", map("balance", account.totalCoin), "beidianInfo", account.registered ? map("name", account.userName, "avatar", "", "tel", account.tel) : null, "bdRegistered", account.registered,
                        "bbAmt", money(account.totalCoin), "balance", account.totalCoin, "moneyConfigs", moneyConfigs()));
            case "bbinput.wallet.withdraw.history":
                return ok(map("withDrawHistories", account.withdrawals, "hasMore", false));
            case "bbinput.wallet.withdraw": {
                long price = EXCHANGE_RATE * (long) Double.parseDouble(params.containsKey("configId") ? params.get("configId") : "1");
                boolean invited = false;
                for (Account known : sessions.values()) {
                    invited |= account.uid.equals(known.parentUid);
                }
                if (!invited) {
                    // withdrawals unlock once a friend has bound this member's invitation code
                    return error(220329, "邀请好友后即可解锁提现");
                }
                if (account.totalCoin < price) {
                    return error(2, "金币不足");
                }
                account.totalCoin -= price;
                account.withdrawals.add(0, map("bizId", account.uid + "-" + (account.withdrawals.size() + 1), "gmtCreate", System.currentTimeMillis() / 1000,
                        "withDrawDescPrefix", "提现", "withDrawDescSuffix", price / EXCHANGE_RATE + "元", "withDrawStatusDesc", "提现成功"));
                return ok(map("message", "提现成功", "bbAmt", money(account.totalCoin), "balance", account.totalCoin));
            }
            case "bbinput.fill.invite.code": {
                Account inviter = null;
                for (Account known : sessions.values()) {
                    inviter = known.inviteCode.equals(params.get("inviteCode")) && known != account ? known : inviter;
                }
                if (inviter == null) {
                    return error(2, "邀请码无效");
                }
                account.parentUid = inviter.uid;
                return ok(map("inviterUserInfo", member(inviter).get("user_info")));
            }
            case "bbinput.inviter.info.get": {
                Account inviter = null;
                for (Account known : sessions.values()) {
                    inviter = known.uid.equals(account.parentUid) ? known : inviter;
                }
                return inviter == null ? error(220326, "未绑定邀请人") : ok(map("inviterUserInfo", member(inviter).get("user_info")));
            }
            case "bbinput.expression.querylist": {
                List<Object> items = new ArrayList<Object>();
                items.add(map("rid", "1", "name", "表情 1", "downloadUrl", baseUrl() + "/files/1.exp", "preUrl", "", "imgUrls", new ArrayList<Object>()));
                return ok(map("expressionRespItems", items, "page", map("pageNo", 1, "pageSize", 20, "totalPage", 1, "totalRecord", 1)));
            }
            case "bbinput.emoji.download.count":
                return ok(null);
            default:
                return error(404, "unknown method " + method);
        }
    }

    private Map<String, Object> login(Account account, int loginType) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account);
        return map("session", session, "registered", account.registered, "login_type", loginType, "loginWay", loginType,
                "member", member(account));
    }

    private Map<String, Object> member(Account account) {
        return map("user_info", map("uid", account.uid, "avatar", "", "user_name", account.userName, "tel", account.tel,
                "user_status", 1, "parentUid", account.parentUid, "inviteCode", account.inviteCode, "isSeller", 0),
                "wechat_info", account.openId == null ? null : map("wx_nick_name", account.userName, "open_id", account.openId));
    }

    private void earn(Account account, long gold, String what) {
        account.totalCoin += gold;
        account.todayCoin += gold;
        account.awardedCoin += gold;
        account.earnings.add(0, map("bizName", what, "amt", gold, "gmtCreate", System.currentTimeMillis() / 1000));
    }

    /** The yuan amount in whole fen, which its readers print as it comes, as a plain decimal. */
    private static double money(long coins) {
        return coins / (EXCHANGE_RATE / 100) / 100.0;
    }

    private static List<Object> missions() {
        List<Object> details = new ArrayList<Object>();
        details.add(map("missionId", 1, "missionName", "每日输入", "goldCount", 10, "status", 0, "jumpType", 0, "jumpTo", ""));
        List<Object> list = new ArrayList<Object>();
        list.add(map("missionTypeId", 1, "missionTypeName", "每日任务", "detailList", details));
        return list;
    }

    private static List<Object> moneyConfigs() {
        List<Object> list = new ArrayList<Object>();
        for (int i = 1; i <= 3; i++) {
            list.add(map("configId", i, "bbAmt", (double) i, "bb", i, "sellPriceCoin", (long) i * EXCHANGE_RATE, "sellPriceStr", i + "元"));
        }
        return list;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 200, "success", true, "message", "", "data", data);
    }

    private static Map<String, Object> error(int code, String message) {
        return map("code", code, "success", false, "message", message, "data", null);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    // ---- update server ----

    private Map<String, Object> checkUpdate(String json) {
        JsonObject request = JsonParser.parseString(json.isEmpty() ? "{}" : json).getAsJsonObject();
        int current = request.has("version_code") ? request.get("version_code").getAsInt() : 0;
        String name = request.has("package_name") ? request.get("package_name").getAsString() : "";
        int latestVersionCode = latestVersions.containsKey(name) ? latestVersions.get(name) : 0;
        if (latestVersionCode <= current) {
            return map("update", 0);
        }
        String file = name + ".apk";
        byte[] apk = files.get(file);
        if (apk == null) {
            apk = (name + " " + latestVersionCode).getBytes();
            files.put(file, apk);
        }
        return map("update", 1, "force", forceUpdate ? 1 : 0, "autodownload", 0, "min_version_code", forceUpdate ? latestVersionCode : 0,
                "version", String.valueOf(latestVersionCode), "version_code", latestVersionCode, "update_title", "发现新版本", "update_log", "新版本",
                "path", baseUrl() + "/files/" + file, "source_path", baseUrl() + "/files/" + file,
                "size", apk.length, "md5", md5(apk, apk.length),
                "md5_4k", md5(apk, Math.min(4096, apk.length)), "delta", false);
    }

    private static String md5(byte[] data, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data, 0, length);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files ----

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data = files.get(name);
        if (data == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Math.min(Integer.parseInt(start), data.length);
        }
        byte[] part = java.util.Arrays.copyOfRange(data, from, data.length);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        send(exchange, from > 0 ? 206 : 200, "application/octet-stream", part);
    }

    // ---- plumbing ----

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }
}
