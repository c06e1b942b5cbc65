// Stand-in for the app's API server: account endpoints (verification code, register, log in/out, passwords,
// roles, fee rules, device token), written from the app's callers in login/, ui/login/, network/user/, format/.
package stubserver;

import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.util.*;

import static stubserver.StubServer.ok;

public class AccountApi {
    /** The salt login/AccountManager.requestVcode appends to phone + type before md5. */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    static void register(StubServer s) {
        s.route("user/send_vcode", AccountApi::sendVcode);
        s.route("user/regist", AccountApi::regist);
        s.route("user/find_login_password", AccountApi::findPassword);
        s.route("user/modify_login_password", AccountApi::modifyPassword);
        s.route("user/login", AccountApi::login);
        s.route("user/logout", AccountApi::logout);
        s.route("user/update_user_device_info", AccountApi::updateDevice);
        s.route("player/gameroles/my_roles", AccountApi::myRoles);
        s.route("mallvip/fee_rules", AccountApi::feeRules);
        s.route("Prize/get_register_prize_info", AccountApi::registerPrizeInfo);
    }

    // phone, type (1 register, 2 find password, 3 modify), sign = md5(phone + type + salt)
    static Object sendVcode(Req r) {
        String phone = r.need("phone", "请输入手机号"), type = r.str("type");
        if (!r.str("sign").equalsIgnoreCase(State.md5(phone + type + SIGN_SALT))) throw new ApiError("签名错误");
        if (phone.length() < 11) throw new ApiError("手机号格式不正确");
        boolean known = r.state.userByPhone(phone) != null;
        if (type.equals("1")) {
            if (known) throw new ApiError("该手机号已注册");
        } else if (type.equals("2") || type.equals("3")) {
            if (!known) throw new ApiError("该手机号未注册");
        } else {
            throw new ApiError("验证码类型错误");
        }
        r.state.issueVcode(phone, type);
        return ok("msg", "验证码已发送");
    }

    /** The phone of a register/find-password form: phone, or userid; accid, when sent, must be its md5. */
    static String formPhone(Req r) {
        String phone = r.str("phone").trim();
        if (phone.isEmpty()) phone = r.need("userid", "请输入手机号");
        if (phone.length() < 11) throw new ApiError("手机号格式不正确");
        String accid = r.get("accid");
        if (accid != null && !accid.equalsIgnoreCase(State.md5(phone))) throw new ApiError("账号校验失败");
        return phone;
    }

    // userid, accid, phone, tuijian, vcode, password (encoded)
    static Object regist(Req r) {
        String phone = formPhone(r);
        String password = r.need("password", "请输入密码");
        String vcode = r.need("vcode", "请输入验证码");
        if (r.state.userByPhone(phone) != null) throw new ApiError("该手机号已注册");
        r.state.useVcode(phone, "1", vcode);
        User u = new User();
        u.account = phone;
        u.password = password;
        u.uuid = State.randomHex(8);
        u.nickname = "玩家" + phone.substring(phone.length() - 4);
        u.tuijian = r.str("tuijian");
        u.headname = "head_def";
        for (Object p : listOf(r.state.config.get("register_prizes"))) u.register_prizes.add(new LinkedHashMap<>(mapOf(p)));
        r.state.users.put(u.accid(), u);
        return ok("msg", "注册成功", "uuid", u.uuid);
    }

    // the same form as regist; sets a new password after a type-2 code
    static Object findPassword(Req r) {
        String phone = formPhone(r);
        String password = r.need("password", "请输入新密码");
        String vcode = r.need("vcode", "请输入验证码");
        User u = r.state.userByPhone(phone);
        if (u == null) throw new ApiError("该手机号未注册");
        r.state.useVcode(phone, "2", vcode);
        u.password = password;
        r.state.endSessions(u);
        return ok("msg", "密码已重设");
    }

    // login required; userid, accid (sent twice: the session's comes first), phone, tuijian, new_password, old_password
    static Object modifyPassword(Req r) {
        User u = r.state.sessionUser(r);
        String old = r.need("old_password", "请输入原密码");
        String neu = r.need("new_password", "请输入新密码");
        if (!u.password.equals(old)) throw new ApiError("原密码错误");
        u.password = neu;
        return ok("msg", "修改成功");
    }

    // accid = md5(account), password (encoded), freelol=1; answers what LoginManager.parseUserInfo reads
    static Object login(Req r) {
        String accid = r.need("accid", "请输入账号").toLowerCase(Locale.ROOT);
        String password = r.need("password", "请输入密码");
        User u = r.state.users.get(accid);
        if (u == null) throw new ApiError("账号不存在");
        if (!u.password.equals(password)) throw new ApiError("密码错误");
        Map<String, Object> m = ok("sessionid", r.state.newSession(u), "uuid", u.uuid, "nickname", u.nickname,
                "webname", u.webname, "real_name", u.real_name, "headname", u.headname, "iscomplete", u.iscomplete,
                "istemp", u.istemp, "points", u.points, "credit", u.credit, "isseller", u.isseller);
        if (u.isseller == 1) {
            m.put("seller", Map.of("studio", u.studio == null ? Map.of() : u.studio));
        }
        Map<String, Object> ip = new LinkedHashMap<>();
        ip.put("curip", r.ip);
        ip.put("curip_city", "本机");
        ip.put("previp", u.last_ip);
        ip.put("previp_city", u.last_ip_city);
        m.put("ip", ip);
        u.last_ip = r.ip;
        u.last_ip_city = "本机";
        m.put("today_sign", LocalDate.now().toString().equals(u.sign_date) ? 1 : 0);
        if ("1".equals(r.get("freelol")) && u.freelol != null) m.put("freelol", u.freelol);
        return m;
    }

    static Object logout(Req r) {
        r.state.sessionUser(r);
        r.state.sessions.remove(r.str("sid"));
        return ok("msg", "已退出登录");
    }

    // login required; device_id = the push token
    static Object updateDevice(Req r) {
        User u = r.state.sessionUser(r);
        u.device_id = r.need("device_id", "缺少设备号");
        return ok();
    }

    // GET, login required -> roles[] read by RoleInfo.RoleDetail.fromJsonObject (its id key is blank: "")
    static Object myRoles(Req r) {
        User u = r.state.sessionUser(r);
        List<Map<String, Object>> roles = new ArrayList<>();
        for (Map<String, Object> role : u.roles) {
            Map<String, Object> m = new LinkedHashMap<>(role);
            m.put("", String.valueOf(role.getOrDefault("id", "")));
            roles.add(m);
        }
        return ok("roles", roles);
    }

    // login required -> "rule": the fee rules as a JSON string (format/RuleManager.parseFeeRules parses it again)
    static Object feeRules(Req r) {
        r.state.sessionUser(r);
        Object rules = r.state.config.get("fee_rules");
        if (rules == null) throw new ApiError("暂无费率规则");
        return ok("rule", StubServer.GSON.toJson(rules));
    }

    // GET userid (the phone) -> prize_count, items[] (prize/luckydraw/Prize.fromJson)
    static Object registerPrizeInfo(Req r) {
        User u = r.state.userByPhone(r.need("userid", "缺少用户"));
        if (u == null) throw new ApiError("用户不存在");
        return ok("prize_count", u.register_prizes.size(), "items", u.register_prizes);
    }

    static List<?> listOf(Object o) { return o instanceof List ? (List<?>) o : List.of(); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> mapOf(Object o) { return o instanceof Map ? (Map<String, Object>) o : Map.of(); }
}
