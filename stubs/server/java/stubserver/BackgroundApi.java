// Stand-in for the app's background endpoints, written from their callers: the seller's order-deliver hint
// (Service/OrderDeliverHintService), click logs (stats/ClickReporter), and two other hosts reached as plain http
// through the proxy: the stats host (chongnengbase/stats) and the bug-report host (chongnengbase/bugreport).
// What the last two receive is kept in State so that it can be read back.
package stubserver;

import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static stubserver.StubServer.ok;

public class BackgroundApi {
    public static final String STATS_HOST = "stat.m.statshost.example";
    public static final String BUG_REPORT_HOST = "bugreport.example";

    static void register(StubServer s) {
        s.route("order/get_last_deliver_order", BackgroundApi::lastDeliverOrder);
        s.route("applog/log_channel_click", BackgroundApi::logChannelClick);
        s.route("applog/log_nostock", BackgroundApi::logNoStock);
        s.routeHost(STATS_HOST, BackgroundApi::statistics);
        s.routeHost(BUG_REPORT_HOST, BackgroundApi::bugReport);
    }

    // POST, login required -> items[0].order_paytime: the seller's newest paid mall order
    static Object lastDeliverOrder(Req r) {
        User u = r.state.sessionUser(r);
        Map<String, Object> newest = null;
        for (Map<String, Object> o : OrdersApi.data(r.state).orders) {
            String paid = OrdersApi.str(o.get("order_paytime"));
            if (!u.uuid.equals(o.get("seller_uuid")) || paid.isEmpty()) continue;
            if (newest == null || paid.compareTo(String.valueOf(newest.get("order_paytime"))) > 0) newest = o;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        if (newest != null) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("order_id", newest.get("orderno"));
            item.put("order_paytime", newest.get("order_paytime"));
            items.add(item);
        }
        return ok("items", items);
    }

    // POST, login required: game, category ("100" for a whole game), title
    static Object logChannelClick(Req r) {
        User u = r.state.sessionUser(r);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("uuid", u.uuid);
        log.put("game", r.need("game", "缺少游戏"));
        log.put("category", r.need("category", "缺少分类"));
        log.put("title", r.str("title"));
        r.state.channelClicks.add(log);
        return ok();
    }

    // POST, login required: game, game_string, category, title, product, server, zhenying
    static Object logNoStock(Req r) {
        User u = r.state.sessionUser(r);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("uuid", u.uuid);
        for (String k : new String[]{"game", "game_string", "category", "title", "product", "server", "zhenying"}) {
            log.put(k, r.str(k));
        }
        if (log.get("game").toString().isEmpty()) throw new ApiError("缺少游戏");
        r.state.noStockLogs.add(log);
        return ok();
    }

    /**
     * /statistics: a GET carries vv-gmt and the records in its query (module in header vv-mod); a multipart POST
     * carries either live records (headers vv-gmt and vv-mod, one part per key) or uploaded cache files (one part per
     * module, lines "time,key,value"). Values are URL-encoded by the app.
     */
    static Object statistics(Req r) throws IOException {
        if (!r.path.equals("/statistics")) throw new ApiError("no such path");
        String module = r.headers.getOrDefault("vv-mod", "");
        List<Map<String, Object>> got = new ArrayList<>();
        if (r.method.equals("GET")) {
            String time = r.need("vv-gmt", "缺少时间");
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
                if (!e.getKey().equals("vv-gmt")) got.add(record(module, time, e.getKey(), e.getValue().get(0), "get"));
            }
        } else {
            Map<String, byte[]> parts = multipart(r);
            String time = r.headers.get("vv-gmt");
            for (Map.Entry<String, byte[]> p : parts.entrySet()) {
                String text = new String(p.getValue(), StandardCharsets.UTF_8);
                if (time != null) {
                    got.add(record(module, time, p.getKey(), URLDecoder.decode(text, StandardCharsets.UTF_8), "post"));
                    continue;
                }
                for (String line : text.split("\n")) {
                    String[] f = line.split(",", 3);
                    if (f.length == 3) got.add(record(p.getKey(), f[0], f[1], URLDecoder.decode(f[2], StandardCharsets.UTF_8), "cache"));
                }
            }
        }
        if (got.isEmpty()) throw new ApiError("no records");
        r.state.statRecords.addAll(got);
        return ok("count", got.size());
    }

    static Map<String, Object> record(String module, String time, String key, String value, String via) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("module", module);
        m.put("time", time);
        m.put("key", key);
        m.put("value", value);
        m.put("via", via);
        return m;
    }

    /** /report/fileUpload.htm?productName&productVersion&userMac with one multipart zip: its entries are kept as text. */
    static Object bugReport(Req r) throws IOException {
        if (!r.path.equals("/report/fileUpload.htm") || !r.method.equals("POST")) throw new ApiError("no such path");
        Map<String, byte[]> parts = multipart(r);
        if (parts.size() != 1) throw new ApiError("one zip expected");
        Map.Entry<String, byte[]> zip = parts.entrySet().iterator().next();
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getValue()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        if (entries.isEmpty()) throw new ApiError("empty zip");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("productName", r.need("productName", "缺少产品"));
        report.put("productVersion", r.str("productVersion"));
        report.put("userMac", r.str("userMac"));
        report.put("name", zip.getKey());
        report.put("entries", entries);
        r.state.bugReports.add(report);
        return ok();
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, byte[]> multipart(Req r) {
        String type = r.contentType == null ? "" : r.contentType;
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) throw new ApiError("multipart expected");
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            parts.put(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                    content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
