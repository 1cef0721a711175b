// Stand-in for the app's backend (which can't be had): the data the local server keeps in memory, and the money
// rules the app's screens imply. Plain public fields, so tests can read them (store.orders, store.buyers, ...).
package local;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** A shop owner (shop == id) or a staff member of the owner's shop (staff, shop == the owner's id). */
    public static class Account {
        public int id, shop;
        public boolean staff;
        public String phone, password, nickname, token, status = "normal";
    }

    public static class Category {
        public int id, shop;
        public String name;
    }

    /** A unit (规格) of the fixed list the server keeps: type "1" by weight, "2" by the piece. */
    public static class Unit {
        public int unitKey;
        public String unitName, type;

        Unit(int unitKey, String unitName, String type) {
            this.unitKey = unitKey;
            this.unitName = unitName;
            this.type = type;
        }
    }

    /** A product; type 1 散装 (sold by the 斤), 2 非定装 (pieces, weighed), 3 定装 (pieces of packWeight 斤). */
    public static class Product {
        public int id, shop, type, cid, unitKey;
        public String name, price, packWeight = "";
    }

    public static class Buyer {
        public int id, shop;
        public String nickname, mobile;
    }

    /** One line of an order, with the product's name, unit and pack weight as they were when sold. */
    public static class Line {
        public int pid, type;
        public String name, unitName, packWeight;
        public double price, saleWeight, saleNumber, total;
    }

    /**
     * An order, or a credit note (赊欠白条: piaohao 0, no lines, total = the credit). pay: -1 on credit with nothing
     * paid, 0 on credit partly paid, 1 settled, 2 refunded (撤销), 4 void (作废). youhui is signed (-discount,
     * +surcharge); paidAtCheckout is what the cashier took, repaid what repayments later settled on it.
     */
    public static class Order {
        public int id, shop, piaohao, buyerId, paytype, change, pay;
        public String buyer, remark = "", caozuo;
        public LocalDateTime at;
        public List<Line> lines = new ArrayList<>();
        public double total, youhui, paidAtCheckout, repaid;
        public Order before;

        Order copy() {
            Order o = new Order();
            o.id = id; o.shop = shop; o.piaohao = piaohao; o.buyerId = buyerId; o.paytype = paytype; o.change = change;
            o.pay = pay; o.buyer = buyer; o.remark = remark; o.caozuo = caozuo; o.at = at;
            o.lines = new ArrayList<>(lines); o.total = total; o.youhui = youhui;
            o.paidAtCheckout = paidAtCheckout; o.repaid = repaid;
            return o;
        }
    }

    /** A repayment (还款) of a buyer, with what it settled on each order chosen. */
    public static class Repayment {
        public int id, shop, buyerId, paytype;
        public double paid;
        public LocalDateTime at;
        public List<Applied> applied = new ArrayList<>();
    }

    public static class Applied {
        public Order order;
        public double amount;
    }

    /** A link (关联) between two buyers of a shop. */
    public static class Link {
        public int id, shop, a, b;
    }

    public final List<Account> accounts = new ArrayList<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Unit> units = new ArrayList<>(List.of(
            new Unit(1, "箱", "2"), new Unit(2, "袋", "2"), new Unit(3, "件", "2"), new Unit(4, "斤", "1")));
    public final List<Product> products = new ArrayList<>();
    public final List<Buyer> buyers = new ArrayList<>();
    /** Every order and credit note. */
    public final List<Order> orders = new ArrayList<>();
    public final List<Repayment> repayments = new ArrayList<>();
    public final List<Link> links = new ArrayList<>();
    private int seq;

    /** One id sequence for every kind of record. */
    public int nextId() {
        return ++seq;
    }

    public Account newAccount(String phone, int shop) {
        Account a = new Account();
        a.id = nextId();
        a.shop = shop == 0 ? a.id : shop;
        a.staff = shop != 0;
        a.phone = phone;
        a.nickname = "商户" + phone.substring(Math.max(0, phone.length() - 4));
        a.token = UUID.randomUUID().toString().replace("-", "");
        accounts.add(a);
        return a;
    }

    public Account accountByPhone(String phone) {
        for (Account a : accounts) if (a.phone.equals(phone)) return a;
        return null;
    }

    public Account accountByToken(String token) {
        for (Account a : accounts) if (a.token.equals(token)) return a;
        return null;
    }

    public Category category(int shop, int id) {
        for (Category c : categories) if (c.shop == shop && c.id == id) return c;
        return null;
    }

    public Unit unit(int key) {
        for (Unit u : units) if (u.unitKey == key) return u;
        return null;
    }

    public Product product(int shop, int id) {
        for (Product p : products) if (p.shop == shop && p.id == id) return p;
        return null;
    }

    public Buyer buyer(int shop, int id) {
        for (Buyer b : buyers) if (b.shop == shop && b.id == id) return b;
        return null;
    }

    public Order order(int shop, int id) {
        for (Order o : orders) if (o.shop == shop && o.id == id) return o;
        return null;
    }

    public int nextPiaohao(int shop) {
        int n = 0;
        for (Order o : orders) if (o.shop == shop) n = Math.max(n, o.piaohao);
        return n + 1;
    }

    // ---- money rules ----

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Not refunded nor void: counts in sales and debts. */
    public static boolean live(Order o) {
        return o.pay != 2 && o.pay != 4;
    }

    public static double paid(Order o) {
        return round(o.paidAtCheckout + o.repaid);
    }

    /** What is still owed on this order: total + youhui - paid. */
    public static double owed(Order o) {
        return round(o.total + o.youhui - paid(o));
    }

    /** The credit the order gave when it was made (an overpayment is change, not credit). */
    public static double credited(Order o) {
        return Math.max(0, round(o.total + o.youhui - o.paidAtCheckout));
    }

    /** Sets pay from what is owed: -1 nothing paid, 0 partly paid, 1 settled. */
    public static void settle(Order o) {
        if (live(o)) o.pay = owed(o) > 0.005 ? (paid(o) > 0.005 ? 0 : -1) : 1;
    }

    /**
     * The debt (欠款) of one buyer (buyerId 0: of every buyer of the shop): the credit of its live orders and credit
     * notes, less its repayments (less what refunds gave back of them).
     */
    public double debt(int shop, int buyerId) {
        double d = 0;
        for (Order o : orders)
            if (o.shop == shop && live(o) && (buyerId == 0 || o.buyerId == buyerId)) d += credited(o);
        for (Repayment r : repayments) {
            if (r.shop != shop || (buyerId != 0 && r.buyerId != buyerId)) continue;
            d -= r.paid;
            for (Applied a : r.applied) // a refund (撤销) gave back what the repayment had paid on that order
                if (a.order.pay == 2) d += a.amount;
        }
        return round(d);
    }
}
