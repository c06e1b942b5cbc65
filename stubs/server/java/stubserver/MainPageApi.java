// Stand-in for the app's API server: the main screen's endpoints (platform notices, daily sign-in, promotions,
// today's coupons, recent orders, the personal page's order tips), written from the app's callers in config/,
// network/user/SignIn, prize/luckydraw/, ui/main/RecentOrderPageView and ui/user/PersonalPageFragment.
package stubserver;

import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.util.*;

import static stubserver.StubServer.ok;

public class MainPageApi {
    static final int RECENT_ORDERS = 20;

    static void register(StubServer s) {
        s.route("mall/freelol_mall_message", MainPageApi::mallMessages);
        s.route("freelol/get_user_sign_info", MainPageApi::signInfo);
        s.route("freelol/user_sign", MainPageApi::sign);
        s.route("Yingxiao/list_yingxiao", MainPageApi::promotions);
        s.route("Coupon/list_claim_cupons_today", MainPageApi::couponsToday);
        s.route("order/list_orders", MainPageApi::listOrders);
        s.route("freelol/user_tips", MainPageApi::userTips);
    }

    static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : 0L; }

    // GET -> items[{msg_id, scope, title, message, ...}] (config/NoticeCallback groups them by scope)
    static Object mallMessages(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object n : AccountApi.listOf(r.state.main.get("notices"))) items.add(AccountApi.mapOf(n));
        return ok("items", items);
    }

    /** The streak still counts if the last sign-in was today or yesterday. */
    static Map<String, Object> signAnswer(State state, User u) {
        LocalDate today = LocalDate.now();
        boolean signedToday = today.toString().equals(u.sign_date);
        boolean alive = signedToday || today.minusDays(1).toString().equals(u.sign_date);
        Map<String, Object> rules = AccountApi.mapOf(state.main.get("sign"));
        return ok("today_sign", signedToday ? 1 : 0, "first_sign", u.first_sign, "last_sign", u.sign_date,
                "persist_days", alive ? u.persist_days : 0, "claim_need_days", num(rules.get("claim_need_days")),
                "sign_credit", String.valueOf(u.points));
    }

    // login required
    static Object signInfo(Req r) {
        return signAnswer(r.state, r.state.sessionUser(r));
    }

    // login required; once a day: the streak goes on from yesterday or starts again, the sign-in points are credited
    static Object sign(Req r) {
        User u = r.state.sessionUser(r);
        LocalDate today = LocalDate.now();
        if (today.toString().equals(u.sign_date)) throw new ApiError("您今天已签过到了");
        u.persist_days = today.minusDays(1).toString().equals(u.sign_date) ? u.persist_days + 1 : 1;
        u.sign_date = today.toString();
        if (u.first_sign.isEmpty()) u.first_sign = u.sign_date;
        u.points += (int) num(AccountApi.mapOf(r.state.main.get("sign")).get("points_per_sign"));
        return signAnswer(r.state, u);
    }

    // GET -> title images and heights, items[{title, command, image|image_1080p}]
    static Object promotions(Req r) {
        Map<String, Object> m = ok();
        m.putAll(AccountApi.mapOf(r.state.main.get("promos")));
        return m;
    }

    // login required -> the coupons still valid today, with this user's claim flags
    static Object couponsToday(Req r) {
        r.state.sessionUser(r);
        String today = LocalDate.now().toString();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object o : AccountApi.listOf(r.state.main.get("coupons"))) {
            Map<String, Object> c = new LinkedHashMap<>(AccountApi.mapOf(o));
            if (String.valueOf(c.get("end_date")).compareTo(today) < 0 || String.valueOf(c.get("start_date")).compareTo(today) > 0) continue;
            c.put("claim_today", 0);
            c.put("isuse", 0);
            items.add(c);
        }
        return ok("items", items);
    }

    // login required -> the user's latest mall orders as buyer, newest first (ui/user/player/Order.loadFromJson keys)
    static Object listOrders(Req r) {
        User u = r.state.sessionUser(r);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : OrdersApi.data(r.state).orders) if (u.uuid.equals(o.get("buyer_uuid"))) mine.add(OrdersApi.view(o));
        mine.sort(Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get("createdate"))).reversed());
        return ok("items", mine.subList(0, Math.min(RECENT_ORDERS, mine.size())));
    }

    // login required -> ordertips counted as the order tabs list them, and the user's credits: waiting to be
    // accepted are my level-up requests (buyer) and the help applications to start (seller); the other counts are
    // the orders of both kinds by state (1 to deliver, 2 to confirm, 99 refund)
    static Object userTips(Req r) {
        User u = r.state.sessionUser(r);
        Map<String, Object> tips = new LinkedHashMap<>();
        int requests = 0, applies = 0;
        for (Map<String, Object> n : AssistantsApi.data(r.state).needs) if (u.uuid.equals(n.get("uuid"))) requests++;
        for (Map<String, Object> a : OrdersApi.data(r.state).applies) if (u.uuid.equals(a.get("seller_uuid"))) applies++;
        tips.put("buyer_wait_accept", requests);
        tips.put("seller_wait_accept", applies);
        String[][] keys = {{"buyer_receive", "buyer_uuid", "1"}, {"buyer_confirm", "buyer_uuid", "2"}, {"buyer_refund", "buyer_uuid", "99"},
                {"seller_deliver", "seller_uuid", "1"}, {"seller_confirm", "seller_uuid", "2"}, {"seller_refund", "seller_uuid", "99"}};
        for (String[] k : keys) {
            int n = 0;
            for (Map<String, Object> o : OrdersApi.allOrders(r.state)) {
                if (u.uuid.equals(o.get(k[1])) && OrdersApi.num(o.get("state")) == Integer.parseInt(k[2])) n++;
            }
            tips.put(k[0], n);
        }
        tips.put("msg_count", UserApi.messagesFor(r.state, u).size());
        Map<String, Object> m = ok("ordertips", tips);
        if (u.freelol != null) {
            m.put("purchase_credit", u.freelol.get("purchase_credit"));
            m.put("honor_credit", u.freelol.get("honor_credit"));
        }
        return m;
    }
}
