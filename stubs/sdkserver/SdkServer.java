package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the SDK's server (the real one cannot be had here): a small HTTP server on
 * 127.0.0.1 that answers every path the SDK posts to with {"code","msg","data"}, computed from
 * the request and from what it holds: each game's config (served as init data), accounts,
 * autokeys and tokens it issues, codes it "sends" by SMS or e-mail (kept in {@link #sentCodes}),
 * login history per device, certification and kid state, activation codes, orders and online
 * time. Tests and the README's starts run it and point FZExtendSDKConfig.WEB_DOMAIN and
 * LOG_DOMAIN at {@link #url()}.
 */
public class SdkServer {

    /** The game id the demo registers; its config is ready at start. */
    public static final String DEMO_GAME_ID = "1019";

    private final HttpServer http;
    private final Random random = new Random();

    /** Game id -> the config returned as init data; tests may change it. */
    public final Map<String, JSONObject> games = new HashMap<>();
    /** Latest version code and its facts, for /sdk/basic/gversion. */
    public final JSONObject latestVersion = new JSONObject();
    /** Phone number or e-mail address -> the last code sent to it. */
    public final Map<String, String> sentCodes = new HashMap<>();
    /** Valid activation codes; each is used up by one account. */
    public final List<String> activationCodes = new ArrayList<>();
    /** When set, every login answers 4003 with the maintenance notice. */
    public boolean maintenance = false;
    /** Test hook: true lets /sdk/pay/digiccy/pay pay a signed order; false (the default) answers unpaid. */
    public boolean digiccyPaid = false;
    /** Every request received: path and body. */
    public final List<String[]> requests = new ArrayList<>();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> autokeys = new HashMap<>();
    private final Map<String, List<Account>> historyByDevice = new HashMap<>();
    private final Map<String, Long> historyTimes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, String> digiccyContracts = new HashMap<>();
    private int nextAgId = 100001;
    private int nextOrder = 1;

    /** A user account as the server keeps it. */
    public static class Account {
        public String agId;
        public String account;
        public String passMd5 = "";
        public String phone = "";
        public String email = "";
        public String guest = "";
        public String accType = "0";
        public String isAuth = "0";
        public String isKid = "0";
        public boolean activated;
        /** Messages the user has not read yet; a new account has its welcome message. */
        public int unreadTips = 1;
        public long onlineSeconds;
        public boolean flashUnused;
        /** When set, a login answers 20001 with this message (a frozen account, say) instead of signing in. */
        public String loginMessage = "";
        public final List<String[]> roles = new ArrayList<>();
    }

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        games.put(DEMO_GAME_ID, defaultConfig());
        try {
            latestVersion.put("version_code", 2);
            latestVersion.put("version_name_last", "1.1");
            latestVersion.put("version_des", "修复已知问题");
            latestVersion.put("download_url", url() + "/download/game-1.1.apk");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The config of the demo game, for tests to change. */
    public JSONObject config() {
        return games.get(DEMO_GAME_ID);
    }

    /** Bodies received on a path, oldest first. */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> bodies = new ArrayList<>();
        for (String[] r : requests) {
            if (r[0].equals(path)) {
                bodies.add(parse(r[1]));
            }
        }
        return bodies;
    }

    public synchronized Account accountOf(String name) {
        return accounts.get(name);
    }

    /** Registers an account with a password, as if signed up earlier. */
    public synchronized Account addAccount(String name, String password) {
        Account a = newAccount(name);
        if (name.contains("@")) {
            a.email = name;
        } else {
            a.phone = name;
        }
        a.passMd5 = md5(password);
        return a;
    }

    /** An order the server created, with its "paid" state. */
    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    private JSONObject defaultConfig() {
        try {
            return new JSONObject()
                    .put("publicKey", "")
                    .put("is_reg_guest", "1")
                    .put("ucerter_url", url() + "/web/ucenter")
                    .put("sbind_url", url() + "/web/bind")
                    .put("guest_pay_allow", "0")
                    .put("game_logo_hide", "0")
                    .put("game_curfew", "0")
                    .put("game_curfew_err", "未成年人只能在规定时间内游戏")
                    .put("upgrade", new JSONObject().put("is_force", "0").put("title", "")
                            .put("download", "").put("content", ""))
                    .put("flash", new JSONObject().put("appid", "").put("appkey", ""))
                    .put("android_game_conf", new JSONObject()
                            .put("weixin", new JSONObject().put("appid", "")))
                    .put("android_global_conf", new JSONObject()
                            .put("is_close_guest", "0")
                            .put("auth_real", new JSONObject().put("auth_real_login", "0").put("auth_real_pay", "0"))
                            .put("payconfig", new JSONArray()
                                    .put(new JSONObject().put("type", "ecny").put("name", "数字人民币").put("url", "").put("icon", ""))
                                    .put(new JSONObject().put("type", "union").put("name", "云闪付").put("url", "").put("icon", ""))))
                    .put("user_protocol", new JSONObject()
                            .put("url", url() + "/web/agreement")
                            .put("privacy_url", url() + "/web/privacy"))
                    .put("maintain_notice", new JSONObject().put("notice", "服务器维护中，请稍后再试"))
                    .put("game_share_conf", new JSONObject().put("game_share_allow", "0").put("share_wx_appid", ""))
                    .put("game_prompt", new JSONObject()
                            .put("prompt_acode", "请输入激活码")
                            .put("prompt_payment_voucher_find_pass", "请联系客服，凭充值凭证找回密码")
                            .put("game_guest_bind_prompt", "绑定手机后，游客账号才不会丢失"))
                    .put("login_wait_conf", new JSONObject().put("login_wait_status", "0").put("login_wait_time", "0"))
                    .put("anti_addict", new JSONObject().put("kid_day_seconds", 3600));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] reply;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            requests.add(new String[]{path, body});
            if (path.startsWith("/web/") || path.startsWith("/download/")) {
                type = "text/html; charset=utf-8";
                reply = ("<html><head><title>" + path + "</title></head><body>" + path + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject answer;
                try {
                    answer = answer(path, parse(body));
                } catch (Exception e) {
                    answer = fail("500", "服务器错误：" + e);
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(String path, JSONObject req) throws Exception {
        switch (path) {
            case "/sdk/basic/init":
                return init(req);
            case "/sdk/basic/gversion":
                return gameVersion(req);
            case "/sdk/basic/logerror":
                return ok(new JSONObject());
            case "/sdk/channel/login":
                return channelLogin(req);
            case "/sdk/channel/createorder":
            case "/sdk/pay/createorder":
                return createOrder(path, req);
            case "/sdk/channel/setarea":
            case "/sdk/acc/setarea":
                return setArea(req);
            case "/sdk/acc/online":
                return online(req);
            case "/sdk/acc/logout":
                return logout(req);
            case "/sdk/acc/tips":
                return user(req) == null ? tokenFail() : ok(new JSONObject().put("is_all", user(req).unreadTips == 0 ? "1" : "0"));
            case "/sdk/basic/sendregvcode":
            case "/sdk/basic/sendquickvcode":
            case "/sdk/basic/sendsetpvcode":
            case "/sdk/basic/sendbindvcode":
                return sendCode(path, req.optString("phone"));
            case "/sdk/basic/sendecode":
                return sendCode(path, req.optString("email"));
            case "/sdk/basic/checkregvcode":
                return checkCode(req.optString("phone"), req.optString("vcode"), false) ? ok(new JSONObject()) : codeFail();
            case "/sdk/acc/reg/phone":
                return registerPhone(req);
            case "/sdk/acc/reg/email":
                return registerEmail(req);
            case "/sdk/acc/reg/guest":
                return registerGuest(req);
            case "/sdk/acc/login":
                return passwordLogin(req);
            case "/sdk/acc/autologin":
                return autoLogin(req);
            case "/sdk/acc/quicklogin":
                return quickLogin(req);
            case "/sdk/acc/resetpass":
                return resetPassword(req);
            case "/sdk/acc/flash":
                return flashLogin(req);
            case "/sdk/acc/unusedflash":
                return unusedFlash(req);
            case "/sdk/acc/acclist":
                return history(req);
            case "/sdk/acc/accdel":
                return deleteHistory(req);
            case "/sdk/acc/realauth":
                return realAuth(req);
            case "/sdk/acc/acode":
                return activationCode(req);
            case "/sdk/basic/survey":
                return survey(req);
            case "/sdk/basic/bindphone":
                return bindPhone(req);
            case "/sdk/pay/digiccy/pay":
                return digiccyPay(req);
            case "/sdk/pay/digiccy/vcode":
                return digiccyCode(req);
            case "/sdk/pay/digiccy/contract":
                return digiccyContract(req);
            default:
                return fail("404", "未知接口 " + path);
        }
    }

    // ---- basic ----

    private JSONObject init(JSONObject req) throws Exception {
        String gameId = req.optString("game_id");
        // A game without a published config is known but has no init data yet.
        return games.containsKey(gameId) ? ok(games.get(gameId)) : fail("1001", "游戏不存在");
    }

    private JSONObject gameVersion(JSONObject req) throws Exception {
        // With no version published yet there is nothing to tell, and the reply has no data.
        if (!latestVersion.has("version_code")) {
            return ok(null);
        }
        int client = parseInt(req.optString("versionCode"));
        int latest = latestVersion.optInt("version_code");
        return ok(new JSONObject()
                .put("update_need", client < latest ? "1" : "0")
                .put("version_name_last", latestVersion.optString("version_name_last"))
                .put("version_des", latestVersion.optString("version_des"))
                .put("download_url", latestVersion.optString("download_url")));
    }

    private JSONObject sendCode(String path, String target) throws Exception {
        if (target.isEmpty()) {
            return fail("2001", "请输入手机号或邮箱");
        }
        boolean registering = path.endsWith("sendregvcode");
        boolean known = accountByContact(target) != null;
        if (registering && known) {
            return fail("2002", "该手机号已注册");
        }
        if ((path.endsWith("sendsetpvcode") || path.endsWith("sendecode")) && !known) {
            return fail("2003", "账号不存在");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sentCodes.put(target, code);
        return ok(new JSONObject());
    }

    private boolean checkCode(String target, String code, boolean useUp) {
        boolean right = !code.isEmpty() && code.equals(sentCodes.get(target));
        if (right && useUp) {
            sentCodes.remove(target);
        }
        return right;
    }

    private JSONObject survey(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        JSONObject survey = games.get(req.optString("game_id")).optJSONObject("survey");
        boolean open = survey != null && "1".equals(survey.optString("survey_status"));
        return ok(new JSONObject().put("survey_status", open ? "1" : "0")
                .put("survey_url", open ? survey.optString("survey_url") : ""));
    }

    // ---- channel ----

    private JSONObject channelLogin(JSONObject req) throws Exception {
        if (maintenance) {
            return maintenanceFail(req.optString("gameId"));
        }
        String uid = req.optString("otherUserId");
        if (req.optString("otherToken").isEmpty() || uid.isEmpty()) {
            return fail("1002", "渠道登录校验失败");
        }
        String name = "mi_" + uid;
        Account a = accounts.containsKey(name) ? accounts.get(name) : newAccount(name);
        String token = issueToken(a);
        return ok(new JSONObject().put("userId", a.agId).put("token", token).put("online_up_percent", "80"));
    }

    private JSONObject createOrder(String path, JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        boolean channel = path.startsWith("/sdk/channel/");
        JSONObject gdata = channel ? req : parse(req.optString("gdata"));
        String money = channel ? req.optString("money") : gdata.optString("gorderAmt");
        String gameOrder = channel ? req.optString("gameOrderId") : gdata.optString("gorderNo");
        double amount = parseMoney(money);
        if (amount <= 0) {
            return fail("3001", "金额错误");
        }
        String payType = channel ? "channel" : req.optString("pay_type");
        String orderId = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new java.util.Date())
                + String.format(Locale.ROOT, "%06d", nextOrder++);
        JSONObject order = new JSONObject().put("orderid", orderId).put("ag_id", a.agId).put("money", money)
                .put("game_order", gameOrder).put("pay_type", payType).put("paid", "0");
        orders.put(orderId, order);
        JSONObject orderData = new JSONObject().put("orderid", orderId).put("gorderNo", gameOrder).put("money", money);
        Object orderInfo;
        switch (payType) {
            case "alipay":
                orderInfo = "app_id=fzg&out_trade_no=" + orderId + "&total_amount=" + money + "&subject="
                        + gdata.optString("gorderName");
                break;
            case "wxpay":
                orderInfo = new JSONObject().put("appid", config().optJSONObject("android_game_conf").optJSONObject("weixin").optString("appid")).put("partnerid", "1900000109")
                        .put("prepayid", "wx" + orderId).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                        .put("timestamp", "" + System.currentTimeMillis() / 1000).put("package", "Sign=WXPay")
                        .put("sign", md5(orderId + money).toUpperCase(Locale.ROOT)).toString();
                break;
            case "paypal":
                orderInfo = new JSONObject().put("env", "sandbox").put("clientId", "fzg-paypal-client").put("orderid", orderId)
                        .put("money", money).put("currency", "USD").put("prodName", gdata.optString("gorderName")).toString();
                break;
            case "ecny":
                if (!digiccyContracts.containsKey(a.agId)) {
                    return fail("3101", "请先签约数字人民币:" + orderId);
                }
                orderInfo = new JSONObject().put("orderid", orderId).put("money", money).toString();
                break;
            default:
                // A channel is charged the whole yuan of the game's amount: "6.00" gives "6".
                orderInfo = new JSONObject().put("orderid", orderId).put("ag_id", a.agId)
                        .put("money", channel ? "" + (long) amount : money).toString();
        }
        return ok(new JSONObject().put("order_info", orderInfo).put("order_data", orderData.toString()));
    }

    private JSONObject setArea(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        a.roles.add(new String[]{req.optString("serviceAreaId"), req.optString("serviceAreaName"),
                req.optString("roleId"), req.optString("roleName"), req.optString("roleLevel")});
        return ok(new JSONObject());
    }

    /** Sums the reported seconds per user; kids get curfew (22:00-8:00) and the daily limit. */
    private JSONObject online(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return fail("1003", "登录已失效，请重新登录");
        }
        a.onlineSeconds += Math.max(0, parseInt(req.optString("timeSlot")));
        boolean kid = "1".equals(a.isKid) || "1".equals(req.optString("isKid"));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean curfew = kid && (hour >= 22 || hour < 8);
        JSONObject antiAddict = games.get(DEMO_GAME_ID).optJSONObject("anti_addict");
        boolean addicted = kid && a.onlineSeconds >= antiAddict.optLong("kid_day_seconds", 3600);
        return ok(new JSONObject()
                .put("onlineTime", "" + a.onlineSeconds)
                .put("curfewStauts", curfew ? "1" : "0")
                .put("curfewMsg", curfew ? "未成年人22点至次日8点不能游戏" : "")
                .put("addictionStatus", addicted ? "1" : "0")
                .put("addictionMsg", addicted ? "今日游戏时间已用完" : ""));
    }

    // ---- accounts ----

    private JSONObject logout(JSONObject req) throws Exception {
        Account a = tokens.remove(req.optString("token"));
        return a == null ? tokenFail() : ok(new JSONObject());
    }

    private JSONObject registerPhone(JSONObject req) throws Exception {
        String phone = req.optString("phone");
        if (!checkCode(phone, req.optString("vcode"), true)) {
            return codeFail();
        }
        return register(phone, req);
    }

    private JSONObject registerEmail(JSONObject req) throws Exception {
        String email = req.optString("email");
        if (email.indexOf('@') < 1) {
            return fail("2005", "邮箱格式错误");
        }
        return register(email, req);
    }

    /** Signs up a phone number or e-mail address with the request's password and logs it in. */
    private JSONObject register(String name, JSONObject req) throws Exception {
        if (accountByContact(name) != null) {
            return fail("2002", "该账号已注册");
        }
        if (req.optString("pass").length() < 6) {
            return fail("2004", "密码至少6位");
        }
        return login(addAccount(name, req.optString("pass")), req, "");
    }

    private JSONObject registerGuest(JSONObject req) throws Exception {
        Account a = newAccount("g" + (10000000 + random.nextInt(90000000)));
        a.guest = a.account;
        a.accType = "1";
        String password = String.format(Locale.ROOT, "%08d", random.nextInt(100000000));
        a.passMd5 = md5(password);
        return login(a, req, password);
    }

    private JSONObject passwordLogin(JSONObject req) throws Exception {
        if (maintenance) {
            return maintenanceFail(req.optString("game_id"));
        }
        Account a = accountByContact(req.optString("account"));
        String md5 = req.has("passmd5") ? req.optString("passmd5") : md5(req.optString("pass"));
        if (a == null || !a.passMd5.equals(md5)) {
            return fail("2006", "账号或密码错误");
        }
        return login(a, req, "");
    }

    private JSONObject autoLogin(JSONObject req) throws Exception {
        if (maintenance) {
            return maintenanceFail(req.optString("game_id"));
        }
        Account a = autokeys.get(req.optString("autokey"));
        if (a == null || tokens.get(req.optString("token")) != a) {
            return fail("2007", "登录已过期，请重新登录");
        }
        return login(a, req, "");
    }

    private JSONObject quickLogin(JSONObject req) throws Exception {
        if (maintenance) {
            return maintenanceFail(req.optString("game_id"));
        }
        String phone = req.optString("phone");
        if (!checkCode(phone, req.optString("vcode"), true)) {
            return codeFail();
        }
        Account a = accountByContact(phone);
        if (a == null) {
            a = newAccount(phone);
            a.phone = phone;
        }
        return login(a, req, "");
    }

    private JSONObject resetPassword(JSONObject req) throws Exception {
        String target = req.optString("phone").isEmpty() ? req.optString("email") : req.optString("phone");
        Account a = accountByContact(target);
        if (a == null) {
            return fail("2003", "账号不存在");
        }
        if (!checkCode(target, req.optString("vcode"), true)) {
            return codeFail();
        }
        if (req.optString("pass").length() < 6) {
            return fail("2004", "密码至少6位");
        }
        a.passMd5 = md5(req.optString("pass"));
        return login(a, req, "");
    }

    /** The body is the one-key SDK's result; its token stands for the phone it verified. */
    private JSONObject flashLogin(JSONObject req) throws Exception {
        if (maintenance) {
            return maintenanceFail(DEMO_GAME_ID);
        }
        String phone = req.optString("phone");
        if (req.optString("token").isEmpty() || phone.isEmpty()) {
            return fail("2008", "一键登录校验失败");
        }
        Account a = accountByContact(phone);
        if (a == null) {
            a = newAccount(phone);
            a.phone = phone;
        }
        a.flashUnused = false;
        return login(a, req, "");
    }

    private JSONObject unusedFlash(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        a.flashUnused = true;
        return ok(new JSONObject());
    }

    private JSONObject history(JSONObject req) throws Exception {
        JSONArray list = new JSONArray();
        List<Account> history = historyByDevice.get(req.optString("device_id"));
        if (history != null) {
            for (int i = history.size() - 1; i >= 0; i--) {
                Account a = history.get(i);
                list.put(new JSONObject().put("aid", a.agId).put("phone", a.phone).put("email", a.email)
                        .put("guest", a.guest).put("passmd5", a.passMd5).put("phone_flg", a.phone.isEmpty() ? "0" : "1")
                        .put("dtime", "" + historyTimes.get(req.optString("device_id") + "/" + a.agId)));
            }
        }
        JSONObject reply = ok(new JSONObject());
        reply.put("data", list);
        return reply;
    }

    private JSONObject deleteHistory(JSONObject req) throws Exception {
        String aid = req.optString("aid");
        boolean removed = false;
        for (List<Account> history : historyByDevice.values()) {
            removed |= history.removeIf(a -> a.agId.equals(aid));
        }
        return removed ? ok(new JSONObject()) : fail("2009", "记录不存在");
    }

    private JSONObject realAuth(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        String name = req.optString("name").trim();
        String idnum = req.optString("idnum").trim().toUpperCase(Locale.ROOT);
        int age = ageOf(idnum);
        if (name.length() < 2 || age < 0) {
            return fail("2010", "姓名或身份证号不正确");
        }
        a.isAuth = "1";
        a.isKid = age < 18 ? "1" : "0";
        return ok(new JSONObject().put("is_auth", "1").put("is_kid", a.isKid));
    }

    private JSONObject activationCode(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        if (!activationCodes.remove(req.optString("acode"))) {
            return fail("2011", "激活码无效");
        }
        a.activated = true;
        return ok(new JSONObject());
    }

    private JSONObject bindPhone(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        String phone = req.optString("phone");
        if (!checkCode(phone, req.optString("vcode"), true)) {
            return codeFail();
        }
        if (accountByContact(phone) != null) {
            return fail("2002", "该手机号已绑定其他账号");
        }
        accounts.remove(a.account);
        a.phone = phone;
        a.account = phone;
        a.accType = "0";
        accounts.put(phone, a);
        return ok(new JSONObject().put("acc_type", "0"));
    }

    // ---- digital RMB ----

    private JSONObject digiccyCode(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        if (req.optString("phone").isEmpty() || req.optString("cus_name").isEmpty() || ageOf(req.optString("cert_no")) < 0) {
            return fail("3102", "签约信息不完整");
        }
        sendCode("/sdk/pay/digiccy/vcode", req.optString("phone"));
        return ok(new JSONObject().put("msg_no", "" + (1000 + random.nextInt(9000))));
    }

    private JSONObject digiccyContract(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        if (!checkCode(req.optString("phone"), req.optString("sign_msg_text"), true)) {
            return codeFail();
        }
        digiccyContracts.put(a.agId, req.optString("phone"));
        return ok(new JSONObject());
    }

    private JSONObject digiccyPay(JSONObject req) throws Exception {
        Account a = user(req);
        if (a == null) {
            return tokenFail();
        }
        JSONObject order = orders.get(req.optString("oid"));
        if (order == null || !a.agId.equals(order.optString("ag_id"))) {
            return fail("3103", "订单不存在");
        }
        if (!digiccyContracts.containsKey(a.agId)) {
            return fail("3101", "请先签约数字人民币:" + order.optString("orderid"));
        }
        if (!digiccyPaid) {
            return fail("3104", "数字人民币支付未完成");
        }
        order.put("paid", "1");
        return ok(new JSONObject().put("orderid", order.optString("orderid")));
    }

    // ---- helpers ----

    private Account newAccount(String name) {
        Account a = new Account();
        a.agId = "" + nextAgId++;
        a.account = name;
        accounts.put(name, a);
        return a;
    }

    private Account accountByContact(String name) {
        return name.isEmpty() ? null : accounts.get(name);
    }

    private Account user(JSONObject req) {
        return tokens.get(req.optString("token"));
    }

    private String issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    /** Signs the account in: new token and autokey, history entry, the account's data. */
    private JSONObject login(Account a, JSONObject req, String plainPassword) throws Exception {
        if (!a.loginMessage.isEmpty()) {
            return fail("20001", a.loginMessage);
        }
        JSONObject config = games.get(req.optString("game_id", DEMO_GAME_ID));
        boolean acodeNeed = config != null && "1".equals(config.optString("game_acode_need")) && !a.activated;
        String token = issueToken(a);
        String autokey = UUID.randomUUID().toString().replace("-", "");
        autokeys.values().removeIf(x -> x == a);
        autokeys.put(autokey, a);
        String device = req.optString("device_id");
        if (!device.isEmpty()) {
            List<Account> history = historyByDevice.computeIfAbsent(device, k -> new ArrayList<>());
            history.remove(a);
            history.add(a);
            historyTimes.put(device + "/" + a.agId, System.currentTimeMillis() / 1000);
        }
        return ok(new JSONObject()
                .put("token", token).put("ag_id", a.agId).put("account", a.account).put("pass", plainPassword)
                .put("is_auth", a.isAuth).put("acc_type", a.accType).put("autokey", autokey)
                .put("game_acode_need", acodeNeed ? "1" : "").put("is_kid", a.isKid));
    }

    /** Age from an 18-character resident id (birth date at 7-14, check digit last); -1 if invalid. */
    static int ageOf(String idnum) {
        if (idnum == null || !idnum.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idnum.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idnum.charAt(17)) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int birth = parseInt(idnum.substring(6, 14));
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return birth > today ? -1 : (today - birth) / 10000;
    }

    private JSONObject maintenanceFail(String gameId) {
        JSONObject config = games.get(gameId.isEmpty() ? DEMO_GAME_ID : gameId);
        JSONObject notice = config == null ? null : config.optJSONObject("maintain_notice");
        return fail("4003", notice == null ? "服务器维护中" : notice.optString("notice"));
    }

    private static JSONObject tokenFail() {
        return fail("1003", "登录已失效，请重新登录");
    }

    private static JSONObject codeFail() {
        return fail("2000", "验证码错误");
    }

    private static JSONObject ok(JSONObject data) {
        try {
            return new JSONObject().put("code", "0").put("msg", "").put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject fail(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double parseMoney(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
