/*
 * Stands in for the app's backend server, which can't be had: one method per endpoint the app's
 * screens call (paths of LoginService and UserService), answering with the keys of the app's
 * entity classes, plus the small H5 pages under BASE_WX_URL and the served media.
 */
package backend;

import backend.Store.ApiError;
import backend.Store.Banner;
import backend.Store.Category;
import backend.Store.Country;
import backend.Store.Entry;
import backend.Store.Episode;
import backend.Store.Gift;
import backend.Store.Greeting;
import backend.Store.MallGroup;
import backend.Store.Message;
import backend.Store.Order;
import backend.Store.Product;
import backend.Store.Tag;
import backend.Store.Task;
import backend.Store.Teacher;
import backend.Store.User;
import com.google.gson.JsonElement;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static backend.Store.fail;

/**
 * Serves every request through handle, which picks a handler by exact path, reads the body through
 * Req and resolves the caller from its token. Each handler reads or changes the shared Store and
 * returns insertion-ordered maps whose keys match the app's entity fields. A refusal is thrown as
 * ApiError: 201 for a missing or unknown token, 404 for an unknown path, and fail for business
 * errors. Lists are cut with slice and described by paged, ten items a page unless a handler sets
 * its own size. The base and wx prefixes are read by url, avatar and the invite pictures, so media
 * links stay relative until they are set.
 */
final class Api {
    /**
     * Page size that slice and paged use. navigationDetail slices by its own page_size, and
     * countries and messageTypes report their whole list as one page.
     */
    static final int PAGE = 10;
    /**
     * Shared Store: handlers change its users, orders, counters and read sets in place, so every
     * request sees what earlier ones wrote.
     */
    final Store s;
    /** "http://127.0.0.1:PORT/" and its "wx/" pages, set once the server is bound. */
    String base = "", wx = "";

    Api(Store store) { this.s = store; }

    /** A request body with its keys in lower case (the app's beans mix productId and productid). */
    static final class Req {
        /**
         * Keys must already be lower-case, since str lowers only the key it looks up.
         */
        final Map<String, JsonElement> body;
        /**
         * May be null or empty. user() treats both as an anonymous caller.
         */
        final String token;

        Req(Map<String, JsonElement> body, String token) { this.body = body; this.token = token; }

        /**
         * Never returns null: a missing key or a JSON null gives "", a primitive gives its text,
         * and an object or array gives its JSON source.
         */
        String str(String key) {
            JsonElement e = body.get(key.toLowerCase(Locale.ROOT));
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /**
         * Parses through double, so "2", "2.0" and 2.7 all give 2 by truncation and "1e3" gives
         * 1000. A blank or non-numeric value gives def. A value beyond int range is clamped by the
         * cast to Integer.MAX_VALUE or MIN_VALUE.
         */
        int num(String key, int def) {
            try {
                String v = str(key).trim();
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * Page numbers below 1, such as 0 or -3, become 1, so slice never computes a negative
         * start.
         */
        int page() { return Math.max(1, num("page_index", 1)); }
    }

    /**
     * Paths match only in this exact lower-case form. Handlers that accept anonymous callers get
     * user(r), which may be null. Those needing a login get auth(r), which throws 201 first.
     * postsendvcode answers with a plain confirmation string instead of data.
     */
    Object handle(String path, Req r) throws ApiError {
        switch (path) {
            case "user/postpasswordlogin": return passwordLogin(r);
            case "user/postvcodelogin": return codeLogin(r);
            case "user/postcheckmobile": return checkMobile(auth(r), r);
            case "user/postsendvcode": s.sendCode(r.str("phone")); return "验证码已发送";
            case "systemconfig/postallcountrycode": return countries();
            case "user/postforgetpassword": return forgetPassword(r);
            case "user/postfirstbindmobile": return bindFirst(auth(r), r);
            case "user/postsaveeditmobile": return bindEdit(auth(r), r);
            case "user/postwechatlogin": return wechatLogin(r);
            case "user/postuser": return userInfo(auth(r), r.token);
            case "user/postsaveuser": return saveUser(auth(r), r);
            case "systemconfig/postsystemconfig": return systemConfig(r);
            case "user/postgetusertasklist": return taskList(auth(r));
            case "user/postgetuserscoresort": return rank(auth(r));
            case "user/seteverydayshare": return dayShare(auth(r), r);
            case "user/postmybuylist": return walletHistory(auth(r), r);
            case "user/postgetuserscoreinfolist": return scoreHistory(auth(r), r);
            case "goods/postgoodsorderlistbycategory": return mallHistory(auth(r), r);
            case "home/postindexlist": return home(user(r), r);
            case "home/posthomenavigationlist": return navigationList(r);
            case "home/posthomenavigationdetaillist": return navigationDetail(user(r), r);
            case "home/posthomesearch": return search(r);
            case "product/postaudiobydetailid": return productPage(user(r), r);
            case "product/postmodulebyproductid": return modules(user(r), r);
            case "product/postsaveobjectviewcount": return viewCount(user(r), r);
            case "teacher/postteacherdetail": return teacher(user(r), r);
            case "user/postsaveusercollection": return collect(auth(r), r, true);
            case "user/postcancelcollection": return collect(auth(r), r, false);
            case "goods/postgoodsindexlistv2": return mall(user(r));
            case "goods/postgoodsgiftlist": return giftList(r);
            case "goods/postgoodsscoreproductlist": return scoreGoods(user(r), r);
            case "order/postsubmitorder": return submitOrder(auth(r), r);
            case "payment/postpayorder": return payOrder(auth(r), r);
            case "order/postcreatechangeorder": return rechargeOrder(auth(r), r);
            case "order/postorderdetail": return orderDetail(auth(r), r);
            case "invite/postgetuserinvitedetaillist": return invites(auth(r), r, false);
            case "invite/postgetuservipinvitedetaillist": return invites(auth(r), r, true);
            case "user/postgetshareimginfo": return shareImage(auth(r));
            case "user/postusermessagetype": return messageTypes(auth(r));
            case "user/postusermessagedetaillist": return messageList(auth(r), r);
            case "user/postsaveuseradvise": return advise(auth(r), r);
            case "version/postnewversion": return newVersion();
            default: throw new ApiError(404, "接口不存在：" + path);
        }
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** The caller, or null without a token; a token that is not (or no longer) known answers 201. */
    User user(Req r) throws ApiError {
        // No token means an anonymous caller, not an error.
        if (r.token == null || r.token.isEmpty()) return null;
        User u = s.byToken(r.token);
        // A token Store no longer maps to a user is answered with 201 rather than treated as
        // anonymous.
        if (u == null) throw new ApiError(201, "登录已失效，请重新登录");
        return u;
    }

    /**
     * Same lookup as user(), but an anonymous caller is refused with 201 as well.
     */
    User auth(Req r) throws ApiError {
        User u = user(r);
        if (u == null) throw new ApiError(201, "请先登录");
        return u;
    }

    /**
     * Resolves a stored path to a link. Null becomes "", and anything starting with "http" is kept
     * as is. A "wx:" prefix is swapped for the wx page root, so "wx:invite" becomes wx + "invite".
     * Any other path is served from media, so "img/a.png" becomes base + "media/img/a.png".
     */
    String url(String rel) {
        if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel == null ? "" : rel;
        return rel.startsWith("wx:") ? wx + rel.substring(3) : base + "media/" + rel;
    }

    /**
     * A user with no icon gets the configured defaultAvatar path, which is resolved through url
     * like any icon.
     */
    String avatar(User u) { return url(u.icon.isEmpty() ? s.config("defaultAvatar") : u.icon); }

    /**
     * Returns a separate list for one page. With 23 items and size 10, page 2 gives items 10–19
     * and page 3 gives 20–22. Page 4 gives an empty list, because from is clamped to the list
     * size. page must be 1 or more, which Req.page() ensures.
     */
    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Count (the exact total), PageIndex, PageSize, PageCount and the page's items under key. */
    static Map<String, Object> paged(int total, int page, String key, Object items) {
        return m("Count", total, "PageIndex", page, "PageSize", PAGE, "PageCount", (total + PAGE - 1) / PAGE, key, items);
    }

    /**
     * An unknown id is refused with a business error rather than yielding null.
     */
    Product product(String id) throws ApiError {
        Product p = s.products.get(id);
        if (p == null) throw fail("课程不存在");
        return p;
    }

    /**
     * Keeps the first three and last four characters, so "12345678901" becomes "123****8901".
     * Anything shorter than seven characters, including an empty mobile, is returned unchanged.
     */
    static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * UTF-8 is always supported by the JVM, so the catch only turns a checked exception into an
     * unchecked one.
     */
    static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- entities ----
    Map<String, Object> userInfo(User u, String token) {
        String country = "";
        // The loop has no break, so the isEmpty test keeps the Area of the first seeded country
        // whose Code matches the user's cc. It stays "" when none matches.
        for (Country c : s.seed.countries) if (c.Code.equals(u.cc) && country.isEmpty()) country = c.Area;
        return m("Id", u.id, "OpenId", u.openId, "UnionId", u.openId.isEmpty() ? "" : "un" + u.openId,
                "AccessToken", token, "IsVIP", s.vipActive(u), "VIPEndDate", s.fmt(u.vipEnd),
                "IsBinded", !u.mobile.isEmpty(), "LoginId", u.loginId, "NickName", u.nick, "AvatarUrl", avatar(u),
                "City", u.city, "Province", u.province, "Country", country, "Area", u.area, "IDCard", "",
                "type", "", "SceneId", "", "Name", u.nick, "IconPath", avatar(u), "Sex", u.sex, "Mobile", u.mobile,
                "WeiXin", u.weixin, "Industry", u.industry, "Position", u.position, "CompanyName", u.company,
                "IntegralValue", u.balance, "ScoreCount", u.score, "Account", u.mobile,
                "CreatedDate", s.fmt(u.created), "EquipmentId", "", "IsActive", true, "IsSuspent", false,
                "IsVisitor", false, "LastLoginDate", s.fmt(u.lastLogin), "LastModified", s.fmt(u.lastLogin),
                "VIPStartDate", s.fmt(u.vipStart), "WatchLongTIme", 0);
    }

    /** entity/Users.kt, as the score history reads it. */
    Map<String, Object> users(User u) {
        return m("Account", u.mobile, "Area", u.area, "City", u.city, "CompanyName", u.company,
                "CreatedDate", s.fmt(u.created), "DbOperateType", 0, "IDCard", "", "IconPath", avatar(u), "Id", u.id,
                "Industry", u.industry, "IsDeleted", false, "IsSuspent", false, "IsVIP", s.vipActive(u),
                "IsVisitor", false, "LastLoginDate", s.fmt(u.lastLogin), "LastModified", s.fmt(u.lastLogin),
                "Mobile", u.mobile, "Name", u.nick, "OpenId", u.openId, "Position", u.position,
                "Province", u.province, "SceneId", "", "Sex", u.sex, "UnreadCount", unread(u),
                "VIPEndDate", s.fmt(u.vipEnd), "VIPStartDate", s.fmt(u.vipStart), "WatchLongTIme", 0, "WeiXin", u.weixin);
    }

    /**
     * Balance and score pair, nested as UserTotalCapital in the task, rank and score history
     * replies.
     */
    Map<String, Object> capital(User u) { return m("IntegralValueCount", u.balance, "ScoreCount", u.score); }

    /** entity/ProductInfo.kt: a product as list item and as the course page's header. */
    Map<String, Object> productInfo(Product p, User u) {
        Teacher t = s.teachers.get(p.teacher);
        Category c = s.categories.get(p.cat);
        boolean free = s.productFree(p, u);
        boolean trials = false;
        long seconds = 0;
        for (Episode e : p.eps) {
            trials |= e.trial;
            seconds += e.seconds;
        }
        // The product must have at least one episode, a known teacher and a known category.
        // get(0), t.id and c.name are read without checks and throw otherwise.
        Episode first = p.eps.get(0);
        // FileSrc exposes the first episode's audio only if the whole product is free to this
        // caller or that episode is a trial.
        return m("FileSrc", free || first.trial ? url(first.audio) : "", "HomeCategoryId", p.cat,
                "HomeCategoryName", c.name, "ProductCategoryId", p.cat, "ProductCategoryName", c.name,
                "NavigationTypeId", p.nav, "NavigationTypeName", s.seed.navigations.get(p.nav),
                "TeacherId", t.id, "TeacherName", t.name, "TeacherIconPath", url(t.img),
                "AuthorIntroduce", p.author, "ProductIntroduce", p.intro, "ProductViewCount", p.views,
                "ImageSrc", url(p.img), "ImageSrcSmall", url(p.img), "IsFree", free, "IsVIP", p.vip,
                "IsVipLimit", p.vipLimit, "IsCollection", u != null && s.collection(u).contains(p.id),
                "Id", p.id, "Name", p.name, "ViewCount", p.views, "FileDuration", seconds,
                "IsFreeListenTagDisplay", trials && !free, "CommentCount", String.valueOf(p.comments),
                "CollectionCount", s.collectionCount(p), "String", "", "Title", p.title, "ProductId", p.id,
                "ProductType", p.type, "LightSpot", p.price, "BuyScore", p.score, "ProductName", p.name,
                "ProductDetailType", p.detailType(), "GiftId", "",
                "PriceText", free ? "" : p.score > 0 ? p.score + "积分" : p.price > 0 ? "￥" + p.price : "VIP",
                "Sort", p.sort, "TeacherIcon", url(t.img), "ProductDetailId", first.id, "ProductDetailName", first.title);
    }

    /**
     * Keeps the input order. A null entry in list throws inside productInfo.
     */
    List<Object> productInfos(List<Product> list, User u) {
        List<Object> out = new ArrayList<>();
        for (Product p : list) out.add(productInfo(p, u));
        return out;
    }

    /** entity/ProductDetail.kt: an episode or an eight-song track; locked ones carry no audio URL. */
    Map<String, Object> episode(Episode e, Product p, User u) {
        Teacher t = s.teachers.get(p.teacher);
        boolean whole = s.productFree(p, u);
        boolean playable = whole || e.trial;
        return m("BuyScore", p.score, "IsVipLimit", p.vipLimit, "LightSpot", p.price, "ProductDetailName", e.title,
                "ProductDetailType", p.detailType(), "Sort", e.sort, "TeacherIcon", url(t.img), "ProductId", p.id,
                "Title", e.title, "FileSrc", playable ? url(e.audio) : "", "ImageSrc", url(p.img),
                "ImageSrcSmall", url(p.img), "TeacherIconPath", url(t.img), "ProductDetailId", e.id,
                "ProductName", p.name, "TeacherName", t.name, "ProductIntroduce", p.intro,
                "ProductViewCount", p.views, "ViewCount", e.views, "FileDuration", e.seconds,
                "IsFreeListenTagDisplay", e.trial && !whole, "IsFree", playable, "IsVipPay", p.vipLimit,
                "IsCollection", u != null && s.collection(u).contains(p.id), "AuthorIntroduce", p.author,
                "TeacherId", t.id);
    }

    /**
     * Banner image and link both go through url, so a link may point at media, a wx page or an
     * absolute address.
     */
    Map<String, Object> banner(Banner b) {
        return m("ImgUrl", url(b.img), "LinkUrl", url(b.link), "ProductId", b.product, "ProductDetailType", b.type);
    }

    /**
     * Scopes are plain strings, "mall" for the mall and "nav:<tab>:<category>" as built by
     * navigationDetail. Banners keep their seed order.
     */
    List<Object> banners(String scope) {
        List<Object> out = new ArrayList<>();
        for (Banner b : s.seed.banners) if (b.scope.equals(scope)) out.add(banner(b));
        return out;
    }

    /**
     * Sorts in place by ascending sort and returns the same list. Collections.sort is stable, so
     * products with equal sort keep their incoming order.
     */
    static List<Product> sorted(List<Product> list) {
        Collections.sort(list, new Comparator<Product>() {
            public int compare(Product a, Product b) { return Integer.compare(a.sort, b.sort); }
        });
        return list;
    }

    // ---- login, phone, password ----
    Object passwordLogin(Req r) throws ApiError {
        User u = s.byMobile(s.splitPhone(r.str("phone"))[1]);
        if (u == null) throw fail("账号不存在，请用验证码登录注册");
        if (u.pwd.isEmpty()) throw fail("未设置密码，请用验证码登录");
        if (!u.pwd.equalsIgnoreCase(r.str("password").trim())) throw fail("密码错误");
        return userInfo(u, s.login(u));
    }

    /**
     * An empty code is refused before verifyCode is called. A verified number with no account
     * registers a new one. Its nickname ends in the last four digits, so "12345678901" gives
     * suffix "8901", and Math.max lets a shorter number be used whole.
     */
    Object codeLogin(Req r) throws ApiError {
        if (r.str("v_code").isEmpty()) throw fail("请输入验证码");
        String[] p = s.verifyCode(r.str("phone"), r.str("v_code"));
        User u = s.byMobile(p[1]);
        if (u == null) u = s.newUser(p[0], p[1], "", "用户" + p[1].substring(Math.max(0, p[1].length() - 4)));
        return userInfo(u, s.login(u));
    }

    /**
     * The open id is derived only from the code: "o" plus the first 20 characters of md5 of "wx:"
     * + code. Looping without a break keeps the last user holding that id. A new user gets cc
     * "+86", no mobile, and a nickname built from the four characters after the "o".
     */
    Object wechatLogin(Req r) throws ApiError {
        String code = r.str("code").trim();
        if (code.isEmpty()) throw fail("微信授权失败");
        String openId = "o" + Store.md5("wx:" + code).substring(0, 20);
        User u = null;
        for (User x : s.users.values()) if (openId.equals(x.openId)) u = x;
        if (u == null) u = s.newUser("+86", "", openId, "微信用户" + openId.substring(1, 5));
        return userInfo(u, s.login(u));
    }

    /**
     * First step of changing a bound phone. The sent number must equal the current mobile, then
     * its code must verify. The stored time lets bindEdit proceed for codeMinutes afterwards.
     */
    Object checkMobile(User u, Req r) throws ApiError {
        if (!s.splitPhone(r.str("phone"))[1].equals(u.mobile)) throw fail("手机号与当前绑定手机号不一致");
        s.verifyCode(r.str("phone"), r.str("v_code"));
        u.oldPhoneCheckedAt = System.currentTimeMillis();
        return true;
    }

    /**
     * Accepts only 32 hex digits, folded to lower case, and refuses plain text. The format and
     * registration checks run before verifyCode, so they fail without the code being checked.
     */
    Object forgetPassword(Req r) throws ApiError {
        String pwd = r.str("new_password").trim().toLowerCase(Locale.ROOT);
        if (!pwd.matches("[0-9a-f]{32}")) throw fail("新密码格式不正确");
        User u = s.byMobile(s.splitPhone(r.str("phone"))[1]);
        if (u == null) throw fail("该手机号未注册");
        s.verifyCode(r.str("phone"), r.str("v_code"));
        u.pwd = pwd;
        return true;
    }

    /**
     * Only for accounts without a mobile, such as those created by wechatLogin. An account that
     * has one must go through checkMobile and bindEdit.
     */
    Object bindFirst(User u, Req r) throws ApiError {
        if (!u.mobile.isEmpty()) throw fail("已绑定手机号，请在设置中更换");
        return bind(u, r);
    }

    /**
     * Needs a checkMobile success within codeMinutes. With codeMinutes 5, a check at 10:00 allows
     * a change until 10:05. oldPhoneCheckedAt is reset to 0 only after bind succeeds, so a failed
     * attempt leaves the check usable and each completed change needs a new one.
     */
    Object bindEdit(User u, Req r) throws ApiError {
        if (System.currentTimeMillis() - u.oldPhoneCheckedAt > s.configInt("codeMinutes") * Store.MINUTE) {
            throw fail("请先验证原手机号");
        }
        if (s.splitPhone(r.str("phone"))[1].equals(u.mobile)) throw fail("新手机号与原手机号相同");
        Object info = bind(u, r);
        u.oldPhoneCheckedAt = 0;
        return info;
    }

    /**
     * Refuses a number already held by another account before checking the code. cc and mobile are
     * written only after verifyCode returns, so a failure leaves the user unchanged. The request's
     * own token is echoed, because the session continues.
     */
    private Object bind(User u, Req r) throws ApiError {
        User other = s.byMobile(s.splitPhone(r.str("phone"))[1]);
        if (other != null && other != u) throw fail("该手机号已被绑定");
        String[] p = s.verifyCode(r.str("phone"), r.str("v_code"));
        u.cc = p[0];
        u.mobile = p[1];
        return userInfo(u, r.token);
    }

    /**
     * Each country field is sent twice, capitalised and lower-case, and the whole list is reported
     * as a single page.
     */
    Object countries() {
        List<Object> list = new ArrayList<>();
        for (Country c : s.seed.countries) {
            list.add(m("Area", c.Area, "Code", c.Code, "Letters", c.Letters, "area", c.Area, "code", c.Code, "letters", c.Letters));
        }
        return m("Count", list.size(), "PageIndex", 1, "PageSize", list.size(), "Data", list);
    }

    // ---- profile ----
    Object saveUser(User u, Req r) throws ApiError {
        String name = r.str("name").trim();
        if (name.isEmpty()) throw fail("请填写昵称");
        String icon = s.upload(r.str("icon_path"), u.id + "-");
        u.nick = name;
        u.province = r.str("province");
        u.city = r.str("city");
        u.area = r.str("area");
        u.industry = r.str("industry");
        u.position = r.str("position");
        u.weixin = r.str("weixin");
        u.company = r.str("company_name");
        u.sex = "1".equals(r.str("sex")) ? 1 : 0;
        if (!icon.isEmpty()) u.icon = icon;
        if (!u.city.isEmpty() && !u.industry.isEmpty() && !u.position.isEmpty()) s.doTask(u, "2");
        return "保存成功";
    }

    /** The newest version of the app; the download itself is not served. */
    Object newVersion() {
        Map<String, String> v = s.seed.version;
        return m("DownloadUrl", url(v.get("apk")), "Content", v.get("content"));
    }

    /**
     * types "1" lists industries and "2" lists jobs. Any other value is refused, so parseInt only
     * ever sees 1 or 2. Entries are numbered from 1: the second job has key "job2" and id "2-2".
     */
    Object systemConfig(Req r) throws ApiError {
        String types = r.str("types");
        List<String> values = "1".equals(types) ? s.seed.industries : "2".equals(types) ? s.seed.jobs : null;
        if (values == null) throw fail("配置类型不存在");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            list.add(m("ConfigKey", ("1".equals(types) ? "industry" : "job") + (i + 1), "ConfigValue", values.get(i),
                    "Id", types + "-" + (i + 1), "SystemCategoryType", Integer.parseInt(types)));
        }
        return m("Count", list.size(), "Data", list, "PageIndex", 1, "PageSize", list.size());
    }

    // ---- score, tasks, rank, ledgers ----
    Object taskList(User u) {
        List<Object> day = new ArrayList<>(), rule = new ArrayList<>();
        for (Task t : s.tasks.values()) {
            (t.daily ? day : rule).add(m("Coder", t.coder, "IsOver", s.taskDone(u, t) ? 1 : 0, "Name", t.name, "Score", t.score));
        }
        Map<String, Object> data = m("DayList", day, "RuleList", rule, "UserTotalCapital", capital(u));
        return m("Count", s.tasks.size(), "PageIndex", 1, "PageSize", s.tasks.size(), "Data", data);
    }

    /**
     * Ranks all users by score, highest first, and among equal scores the earlier registration
     * first. Only the first 50 rows are sent. The caller's own row is found over the whole list,
     * so UserPersonal stays null only when me is not in s.users. Sort is the 1-based rank as text.
     */
    Object rank(User me) {
        List<User> all = new ArrayList<>(s.users.values());
        Collections.sort(all, new Comparator<User>() {
            public int compare(User a, User b) {
                return a.score != b.score ? Integer.compare(b.score, a.score) : Long.compare(a.created, b.created);
            }
        });
        List<Object> top = new ArrayList<>();
        Map<String, Object> mine = null;
        for (int i = 0; i < all.size(); i++) {
            User u = all.get(i);
            Map<String, Object> row = m("IconPath", avatar(u), "Name", u.nick, "ScoreCount", u.score,
                    "Sort", String.valueOf(i + 1), "UserId", u.id);
            if (i < 50) top.add(row);
            if (u == me) mine = row;
        }
        return m("SortListData", top, "UserPersonal", mine, "UserTotalCapital", capital(me));
    }

    /**
     * codeType defaults to "7" when absent and must name a task in s.tasks. The reply is whatever
     * doTask returns.
     */
    Object dayShare(User u, Req r) throws ApiError {
        String coder = r.str("codeType").isEmpty() ? "7" : r.str("codeType");
        if (!s.tasks.containsKey(coder)) throw fail("任务不存在");
        return s.doTask(u, coder);
    }

    /**
     * Walks the ledger from its end, so the last-added entries come first. Non-negative amounts
     * get a plus sign: 30 gives "+30", 0 gives "+0", and -30 stays "-30".
     */
    Object walletHistory(User u, Req r) {
        List<Object> rows = new ArrayList<>();
        for (int i = s.wallet.size() - 1; i >= 0; i--) {
            Entry e = s.wallet.get(i);
            if (!e.userId.equals(u.id)) continue;
            rows.add(m("CreatedDate", s.fmt(e.at), "OrderId", e.orderId, "OrderName", e.name,
                    "SalePrice", (e.amount >= 0 ? "+" : "") + e.amount));
        }
        return paged(rows.size(), r.page(), "Data", slice(rows, r.page(), PAGE));
    }

    /**
     * Lists newest first, like the wallet. A null coder is sent as "". The paging fields count all
     * of the user's rows, while Data nests the page with the user and capital.
     */
    Object scoreHistory(User u, Req r) {
        List<Object> rows = new ArrayList<>();
        for (int i = s.scores.size() - 1; i >= 0; i--) {
            Entry e = s.scores.get(i);
            if (!e.userId.equals(u.id)) continue;
            rows.add(m("BalanceType", e.balanceType, "Coder", e.coder == null ? "" : e.coder,
                    "CreatedDate", s.fmt(e.at), "Id", e.id, "Name", e.name, "Score", e.amount, "UserId", u.id));
        }
        Map<String, Object> data = m("List", slice(rows, r.page(), PAGE), "User", users(u), "UserTotalCapital", capital(u));
        return paged(rows.size(), r.page(), "Data", data);
    }

    /** Mall history: 1 bought (course, VIP), 2 gifts bought, 3 gifts received, 0 all of them. */
    Object mallHistory(User u, Req r) {
        int cat = r.num("category", 0);
        List<Object[]> rows = new ArrayList<>();
        for (Order o : s.orders) {
            if (!o.paid) continue;
            boolean mine = o.userId.equals(u.id);
            if (mine && ("course".equals(o.kind) || "vip".equals(o.kind)) && (cat == 0 || cat == 1)) {
                rows.add(new Object[]{o.paidAt, o, "score".equals(o.currency) ? o.amount + "积分" : "￥" + o.amount});
            }
            if (mine && "gift".equals(o.kind) && (cat == 0 || cat == 2)) {
                rows.add(new Object[]{o.paidAt, o, o.giftStatus == 2 ? "已领取" : "未领取"});
            }
            if (u.id.equals(o.claimerId) && (cat == 0 || cat == 3)) rows.add(new Object[]{o.claimedAt, o, "朋友赠送"});
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) { return Long.compare((Long) b[0], (Long) a[0]); }
        });
        List<Object> items = new ArrayList<>();
        for (Object[] row : slice(rows, r.page(), PAGE)) {
            Order o = (Order) row[1];
            Product p = s.products.get(o.productId);
            items.add(m("CreatedDate", s.fmt((Long) row[0]), "ImageSrc", url(o.img), "OrderId", o.id,
                    "OrderName", p != null && "gift".equals(o.kind) ? p.name : o.name, "PriceText", row[2],
                    "ProductDetailType", p == null ? 0 : p.detailType(), "ProductId", o.productId, "SalePrice", o.amount));
        }
        return paged(rows.size(), r.page(), "Data", items);
    }

    // ---- home, lists, search, products ----
    Object home(User u, Req r) {
        int hour;
        try {
            hour = Integer.parseInt(r.str("apptime").substring(11, 13));
        } catch (RuntimeException e) {
            hour = Integer.parseInt(s.fmt(System.currentTimeMillis()).substring(11, 13));
        }
        List<Object> greet = new ArrayList<>();
        for (Greeting g : s.seed.greetings) {
            // A greeting window may run past midnight by using a to above 24. With from 22 and to
            // 30, hour 23 matches directly and hour 3 matches as 27.
            if ((hour >= g.from && hour < g.to) || (hour + 24 >= g.from && hour + 24 < g.to)) {
                greet.add(m("GreetImgPath", url(g.img), "GreetContent", g.text));
            }
        }
        List<Object> tags = new ArrayList<>();
        for (Tag t : s.seed.homeTags) {
            List<Product> list = new ArrayList<>();
            for (String id : t.products) list.add(s.products.get(id));
            tags.add(m("TagImgPath", url(t.img), "TagName", t.name, "ProductList", productInfos(list, u)));
        }
        boolean gift = false;
        for (Order o : s.orders) {
            // Anonymous callers never see the gift flag. Orders with no claimer fail the equals
            // test.
            gift |= u != null && u.id.equals(o.claimerId) && o.claimedAt > System.currentTimeMillis() - 7 * Store.DAY;
        }
        Product rec = s.products.get(s.seed.recommend);
        return m("IsHaveGift", gift ? "1" : "0", "GreetList", greet,
                "Recommend", m("Title", rec.name, "ImageSrcSmall", url(rec.img)), "TagData", tags);
    }

    /**
     * Lists the tab's categories in Store order, then always appends a category "0" entry that
     * stands for the caller's own collection.
     */
    Object navigationList(Req r) throws ApiError {
        String nav = r.str("navigationtype");
        if (!s.seed.navigations.containsKey(nav)) throw fail("栏目不存在");
        List<Object> list = new ArrayList<>();
        for (Category c : s.categories.values()) {
            if (c.nav.equals(nav)) list.add(m("CategoryId", c.id, "CategoryName", c.name));
        }
        list.add(m("CategoryId", "0", "CategoryName", "我的"));
        return m("CategoryList", list);
    }

    /** A category's page of products; category "0" is the caller's collection in that tab. */
    Object navigationDetail(User u, Req r) {
        String nav = r.str("navigationtype"), cat = r.str("categoryid");
        int size = Math.max(1, Math.min(50, r.num("page_size", PAGE)));
        List<Product> list = new ArrayList<>();
        if ("0".equals(cat)) {
            if (u != null) {
                for (String id : s.collection(u)) {
                    Product p = s.products.get(id);
                    if (p != null && p.nav.equals(nav)) list.add(0, p);
                }
            }
        } else {
            for (Product p : s.products.values()) {
                if (p.nav.equals(nav) && (cat.isEmpty() || p.cat.equals(cat))) list.add(p);
            }
            sorted(list);
        }
        return m("BannerList", banners("nav:" + nav + ":" + cat), "ProductList", productInfos(slice(list, r.page(), size), u));
    }

    /**
     * Matches a case-insensitive substring of name, title, intro and teacher name, so empty text
     * matches every product. sorttype 1, the default, keeps sort order. Any other value orders by
     * views, highest first. That sort is stable, so equal views keep their sort order.
     */
    Object search(Req r) {
        final String text = r.str("searchtext").trim().toLowerCase(Locale.ROOT);
        List<Product> found = new ArrayList<>();
        for (Product p : s.products.values()) {
            String hay = (p.name + " " + p.title + " " + p.intro + " " + s.teachers.get(p.teacher).name).toLowerCase(Locale.ROOT);
            if (hay.contains(text)) found.add(p);
        }
        sorted(found);
        if (r.num("sorttype", 1) != 1) {
            Collections.sort(found, new Comparator<Product>() {
                public int compare(Product a, Product b) { return Integer.compare(b.views, a.views); }
            });
        }
        List<Object> items = new ArrayList<>();
        for (Product p : slice(found, r.page(), PAGE)) {
            items.add(m("ImageSrcSmall", url(p.img), "ProductName", p.name, "ProductId", p.id,
                    "DetailCount", String.valueOf(p.eps.size()), "ProductDetailType", String.valueOf(p.detailType())));
        }
        return paged(found.size(), r.page(), "Data", items);
    }

    /**
     * Returns the header and every episode in stored order. Each episode is locked or playable
     * according to this caller.
     */
    Object productPage(User u, Req r) throws ApiError {
        Product p = product(r.str("productId"));
        List<Object> audio = new ArrayList<>();
        for (Episode e : p.eps) audio.add(episode(e, p, u));
        return m("Data", m("Product", productInfo(p, u), "AudioList", audio));
    }

    /** The eight-song page: one group per module, entry 0 of each shown as its header. */
    Object modules(User u, Req r) throws ApiError {
        Product p = product(r.str("productid"));
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Episode e : p.eps) {
            String g = e.group.isEmpty() ? p.name : e.group;
            if (!groups.containsKey(g)) groups.put(g, new ArrayList<Object>());
            groups.get(g).add(episode(e, p, u));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            out.add(m("GroupName", g.getKey(), "ProductDetailList", g.getValue(), "ProductDetailType", p.detailType(), "ProductId", p.id));
        }
        return out;
    }

    /**
     * objectId may be an episode id or a product id. For an episode, both its product's and its
     * own views rise, and the new episode count is returned. Otherwise product(id) must exist, and
     * its new count is returned. Logged-in callers also report task "8".
     */
    Object viewCount(User u, Req r) throws ApiError {
        String id = r.str("objectId");
        Episode e = s.episodes.get(id);
        Product p = e != null ? s.products.get(e.productId) : product(id);
        p.views++;
        if (u != null) s.doTask(u, "8");
        if (e == null) return p.views;
        return ++e.views;
    }

    /**
     * The teacher's products in sort order, paged. Count is the teacher's total number of
     * products.
     */
    Object teacher(User u, Req r) throws ApiError {
        Teacher t = s.teachers.get(r.str("teacherid"));
        if (t == null) throw fail("讲师不存在");
        List<Product> list = new ArrayList<>();
        for (Product p : s.products.values()) if (p.teacher.equals(t.id)) list.add(p);
        sorted(list);
        List<Object> items = new ArrayList<>();
        for (Product p : slice(list, r.page(), PAGE)) {
            items.add(m("ViewCount", p.views, "ImageSrc", url(p.img), "ImageSrcSmall", url(p.img),
                    "AuthorIntroduce", p.author, "Name", p.name, "ProductId", p.id, "IsFree", s.productFree(p, u),
                    "IsVipLimit", p.vipLimit, "ProductDetailType", p.detailType()));
        }
        Map<String, Object> teacher = m("TeacherId", t.id, "Name", t.name, "Position", t.position,
                "HeaderSrc", url(t.img), "BackgroundSrc", url(t.bg), "Introduce", t.intro);
        return paged(list.size(), r.page(), "Data", m("Teacher", teacher, "ProductDetailData", items));
    }

    /**
     * Adds or removes the product id in the caller's collection and returns the count after the
     * change. The product must exist first.
     */
    Object collect(User u, Req r, boolean add) throws ApiError {
        Product p = product(r.str("courseid"));
        if (add) s.collection(u).add(p.id);
        else s.collection(u).remove(p.id);
        return s.collectionCount(p);
    }

    // ---- mall, gifts, score goods ----
    /** Group 0 holds the gifts (bought with balance for a friend); the others are score exchanges. */
    Object mall(User u) {
        List<Object> groups = new ArrayList<>();
        for (MallGroup g : s.seed.mallGroups) {
            List<Object> items = new ArrayList<>();
            for (String id : g.gifts) {
                Gift gift = s.gifts.get(id);
                Map<String, Object> item = productInfo(s.products.get(gift.product), u);
                item.put("Name", gift.name);
                item.put("Title", gift.title);
                item.put("GiftId", gift.id);
                item.put("PriceText", "￥" + gift.price);
                item.put("IsFree", false);
                items.add(item);
            }
            for (String id : g.products) {
                Map<String, Object> item = productInfo(s.products.get(id), u);
                item.put("PriceText", s.products.get(id).score + "积分");
                items.add(item);
            }
            groups.add(m("TagImgPath", url(g.img), "TagName", g.name, "ProductList", items));
        }
        return m("BannerList", banners("mall"), "GoodsData", groups);
    }

    /**
     * Pages gifts in Store map order. Count covers all gifts, and no PageCount is sent.
     */
    Object giftList(Req r) {
        List<Gift> all = new ArrayList<>(s.gifts.values());
        List<Object> items = new ArrayList<>();
        for (Gift g : slice(all, r.page(), PAGE)) {
            items.add(m("GiftId", g.id, "GiftName", g.name, "GiftTitle", g.title,
                    "ImageSrcSmall", url(s.products.get(g.product).img), "ProductId", g.product, "SalePrice", g.price));
        }
        return m("Count", all.size(), "GiftsList", items, "PageIndex", r.page(), "PageSize", PAGE);
    }

    /**
     * Only products with a positive score price, in sort order, sent under ProductList with the
     * usual paging fields.
     */
    Object scoreGoods(User u, Req r) {
        List<Product> list = new ArrayList<>();
        for (Product p : s.products.values()) if (p.score > 0) list.add(p);
        sorted(list);
        List<Object> items = new ArrayList<>();
        for (Product p : slice(list, r.page(), PAGE)) {
            items.add(m("BuyScore", p.score, "ImageSrcSmall", url(p.img), "ProductId", p.id, "ProductName", p.name,
                    "IsFree", s.productFree(p, u)));
        }
        return paged(list.size(), r.page(), "ProductList", items);
    }

    // ---- orders and payment ----
    Object submitOrder(User u, Req r) throws ApiError {
        Order o = s.submit(u, r.str("product_type"), r.str("productid"), r.str("channel_code"));
        Product p = s.products.get(o.productId);
        return m("order", m("AudioCount", p == null ? 0 : p.eps.size(), "GoodsName", o.name,
                "ImageSrc", url(o.img), "ImageSrcSmall", url(o.img), "IntegralValue", u.balance, "LoginId", u.loginId,
                "OrderId", o.id, "OrderNo", o.no, "ProductDetailType", p == null ? 0 : p.detailType(),
                "ProductId", o.productId,
                "ProductIntroduce", p == null ? "VIP会员，有效期" + s.config("vipDays") + "天" : p.intro,
                "ProductType", o.productType, "ShouldAmount", o.amount, "VideoCount", 0, "ChannelCode", o.channel));
    }

    /**
     * If s.pay leaves the order unpaid, the reply is the payment SDK payload for it. Otherwise it
     * is the receipt with the caller's updated balance and score.
     */
    Object payOrder(User u, Req r) throws ApiError {
        Order o = s.pay(u, r.str("orderid"), r.str("channel_code"));
        if (!o.paid) return payload(o);
        return m("OrderId", o.id, "OrderNo", o.no, "PayChannelName", o.payChannel,
                "IntegralValue", u.balance, "ScoreCount", u.score);
    }

    /**
     * Recharges always go through an SDK, so the payload is returned directly.
     */
    Object rechargeOrder(User u, Req r) throws ApiError {
        return payload(s.recharge(u, r.str("chargeAmount"), r.str("channelCode")));
    }

    /** What the WeChat ("1": an object of strings) or Alipay ("2": an order string) SDK is given. */
    Object payload(Order o) {
        long now = System.currentTimeMillis();
        if ("2".equals(o.intent)) {
            String biz = "{\"out_trade_no\":\"" + o.no + "\",\"total_amount\":\"" + o.amount + ".00\",\"subject\":\""
                    + o.name.replace("\"", "") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String q = "app_id=" + s.config("alipayAppId") + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(s.fmt(now)) + "&version=1.0";
            return q + "&sign=" + Store.md5(q);
        }
        // TreeMap keeps keys in alphabetical order, so the string to sign lists them that way,
        // ending with "&" before "key=". sign is added after that string is built, so it is not
        // part of it.
        Map<String, Object> m = new TreeMap<>();
        m.put("appid", s.config("wechatAppId"));
        m.put("partnerid", s.config("wechatPartnerId"));
        m.put("prepayid", "wx" + o.no);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", s.randomHex(8));
        m.put("timestamp", String.valueOf(now / 1000));
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        m.put("sign", Store.md5(b + "key=stand-in").toUpperCase(Locale.ROOT));
        return m;
    }

    /**
     * Buyer and claimer may both read an order. Anyone else gets the same error as for an unknown
     * id. The claimer fields are empty when nobody has claimed it. Product-less orders fall back
     * to the order's name and zero counts.
     */
    Object orderDetail(User u, Req r) throws ApiError {
        Order o = s.order(r.str("orderid"));
        if (o == null || !(o.userId.equals(u.id) || u.id.equals(o.claimerId))) throw fail("订单不存在");
        Product p = s.products.get(o.productId);
        User c = s.users.get(o.claimerId);
        return m("GetGiftTime", s.fmt(o.claimedAt), "GetGiftUserIcon", c == null ? "" : avatar(c),
                "GetGiftUserName", c == null ? "" : c.nick, "GiftSendStatus", o.giftStatus,
                "OrderCreateDate", s.fmt(o.created), "OrderNo", o.no, "OrderPayDate", s.fmt(o.paidAt),
                "PayChannelName", o.payChannel, "ProductDetailCount", p == null ? 0 : p.eps.size(),
                "ProductImageSrcSmall", url(o.img), "ProductName", p == null ? o.name : p.name,
                "ShouldAmount", o.amount, "ProductId", o.productId, "ProductType", p == null ? 0 : p.detailType());
    }

    // ---- invitations ----
    Object invites(User u, Req r, boolean paidOnly) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (u.id.equals(x.inviter) && (!paidOnly || x.vipPaidAt > 0)) list.add(0, x);
        }
        List<Object> items = new ArrayList<>();
        for (User x : slice(list, r.page(), PAGE)) {
            items.add(m("CreatedDate", s.fmt(paidOnly ? x.vipPaidAt : x.created), "IconPath", avatar(x),
                    "Mobile", mask(x.mobile), "UserId", x.id, "UserName", x.nick));
        }
        return paged(list.size(), r.page(), "Data", items);
    }

    /**
     * The QR link points at the media path "qr/<userId>.png", which media() draws on request.
     */
    Object shareImage(User u) {
        List<Object> posters = new ArrayList<>();
        for (String p : s.seed.posters) posters.add(url(p));
        return m("ImgBgList", posters, "ShareQRcode", url("qr/" + u.id + ".png"), "UserName", u.nick);
    }

    // ---- messages and feedback ----
    int unread(User u) {
        int n = 0;
        for (Message m : s.messages) {
            if ((m.userId.isEmpty() || m.userId.equals(u.id)) && !s.reads.contains(u.id + "/" + m.id)) n++;
        }
        return n;
    }

    /**
     * IsNewMessage is true if any message of the type is unread. Title and date come from the
     * first message messagesOf returns. PageSize is overwritten with the type count, since all
     * types form one page, but PageCount is still computed with PAGE: 3 types give 1.
     */
    Object messageTypes(User u) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> t : s.seed.messageTypes.entrySet()) {
            List<Message> msgs = s.messagesOf(u, Integer.parseInt(t.getKey()));
            boolean fresh = false;
            for (Message m : msgs) fresh |= !s.reads.contains(u.id + "/" + m.id);
            Message last = msgs.isEmpty() ? null : msgs.get(0);
            list.add(m("MessageType", Integer.parseInt(t.getKey()), "MessageName", t.getValue(), "IsNewMessage", fresh,
                    "MessageTitle", last == null ? "" : last.title, "RecentDate", last == null ? "" : s.fmt(last.at)));
        }
        Map<String, Object> page = paged(list.size(), 1, "MessageData", list);
        page.put("PageSize", list.size());
        return page;
    }

    /**
     * Listing marks only the messages on the returned page as read, so unread counts fall as pages
     * are fetched. Type 2 rows fill the comment fields, and other types leave them empty. A type
     * missing from the seed gets an empty Name.
     */
    Object messageList(User u, Req r) {
        int type = r.num("messagetype", 1);
        List<Message> all = s.messagesOf(u, type);
        String typeName = s.seed.messageTypes.containsKey("" + type) ? s.seed.messageTypes.get("" + type) : "";
        List<Object> items = new ArrayList<>();
        for (Message m : slice(all, r.page(), PAGE)) {
            s.reads.add(u.id + "/" + m.id);
            boolean comment = type == 2;
            items.add(m("CommentId", comment ? m.id : "", "MsgTitle", m.title, "CommentContent", comment ? m.content : "",
                    "ProductId", m.productId, "CreatedDate", s.fmt(m.at), "DbOperateType", 0, "Id", m.id,
                    "IsDeleted", false, "IsSuspent", false, "LastModified", s.fmt(m.at), "Name", typeName,
                    "NoticeContent", m.content, "NoticeId", m.id, "NoticeProjectId", m.productId, "NoticeTitle", m.title,
                    "PushStatus", 0, "UserId", u.id, "msgType", String.valueOf(type)));
        }
        return m("Count", all.size(), "Data", items, "PageIndex", r.page(), "PageSize", PAGE);
    }

    /**
     * Text is required. The optional image is stored through upload with the "fb-" prefix. The
     * entry is kept in s.feedback and printed to standard output.
     */
    Object advise(User u, Req r) throws ApiError {
        String text = r.str("advise").trim();
        if (text.isEmpty()) throw fail("请填写反馈内容");
        Store.Feedback f = new Store.Feedback();
        f.userId = u.id;
        f.text = text;
        f.image = s.upload(r.str("image"), "fb-");
        f.at = System.currentTimeMillis();
        s.feedback.add(f);
        System.out.println("Feedback from " + u.nick + ": " + text + (f.image.isEmpty() ? "" : " [" + url(f.image) + "]"));
        return "感谢您的反馈";
    }

    // ---- media ----
    /** A served file: an upload, a user's invite code picture, or a placeholder from the class path. */
    byte[] media(String rel) throws IOException {
        if (s.uploads.containsKey(rel)) return s.uploads.get(rel);
        if (rel.startsWith("qr/") && rel.endsWith(".png")) {
            String id = rel.substring(3, rel.length() - 4);
            return s.users.containsKey(id) ? codePicture(wx + "invite?inviter=" + id) : null;
        }
        return s.resource(rel);
    }

    /** A QR-style picture (three corner marks, cells from a hash of the text); not a scannable QR code. */
    static byte[] codePicture(String text) throws IOException {
        int n = 25, px = 8, edge = 4;
        BufferedImage img = new BufferedImage((n + 2 * edge) * px, (n + 2 * edge) * px, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts all black, so it is painted white first and only black
        // cells are drawn afterwards.
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0xffffff);
        for (int y = 0; y < n; y++) {
            String bits = Store.md5(text + "#" + y) + Store.md5(y + "#" + text);
            for (int x = 0; x < n; x++) {
                // Maps x and y into corner-mark coordinates. Values 0–7 keep 0–7, with 7 the white
                // separator. Values 17–24 become -1 to 6, with -1 the separator. Anything between
                // gets -9, meaning outside every mark.
                int fx = x < 8 ? x : x >= n - 8 ? x - (n - 7) : -9, fy = y < 8 ? y : y >= n - 8 ? y - (n - 7) : -9;
                boolean black;
                // Cells inside the top-left, top-right or bottom-left 8×8 corner belong to a mark.
                // The bottom-right corner is excluded, as in a QR code.
                if (fx > -9 && fy > -9 && !(x >= n - 8 && y >= n - 8)) {
                    int d = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
                    // Black when inside the 7×7 mark and the distance from its centre (3,3) is not
                    // 2. This draws an outer ring at distance 3, a white ring at 2 and a solid 3×3
                    // centre. For example, (0,3) is black, (1,3) is white and (3,3) is black.
                    black = fx >= 0 && fx < 7 && fy >= 0 && fy < 7 && d != 2;
                } else {
                    // The low bit of the x-th hex digit decides the cell: "b" (11) is black and
                    // "a" (10) is white.
                    black = (Character.digit(bits.charAt(x), 16) & 1) == 1;
                }
                if (!black) continue;
                for (int dy = 0; dy < px; dy++) for (int dx = 0; dx < px; dx++) {
                    img.setRGB((x + edge) * px + dx, (y + edge) * px + dy, 0);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes the image as PNG into memory, which media() returns as bytes.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
