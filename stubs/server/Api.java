// Backend stand-in for local runs and tests: the endpoints the app calls, their rules, and the state they
// keep in memory (users, tokens, SMS codes, carbon points, reports, checks, rides, chat, uploaded files).
// Content (pages, code maps, ads, news, companies, enterprises, weather, version, goods, customer service)
// comes from data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Api {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;
    private static final long AUTO_REPLY_DELAY_MS = 300;

    /** A business error: answered with HTTP 200 and a code other than 200. */
    static final class ApiError extends Exception {
        final int code;
        final String resultCode;
        final Object data;

        ApiError(String message) {
            this(500, message, "", null);
        }

        ApiError(int code, String message, String resultCode, Object data) {
            super(message);
            this.code = code;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /** A success with its own message. */
    private static final class Ok {
        final String message;
        final Object data;

        Ok(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** One request: query, form and multipart text in params, the decrypted JSON in body. */
    static final class Req {
        final String method;
        final String path;
        final String token;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        JsonObject body = new JsonObject();
        List<String> pathVars = new ArrayList<>();
        User user;

        Req(String method, String path, String token) {
            this.method = method;
            this.path = path;
            this.token = token == null ? "" : token.trim();
        }

        String str(String key) {
            JsonElement value = body.get(key);
            if (value != null && !value.isJsonNull()) {
                return value.isJsonPrimitive() ? value.getAsString().trim() : value.toString();
            }
            String param = params.get(key);
            return param == null ? "" : param.trim();
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The user as the app's UserBean reads it; transient fields stay on the server. */
    static final class User {
        String id;
        String token = "";
        String userName = "";
        String headImg = "";
        String phoneNum = "";
        String idCard = "";
        String companyId = "";
        String company = "";
        String region = "";
        String isPush = "1";
        long createTime;
        transient String mmpd = "";
        transient int integral;
        transient int historyIntegral;
        transient Map<String, String> binds = new LinkedHashMap<>();
        /** Announce ids: the favourites (data.json), and the items read, oldest first. */
        transient List<String> favorites = new ArrayList<>();
        transient List<String> reads = new ArrayList<>();
    }

    private static final class Sms {
        String code;
        long expires;
        boolean used;
    }

    /** Carbon points earned by one action; a "water drop" until claimed. */
    private static final class Earn {
        String userId;
        String type;
        String param;
        String day;
        int units;
        int points;
        long time;
        boolean claimed;
        String claimDay;
    }

    private static final class ChatMsg {
        String id;
        String sender;
        String receiver;
        String action;
        String content;
        String messageType;
        long createTime;
        boolean read;
        boolean revoked;
        Set<String> hiddenFor = new HashSet<>();
    }

    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String template, boolean auth, Handler handler) {
            this.method = method;
            this.parts = template.split("/", -1);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final JsonObject data;
    private final String base;
    private final CimServer cim;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "backend-later");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final List<Earn> earns = new ArrayList<>();
    private final Map<String, Integer> stepsToday = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> checks = new ArrayList<>();
    private final List<Map<String, Object>> rides = new ArrayList<>();
    private final List<ChatMsg> chats = new ArrayList<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final Set<String> writtenOff = new HashSet<>();
    private final Map<String, Integer> adClicks = new HashMap<>();
    private final List<Map<String, Object>> adMessages = new ArrayList<>();
    private int nextId = 10001;

    Api(JsonObject data, String base, CimServer cim) {
        this.data = data;
        this.base = base;
        this.cim = cim;
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject seed = element.getAsJsonObject();
            User user = new User();
            user.id = newId();
            user.userName = text(seed, "userName");
            user.phoneNum = text(seed, "phoneNum");
            user.mmpd = text(seed, "mmpd");
            user.idCard = text(seed, "idCard");
            user.companyId = text(seed, "companyId");
            user.company = text(seed, "company");
            user.region = text(seed, "region");
            user.headImg = text(seed, "headImg");
            user.integral = seed.get("integral").getAsInt();
            if (seed.has("favorites")) {
                seed.getAsJsonArray("favorites").forEach(id -> user.favorites.add(id.getAsString()));
            }
            user.historyIntegral = user.integral;
            user.createTime = System.currentTimeMillis();
            users.put(user.id, user);
        }
        // the version data's download address: a small placeholder file, no real package
        files.put("app-release.apk", new Upload("app-release.apk", "application/vnd.android.package-archive",
                "backend stand-in: placeholder package\n".getBytes(StandardCharsets.UTF_8)));
        routes();
    }

    void stop() {
        later.shutdownNow();
    }

    // ------------------------------------------------------------------ routing

    private void routes() {
        // ylkj-aums: accounts
        on("POST", "ylkj-aums/api/v1/act/login", false, this::login);
        on("POST", "ylkj-aums/api/v1/act/sms", false, this::sms);
        on("POST", "ylkj-aums/api/v1/act/login-by-sms", false, this::loginBySms);
        on("POST", "ylkj-aums/api/v1/act/login-others", false, this::loginOthers);
        on("POST", "ylkj-aums/api/v1/act/bind-user", false, this::bindUser);
        // One-key login and one-key registration always fail here, the login with result code
        // act_018. Sign-in has to go through the password, SMS-code or bound third-party endpoints
        // instead.
        on("POST", "ylkj-aums/api/v1/act/login-one-key", false, r -> {
            throw new ApiError(500, "一键登录暂不可用，请使用验证码登录", "act_018", null);
        });
        on("POST", "ylkj-aums/api/v1/act/register-one-key", false, r -> {
            throw new ApiError("一键注册暂不可用，请使用验证码注册");
        });
        on("POST", "ylkj-aums/api/v1/act/register", false, this::register);
        on("POST", "ylkj-aums/api/v1/act/forget-mmpd", false, this::forgetPassword);
        on("POST", "ylkj-aums/api/v1/act/update-mmpd", true, this::updatePassword);
        on("POST", "ylkj-aums/api/v1/act/update-phone", true, this::updatePhone);
        on("POST", "ylkj-aums/api/v1/act/user-cancel", true, this::userCancel);
        on("PUT", "ylkj-aums/api/v1/act/mine", true, this::updateMine);
        on("GET", "ylkj-aums/api/v1/act/*", true, this::userInfo);
        on("POST", "ylkj-aums/api/v1/act/upload-img", true, this::uploadAvatar);
        on("GET", "ylkj-aums/api/v1/act/others-bind-list/*", true, this::othersBindList);
        on("POST", "ylkj-aums/api/v1/act/others-bind", true, this::othersBind);
        on("POST", "ylkj-aums/api/v1/act/others-cancel-bind", true, this::othersCancelBind);
        on("GET", "ylkj-aums/api/v1/company", false, this::companies);
        on("GET", "ylkj-aums/api/v1/enterprise/user-enterprise", true, this::userEnterprise);
        on("GET", "ylkj-aums/api/v1/supervise-announcement", true, this::reportList);
        on("GET", "ylkj-aums/api/v1/supervise-announcement/*", true, this::reportDetail);
        on("POST", "ylkj-aums/api/v1/supervise-announcement", true, this::reportCreate);
        on("GET", "ylkj-aums/api/v1/credentials-check", true, this::checkList);
        on("POST", "ylkj-aums/api/v1/credentials-check/credentials-check-clean-plate", true, this::cleanPlate);
        // ylkj-portal: content
        on("POST", "ylkj-portal/api/v1/page-manage/tree", false, this::pageTree);
        on("GET", "ylkj-portal/api/v1/advertisement/query-details", false, this::ads);
        on("POST", "ylkj-portal/api/v1/advertisement/advertisement-click", false, this::adClick);
        on("POST", "ylkj-portal/api/v1/useradvertis", false, this::adMessage);
        // The weather is always the fixed object from data.json, whatever the request asks for.
        on("GET", "ylkj-portal/api/v1/weather", false, r -> data.get("weather"));
        on("GET", "ylkj-portal/api/v1/announce", false, this::announces);
        on("GET", "ylkj-portal/api/v1/version/newest", false, this::version);
        on("POST", "ylkj-portal/api/v1/wechat/getWxCarbon", true, this::steps);
        on("POST", "ylkj-portal/api/v1/annex/upload", true, this::annexUpload);
        on("POST", "ylkj-portal/api/v1/greenWay/hire", true, this::greenWayHire);
        on("POST", "ylkj-portal/api/v1/writeoff/write-off-remind", true, r -> goods(order(r, "goods")));
        on("POST", "ylkj-portal/api/v1/writeoff", true, this::writeOff);
        on("POST", "ylkj-portal/api/v1/writeoff/mall", true, this::mallWriteOff);
        // ylkj-system
        on("GET", "ylkj-system/api/v1/system/code/codeMaps/*", false, this::codeMaps);
        // ylkj-carbon
        on("POST", "ylkj-carbon/api/v1/carbon-integral/increase", true, this::increase);
        on("POST", "ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral", true, this::carbonIntegral);
        on("POST", "ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral-details", true, this::carbonDetails);
        on("POST", "ylkj-carbon/api/v1/carbon-integral/query-user-carbon-integral-finish", true, this::carbonFinish);
        on("POST", "ylkj-carbon/api/v1/carbon-integral/ack", true, this::carbonAck);
        on("POST", "ylkj-carbon/api/v1/carbon-integral/carbon-rank", true, this::carbonRank);
        on("POST", "ylkj-carbon/api/v1/carbon-integral/increase-user-bike", true, this::rideUpload);
        on("GET", "ylkj-carbon/api/v1/carbon-integral/increase-user-bike-details", true, this::rideList);
        on("POST", "ylkj-carbon/api/v1/carbon-get/query-three-month-count", true, this::threeMonthCount);
        on("GET", "ylkj-carbon/api/v1/carbon-type/integral_type_group", false, this::carbonTypeGroups);
        // ylkj-statistics: enterprise
        on("GET", "ylkj-statistics/api/v1/enterprise/enterprise-carbon", true, this::enterpriseCarbon);
        on("GET", "ylkj-statistics/api/v1/enterprise/enterprise-integral-details-all", true, this::enterpriseDetails);
        on("GET", "ylkj-statistics/api/v1/enterprise/enterprise-integral-rank", true, this::enterpriseRank);
        on("GET", "ylkj-statistics/api/v1/enterprise/enterprise-bluecoin-rank", true, this::blueCoinRank);
        // ylkj-news
        on("POST", "ylkj-news/api/v1/collect/count", true, this::collectCount);
        on("GET", "ylkj-news/api/v1/collect", true, r -> newsPage(r, me(r, "actId").favorites));
        on("GET", "ylkj-news/api/v1/history", true, r -> {
            List<String> newestFirst = new ArrayList<>(me(r, "actId").reads);
            Collections.reverse(newestFirst);
            return newsPage(r, newestFirst);
        });
        // ylkj-mall, mall-im: customer-service chat
        on("GET", "ylkj-mall/api/v1/store/customer-service", true, this::customerService);
        on("GET", "mall-im/api/v1/chat/recently", true, this::chatRecently);
        on("GET", "mall-im/api/v1/chat-list/newest", true, r -> chatPage(r, true));
        on("GET", "mall-im/api/v1/chat-list", true, r -> chatPage(r, false));
        on("POST", "mall-im/api/v1/chat/send", true, this::chatSend);
        on("POST", "mall-im/api/v1/chat/open", true, this::chatOpen);
        // Closing a chat changes no state here; it only answers success with empty data.
        on("POST", "mall-im/api/v1/chat/close", true, r -> "");
        on("POST", "mall-im/api/v1/chat-list/revoke/*", true, this::chatRevoke);
        on("POST", "mall-im/api/v1/chat-list/delete", true, this::chatDelete);
    }

    private void on(String method, String template, boolean auth, Handler handler) {
        routes.add(new Route(method, template, auth, handler));
    }

    /** Answers a request with the envelope, or null when no endpoint has that method and path. */
    synchronized Map<String, Object> dispatch(Req r) {
        String[] parts = r.path.split("/", -1);
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length != parts.length) {
                continue;
            }
            List<String> vars = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if ("*".equals(route.parts[i])) {
                    vars.add(decode(parts[i]));
                } else {
                    match = route.parts[i].equals(parts[i]);
                }
            }
            if (!match) {
                continue;
            }
            r.pathVars = vars;
            try {
                if (route.auth) {
                    String userId = tokens.get(r.token);
                    r.user = userId == null ? null : users.get(userId);
                    if (r.user == null) {
                        throw new ApiError(401, "登录已失效，请重新登录", "", null);
                    }
                }
                Object out = route.handler.handle(r);
                if (out instanceof Ok) {
                    return envelope(200, ((Ok) out).message, "", ((Ok) out).data);
                }
                return envelope(200, "操作成功", "", out);
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), e.resultCode, e.data);
            }
        }
        return null;
    }

    static Map<String, Object> envelope(int code, String message, String resultCode, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("message", message);
        out.put("msg", message);
        out.put("resultCode", resultCode);
        out.put("data", data);
        return out;
    }

    synchronized String lastSmsCode(String phone) {
        Sms sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    synchronized Upload file(String name) {
        return files.get(name);
    }

    // ------------------------------------------------------------------ accounts

    private Object login(Req r) throws ApiError {
        User user = byPhone(r.str("phoneNum"));
        if (user == null || r.str("mmpd").isEmpty() || !r.str("mmpd").equalsIgnoreCase(user.mmpd)) {
            throw new ApiError("手机号或密码错误");
        }
        return signIn(user);
    }

    private Object sms(Req r) throws ApiError {
        String phone = phone(r.str("phoneNum"));
        boolean registered = byPhone(phone) != null;
        if ("2".equals(r.str("type")) && registered) {
            throw new ApiError("该手机号已注册");
        }
        if (!"2".equals(r.str("type")) && !registered) {
            throw new ApiError("该手机号未注册，请先注册");
        }
        Sms sms = new Sms();
        // No SMS is delivered. The code is a random number below one million, zero-padded to six
        // digits (for example 42 becomes 000042). It is only printed to standard output and can be
        // read back through lastSmsCode, even though the answer says it was sent.
        sms.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sms.expires = System.currentTimeMillis() + SMS_VALID_MS;
        smsCodes.put(phone, sms);
        System.out.println("[backend] SMS code for " + phone + ": " + sms.code + " (valid 5 minutes)");
        return new Ok("验证码已发送", "");
    }

    private Object loginBySms(Req r) throws ApiError {
        User user = byPhone(r.str("phoneNum"));
        if (user == null) {
            throw new ApiError("该手机号未注册，请先注册");
        }
        checkCode(user.phoneNum, r.str("verificationCode"));
        return signIn(user);
    }

    private Object loginOthers(Req r) throws ApiError {
        String openId = r.str("openId");
        for (User user : users.values()) {
            if (!openId.isEmpty() && openId.equals(user.binds.get(r.str("type")))) {
                return signIn(user);
            }
        }
        throw new ApiError("该账号尚未绑定手机号");
    }

    private Object bindUser(Req r) throws ApiError {
        String openId = required(r, "openId", "第三方账号信息缺失");
        String type = required(r, "type", "第三方账号信息缺失");
        User user = byPhone(r.str("phoneNum"));
        if (user == null) {
            throw new ApiError("该手机号未注册，请先注册");
        }
        checkCode(user.phoneNum, r.str("verificationCode"));
        bind(user, type, openId);
        return signIn(user);
    }

    private Object register(Req r) throws ApiError {
        String phone = phone(r.str("phoneNum"));
        String userName = required(r, "userName", "请输入姓名");
        String mmpd = required(r, "mmpd", "请设置密码");
        if (byPhone(phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        checkCode(phone, r.str("verificationCode"));
        User user = new User();
        user.id = newId();
        user.phoneNum = phone;
        user.userName = userName;
        user.mmpd = mmpd;
        user.idCard = r.str("idCard");
        user.companyId = r.str("companyId");
        user.company = r.str("company");
        user.region = r.str("region");
        user.createTime = System.currentTimeMillis();
        users.put(user.id, user);
        return new Ok("注册成功", signIn(user));
    }

    private Object forgetPassword(Req r) throws ApiError {
        User user = byPhone(r.str("phoneNum"));
        if (user == null) {
            throw new ApiError("该手机号未注册");
        }
        String mmpd = required(r, "mmpd", "请输入新密码");
        checkCode(user.phoneNum, r.str("verificationCode"));
        user.mmpd = mmpd;
        signOutEverywhere(user);
        return new Ok("密码已重置，请重新登录", "");
    }

    private Object updatePassword(Req r) throws ApiError {
        User user = r.user;
        if (!r.str("phoneNum").isEmpty() && !r.str("phoneNum").equals(user.phoneNum)) {
            throw new ApiError(403, "无权操作其他用户的数据", "", null);
        }
        if (!r.str("oldMmpd").equalsIgnoreCase(user.mmpd)) {
            throw new ApiError("原密码错误");
        }
        user.mmpd = required(r, "mmpd", "请输入新密码");
        signOutEverywhere(user);
        return new Ok("密码修改成功，请重新登录", "");
    }

    private Object updatePhone(Req r) throws ApiError {
        User user = r.user;
        if (!r.str("oldPhoneNum").equals(user.phoneNum)) {
            throw new ApiError("原手机号不正确");
        }
        String phone = phone(r.str("phoneNum"));
        if (byPhone(phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        checkCode(phone, r.str("verificationCode"));
        user.phoneNum = phone;
        signOutEverywhere(user);
        return new Ok("手机号修改成功，请重新登录", "");
    }

    private Object userCancel(Req r) throws ApiError {
        User user = me(r, "id");
        boolean hasIdCard = !user.idCard.isEmpty() && !"00000000".equals(user.idCard);
        if (hasIdCard && !user.idCard.equalsIgnoreCase(r.str("idCode"))) {
            throw new ApiError("身份证号不正确");
        }
        signOutEverywhere(user);
        users.remove(user.id);
        return new Ok("账号已注销", "");
    }

    private Object updateMine(Req r) throws ApiError {
        User user = me(r, "id");
        if (r.body.has("idCard")) {
            user.idCard = r.str("idCard");
        }
        if (r.body.has("companyId")) {
            // A company with an invite code takes only a user who sends that code.
            for (JsonElement element : data.getAsJsonArray("companies")) {
                JsonObject company = element.getAsJsonObject();
                if (text(company, "companyId").equals(r.str("companyId")) && !text(company, "inviteCode").isEmpty()
                        && !text(company, "inviteCode").equalsIgnoreCase(r.str("inviteCode"))) {
                    throw new ApiError("邀请码不正确");
                }
            }
            user.companyId = r.str("companyId");
            user.company = r.str("company");
            user.region = r.str("region");
        }
        if (r.body.has("isPush")) {
            user.isPush = r.str("isPush");
        }
        return new Ok("修改成功", userJson(user, r.token));
    }

    private Object userInfo(Req r) {
        // Only the signed-in user's own record; anything else answers no data, which logs the app out.
        return r.pathVars.get(0).equals(r.user.id) ? userJson(r.user, r.token) : null;
    }

    private Object uploadAvatar(Req r) throws ApiError {
        User user = me(r, "actId");
        user.headImg = store(r, "请选择头像图片");
        return new Ok("头像已更新", user.headImg);
    }

    private Object othersBindList(Req r) throws ApiError {
        if (!r.pathVars.get(0).equals(r.user.id)) {
            throw new ApiError(403, "无权操作其他用户的数据", "", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : r.user.binds.keySet()) {
            list.add(map("type", type));
        }
        return list;
    }

    private Object othersBind(Req r) throws ApiError {
        User user = me(r, "actId");
        bind(user, required(r, "type", "绑定类型缺失"), required(r, "openId", "第三方账号信息缺失"));
        return new Ok("绑定成功", "");
    }

    private Object othersCancelBind(Req r) throws ApiError {
        User user = me(r, "actId");
        if (user.binds.remove(r.str("type")) == null) {
            throw new ApiError("该账号未绑定");
        }
        return new Ok("已解除绑定", "");
    }

    private Object companies(Req r) {
        String name = r.str("companyName");
        List<Object> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("companies")) {
            JsonObject company = element.getAsJsonObject();
            if (text(company, "companyName").contains(name)
                    && (r.str("originCode").isEmpty() || r.str("originCode").equals(text(company, "originCode")))
                    && (r.str("companyType").isEmpty() || r.str("companyType").equals(text(company, "companyType")))) {
                list.add(company);
            }
        }
        return page(list, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    private Object userEnterprise(Req r) throws ApiError {
        User user = me(r, "userId");
        JsonObject enterprise = enterpriseOf(user);
        if (enterprise == null) {
            return null;
        }
        Map<String, Object> out = map("enterpriseId", text(enterprise, "enterpriseId"),
                "enterpriseName", text(enterprise, "enterpriseName"), "auditStatus", text(enterprise, "auditStatus"),
                "region", text(enterprise, "region"), "inviteCode", text(enterprise, "inviteCode"));
        out.put("userId", user.id);
        out.put("userName", user.userName);
        out.put("userPhone", user.phoneNum);
        return out;
    }

    // ------------------------------------------------------------------ reports and low-carbon checks

    private Object reportList(Req r) throws ApiError {
        User user = me(r, "userId");
        List<Object> mine = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            if (user.id.equals(reports.get(i).get("userId"))) {
                mine.add(reports.get(i));
            }
        }
        return page(mine, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    private Object reportDetail(Req r) throws ApiError {
        for (Map<String, Object> report : reports) {
            if (report.get("id").equals(r.pathVars.get(0)) && r.user.id.equals(report.get("userId"))) {
                return report;
            }
        }
        throw new ApiError("举报记录不存在");
    }

    private Object reportCreate(Req r) throws ApiError {
        User user = me(r, "userId");
        Map<String, Object> report = map("id", newId(), "userId", user.id,
                "title", required(r, "title", "请输入标题"),
                "superviseContent", required(r, "superviseContent", "请描述举报内容"),
                "picAddress", r.str("picAddress"), "videoAddress", r.str("videoAddress"),
                "locationAddress", r.str("locationAddress"), "reportType", r.str("reportType"),
                "reportTypeName", r.str("reportTypeName"));
        report.put("createTime", System.currentTimeMillis());
        reports.add(report);
        return new Ok("提交成功，感谢您的监督", "");
    }

    private Object checkList(Req r) throws ApiError {
        User user = me(r, "actId");
        List<Object> mine = new ArrayList<>();
        for (int i = checks.size() - 1; i >= 0; i--) {
            if (user.id.equals(checks.get(i).get("actId"))) {
                mine.add(checks.get(i));
            }
        }
        return page(mine, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    /** "Clean plate" photo: data "201" = not a photo, "202" = message only (already done today), "200" = passed. */
    private Object cleanPlate(Req r) throws ApiError {
        User user = me(r, "actId");
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(r.str("annexUrl"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        // Photo recognition here only checks the first bytes of the decoded data for a JPEG or PNG
        // header. Any image of either type passes, whatever it shows, and data that fails to
        // decode counts as an empty photo.
        boolean jpeg = photo.length > 3 && (photo[0] & 0xff) == 0xff && (photo[1] & 0xff) == 0xd8;
        boolean png = photo.length > 8 && photo[0] == (byte) 0x89 && photo[1] == 'P' && photo[2] == 'N' && photo[3] == 'G';
        if (!jpeg && !png) {
            return new Ok("未识别到餐盘照片，请重新拍摄", "201");
        }
        if (unitsToday(user, "13") > 0) {
            return new Ok("今天已完成光盘行动，明天再来吧", "202");
        }
        String url = storeFile(photo, jpeg ? "plate.jpg" : "plate.png", jpeg ? "image/jpeg" : "image/png");
        int points = award(user, "13", null, 1);
        JsonObject type = carbonType("13");
        Map<String, Object> check = map("checkId", newId(), "actId", user.id, "ruleName", text(type, "carbonTypeName"),
                "coinReward", String.valueOf(points), "remark", "识别通过");
        check.put("createTime", System.currentTimeMillis());
        check.put("status", 2);
        check.put("credentialsPhotos", Collections.singletonList(url));
        checks.add(check);
        return new Ok("光盘行动打卡成功", "200");
    }

    // ------------------------------------------------------------------ portal content

    private Object pageTree(Req r) {
        JsonArray nodes = data.getAsJsonObject("pages").getAsJsonArray(r.str("pageCode"));
        return nodes == null ? new ArrayList<>() : pageNodes(nodes);
    }

    /** Data-file nodes (page fields plus optional "children") as {attributes, children}. */
    private List<Object> pageNodes(JsonArray nodes) {
        List<Object> out = new ArrayList<>();
        for (JsonElement element : nodes) {
            JsonObject attributes = element.getAsJsonObject().deepCopy();
            JsonElement children = attributes.remove("children");
            attributes.remove("content");
            out.add(map("attributes", attributes,
                    "children", children == null ? new ArrayList<>() : pageNodes(children.getAsJsonArray())));
        }
        return out;
    }

    private Object ads(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            if (r.str("advertisementStatus").isEmpty()
                    || r.str("advertisementStatus").equals(text(element.getAsJsonObject(), "advertisementStatus"))) {
                list.add(element);
            }
        }
        return list;
    }

    private Object adClick(Req r) throws ApiError {
        String id = required(r, "advertisementId", "广告不存在");
        adClicks.merge(id, 1, Integer::sum);
        return "";
    }

    private Object adMessage(Req r) throws ApiError {
        Map<String, Object> message = map("userName", required(r, "userName", "请输入姓名"),
                "userPhone", phone(r.str("userPhone")), "userContent", required(r, "userContent", "请输入留言内容"),
                "advertisementId", r.str("advertisementId"));
        adMessages.add(message);
        return new Ok("留言成功，管家会尽快与您联系", "");
    }

    private Object announces(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("announces")) {
            JsonObject item = element.getAsJsonObject();
            if ((r.str("announceType").isEmpty() || r.str("announceType").equals(text(item, "announceType")))
                    && (r.str("status").isEmpty() || r.str("status").equals(text(item, "status")))) {
                JsonObject record = item.deepCopy();
                record.remove("content");
                list.add(record);
            }
        }
        return page(list, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    private Object version(Req r) throws ApiError {
        String flag = r.str("versionFlag").isEmpty() ? "android" : r.str("versionFlag");
        JsonElement version = data.getAsJsonObject("versions").get(flag);
        if (version == null) {
            throw new ApiError("暂无版本信息");
        }
        return version;
    }

    /** Step upload: "0" only asks; a count is kept as today's steps and earns points per 1000 steps. */
    private Object steps(Req r) throws ApiError {
        User user = me(r, "userId");
        String key = user.id + "/" + today();
        int step = r.num("step", 0);
        if (step > 0) {
            stepsToday.merge(key, step, Math::max);
            award(user, "2", null, stepsToday.get(key) / 1000 - unitsToday(user, "2"));
        }
        return map("step", stepsToday.getOrDefault(key, 0));
    }

    private Object annexUpload(Req r) throws ApiError {
        return map("annexUrl", store(r, "请选择要上传的文件"));
    }

    private Object greenWayHire(Req r) throws ApiError {
        String barcode = r.str("barcode");
        boolean known = false;
        for (JsonElement element : data.getAsJsonArray("greenwayBikes")) {
            known |= element.getAsString().equals(barcode);
        }
        if (!known) {
            throw new ApiError("未找到该车辆，请确认二维码");
        }
        if (r.user.idCard.isEmpty() || "00000000".equals(r.user.idCard)) {
            throw new ApiError("租车需先完善身份证信息");
        }
        // No rental is recorded: once the barcode is in data.json's greenwayBikes and the user has
        // an ID-card number, the call only answers success.
        return new Ok("租车成功，请在车辆解锁后30分钟内取车", "");
    }

    private JsonObject order(Req r, String kind) throws ApiError {
        JsonObject order = find(data.getAsJsonArray("orders"), "orderNo", r.str("orderNo"));
        if (order == null || !kind.equals(text(order, "kind"))) {
            throw new ApiError("订单不存在");
        }
        if (writtenOff.contains(text(order, "orderNo"))) {
            throw new ApiError("该订单已核销");
        }
        return order;
    }

    private static Map<String, Object> goods(JsonObject order) {
        return map("goodsName", text(order, "goodsName"), "userName", text(order, "userName"),
                "phoneNum", text(order, "phoneNum"), "goodsCarbon", text(order, "goodsCarbon"));
    }

    private Object writeOff(Req r) throws ApiError {
        JsonObject order = order(r, "goods");
        writtenOff.add(text(order, "orderNo"));
        return new Ok("核销成功", goods(order));
    }

    private Object mallWriteOff(Req r) throws ApiError {
        JsonObject order = order(r, "mall");
        writtenOff.add(text(order, "orderNo"));
        return new Ok("核销成功", "");
    }

    private Object codeMaps(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String type : r.pathVars.get(0).split(",")) {
            type = type.trim();
            if ("IM_CONFIG".equals(type)) {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("1", base);
                config.put("2", "127.0.0.1");
                config.put("3", cim.getPort());
                config.put("4", data.get("chatRevokeMinutes").getAsInt());
                out.put(type, config);
            } else if (data.getAsJsonObject("codeMaps").has(type)) {
                out.put(type, data.getAsJsonObject("codeMaps").get(type));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ carbon points

    private Object increase(Req r) throws ApiError {
        User user = me(r, "userId");
        String type = required(r, "type", "积分类型缺失");
        if ("5".equals(type) && !r.str("param").isEmpty()) {
            // reading an item: it moves to the top of the history
            user.reads.remove(r.str("param"));
            user.reads.add(r.str("param"));
        }
        int points = award(user, type, r.str("param"), 1);
        return new Ok(points > 0 ? "获得" + points + "碳积分，快去领取吧" : "今日该项积分已获得", String.valueOf(points));
    }

    private Object carbonIntegral(Req r) throws ApiError {
        User user = me(r, "userId");
        Map<String, Object> out = map("integral", String.valueOf(user.integral), "alreadyCount", String.valueOf(claimedToday(user)),
                "userName", user.userName, "headImg", user.headImg);
        out.put("resultDetail", new ArrayList<>());
        return out;
    }

    private Object carbonDetails(Req r) throws ApiError {
        User user = me(r, "userId");
        List<Object> details = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("carbonTypes")) {
            JsonObject type = element.getAsJsonObject();
            int sum = 0;
            for (Earn earn : earns) {
                if (earn.claimed && earn.userId.equals(user.id) && earn.type.equals(text(type, "type"))) {
                    sum += earn.points;
                }
            }
            details.add(map("urlPath", text(type, "urlPath"), "carbonTypeName", text(type, "carbonTypeName"),
                    "count", String.valueOf(sum)));
        }
        Map<String, Object> out = map("integral", String.valueOf(user.integral), "alreadyCount", String.valueOf(claimedToday(user)),
                "userName", user.userName, "headImg", user.headImg);
        out.put("resultDetail", details);
        return out;
    }

    /** Unclaimed points per carbon type ("water drops"), plus the rules themselves. */
    private Object carbonFinish(Req r) throws ApiError {
        User user = me(r, "userId");
        List<Object> drops = new ArrayList<>();
        List<Object> rules = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("carbonTypes")) {
            JsonObject type = element.getAsJsonObject();
            int sum = 0;
            for (Earn earn : earns) {
                if (!earn.claimed && earn.userId.equals(user.id) && earn.type.equals(text(type, "type"))) {
                    sum += earn.points;
                }
            }
            drops.add(rule(type, sum));
            rules.add(rule(type, type.get("count").getAsInt()));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("resultDetail", drops);
        out.put("rulDetail", rules);
        out.put("alreadyCount", String.valueOf(claimedToday(user)));
        return out;
    }

    /** The carbon rules grouped by their groupName, for the task list. */
    private Object carbonTypeGroups(Req r) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("carbonTypes")) {
            JsonObject type = element.getAsJsonObject();
            groups.computeIfAbsent(text(type, "groupName"), name -> new ArrayList<>()).add(rule(type, type.get("count").getAsInt()));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
            Map<String, Object> task = map("typeName", group.getKey());
            task.put("carbonTypeList", group.getValue());
            out.add(task);
        }
        return out;
    }

    private static Map<String, Object> rule(JsonObject type, int count) {
        Map<String, Object> rule = map("carbonTypeName", text(type, "carbonTypeName"), "type", text(type, "type"),
                "urlPath", text(type, "urlPath"), "subtitle", text(type, "subtitle"), "rulePath", text(type, "rulePath"));
        rule.put("count", count);
        return rule;
    }

    private Object carbonAck(Req r) throws ApiError {
        User user = me(r, "userId");
        String type = r.str("receiveType");
        int sum = 0;
        for (Earn earn : earns) {
            if (!earn.claimed && earn.userId.equals(user.id) && earn.type.equals(type)) {
                earn.claimed = true;
                earn.claimDay = today();
                sum += earn.points;
            }
        }
        if (sum == 0) {
            throw new ApiError("暂无可领取的碳积分");
        }
        user.integral += sum;
        user.historyIntegral += sum;
        return new Ok("领取成功，获得" + sum + "碳积分", String.valueOf(sum));
    }

    private Object carbonRank(Req r) throws ApiError {
        User user = me(r, "userId");
        boolean history = "1".equals(r.str("isHistory"));
        List<User> ranked = new ArrayList<>(users.values());
        ranked.sort(Comparator.comparingInt((User u) -> history ? u.historyIntegral : u.integral).reversed());
        List<Object> records = new ArrayList<>();
        for (User u : ranked) {
            records.add(rankRecord(u));
        }
        return map("rankCount", String.valueOf(ranked.indexOf(user) + 1),
                "page", page(records, r.num("pageNo", 1), r.num("pageSize", 20)));
    }

    private static Map<String, Object> rankRecord(User u) {
        return map("id", u.id, "userId", u.id, "userName", u.userName, "headImg", u.headImg,
                "integral", String.valueOf(u.integral), "historyIntegral", String.valueOf(u.historyIntegral));
    }

    private Object rideUpload(Req r) throws ApiError {
        User user = me(r, "userId");
        String orderId = required(r, "orderId", "骑行记录编号缺失");
        for (Map<String, Object> ride : rides) {
            if (orderId.equals(ride.get("orderId"))) {
                throw new ApiError("该骑行记录已上传");
            }
        }
        int distance = r.num("rideDistance", -1);
        if (distance < 0) {
            throw new ApiError("骑行距离无效");
        }
        int points = award(user, "12", orderId, distance / 1000);
        Map<String, Object> ride = map("orderId", orderId, "userId", user.id, "rideDistance", String.valueOf(distance),
                "carbonCount", String.valueOf(points));
        ride.put("rideBeginDate", time(r.str("rideBeginDate")));
        ride.put("rideEndDate", time(r.str("rideEndDate")));
        rides.add(ride);
        return new Ok(points > 0 ? "骑行记录已上传，获得" + points + "碳积分" : "骑行记录已上传", "");
    }

    private Object rideList(Req r) throws ApiError {
        User user = me(r, "userId");
        List<Object> mine = new ArrayList<>();
        for (int i = rides.size() - 1; i >= 0; i--) {
            if (user.id.equals(rides.get(i).get("userId"))) {
                mine.add(rides.get(i));
            }
        }
        return page(mine, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    private Object threeMonthCount(Req r) throws ApiError {
        User user = me(r, "userId");
        long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90);
        int count = 0;
        for (Earn earn : earns) {
            if (earn.userId.equals(user.id) && earn.time >= since) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    /**
     * Records points for an action: each carbon type gives "count" points per unit and at most "dailyLimit"
     * units a day; the same param (announce id, ride order) counts once a day. Returns the points earned.
     */
    private int award(User user, String type, String param, int units) throws ApiError {
        JsonObject carbonType = carbonType(type);
        if (carbonType == null) {
            throw new ApiError("未知的积分类型");
        }
        String day = today();
        for (Earn earn : earns) {
            if (param != null && !param.isEmpty() && earn.userId.equals(user.id) && earn.type.equals(type)
                    && earn.day.equals(day) && param.equals(earn.param)) {
                return 0;
            }
        }
        int n = Math.min(units, carbonType.get("dailyLimit").getAsInt() - unitsToday(user, type));
        if (n <= 0) {
            return 0;
        }
        Earn earn = new Earn();
        earn.userId = user.id;
        earn.type = type;
        earn.param = param;
        earn.day = day;
        earn.units = n;
        earn.points = n * carbonType.get("count").getAsInt();
        earn.time = System.currentTimeMillis();
        earns.add(earn);
        return earn.points;
    }

    private int unitsToday(User user, String type) {
        int units = 0;
        for (Earn earn : earns) {
            if (earn.userId.equals(user.id) && earn.type.equals(type) && earn.day.equals(today())) {
                units += earn.units;
            }
        }
        return units;
    }

    private int claimedToday(User user) {
        int points = 0;
        for (Earn earn : earns) {
            if (earn.claimed && earn.userId.equals(user.id) && today().equals(earn.claimDay)) {
                points += earn.points;
            }
        }
        return points;
    }

    private JsonObject carbonType(String type) {
        return find(data.getAsJsonArray("carbonTypes"), "type", type);
    }

    // ------------------------------------------------------------------ enterprise

    private JsonObject enterpriseOf(User user) {
        for (JsonElement element : data.getAsJsonArray("enterprises")) {
            for (JsonElement phone : element.getAsJsonObject().getAsJsonArray("memberPhones")) {
                if (phone.getAsString().equals(user.phoneNum)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Object enterpriseCarbon(Req r) throws ApiError {
        JsonObject enterprise = find(data.getAsJsonArray("enterprises"), "enterpriseId", r.str("enterpriseId"));
        if (enterprise == null) {
            throw new ApiError("企业不存在");
        }
        return map("emission", text(enterprise, "emission"), "neutral", text(enterprise, "neutral"),
                "nowBlueCoin", text(enterprise, "nowBlueCoin"), "todayBlueCoin", text(enterprise, "todayBlueCoin"));
    }

    private Object enterpriseDetails(Req r) throws ApiError {
        JsonObject enterprise = enterpriseOf(me(r, "userId"));
        return enterprise == null ? new JsonArray() : enterprise.getAsJsonArray("integralDetails");
    }

    private Object enterpriseRank(Req r) throws ApiError {
        User user = me(r, "userId");
        JsonObject enterprise = find(data.getAsJsonArray("enterprises"), "enterpriseId", r.str("enterpriseId"));
        if (enterprise == null) {
            throw new ApiError("企业不存在");
        }
        Set<String> phones = new HashSet<>();
        for (JsonElement phone : enterprise.getAsJsonArray("memberPhones")) {
            phones.add(phone.getAsString());
        }
        List<User> members = new ArrayList<>();
        for (User u : users.values()) {
            if (phones.contains(u.phoneNum)) {
                members.add(u);
            }
        }
        members.sort(Comparator.comparingInt((User u) -> u.integral).reversed());
        List<Object> records = new ArrayList<>();
        for (User u : members) {
            records.add(rankRecord(u));
        }
        return map("rankCount", String.valueOf(members.indexOf(user) + 1),
                "page", page(records, r.num("pageNo", 1), r.num("pageSize", 20)));
    }

    private Object blueCoinRank(Req r) throws ApiError {
        JsonObject own = enterpriseOf(me(r, "userId"));
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("enterprises")) {
            ranked.add(element.getAsJsonObject());
        }
        ranked.sort(Comparator.comparingInt((JsonObject e) -> e.get("bluecoin").getAsInt()).reversed());
        List<Object> records = new ArrayList<>();
        for (JsonObject e : ranked) {
            records.add(map("id", text(e, "enterpriseId"), "companyName", text(e, "enterpriseName"),
                    "bluecoin", text(e, "bluecoin"), "headImg", text(e, "headImg")));
        }
        return map("rankCount", String.valueOf(ranked.indexOf(own) + 1),
                "page", page(records, r.num("pageNo", 1), r.num("pageSize", 20)));
    }

    private Object collectCount(Req r) throws ApiError {
        User user = me(r, "actId");
        return map("collectNum", String.valueOf(user.favorites.size()), "historyNum", String.valueOf(user.reads.size()));
    }

    /** One page of announces, in the order of the ids given. */
    private Object newsPage(Req r, List<String> announceIds) {
        List<Object> list = new ArrayList<>();
        for (String id : announceIds) {
            JsonObject item = find(data.getAsJsonArray("announces"), "announceId", id);
            if (item != null) {
                JsonObject record = item.deepCopy();
                record.remove("content");
                list.add(record);
            }
        }
        return page(list, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    // ------------------------------------------------------------------ customer-service chat

    private Object customerService(Req r) {
        JsonObject service = find(data.getAsJsonArray("customerServices"), "storeId", r.str("storeId"));
        if (service == null) {
            return map("userId", "", "nickname", "", "gravatar", "");
        }
        return map("userId", text(service, "userId"), "nickname", text(service, "nickname"), "gravatar", text(service, "gravatar"));
    }

    private boolean visible(ChatMsg m, String me, String partner) {
        boolean between = m.sender.equals(me) && m.receiver.equals(partner) || m.sender.equals(partner) && m.receiver.equals(me);
        return between && !m.revoked && !m.hiddenFor.contains(me);
    }

    private Object chatRecently(Req r) throws ApiError {
        User user = me(r, "sender");
        Map<String, ChatMsg> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (ChatMsg m : chats) {
            String partner = m.sender.equals(user.id) ? m.receiver : m.receiver.equals(user.id) ? m.sender : null;
            if (partner == null || !visible(m, user.id, partner)) {
                continue;
            }
            last.put(partner, m);
            if (m.receiver.equals(user.id) && !m.read) {
                unread.merge(partner, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, ChatMsg> entry : last.entrySet()) {
            ChatMsg m = entry.getValue();
            String[] who = partnerInfo(entry.getKey());
            String content = "2".equals(m.messageType) ? "[图片]" : "3".equals(m.messageType) ? "[视频]" : m.content;
            Map<String, Object> item = map("userId", entry.getKey(), "userName", who[0], "profile", who[1], "content", content);
            item.put("time", m.createTime);
            item.put("unReadCount", unread.getOrDefault(entry.getKey(), 0));
            list.add(item);
        }
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("time")).reversed());
        return list;
    }

    /** Chat pages run oldest to newest, page 1 the oldest; "newest" answers the last page. */
    private Object chatPage(Req r, boolean newest) throws ApiError {
        User user = me(r, "sender");
        String partner = r.str("receiver");
        List<Object> list = new ArrayList<>();
        for (ChatMsg m : chats) {
            if (visible(m, user.id, partner)) {
                list.add(chatJson(m));
                if (m.receiver.equals(user.id)) {
                    m.read = true;
                }
            }
        }
        int size = r.num("pageSize", 20) > 0 ? r.num("pageSize", 20) : 20;
        int pages = (list.size() + size - 1) / size;
        return page(list, newest ? Math.max(pages, 1) : r.num("pageNo", 1), size);
    }

    private Object chatSend(Req r) throws ApiError {
        User user = me(r, "sender");
        String receiver = required(r, "receiver", "接收者不能为空");
        ChatMsg m = newChat(user.id, receiver, r.str("action").isEmpty() ? "single" : r.str("action"),
                required(r, "content", "消息内容不能为空"), r.str("messageType").isEmpty() ? "1" : r.str("messageType"));
        cim.push(receiver, chatJson(m));
        JsonObject service = find(data.getAsJsonArray("customerServices"), "userId", receiver);
        if (service != null) {
            String reply = text(service, "autoReply");
            // Each message to a customer-service account from data.json gets that account's fixed
            // autoReply text back about 300 ms later. The reply is stored and pushed through the
            // CIM server on the daemon thread, so it holds the Api lock only while the message is
            // stored.
            later.schedule(() -> {
                ChatMsg answer;
                synchronized (Api.this) {
                    answer = newChat(receiver, user.id, "single", reply, "1");
                }
                cim.push(user.id, chatJson(answer));
            }, AUTO_REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return new Ok("发送成功", m.id);
    }

    private Object chatOpen(Req r) throws ApiError {
        User user = me(r, "sender");
        for (ChatMsg m : chats) {
            if (m.receiver.equals(user.id) && m.sender.equals(r.str("receiver"))) {
                m.read = true;
            }
        }
        return "";
    }

    private Object chatRevoke(Req r) throws ApiError {
        ChatMsg m = chat(r.pathVars.get(0));
        if (m == null || m.revoked || !m.sender.equals(r.user.id)) {
            throw new ApiError("消息不存在");
        }
        if (System.currentTimeMillis() - m.createTime > TimeUnit.MINUTES.toMillis(data.get("chatRevokeMinutes").getAsInt())) {
            throw new ApiError("已超过可撤回时间");
        }
        m.revoked = true;
        Map<String, Object> revoke = chatJson(m);
        revoke.put("action", "revoke");
        revoke.put("content", "");
        revoke.put("createTime", System.currentTimeMillis());
        cim.push(m.receiver, revoke);
        return new Ok("已撤回", "");
    }

    private Object chatDelete(Req r) throws ApiError {
        for (String id : r.str("ids").split(",")) {
            ChatMsg m = chat(id.trim());
            if (m == null || !(m.sender.equals(r.user.id) || m.receiver.equals(r.user.id))) {
                throw new ApiError("消息不存在");
            }
            m.hiddenFor.add(r.user.id);
        }
        return new Ok("已删除", "");
    }

    private ChatMsg newChat(String sender, String receiver, String action, String content, String messageType) {
        ChatMsg m = new ChatMsg();
        m.id = newId();
        m.sender = sender;
        m.receiver = receiver;
        m.action = action;
        m.content = content;
        m.messageType = messageType;
        m.createTime = System.currentTimeMillis();
        chats.add(m);
        return m;
    }

    private ChatMsg chat(String id) {
        for (ChatMsg m : chats) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** A chat message as both the chat-list records and the CIM push carry it. */
    private static Map<String, Object> chatJson(ChatMsg m) {
        Map<String, Object> out = map("id", m.id, "action", m.action, "content", m.content, "sender", m.sender,
                "receiver", m.receiver, "format", m.messageType, "messageType", m.messageType, "extra", m.id, "title", "");
        out.put("createTime", m.createTime);
        return out;
    }

    /** Name and avatar of a chat partner: a customer-service account or an app user. */
    private String[] partnerInfo(String id) {
        JsonObject service = find(data.getAsJsonArray("customerServices"), "userId", id);
        if (service != null) {
            return new String[]{text(service, "nickname"), text(service, "gravatar")};
        }
        User user = users.get(id);
        return user != null ? new String[]{user.userName, user.headImg} : new String[]{id, ""};
    }

    // ------------------------------------------------------------------ pages for the WebView

    /** A simple page for h5/{code} (content pages) and h5/info?id= (a news item). */
    synchronized String page(String code, String id) {
        String title = code;
        String body = "";
        if ("info".equals(code) && id != null) {
            JsonObject item = find(data.getAsJsonArray("announces"), "announceId", id);
            if (item != null) {
                title = text(item, "announceTitle");
                body = text(item, "content");
            }
        } else {
            JsonObject node = findPage(data.getAsJsonObject("pages"), code);
            if (node != null) {
                title = text(node, "pageTitle");
                body = text(node, "content");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + html(title) + "</title></head>"
                + "<body><h3>" + html(title) + "</h3><p>" + html(body) + "</p></body></html>";
    }

    private static JsonObject findPage(JsonElement tree, String code) {
        if (tree.isJsonArray()) {
            for (JsonElement element : tree.getAsJsonArray()) {
                JsonObject found = findPage(element, code);
                if (found != null) {
                    return found;
                }
            }
        } else if (tree.isJsonObject()) {
            JsonObject object = tree.getAsJsonObject();
            if (code.equals(text(object, "pageCode"))) {
                return object;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    JsonObject found = findPage(entry.getValue(), code);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ helpers

    private Object signIn(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        user.token = token;
        return userJson(user, token);
    }

    private void signOutEverywhere(User user) {
        tokens.values().removeIf(user.id::equals);
        user.token = "";
    }

    private static JsonElement userJson(User user, String token) {
        JsonObject json = GSON.toJsonTree(user).getAsJsonObject();
        json.addProperty("token", token);
        return json;
    }

    private User me(Req r, String key) throws ApiError {
        String id = r.str(key);
        if (!id.isEmpty() && !id.equals(r.user.id)) {
            throw new ApiError(403, "无权操作其他用户的数据", "", null);
        }
        return r.user;
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phoneNum.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private void bind(User user, String type, String openId) throws ApiError {
        for (User other : users.values()) {
            if (other != user && openId.equals(other.binds.get(type))) {
                throw new ApiError("该第三方账号已绑定其他用户");
            }
        }
        user.binds.put(type, openId);
    }

    private void checkCode(String phone, String code) throws ApiError {
        if (code.isEmpty()) {
            throw new ApiError("请输入验证码");
        }
        Sms sms = smsCodes.get(phone);
        if (sms == null || sms.used || System.currentTimeMillis() > sms.expires || !sms.code.equals(code)) {
            throw new ApiError("验证码错误或已失效");
        }
        sms.used = true;
    }

    private static String phone(String phone) throws ApiError {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        return phone;
    }

    private static String required(Req r, String key, String message) throws ApiError {
        String value = r.str(key);
        if (value.isEmpty()) {
            throw new ApiError(message);
        }
        return value;
    }

    private String store(Req r, String missing) throws ApiError {
        Upload upload = r.files.get("file");
        if (upload == null || upload.bytes.length == 0) {
            throw new ApiError(missing);
        }
        return storeFile(upload.bytes, upload.fileName, upload.contentType);
    }

    private String storeFile(byte[] bytes, String fileName, String contentType) {
        int dot = fileName.lastIndexOf('.');
        String name = newId() + (dot >= 0 ? fileName.substring(dot).toLowerCase(Locale.ROOT) : "");
        files.put(name, new Upload(fileName, contentType, bytes));
        return base + "files/" + name;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private static Map<String, Object> page(List<?> all, int pageNo, int size) {
        size = size > 0 ? size : 20;
        pageNo = Math.max(pageNo, 1);
        int from = Math.min((pageNo - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("records", new ArrayList<>(all.subList(from, to)));
        out.put("total", all.size());
        out.put("size", size);
        out.put("current", pageNo);
        out.put("pages", (all.size() + size - 1) / size);
        return out;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (value.equals(text(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            out.put((String) pairs[i], pairs[i + 1]);
        }
        return out;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
