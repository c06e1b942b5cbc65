// Stand-in for the app's API server: mall browsing endpoints (goods lists and summaries, goods pictures, server time,
// recommended sellers, category click log), written from the app's callers in data/sale, picture/PicList,
// ui/main/GoodsDetailFragment, network/seller/SellerList and stats/ClickReporter. Goods and sellers come from
// data/mall.json and are kept per State, so a reset() starts again from the file. The goods are the one store the
// buy and pay endpoints (PayApi) read too.
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.ok;

public class MallApi {
    /** The mall's goods and sellers, as data/mall.json gives them (maps of the JSON fields). */
    public static class Mall {
        public List<Map<String, Object>> sellers = new ArrayList<>();
        public List<Map<String, Object>> goods = new ArrayList<>();
        public final List<Map<String, String>> clicks = new ArrayList<>();
    }

    private static final Map<State, Mall> MALLS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The mall of this server state, read from data/mall.json the first time. */
    public static Mall mall(State state) {
        return MALLS.computeIfAbsent(state, s -> State.read(StubServer.findHome().resolve("data/mall.json"),
                new TypeToken<Mall>() { }.getType()));
    }

    static void register(StubServer s) {
        s.route("product/list_products", MallApi::listProducts);
        s.route("product/jb_list_items", MallApi::listSummaries);
        s.route("product/dd_list_items", MallApi::listSummaries);
        s.route("attachment/get_pics_by_dbno", MallApi::picsByDbno);
        s.route("common/get_current_time", MallApi::currentTime);
        s.route("shop/list_recommend_seller", MallApi::recommendSellers);
    }

    static String s(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    static BigDecimal dec(String v) {
        try { return new BigDecimal(v.trim()); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    /** The goods with this dbno, or null: the one store of goods the mall lists and the buy page orders. */
    static Map<String, Object> goods(State state, String dbno) {
        for (Map<String, Object> g : mall(state).goods) if (s(g, "dbno").equals(dbno)) return g;
        return null;
    }

    static Map<String, Object> seller(Mall m, String uuid) {
        for (Map<String, Object> x : m.sellers) if (s(x, "seller_uuid").equals(uuid)) return x;
        return Map.of();
    }

    /** Goods of the game on sale (stock above 0) that match the request's category, seller and server filters. */
    static Predicate<Map<String, Object>> filter(Req r) {
        String game = r.str("game"), category = r.str("category"), seller = r.str("seller_uuid");
        String server = r.str("seller_server"), region = r.str("seller_region"), camp = r.str("seller_zhenying");
        return g -> s(g, "game").equals(game) && dec(s(g, "stock")).signum() > 0
                && (category.isEmpty() || s(g, "category").equals(category))
                && (seller.isEmpty() || s(g, "seller_uuid").equals(seller))
                && any(server, s(g, "seller_server")) && any(region, s(g, "seller_region")) && any(camp, s(g, "seller_zhenying"));
    }

    static boolean any(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals("全部") || wanted.equals(value);
    }

    // GET game, category | seller_uuid, sort (0 newest, 1 price low to high, 2 seller credit), low_price,
    // high_price, seller_zhenying/server/region, page, pagesize -> items[] read by SaleItemParser.fillFromJson
    // (the dbno under the blank key "")
    static Object listProducts(Req r) {
        Mall m = mall(r.state);
        String low = r.str("low_price").trim(), high = r.str("high_price").trim();
        if (!low.isEmpty() && !high.isEmpty() && dec(low).compareTo(dec(high)) > 0) throw new ApiError("最低价不能高于最高价");
        Comparator<Map<String, Object>> order;
        switch (r.num("sort", 0)) {
            case 1: order = Comparator.comparing(g -> dec(s(g, "unit_price"))); break;
            case 2: order = Comparator.comparing((Map<String, Object> g) -> dec(s(seller(m, s(g, "seller_uuid")), "credit"))).reversed(); break;
            default: order = Comparator.comparing((Map<String, Object> g) -> s(g, "createdate")).reversed();
        }
        List<Map<String, Object>> hits = m.goods.stream().filter(filter(r))
                .filter(g -> low.isEmpty() || dec(s(g, "unit_price")).compareTo(dec(low)) >= 0)
                .filter(g -> high.isEmpty() || dec(s(g, "unit_price")).compareTo(dec(high)) <= 0)
                .sorted(order).collect(Collectors.toList());
        int size = Math.max(1, r.num("pagesize", 50)), page = Math.max(1, r.num("page", 1));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> g : hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size))) {
            Map<String, Object> sel = seller(m, s(g, "seller_uuid"));
            Map<String, Object> item = new LinkedHashMap<>(g);
            item.remove("pics");
            item.put("", s(g, "dbno"));
            item.put("seller", s(sel, "webname"));
            item.put("credit", s(sel, "credit"));
            item.put("order_success", s(sel, "order_success"));
            item.put("order_cancel", s(sel, "order_cancel"));
            items.add(item);
        }
        return ok("items", items, "total", hits.size());
    }

    // GET category, game, seller filters -> items[{title, subtitle, count}]: the category's goods by title
    static Object listSummaries(Req r) {
        Map<String, List<Map<String, Object>>> byTitle = new TreeMap<>();
        for (Map<String, Object> g : mall(r.state).goods) {
            if (filter(r).test(g)) byTitle.computeIfAbsent(s(g, "title"), k -> new ArrayList<>()).add(g);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        byTitle.forEach((title, list) -> {
            BigDecimal min = list.stream().map(g -> dec(s(g, "unit_price"))).min(BigDecimal::compareTo).orElse(BigDecimal.ZERO);
            items.add(Map.of("title", title, "subtitle", min.stripTrailingZeros().toPlainString() + "元起", "count", list.size()));
        });
        return ok("items", items);
    }

    // POST dbno, login required -> pics[{pic_id, pic_url}]
    static Object picsByDbno(Req r) {
        r.state.sessionUser(r);
        String dbno = r.need("dbno", "缺少商品编号");
        for (Map<String, Object> g : mall(r.state).goods) {
            if (s(g, "dbno").equals(dbno)) {
                List<Map<String, Object>> pics = new ArrayList<>();
                Object list = g.get("pics");
                int i = 0;
                for (Object p : list instanceof List ? (List<?>) list : List.of()) {
                    pics.add(Map.of("pic_id", dbno + "-" + (++i), "pic_url", "http://static.mall-b.example/" + p));
                }
                return ok("pics", pics);
            }
        }
        return OrdersApi.pics(r); // not on sale: an order's evidence pictures
    }

    // GET -> cur_time "yyyy-MM-dd HH:mm:ss" (the server clock)
    static Object currentTime(Req r) {
        return ok("cur_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    // GET game, type (1 DD, 0 other) -> items[{seller_uuid, webname, credit, order_success, order_cancel}]: the
    // recommended sellers with goods of that kind on sale in the game, by credit
    static Object recommendSellers(Req r) {
        Mall m = mall(r.state);
        String game = r.need("game", "缺少游戏");
        boolean dd = r.str("type").equals("1");
        Set<String> selling = new HashSet<>();
        for (Map<String, Object> g : m.goods) {
            if (s(g, "game").equals(game) && dec(s(g, "stock")).signum() > 0 && s(g, "sale_type").equals("1") == dd) {
                selling.add(s(g, "seller_uuid"));
            }
        }
        List<Map<String, Object>> items = m.sellers.stream()
                .filter(x -> s(x, "recommend").equals("1") && selling.contains(s(x, "seller_uuid")))
                .sorted(Comparator.comparing((Map<String, Object> x) -> dec(s(x, "credit"))).reversed())
                .map(x -> Map.<String, Object>of("seller_uuid", s(x, "seller_uuid"), "webname", s(x, "webname"),
                        "credit", s(x, "credit"), "order_success", s(x, "order_success"), "order_cancel", s(x, "order_cancel")))
                .collect(Collectors.toList());
        return ok("items", items);
    }

    // POST game, category ("100" for a game), title; login required
}
