// Backend stand-in for the Velvavan app, written from the app's calls: the 53 REST routes under /api/.
// Every route accepts GET and POST; state lives in BackendServer.
package com.velvavan.server;

import com.google.gson.JsonObject;
import com.velvavan.server.BackendServer.Fail;
import com.velvavan.server.BackendServer.Req;
import com.velvavan.server.BackendServer.User;

import java.text.SimpleDateFormat;
import java.util.*;

import static com.velvavan.server.BackendServer.*;

/**
 * Registers the /api/ handlers on the BackendServer as lambdas that read parameters through Req.
 * Each handler returns an envelope built by ok, okMsg, env or m, or throws Fail with a status and
 * message. Handlers that need an account call auth and use its User; others call user and treat
 * null as a visitor. Everything they change (likes, collects and watch lists, counters in seed
 * records, questions, orders, feedback, SMS codes and tokens) lives on the shared BackendServer.
 * SMS login needs an earlier sms/check/code call, keyed by phone and uniqueCode, whose code is
 * removed once it matches, is good for five minutes, and creates the user on first login. WeChat
 * login and binding accept only openId/accessToken pairs recorded in wxIssued, and an unbound
 * third-party id gets an empty user and no token. createPayment checks the type codes, stores an
 * UNPAID order and returns either WeChat fields as JSON or an Alipay query string.
 */
final class Routes {
    private Routes() {}

    static void register(BackendServer S) {
        // ------------------------------------------------------------ home and phrase library
        S.route("index/info", r -> {
            User u = S.user(r);
            JsonObject home = S.seed.getAsJsonObject("home");
            List<Object> exc = new ArrayList<>(), arts = new ArrayList<>(), vids = new ArrayList<>(), loves = new ArrayList<>();
            for (String id : S.ids(home, "excellences")) exc.add(S.item(S.find("articles", id), u, ""));
            for (String id : S.ids(home, "articleExcellences")) arts.add(S.item(S.find("articles", id), u, ""));
            for (String id : S.ids(home, "homeVideos")) vids.add(fm(S.find("fms", id)));
            for (String id : S.ids(home, "loveTypes")) {
                JsonObject c = S.wordChild(id);
                loves.add(m("id", id, "name", s(c, "name"), "picUrl", s(c, "picUrl")));
            }
            return ok(m("paySuccessMessage", s(S.cfg, "paySuccessMessage"), "linkInfo", m("linkWechat", S.tutor()),
                    "banners", S.banners("home"), "excellences", exc, "articleExcellences", arts, "homeVideos", vids, "loveTypes", loves,
                    "version", S.cfg.get("latestVersion"), "youAskIAnswers", List.of(), "videos", List.of(), "cases", List.of(),
                    "excellenceFms", List.of(), "types", List.of(), "recommendFms", List.of(), "trials", List.of()));
        });
        S.route("word", r -> {
            List<Object> cats = new ArrayList<>();
            for (JsonObject c : S.list("wordCategories")) {
                List<Object> ch = new ArrayList<>();
                for (var e : c.getAsJsonArray("childs")) {
                    JsonObject o = e.getAsJsonObject();
                    ch.add(m("id", s(o, "id"), "name", s(o, "name"), "picUrl", s(o, "picUrl")));
                }
                cats.add(m("id", s(c, "id"), "name", s(c, "name"), "childs", ch));
            }
            return ok(m("banners", S.banners("word"), "categorys", cats));
        });
        S.route("word/list", r -> {
            String kw = r.s("keyWord"), wordId = r.s("wordId");
            List<Object> out = new ArrayList<>();
            for (JsonObject g : S.list("wordGroups")) {
                boolean hit = !kw.isEmpty() ? s(g, "title").contains(kw) || anyContent(g, kw)
                        : !wordId.isEmpty() && s(g, "childId").equals(wordId);
                if (hit) out.add(group(g));
            }
            return ok(page(out, r));
        });
        S.route("word/check", r -> {
            if (r.s("code").isEmpty()) throw new Fail(400, "未激活");
            User u = S.auth(r);
            System.out.println("[ACTIVATION] user " + u.id + " tried code " + r.s("code") + " -> refused");
            throw new Fail(400, "激活码无效");
        });
        S.route("rights/words/switch", r -> ok(m("words", "0", "switch", s(S.cfg, "searchSwitch"))));
        S.route("rights/words/list", r -> ok(map(S.list("searchRights"), BackendServer::plan)));

        // ------------------------------------------------------------ articles
        S.route("case/classify", r -> ok(map(S.list("caseTypes"), BackendServer::tab)));
        S.route("case", r -> {
            User u = S.user(r);
            List<JsonObject> all = S.where("articles", "typeId", r.s("typeId"));
            List<Object> rows = new ArrayList<>();
            for (JsonObject a : page(all, r)) rows.add(S.row(a, u));
            return m("code", 200, "message", "ok", "count", String.valueOf(all.size()), "data", rows);
        });
        S.route("case/like", r -> {
            User u = S.auth(r);
            JsonObject a = S.need("articles", r.s("id"));
            if (has(u.likes, r.s("id"))) throw new Fail(400, "您已经点过赞了");
            front(u.likes, r.s("id"));
            inc(a, "like", 1);
            return ok(s(a, "like"));
        });
        S.route("case/collect", r -> {
            User u = S.auth(r);
            JsonObject a = S.need("articles", r.s("id"));
            if (has(u.collects, r.s("id"))) throw new Fail(400, "已经收藏过了");
            front(u.collects, r.s("id"));
            inc(a, "collect", 1);
            return okMsg("收藏成功");
        });
        S.route("case/collect/cancel", r -> {
            User u = S.auth(r);
            JsonObject a = S.need("articles", r.s("id"));
            if (!has(u.collects, r.s("id"))) throw new Fail(400, "尚未收藏");
            u.collects.removeIf(x -> x[0].equals(r.s("id")));
            inc(a, "collect", -1);
            return okMsg("已取消收藏");
        });
        S.route("case/detail", r -> {
            User u = S.user(r);
            JsonObject a = S.need("articles", r.s("id"));
            inc(a, "read", 1);
            if (u != null) front(u.watches, s(a, "id"));
            return m("code", 200, "message", "ok", "id", s(a, "id"), "picUrl", s(a, "picUrl"), "date", s(a, "date"),
                    "collect", u != null && has(u.collects, s(a, "id")) ? 1 : 0, "comments", comments(a));
        });
        for (String kind : new String[]{"collect", "like", "watch"}) {
            S.route("user/" + kind, r -> {
                User u = S.auth(r);
                List<String[]> acts = kind.equals("collect") ? u.collects : kind.equals("like") ? u.likes : u.watches;
                List<Object> out = new ArrayList<>();
                for (String[] a : page(acts, r)) {
                    JsonObject art = S.find("articles", a[0]);
                    if (art != null) out.add(S.item(art, u, a[1]));
                }
                return ok(out);
            });
        }

        // ------------------------------------------------------------ courses and videos
        S.route("curriculum", r -> {
            User u = S.user(r);
            List<Object> types = new ArrayList<>();
            for (JsonObject t : S.list("courseTypes"))
                types.add(m("id", s(t, "id"), "name", s(t, "name"), "curriculums", map(S.where("courses", "typeId", s(t, "id")), BackendServer::card)));
            List<Object> videos = new ArrayList<>();
            for (JsonObject v : S.list("videos")) videos.add(S.item(v, u, ""));
            return ok(m("banners", S.banners("course"), "videos", videos, "curriculumTypes", types));
        });
        S.route("curriculum/type", r -> ok(page(map(S.where("courses", "typeId", r.s("typeId")), BackendServer::course), r)));
        S.route("curriculum/info", r -> {
            JsonObject c = S.need("courses", r.s("id"));
            Map<String, Object> d = course(c);
            User u = S.user(r);
            boolean bought = u != null && u.boughtCourses.contains(r.s("id"));
            d.put("buyStatus", bought ? 1 : 0);
            List<Object> cat = new ArrayList<>();
            for (var e : c.getAsJsonArray("catalogs")) {   // catalog links stay locked unless bought
                JsonObject o = e.getAsJsonObject();
                cat.add(m("name", s(o, "name"), "videoSize", s(o, "videoSize"), "videoLink", bought ? s(o, "videoLink") : ""));
            }
            d.put("catalogs", cat);
            d.put("comments", comments(c));
            return ok(d);
        });
        S.route("curriculum/comment", r -> {
            User u = S.auth(r);
            if (r.s("content").isEmpty()) throw new Fail(400, "请填写评价内容");
            S.need("courses", r.s("id"));
            S.pendingComments.add(m("courseId", r.s("id"), "userId", u.id, "content", r.s("content"), "time", now(), "status", "PENDING"));
            System.out.println("[COMMENT] course " + r.s("id") + " by " + u.id + " (pending review): " + r.s("content"));
            return okMsg("评价成功,后台人员审核后显示");
        });

        // ------------------------------------------------------------ FM, handbook, tests
        S.route("fm/list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject f : S.where("fms", "typeId", r.s("typeId")))
                if (!r.s("excellence").equals("1") || n(f, "excellence") == 1) out.add(fm(f));
            return ok(page(out, r));
        });
        S.route("user/fm/watch", r -> {
            User u = S.auth(r);
            List<Object> out = new ArrayList<>();
            for (String[] a : page(u.fmWatches, r)) {
                JsonObject f = S.find("fms", a[0]);
                if (f != null) out.add(fm(f));
            }
            return ok(out);
        });
        S.route("fm/info", r -> {
            User u = S.user(r);
            JsonObject f = S.need("fms", r.s("id"));
            if (n(f, "showVip") == 1) throw new Fail(403, "该节目仅限会员收听", m());   // an object, as MP3PlayFragment parses data as one FM
            inc(f, "studyNum", 1);
            if (u != null) front(u.fmWatches, s(f, "id"));
            return ok(fm(f));
        });
        S.route("cheats", r -> ok(page(map(S.list("cheats"), c -> m("id", s(c, "id"), "title", s(c, "title"), "date", s(c, "date"),
                "thumbnail", s(c, "thumbnail"), "wechat", S.tutor(), "number", s(c, "number"), "author", s(c, "author"))), r)));
        S.route("trial/list", r -> ok(page(map(S.list("trials"), t -> m("id", s(t, "id"), "title", s(t, "title"),
                "bannerUrl", s(t, "bannerUrl"), "number", n(t, "number"), "showVip", n(t, "showVip"))), r)));
        S.route("trial/validateLook", r -> {
            User u = S.user(r);
            if (u == null) return env(200, "请先登录", "2");
            if (u.trialUses >= n(S.cfg, "freeTrialQuota")) return env(200, "免费测试次数已用完", "3");
            u.trialUses++;
            System.out.println("[TRIAL] user " + u.id + " used free test " + u.trialUses + "/" + n(S.cfg, "freeTrialQuota"));
            return env(200, "ok", "1");
        });

        // ------------------------------------------------------------ Q&A and feedback
        S.route("youaskianswer/time", r -> ok(map(S.list("periods"), p -> m("id", s(p, "id"), "title", s(p, "title"),
                "remark", s(p, "remark"), "position", n(p, "position")))));
        S.route("youaskianswer/category", r -> ok(map(S.where("qaCategories", "time", r.s("time").isEmpty() ? "\0" : r.s("time")),
                c -> m("id", s(c, "id"), "title", s(c, "title"), "value", s(c, "title"), "remark", s(c, "remark")))));
        S.route("youaskianswer/my/ask", r -> {
            User u = S.auth(r);
            JsonObject cat = S.find("qaCategories", r.s("type"));
            if (r.s("question").isEmpty()) throw new Fail(400, "请输入问题");
            if (cat == null || S.find("periods", r.s("time")) == null || !s(cat, "time").equals(r.s("time"))) throw new Fail(400, "请选择问题分类");
            for (JsonObject q : S.list("questions")) if (s(q, "userId").equals(u.id)) throw new Fail(403, "非会员只能提问一次");
            JsonObject q = new JsonObject();
            q.addProperty("id", "qn" + S.questionSeq++);
            q.addProperty("userId", u.id);
            q.addProperty("time", r.s("time"));
            q.addProperty("typeId", r.s("type"));
            q.addProperty("problem", r.s("question"));
            q.addProperty("answer", "");
            q.addProperty("createTime", now().substring(0, 16));
            q.addProperty("nickName", u.name);
            q.addProperty("membersCanWatch", 0);
            q.addProperty("readCount", 0);
            q.addProperty("likeCount", 0);
            S.seed.getAsJsonArray("questions").add(q);
            System.out.println("[QUESTION] " + s(q, "id") + " by " + u.id + " (" + r.s("time") + "/" + r.s("type") + "): " + r.s("question"));
            return okMsg("提问成功");
        });
        S.route("youaskianswer/my/question", r -> {
            User u = S.auth(r);
            List<Object> out = new ArrayList<>();
            for (JsonObject q : S.list("questions"))
                if (s(q, "userId").equals(u.id)) out.add(0, m("id", s(q, "id"), "problem", s(q, "problem"), "answer", s(q, "answer")));
            return ok(page(out, r));
        });
        S.route("youaskianswer/list", r -> {
            User u = S.user(r);
            List<Object> out = new ArrayList<>();
            for (JsonObject q : S.list("questions"))
                if (s(q, "userId").isEmpty() && !s(q, "answer").isEmpty() && s(q, "typeId").equals(r.s("type")) && s(q, "time").equals(r.s("time")))
                    out.add(S.question(q, u));
            return ok(page(out, r));
        });
        S.route("youaskianswer/like", r -> {
            User u = S.auth(r);
            JsonObject q = S.need("questions", r.s("id"));
            if (!u.qLikes.add(r.s("id"))) throw new Fail(400, "您已经点过赞了");
            inc(q, "likeCount", 1);
            return ok(s(q, "likeCount"));
        });
        S.route("youaskianswer/detail", r -> {
            JsonObject q = S.need("questions", r.s("id"));
            if (n(q, "membersCanWatch") == 1) throw new Fail(403, "该问题仅限会员查看");
            inc(q, "readCount", 1);
            return ok(S.question(q, S.user(r)));
        });
        S.route("feedback/save", r -> {
            if (r.s("content").isEmpty()) throw new Fail(400, "请填写反馈内容");
            User u = S.user(r);
            S.feedback.add(m("title", r.s("title"), "content", r.s("content"), "userId", u == null ? "" : u.id, "time", now()));
            System.out.println("[FEEDBACK] from " + (u == null ? "visitor" : u.id) + ": " + r.s("title") + " / " + r.s("content"));
            return okMsg("意见反馈成功");
        });

        // ------------------------------------------------------------ pictures
        S.route("couplesPic/allType", r -> ok(map(S.list("avatarTypes"), BackendServer::tab)));
        S.route("couplesPic/type", r -> ok(map(S.list("avatarTypes"), BackendServer::tab)));
        S.route("couplesPic/getByType", r -> ok(map(S.where("avatars", "typeId", r.s("type").isEmpty() ? "\0" : r.s("type")), BackendServer::pic)));
        S.route("couplesPic/wallpaper/type", r -> ok(map(S.list("wallpaperTypes"), BackendServer::tab)));
        S.route("couplesPic/getWallpaper", r -> ok(page(map(S.where("wallpapers", "typeId", r.s("typeId")), BackendServer::pic), r)));
        S.route("display/surface/type", r -> ok(map(S.list("displayTypes"), BackendServer::tab)));
        S.route("display/surface/list", r -> ok(page(map(S.where("displays", "typeId", r.s("typeId")), BackendServer::pic), r)));

        // ------------------------------------------------------------ account
        S.route("sms/check/code", r -> {
            String phone = r.s("phone");
            if (!phone.matches("\\d{11}")) throw new Fail(400, "请输入正确手机号");
            String code = String.format("%06d", RND.nextInt(1_000_000));
            S.smsCodes.put(phone + "|" + r.s("uniqueCode"), new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000)});
            S.lastSms.put(phone, code);
            System.out.println("[SMS] " + phone + " -> " + code);
            return okMsg("验证码已发送");
        });
        S.route("user/sms/login", r -> {
            String phone = r.s("phone"), key = phone + "|" + r.s("uniqueCode");
            String[] sent = S.smsCodes.get(key);
            if (sent == null || r.s("code").isEmpty() || !sent[0].equals(r.s("code"))) throw new Fail(400, "验证码错误", m());   // objects, as LoginBean parses data as one USER
            S.smsCodes.remove(key);
            if (System.currentTimeMillis() > Long.parseLong(sent[1])) throw new Fail(400, "验证码已过期", m());
            User u = S.users.stream().filter(x -> x.mobile.equals(phone)).findFirst().orElse(null);
            if (u == null) {
                u = new User();
                u.id = "n" + S.userSeq++; u.mobile = phone; u.name = "用户" + phone.substring(7);
                u.portraitUrl = S.baseUrl() + "img/avatar_default.png";
                S.users.add(u);
                System.out.println("[USER] created " + u.id + " for " + phone);
            }
            return ok(S.userData(u, S.signIn(u)));
        });
        S.route("user/weixin/login", r -> {
            if (!S.wxIssued.getOrDefault(r.s("openId"), Set.of()).contains(r.s("accessToken"))) throw new Fail(400, "授权失败");
            return thirdLogin(S, r.s("openId"), true);
        });
        S.route("user/qq/login", r -> {
            if (r.s("openId").isEmpty() || r.s("accessToken").isEmpty()) throw new Fail(400, "授权失败");
            return thirdLogin(S, r.s("openId"), false);
        });
        S.route("user/info", r -> {
            User u = S.user(r);
            if (u == null) throw new Fail(401, "请先登录", m());   // an object, as LoginBean parses data as one USER
            return ok(S.userData(u, r.s("token")));
        });
        S.route("user/login/out", r -> {
            S.tokens.remove(r.s("token"));
            return okMsg("已退出登录");
        });
        S.route("user/login/del", r -> {
            User u = S.auth(r);
            S.users.remove(u);
            S.tokens.values().removeIf(x -> x == u);
            var qs = S.seed.getAsJsonArray("questions");
            for (int i = qs.size() - 1; i >= 0; i--) if (s(qs.get(i).getAsJsonObject(), "userId").equals(u.id)) qs.remove(i);
            System.out.println("[USER] deleted " + u.id);
            return okMsg("账号已注销");
        });
        S.route("user/detail/edit", r -> {
            User u = S.auth(r);
            String key = S.storeUpload(r);
            if (key == null) throw new Fail(400, "请选择图片");
            u.portraitUrl = S.baseUrl() + "img/u/" + key;
            return ok(u.portraitUrl);
        });
        S.route("user/bind/weixin", r -> {
            User u = S.auth(r);
            if (!S.wxIssued.getOrDefault(r.s("openId"), Set.of()).contains(r.s("accessToken"))) throw new Fail(400, "授权失败");
            return bind(S, u, r.s("openId"), true, r.s("token"));
        });
        S.route("user/bind/qq", r -> {
            User u = S.auth(r);
            if (r.s("openId").isEmpty() || r.s("accessToken").isEmpty()) throw new Fail(400, "授权失败");
            return bind(S, u, r.s("openId"), false, r.s("token"));
        });
        S.route("confession/upload", r -> {
            String key = S.storeUpload(r);
            if (key == null) throw new Fail(400, "请选择图片", "");
            return ok(key);
        });

        // ------------------------------------------------------------ membership and payment
        S.route("rights/list", r -> ok(map(S.list("plans"), BackendServer::plan)));
        S.route("payment/createPayment", r -> {
            User u = S.auth(r);
            String payType = r.s("payType"), orderType = r.s("orderType");
            if (!payType.matches("[12]") || !orderType.matches("[123]")) throw new Fail(400, "参数错误");
            JsonObject it = S.need(orderType.equals("1") ? "plans" : orderType.equals("2") ? "courses" : "searchRights", r.s("id"));
            String amount = String.format(Locale.ROOT, "%.2f", orderType.equals("2") ? Double.parseDouble(s(it, "discountPrice")) : it.get("price").getAsDouble());
            String orderNo = "VV" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", RND.nextInt(10000));
            Map<String, Object> order = m("orderNo", orderNo, "userId", u.id, "orderType", orderType, "itemId", s(it, "id"), "title", s(it, "title"),
                    "amount", amount, "payType", payType, "channelName", r.s("channelName"), "status", "UNPAID", "createdAt", now());
            S.orders.add(order);
            System.out.println("[ORDER] " + GSON.toJson(order));
            if (payType.equals("1"))
                return ok(GSON.toJson(m("appid", s(S.cfg, "wechatAppId"), "partnerid", "1900000109", "prepayid", "wx" + orderNo,
                        "package", "Sign=WXPay", "noncestr", hex(32), "timestamp", "1700000000", "sign", hex(32).toUpperCase())));
            String biz = GSON.toJson(m("out_trade_no", orderNo, "total_amount", amount, "subject", s(it, "title"), "product_code", "QUICK_MSECURITY_PAY"));
            return ok("app_id=" + s(S.cfg, "alipayAppId") + "&biz_content=" + enc(biz) + "&charset=utf-8&format=json&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0&sign=STAND_IN_SIGNATURE");
        });
    }

    private static Object thirdLogin(BackendServer S, String openId, boolean wx) {
        User u = S.users.stream().filter(x -> openId.equals(wx ? x.wxOpenId : x.qqOpenId)).findFirst().orElse(null);
        if (u == null) {   // not bound: the app signs in only when isMobileBinding == 1, so nothing is stored
            User v = new User();
            v.id = ""; v.name = ""; v.portraitUrl = "";
            return ok(S.userData(v, ""));
        }
        return ok(S.userData(u, S.signIn(u)));
    }

    private static Object bind(BackendServer S, User u, String openId, boolean wx, String token) {
        for (User o : S.users) if (o != u && openId.equals(wx ? o.wxOpenId : o.qqOpenId)) throw new Fail(400, wx ? "该微信已绑定其他账号" : "该QQ已绑定其他账号");
        if (wx) u.wxOpenId = openId; else u.qqOpenId = openId;
        System.out.println("[BIND] " + u.id + " " + (wx ? "weixin " : "qq ") + openId);
        return ok(S.userData(u, token));
    }

    private static boolean anyContent(JsonObject g, String kw) {
        for (var e : g.getAsJsonArray("contents")) if (s(e.getAsJsonObject(), "content").contains(kw)) return true;
        return false;
    }

    static List<Object> map(List<JsonObject> l, java.util.function.Function<JsonObject, Object> f) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : l) out.add(f.apply(o));
        return out;
    }
}
