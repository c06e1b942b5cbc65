// Stand-in for the app's API server: the assistants market (boosting offers and applying to them, my level-up
// requests and who applied to help, others' requests and applying to help, my help-other offer, the help ranking),
// written from the app's callers in ui/main/Assistants and d/assistant. Purchase and honour credit live in each
// user's "freelol" block (the one the login answer carries). State is seeded from data/assistants.json.
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.telralor.freelol.util.CryptoUtils;
import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.*;

import static stubserver.StubServer.ok;

public class AssistantsApi {
    /** Offers (boosting products), level-up requests, the cost table, help-other steps and offers, help counts. */
    public static class Data {
        public List<Map<String, Object>> offers = new ArrayList<>();
        public List<Map<String, Object>> needs = new ArrayList<>();
        public List<Map<String, Object>> costs = new ArrayList<>();
        public List<Map<String, Object>> helpother_steps = new ArrayList<>();
        public Map<String, Map<String, Object>> helpother = new LinkedHashMap<>(); // uuid -> my help-other offer
        public Map<String, Integer> helped = new LinkedHashMap<>();                // uuid -> helps finished before
        int seq = 100;
    }

    private static final Map<State, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(State s) {
        return DATA.computeIfAbsent(s, k -> State.read(StubServer.findHome().resolve("data/assistants.json"),
                new TypeToken<Data>() { }.getType()));
    }

    static void register(StubServer s) {
        s.route("freelol/get_assistant_product_list", AssistantsApi::offerList);
        s.route("freelol/get_assistant_product_detail", AssistantsApi::offerDetail);
        s.route("freelol/buy_assistant_product", AssistantsApi::buyOffer);
        s.route("freelol/list_my_levelup", AssistantsApi::myNeeds);
        s.route("freelol/get_duanwei_cost_info", AssistantsApi::costInfo);
        s.route("freelol/get_my_levelup_detail", AssistantsApi::myNeedDetail);
        s.route("freelol/add_my_levelup_info", AssistantsApi::saveNeed);
        s.route("freelol/remove_my_levelup_info", AssistantsApi::removeNeed);
        s.route("freelol/reply_apply_my_need", AssistantsApi::replyApply);
        s.route("freelol/get_need_levelup_product_list", AssistantsApi::needList);
        s.route("freelol/get_need_levelup_product_detail", AssistantsApi::needDetail);
        s.route("freelol/apply_help_other", AssistantsApi::applyHelp);
        s.route("freelol/get_my_publish_helpother_product", AssistantsApi::myHelpOther);
        s.route("freelol/get_publish_helpother_duanwei_info", AssistantsApi::helpOtherSteps);
        s.route("freelol/add_my_publish_helpother_product", AssistantsApi::publishHelpOther);
        s.route("freelol/remove_my_publish_helpother_product", AssistantsApi::removeHelpOther);
        s.route("freelol/get_freelol_help_rank_users", AssistantsApi::helpRank);
    }

    static int num(Object v) { return OrdersApi.num(v); }

    static String str(Object v) { return OrdersApi.str(v); }

    static User byUuid(State s, String uuid) {
        for (User u : s.users.values()) if (u.uuid.equals(uuid)) return u;
        return null;
    }

    static Map<String, Object> credits(User u) {
        if (u.freelol == null) u.freelol = new LinkedHashMap<>();
        return u.freelol;
    }

    static int credit(User u, String key) { return num(credits(u).get(key)); }

    static void addCredit(User u, String key, int delta) { credits(u).put(key, credit(u, key) + delta); }

    static String name(User u) { return u == null ? "" : (u.webname.isEmpty() ? u.nickname : u.webname); }

    /** A user's helps: the seeded count plus the orders made on the user's offers. */
    static int helpCount(Req r, String uuid) {
        Data d = data(r.state);
        int n = d.helped.getOrDefault(uuid, 0);
        for (Map<String, Object> o : d.offers) if (uuid.equals(o.get("uuid"))) n += ordersOn(r, o, "");
        return n;
    }

    /** A helper's level-up orders that ended in a refund. */
    static int failCount(Req r, String uuid) {
        int n = 0;
        for (Map<String, Object> o : OrdersApi.data(r.state).levelUpOrders) if (uuid.equals(o.get("seller_uuid")) && num(o.get("state")) == 100) n++;
        return n;
    }

    /** The level-up orders made by applying to an offer, created on a day starting with day ("" for all). */
    static int ordersOn(Req r, Map<String, Object> offer, String day) {
        int n = 0;
        for (Map<String, Object> o : OrdersApi.data(r.state).levelUpOrders) {
            if (offer.get("productno").equals(o.get("productno")) && str(o.get("createdate")).startsWith(day)) n++;
        }
        return n;
    }

    /** A logged-in caller, or null when the call carries no session. */
    static User optionalUser(Req r) { return r.get("sid") == null ? null : r.state.sessionUser(r); }

    // ---- boosting offers ----

    static Map<String, Object> offerView(Req r, Map<String, Object> o) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        User seller = byUuid(r.state, str(o.get("uuid")));
        m.put("nickname", seller == null ? "" : seller.nickname);
        m.put("seller_purchase_credit", seller == null ? 0 : credit(seller, "purchase_credit"));
        m.put("seller_honor_credit", seller == null ? 0 : credit(seller, "honor_credit"));
        m.put("seller_order_success", helpCount(r, str(o.get("uuid"))));
        m.put("max_auth_duanwei", seller == null ? "" : str(credits(seller).get("max_auth_duanwei")));
        int max = num(o.get("max_qty_per_day"));
        m.put("available_qty", max > 0 ? Math.max(0, max - ordersOn(r, o, OrdersApi.now().substring(0, 10))) : -1);
        return m;
    }

    // server, region, start_duanwei, sorttype (default | finish_time)
    static Object offerList(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> o : data(r.state).offers) {
            if (!r.str("server").isEmpty() && !r.str("server").equals(o.get("server"))) continue;
            if (!r.str("region").isEmpty() && !r.str("region").equals(o.get("region"))) continue;
            if (!r.str("start_duanwei").isEmpty() && !r.str("start_duanwei").equals(o.get("start_duanwei"))) continue;
            items.add(offerView(r, o));
        }
        if ("finish_time".equals(r.str("sorttype"))) {
            items.sort(Comparator.comparingInt(m -> num(m.get("finish_time"))));
        } else {
            items.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("createdate"))).reversed());
        }
        return ok("items", items);
    }

    static Map<String, Object> offer(Req r) {
        String no = r.need("productno", "商品编号不能为空");
        for (Map<String, Object> o : data(r.state).offers) if (no.equals(o.get("productno"))) return o;
        throw new ApiError("该上分信息已不存在");
    }

    // productno, pid, server, region
    static Object offerDetail(Req r) {
        return ok("detail", offerView(r, offer(r)));
    }

    // productno, pid, role_name, server, region, account, password, is_allow_use_jinbi, bf_type, buyer_phone, buyer_qq
    static Object buyOffer(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = offer(r);
        if (me.uuid.equals(o.get("uuid"))) throw new ApiError("不能申请自己发布的上分");
        String account = CryptoUtils.decrypt(r.str("account")), password = CryptoUtils.decrypt(r.str("password"));
        if (account.isEmpty() || password.isEmpty()) throw new ApiError("游戏账号和密码不能为空");
        Map<String, Object> view = offerView(r, o);
        if (num(view.get("available_qty")) == 0) throw new ApiError("已超过对方今日最大接单数!");
        boolean bf = "1".equals(r.str("bf_type"));
        int price = num(o.get(bf ? "bf_purchase_credit" : "purchase_credit"));
        int have = credit(me, "purchase_credit");
        if (have < price) {
            Map<String, Object> m = StubServer.fail("能量值不足，做任务可获得能量值");
            m.put("need_purchase_credit", price - have);
            return m;
        }
        addCredit(me, "purchase_credit", -price);
        // the offer and the applicant's form, under the names of a level-up request, make the order
        Map<String, Object> n = new LinkedHashMap<>(o);
        n.put("role_name", r.str("role_name"));
        n.put("server", r.str("server"));
        n.put("region", r.str("region"));
        n.put("phone", CryptoUtils.decrypt(r.str("buyer_phone")));
        n.put("qq", CryptoUtils.decrypt(r.str("buyer_qq")));
        n.put("account", account);
        n.put("password", password);
        n.put("bf_type", bf ? 1 : 0);
        n.put("is_allow_use_jinbi", r.num("is_allow_use_jinbi", 0));
        return ok("msg", "申请成功", "orderno", makeOrder(r, me, n, str(o.get("uuid")), price));
    }

    // ---- my level-up requests ----

    static Map<String, Object> myNeed(Req r, User me, boolean required) {
        String no = r.str("productno");
        if (no.isEmpty() && !required) return null;
        for (Map<String, Object> n : data(r.state).needs) {
            if (no.equals(n.get("productno")) && me.uuid.equals(n.get("uuid"))) return n;
        }
        throw new ApiError("该求助已不存在");
    }

    static Map<String, Object> needView(Req r, Map<String, Object> n, boolean withSecrets) {
        Map<String, Object> m = new LinkedHashMap<>(n);
        m.remove("applies");
        User owner = byUuid(r.state, str(n.get("uuid")));
        m.put("nickname", owner == null ? "" : owner.nickname);
        m.put("title", str(n.get("start_duanwei")) + "-" + str(n.get("target_duanwei")));
        m.put("buyer_purchase_credit", owner == null ? 0 : credit(owner, "purchase_credit"));
        m.put("buyer_honor_credit", owner == null ? 0 : credit(owner, "honor_credit"));
        Map<String, Object> cost = cost(r, str(n.get("start_duanwei")), str(n.get("target_duanwei")));
        m.put("honor_credit", cost == null ? 0 : cost.get("honor_credit"));
        m.put("bf_honor_credit", cost == null ? 0 : cost.get("bf_honor_credit"));
        m.put("apply_count", ((List<?>) n.get("applies")).size());
        for (String k : new String[]{"account", "password", "qq", "phone"}) {
            if (withSecrets) m.put(k, CryptoUtils.encrypt(str(n.get(k)))); else m.remove(k);
        }
        return m;
    }

    static Object myNeeds(Req r) {
        User me = r.state.sessionUser(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> n : data(r.state).needs) if (me.uuid.equals(n.get("uuid"))) items.add(needView(r, n, false));
        return ok("items", items);
    }

    static Map<String, Object> cost(Req r, String start, String target) {
        for (Map<String, Object> c : data(r.state).costs) {
            if (start.equals(c.get("start")) && target.equals(c.get("target"))) return c;
        }
        return null;
    }

    // The three keys AssistantOrder/DuanweiCostInfo read are blank in the app: answered under "" too.
    static Object costInfo(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : data(r.state).costs) {
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.put("", c.get("start"));
            m.put("server", "");
            m.put("region", "");
            items.add(m);
        }
        return ok("items", items);
    }

    static Object myNeedDetail(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> n = myNeed(r, me, false);
        if (n == null) return ok("productno", "");
        Map<String, Object> m = needView(r, n, true);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Object a : (List<?>) n.get("applies")) {
            Map<String, Object> apply = AccountApi.mapOf(a);
            User u = byUuid(r.state, str(apply.get("uuid")));
            Map<String, Object> au = new LinkedHashMap<>();
            au.put("uuid", apply.get("uuid"));
            au.put("nickname", u == null ? "" : u.nickname);
            au.put("", u == null ? "" : str(credits(u).get("max_auth_duanwei")));
            au.put("honor_credit", u == null ? 0 : credit(u, "honor_credit"));
            au.put("order_success", helpCount(r, str(apply.get("uuid"))));
            au.put("order_failure", failCount(r, str(apply.get("uuid"))));
            au.put("createdate", apply.get("createdate"));
            users.add(au);
        }
        m.put("assistant_users", users);
        return m.isEmpty() ? ok() : withStatus(m);
    }

    static Map<String, Object> withStatus(Map<String, Object> m) {
        Map<String, Object> out = ok();
        out.putAll(m);
        return out;
    }

    // [productno], role_name, server, region, jsondata{purchase_credit, start, target, bf_type, finish_time, account, ...}
    static Object saveNeed(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> j = AccountApi.mapOf(StubServer.GSON.fromJson(r.need("jsondata", "数据不能为空"), Map.class));
        Data d = data(r.state);
        Map<String, Object> n = myNeed(r, me, false);
        boolean isNew = n == null;
        if (isNew) {
            n = new LinkedHashMap<>();
            n.put("productno", "LU" + (++d.seq));
            n.put("uuid", me.uuid);
            n.put("state", 0);
            n.put("createdate", OrdersApi.now());
            n.put("applies", new ArrayList<>());
        }
        int price = num(j.get("purchase_credit"));
        int held = num(n.get("deposit_purchase_credit"));
        int have = credit(me, "purchase_credit") + held;
        if (have < price) {
            Map<String, Object> m = StubServer.fail("能量值不足");
            m.put("need_purchase_credit", price - have);
            return m;
        }
        addCredit(me, "purchase_credit", held - price);
        n.put("deposit_purchase_credit", price);
        n.put("purchase_credit", price);
        n.put("role_name", r.str("role_name"));
        n.put("server", r.str("server"));
        n.put("region", r.str("region"));
        n.put("bf_type", num(j.get("bf_type")));
        n.put("finish_time", num(j.get("finish_time")));
        n.put("addition_info", str(j.get("addition_info")));
        n.put("is_allow_use_jinbi", num(j.get("is_allow_use_jinbi")));
        for (String k : new String[]{"account", "password", "qq", "phone"}) n.put(k, CryptoUtils.decrypt(str(j.get(k))));
        if (isNew) d.needs.add(n);
        return ok("msg", isNew ? "发布成功" : "修改成功", "productno", n.get("productno"));
    }

    static Object removeNeed(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> n = myNeed(r, me, true);
        addCredit(me, "purchase_credit", num(n.get("deposit_purchase_credit")));
        data(r.state).needs.remove(n);
        return ok("msg", "删除成功");
    }

    // productno, apply_uuid, agree (1/0)
    static Object replyApply(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> n = myNeed(r, me, true);
        String who = r.need("apply_uuid", "申请人不能为空");
        for (Iterator<?> it = ((List<?>) n.get("applies")).iterator(); it.hasNext(); ) {
            if (who.equals(AccountApi.mapOf(it.next()).get("uuid"))) {
                it.remove();
                if ("1".equals(r.str("agree"))) {
                    n.put("state", 2);
                    n.put("helper_uuid", who);
                    return ok("msg", "已同意", "orderno", makeOrder(r, me, n, who, num(n.get("deposit_purchase_credit"))));
                }
                if (((List<?>) n.get("applies")).isEmpty()) n.put("state", 0);
                return ok("msg", "已拒绝");
            }
        }
        throw new ApiError("该申请已不存在");
    }

    /** Agreeing to an applicant, or applying to an offer, makes the level-up order (in OrdersApi's level-up list,
     *  the player's and the helper's order lists); the energy it took (spent) goes into the player's spend history. */
    static Object makeOrder(Req r, User me, Map<String, Object> n, String helper, int spent) {
        String start = str(n.get("start_duanwei")), target = str(n.get("target_duanwei"));
        Map<String, Object> cost = cost(r, start, target);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderno", "LO" + (++data(r.state).seq));
        o.put("productno", n.get("productno"));
        o.put("game", "lol");
        o.put("title", start + "->" + target);
        o.put("state", 1);
        o.put("seller_uuid", helper);
        o.put("seller", name(byUuid(r.state, helper)));
        o.put("buyer_uuid", me.uuid);
        o.put("buyer_role", n.get("role_name"));
        o.put("buyer_server", n.get("server"));
        o.put("buyer_region", n.get("region"));
        o.put("buyer_phone", n.get("phone"));
        o.put("buyer_qq", n.get("qq"));
        o.put("start_duanwei", start);
        o.put("target_duanwei", target);
        o.put("bf_type", n.get("bf_type"));
        o.put("purchase_credit", n.get("purchase_credit"));
        o.put("bf_purchase_credit", n.get("bf_purchase_credit"));
        o.put("honor_credit", cost == null ? 0 : cost.get("honor_credit"));
        o.put("bf_honor_credit", cost == null ? 0 : cost.get("bf_honor_credit"));
        o.put("account", n.get("account"));
        o.put("password", n.get("password"));
        o.put("is_allow_use_jinbi", num(n.get("is_allow_use_jinbi")));
        o.put("refund_state", 0);
        o.put("createdate", OrdersApi.now());
        OrdersApi.data(r.state).levelUpOrders.add(o);
        CreditApi.data(r.state).buy.computeIfAbsent(me.account, k -> new ArrayList<>()).add(0, CreditApi.record(
                0, 1, spent, 0, str(o.get("orderno")), str(n.get("productno")), str(o.get("title"))));
        return o.get("orderno");
    }

    // ---- others' requests ----

    // start_duanwei, server, region, sorttype, filter_duanwei
    static Object needList(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> n : data(r.state).needs) {
            if (num(n.get("state")) >= 2) continue;
            if (!r.str("server").isEmpty() && !r.str("server").equals(n.get("server"))) continue;
            if (!r.str("region").isEmpty() && !r.str("region").equals(n.get("region"))) continue;
            if (!r.str("start_duanwei").isEmpty() && !r.str("start_duanwei").equals(n.get("start_duanwei"))) continue;
            if (!r.str("filter_duanwei").isEmpty() && !r.str("filter_duanwei").equals(n.get("start_duanwei"))) continue;
            items.add(needView(r, n, false));
        }
        if ("finish_time".equals(r.str("sorttype"))) items.sort(Comparator.comparingInt(m -> num(m.get("finish_time"))));
        return ok("items", items);
    }

    static Map<String, Object> need(Req r) {
        String no = r.need("productno", "编号不能为空");
        for (Map<String, Object> n : data(r.state).needs) if (no.equals(n.get("productno"))) return n;
        throw new ApiError("该求助已不存在");
    }

    static Object needDetail(Req r) {
        return ok("detail", needView(r, need(r), false));
    }

    static Object applyHelp(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> n = need(r);
        if (me.uuid.equals(n.get("uuid"))) throw new ApiError("不能申请帮助自己");
        if (num(n.get("state")) >= 2) throw new ApiError("该求助已有人帮助");
        @SuppressWarnings("unchecked") List<Object> applies = (List<Object>) n.get("applies");
        for (Object a : applies) if (me.uuid.equals(AccountApi.mapOf(a).get("uuid"))) throw new ApiError("您已经申请过了");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", me.uuid);
        a.put("createdate", OrdersApi.now());
        applies.add(a);
        n.put("state", 1);
        return ok("msg", "申请成功，请等待对方同意");
    }

    // ---- my help-other offer ----

    static Object myHelpOther(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> h = data(r.state).helpother.get(me.uuid);
        if (h == null) return ok("productno", "");
        return withStatus(h);
    }

    // The step's pid, label and detail keys are blank in the app: the pid is answered under "" too.
    static Object helpOtherSteps(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> st : data(r.state).helpother_steps) {
            Map<String, Object> m = new LinkedHashMap<>(st);
            m.put("", st.get("pid"));
            items.add(m);
        }
        return ok("items", items);
    }

    // [productno], max_qty_per_day, [auto_to_paodan], server, region, jsondata{"items":[{pid, honor_credit, bf_type, ...}]}
    static Object publishHelpOther(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> j = AccountApi.mapOf(StubServer.GSON.fromJson(r.need("jsondata", "数据不能为空"), Map.class));
        List<?> chosen = AccountApi.listOf(j.get("items"));
        if (chosen.isEmpty()) throw new ApiError("没有选择任何类别!");
        Data d = data(r.state);
        Map<String, Object> h = d.helpother.get(me.uuid);
        if (h == null) {
            h = new LinkedHashMap<>();
            h.put("productno", "HO" + (++d.seq));
            d.helpother.put(me.uuid, h);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object o : chosen) {
            Map<String, Object> c = AccountApi.mapOf(o);
            Map<String, Object> step = null;
            for (Map<String, Object> st : d.helpother_steps) if (st.get("pid").equals(c.get("pid"))) step = st;
            if (step == null) throw new ApiError("不支持的段位");
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("pid", step.get("pid"));
            it.put("stock", 1);
            it.put("honor_credit", step.get("honor_credit"));
            it.put("bf_honor_credit", step.get("bf_honor_credit"));
            it.put("unfinish_cnt", 0);
            it.put("bf_type", num(c.get("bf_type")));
            it.put("addition_info", str(c.get("addition_info")));
            it.put("finish_time", step.get("finish_time"));
            it.put("bf_finish_time", step.get("bf_finish_time"));
            items.add(it);
        }
        h.put("max_qty_per_day", r.num("max_qty_per_day", -1));
        h.put("auto_to_paodan", r.num("auto_to_paodan", 0));
        h.put("items", items);
        return ok("msg", "发布成功", "productno", h.get("productno"));
    }

    static Object removeHelpOther(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> h = data(r.state).helpother.get(me.uuid);
        if (h == null || !h.get("productno").equals(r.str("productno"))) throw new ApiError("您还没有发布帮人上分信息");
        data(r.state).helpother.remove(me.uuid);
        return ok("msg", "已删除");
    }

    // ---- help ranking ----

    static Object helpRank(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (User u : r.state.users.values()) {
            int n = helpCount(r, u.uuid);
            if (n > 0) items.add(new LinkedHashMap<>(Map.of("webname", name(u), "total_cnt", n)));
        }
        items.sort(Comparator.comparingInt((Map<String, Object> m) -> num(m.get("total_cnt"))).reversed());
        User me = optionalUser(r);
        return ok("items", items, "my_help_count", me == null ? 0 : helpCount(r, me.uuid));
    }
}
