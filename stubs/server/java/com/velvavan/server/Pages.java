// Backend stand-in for the Velvavan app, written from the app's calls: the web pages, pictures and media
// the app loads by URL. Pages are small HTML built from the seed;
// pictures are one-colour PNGs made with javax.imageio (headless); media are silent WAVs.
package com.velvavan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvavan.server.BackendServer.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static com.velvavan.server.BackendServer.n;
import static com.velvavan.server.BackendServer.s;

/**
 * Serves GET requests for HTML pages, pictures and audio. serve sends the known /api/ page paths
 * to builders: the article, course, question and trial pages look up a seed record through
 * BackendServer by the request's id, and the other pages read the seed's texts or the upload map.
 * Each builder escapes the record's fields into a small UTF-8 HTML document, or returns a 404 page
 * when the record is absent. Paths under /img/u/ return uploaded bytes. Other /img/ and /media/
 * names are read from the data directory when that file exists; otherwise a picture becomes a
 * one-colour PNG cached per name (750x300 when the name starts with "banner"), and a .wav name
 * becomes one second of silence. The trial page shows a radio-button form until answers a1..aN
 * arrive, then picks the result at the sum of the chosen option indices modulo the number of
 * results; serve returns null for any other path.
 */
final class Pages {
    static final class Out {
        final int status; final String type; final byte[] body;
        Out(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final BackendServer S;
    private final Map<String, byte[]> pngCache = new HashMap<>();

    Pages(BackendServer s) { S = s; }

    /** Answers one GET for a page, picture or media file; null when the path is not one of them. */
    Out serve(String path, Req r) throws IOException {
        switch (path) {
            case "/api/case/page": return article(S.find("articles", r.s("id")));
            case "/api/curriculum/page": return course(S.find("courses", r.s("id")));
            case "/api/youaskianswer/page": return question(S.find("questions", r.s("id")));
            case "/api/trial/page": return trial(S.find("trials", r.s("id")), r);
            case "/api/confession/detailPage": return confession(r.s("headSculpture"));
            case "/api/confession/detailPage2": return confessionTools();
            case "/api/protocol/user": return text("用户协议", "protocolUser");
            case "/api/protocol/private": return text("隐私政策", "protocolPrivate");
            case "/api/qrcode.png": return new Out(200, "image/png", qr());
            default:
        }
        if (path.startsWith("/img/u/")) {
            String key = path.substring(7);
            byte[] b = S.uploads.get(key);
            return b == null ? notFound() : new Out(200, S.uploadTypes.get(key), b);
        }
        if (path.startsWith("/img/") || path.startsWith("/media/")) {
            String name = path.substring(path.indexOf('/', 1) + 1);
            if (name.isEmpty() || name.contains("..") || name.contains("/")) return notFound();
            Path shipped = S.dataDir.resolve(path.startsWith("/img/") ? "img" : "media").resolve(name);
            if (Files.isRegularFile(shipped)) return new Out(200, type(name), Files.readAllBytes(shipped));
            if (path.startsWith("/img/")) return new Out(200, "image/png", png(name));
            return name.endsWith(".wav") ? new Out(200, "audio/wav", silentWav()) : notFound();
        }
        return null;
    }

    // ------------------------------------------------------------ pages

    private Out article(JsonObject a) {
        if (a == null) return notFound();
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(esc(s(a, "title"))).append("</h1><p class=meta>").append(esc(s(a, "type"))).append(" · ")
                .append(esc(s(a, "date"))).append(" · 阅读 ").append(n(a, "read")).append("</p>").append(img(s(a, "picUrl")));
        int i = 0;
        for (JsonElement p : a.getAsJsonArray("body")) {
            if (n(a, "showVip") == 1 && i++ > 0) { b.append("<p class=lock>本文为会员专享内容，开通会员后查看全文</p>"); break; }
            b.append("<p>").append(esc(p.getAsString())).append("</p>");
        }
        return html(s(a, "title"), b.toString());
    }

    private Out course(JsonObject c) {
        if (c == null) return notFound();
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(esc(s(c, "title"))).append("</h1>").append(img(s(c, "bannerUrl")))
                .append("<p class=meta>").append(esc(s(c, "author"))).append(" · ").append(esc(s(c, "hierophant"))).append(" · ")
                .append(esc(s(c, "studyNum"))).append("人学习</p><p>¥").append(esc(s(c, "discountPrice")))
                .append(" <s>¥").append(esc(s(c, "oldPrice"))).append("</s></p><h2>课程简介</h2><p>").append(esc(s(c, "content")))
                .append("</p><h2>课程目录</h2><ul>");
        for (JsonElement e : c.getAsJsonArray("catalogs"))
            b.append("<li>").append(esc(s(e.getAsJsonObject(), "name"))).append(" (").append(esc(s(e.getAsJsonObject(), "videoSize"))).append(")</li>");
        return html(s(c, "title"), b.append("</ul>").toString());
    }

    private Out question(JsonObject q) {
        if (q == null) return notFound();
        String answer = n(q, "membersCanWatch") == 1 ? "<p class=lock>该回答仅限会员查看</p>"
                : s(q, "answer").isEmpty() ? "<p>暂无回复</p>" : s(q, "answer");   // answers are stored as HTML
        return html(s(q, "problem"), "<h1>" + esc(s(q, "problem")) + "</h1><p class=meta>" + esc(s(S.find("periods", s(q, "time")), "title"))
                + " · " + esc(s(S.find("qaCategories", s(q, "typeId")), "title")) + " · " + esc(s(q, "nickName")) + " · "
                + esc(s(q, "createTime")) + "</p><h2>回答</h2>" + answer);
    }

    private Out trial(JsonObject t, Req r) {
        if (t == null) return notFound();
        StringBuilder b = new StringBuilder("<h1>" + esc(s(t, "title")) + "</h1>" + img(s(t, "bannerUrl")) + "<p>" + esc(s(t, "intro")) + "</p>");
        if (n(t, "showVip") == 1 && S.user(r) == null) return html(s(t, "title"), b.append("<p class=lock>会员专享测试</p>").toString());
        JsonObject src = t.getAsJsonArray("questions").size() > 0 ? t : S.list("trials").get(0);
        var qs = src.getAsJsonArray("questions");
        var results = src.getAsJsonArray("results");
        int sum = 0; boolean answered = false;
        for (int i = 1; i <= qs.size(); i++) if (!r.s("a" + i).isEmpty()) { answered = true; sum += Math.max(0, r.i("a" + i, 0)); }
        if (answered) return html(s(t, "title"), b.append("<h2>测试结果</h2><p>")
                .append(esc(results.get(sum % results.size()).getAsString())).append("</p>").toString());
        b.append("<form method=get action=\"").append(S.baseUrl()).append("api/trial/page\"><input type=hidden name=id value=\"")
                .append(esc(s(t, "id"))).append("\"><input type=hidden name=token value=\"").append(esc(r.s("token"))).append("\">");
        for (int i = 0; i < qs.size(); i++) {
            JsonObject q = qs.get(i).getAsJsonObject();
            b.append("<h3>").append(i + 1).append(". ").append(esc(s(q, "q"))).append("</h3>");
            var opts = q.getAsJsonArray("options");
            for (int k = 0; k < opts.size(); k++)
                b.append("<label><input type=radio name=a").append(i + 1).append(" value=").append(k).append(k == 0 ? " checked" : "")
                        .append("> ").append(esc(opts.get(k).getAsString())).append("</label><br>");
        }
        return html(s(t, "title"), b.append("<p><button type=submit>查看结果</button></p></form>").toString());
    }

    private Out confession(String key) {
        String pic = !key.isEmpty() && S.uploads.containsKey(key) ? S.baseUrl() + "img/u/" + key : S.baseUrl() + "img/confession.png";
        StringBuilder b = new StringBuilder("<h1>表白信</h1>" + img(pic));
        for (JsonElement e : texts().getAsJsonArray("confessionLetter")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        return html("表白信", b.toString());
    }

    private Out confessionTools() {
        StringBuilder b = new StringBuilder("<h1>表白工具</h1><ol>");
        for (JsonElement e : texts().getAsJsonArray("confessionTools")) {
            JsonObject o = e.getAsJsonObject();
            b.append("<li><p>").append(esc(s(o, "line"))).append("</p><p class=meta>").append(esc(s(o, "note"))).append("</p></li>");
        }
        return html("表白工具", b.append("</ol>").toString());
    }

    private Out text(String title, String key) {
        StringBuilder b = new StringBuilder("<h1>" + title + "</h1>");
        for (JsonElement e : texts().getAsJsonArray(key)) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        return html(title, b.toString());
    }

    private JsonObject texts() { return S.seed.getAsJsonObject("texts"); }

    private static String img(String url) { return url.isEmpty() ? "" : "<p><img src=\"" + esc(url) + "\" style=\"max-width:100%\"></p>"; }

    private static Out html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px}.meta{color:#888}.lock{color:#c33}</style>"
                + "</head><body>" + body + "</body></html>";
        return new Out(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Out notFound() {
        Out o = html("内容不存在", "<h1>内容不存在</h1>");
        return new Out(404, o.type, o.body);
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------ pictures and media

    private byte[] png(String name) {
        return pngCache.computeIfAbsent(name, k -> {
            boolean banner = k.startsWith("banner");
            BufferedImage im = new BufferedImage(banner ? 750 : 200, banner ? 300 : 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(Color.getHSBColor((k.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
            g.fillRect(0, 0, im.getWidth(), im.getHeight());
            g.dispose();
            return encode(im);
        });
    }

    /** 250x250 placeholder for the tutor's QR code: finder squares and a pattern taken from the WeChat id. */
    private byte[] qr() {
        return pngCache.computeIfAbsent("#qrcode", k -> {
            BufferedImage im = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 250, 250);
            g.setColor(Color.BLACK);
            java.util.Random rnd = new java.util.Random(S.tutor().hashCode());
            for (int y = 0; y < 21; y++)
                for (int x = 0; x < 21; x++) {
                    boolean finder = (x < 7 || x > 13) && y < 7 || x < 7 && y > 13;
                    int fx = x > 13 ? x - 14 : x, fy = y > 13 ? y - 14 : y;
                    boolean dark = finder ? (fx == 0 || fx == 6 || fy == 0 || fy == 6 || fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4) : rnd.nextBoolean();
                    if (dark) g.fillRect(20 + x * 10, 20 + y * 10, 10, 10);
                }
            g.dispose();
            return encode(im);
        });
    }

    private static byte[] encode(BufferedImage im) {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(im, "png", o);
            return o.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One second of silence: 8 kHz, mono, 16-bit PCM. */
    private static byte[] silentWav() {
        int data = 16000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        return b.array();
    }

    private static String type(String name) {
        String l = name.toLowerCase();
        return l.endsWith(".png") ? "image/png" : l.endsWith(".jpg") || l.endsWith(".jpeg") ? "image/jpeg" : l.endsWith(".gif") ? "image/gif"
                : l.endsWith(".wav") ? "audio/wav" : l.endsWith(".mp3") ? "audio/mpeg" : l.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
