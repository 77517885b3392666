/*
 * Stands in for the app's backend server, which can't be had: the small H5 pages under BASE_WX_URL
 * that the app opens in its WebView or shares (rule pages, a course's share page, a gift's claim page,
 * the invitation page behind the invite picture): rule/money, rule/score, rule/vip (".html" optional),
 * share/course?productId=ID, share/gift?orderId=ID-or-NO (or the id as last path segment), invite?inviter=ID.
 */
package backend;

import backend.Store.ApiError;
import backend.Store.Episode;
import backend.Store.Order;
import backend.Store.Product;
import backend.Store.Task;
import backend.Store.User;

import java.util.Map;

/**
 * Renders the H5 pages as whole HTML strings; StubServer calls page() while holding the Store's
 * lock, and a null result becomes its 404 page.
 */
final class Pages {
    private final Api api;
    private final Store s;

    Pages(Api api) {
        this.api = api;
        // The same Store the Api works on, so a gift claimed or a user registered here is what
        // later API calls see.
        this.s = api.s;
    }

    /** The page at this path under /wx/ (params: query and form fields), or null when there is none. */
    String page(String path, Map<String, String> params) {
        // Trailing slashes go first, then ".html", so "rule/money.html/" and "rule/money" both
        // become "rule/money".
        String p = path.replaceAll("/+$", "").replaceAll("\\.html$", "");
        // A missing rule text gives an empty paragraph, because esc turns null into "".
        if (p.equals("rule/money")) return html("余额说明", para(s.seed.rules.get("money")));
        if (p.equals("rule/vip")) return html("VIP会员", para(s.seed.rules.get("vip")));
        if (p.equals("rule/score")) {
            StringBuilder b = new StringBuilder(para(s.seed.rules.get("score"))).append("<ul>");
            for (Task t : s.tasks.values()) {
                // A daily task shows only the daily mark, even when it is also repeatable.
                b.append("<li>").append(esc(t.name)).append("：+").append(t.score).append("积分")
                        .append(t.daily ? "（每日）" : t.repeat ? "（可重复）" : "").append("</li>");
            }
            return html("积分规则", b.append("</ul>").toString());
        }
        // The id defaults to the last path segment and is overridden by productId, orderId, then
        // id, in that order; "share/gift/42?orderId=7" yields "7", and "?orderId=7&id=9" yields
        // "9".
        String id = p.substring(p.lastIndexOf('/') + 1);
        for (String key : new String[]{"productId", "orderId", "id"}) if (params.containsKey(key)) id = params.get(key);
        // An unknown product id makes course() return null, so the page is a 404.
        if (p.startsWith("share/course")) return course(s.products.get(id));
        if (p.startsWith("share/gift")) return gift(s.order(id), params);
        // The inviter comes only from the "inviter" parameter, never from the path.
        if (p.equals("invite")) return invite(s.users.get(params.get("inviter")), params);
        return null;
    }

    private String course(Product p) {
        if (p == null) return null;
        StringBuilder b = new StringBuilder("<img src='" + api.url(p.img) + "' width='96'>");
        b.append(para(p.title)).append(para(p.intro)).append("<ol>");
        for (Episode e : p.eps) b.append("<li>").append(esc(e.title)).append(e.trial ? "（试听）" : "").append("</li>");
        return html(p.name, b.append("</ol>").append(para("打开App收听完整课程。")).toString());
    }

    /** A friend claims a gift with a phone number and the SMS code sent to it. */
    private String gift(Order o, Map<String, String> f) {
        // Only paid gift orders have a page; any other order gives a 404.
        if (o == null || !"gift".equals(o.kind) || !o.paid) return null;
        Product p = s.products.get(o.productId);
        String note = "";
        // Any ApiError from sending or checking the code becomes the note shown on the page
        // instead of an error response.
        try {
            if ("code".equals(f.get("action"))) {
                s.sendCode(f.get("phone"));
                note = "验证码已发送";
            } else if ("claim".equals(f.get("action"))) {
                String[] ph = s.verifyCode(f.get("phone"), f.get("code"));
                User u = s.byMobile(ph[1]);
                // An existing account with that mobile number receives the gift; otherwise one is
                // created, nicknamed from the number's last four characters, or from the whole
                // number if it is shorter, e.g. "123" gives "用户123".
                s.claim(o, u != null ? u : s.newUser(ph[0], ph[1], "", "用户" + ph[1].substring(Math.max(0, ph[1].length() - 4))));
                note = "领取成功，登录App即可收听";
            }
        } catch (ApiError e) {
            note = e.getMessage();
        }
        String from = s.users.get(o.userId).nick;
        StringBuilder b = new StringBuilder("<img src='" + api.url(p.img) + "' width='96'>");
        b.append(para(from + " 送给你《" + p.name + "》")).append(para(p.intro));
        if (!note.isEmpty()) b.append("<p><b>").append(esc(note)).append("</b></p>");
        // The status is read after any claim in this request, so a claim that sets it to 2 shows
        // its success note above "already claimed" instead of the form.
        if (o.giftStatus == 2) return html("礼物", b.append(para("礼物已被领取")).toString());
        return html("礼物", b.append(phoneForm(f, "领取礼物")).toString());
    }

    /** Registration through a friend's invitation: the new account remembers its inviter. */
    private String invite(User inviter, Map<String, String> f) {
        if (inviter == null) return null;
        String note = "";
        try {
            if ("code".equals(f.get("action"))) {
                s.sendCode(f.get("phone"));
                note = "验证码已发送";
            } else if ("claim".equals(f.get("action"))) {
                String[] ph = s.verifyCode(f.get("phone"), f.get("code"));
                // Registering an existing number fails here, and the catch below turns that
                // failure into the note.
                if (s.byMobile(ph[1]) != null) throw Store.fail("该手机号已注册");
                User u = s.newUser(ph[0], ph[1], "", "用户" + ph[1].substring(Math.max(0, ph[1].length() - 4)));
                u.inviter = inviter.id;
                note = "注册成功，请在App中用验证码登录";
            }
        } catch (ApiError e) {
            note = e.getMessage();
        }
        String b = para(inviter.nick + " 邀请你一起来听课") + (note.isEmpty() ? "" : "<p><b>" + esc(note) + "</b></p>");
        return html("邀请", b + phoneForm(f, "注册"));
    }

    private static String phoneForm(Map<String, String> f, String label) {
        // The submitted phone is echoed back escaped, so it stays filled in after the code is
        // requested.
        String phone = f.containsKey("phone") ? esc(f.get("phone")) : "";
        return "<form method='post'><p>手机号 <input name='phone' value='" + phone + "'></p>"
                + "<p>验证码 <input name='code'> <button name='action' value='code'>获取验证码</button></p>"
                + "<p><button name='action' value='claim'>" + label + "</button></p></form>";
    }

    private static String para(String text) { return "<p>" + esc(text) + "</p>"; }

    static String esc(String t) {
        // The ampersand is replaced first so the entities added afterwards are not escaped a
        // second time; escaping single quotes keeps values safe inside the single-quoted
        // attributes built here.
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    /**
     * Only the title is escaped; body is inserted as given, so callers escape their text through
     * para or esc.
     */
    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }
}
