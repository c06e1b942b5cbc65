// Stand-in for the app's API server: the one store of orders, mall orders (made on the buy page, PayApi) and level-up
// orders (made in the assistants market, AssistantsApi), and their shared parts (the seller's lists, order detail,
// deliver, evidence pictures, refunds, subcontracting, order messages, the order's game account, SMS hints) and the
// seller's product shelf, written from the app's callers in ui/user/seller, ui/user/player and picture/PicList.
// State is seeded from data/seller_orders.json, one copy per State (so StubServer.reset() restores it).
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.telralor.freelol.util.CryptoUtils;
import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.StubServer.ok;

public class OrdersApi {
    /** The key SmsHelper appends to orderno + type before md5. */
    static final String SMS_SIGN_KEY = "YOUR_SMS_SIGN_KEY";

    /** This area's state: mall and level-up orders, help applications, pictures by dbno, products, order messages. */
    public static class Data {
        public List<Map<String, Object>> orders = new ArrayList<>();        // mall orders
        public List<Map<String, Object>> levelUpOrders = new ArrayList<>(); // level-up orders
        public List<Map<String, Object>> applies = new ArrayList<>();
        public Map<String, List<Map<String, Object>>> pics = new LinkedHashMap<>();
        public List<Map<String, Object>> products = new ArrayList<>();
        public List<Map<String, Object>> messages = new ArrayList<>();
        public final Map<String, Map<String, Object>> refunds = new LinkedHashMap<>();
        public final List<String> smsSent = new ArrayList<>();
    }

    private static final Map<State, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(State s) {
        return DATA.computeIfAbsent(s, k -> State.read(StubServer.findHome().resolve("data/seller_orders.json"),
                new TypeToken<Data>() { }.getType()));
    }

    static void register(StubServer s) {
        s.route("freelol/list_my_help_orders", OrdersApi::listHelpOrders);
        s.route("freelol/get_my_apply_helpother_list", OrdersApi::listApplies);
        s.route("freelol/start_helpother", OrdersApi::startHelpOther);
        s.route("freelol/deliver_order", OrdersApi::deliver);
        s.route("order/deliver", OrdersApi::deliver);
        s.route("order/detail", OrdersApi::detail);
        s.route("order/refund", OrdersApi::applyRefund);
        s.route("order/refund_detail", OrdersApi::refundDetail);
        s.route("order/update_user_agree_refund_status", OrdersApi::agreeRefund);
        s.route("order/order_sms_tips", OrdersApi::smsTips);
        s.route("studioMage/subcontract_order", OrdersApi::subcontract);
        s.route("studioMage/accept_subcontract_order", OrdersApi::acceptSubcontract);
        s.route("order/cancel_subcontract_order", OrdersApi::cancelSubcontract);
        s.route("user/get_user_detail_info_by_uuid", OrdersApi::userByUuid);
        s.route("user/get_user_order_msg", OrdersApi::orderMessages);
        s.route("user/send_msg", OrdersApi::sendMessage);
        s.route("freelol/view_order_account", OrdersApi::viewAccount);
        s.route("freelol/update_order_account", OrdersApi::updateAccount);
        s.route("product/my_list", OrdersApi::myProducts);
        s.route("product/off_product", r -> shelf(r, 0, "下架失败，商品不在售"));
        s.route("product/re_online_product", r -> shelf(r, 1, "商品已在售"));
        s.route("product/del_product", OrdersApi::deleteProduct);
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static int num(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        try { return (int) Double.parseDouble(String.valueOf(v)); } catch (RuntimeException e) { return 0; }
    }

    static String str(Object v) { return v == null ? "" : String.valueOf(v); }

    /** Both kinds of order: the seller's lists and the shared order endpoints read them alike. */
    static List<Map<String, Object>> allOrders(State s) {
        List<Map<String, Object>> all = new ArrayList<>(data(s).orders);
        all.addAll(data(s).levelUpOrders);
        return all;
    }

    /** The order the session user takes part in (seller, buyer or subcontractor). */
    static Map<String, Object> myOrder(Req r, User me) {
        String no = r.need("orderno", "订单号不能为空");
        for (Map<String, Object> o : allOrders(r.state)) {
            if (no.equals(o.get("orderno"))
                    && (me.uuid.equals(o.get("seller_uuid")) || me.uuid.equals(o.get("buyer_uuid")) || me.uuid.equals(o.get("subcontract_uuid")))) {
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    static boolean isSeller(Map<String, Object> o, User me) {
        return me.uuid.equals(o.get("seller_uuid")) || me.uuid.equals(o.get("subcontract_uuid"));
    }

    /** The order's fields as the app reads them (the game account stays behind view_order_account). */
    static Map<String, Object> view(Map<String, Object> o) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        m.remove("account");
        m.remove("password");
        return m;
    }

    // state = 1 to deliver, 2 to confirm, 99 refund, 3 done; the seller's (or subcontractor's) orders in that state
    static Object listHelpOrders(Req r) {
        User me = r.state.sessionUser(r);
        int state = r.num("state", -1);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> o : allOrders(r.state)) {
            if (isSeller(o, me) && num(o.get("state")) == state) items.add(view(o));
        }
        return ok("items", items);
    }

    static Object listApplies(Req r) {
        User me = r.state.sessionUser(r);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : data(r.state).applies) {
            if (me.uuid.equals(a.get("seller_uuid"))) items.add(a);
        }
        return ok("items", items);
    }

    // productno: an application the buyer agreed to (apply_state 1) becomes an order to deliver
    static Object startHelpOther(Req r) {
        User me = r.state.sessionUser(r);
        String no = r.need("productno", "商品号不能为空");
        Data d = data(r.state);
        for (Iterator<Map<String, Object>> it = d.applies.iterator(); it.hasNext(); ) {
            Map<String, Object> a = it.next();
            if (!no.equals(a.get("productno")) || !me.uuid.equals(a.get("seller_uuid"))) continue;
            if (num(a.get("apply_state")) != 1) throw new ApiError("对方尚未同意");
            Map<String, Object> o = new LinkedHashMap<>(a);
            o.remove("apply_state");
            o.remove("applydate");
            o.put("orderno", "D" + System.currentTimeMillis());
            o.put("state", 1);
            o.put("sale_type", 1);
            o.put("game", "lol");
            o.put("createdate", now());
            o.put("deal_type", 0);
            o.put("subcontract_uuid", "");
            d.levelUpOrders.add(o);
            it.remove();
            return ok("orderno", o.get("orderno"));
        }
        throw new ApiError("申请不存在");
    }

    // orderno: the seller delivers an order in state 1 (to deliver); it moves to 2 (buyer to confirm), taken
    static Object deliver(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        if (!isSeller(o, me)) throw new ApiError("只有卖家可以发货");
        if (num(o.get("state")) != 1) throw new ApiError("订单不是待发货状态");
        o.put("state", 2);
        o.put("is_take_order", 1);
        o.put("order_delivertime", now());
        return ok("msg", "发货成功");
    }

    // orderno -> the order, with its DD items (dditems, PlayerDDDetailFragment's progress rows) as the store holds them
    static Object detail(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> m = view(myOrder(r, me));
        m.putIfAbsent("dditems", List.of());
        m.put("status", 1);
        m.put("msg", "");
        return m;
    }

    static Object pics(Req r) {
        r.state.sessionUser(r);
        List<Map<String, Object>> pics = data(r.state).pics.get(r.str("dbno"));
        return ok("pics", pics == null ? List.of() : pics);
    }

    // orderno, reason (6+ chars), {buyer|seller}_phone/_qq/_weixin (encrypted), apply_role (1 buyer, 2 seller), require_indemnity
    static Object applyRefund(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        String reason = r.str("reason").trim();
        if (reason.length() < 6) throw new ApiError("退款原因不能少于6个字");
        int role = r.num("apply_role", 0);
        if (role == 2 ? !isSeller(o, me) : !me.uuid.equals(o.get("buyer_uuid"))) throw new ApiError("申请角色不符");
        int state = num(o.get("state"));
        if (state != 1 && state != 2) throw new ApiError("当前订单状态不能申请退款");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("refund_state", 0);
        f.put("apply_role", role);
        f.put("buyer_agree", role == 1 ? 2 : 0);
        f.put("seller_agree", role == 2 ? 2 : 0);
        f.put("require_indemnity", r.num("require_indemnity", 0));
        f.put("refund_money_to_buyer", o.get("amount"));
        f.put("indemnity_money", 0);
        f.put("applay_refund_time", now());
        f.put("waiter_id", 0);
        f.put("cspw", "");
        f.put("refund_reason", reason);
        f.put("state_before", state);
        data(r.state).refunds.put(str(o.get("orderno")), f);
        o.put("state", 99);
        o.put("refund_state", 0);
        return ok("msg", "申请成功");
    }

    static Object refundDetail(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> f = data(r.state).refunds.get(str(myOrder(r, me).get("orderno")));
        if (f == null) throw new ApiError("没有退款申请");
        Map<String, Object> m = ok();
        m.putAll(f);
        m.remove("state_before");
        return m;
    }

    // orderno, role (1 buyer, 2 seller), agree_refund (2 agree, 1 reject): both agreeing closes the order (100)
    static Object agreeRefund(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        Map<String, Object> f = data(r.state).refunds.get(str(o.get("orderno")));
        if (f == null || num(f.get("refund_state")) == 5) throw new ApiError("没有待处理的退款");
        int role = r.num("role", 0), agree = r.num("agree_refund", 0);
        if (role == 2 ? !isSeller(o, me) : !me.uuid.equals(o.get("buyer_uuid"))) throw new ApiError("角色不符");
        if (agree != 1 && agree != 2) throw new ApiError("参数错误");
        f.put(role == 2 ? "seller_agree" : "buyer_agree", agree);
        if (num(f.get("buyer_agree")) == 2 && num(f.get("seller_agree")) == 2) {
            f.put("refund_state", 5);
            o.put("state", 100);
            o.put("refund_state", 5);
        } else if (agree == 1) {
            f.put("refund_state", 1); // the other side refuses: customer service steps in
            o.put("refund_state", 1);
        }
        return ok("msg", "操作成功");
    }

    // type, orderno, sign = md5(orderno + type + key)
    static Object smsTips(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        String type = r.need("type", "类型不能为空");
        if (!r.str("sign").equalsIgnoreCase(State.md5(o.get("orderno") + type + SMS_SIGN_KEY))) throw new ApiError("签名错误");
        String key = o.get("orderno") + "/" + type;
        Data d = data(r.state);
        if (d.smsSent.contains(key)) throw new ApiError("短信已发送");
        d.smsSent.add(key);
        return ok("msg", "短信已发送");
    }

    // orderno, buyer_uuid, subcontractuserid (the other user's phone), subcontract_income (at most the seller's income)
    static Object subcontract(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        if (!me.uuid.equals(o.get("seller_uuid"))) throw new ApiError("只有卖家可以外派");
        if (num(o.get("state")) != 1) throw new ApiError("订单不是待发货状态");
        if (!str(o.get("subcontract_uuid")).isEmpty() && num(o.get("subcontract_state")) != 3) throw new ApiError("订单已外派");
        User to = r.state.userByPhone(r.need("subcontractuserid", "请输入外派账号"));
        if (to == null) throw new ApiError("外派用户不存在");
        if (to == me) throw new ApiError("不能外派给自己");
        double income;
        try { income = Double.parseDouble(r.str("subcontract_income")); } catch (NumberFormatException e) { throw new ApiError("外派价格有误"); }
        if (income <= 0 || income > Double.parseDouble(str(o.get("seller_income")))) throw new ApiError("外派价格有误");
        o.put("deal_type", 2);
        o.put("subcontract_uuid", to.uuid);
        o.put("subcontract_userid", to.account);
        o.put("subcontract_state", 1);
        o.put("subcontract_income", r.str("subcontract_income"));
        o.put("subcontract_apply_time", now());
        return ok("msg", "外派申请成功");
    }

    // orderno, accept = 2 (take it) or 3 (decline); only the subcontractor, while it waits (1)
    static Object acceptSubcontract(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        if (!me.uuid.equals(o.get("subcontract_uuid"))) throw new ApiError("不是外派给您的订单");
        if (num(o.get("subcontract_state")) != 1) throw new ApiError("外派单已处理");
        int accept = r.num("accept", 0);
        if (accept != 2 && accept != 3) throw new ApiError("参数错误");
        o.put("subcontract_state", accept);
        return ok("msg", "操作成功");
    }

    // orderno, detain_subcontract (1 keeps the subcontractor's deposit): the order goes back to the seller
    static Object cancelSubcontract(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        if (!me.uuid.equals(o.get("seller_uuid"))) throw new ApiError("只有卖家可以取消外派");
        if (str(o.get("subcontract_uuid")).isEmpty()) throw new ApiError("订单未外派");
        o.put("deal_type", 0);
        o.put("subcontract_uuid", "");
        o.put("subcontract_userid", "");
        o.put("subcontract_state", 0);
        o.put("subcontract_income", "0");
        o.put("detain_subcontract", r.num("detain_subcontract", 0));
        return ok("msg", "外派取消成功");
    }

    static Object userByUuid(Req r) {
        r.state.sessionUser(r);
        String uuid = r.need("uuid", "用户不能为空");
        for (User u : r.state.users.values()) {
            if (u.uuid.equals(uuid)) return ok("nickname", u.nickname, "userid", u.account);
        }
        throw new ApiError("用户不存在");
    }

    static Object orderMessages(Req r) {
        User me = r.state.sessionUser(r);
        String no = str(myOrder(r, me).get("orderno"));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : data(r.state).messages) {
            if (no.equals(m.get("orderno"))) items.add(m);
        }
        return ok("items", items);
    }

    // msg_content, msg_type, msg_theme, receive_uuid, send_uuid (must be me), orderno, order_title
    static Object sendMessage(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        String content = r.need("msg_content", "留言内容不能为空");
        if (!me.uuid.equals(r.str("send_uuid"))) throw new ApiError("发送人不符");
        String to = r.str("receive_uuid");
        if (!to.equals(o.get("seller_uuid")) && !to.equals(o.get("buyer_uuid"))) throw new ApiError("接收人不符");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg_content", content);
        m.put("msg_theme", r.str("msg_theme"));
        m.put("send_uuid", me.uuid);
        m.put("receive_uuid", to);
        m.put("orderno", o.get("orderno"));
        m.put("order_title", r.str("order_title"));
        m.put("send_time", now());
        data(r.state).messages.add(m);
        return ok("msg", "发送成功");
    }

    // the order's game account; it travels CryptoUtils-encrypted both ways (GameAccidDetailFgt, ViewLolAccountInfoFgt)
    static Object viewAccount(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        return ok("account", CryptoUtils.encrypt(str(o.get("account"))), "password", CryptoUtils.encrypt(str(o.get("password"))));
    }

    // orderno, account, password (encrypted): the buyer, or the seller working on the order, saves a changed account
    static Object updateAccount(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = myOrder(r, me);
        String account = CryptoUtils.decrypt(r.need("account", "账号不能为空"));
        String password = CryptoUtils.decrypt(r.need("password", "密码不能为空"));
        if (account.isEmpty() || password.isEmpty()) throw new ApiError("账号或密码有误");
        o.put("account", account);
        o.put("password", password);
        return ok("msg", "更新成功");
    }

    // game, category, taocan_id (each optional): the seller's own products
    static Object myProducts(Req r) {
        User me = r.state.sessionUser(r);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : data(r.state).products) {
            if (!me.uuid.equals(p.get("seller_uuid"))) continue;
            if (!r.str("game").isEmpty() && !r.str("game").equals(p.get("game"))) continue;
            if (!r.str("category").isEmpty() && r.num("category", -1) != num(p.get("category"))) continue;
            items.add(p);
        }
        return ok("items", items);
    }

    static Map<String, Object> myProduct(Req r, User me) {
        String dbno = r.need("dbno", "商品号不能为空");
        for (Map<String, Object> p : data(r.state).products) {
            if (dbno.equals(p.get("dbno")) && me.uuid.equals(p.get("seller_uuid"))) return p;
        }
        throw new ApiError("商品不存在");
    }

    // off_product: on sale (1) -> off the shelf (0); re_online_product: off (0 or 2) -> on sale (1)
    static Object shelf(Req r, int to, String wrongState) {
        User me = r.state.sessionUser(r);
        Map<String, Object> p = myProduct(r, me);
        int state = num(p.get("state"));
        if (to == 0 ? state != 1 : state == 1) throw new ApiError(wrongState);
        p.put("state", to);
        return ok();
    }

    static Object deleteProduct(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> p = myProduct(r, me);
        if (num(p.get("state")) == 1) throw new ApiError("在售商品不能删除，请先下架");
        data(r.state).products.remove(p);
        return ok();
    }
}
