/*
 * Stands in for the app's backend server, which can't be had: the in-memory data of the stand-in
 * and the work on it (users, SMS codes, tokens, orders, payments, ledgers, tasks, messages).
 * Its catalogue, users and their history come from the seed file /backend/seed.json on the class path.
 */
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final String SEED = "/backend/seed.json";
    static final String MEDIA = "/backend/media/";
    static final long MINUTE = 60_000L, DAY = 86_400_000L;

    /** A refusal the app shows to the user: Status and Message of the envelope. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    static ApiError fail(String message) { return new ApiError(1, message); }

    // ---- the seed file's shape (filled by Gson) ----
    static final class Country { String Area, Code, Letters; }
    static final class Category { String id, nav, name; }
    static final class Teacher { String id, name, position, img, bg, intro; }
    static final class Module { String name; int trials; List<String> tracks = new ArrayList<>(); }
    static final class Product {
        String id, name, title = "", nav, cat, teacher, img, audio, intro = "", author = "";
        int type = 2, price, score, trials, views, comments, sort;
        boolean free, vip, vipLimit;
        List<String> episodes = new ArrayList<>();
        List<Module> modules = new ArrayList<>();
        transient List<Episode> eps = new ArrayList<>();
        int detailType() { return type == 6 ? 6 : 2; }
    }
    static final class Episode {
        String id, productId, group, title, audio;
        boolean trial;
        int sort, views;
        long seconds;
    }
    static final class Tag { String name, img; List<String> products = new ArrayList<>(); }
    static final class Banner { String scope, img, link = "", product = "", type = ""; }
    static final class Greeting { int from, to; String img, text; }
    static final class Gift { String id, product, name, title; int price; }
    static final class MallGroup { String name, img; List<String> gifts = new ArrayList<>(), products = new ArrayList<>(); }
    static final class Task { String coder, name; int score; boolean daily, repeat; }
    static final class Message { String id, userId = "", title, content, productId = ""; int type; long at; }
    static final class User {
        String id, loginId, cc = "+86", mobile = "", pwd = "", openId = "", nick = "", icon = "",
                province = "", city = "", area = "", industry = "", position = "", company = "", weixin = "", inviter = "";
        int sex, balance, score, days;
        List<String> collects = new ArrayList<>();
        long created, lastLogin, vipStart, vipEnd, vipPaidAt, oldPhoneCheckedAt;
    }
    static final class Seed {
        Map<String, String> config, rules, messageTypes, navigations, version;
        List<Country> countries;
        List<String> industries, jobs, posters;
        List<Category> categories;
        List<Teacher> teachers;
        List<Product> products;
        List<Tag> homeTags;
        List<Banner> banners;
        List<Greeting> greetings;
        String recommend;
        List<Gift> gifts;
        List<MallGroup> mallGroups;
        List<Task> tasks;
        List<User> users;
        List<Map<String, String>> history;
        List<Message> messages;
    }

    // ---- runtime records ----
    static final class Order {
        String id, no, userId, kind, refId, productId, channel, currency, name, img, payChannel = "", intent = "", claimerId = "";
        int productType, amount, giftStatus;
        boolean paid;
        long created, paidAt, claimedAt;
    }
    static final class Entry { String id, userId, orderId, coder, name; int amount, balanceType; long at; }
    static final class Code { String cc, code; long sentAt; int attempts; }
    static final class Feedback { String userId, text, image; long at; }

    final Seed seed;
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Episode> episodes = new HashMap<>();
    final Map<String, Teacher> teachers = new HashMap<>();
    final Map<String, Gift> gifts = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Set<String>> owned = new HashMap<>();
    final Map<String, LinkedHashSet<String>> collected = new HashMap<>();
    final Map<String, Map<String, Long>> done = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Entry> wallet = new ArrayList<>(), scores = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final Set<String> reads = new HashSet<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, byte[]> resources = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int seq = 1000;

    Store() throws IOException {
        InputStream in = Store.class.getResourceAsStream(SEED);
        if (in == null) throw new IOException("seed not on the class path: " + SEED);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        long now = System.currentTimeMillis();
        for (Category c : seed.categories) categories.put(c.id, c);
        for (Teacher t : seed.teachers) teachers.put(t.id, t);
        for (Gift g : seed.gifts) gifts.put(g.id, g);
        for (Task t : seed.tasks) tasks.put(t.coder, t);
        for (Product p : seed.products) {
            products.put(p.id, p);
            if (p.modules.isEmpty()) {
                for (int i = 0; i < p.episodes.size(); i++) addEpisode(p, "", p.episodes.get(i), i < p.trials);
            } else {
                for (Module m : p.modules) {
                    for (int i = 0; i < m.tracks.size(); i++) addEpisode(p, m.name, m.tracks.get(i), i < m.trials);
                }
            }
        }
        for (User u : seed.users) {
            u.loginId = "L" + u.id;
            u.created = now - u.days * DAY;
            u.lastLogin = u.created;
            users.put(u.id, u);
            for (String pid : u.collects) collection(u).add(pid);
        }
        for (Message m : seed.messages) addMessage(m.userId, m.type, m.title, m.content, m.productId);
        for (Map<String, String> h : seed.history) replay(h);
    }

    private void addEpisode(Product p, String group, String title, boolean trial) {
        Episode e = new Episode();
        e.id = p.id + "-" + (p.eps.size() + 1);
        e.productId = p.id;
        e.group = group;
        e.title = title;
        e.trial = trial;
        e.sort = p.eps.size() + 1;
        e.audio = p.audio;
        e.seconds = wavSeconds(p.audio);
        e.views = p.views / 3 + 7 * e.sort;
        p.eps.add(e);
        episodes.put(e.id, e);
    }

    /** Runs one step of the seed's history through the same code the endpoints use. */
    private void replay(Map<String, String> h) {
        User u = users.get(h.get("user"));
        String ref = h.containsKey("ref") ? h.get("ref") : "";
        try {
            switch (h.get("do")) {
                case "task": doTask(u, ref); break;
                case "recharge": markPaid(recharge(u, ref, "1").id); break;
                case "buy": pay(u, submit(u, "1", ref, "4").id, "4"); break;
                case "vip": pay(u, submit(u, "2", config("vipProductId"), "4").id, "4"); break;
                case "gift":
                    Order o = submit(u, "5", ref, "4");
                    pay(u, o.id, "4");
                    if (h.containsKey("claim")) claim(o, users.get(h.get("claim")));
                    break;
                default: throw new IllegalArgumentException("unknown history step " + h);
            }
        } catch (ApiError e) {
            throw new IllegalStateException("seed history step " + h + ": " + e.getMessage());
        }
    }

    // ---- small helpers ----
    String config(String key) { return seed.config.get(key); }
    int configInt(String key) { return Integer.parseInt(config(key)); }
    String fmt(long millis) { return millis <= 0 ? "" : dateFormat.format(new Date(millis)); }
    String day(long millis) { return fmt(millis).substring(0, 10); }
    String nextId(String prefix) { return prefix + (++seq); }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    /** Bytes of a file under /backend/media/ on the class path, or null. */
    byte[] resource(String rel) {
        if (rel.contains("..")) return null;
        if (resources.containsKey(rel)) return resources.get(rel);
        byte[] data = null;
        try (InputStream in = Store.class.getResourceAsStream(MEDIA + rel)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                data = out.toByteArray();
            }
        } catch (IOException e) {
            data = null;
        }
        resources.put(rel, data);
        return data;
    }

    /** Length of a PCM WAV file in whole seconds (at least 1), read from its header. */
    private long wavSeconds(String rel) {
        byte[] w = resource(rel);
        if (w == null || w.length < 44) return 1;
        int byteRate = (w[28] & 0xff) | (w[29] & 0xff) << 8 | (w[30] & 0xff) << 16 | (w[31] & 0xff) << 24;
        return Math.max(1, Math.round((w.length - 44) / (double) byteRate));
    }

    // ---- phones and SMS codes ----
    /** {country code or null when none was given, national number}. */
    String[] splitPhone(String raw) {
        String s = raw == null ? "" : raw.replaceAll("[\\s()\\-]", "");
        if (s.startsWith("00")) s = "+" + s.substring(2);
        if (s.startsWith("+")) {
            String best = null;
            for (Country c : seed.countries) {
                if (s.startsWith(c.Code) && (best == null || c.Code.length() > best.length())) best = c.Code;
            }
            if (best == null) best = "+86";
            return new String[]{best, s.substring(best.length())};
        }
        if (s.startsWith("86") && s.length() == 13) return new String[]{"+86", s.substring(2)};
        return new String[]{null, s};
    }

    /**
     * In this stub the six-digit code is only printed to standard output with the number and
     * country code, and lastCode hands it back, where the real backend's SMS code is meant to
     * reach the phone as a text message.
     */
    String sendCode(String raw) throws ApiError {
        String[] p = splitPhone(raw);
        if (!p[1].matches("\\d{5,15}")) throw fail("手机号格式不正确");
        Code c = new Code();
        c.cc = p[0] == null ? "+86" : p[0];
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.sentAt = System.currentTimeMillis();
        codes.put(p[1], c);
        lastCodes.put(p[1], c.code);
        System.out.println("SMS to " + p[1] + ": code " + c.code + " (" + c.cc + ")");
        return c.code;
    }

    /** Checks and uses up the code sent to this number; returns {country code, national number}. */
    String[] verifyCode(String raw, String code) throws ApiError {
        String[] p = splitPhone(raw);
        if (p[1].isEmpty()) throw fail("请输入手机号");
        if (code == null || code.trim().isEmpty()) throw fail("请输入验证码");
        Code c = codes.get(p[1]);
        if (c == null || (p[0] != null && !p[0].equals(c.cc))) throw fail("请先获取验证码");
        if (System.currentTimeMillis() - c.sentAt > configInt("codeMinutes") * MINUTE) {
            codes.remove(p[1]);
            throw fail("验证码已过期，请重新获取");
        }
        if (!c.code.equals(code.trim())) {
            if (++c.attempts >= 5) codes.remove(p[1]);
            throw fail("验证码错误");
        }
        codes.remove(p[1]);
        return new String[]{c.cc, p[1]};
    }

    String lastCode(String phone) { return lastCodes.get(splitPhone(phone)[1]); }

    // ---- users and tokens ----
    User byMobile(String national) {
        for (User u : users.values()) if (!national.isEmpty() && national.equals(u.mobile)) return u;
        return null;
    }

    User newUser(String cc, String mobile, String openId, String nick) {
        User u = new User();
        u.id = nextId("u");
        u.loginId = "L" + u.id;
        u.cc = cc;
        u.mobile = mobile;
        u.openId = openId;
        u.nick = nick;
        u.created = System.currentTimeMillis();
        users.put(u.id, u);
        doTask(u, "1");
        addMessage(u.id, 1, "注册成功", "欢迎加入，" + nick + "！完成任务可以获得积分哦。", "");
        return u;
    }

    String login(User u) {
        u.lastLogin = System.currentTimeMillis();
        String t = randomHex(16);
        tokens.put(t, u.id);
        return t;
    }

    User byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    boolean vipActive(User u) { return u != null && u.vipEnd > System.currentTimeMillis(); }

    boolean owns(User u, Product p) { return u != null && owned(u).contains(p.id); }

    Set<String> owned(User u) {
        if (!owned.containsKey(u.id)) owned.put(u.id, new HashSet<String>());
        return owned.get(u.id);
    }

    LinkedHashSet<String> collection(User u) {
        if (!collected.containsKey(u.id)) collected.put(u.id, new LinkedHashSet<String>());
        return collected.get(u.id);
    }

    int collectionCount(Product p) {
        int n = 0;
        for (Set<String> s : collected.values()) if (s.contains(p.id)) n++;
        return n;
    }

    /** Whether the user may play the whole product: free, bought or VIP-unlocked. */
    boolean productFree(Product p, User u) { return p.free || owns(u, p) || (p.vipLimit && vipActive(u)); }

    // ---- score tasks and ledgers ----
    boolean taskDone(User u, Task t) {
        Map<String, Long> d = done.get(u.id);
        Long at = d == null ? null : d.get(t.coder);
        if (at == null || t.repeat) return false;
        return !t.daily || day(at).equals(day(System.currentTimeMillis()));
    }

    /** Completes a task for the user when it is not done yet; returns the score it gave. */
    int doTask(User u, String coder) {
        Task t = tasks.get(coder);
        if (t == null || taskDone(u, t)) return 0;
        if (!done.containsKey(u.id)) done.put(u.id, new HashMap<String, Long>());
        done.get(u.id).put(coder, System.currentTimeMillis());
        addScore(u, t.coder, t.name, t.score);
        return t.score;
    }

    void addScore(User u, String coder, String name, int amount) {
        u.score += amount;
        Entry e = entry(u, "", name, amount);
        e.coder = coder;
        e.balanceType = amount >= 0 ? 1 : 2;
        scores.add(e);
    }

    void addWallet(User u, String orderId, String name, int amount) {
        u.balance += amount;
        wallet.add(entry(u, orderId, name, amount));
    }

    private Entry entry(User u, String orderId, String name, int amount) {
        Entry e = new Entry();
        e.id = nextId("E");
        e.userId = u.id;
        e.orderId = orderId;
        e.name = name;
        e.amount = amount;
        e.at = System.currentTimeMillis();
        return e;
    }

    void addMessage(String userId, int type, String title, String content, String productId) {
        Message m = new Message();
        m.id = nextId("M");
        m.userId = userId == null ? "" : userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.productId = productId == null ? "" : productId;
        m.at = System.currentTimeMillis();
        messages.add(m);
    }

    // ---- orders and payments ----
    Order order(String idOrNo) {
        for (Order o : orders) if (o.id.equals(idOrNo) || o.no.equals(idOrNo)) return o;
        return null;
    }

    private Order newOrder(User u, String kind, String refId, String channel, int amount, String name) {
        Order o = new Order();
        o.id = nextId("O");
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id.substring(1);
        o.userId = u.id;
        o.kind = kind;
        o.refId = refId;
        o.channel = channel;
        o.currency = "5".equals(channel) ? "score" : "money";
        o.amount = amount;
        o.name = name;
        o.created = System.currentTimeMillis();
        orders.add(o);
        return o;
    }

    /** Order/PostSubmitOrder: an unpaid order for a course ("1"), VIP ("2") or a gift ("5"). */
    Order submit(User u, String productType, String refId, String channel) throws ApiError {
        if (!"1".equals(channel) && !"2".equals(channel) && !"4".equals(channel) && !"5".equals(channel)) {
            throw fail("不支持的支付方式");
        }
        for (Order o : orders) {
            if (!o.paid && o.userId.equals(u.id) && o.refId.equals(refId) && o.channel.equals(channel)
                    && String.valueOf(o.productType).equals(productType)) return o;
        }
        String kind, name, productId, img;
        int amount;
        if ("1".equals(productType)) {
            Product p = products.get(refId);
            if (p == null) throw fail("课程不存在");
            if (owns(u, p)) throw fail("该课程已购买");
            if (p.free) throw fail("该课程免费，无需购买");
            amount = "5".equals(channel) ? p.score : p.price;
            if (amount <= 0) throw fail("5".equals(channel) ? "该课程不支持积分兑换" : "该课程不单独出售，请开通VIP");
            kind = "course"; name = p.name; productId = p.id; img = p.img;
        } else if ("2".equals(productType)) {
            if (!config("vipProductId").equals(refId)) throw fail("商品不存在");
            if ("5".equals(channel)) throw fail("VIP不支持积分兑换");
            amount = configInt("vipPrice");
            kind = "vip"; name = "VIP会员"; productId = refId; img = config("vipImg");
        } else if ("5".equals(productType)) {
            Gift g = gifts.get(refId);
            if (g == null) throw fail("礼物不存在");
            if ("5".equals(channel)) throw fail("礼物不支持积分兑换");
            amount = g.price;
            kind = "gift"; name = g.name; productId = g.product; img = products.get(g.product).img;
        } else {
            throw fail("未知的商品类型");
        }
        Order o = newOrder(u, kind, refId, channel, amount, name);
        o.productType = Integer.parseInt(productType);
        o.productId = productId;
        o.img = img;
        return o;
    }

    /** Order/PostCreateChangeOrder: an unpaid wallet recharge, to be paid through WeChat or Alipay. */
    Order recharge(User u, String amountText, String channel) throws ApiError {
        int amount;
        try {
            amount = Integer.parseInt(amountText == null ? "" : amountText.trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || amount > 100_000) throw fail("充值金额无效");
        if (!"1".equals(channel) && !"2".equals(channel)) throw fail("请选择微信或支付宝支付");
        Order o = newOrder(u, "recharge", "", channel, amount, "充值" + amount + "元");
        o.currency = "cash";
        o.productId = "";
        o.img = "";
        o.intent = channel;
        return o;
    }

    /**
     * Payment/PostPayOrder. Balance ("4") and score ("5") are checked, taken and the order completed;
     * WeChat ("1") and Alipay ("2") only record the intent: the order stays unpaid.
     */
    Order pay(User u, String orderId, String channel) throws ApiError {
        Order o = orderId == null ? null : order(orderId);
        if (o == null || !o.userId.equals(u.id)) throw fail("订单不存在");
        if (o.paid) throw fail("订单已支付");
        String ch = channel == null || channel.isEmpty() ? o.channel : channel;
        if ("5".equals(ch) || "score".equals(o.currency)) {
            if (!"5".equals(ch) || !"score".equals(o.currency)) throw fail("积分订单只能用积分支付");
            if (u.score < o.amount) throw fail("积分不足，当前积分" + u.score);
            addScore(u, "", "兑换《" + o.name + "》", -o.amount);
            fulfil(o, "积分");
        } else if ("4".equals(ch)) {
            if ("cash".equals(o.currency)) throw fail("充值订单请用微信或支付宝支付");
            if (u.balance < o.amount) throw fail("余额不足，请先充值");
            addWallet(u, o.id, o.name, -o.amount);
            fulfil(o, "余额");
        } else if ("1".equals(ch) || "2".equals(ch)) {
            o.intent = ch;
        } else {
            throw fail("不支持的支付方式");
        }
        return o;
    }

    /** What a provider's notification would do; called only by a test through StubServer.markPaid. */
    boolean markPaid(String idOrNo) {
        Order o = order(idOrNo);
        if (o == null || o.paid) return false;
        fulfil(o, "2".equals(o.intent) ? "支付宝" : "微信支付");
        return true;
    }

    private void fulfil(Order o, String payChannel) {
        User u = users.get(o.userId);
        o.paid = true;
        o.paidAt = System.currentTimeMillis();
        o.payChannel = payChannel;
        if ("course".equals(o.kind)) {
            owned(u).add(o.productId);
        } else if ("vip".equals(o.kind)) {
            long from = Math.max(o.paidAt, u.vipEnd);
            if (!vipActive(u)) u.vipStart = o.paidAt;
            u.vipEnd = from + configInt("vipDays") * DAY;
            u.vipPaidAt = o.paidAt;
            doTask(u, "4");
            User inviter = users.get(u.inviter);
            if (inviter != null) doTask(inviter, "5");
        } else if ("gift".equals(o.kind)) {
            o.giftStatus = 1;
        } else if ("recharge".equals(o.kind)) {
            addWallet(u, o.id, "充值", o.amount);
            doTask(u, "3");
        }
        addMessage(u.id, 1, "支付成功", "您的订单《" + o.name + "》已支付成功（" + payChannel + "）。", o.productId);
    }

    /** A friend takes a paid gift: the course becomes theirs. */
    void claim(Order o, User claimer) throws ApiError {
        if (o == null || !"gift".equals(o.kind) || !o.paid) throw fail("礼物不存在");
        if (o.giftStatus == 2) throw fail("礼物已被领取");
        if (o.userId.equals(claimer.id)) throw fail("不能领取自己赠送的礼物");
        Product p = products.get(o.productId);
        if (owns(claimer, p)) throw fail("您已拥有该课程");
        o.giftStatus = 2;
        o.claimerId = claimer.id;
        o.claimedAt = System.currentTimeMillis();
        owned(claimer).add(p.id);
        addMessage(claimer.id, 1, "收到礼物", "好友送给您《" + p.name + "》，已放入您的课程。", p.id);
        addMessage(o.userId, 1, "礼物已领取", claimer.nick + " 领取了您赠送的《" + p.name + "》。", p.id);
    }

    /** The caller's messages of one type (own and broadcast), newest first. */
    List<Message> messagesOf(User u, int type) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.type == type && (m.userId.isEmpty() || m.userId.equals(u.id))) list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    /** Stores a Base64 image (with or without a data: prefix); returns its media path, or "" if none. */
    String upload(String base64, String prefix) throws ApiError {
        if (base64 == null || base64.trim().isEmpty()) return "";
        String s = base64.trim();
        if (s.startsWith("data:")) s = s.substring(s.indexOf(',') + 1);
        byte[] data;
        try {
            data = java.util.Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw fail("图片格式不正确");
        }
        boolean png = data.length > 4 && (data[1] & 0xff) == 'P' && (data[2] & 0xff) == 'N';
        String path = "up/" + prefix + nextId("") + (png ? ".png" : ".jpg");
        uploads.put(path, data);
        return path;
    }
}
