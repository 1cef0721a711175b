// Stand-in for the app's backend (which can't be had): orders (createorder and editor take CashierActivity's JSON
// body), their lists and details, revoking and voiding them, and credit notes (赊欠白条, api/order/sheqian).
package local;

import static local.LocalServer.map;
import static local.LocalServer.money;
import static local.LocalServer.plain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class OrderApi {
    static void register(LocalServer s) {
        Store st = s.store;

        // {remark, youhui "-x"/"+x", paid, calculationItemList [{pid, type, price, saleNumber, saleWeight}], paytype,
        // buyer, buyerid, [orderid]}; with an orderid (整单赊欠 while changing an order) it changes that order
        s.route("api/order/createorder", false, c -> {
            Store.Order o = take(st, c, c.has("orderid") ? order(st, c) : null);
            c.msg = "开单成功";
            return map("orderid", String.valueOf(o.id), "piaohao", o.piaohao);
        });

        // the same body with orderid: replaces the lines, keeps the order as it was before (detail type 1)
        s.route("api/order/editor", false, c -> {
            Store.Order o = take(st, c, order(st, c));
            c.msg = "修改成功";
            return map("orderid", String.valueOf(o.id), "piaohao", o.piaohao);
        });

        // pay (all, -1 = on credit (-1/0), 1..4), times "d1,d2", keyword, uid or uid2 (a buyer), pageNum, pageSize
        s.route("api/order/lists", false, c -> {
            String pay = c.has("pay") ? c.s("pay") : "all", keyword = c.s("keyword");
            String buyer = c.has("uid") ? c.s("uid") : c.s("uid2");
            LocalDate from = null, to = null;
            if (c.has("times")) {
                String[] t = c.s("times").split(",", -1);
                from = t[0].trim().isEmpty() ? null : date(t[0]);
                to = t.length < 2 || t[1].trim().isEmpty() ? null : date(t[1]);
            }
            List<Store.Order> found = new ArrayList<>();
            for (Store.Order o : st.orders) {
                LocalDate d = o.at.toLocalDate();
                if (o.shop != c.shop() || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
                if (buyer != null && !buyer.isEmpty() && !buyer.equals(String.valueOf(o.buyerId))) continue;
                if (!"all".equals(pay) && !(("-1".equals(pay) || "0".equals(pay)) ? o.pay == -1 || o.pay == 0
                        : pay.equals(String.valueOf(o.pay)))) continue;
                if (keyword != null && !keyword.isEmpty() && !(o.buyer.contains(keyword) || keyword(o).contains(keyword)
                        || String.valueOf(o.piaohao).equals(keyword) || o.remark.contains(keyword))) continue;
                found.add(o);
            }
            found.sort(Comparator.comparing((Store.Order o) -> o.at).thenComparingInt(o -> o.id).reversed());
            List<Object> rows = new ArrayList<>();
            for (Store.Order o : found)
                rows.add(map("id", o.id, "orderid", String.valueOf(o.id), "buyer", o.buyer, "uname", o.buyer,
                        "piaohao", o.piaohao, "keyword", keyword(o), "addt", LocalServer.time(o.at), "pay", o.pay,
                        "change", o.change, "total", money(o.total), "youhui", money(o.youhui),
                        "paid", money(Store.paid(o))));
            return LocalServer.page(c, rows);
        });

        // orderid, type 0 (as it is) or 1 (as it was before the last change)
        s.route("api/order/detail", false, c -> {
            Store.Order o = order(st, c);
            if ("1".equals(c.s("type"))) {
                if (o.before == null) throw new LocalServer.Refused("该订单没有修改记录");
                o = o.before;
            }
            List<Object> lines = new ArrayList<>();
            for (Store.Line l : o.lines)
                lines.add(map("pid", l.pid, "name", l.name, "type", l.type, "saleprice", money(l.price),
                        "saleWeight", plain(l.saleWeight), "saleNumber", plain(l.saleNumber), "unitName", l.unitName,
                        "packWeight", l.packWeight, "total", money(l.total)));
            Map<String, Object> info = map("keyword", keyword(o), "buyer", o.buyer, "buyerid", o.buyerId,
                    "piaohao", o.piaohao, "addt", LocalServer.time(o.at), "change", o.change, "pay", o.pay,
                    "total", money(o.total), "caozuo", o.caozuo, "paid", money(Store.paid(o)),
                    "youhui", money(o.youhui));
            return map("orderinfo", info, "orderlist", lines);
        });

        // orderid, status 1 撤销 (revoke: the order is undone and what was paid given back, pay 2 退款) or 2 作废 (pay 4)
        s.route("api/order/change", false, c -> {
            Store.Order o = order(st, c);
            int status = c.integer("status", "参数有误");
            if (status != 1 && status != 2) throw new LocalServer.Refused("参数有误");
            if (o.pay == 4) throw new LocalServer.Refused("该订单已作废");
            if (o.pay == 2) throw new LocalServer.Refused("该订单已撤销");
            o.pay = status == 1 ? 2 : 4;
            c.msg = status == 1 ? "撤销成功" : "作废成功";
            return null;
        });

        // buyerid, theday yyyy-MM-dd, money, remark: a credit note the buyer owes
        s.route("api/order/sheqian", false, c -> {
            Store.Buyer b = st.buyer(c.shop(), (int) LocalServer.number(c.need("buyerid", "请选择客户"), "请选择客户"));
            if (b == null) throw new LocalServer.Refused("客户不存在");
            LocalDate day = date(c.need("theday", "请选择时间"));
            double amount = c.num("money", "请输入金额");
            if (amount <= 0) throw new LocalServer.Refused("请输入金额");
            Store.Order o = new Store.Order();
            o.id = st.nextId();
            o.shop = c.shop();
            o.buyerId = b.id;
            o.buyer = b.nickname;
            o.total = Store.round(amount);
            o.pay = -1;
            o.remark = c.has("remark") ? c.s("remark") : "";
            o.caozuo = c.user.nickname;
            o.at = day.atTime(LocalTime.now().withNano(0));
            st.orders.add(o);
            c.msg = "记录成功";
            return map("orderid", String.valueOf(o.id));
        });
    }

    static Store.Order order(Store st, LocalServer.Call c) {
        Store.Order o = st.order(c.shop(), (int) LocalServer.number(c.need("orderid", "订单不存在"), "订单不存在"));
        if (o == null) throw new LocalServer.Refused("订单不存在");
        return o;
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            throw new LocalServer.Refused("日期格式有误");
        }
    }

    /** The goods of an order, as its list rows show them; empty for a credit note. */
    static String keyword(Store.Order o) {
        List<String> names = new ArrayList<>();
        for (Store.Line l : o.lines) if (!names.contains(l.name)) names.add(l.name);
        return String.join("、", names);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString().trim();
    }

    /**
     * Makes a new order from CashierActivity's body, or changes `old` (keeping its copy from before). Line totals: type 1
     * and 2 saleWeight × price (price per 斤), type 3 saleNumber × price (price per piece); the order's total is their
     * sum; what is owed = total + youhui - paid. Owed > 0 puts it on credit, which needs a buyer.
     */
    private static Store.Order take(Store st, LocalServer.Call c, Store.Order old) {
        JsonObject b = c.json;
        if (b == null) throw new LocalServer.Refused("请求格式有误");
        if (old != null && !Store.live(old)) throw new LocalServer.Refused("该订单已撤销或作废，不能修改");
        if (old != null && old.piaohao == 0) throw new LocalServer.Refused("赊欠白条不能修改");
        JsonElement items = b.get("calculationItemList");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0)
            throw new LocalServer.Refused("请选择商品");
        List<Store.Line> lines = new ArrayList<>();
        double total = 0;
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject it = e.getAsJsonObject();
            String pid = str(it, "pid");
            Store.Product p = pid == null ? null : st.product(c.shop(), (int) LocalServer.number(pid, "商品不存在"));
            Store.Line was = null;
            if (old != null && pid != null)
                for (Store.Line l : old.lines) if (pid.equals(String.valueOf(l.pid))) was = l;
            if (p == null && was == null) throw new LocalServer.Refused("商品不存在");
            Store.Line l = new Store.Line();
            l.pid = p != null ? p.id : was.pid;
            l.name = p != null ? p.name : was.name;
            l.unitName = p != null ? GoodsApi.unitName(st, p) : was.unitName;
            l.packWeight = p != null ? p.packWeight : was.packWeight;
            String type = str(it, "type");
            l.type = type == null ? (p != null ? p.type : was.type) : (int) LocalServer.number(type, "商品类型有误");
            l.price = LocalServer.number(str(it, "price"), "请输入单价");
            if (l.type == 1) {
                l.saleWeight = LocalServer.number(str(it, "saleWeight"), "请输入重量");
                l.total = l.saleWeight * l.price;
            } else if (l.type == 2) {
                l.saleNumber = LocalServer.number(str(it, "saleNumber"), "请输入数量");
                l.saleWeight = LocalServer.number(str(it, "saleWeight"), "请输入重量");
                l.total = l.saleWeight * l.price;
            } else if (l.type == 3) {
                l.saleNumber = LocalServer.number(str(it, "saleNumber"), "请输入数量");
                l.saleWeight = l.saleNumber * LocalServer.number(l.packWeight, "商品规格有误");
                l.total = l.saleNumber * l.price;
            } else {
                throw new LocalServer.Refused("商品类型有误");
            }
            l.total = Store.round(l.total);
            total += l.total;
            lines.add(l);
        }
        total = Store.round(total);
        String y = str(b, "youhui"), paidText = str(b, "paid"), paytype = str(b, "paytype"), buyerid = str(b, "buyerid");
        double youhui = y == null || y.isEmpty() ? 0 : Store.round(LocalServer.number(y, "优惠金额有误"));
        double paid = paidText == null || paidText.isEmpty() ? 0 : Store.round(LocalServer.number(paidText, "实收金额有误"));
        Store.Buyer buyer = null;
        if (buyerid != null && !buyerid.isEmpty() && !"0".equals(buyerid)) { // 0: 临时客户, as order/detail gives it
            buyer = st.buyer(c.shop(), (int) LocalServer.number(buyerid, "客户不存在"));
            if (buyer == null) throw new LocalServer.Refused("客户不存在");
        }
        int pt = paytype == null || paytype.isEmpty() ? 1 : (int) LocalServer.number(paytype, "支付方式有误");
        int buyerId = buyer != null ? buyer.id : old != null ? old.buyerId : 0;
        if (total + youhui - paid > 0.005 && buyerId == 0) throw new LocalServer.Refused("临时客户不能赊欠");

        Store.Order o = old;
        if (o == null) {
            o = new Store.Order();
            o.id = st.nextId();
            o.shop = c.shop();
            o.piaohao = st.nextPiaohao(c.shop());
            o.caozuo = c.user.nickname;
            o.at = LocalDateTime.now().withNano(0);
            o.buyer = "临时客户";
            st.orders.add(o);
        } else {
            o.before = old.copy();
            o.change = 1;
        }
        if (buyer != null) o.buyer = buyer.nickname;
        else if (old == null && str(b, "buyer") != null && !str(b, "buyer").isEmpty()) o.buyer = str(b, "buyer");
        o.buyerId = buyerId;
        o.lines = lines;
        o.total = total;
        o.youhui = youhui;
        o.paidAtCheckout = paid;
        o.paytype = pt;
        o.remark = str(b, "remark") == null ? "" : str(b, "remark");
        Store.settle(o);
        return o;
    }
}
