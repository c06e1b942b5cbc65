// Stand-in for the app's API server: the personal area (profile, head image, pay password, customer service,
// feedback, messages, prizes, removing a game role), written from the app's callers in ui/user/, network/user/.
// Seeded from data/personal.json, one copy per State (so StubServer.reset() restores it).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telralor.freelol.util.CryptoUtils;

import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static stubserver.StubServer.ok;

public class UserApi {
    /** This area's state. Profiles and prizes are keyed by account (phone); profile values are kept plain. */
    public static class Data {
        public Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
        public List<Map<String, Object>> customer_service = new ArrayList<>();
        public List<Map<String, Object>> messages = new ArrayList<>();
        public Map<String, List<Map<String, Object>>> prizes = new LinkedHashMap<>();
        public final List<Map<String, Object>> suggestions = new ArrayList<>();
        public final List<String> profileUploads = new ArrayList<>(); // json_user texts as received
    }

    /** The profile keys whose values travel CryptoUtils-encrypted (UserProfile.isSensitiveKey). */
    static final Set<String> SENSITIVE = Set.of("mail", "qq", "weixin", "idcard");

    private static final Map<State, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(State s) {
        return DATA.computeIfAbsent(s, k -> State.read(StubServer.findHome().resolve("data/personal.json"),
                new TypeToken<Data>() { }.getType()));
    }

    static void register(StubServer s) {
        s.route("user/view_user_info", UserApi::viewUserInfo);
        s.route("user/update_user_info", UserApi::updateUserInfo);
        s.route("user/update_user_key_info", UserApi::updateUserInfo);
        s.route("user/update_user_head", UserApi::updateHead);
        s.route("user/modify_tradepassword", UserApi::modifyTradePassword);
        s.route("common/get_feedback_list", r -> ok("items", data(r.state).customer_service));
        s.route("user/user_suggest", UserApi::suggest);
        s.route("user/get_user_msg", UserApi::messages);
        s.route("Prize/list_my", UserApi::listPrizes);
        s.route("Prize/claim", UserApi::claimPrize);
        s.route("player/gameroles/remove", UserApi::removeRole);
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static Map<String, String> profile(State s, User u) {
        return data(s).profiles.computeIfAbsent(u.account, k -> new LinkedHashMap<>());
    }

    // login required -> status plus flat key/values (UserProfile.parseUserInfo keeps every key)
    static Object viewUserInfo(Req r) {
        User u = r.state.sessionUser(r);
        Map<String, String> p = profile(r.state, u);
        Map<String, Object> m = ok("nickname", u.nickname, "real_name", p.getOrDefault("real_name", u.real_name));
        for (String k : SENSITIVE) m.put(k, CryptoUtils.encrypt(p.getOrDefault(k, "")));
        m.put("trade_password", WalletApi.account(r.state, u).tradePassword.isEmpty() ? "0" : "1");
        return m;
    }

    // login required; json_user = the JSON text UserProfile.buildJson made. It is stored as received; the fields it
    // carries (when it parses) update the profile.
    static Object updateUserInfo(Req r) {
        User u = r.state.sessionUser(r);
        String text = r.str("json_user");
        data(r.state).profileUploads.add(text);
        JsonObject json = null;
        try {
            json = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            // not JSON: kept above as received
        }
        if (json != null) {
            Map<String, String> p = profile(r.state, u);
            for (String k : json.keySet()) {
                String v = json.get(k).isJsonNull() ? "" : json.get(k).getAsString();
                if (k.equals("nickname")) {
                    if (v.trim().isEmpty()) throw new ApiError("昵称不能为空");
                    u.nickname = v;
                } else {
                    p.put(k, SENSITIVE.contains(k) ? CryptoUtils.decrypt(v) : v);
                }
            }
        }
        return ok("msg", "更新成功");
    }

    // login required; headname = one of the built-in heads (head_0 .. head_32)
    static Object updateHead(Req r) {
        User u = r.state.sessionUser(r);
        String head = r.need("headname", "请选择头像");
        if (!head.matches("head_([0-9]|[12][0-9]|3[0-2])")) throw new ApiError("头像不存在");
        u.headname = head;
        return ok("msg", "更新头像成功");
    }

    // login required; vcode (a type-3 code sent to the account's phone), new_tradepassword (encoded)
    static Object modifyTradePassword(Req r) {
        User u = r.state.sessionUser(r);
        String vcode = r.need("vcode", "请输入验证码");
        String pwd = r.need("new_tradepassword", "请输入新支付密码");
        r.state.useVcode(u.account, "3", vcode);
        WalletApi.setTradePassword(r.state, u, pwd);
        return ok("msg", "修改成功");
    }

    // login required; msg, phone, qq
    static Object suggest(Req r) {
        User u = r.state.sessionUser(r);
        String msg = r.need("msg", "请输入反馈内容").trim();
        if (msg.isEmpty()) throw new ApiError("请输入反馈内容");
        if (msg.length() > 140) throw new ApiError("反馈内容不能超过140字");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", u.uuid);
        m.put("msg", msg);
        m.put("phone", r.str("phone"));
        m.put("qq", r.str("qq"));
        m.put("time", now());
        data(r.state).suggestions.add(m);
        return ok("msg", "提交成功");
    }

    // login required -> items[] sent to me: this area's notices and the order messages (OrdersApi), newest first
    static Object messages(Req r) {
        return ok("items", messagesFor(r.state, r.state.sessionUser(r)));
    }

    /** The messages sent to u (also the personal page's msg_count badge in freelol/user_tips). */
    public static List<Map<String, Object>> messagesFor(State s, User u) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : data(s).messages) if (u.uuid.equals(m.get("receive_uuid"))) items.add(m);
        for (Map<String, Object> m : OrdersApi.data(s).messages) if (u.uuid.equals(m.get("receive_uuid"))) items.add(m);
        items.sort((a, b) -> String.valueOf(b.get("send_time")).compareTo(String.valueOf(a.get("send_time"))));
        return items;
    }

    static List<Map<String, Object>> prizes(State s, User u) {
        return data(s).prizes.computeIfAbsent(u.account, k -> new ArrayList<>());
    }

    static boolean claimed(Map<String, Object> p) { return !String.valueOf(p.getOrDefault("claim_date", "")).isEmpty(); }

    // login required; state -1 all, 0 not claimed, 1 claimed
    static Object listPrizes(Req r) {
        User u = r.state.sessionUser(r);
        int state = r.num("state", -1);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : prizes(r.state, u)) {
            if (state == -1 || (state == 1) == claimed(p)) {
                Map<String, Object> m = new LinkedHashMap<>(p);
                m.put("isexpire", LocalDate.now().toString().compareTo(String.valueOf(p.get("end_date"))) > 0 ? 1 : 0);
                items.add(m);
            }
        }
        return ok("items", items);
    }

    // login required; user_prize_id, buyer_qq [, buyer_server, buyer_role for game prizes (prize_type 1)]
    // [, buyer_account, buyer_sub_account, buyer_password for boosting prizes; account and password encrypted]
    static Object claimPrize(Req r) {
        User u = r.state.sessionUser(r);
        String id = r.need("user_prize_id", "缺少奖品");
        Map<String, Object> prize = null;
        for (Map<String, Object> p : prizes(r.state, u)) if (id.equals(String.valueOf(p.get("user_prize_id")))) prize = p;
        if (prize == null) throw new ApiError("奖品不存在");
        if (claimed(prize)) throw new ApiError("该奖品已兑换");
        if (LocalDate.now().toString().compareTo(String.valueOf(prize.get("end_date"))) > 0) throw new ApiError("奖品已过期");
        String qq = r.need("buyer_qq", "请填写QQ号");
        if (((Number) prize.getOrDefault("prize_type", 0)).intValue() == 1) {
            String role = r.need("buyer_role", "请选择收货角色"), server = r.str("buyer_server");
            boolean mine = false;
            for (Map<String, Object> ro : u.roles) {
                mine |= role.equals(ro.get("role")) && server.equals(ro.get("server")) && String.valueOf(prize.get("game")).equals(ro.get("game"));
            }
            if (!mine) throw new ApiError("收货角色不存在");
            prize.put("buyer_role", role);
            prize.put("buyer_server", server);
        }
        if (((Number) prize.getOrDefault("sale_type", 0)).intValue() == 1) {
            prize.put("buyer_account", r.need("buyer_account", "请填写账号信息"));
            prize.put("buyer_sub_account", r.str("buyer_sub_account"));
            prize.put("buyer_password", r.need("buyer_password", "请填写账号密码"));
        }
        prize.put("buyer_qq", qq);
        prize.put("claim_date", now());
        prize.put("send_state", 0);
        return ok("msg", "兑奖成功");
    }

    // login required; game, role, server
    static Object removeRole(Req r) {
        User u = r.state.sessionUser(r);
        String game = r.str("game"), role = r.need("role", "缺少角色"), server = r.str("server");
        boolean removed = u.roles.removeIf(ro -> game.equals(ro.get("game")) && role.equals(ro.get("role")) && server.equals(ro.get("server")));
        if (!removed) throw new ApiError("角色不存在");
        return ok("msg", "删除成功");
    }
}
