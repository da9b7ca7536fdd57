/*
 * スタンドイン: アプリのイベントサーバー(API・お知らせ・同期・抄録PDF・データ更新)の代わりに
 * 127.0.0.1 で動く小さな HTTP サーバー。JDK の com.sun.net.httpserver だけを使い、状態はメモリに持つ。
 * 初期データは同じフォルダの event-server-seed.json(ユーザー、主催者・出展社のお知らせ、
 * マッチングフラグ、演題資料)。アプリは CustomHttpClient のシステムプロパティ procguide.server を
 * baseUrl() にするとここへ接続する(URL のパスはそのまま届く)。
 */
package jp.qualevel.procguide.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class EventServer {

    /** 初期データの既定の場所(プロジェクトのルートから) */
    public static final String SEED_FILE = "stubs/jp/qualevel/procguide/stub/event-server-seed.json";
    /** 更新 zip の中のデータベース名(AppSetting.UPDATE_SQLITE_FILE_NAME) */
    static final String UPDATE_SQLITE_FILE_NAME = "ConfitAppVer154.sqlite";
    static final int PAGE_SIZE = 5;
    static final String API = "/guide/api/ex/";
    static final String MOBILE_IMG = "https://events.example/guide/mobile-img/";

    private final HttpServer _server;
    private final JSONObject _seed;
    private final List<User> _users = new ArrayList<User>();
    private final Map<String, User> _tokens = new HashMap<String, User>();
    private final Map<String, List<String[]>> _comments = new HashMap<String, List<String[]>>();
    private final Map<String, Integer> _counts = new HashMap<String, Integer>();
    private int _clock;
    private int _commentSeq;
    private File _updateFile;
    private String _updatedAt;

    /** 利用者(初期データ+サーバー上の状態) */
    private static final class User {
        JSONObject seed;
        boolean certified;
        /** 一覧(bookmark:seminar など) → コード → 行 */
        final Map<String, Map<String, JSONObject>> statuses = new HashMap<String, Map<String, JSONObject>>();
        /** 一覧の種類(bookmark, schedule, exhibitor) → 最終更新 */
        final Map<String, Integer> clocks = new HashMap<String, Integer>();

        String id() {
            return seed.optString("id");
        }
    }

    private EventServer(JSONObject seed) throws IOException {
        _seed = seed;
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            User u = new User();
            u.seed = users.optJSONObject(i);
            _users.add(u);
        }
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    /** 既定の初期データで空いているポートに起動する */
    public static EventServer start() throws IOException {
        return start(new File(SEED_FILE));
    }

    public static EventServer start(File seedFile) throws IOException {
        try {
            return new EventServer(new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return _server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        _server.stop(0);
    }

    /**
     * データ更新を公開する。以後、更新確認の JSON がこの日時を返し、zip がこのデータベースを含む。
     */
    public synchronized void publishUpdate(File sqlite, String updatedAt) {
        _updateFile = sqlite;
        _updatedAt = updatedAt;
    }

    /** これまでに受けたアクション(またはパスの種類)の回数 */
    public synchronized int count(String action) {
        Integer n = _counts.get(action);
        return n == null ? 0 : n;
    }

    // ---------------------------------------------------------------- 受付

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = params(ex);
            if (path.startsWith(API)) {
                String action = path.substring(API.length());
                countUp(action);
                api(ex, action, p);
            } else if (path.startsWith("/proc/app/updatejson/")) {
                countUp("updatejson");
                if (_updatedAt == null) {
                    send(ex, 404, new JSONObject().put("state", "0"));
                } else {
                    send(ex, 200, new JSONObject().put("type", "sqlite").put("updatedAt", _updatedAt));
                }
            } else if (path.startsWith("/guide/event-img/updateZipfile/")) {
                countUp("updateZipfile");
                if (_updateFile == null) {
                    send(ex, 404, new JSONObject().put("state", "0"));
                } else {
                    send(ex, 200, "application/zip", zip(_updateFile));
                }
            } else if (path.matches("/guide/event-img/[^/]+/attachedfile/[^/]+/[^/]+")) {
                countUp("attachedfile");
                attachedFile(ex, path.split("/"), p);
            } else if (path.startsWith("/guide/mobile-img/avatar/")) {
                countUp("avatar");
                avatar(ex, path.substring("/guide/mobile-img/avatar/".length()).replace(".png", ""));
            } else if (path.matches("/guide/mobile-img/[^/]+/[^/]+/pdf")) {
                countUp("pdf");
                pdf(ex, path.split("/")[4], p);
            } else {
                send(ex, 404, new JSONObject().put("state", "0"));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void countUp(String action) {
        _counts.put(action, count(action) + 1);
    }

    private void api(HttpExchange ex, String action, Map<String, String> p) throws IOException, JSONException {
        switch (action) {
            case "login":
                login(ex, findUser("email", p.get("email"), "password", p.get("password")));
                return;
            case "participant_login":
                login(ex, findUser("participantId", p.get("participantId"), "participantPassword", p.get("password")));
                return;
            case "reset_password": {
                boolean known = findUser("email", p.get("email"), null, null) != null;
                send(ex, known ? 200 : 404, new JSONObject().put("state", known ? "1" : "0"));
                return;
            }
            case "member_system_auth": {
                String sessionKey = UUID.randomUUID().toString().replace("-", "");
                send(ex, 200, new JSONObject()
                        .put("authenticationUrl", "https://conference-guide.example/guide/member/login")
                        .put("appId", "procguide").put("key", Integer.toHexString(sessionKey.hashCode()))
                        .put("redirectUrl", "confit://login/").put("sessionKey", sessionKey));
                return;
            }
            case "update_endpoint": {
                if (p.get("token") != null && _tokens.get(p.get("token")) == null) {
                    send(ex, 401, new JSONObject().put("state", "0"));
                } else if (p.get("endpoint") == null) {
                    send(ex, 400, new JSONObject().put("state", "0"));
                } else {
                    send(ex, 200, new JSONObject().put("state", "1"));
                }
                return;
            }
            case "exhibitor_matching_flg": {
                JSONObject flags = _seed.optJSONObject("matching") == null ? null
                        : _seed.optJSONObject("matching").optJSONObject(String.valueOf(p.get("exhibitorCode")));
                JSONArray names = flags == null ? new JSONArray()
                        : flags.optJSONArray("en".equals(p.get("lang")) ? "en" : "ja");
                JSONArray list = new JSONArray();
                for (int i = 0; names != null && i < names.length(); i++) {
                    list.put(new JSONObject().put("name", names.getString(i)));
                }
                send(ex, 200, new JSONObject().put("matchinglist", list));
                return;
            }
            case "notifications":
                newsPage(ex, "news", p);
                return;
            case "exhibitor_notifications":
                newsPage(ex, "exhibitorNews", p);
                return;
            case "n_counts":
                newsCount(ex, "news");
                return;
            case "count_exhibitor_notification":
                newsCount(ex, "exhibitorNews");
                return;
            case "subject_bookmark_count":
                send(ex, 200, new JSONObject().put("count", countFlags("bookmark:subject", p.get("subjectCode"))));
                return;
            case "subject_entry_count":
                send(ex, 200, new JSONObject().put("count", countFlags("schedule:subject", p.get("subjectCode"))));
                return;
            case "exhibitor_bookmark_count":
                send(ex, 200, new JSONObject().put("count", countFlags("exhibitor:exhibitor", p.get("exhibitorCode"))));
                return;
            case "subject_comment_count": {
                List<String[]> comments = _comments.get(p.get("subjectCode"));
                send(ex, 200, new JSONObject().put("count", comments == null ? 0 : comments.size()));
                return;
            }
            case "subject_materials": {
                JSONObject all = _seed.optJSONObject("materials");
                JSONObject m = all == null ? null : all.optJSONObject(String.valueOf(p.get("subjectCode")));
                send(ex, 200, m != null ? m : new JSONObject().put("info", "")
                        .put("fileCabinets", new JSONArray()).put("citations", new JSONArray()));
                return;
            }
            default:
                break;
        }

        // ここから先はログイントークンが必要
        User u = _tokens.get(p.get("token"));
        if (u == null) {
            send(ex, 401, new JSONObject().put("state", "0"));
            return;
        }
        switch (action) {
            case "user_info":
                send(ex, 200, new JSONObject().put("name", u.seed.optString("name"))
                        .put("imageUrl", MOBILE_IMG + "avatar/" + u.id() + ".png"));
                return;
            case "user_author_schedules":
                send(ex, 200, new JSONObject().put("userCode", u.seed.optString("userCode"))
                        .put("sessions", u.seed.optJSONArray("sessions"))
                        .put("subjects", u.seed.optJSONArray("subjects")));
                return;
            case "message_count":
                send(ex, 200, new JSONObject().put("count", u.seed.optInt("unreadMessages")));
                return;
            case "post_subject_comment": {
                String comment = p.get("comment");
                int state;
                JSONObject res = new JSONObject();
                if (comment == null || comment.trim().isEmpty()) {
                    state = 0;
                } else if (!u.seed.optBoolean("share")) {
                    state = 9;
                } else {
                    String code = "C" + (++_commentSeq);
                    List<String[]> list = _comments.get(p.get("subjectCode"));
                    if (list == null) {
                        list = new ArrayList<String[]>();
                        _comments.put(p.get("subjectCode"), list);
                    }
                    list.add(new String[]{code, u.id(), comment});
                    res.put("commentCode", code);
                    state = 1;
                }
                send(ex, 200, res.put("state", state));
                return;
            }
            case "delete_subject_comment": {
                List<String[]> list = _comments.get(p.get("subjectCode"));
                boolean removed = false;
                for (int i = 0; list != null && i < list.size() && !removed; i++) {
                    if (list.get(i)[0].equals(p.get("commentCode")) && list.get(i)[1].equals(u.id())) {
                        list.remove(i);
                        removed = true;
                    }
                }
                send(ex, 200, new JSONObject().put("state", removed ? "1" : "0"));
                return;
            }
            case "update_seminar_bookmark":
                upload(ex, u, "bookmark", "seminar", p.get("seminarCode"), p);
                return;
            case "update_seminar_schedule":
                upload(ex, u, "schedule", "seminar", p.get("seminarCode"), p);
                return;
            case "update_subject_bookmark":
                upload(ex, u, "bookmark", "subject", p.get("subjectCode"), p);
                return;
            case "update_subject_schedule":
                upload(ex, u, "schedule", "subject", p.get("subjectCode"), p);
                return;
            case "update_exhibitor_bookmark":
                upload(ex, u, "exhibitor", "exhibitor", p.get("exhibitorCode"), p);
                return;
            case "status_downloads": {
                String list = "2".equals(p.get("type")) ? "schedule" : "bookmark";
                int lastSync = toInt(p.get("lastSync"));
                send(ex, 200, new JSONObject().put("updatedAt", String.valueOf(clock(u, list)))
                        .put("sessions", rows(u, list + ":seminar", lastSync))
                        .put("subjects", rows(u, list + ":subject", lastSync)));
                return;
            }
            case "exhibitor_status_downloads":
                send(ex, 200, new JSONObject().put("updatedAt", String.valueOf(clock(u, "exhibitor")))
                        .put("exhibitors", rows(u, "exhibitor:exhibitor", toInt(p.get("lastSync")))));
                return;
            case "update_abstract_certification":
                u.certified = true;
                send(ex, 200, new JSONObject().put("state", "1"));
                return;
            case "abstract_certification":
                send(ex, 200, new JSONObject().put("certified", u.certified ? "1" : "0"));
                return;
            case "subject_pdf_url":
            case "myschedule_pdf_url":
                if (!u.certified || !"true".equals(p.get("auth"))) {
                    send(ex, 403, new JSONObject().put("url", ""));
                } else if ("subject_pdf_url".equals(action)) {
                    send(ex, 200, new JSONObject().put("url", MOBILE_IMG + p.get("eventCode") + "/"
                            + enc(p.get("subjectCode")) + "/pdf?token=" + enc(p.get("token"))));
                } else {
                    send(ex, 200, new JSONObject().put("url", MOBILE_IMG + p.get("eventCode")
                            + "/myschedule/pdf?date=" + enc(p.get("date") == null ? "" : p.get("date"))
                            + "&token=" + enc(p.get("token"))));
                }
                return;
            default:
                send(ex, 404, new JSONObject().put("state", "0"));
        }
    }

    // ---------------------------------------------------------------- アカウント

    private User findUser(String idKey, String id, String pwKey, String password) {
        for (User u : _users) {
            if (id != null && id.equals(u.seed.optString(idKey))
                    && (pwKey == null || (password != null && password.equals(u.seed.optString(pwKey))))) {
                return u;
            }
        }
        return null;
    }

    private void login(HttpExchange ex, User u) throws IOException, JSONException {
        if (u == null) {
            send(ex, 401, new JSONObject().put("state", "0"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        _tokens.put(token, u);
        send(ex, 200, new JSONObject().put("state", "1").put("token", token));
    }

    // ---------------------------------------------------------------- お知らせ

    private List<JSONObject> news(String key, boolean deleted) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = _seed.optJSONArray(key);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optBoolean("deleted") == deleted) {
                list.add(all.optJSONObject(i));
            }
        }
        return list;
    }

    private void newsPage(HttpExchange ex, String key, Map<String, String> p) throws IOException, JSONException {
        List<JSONObject> list = news(key, false);
        int page = Math.max(1, toInt(p.get("dispPage")));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            JSONObject n = list.get(i);
            JSONObject item = new JSONObject().put("id", n.getString("id"))
                    .put("message", n.getString("message")).put("created_at", n.optString("created_at"));
            if (n.has("name")) {
                item.put("name", n.getString("name"))
                        .put("image_url", MOBILE_IMG + "avatar/" + n.optString("exhibitor") + ".png");
            }
            items.put(item);
        }
        send(ex, 200, new JSONObject().put("notifications", items)
                .put("endFlg", page * PAGE_SIZE < list.size() ? "1" : "0"));
    }

    private void newsCount(HttpExchange ex, String key) throws IOException, JSONException {
        JSONArray delCodes = new JSONArray();
        for (JSONObject n : news(key, true)) {
            delCodes.put(new JSONObject().put("code", n.getString("id")));
        }
        send(ex, 200, new JSONObject().put("count", news(key, false).size()).put("delCodes", delCodes));
    }

    // ---------------------------------------------------------------- いいね・マイ日程・ブックマーク

    private int clock(User u, String list) {
        Integer c = u.clocks.get(list);
        return c == null ? 0 : c;
    }

    /**
     * 変更を記録して "1" を返す。送られた lastSync がこの一覧の最終更新より古ければ(他の端末の変更を
     * まだ取り込んでいない)記録せず、取り込んでからのやり直しを指示する "2" を返す。updatedAt は増え続ける整数(秒)。
     */
    private void upload(HttpExchange ex, User u, String list, String kind, String code, Map<String, String> p)
            throws IOException, JSONException {
        if (code == null) {
            send(ex, 400, new JSONObject().put("state", "0"));
            return;
        }
        int before = clock(u, list);
        if (toInt(p.get("lastSync")) < before) {
            send(ex, 200, new JSONObject().put("state", "2").put("updatedAt", String.valueOf(before)));
            return;
        }
        _clock = Math.max((int) (System.currentTimeMillis() / 1000), _clock + 1);
        JSONObject row = new JSONObject().put("code", code).put("flg", toInt(p.get("flg")))
                .put("updatedAt", String.valueOf(_clock)).put("lastSave", p.get("lastSave") == null ? "" : p.get("lastSave"));
        if (p.get("sessionCode") != null) {
            row.put("sessionCode", p.get("sessionCode"));
        }
        if (p.get("type") != null) {
            row.put("type", toInt(p.get("type")));
        }
        Map<String, JSONObject> rows = u.statuses.get(list + ":" + kind);
        if (rows == null) {
            rows = new LinkedHashMap<String, JSONObject>();
            u.statuses.put(list + ":" + kind, rows);
        }
        rows.put(code, row);
        u.clocks.put(list, _clock);
        send(ex, 200, new JSONObject().put("state", "1").put("updatedAt", String.valueOf(_clock)));
    }

    private JSONArray rows(User u, String key, int lastSync) {
        JSONArray array = new JSONArray();
        Map<String, JSONObject> rows = u.statuses.get(key);
        if (rows != null) {
            for (JSONObject row : rows.values()) {
                if (toInt(row.optString("updatedAt")) > lastSync) {
                    array.put(row);
                }
            }
        }
        return array;
    }

    private int countFlags(String key, String code) {
        int n = 0;
        for (User u : _users) {
            Map<String, JSONObject> rows = u.statuses.get(key);
            if (rows != null && rows.containsKey(code) && rows.get(code).optInt("flg") == 1) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- ファイル

    private void attachedFile(HttpExchange ex, String[] parts, Map<String, String> p) throws IOException, JSONException {
        // /guide/event-img/{event}/attachedfile/{subject}/{file}
        String subject = parts[5];
        String file = parts[6].replace(".pdf", "");
        if (_tokens.get(p.get("token")) == null) {
            send(ex, 401, new JSONObject().put("state", "0"));
            return;
        }
        JSONObject all = _seed.optJSONObject("materials");
        JSONObject m = all == null ? null : all.optJSONObject(subject);
        JSONArray files = m == null ? null : m.optJSONArray("fileCabinets");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            if (file.equals(f.optString("code")) && "application/pdf".equals(f.optString("type"))) {
                send(ex, 200, "application/pdf", pdfBytes("Attached file " + file + " of " + subject));
                return;
            } else if (file.equals(f.optString("code"))) {
                send(ex, 200, "text/plain; charset=UTF-8", f.optString("title").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, new JSONObject().put("state", "0"));
    }

    private void pdf(HttpExchange ex, String code, Map<String, String> p) throws IOException, JSONException {
        User u = _tokens.get(p.get("token"));
        if (u == null || !u.certified) {
            send(ex, 403, new JSONObject().put("state", "0"));
            return;
        }
        if (!"myschedule".equals(code)) {
            send(ex, 200, "application/pdf", pdfBytes("Abstract " + code));
            return;
        }
        StringBuilder text = new StringBuilder("My schedule ").append(p.get("date") == null ? "" : p.get("date"));
        for (String kind : new String[]{"schedule:seminar", "schedule:subject"}) {
            Map<String, JSONObject> rows = u.statuses.get(kind);
            for (JSONObject row : rows == null ? new ArrayList<JSONObject>() : rows.values()) {
                if (row.optInt("flg") == 1) {
                    text.append('\n').append(row.optString("code"));
                }
            }
        }
        send(ex, 200, "application/pdf", pdfBytes(text.toString()));
    }

    private void avatar(HttpExchange ex, String id) throws IOException, JSONException {
        String colour = null;
        for (User u : _users) {
            if (id.equals(u.id())) {
                colour = u.seed.optString("avatar");
            }
        }
        JSONArray all = _seed.optJSONArray("exhibitorNews");
        for (int i = 0; colour == null && all != null && i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).optString("exhibitor"))) {
                colour = all.getJSONObject(i).optString("avatar");
            }
        }
        if (colour == null) {
            send(ex, 404, new JSONObject().put("state", "0"));
            return;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** 1ページの PDF(Helvetica、行ごとに文字列を置く) */
    static byte[] pdfBytes(String text) {
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 780 Td");
        for (String line : text.split("\n")) {
            content.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)")).append(") Tj 0 -20 Td");
        }
        content.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] zip(File sqlite) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(UPDATE_SQLITE_FILE_NAME));
        zip.write(Files.readAllBytes(sqlite.toPath()));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                body.write(buffer, 0, n);
            }
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String query, Map<String, String> p) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // 値 "null" は未設定として扱う(アプリは null の値を文字列のまま付けることがある)
            p.put(key, "null".equals(value) ? null : value);
        }
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
