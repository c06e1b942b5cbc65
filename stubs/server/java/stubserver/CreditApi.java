// Stand-in for the app's API server: the assistants' honour and energy (summary and spend/income history), the
// honour gift shop and my gifts, the task centre and the first-win experience, written from the app's callers in
// ui/main/Assistants/credit_detail, gift, Task, experience and d/assistant. Energy and honour live in the user's
// "freelol" block (purchase_credit, honor_credit), the one the login answer carries; the rest is seeded from
// data/credit.json per State.
package stubserver;

import com.google.gson.reflect.TypeToken;
import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.StubServer.ok;

public class CreditApi {
    /** The area's part of one State. */
    public static class Data {
        public final Map<String, List<Map<String, Object>>> buy = new HashMap<>(), sell = new HashMap<>();  // by account
        final List<Map<String, Object>> gifts = new ArrayList<>();
        final Map<String, List<Map<String, Object>>> myGifts = new HashMap<>();                      // by account
        final List<Map<String, Object>> tasks = new ArrayList<>();
        final Map<String, Set<String>> tasksDone = new HashMap<>(), tasksClaimed = new HashMap<>();  // by account
        final Map<String, Object> experience = new LinkedHashMap<>();
        final List<Map<String, Object>> applications = new ArrayList<>();
        int nextGiftNo = 2001;
    }

    private static final Map<State, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(StubServer s) {
        s.route("freelol/get_my_lol_info", CreditApi::myInfo);
        s.route("freelol/get_buy_credit_list", r -> history(r, data(r).buy, "purchase_credit"));
        s.route("freelol/get_sell_credit_list", r -> history(r, data(r).sell, "honor_credit"));
        s.route("freelol/list_credit_gift", r -> ok("items", data(r).gifts));
        s.route("freelol/exchange_gift", CreditApi::exchangeGift);
        s.route("freelol/list_my_gift", CreditApi::myGifts);
        s.route("freelol/list_task", CreditApi::listTasks);
        s.route("freelol/commit_task", CreditApi::commitTask);
        s.route("freelol/claim_task", CreditApi::claimTask);
        s.route("freelol/get_bd_code_info", CreditApi::bdCodeInfo);
        s.route("freelol/get_experience_introduce", CreditApi::experienceIntro);
        s.route("freelol/get_my_experience_info", r -> myExperience(r, r.state.sessionUser(r)));
        s.route("freelol/join_experience", CreditApi::joinExperience);
        s.route("freelol/cancel_experience", CreditApi::cancelExperience);
    }

    // ---- for tests and other areas ----

    public static synchronized Data data(State state) { return DATA.computeIfAbsent(state, s -> load()); }

    static Data data(Req r) { return data(r.state); }

    /** A user's energy (purchase_credit) or honour (honor_credit). */
    public static int credit(User u, String key) {
        Object v = u.freelol == null ? null : u.freelol.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public static void setCredit(User u, String key, int value) {
        if (u.freelol == null) u.freelol = new LinkedHashMap<>();
        u.freelol.put(key, value);
    }

    /** Sets the experience programme's expire_date ("yyyy-MM-dd HH:mm:ss"). */
    public static void setExpireDate(State state, String date) { data(state).experience.put("expire_date", date); }

    // ---- honour and energy ----

    // login required -> the whole block the summary keeps: honor_credit, purchase_credit, max_auth_duanwei
    static Object myInfo(Req r) {
        User u = r.state.sessionUser(r);
        return ok("honor_credit", credit(u, "honor_credit"), "purchase_credit", credit(u, "purchase_credit"),
                "max_auth_duanwei", u.freelol == null ? "" : String.valueOf(u.freelol.getOrDefault("max_auth_duanwei", "")));
    }

    // login required -> items newest first and total, the sum of the tab's amounts
    static Object history(Req r, Map<String, List<Map<String, Object>>> lists, String amountKey) {
        User u = r.state.sessionUser(r);
        List<Map<String, Object>> items = lists.getOrDefault(u.account, Collections.emptyList());
        int total = 0;
        for (Map<String, Object> i : items) total += ((Number) i.get(amountKey)).intValue();
        return ok("total", total, "items", items);
    }

    static Map<String, Object> record(int type, int state, int purchase, int honor, String orderno, String productno, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("purchase_credit", purchase);
        m.put("honor_credit", honor);
        m.put("time", now());
        m.put("orderno", orderno);
        m.put("productno", productno);
        m.put("type", type);
        m.put("title", title);
        return m;
    }

    // ---- gifts ----

    // login required; [user_gift_no] (edit while unsent), gift_id, realname, phone (enc), [qq (enc)], address
    static Object exchangeGift(Req r) {
        User u = r.state.sessionUser(r);
        Data d = data(r);
        String no = r.str("user_gift_no");
        if (!no.isEmpty()) {
            Map<String, Object> mine = null;
            for (Map<String, Object> g : d.myGifts.getOrDefault(u.account, Collections.emptyList())) {
                if (no.equals(g.get("user_gift_no"))) mine = g;
            }
            if (mine == null) throw new ApiError("礼品不存在");
            if (((Number) mine.get("send_state")).intValue() != 0) throw new ApiError("礼品已发出, 不能修改");
            fillContact(r, mine, ((Number) mine.get("is_virtual")).intValue() != 0);
            return ok("msg", "修改成功", "user_gift_no", no);
        }
        Map<String, Object> gift = null;
        for (Map<String, Object> g : d.gifts) if (r.str("gift_id").equals(g.get("gift_id"))) gift = g;
        if (gift == null) throw new ApiError("礼品不存在");
        boolean virtual = ((Number) gift.get("is_virtual")).intValue() != 0;
        int need = ((Number) gift.get("need_honor_credit")).intValue(), stock = ((Number) gift.get("stock")).intValue();
        if (stock <= 0) throw new ApiError("礼品已兑换完");
        if (credit(u, "honor_credit") < need) throw new ApiError("荣誉点不足");
        Map<String, Object> mine = new LinkedHashMap<>();
        mine.put("user_gift_no", "UG" + d.nextGiftNo++);
        for (String k : new String[]{"gift_id", "title", "img_url", "is_virtual"}) mine.put(k, gift.get(k));
        mine.put("qty", 1);
        mine.put("honor_credit", need);
        mine.put("createdate", now());
        mine.put("send_date", "");
        mine.put("send_state", 0);
        fillContact(r, mine, virtual);
        setCredit(u, "honor_credit", credit(u, "honor_credit") - need);
        gift.put("stock", stock - 1);
        d.myGifts.computeIfAbsent(u.account, k -> new ArrayList<>()).add(0, mine);
        return ok("msg", "兑换成功", "user_gift_no", mine.get("user_gift_no"));
    }

    static void fillContact(Req r, Map<String, Object> mine, boolean virtual) {
        mine.put("realname", r.need("realname", "请填写姓名!"));
        mine.put("phone", r.need("phone", "请填写手机号!"));
        mine.put("qq", r.str("qq"));
        String address = r.str("address").trim();
        if (!virtual && address.isEmpty()) throw new ApiError("请填写收货地址!");
        mine.put("address", address);
    }

    // login required; state: -1 all, 0 unsent, 1 sent
    static Object myGifts(Req r) {
        User u = r.state.sessionUser(r);
        int state = r.num("state", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : data(r).myGifts.getOrDefault(u.account, Collections.emptyList())) {
            boolean sent = ((Number) g.get("send_state")).intValue() != 0;
            if (state == -1 || (state == 1) == sent) out.add(g);
        }
        return ok("items", out);
    }

    // ---- tasks ----

    // login required -> every task with this user's is_finish, is_claim and progress
    static Object listTasks(Req r) {
        User u = r.state.sessionUser(r);
        Data d = data(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : d.tasks) {
            Map<String, Object> m = new LinkedHashMap<>(t);
            boolean done = d.tasksDone.getOrDefault(u.account, Collections.emptySet()).contains(t.get("task_id"));
            boolean claimed = d.tasksClaimed.getOrDefault(u.account, Collections.emptySet()).contains(t.get("task_id"));
            m.put("is_finish", done ? 1 : 0);
            m.put("is_claim", claimed ? 1 : 0);
            m.put("progress", done ? "1/1" : "0/1");
            m.put("total_earn_credit", claimed ? t.get("earn_credit") : 0);
            m.put("jsondata", new LinkedHashMap<>());
            out.add(m);
        }
        return ok("items", out);
    }

    static Map<String, Object> task(Data d, String id) {
        for (Map<String, Object> t : d.tasks) if (id.equals(t.get("task_id"))) return t;
        throw new ApiError("任务不存在");
    }

    // login required; task_id, jsondata {appstore_name, appstore_user_name}: the review task's proof finishes it
    static Object commitTask(Req r) {
        User u = r.state.sessionUser(r);
        Data d = data(r);
        Map<String, Object> t = task(d, r.str("task_id"));
        if (((Number) t.get("cmd")).intValue() != 1) throw new ApiError("该任务无需提交");
        Set<String> done = d.tasksDone.computeIfAbsent(u.account, k -> new HashSet<>());
        if (done.contains(t.get("task_id"))) throw new ApiError("任务已完成");
        Map<String, Object> j = AccountApi.mapOf(StubServer.GSON.fromJson(r.str("jsondata").isEmpty() ? "{}" : r.str("jsondata"), Map.class));
        if (String.valueOf(j.getOrDefault("appstore_name", "")).trim().isEmpty()
                || String.valueOf(j.getOrDefault("appstore_user_name", "")).trim().isEmpty()) {
            throw new ApiError("请填写应用商店名称和昵称");
        }
        done.add((String) t.get("task_id"));
        return ok("msg", "提交成功, 请领取奖励");
    }

    // login required; task_id: a finished, unclaimed task adds its earn_credit to the user's energy
    static Object claimTask(Req r) {
        User u = r.state.sessionUser(r);
        Data d = data(r);
        Map<String, Object> t = task(d, r.str("task_id"));
        if (!d.tasksDone.getOrDefault(u.account, Collections.emptySet()).contains(t.get("task_id"))) throw new ApiError("任务未完成");
        if (!d.tasksClaimed.computeIfAbsent(u.account, k -> new HashSet<>()).add((String) t.get("task_id"))) {
            throw new ApiError("奖励已领取");
        }
        int earn = ((Number) t.get("earn_credit")).intValue();
        setCredit(u, "purchase_credit", credit(u, "purchase_credit") + earn);
        return ok("msg", "领取成功, 能量值+" + earn);
    }

    // login required -> the user's promotion code (its uuid) and how many registered users gave it as tuijian
    static Object bdCodeInfo(Req r) {
        User u = r.state.sessionUser(r);
        int n = 0;
        for (User o : r.state.users.values()) if (o != u && u.uuid.equalsIgnoreCase(o.tuijian.trim())) n++;
        return ok("bd_code", u.uuid, "user_num", n);
    }

    // ---- first-win experience ----

    // -> expire_date, detail_info, arrange_cnt (waiting), success_experience_cnt (done), items
    static Object experienceIntro(Req r) {
        Data d = data(r);
        int waiting = 0, success = 0;
        for (Map<String, Object> a : d.applications) {
            int st = ((Number) a.get("state")).intValue();
            if (st < 2) waiting++;
            else if (st == 2) success++;
        }
        return ok("expire_date", d.experience.get("expire_date"), "detail_info", d.experience.get("detail_info"),
                "arrange_cnt", String.valueOf(waiting), "success_experience_cnt", String.valueOf(success), "items", d.experience.get("items"));
    }

    static Map<String, Object> item(Data d, String id) {
        for (Object o : AccountApi.listOf(d.experience.get("items"))) {
            if (id.equals(AccountApi.mapOf(o).get("item_id"))) return AccountApi.mapOf(o);
        }
        throw new ApiError("体验项目不存在");
    }

    static Map<String, Object> application(Data d, User u) {
        for (Map<String, Object> a : d.applications) if (u.account.equals(a.get("account"))) return a;
        return null;
    }

    // login required -> my application (item, state, queue place among the item's waiting ones), or none
    static Map<String, Object> myExperience(Req r, User u) {
        Data d = data(r);
        Map<String, Object> a = application(d, u);
        if (a == null) return ok();
        Map<String, Object> it = item(d, (String) a.get("item_id"));
        int arrange = -1, st = ((Number) a.get("state")).intValue();
        if (st < 2) {
            arrange = 0;
            for (Map<String, Object> o : d.applications) {
                if (o != a && a.get("item_id").equals(o.get("item_id")) && ((Number) o.get("state")).intValue() < 2
                        && String.valueOf(o.get("time")).compareTo(String.valueOf(a.get("time"))) < 0) arrange++;
            }
        }
        Map<String, Object> m = ok("item_id", a.get("item_id"), "item_name", it.get("item_name"), "state", st, "user_arrange", arrange,
                "role", a.get("role"), "server", a.get("server"), "region", a.get("region"), "account", a.get("account_enc"),
                "password", a.get("password"));
        m.put("", it.get("start_duanwei")); // the rank key MyExperienceFgt reads is blank
        return m;
    }

    // login required; item_id, server, region, role, account (enc), [password (enc)]: takes the item's energy
    static Object joinExperience(Req r) {
        User u = r.state.sessionUser(r);
        Data d = data(r);
        if (application(d, u) != null) throw new ApiError("您已申请过了, 请不要多次申请!");
        Map<String, Object> it = item(d, r.str("item_id"));
        String region = r.need("region", "大区不能为空!"), server = r.need("server", "服务器不能为空!");
        String role = r.need("role", "角色不能为空!"), account = r.need("account", "游戏账号不能为空!");
        String password = r.need("password", "游戏密码不能为空!");
        int need = ((Number) it.get("need_purchase_credit")).intValue();
        if (credit(u, "purchase_credit") < need) {
            Map<String, Object> m = StubServer.fail("能量不足");
            m.put("need_purchase_credit", need);
            return m;
        }
        setCredit(u, "purchase_credit", credit(u, "purchase_credit") - need);
        d.buy.computeIfAbsent(u.account, k -> new ArrayList<>())
                .add(0, record(0, 0, need, 0, "", (String) it.get("item_id"), "体验首胜-" + it.get("item_name")));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("account", u.account);
        a.put("item_id", it.get("item_id"));
        a.put("state", 1);
        a.put("role", role);
        a.put("server", server);
        a.put("region", region);
        a.put("account_enc", account);
        a.put("password", password);
        a.put("time", now());
        d.applications.add(a);
        Map<String, Object> m = myExperience(r, u);
        m.put("msg", "申请成功");
        return m;
    }

    // login required; item_id: gives up a waiting application and returns its energy
    static Object cancelExperience(Req r) {
        User u = r.state.sessionUser(r);
        Data d = data(r);
        Map<String, Object> a = application(d, u);
        if (a == null || !a.get("item_id").equals(r.str("item_id"))) throw new ApiError("您还没有申请");
        if (((Number) a.get("state")).intValue() >= 2) throw new ApiError("体验已结束, 不能放弃");
        d.applications.remove(a);
        int need = ((Number) item(d, r.str("item_id")).get("need_purchase_credit")).intValue();
        setCredit(u, "purchase_credit", credit(u, "purchase_credit") + need);
        d.buy.getOrDefault(u.account, new ArrayList<>()).removeIf(b -> a.get("item_id").equals(b.get("productno")) && b.get("orderno").equals(""));
        return ok("msg", "已放弃");
    }

    // ---- seed ----

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static Data load() {
        Map<String, Object> seed = State.read(StubServer.findHome().resolve("data/credit.json"),
                new TypeToken<Map<String, Object>>() { }.getType());
        Data d = new Data();
        for (Map.Entry<String, Object> e : AccountApi.mapOf(seed.get("credit_history")).entrySet()) {
            Map<String, Object> h = AccountApi.mapOf(e.getValue());
            d.buy.put(e.getKey(), copies(h.get("buy")));
            d.sell.put(e.getKey(), copies(h.get("sell")));
        }
        d.gifts.addAll(copies(seed.get("gifts")));
        for (Map.Entry<String, Object> e : AccountApi.mapOf(seed.get("my_gifts")).entrySet()) d.myGifts.put(e.getKey(), copies(e.getValue()));
        d.tasks.addAll(copies(seed.get("tasks")));
        for (Map.Entry<String, Object> e : AccountApi.mapOf(seed.get("task_done")).entrySet()) {
            Set<String> done = new HashSet<>();
            for (Object o : AccountApi.listOf(e.getValue())) done.add(String.valueOf(o));
            d.tasksDone.put(e.getKey(), done);
        }
        Map<String, Object> exp = AccountApi.mapOf(seed.get("experience"));
        Map<String, Object> expCopy = new LinkedHashMap<>(exp);
        d.applications.addAll(copies(expCopy.remove("applications")));
        exp = expCopy;
        d.experience.putAll(exp);
        return d;
    }

    static List<Map<String, Object>> copies(Object list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : AccountApi.listOf(list)) out.add(new LinkedHashMap<>(AccountApi.mapOf(o)));
        return out;
    }
}
