// Stand-in for the app's API server: its state (users, sessions, verification codes...) kept in memory and
// seeded from the files in stubs/server/data. Later areas add their own fields here.
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.telralor.game.chongnengbase.Md5Util;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;

public class State {
    /** One account; seed files give the plain password, which load() encodes the way the app sends it. */
    public static class User {
        public String account = "", password = "", uuid = "", nickname = "", webname = "", real_name = "", headname = "";
        public String tuijian = "", device_id = "", sign_date = "", last_ip = "", last_ip_city = "";
        public int iscomplete, istemp, points, credit, isseller;
        public int persist_days;             // consecutive daily sign-ins ending on sign_date (MainPageApi)
        public String first_sign = "";
        public Map<String, Object> studio;   // seller.studio of the login answer (sellers only)
        public Map<String, Object> freelol;  // the login answer's "freelol" block
        public List<Map<String, Object>> roles = new ArrayList<>();
        public List<Map<String, Object>> register_prizes = new ArrayList<>();

        public String accid() { return md5(account); }
    }

    public static class Vcode {
        public final String code, type;
        public final long time = System.currentTimeMillis();
        Vcode(String code, String type) { this.code = code; this.type = type; }
    }

    static final long VCODE_TTL = 10 * 60 * 1000L;
    static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, User> users = new LinkedHashMap<>();      // by accid (md5 of the account)
    public final Map<String, String> sessions = new HashMap<>();       // sid -> accid
    public final Map<String, Vcode> vcodes = new HashMap<>();          // phone -> last code sent
    public Map<String, Object> config = new LinkedHashMap<>();         // data/config.json
    // background parts: click logs, stats and bug reports received
    public final List<Map<String, Object>> channelClicks = new ArrayList<>();
    public final List<Map<String, Object>> noStockLogs = new ArrayList<>();
    public final List<Map<String, Object>> statRecords = new ArrayList<>();
    public final List<Map<String, Object>> bugReports = new ArrayList<>();
    public Map<String, Object> main = new LinkedHashMap<>();           // data/main.json: notices, sign rules, promotions, coupons

    static State load(Path dataDir) {
        State s = new State();
        List<User> seed = read(dataDir.resolve("users.json"), new TypeToken<List<User>>() { }.getType());
        for (User u : seed) {
            u.password = encodeToken(u.password);
            s.users.put(u.accid(), u);
        }
        s.config = read(dataDir.resolve("config.json"), new TypeToken<Map<String, Object>>() { }.getType());
        s.main = read(dataDir.resolve("main.json"), new TypeToken<Map<String, Object>>() { }.getType());
        return s;
    }

    static <T> T read(Path file, Type type) {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return StubServer.GSON.fromJson(r, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    // ---- helpers shared by the API classes ----

    public static String md5(String s) { return Md5Util.md5Hex(s); }

    /** The app's password encoding (util/AppUtils.encodeToken). */
    public static String encodeToken(String plain) { return md5("!@#$%(" + plain + ")%$#@!"); }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public User userByPhone(String phone) { return users.get(md5(phone)); }

    /** The user of a login-required call: accid and sid must name a live session. */
    public User sessionUser(StubServer.Req r) {
        String owner = sessions.get(r.str("sid"));
        if (owner == null || !owner.equalsIgnoreCase(r.str("accid")) || !users.containsKey(owner)) {
            throw new StubServer.ApiError("登录已失效，请重新登录");
        }
        return users.get(owner);
    }

    public String newSession(User u) {
        String sid = randomHex(16);
        sessions.put(sid, u.accid());
        return sid;
    }

    public void endSessions(User u) { sessions.values().removeIf(a -> a.equals(u.accid())); }

    public Vcode issueVcode(String phone, String type) {
        Vcode v = new Vcode(String.format("%06d", RANDOM.nextInt(1000000)), type);
        vcodes.put(phone, v);
        return v;
    }

    /** Checks and uses up the code last sent to phone for this type. */
    public void useVcode(String phone, String type, String code) {
        Vcode v = vcodes.get(phone);
        if (v == null || !v.type.equals(type) || !v.code.equals(code.trim())) throw new StubServer.ApiError("验证码错误");
        if (System.currentTimeMillis() - v.time > VCODE_TTL) throw new StubServer.ApiError("验证码已过期，请重新获取");
        vcodes.remove(phone);
    }
}
