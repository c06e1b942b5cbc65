// Stand-in for the app's API server: the level-up ("assistants") orders of ui/main/Assistants/order, both sides:
// the player's orders (level-up and mall), confirm finished, the helper's take / switch-to-bufen / paodan, the
// buyer's answer to the bufen request, refunds (apply, agree or decline, cancel) and the like page. The orders
// live in OrdersApi's store (seeded from data/seller_orders.json), which also serves the seller's lists, start
// helping, deliver, order messages and the order's game account; the player's level-up requests are AssistantsApi's.
// Credits move in the users' "freelol" blocks (purchase_credit, honor_credit).
package stubserver;

import com.telralor.freelol.util.CryptoUtils;
import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.*;

import static stubserver.OrdersApi.num;
import static stubserver.OrdersApi.str;
import static stubserver.StubServer.ok;

public class LolOrdersApi {
    static void register(StubServer s) {
        s.route("freelol/list_assistant_me_orders", LolOrdersApi::listMyOrders);
        s.route("freelol/get_assistant_me_order_detail", r -> detail(r, false));
        s.route("freelol/get_my_help_other_order_detail", r -> detail(r, true));
        s.route("freelol/confirm_finish_order", LolOrdersApi::confirmFinish);
        s.route("freelol/adjust_buyer_agree", r -> adjustAnswer(r, true));
        s.route("freelol/adjust_buyer_reject", r -> adjustAnswer(r, false));
        s.route("freelol/take_order", LolOrdersApi::takeOrder);
        s.route("freelol/order_to_bf", LolOrdersApi::orderToBf);
        s.route("freelol/order_to_paodan", LolOrdersApi::orderToPaodan);
        s.route("freelol/buyer_apply_refund", r -> applyRefund(r, 1));
        s.route("freelol/seller_apply_refund", r -> applyRefund(r, 2));
        s.route("freelol/get_refund_detail", LolOrdersApi::refundDetail);
        s.route("freelol/buyer_agree_refund", r -> agreeRefund(r, 1));
        s.route("freelol/seller_agree_refund", r -> agreeRefund(r, 2));
        s.route("freelol/buyer_cancel_refund", r -> cancelRefund(r, 1));
        s.route("freelol/seller_cancel_refund", r -> cancelRefund(r, 2));
        s.route("freelol/getViewOrderZan", LolOrdersApi::zanPage);
    }

    static boolean isBuyer(Map<String, Object> o, User me) { return me.uuid.equals(o.get("buyer_uuid")); }

    /** The order as the app reads it: the buyer's phone and QQ encrypted with the app's cipher. */
    static Map<String, Object> view(Map<String, Object> o) {
        Map<String, Object> m = OrdersApi.view(o);
        m.put("buyer_phone", CryptoUtils.encrypt(str(o.get("buyer_phone"))));
        m.put("buyer_qq", CryptoUtils.encrypt(str(o.get("buyer_qq"))));
        return m;
    }

    /** A credit in a user's freelol block, moved by delta (never below zero). */
    static void credit(State s, String uuid, String key, int delta) {
        for (User u : s.users.values()) {
            if (!u.uuid.equals(uuid)) continue;
            if (u.freelol == null) u.freelol = new LinkedHashMap<>();
            int now = num(u.freelol.get(key));
            if (now + delta < 0) throw new ApiError("能量值不足");
            u.freelol.put(key, now + delta);
        }
    }

    static int purchaseCredit(Map<String, Object> o) {
        return num(o.get(num(o.get("bf_type")) == 0 ? "purchase_credit" : "bf_purchase_credit"));
    }

    // state = 1 to receive, 2 to confirm, 3 done, 99 refund (closed refunds, 100, come with it): the buyer's orders of
    // both kinds
    static Object listMyOrders(Req r) {
        User me = r.state.sessionUser(r);
        int state = r.num("state", -1);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> o : OrdersApi.allOrders(r.state)) {
            int s = num(o.get("state"));
            if (isBuyer(o, me) && (s == state || (state == 99 && s == 100))) items.add(view(o));
        }
        return ok("items", items);
    }

    static Object detail(Req r, boolean seller) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = OrdersApi.myOrder(r, me);
        if (seller ? !OrdersApi.isSeller(o, me) : !isBuyer(o, me)) throw new ApiError("订单不存在");
        Map<String, Object> m = ok();
        m.putAll(view(o));
        return m;
    }

    // the buyer confirms a delivered order (2): it is done (3), the helper earns its honour credit (in the helper's
    // honour history), and for a mall order the seller's money in transit for it goes into the seller's balance
    static Object confirmFinish(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = OrdersApi.myOrder(r, me);
        if (!isBuyer(o, me)) throw new ApiError("只有买家可以确认完成");
        if (num(o.get("state")) != 2) throw new ApiError("订单不是待确认状态");
        o.put("state", 3);
        o.put("order_closetime", OrdersApi.now());
        int honor = num(o.get(num(o.get("bf_type")) == 0 ? "honor_credit" : "bf_honor_credit"));
        credit(r.state, str(o.get("seller_uuid")), "honor_credit", honor);
        User seller = AssistantsApi.byUuid(r.state, str(o.get("seller_uuid")));
        if (seller == null) return ok("msg", "确认完成");
        if (honor > 0) {
            CreditApi.data(r.state).sell.computeIfAbsent(seller.account, k -> new ArrayList<>()).add(0, CreditApi.record(
                    1, 3, 0, honor, str(o.get("orderno")), str(o.get("productno")), str(o.get("title"))));
        }
        WalletApi.Account wallet = WalletApi.account(r.state, seller);
        for (Iterator<Map<String, Object>> it = wallet.transitOrders.iterator(); it.hasNext(); ) {
            Map<String, Object> t = it.next();
            if (!o.get("orderno").equals(t.get("orderno"))) continue;
            it.remove();
            long income = WalletApi.cents(t.get("transit"));
            wallet.balance += income;
            wallet.addBill("sell", income, str(o.get("orderno")), str(o.get("title")));
        }
        return ok("msg", "确认完成");
    }

    // the buyer answers a pending switch to bufen: agreeing pays the difference in purchase credit
    static Object adjustAnswer(Req r, boolean agree) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = OrdersApi.myOrder(r, me);
        if (!isBuyer(o, me)) throw new ApiError("只有买家可以处理");
        if (num(o.get("adjust_type")) != 1 || num(o.get("adjust_buyer_state")) != 0) throw new ApiError("没有待处理的请求");
        if (agree) {
            int diff = num(o.get("bf_purchase_credit")) - num(o.get("purchase_credit"));
            credit(r.state, me.uuid, "purchase_credit", -Math.max(diff, 0));
            o.put("bf_type", 1);
        }
        o.put("adjust_buyer_state", agree ? 1 : 2);
        return ok("msg", agree ? "已同意" : "已拒绝");
    }

    // the helper starts work on an untaken order to deliver (1)
    static Object takeOrder(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = OrdersApi.myOrder(r, me);
        if (!OrdersApi.isSeller(o, me)) throw new ApiError("只有代练可以接单");
        if (num(o.get("state")) != 1) throw new ApiError("订单不是待处理状态");
        if (num(o.get("is_take_order")) == 1) throw new ApiError("订单已开始处理");
        o.put("is_take_order", 1);
        o.put("ddbegindate", OrdersApi.now());
        return ok("msg", "已开始处理");
    }

    // multipart: accid, sid, orderno, adjust_type=1, adjust_reason, adjust_picture, the picture part userfile (optional)
    static Object orderToBf(Req r) {
        Map<String, byte[]> parts = BackgroundApi.multipart(r);
        Map<String, List<String>> p = new LinkedHashMap<>(r.params);
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            if (!e.getKey().equals("userfile")) {
                p.put(e.getKey(), List.of(new String(e.getValue(), java.nio.charset.StandardCharsets.UTF_8)));
            }
        }
        Req q = new Req(r.method, r.path, r.ip, r.contentType, r.body, p, r.state, r.headers);
        User me = r.state.sessionUser(q);
        Map<String, Object> o = OrdersApi.myOrder(q, me);
        if (!OrdersApi.isSeller(o, me)) throw new ApiError("只有代练可以申请");
        if (num(o.get("state")) != 1 || num(o.get("bf_type")) != 0) throw new ApiError("当前订单不能转为补分");
        if (num(o.get("adjust_type")) == 1) throw new ApiError("已经申请过了");
        if (q.num("adjust_type", 0) != 1) throw new ApiError("参数错误");
        o.put("adjust_type", 1);
        o.put("adjust_buyer_state", 0);
        o.put("adjust_reason", q.need("adjust_reason", "请填写理由"));
        byte[] pic = parts.get("userfile");
        o.put("adjust_picture", pic == null || pic.length == 0 ? ""
                : "http://static.mall-a.example/pics/adjust_" + o.get("orderno") + ".jpg");
        o.put("adjust_picture_size", pic == null ? 0 : pic.length);
        return ok("msg", "请求已提交");
    }

    // a platform-assigned order (is_mall_my_seller) still to deliver goes back to the platform as paodan
    static Object orderToPaodan(Req r) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = OrdersApi.myOrder(r, me);
        if (!OrdersApi.isSeller(o, me)) throw new ApiError("只有代练可以转跑单");
        if (num(o.get("is_mall_my_seller")) != 1 || num(o.get("state")) != 1) throw new ApiError("当前订单不能转跑单");
        o.put("paodan", 1);
        o.put("seller_uuid", "");
        o.put("is_take_order", 0);
        return ok("msg", "已转为跑单");
    }

    // reason (6+ chars) and a contact (phone 11+, qq 4+ or weixin 3+, encrypted): an order 1 or 2 goes to refund (99)
    static Object applyRefund(Req r, int role) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = OrdersApi.myOrder(r, me);
        if (role == 2 ? !OrdersApi.isSeller(o, me) : !isBuyer(o, me)) throw new ApiError("申请角色不符");
        String reason = r.str("reason").trim();
        if (reason.length() < 6) throw new ApiError("退单理由不能少于6个字");
        String side = role == 2 ? "seller_" : "buyer_";
        String phone = CryptoUtils.decrypt(r.str(side + "phone")), qq = CryptoUtils.decrypt(r.str(side + "qq")),
                weixin = CryptoUtils.decrypt(r.str(side + "weixin"));
        if (phone.length() < 11 && qq.length() < 4 && weixin.length() < 3) throw new ApiError("请填写联系方式");
        int state = num(o.get("state"));
        if (state != 1 && state != 2 && !(state == 3 && role == 1 && num(o.get("is_allow_refund")) == 1)) {
            throw new ApiError("当前订单不能申请退单");
        }
        o.put("state_before", state);
        o.put("state", 99);
        o.put("refund_state", 0);
        o.put("apply_role", role);
        o.put("buyer_agree", role == 1 ? 1 : -1);
        o.put("seller_agree", role == 2 ? 1 : -1);
        o.put("applay_refund_time", OrdersApi.now());
        o.put("refund_reason", reason);
        o.put(side + "contact", phone + "/" + qq + "/" + weixin);
        return ok("msg", "申请成功");
    }

    static Map<String, Object> refundOf(Req r, User me) {
        Map<String, Object> o = OrdersApi.myOrder(r, me);
        if (num(o.get("apply_role")) == 0) throw new ApiError("没有退单申请");
        return o;
    }

    static Object refundDetail(Req r) {
        Map<String, Object> o = refundOf(r, r.state.sessionUser(r));
        return ok("refund_state", num(o.get("refund_state")), "apply_role", num(o.get("apply_role")),
                "buyer_agree", num(o.get("buyer_agree")), "seller_agree", num(o.get("seller_agree")),
                "applay_refund_time", str(o.get("applay_refund_time")), "refund_reason", str(o.get("refund_reason")));
    }

    // the side that did not apply answers (is_agree 1/0): agreeing closes the order (100, refund 5) and returns the
    // buyer's purchase credit; declining leaves it to customer service (refund 2)
    static Object agreeRefund(Req r, int role) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = refundOf(r, me);
        if (role == 2 ? !OrdersApi.isSeller(o, me) : !isBuyer(o, me)) throw new ApiError("角色不符");
        if (num(o.get("apply_role")) == role) throw new ApiError("不能处理自己的申请");
        String key = role == 2 ? "seller_agree" : "buyer_agree";
        if (num(o.get(key)) != -1 || num(o.get("refund_state")) == 5) throw new ApiError("退单已处理");
        int agree = r.num("is_agree", -1);
        if (agree != 0 && agree != 1) throw new ApiError("参数错误");
        o.put(key, agree);
        if (agree == 1) {
            o.put("refund_state", 5);
            o.put("state", 100);
            credit(r.state, str(o.get("buyer_uuid")), "purchase_credit", purchaseCredit(o));
        } else {
            o.put("refund_state", 2);
        }
        return ok("msg", "操作成功");
    }

    // the applicant withdraws a refund not yet closed: the order goes back to its state before the refund
    static Object cancelRefund(Req r, int role) {
        User me = r.state.sessionUser(r);
        Map<String, Object> o = refundOf(r, me);
        if (role == 2 ? !OrdersApi.isSeller(o, me) : !isBuyer(o, me)) throw new ApiError("角色不符");
        if (num(o.get("apply_role")) != role) throw new ApiError("只有申请人可以撤销");
        if (num(o.get("refund_state")) == 5) throw new ApiError("退单已完成");
        o.put("state", num(o.get("state_before")));
        o.put("apply_role", 0);
        o.put("buyer_agree", -1);
        o.put("seller_agree", -1);
        o.put("refund_state", 0);
        return ok("msg", "撤销退单成功");
    }

    // the page a shared like link opens (no login): the order's title and queue
    static Object zanPage(Req r) {
        String no = r.str("orderno");
        for (Map<String, Object> o : OrdersApi.data(r.state).levelUpOrders) {
            if (no.equals(o.get("orderno"))) {
                return "<html><body><h3>" + str(o.get("title")) + "</h3><p>" + num(o.get("arrange_cnt")) + "</p></body></html>";
            }
        }
        throw new ApiError("订单不存在");
    }
}
