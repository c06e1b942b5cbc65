// Stand-in for the app's API server: wallet endpoints (balances, bank cards, withdraw, balance <-> commodity deposit
// transfer, transit and used-deposit orders, bill lists), written from the app's callers in ui/user/balance,
// data/wallet, network/user/BankManager and ui/pay. Money is kept per user in cents, seeded from data/wallet.json.
package stubserver;

import com.google.gson.reflect.TypeToken;
import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.StubServer.ok;

public class WalletApi {
    /** The bill tabs of BillDetailFgt, in its order, and their endpoints. */
    public static final String[] BILL_KINDS = {"recharge", "withdraw", "buy", "sell", "refund"};

    /** One user's money. */
    public static class Account {
        public long balance, availableDeposit, vipDeposit;       // cents
        public String tradePassword = "";                        // as the app sends it (AppUtils.encodeToken)
        public final List<Map<String, Object>> cards = new ArrayList<>();
        public final List<Map<String, Object>> transitOrders = new ArrayList<>();
        public final List<Map<String, Object>> usedDepositOrders = new ArrayList<>();
        public final Map<String, List<Map<String, Object>>> bills = new LinkedHashMap<>();

        /** Adds a record to a bill tab (kind: one of BILL_KINDS); amount in cents. */
        public Map<String, Object> addBill(String kind, long amount, String orderno, String title) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("state", 0);
            b.put("type", 0);
            b.put("amount", yuan(amount));
            b.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            b.put("orderno", orderno);
            b.put("title", title);
            bills.computeIfAbsent(kind, k -> new ArrayList<>()).add(0, b);
            return b;
        }
    }

    /** The wallet part of one State (a reset State gets a fresh copy from the seed file). */
    static class Wallets {
        final List<Map<String, Object>> banks = new ArrayList<>();
        final Map<String, Account> byAccid = new HashMap<>();
        int nextCardId = 1;
    }

    private static final Map<State, Wallets> WALLETS = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(StubServer s) {
        s.route("money/get_money2", r -> wallet(account(r)));
        s.route("money/get_balance", r -> ok("balance", yuan(account(r).balance)));
        s.route("money/user_take_money", WalletApi::takeMoney);
        s.route("money/balance_to_commodity_deposit", r -> transfer(r, true));
        s.route("money/commodity_deposit_to_balance", r -> transfer(r, false));
        s.route("money/get_transit_orders", r -> ok("items", account(r).transitOrders));
        s.route("money/get_used_deposit_orders", r -> ok("items", account(r).usedDepositOrders));
        for (String kind : BILL_KINDS) s.route("money/get_" + kind + "_list", r -> billList(r, kind));
        s.route("bank/get_bank_list", r -> { account(r); return ok("items", wallets(r.state).banks); });
        s.route("bank/get_user_bank_list", r -> ok("items", account(r).cards));
        s.route("bank/add_user_bank", WalletApi::addCard);
        s.route("bank/del_user_bank", WalletApi::deleteCard);
    }

    // ---- for other areas (recharge after pay, orders holding money) ----

    /** The wallet of a user, made empty if the seed has none. */
    public static synchronized Account account(State state, User u) {
        return wallets(state).byAccid.computeIfAbsent(u.accid(), k -> new Account());
    }

    /** Trade password as the app sends it (AppUtils.encodeToken of the plain one). */
    public static void setTradePassword(State state, User u, String encoded) { account(state, u).tradePassword = encoded; }

    // ---- endpoints ----

    static Account account(Req r) { return account(r.state, r.state.sessionUser(r)); }

    /** What WalletInfo keeps and BalanceFragment / DepositBalanceTransferFgt read. */
    static Map<String, Object> wallet(Account a) {
        long transit = 0, used = 0;
        for (Map<String, Object> o : a.transitOrders) transit += cents(o.get("transit"));
        for (Map<String, Object> o : a.usedDepositOrders) {
            long seller = cents(o.get("seller_used_deposit"));
            used += seller != 0 ? seller : cents(o.get("subcontract_used_deposit"));
        }
        return ok("balance", yuan(a.balance), "transit", yuan(transit), "available_deposit", yuan(a.availableDeposit),
                "used_deposit", yuan(used), "vip_deposit", yuan(a.vipDeposit),
                "deposit", yuan(a.availableDeposit + used), "totalbalance", yuan(a.balance + transit));
    }

    // user_bank_id, tradepassword (encoded), amount (yuan as typed)
    static Object takeMoney(Req r) {
        Account a = account(r);
        Map<String, Object> card = null;
        for (Map<String, Object> c : a.cards) {
            if (String.valueOf(c.get("user_bank_id")).equals(r.str("user_bank_id"))) card = c;
        }
        if (card == null) throw new ApiError("请选择银行卡");
        if (a.tradePassword.isEmpty()) throw new ApiError("请先设置交易密码");
        if (!a.tradePassword.equalsIgnoreCase(r.str("tradepassword"))) throw new ApiError("交易密码错误");
        long amount;
        try {
            amount = new BigDecimal(r.need("amount", "请输入取现金额").trim()).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new ApiError("取现金额不正确");
        }
        if (amount <= 0) throw new ApiError("取现金额不正确");
        if (amount > a.balance) throw new ApiError("余额不足");
        a.balance -= amount;
        String cardNo = String.valueOf(card.get("card_no"));
        a.addBill("withdraw", amount, "", card.get("bank_name") + " 尾号" + cardNo.substring(Math.max(0, cardNo.length() - 4)));
        return ok("msg", "取现申请已提交");
    }

    // amount (whole yuan); answers the wallet as get_money2 does
    static Object transfer(Req r, boolean toDeposit) {
        Account a = account(r);
        int amount = r.num("amount", 0);
        long cents = amount * 100L, source = toDeposit ? a.balance : a.availableDeposit;
        if (amount < 1 || cents > source) throw new ApiError(toDeposit ? "可提现余额不足" : "商品保证金不足");
        if (toDeposit) { a.balance -= cents; a.availableDeposit += cents; }
        else { a.availableDeposit -= cents; a.balance += cents; }
        return wallet(a);
    }

    static Object billList(Req r, String kind) {
        List<Map<String, Object>> items = account(r).bills.getOrDefault(kind, List.of());
        long total = 0;
        for (Map<String, Object> b : items) total += cents(b.get("amount"));
        return ok("total", yuan(total), "items", items);
    }

    // bank_id, real_name, card_no, address
    static Object addCard(Req r) {
        Account a = account(r);
        Wallets w = wallets(r.state);
        Map<String, Object> bank = null;
        for (Map<String, Object> b : w.banks) if (String.valueOf(b.get("bank_id")).equals(r.str("bank_id"))) bank = b;
        if (bank == null) throw new ApiError("请选择银行");
        String realName = r.need("real_name", "请输入开户人姓名");
        String cardNo = r.need("card_no", "请输入银行卡号");
        if (cardNo.length() < 14 || !cardNo.chars().allMatch(Character::isDigit)) throw new ApiError("银行卡号不正确");
        for (Map<String, Object> c : a.cards) if (cardNo.equals(c.get("card_no"))) throw new ApiError("该银行卡已添加");
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("user_bank_id", w.nextCardId++);
        card.put("bank_id", bank.get("bank_id"));
        card.put("card_no", cardNo);
        card.put("bank_name", bank.get("bank_name"));
        card.put("bank_img", bank.get("bank_img"));
        card.put("real_name", realName);
        card.put("address", r.str("address"));
        a.cards.add(card);
        return ok("msg", "添加成功");
    }

    // user_bank_id, bank_id, card_no: all three must name one of the user's cards
    static Object deleteCard(Req r) {
        Account a = account(r);
        boolean removed = a.cards.removeIf(c -> String.valueOf(c.get("user_bank_id")).equals(r.str("user_bank_id"))
                && String.valueOf(c.get("bank_id")).equals(r.str("bank_id")) && r.str("card_no").equals(c.get("card_no")));
        if (!removed) throw new ApiError("银行卡不存在");
        return ok("msg", "删除成功");
    }

    // ---- seed and helpers ----

    static synchronized Wallets wallets(State state) {
        return WALLETS.computeIfAbsent(state, s -> load());
    }

    @SuppressWarnings("unchecked")
    static Wallets load() {
        Map<String, Object> seed = State.read(StubServer.findHome().resolve("data/wallet.json"),
                new TypeToken<Map<String, Object>>() { }.getType());
        Wallets w = new Wallets();
        for (Object b : AccountApi.listOf(seed.get("banks"))) w.banks.add(new LinkedHashMap<>(AccountApi.mapOf(b)));
        for (Map.Entry<String, Object> e : AccountApi.mapOf(seed.get("accounts")).entrySet()) {
            Map<String, Object> m = AccountApi.mapOf(e.getValue());
            Account a = new Account();
            a.balance = cents(m.get("balance"));
            a.availableDeposit = cents(m.get("available_deposit"));
            a.vipDeposit = cents(m.get("vip_deposit"));
            String pwd = String.valueOf(m.getOrDefault("trade_password", ""));
            a.tradePassword = pwd.isEmpty() ? "" : State.encodeToken(pwd);
            for (Object c : AccountApi.listOf(m.get("cards"))) {
                Map<String, Object> card = new LinkedHashMap<>(AccountApi.mapOf(c));
                for (Map<String, Object> b : w.banks) {
                    if (String.valueOf(b.get("bank_id")).equals(String.valueOf(card.get("bank_id")))) {
                        card.put("bank_name", b.get("bank_name"));
                        card.put("bank_img", b.get("bank_img"));
                    }
                }
                w.nextCardId = Math.max(w.nextCardId, Integer.parseInt(String.valueOf(card.get("user_bank_id"))) + 1);
                a.cards.add(card);
            }
            for (Object o : AccountApi.listOf(m.get("transit_orders"))) a.transitOrders.add(new LinkedHashMap<>(AccountApi.mapOf(o)));
            for (Object o : AccountApi.listOf(m.get("used_deposit_orders"))) a.usedDepositOrders.add(new LinkedHashMap<>(AccountApi.mapOf(o)));
            Map<String, Object> bills = AccountApi.mapOf(m.get("bills"));
            for (String kind : BILL_KINDS) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object b : AccountApi.listOf(bills.get(kind))) {
                    Map<String, Object> bill = new LinkedHashMap<>();
                    bill.put("state", 1);
                    bill.put("type", 0);
                    bill.putAll(AccountApi.mapOf(b));
                    list.add(bill);
                }
                a.bills.put(kind, list);
            }
            w.byAccid.put(State.md5(e.getKey()), a);
        }
        return w;
    }

    /** Yuan (number or text) to cents. */
    static long cents(Object yuan) {
        if (yuan == null || String.valueOf(yuan).isEmpty()) return 0;
        return new BigDecimal(String.valueOf(yuan)).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValue();
    }

    static String yuan(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }
}
