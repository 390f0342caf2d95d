package com.game.platform.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 平台服务器的替身（stand-in）：厂商的平台服务器是账号、实名和支付的登录与计费服务，这里不重建它，
 * 只在 127.0.0.1 上用 JDK 的 HttpServer 回答 SDK 发出的每个 action，让项目的代码能跑起来。
 * 数据都在内存里：账号、验证码（随机6位，打印到日志）、实名与绑定手机、订单、用户中心数据、心跳和角色上报。
 * 应答格式与 HttpProxy 一致：{"status":1,"msg":"ok","data":{...}}，拒绝时 {"status":0,"msg":"原因","data":null}。
 * 任何支付渠道都不会回报成功：订单只能由测试自己调用 markOrderPaid 标记为已支付；
 * 猫币和点券支付只从 setBalance 给的余额里扣（默认没有余额）。
 */
public class PlatformServer {
    private static final String ONE_KEY_PHONE = "13800138000";//一键登录替身对应的本机号码

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer server;
    private int port;
    private int nextUid = 10001;
    private int nextOrder = 1;
    private int nextCoupon = 1;
    private boolean update;
    private byte[] apk;//更新包（/download/ 下按 Range 分段下载）
    private int apkBreakAfter = -1;//下一次分段下载发出这么多字节后断开连接（测试设置）
    private int bindType;//支付前绑定手机：0 不需要，1 建议绑定，2 必须绑定（请求只带 game_id，是本游戏的设置）
    private int vipLevel = 3;
    private final Map<String, String> refused = new HashMap<>();//action -> 拒绝原因（测试设置）
    private Map<String, Object> heartbeatAnswer;
    private String idCardError;//非空时实名请求以 status=false 和这句话应答（测试设置）

    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();//uid -> 账号
    private final Map<String, String> tokens = new HashMap<>();//token -> uid
    private final Map<String, String> codes = new HashMap<>();//手机号 -> 可用的验证码（用过即删）
    private final Map<String, String> sent = new HashMap<>();//手机号 -> 最后发送的验证码（给测试读）
    private final Map<String, String> oldCodes = new HashMap<>();//uid -> 换绑时发往原手机的验证码
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> faces = new HashMap<>();
    private final Set<String> activatedDevices = new HashSet<>();
    private final Set<String> loginDevices = new HashSet<>();
    private final List<Gift> gifts = new ArrayList<>(Arrays.asList(
            new Gift("1", "新手礼包", 100, 12), new Gift("2", "每日登录礼包", 50, 50), new Gift("3", "开服狂欢礼包", 20, 3)));
    private final List<Map<String, Object>> messages = new ArrayList<>();

    private static class Gift {
        String id, name;
        int count, sended;

        Gift(String id, String name, int count, int sended) {
            this.id = id;
            this.name = name;
            this.count = count;
            this.sended = sended;
        }
    }

    private static class Account {
        String uid, account = "", password = "", phone = "", nickname, face = "", intro = "", sex = "", birthday = "";
        String socialName = "", idName = "", idNo = "", loginType, regTime, guestKey, weixin, qq, third;
        double coins, promote;
        long activeTime;
        boolean giftsRead, newsRead, platformNew = true;
        Map<String, String> giftCodes = new LinkedHashMap<>();
        Set<String> readMessages = new HashSet<>();
        List<Map<String, Object>> coupons = new ArrayList<>();
    }

    /** 拒绝：msg 即给玩家看的原因 */
    private static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    public PlatformServer() {
        long now = System.currentTimeMillis() / 1000;
        messages.add(m("msg_id", "1", "article_id", "101", "title", "开服公告", "content", "新服今日10点开启，欢迎进入游戏。",
                "cate_name", "公告", "link", "https://example.com/article/101", "time", String.valueOf(now - 3600)));
        messages.add(m("msg_id", "2", "article_id", "", "title", "首充双倍", "content", "活动期间首次充值可获得双倍奖励。",
                "cate_name", "活动", "link", "", "time", String.valueOf(now - 7200)));
        messages.add(m("msg_id", "3", "article_id", "103", "title", "新手攻略", "content", "从主线任务开始，快速升到10级。",
                "cate_name", "攻略", "link", "https://example.com/article/103", "time", String.valueOf(now - 86400)));
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        System.out.println("[PlatformServer] listening on " + getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- 测试用的接口 ----

    public synchronized String lastCode(String phone) {
        return sent.get(phone);
    }

    /** 让已发出的 token 全部过期（登录状态失效） */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** 预先建一个账号名+密码的账号（像玩家以前注册过一样），返回 uid */
    public synchronized String addAccount(String name, String password) {
        Account a = newAccount("account");
        a.account = name;
        a.nickname = name;
        a.password = password;
        return a.uid;
    }

    /** 之后该 action 的请求都以 msg 拒绝（像服务端关闭了该功能） */
    public synchronized void refuse(String action, String msg) {
        refused.put(action, msg);
    }

    /** 玩家的 VIP 等级（默认3） */
    public synchronized void setVipLevel(int level) {
        vipLevel = level;
    }

    public synchronized List<Map<String, String>> requests(String action) {
        return new ArrayList<>(requests.getOrDefault(action, new ArrayList<>()));
    }

    public synchronized void setHeartbeatAnswer(Map<String, Object> fields) {
        heartbeatAnswer = fields;
    }

    /** 之后的实名请求应答成功，但 status=false、errortext 是这句话（未通过实名） */
    public synchronized void setIdCardError(String errortext) {
        idCardError = errortext;
    }

    /** 本游戏支付前是否要求绑定手机（user.bindinfo 的 bindType） */
    public synchronized void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public synchronized void setUpdate(boolean update) {
        this.update = update;
    }

    /** 更新包的内容；breakAfter >= 0 时下一次分段下载发出这么多字节后断开，像网络中断 */
    public synchronized void setApk(byte[] apk, int breakAfter) {
        this.apk = apk;
        apkBreakAfter = breakAfter;
    }

    public synchronized void setBalance(String uid, int coins, int promotePoints) {
        Account a = accounts.get(uid);
        a.coins = coins;
        a.promote = promotePoints;
    }

    public synchronized boolean markOrderPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        if (order == null) return false;
        order.put("status", "paid");
        return true;
    }

    /** 订单状态：unpaid / paid，没有该订单时为 null */
    public synchronized String orderStatus(String orderId) {
        Map<String, String> order = orders.get(orderId);
        return order == null ? null : order.get("status");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/download/")) {
            download(exchange);
            return;
        }
        if (path.startsWith("/face/")) {
            synchronized (this) {
                body = faces.get(path.substring(6));
            }
            type = "image/png";
        } else {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            body = gson.toJson(answer(params)).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** 更新包下载：带 Range 时回 206 和那一段 */
    private void download(HttpExchange exchange) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        byte[] file;
        int breakAfter = -1;
        synchronized (this) {
            file = apk;
            if (range != null) {
                breakAfter = apkBreakAfter;
                apkBreakAfter = -1;
            }
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0, to = file.length - 1;
        if (range != null) {
            // Only the bytes=from-to form is read, and the 206 goes out without a Content-Range
            // header; a standard HTTP server also accepts bytes=from- and sends Content-Range with
            // a 206.
            String[] r = range.substring("bytes=".length()).split("-");
            from = Integer.parseInt(r[0]);
            to = Integer.parseInt(r[1]);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, breakAfter >= 0 ? 0 : to - from + 1);
        OutputStream out = exchange.getResponseBody();
        out.write(file, from, breakAfter >= 0 ? breakAfter : to - from + 1);
        out.flush();
        if (breakAfter >= 0) {
            throw new java.io.IOException("download broken off");//不结束应答就断开连接
        }
        out.close();
    }

    private synchronized Map<String, Object> answer(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        requests.computeIfAbsent(action, k -> new ArrayList<>()).add(p);
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            if (refused.containsKey(action)) throw new Refuse(refused.get(action));
            Object data = dispatch(action, p);
            envelope.put("status", 1);
            envelope.put("msg", "ok");
            envelope.put("data", data);
        } catch (Refuse r) {
            envelope.put("status", 0);
            envelope.put("msg", r.getMessage());
            envelope.put("data", null);
        }
        System.out.println("[PlatformServer] " + action + " " + p + " -> " + gson.toJson(envelope));
        return envelope;
    }

    private Object dispatch(String action, Map<String, String> p) {
        switch (action) {
            // 启动与配置
            case "system.protocol": return m("protocol_status", activatedDevices.contains(p.get("device_no")) ? 2 : 0);
            case "system.ad_settings": return m("protocol_status", activatedDevices.contains(p.get("device_no")) ? 2 : 0);
            case "system.activate": return activate(p);
            case "system.device_no": return m("hasRegistered", loginDevices.contains(p.get("device_no")));
            case "system.login_type": return m("login_types", Arrays.asList("account", "phone", "guest", "weixin"));
            case "system.settings": return m("aihelp", m("appid", "standin_appid", "appkey", "standin_appkey", "domain", "standin.aihelp.net"));
            case "game.local_config": return m("jrtt_pay", "0");
            case "game.config": return m("game_id", p.get("game_id"), "game_name", "示例游戏", "screen", "landscape");
            case "system.float": return m("toolbar_type", 1, "pay_type", 1);
            case "system.report_setting": return m("report_pay", 1, "report_register", 1, "report_login", 1);
            case "system.check_version": return checkVersion(p);
            case "system.notice": return notice(p);
            case "system.heartbeat": return heartbeat(p);
            case "system.update_role": return updateRole(p);
            case "game.mgshare": return share(p);
            // 账号
            case "user.send_code": return sendCode(p);
            case "user.send_code_change_bind": return sendCodeChangeBind(p);
            case "user.register": return register(p);
            case "user.login":
            case "user.login_by_sms": return loginByPassword(p);
            case "user.login_by_code": return loginByCode(p);
            case "user.login_by_token": return loginByToken(p);
            case "user.fast_login": return fastLogin(p);
            case "user.login_by_onekey": return loginByOneKey(p);
            case "user.login_by_weixin": return loginByWeixin(p);
            case "user.login_by_qq": return loginByQQ(p);
            case "user.third_user_info": return thirdUserInfo(p);
            case "user.account_list": return accountList(p);
            case "user.update_device": me(p); return null;
            case "user.check_device": return null;
            case "user.reset_password": return resetPassword(p);
            case "user.bind_phone": return bindPhone(p);
            case "user.change_bind_check": return changeBindCheck(p);
            case "user.change_bind": return changeBind(p);
            case "user.idcard_info": return m("enableRealname", "1");
            case "user.bind_idcard": return bindIdCard(p);
            case "user.realname_info": return realNameInfo(p);
            case "user.info": return user(me(p), p.get("token"), false);
            case "user.change_info": return changeInfo(p);
            case "user.upload_face": return uploadFace(p);
            case "user.update_level": me(p); return null;
            case "user.new_status": return newStatus(p);
            case "user.tips_info": return m("has_new_msg", unread(me(p)) > 0, "vip_level", vipLevel);
            // 用户中心
            case "system.recommend": me(p); return recommend();
            case "gift.list": return giftList(p);
            case "gift.get_code": return giftCode(p);
            case "gift.list_read": me(p).giftsRead = true; return null;
            case "gift.platform_info": return platformInfo(p);
            case "vip.info": me(p); return vipInfo();
            case "vip.gift_list": me(p); return vipGifts();
            case "message.list": return messageList(p);
            case "message.read": return messageRead(p);
            case "message.list_read": return messageListRead(p);
            case "activity.list": me(p); return activities();
            case "coupon.list": return m("wait_to_get_coupon", "0", "list", me(p).coupons);
            case "log.page":
            case "log.click":
            case "log.banner": return null;
            // 支付
            case "order.payment_method": me(p); return paymentMethods();
            case "order.create": return createOrder(p);
            case "order.pay": return coinPay(p);
            case "order.pay_by_promote_coins": return promotePay(p);
            case "user.bindinfo": return m("bindType", bindType);
            default: throw new Refuse("未知的请求：" + action);
        }
    }

    // ---- 启动与配置 ----

    private Object activate(Map<String, String> p) {
        activatedDevices.add(p.get("device_no"));
        return null;
    }

    private Object checkVersion(Map<String, String> p) {
        if (!update) return m("is_update", 0);
        int code = Integer.parseInt(p.getOrDefault("version_code", "0").isEmpty() ? "0" : p.get("version_code")) + 1;
        return m("is_update", 1, "type", 1, "download_url", getUrl() + "download/game.apk",
                "version_code", String.valueOf(code), "version_name", p.get("version_name") + ".1", "sdk_version", p.get("sdk_version"));
    }

    private Object notice(Map<String, String> p) {
        List<Object> banner = new ArrayList<>();
        banner.add(m("id", "11", "content", "新服开启", "links", "https://example.com/notice/11", "img", getUrl() + "img/notice11.png",
                "vertical_img", getUrl() + "img/notice11v.png", "show_type", "1", "show_time", "0"));
        List<Object> scroll = new ArrayList<>();
        scroll.add(m("id", "21", "content", "今晚20点开启限时活动，敬请参与！", "links", "https://example.com/notice/21", "img", "", "vertical_img", "",
                "show_type", "2", "show_time", "30"));
        return m("notice_list", Arrays.asList(m("content_type", "1", "list", banner), m("content_type", "2", "list", scroll)));
    }

    private Object heartbeat(Map<String, String> p) {
        Account a = me(p);
        a.activeTime += Long.parseLong(p.getOrDefault("interval", "0").isEmpty() ? "0" : p.get("interval"));
        Map<String, Object> data = m("event_type", "0", "active_time", String.valueOf(a.activeTime));
        if (heartbeatAnswer != null) {
            data.putAll(heartbeatAnswer);
            heartbeatAnswer = null;
        }
        return data;
    }

    private Object updateRole(Map<String, String> p) {
        me(p);
        return null;
    }

    private Object share(Map<String, String> p) {
        int num = requests.get("game.mgshare").size();
        return m("share_id", p.get("share_id"), "title", "示例游戏", "content", "一起来玩示例游戏吧！",
                "link", "https://example.com/share/" + p.get("game_id"), "img", getUrl() + "img/share.png", "share_num", num);
    }

    // ---- 账号 ----

    private Object sendCode(Map<String, String> p) {
        String phone = checkPhone(p.get("phone"));
        String type = p.getOrDefault("type", "");
        Account owner = byPhone(phone);
        if ("forget".equals(type) && owner == null) throw new Refuse("该手机号未注册");
        if ("register".equals(type) && owner != null) throw new Refuse("该手机号已注册");
        if ("bind".equals(type) && owner != null) throw new Refuse("该手机号已被绑定");
        return m("firstNum", newCode(phone).substring(0, 1));
    }

    private Object sendCodeChangeBind(Map<String, String> p) {
        Account a = me(p);
        String phone = p.getOrDefault("phone", "");
        if ("old".equals(p.get("type"))) {
            if (a.phone.isEmpty() || !a.phone.equals(phone)) throw new Refuse("当前账号未绑定该手机号");
            String code = newCode(null);
            oldCodes.put(a.uid, code);
            sent.put(phone, code);
            System.out.println("[PlatformServer] 验证码 " + code + " 已发送到原手机 " + phone);
            return m("firstNum", code.substring(0, 1));
        }
        checkPhone(phone);
        if (phone.equals(a.phone)) throw new Refuse("新手机号与当前绑定的手机号相同");
        if (byPhone(phone) != null) throw new Refuse("该手机号已被绑定");
        return m("firstNum", newCode(phone).substring(0, 1));
    }

    private Object register(Map<String, String> p) {
        String name = p.getOrDefault("phone", "");
        String password = checkPassword(p.get("password"));
        String code = p.getOrDefault("code", "");
        Account a;
        if (code.isEmpty()) {//账号+密码注册
            if (name.length() < 4 || name.length() > 16) throw new Refuse("账号需为4-16位");
            if (byName(name) != null) throw new Refuse("该账号已注册");
            a = newAccount("account");
            a.account = name;
            a.nickname = name;
        } else {//手机号+验证码注册
            checkPhone(name);
            if (byName(name) != null) throw new Refuse("该手机号已注册");
            useCode(name, code);
            a = newAccount("account");
            a.account = name;
            a.phone = name;
        }
        a.password = password;
        return login(a, true, p);
    }

    private Object loginByPassword(Map<String, String> p) {
        Account a = byName(p.getOrDefault("phone", ""));
        if (a == null) throw new Refuse("账号不存在");
        if (!a.password.equals(p.get("password"))) throw new Refuse("密码错误");
        return login(a, false, p);
    }

    private Object loginByCode(Map<String, String> p) {
        String phone = checkPhone(p.get("phone"));
        useCode(phone, p.get("code"));
        Account a = byPhone(phone);
        boolean created = a == null;
        if (created) {
            a = newAccount("phone");
            a.account = phone;
            a.phone = phone;
        }
        return login(a, created, p);
    }

    private Object loginByToken(Map<String, String> p) {
        Account a = accounts.get(tokens.get(p.getOrDefault("token", "")));
        if (a == null) throw new Refuse("登录状态失效，请重新登录");
        return login(a, false, p);
    }

    private Object fastLogin(Map<String, String> p) {
        String key = p.get("imei") + "|" + p.get("androidid");
        Account a = find(x -> key.equals(x.guestKey));
        boolean created = a == null;
        if (created) {
            a = newAccount("guest");
            a.guestKey = key;
            a.account = "guest" + a.uid;
        }
        return login(a, created, p);
    }

    private Object loginByOneKey(Map<String, String> p) {
        String token = p.getOrDefault("mobile_token", "");
        if (token.isEmpty()) throw new Refuse("一键登录失败");
        String phone = token.matches("1\\d{10}") ? token : ONE_KEY_PHONE;
        Account a = byPhone(phone);
        boolean created = a == null;
        if (created) {
            a = newAccount("ownphone");
            a.account = phone;
            a.phone = phone;
        }
        return login(a, created, p);
    }

    private Object loginByWeixin(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        String key = p.getOrDefault("open_id", "").isEmpty() ? code : p.get("open_id");
        if (key.isEmpty()) throw new Refuse("微信授权失败");
        Account bound = find(x -> key.equals(x.weixin));
        if ("bind".equals(p.get("act"))) {
            Account a = me(p);
            if (bound != null && bound != a) throw new Refuse("该微信已绑定其他账号");
            a.weixin = key;
            return user(a, p.get("token"), false);
        }
        boolean created = bound == null;
        if (created) {
            bound = newAccount("weixin");
            bound.weixin = key;
            bound.account = "wx" + bound.uid;
        }
        return login(bound, created, p);
    }

    private Object loginByQQ(Map<String, String> p) {
        String openid = jsonField(p.get("qq_info"), "openid");
        if (openid.isEmpty()) throw new Refuse("QQ授权失败");
        Account a = find(x -> openid.equals(x.qq));
        boolean created = a == null;
        if (created) {
            a = newAccount("qq");
            a.qq = openid;
            a.account = "qq" + a.uid;
        }
        return login(a, created, p);
    }

    private Object thirdUserInfo(Map<String, String> p) {
        String key = jsonField(p.get("user_info"), "openid");
        String id = key.isEmpty() ? jsonField(p.get("user_info"), "unionid") : key;
        if (id.isEmpty()) throw new Refuse("第三方授权信息有误");
        Account a = find(x -> id.equals(x.third));
        boolean created = a == null;
        if (created) {
            a = newAccount("weixin");
            a.third = id;
            a.account = "third" + a.uid;
            String nickname = jsonField(p.get("user_info"), "nickname");
            if (!nickname.isEmpty()) a.nickname = nickname;
        }
        return login(a, created, p);
    }

    private Object accountList(Map<String, String> p) {
        Account a = me(p);
        List<Object> list = new ArrayList<>();
        if (a.weixin != null || a.third != null) list.add(m("type", "weixin", "nickname", a.nickname));
        if (a.qq != null) list.add(m("type", "qq", "nickname", a.nickname));
        return m("list", list);
    }

    private Object resetPassword(Map<String, String> p) {
        String phone = checkPhone(p.get("phone"));
        Account a = byPhone(phone);
        if (a == null) throw new Refuse("该手机号未注册");
        String password = checkPassword(p.get("password"));
        useCode(phone, p.get("code"));
        a.password = password;
        return null;
    }

    private Object bindPhone(Map<String, String> p) {
        Account a = me(p);
        String phone = checkPhone(p.get("phone"));
        Account owner = byPhone(phone);
        if (owner != null && owner != a) throw new Refuse("该手机号已被绑定");
        String password = p.getOrDefault("password", "");
        if (!password.isEmpty()) checkPassword(password);
        useCode(phone, p.get("code"));
        a.phone = phone;
        if (!password.isEmpty()) a.password = password;
        return user(a, p.get("token"), false);
    }

    private Object changeBindCheck(Map<String, String> p) {
        Account a = me(p);
        String code = oldCodes.get(a.uid);
        if (code == null || !code.equals(p.get("code"))) throw new Refuse("验证码错误");
        return null;
    }

    private Object changeBind(Map<String, String> p) {
        Account a = me(p);
        String old = oldCodes.get(a.uid);
        if (old == null || !old.equals(p.get("old_code"))) throw new Refuse("原手机验证码错误");
        String phone = checkPhone(p.get("phone"));
        if (byPhone(phone) != null) throw new Refuse("该手机号已被绑定");
        useCode(phone, p.get("code"));
        oldCodes.remove(a.uid);
        if (a.account.equals(a.phone)) a.account = phone;
        a.phone = phone;
        return null;
    }

    private Object bindIdCard(Map<String, String> p) {
        Account a = me(p);
        if (idCardError != null) return m("status", false, "errortext", idCardError);
        String name = p.getOrDefault("name", "").trim();
        String idNo = p.getOrDefault("idNo", "").trim().toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new Refuse("请输入正确的姓名");
        if (age(idNo) < 0) throw new Refuse("身份证号码格式不正确");
        if (!p.getOrDefault("phone", "").isEmpty()) {
            String phone = checkPhone(p.get("phone"));
            useCode(phone, p.get("code"));
            if (a.phone.isEmpty() && byPhone(phone) == null) a.phone = phone;
        }
        a.idName = name;
        a.idNo = idNo;
        return m("status", true, "errortext", "");
    }

    private Object realNameInfo(Map<String, String> p) {
        Account a = me(p);
        boolean bound = !a.idNo.isEmpty();
        return m("realname", bound, "age", String.valueOf(bound ? age(a.idNo) : 0));
    }

    private Object changeInfo(Map<String, String> p) {
        Account a = me(p);
        a.socialName = p.getOrDefault("social_name", "");
        a.sex = p.getOrDefault("sex", "");
        a.birthday = p.getOrDefault("birthday", "");
        a.intro = p.getOrDefault("intro", "");
        return null;
    }

    private Object uploadFace(Map<String, String> p) {
        Account a = me(p);
        byte[] image;
        try {
            image = Base64.getDecoder().decode(p.getOrDefault("face", ""));
        } catch (IllegalArgumentException e) {
            throw new Refuse("头像上传失败");
        }
        if (image.length == 0) throw new Refuse("头像上传失败");
        faces.put(a.uid + ".png", image);
        a.face = getUrl() + "face/" + a.uid + ".png";
        return m("url", a.face);
    }

    private Object newStatus(Map<String, String> p) {
        Account a = me(p);
        int gifts = 0;
        for (Gift g : this.gifts) {
            if (!a.giftCodes.containsKey(g.id) && g.sended < g.count) gifts++;
        }
        return m("count", m("news", a.newsRead ? 0 : unread(a), "activity", 0, "gifts", a.giftsRead ? 0 : gifts));
    }

    // ---- 用户中心 ----

    private Object recommend() {
        return m("result", Arrays.asList(
                m("id", "1", "name", "示例游戏2", "icon", getUrl() + "img/icon2.png", "description", "同厂新作，预约有礼", "link", "https://example.com/game/2"),
                m("id", "2", "name", "玩家社区", "icon", getUrl() + "img/bbs.png", "description", "攻略与交流", "link", "https://example.com/bbs")));
    }

    private Object giftList(Map<String, String> p) {
        Account a = me(p);
        List<Object> list = new ArrayList<>();
        for (Gift g : gifts) {
            list.add(m("gift_id", g.id, "gift_name", g.name, "gift_count", String.valueOf(g.count),
                    "gift_sended_count", String.valueOf(g.sended), "geted", a.giftCodes.containsKey(g.id),
                    "gift_code", a.giftCodes.getOrDefault(g.id, "")));
        }
        return m("list", list);
    }

    private Object giftCode(Map<String, String> p) {
        Account a = me(p);
        Gift gift = null;
        for (Gift g : gifts) {
            if (g.id.equals(p.get("gift_id"))) gift = g;
        }
        if (gift == null) throw new Refuse("礼包不存在");
        if (a.giftCodes.containsKey(gift.id)) throw new Refuse("您已领取过该礼包");
        if (gift.sended >= gift.count) throw new Refuse("礼包已领完");
        gift.sended++;
        String code = "GM" + gift.id + String.format("%08d", random.nextInt(100000000));
        a.giftCodes.put(gift.id, code);
        return m("gift_code", code);
    }

    private Object platformInfo(Map<String, String> p) {
        Account a = me(p);
        List<Object> giftList = new ArrayList<>();
        List<Object> couponList = new ArrayList<>();
        if (a.platformNew) {
            giftList.add(m("gift_id", "p1", "gift_name", "平台新人礼包"));
            couponList.addAll(a.coupons);
        }
        if ("1".equals(p.get("reset"))) a.platformNew = false;
        return m("gift_list", giftList, "coupon_list", couponList);
    }

    private Object vipInfo() {
        return m("vip_level", String.valueOf(vipLevel), "growth", "350", "vip_growth", "300", "next_vip_growth", 1000,
                "vip_rights", "https://example.com/vip/rights", "wait_to_get_week_vip_gift", "1",
                "wait_to_get_upgrade_vip_gift", "0", "vip_activity_count", "1");
    }

    private Object vipGifts() {
        return m("list", Arrays.asList(
                m("gift_title", "VIP3每周礼包", "gift_type", "week", "end_date", "2099-12-31", "get_status", "0", "vip_level", "3", "is_platform_send", false),
                m("gift_title", "VIP3升级礼包", "gift_type", "upgrade", "end_date", "2099-12-31", "get_status", "1", "vip_level", "3", "is_platform_send", true)));
    }

    private Object messageList(Map<String, String> p) {
        Account a = me(p);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> msg : messages) {
            Map<String, Object> item = new LinkedHashMap<>(msg);
            item.put("is_new", !a.readMessages.contains((String) msg.get("msg_id")));
            list.add(item);
        }
        return m("result", list);
    }

    private Object messageRead(Map<String, String> p) {
        Account a = me(p);
        String id = p.getOrDefault("msg_id", "");
        for (Map<String, Object> msg : messages) {
            if (!id.isEmpty() && (id.equals(msg.get("msg_id")) || id.equals(msg.get("article_id")) || id.equals(msg.get("cate_name")))) {
                a.readMessages.add((String) msg.get("msg_id"));
            }
        }
        return null;
    }

    private Object messageListRead(Map<String, String> p) {
        me(p).newsRead = true;//进过消息列表：去掉个人中心入口的新消息提示，每条消息的未读标记不变
        return null;
    }

    private Object activities() {
        return m("list", Arrays.asList(
                m("id", 1, "title", "首充双倍", "url", "https://example.com/activity/1"),
                m("id", 2, "title", "累计登录送好礼", "url", "https://example.com/activity/2")));
    }

    // ---- 支付 ----

    /** 支付宝走官方SDK("1")，微信走现在支付("0")；wechat_url 是微信H5支付的 Referer */
    private Object paymentMethods() {
        return m("alipay_method", "1", "wechat_method", "0", "wechat_url", getUrl());
    }

    private Object createOrder(Map<String, String> p) {
        Account a = me(p);
        String channel = p.containsKey("payChannelType") ? "ipaynow_" + p.get("payChannelType") : p.getOrDefault("payment_code", "");
        if ("sandbox".equals(channel)) throw new Refuse("沙盒支付未开放");
        Map<String, String> order = newOrder(a, p, channel);
        order.put("status", "unpaid");
        String id = order.get("order_id"), sn = order.get("order_sn");
        if (channel.startsWith("ipaynow_")) {
            Map<String, Object> params = m("appId", "standin", "mhtOrderNo", sn, "mhtOrderName", p.get("item_name"),
                    "mhtOrderType", "01", "mhtCurrencyType", "156", "mhtOrderAmt", (int) Math.round(amount(p.get("coins")) * 100),
                    "mhtOrderDetail", p.get("item_name"), "funcode", "WP001", "deviceType", "01", "version", "1.0.0",
                    "mhtOrderStartTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()),
                    "notifyUrl", getUrl() + "notify", "mhtCharset", "UTF-8", "payChannelType", p.get("payChannelType"),
                    "mhtSignature", "unsigned", "mhtSignType", "MD5");
            return m("order_id", id, "order_sn", sn, "channel_order_info", m("params", params));
        }
        if ("official_weixin".equals(channel)) {
            return m("order_id", id, "order_sn", sn, "channel_order_info", m("mweb_url", getUrl() + "pay/weixin?order_sn=" + sn));
        }
        return m("order_id", id, "order_sn", sn, "channel_order_info",
                "app_id=standin&biz_content={\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + p.get("coins") + "\"}&sign=unsigned");
    }

    private Object coinPay(Map<String, String> p) {
        Account a = me(p);
        double price = amount(p.get("coins"));
        Map<String, Object> coupon = null;
        for (Map<String, Object> c : a.coupons) {
            if (c.get("pay_coupon_id").equals(p.get("pay_coupon_id")) && price >= (Double) c.get("need_amount")) coupon = c;
        }
        if (coupon != null) price = Math.max(0, price - (Double) coupon.get("deduct_amount"));
        if (a.coins < price) throw new Refuse("余额不足");
        a.coins -= price;
        if (coupon != null) a.coupons.remove(coupon);
        Map<String, String> order = newOrder(a, p, "coins");
        order.put("status", "paid");
        return m("order_id", order.get("order_id"), "coins", num(a.coins));
    }

    private Object promotePay(Map<String, String> p) {
        Account a = me(p);
        double price = amount(p.get("coins"));
        if (a.promote < price) throw new Refuse("余额不足");
        a.promote -= price;
        Map<String, String> order = newOrder(a, p, "promote_coins");
        order.put("status", "paid");
        return m("order_id", order.get("order_id"), "promote_coins", num(a.promote));
    }

    private Map<String, String> newOrder(Account a, Map<String, String> p, String channel) {
        String id = String.valueOf(nextOrder++);
        Map<String, String> order = new LinkedHashMap<>(p);
        order.remove("action");
        order.remove("token");
        order.put("order_id", id);
        order.put("order_sn", "GM" + System.currentTimeMillis() + id);
        order.put("uid", a.uid);
        order.put("channel", channel);
        orders.put(id, order);
        return order;
    }

    // ---- 小工具 ----

    private Account me(Map<String, String> p) {
        Account a = accounts.get(tokens.get(p.getOrDefault("token", "")));
        if (a == null) throw new Refuse("登录已过期，请重新登录");
        return a;
    }

    private Account newAccount(String loginType) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.nickname = "玩家" + a.uid;
        a.loginType = loginType;
        a.regTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        long now = System.currentTimeMillis() / 1000;
        a.coupons.add(m("pay_coupon_id", String.valueOf(nextCoupon++), "pay_coupon_name", "满6元减1元", "game_name", "示例游戏",
                "deduct_amount", 1.0, "need_amount", 6.0, "start_time", now - 86400, "end_time", "2099-12-31", "usable", true));
        a.coupons.add(m("pay_coupon_id", String.valueOf(nextCoupon++), "pay_coupon_name", "满30元减5元", "game_name", "示例游戏",
                "deduct_amount", 5.0, "need_amount", 30.0, "start_time", now - 86400, "end_time", "2099-12-31", "usable", true));
        accounts.put(a.uid, a);
        return a;
    }

    private Object login(Account a, boolean created, Map<String, String> p) {
        String token = "t" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + a.uid;
        tokens.put(token, a.uid);
        if (p.get("imei") != null) loginDevices.add(p.get("imei"));
        return user(a, token, created);
    }

    private Map<String, Object> user(Account a, String token, boolean created) {
        return m("uid", a.uid, "token", token, "nickname", a.nickname, "face", a.face, "phone", a.phone,
                "need_bind", a.phone.isEmpty(), "needBindIdCardInfo", a.idNo.isEmpty(), "name", a.idName, "idNo", a.idNo,
                "social_name", a.socialName, "sex", a.sex, "birthday", a.birthday, "intro", a.intro,
                "coins", num(a.coins), "promote_coins", num(a.promote), "user_point", "0",
                "pay_coupon_count_all", String.valueOf(a.coupons.size()), "new_user", created, "test_account", false,
                "user_reg_time", a.regTime, "login_type", a.loginType);
    }

    private Account find(java.util.function.Predicate<Account> test) {
        for (Account a : accounts.values()) {
            if (test.test(a)) return a;
        }
        return null;
    }

    private Account byPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : find(a -> phone.equals(a.phone));
    }

    /** 手机号或账号名 */
    private Account byName(String name) {
        Account a = byPhone(name);
        return a != null || name.isEmpty() ? a : find(x -> name.equals(x.account));
    }

    private String checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refuse("手机号格式不正确");
        return phone;
    }

    private String checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16) throw new Refuse("密码格式不正确");
        return password;
    }

    private String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        if (phone != null) {
            codes.put(phone, code);
            sent.put(phone, code);
            System.out.println("[PlatformServer] 验证码 " + code + " 已发送到 " + phone);
        }
        return code;
    }

    /** 验证码只能用一次 */
    private void useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) throw new Refuse("验证码错误");
        codes.remove(phone);
    }

    private int unread(Account a) {
        int count = 0;
        for (Map<String, Object> msg : messages) {
            if (!a.readMessages.contains((String) msg.get("msg_id"))) count++;
        }
        return count;
    }

    /** 身份证号算出周岁，号码不对时为 -1 */
    private static int age(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[\\dX]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static double amount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            throw new Refuse("支付金额有误");
        }
    }

    private static String num(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String jsonField(String json, String name) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, String> parse(String query) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        return out.toByteArray();
    }
}
