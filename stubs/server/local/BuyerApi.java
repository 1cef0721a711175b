// Stand-in for the app's backend (which can't be had): a shop's buyers (客户), their debts and repayments (还款), and
// the links between buyers (关联).
package local;

import static local.LocalServer.map;
import static local.LocalServer.money;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class BuyerApi {
    static void register(LocalServer s) {
        Store st = s.store;

        // [keyword], pageNum, pageSize: each buyer with its debt (xiaqian)
        s.route("api/buyer/lists", false, c -> {
            String keyword = c.s("keyword");
            List<Object> rows = new ArrayList<>();
            for (Store.Buyer b : st.buyers)
                if (b.shop == c.shop() && (keyword == null || b.nickname.contains(keyword) || b.mobile.contains(keyword)))
                    rows.add(map("id", b.id, "uid", b.id, "nickname", b.nickname, "mobile", b.mobile,
                            "xiaqian", st.debt(c.shop(), b.id)));
            return LocalServer.page(c, rows);
        });

        // mobile, nickname
        s.route("api/buyer/create", false, c -> {
            String mobile = c.need("mobile", "请输入手机号"), nickname = c.need("nickname", "请输入客户名称");
            for (Store.Buyer b : st.buyers)
                if (b.shop == c.shop() && b.mobile.equals(mobile)) throw new LocalServer.Refused("该客户已添加");
            Store.Buyer b = new Store.Buyer();
            b.id = st.nextId();
            b.shop = c.shop();
            b.mobile = mobile;
            b.nickname = nickname;
            st.buyers.add(b);
            c.msg = "添加成功";
            return map("id", b.id, "uid", b.id, "nickname", b.nickname, "mobile", b.mobile);
        });

        // id: name, phone, purchases (cg_money, cg_dan: its live orders) and debt
        s.route("api/buyer/detail", false, c -> {
            Store.Buyer b = buyer(st, c, "id");
            double sum = 0;
            int count = 0;
            for (Store.Order o : st.orders)
                if (o.shop == c.shop() && o.buyerId == b.id && o.piaohao != 0 && Store.live(o)) {
                    sum += o.total;
                    count++;
                }
            return map("nickname", b.nickname, "mobile", b.mobile, "cg_money", money(sum),
                    "xiaqian", money(st.debt(c.shop(), b.id)), "cg_dan", count);
        });

        // uid2, [orderid: CSV of the chosen orders], paid, paytype: the debt falls by paid; the chosen orders are
        // settled, in the order given, as far as paid covers them
        s.route("api/buyer/huankuan", false, c -> {
            Store.Buyer b = buyer(st, c, "uid2");
            double paid = Store.round(c.num("paid", "请输入还款金额"));
            if (paid <= 0) throw new LocalServer.Refused("请输入还款金额");
            int paytype = c.has("paytype") ? c.integer("paytype", "支付方式有误") : 1;
            List<Store.Order> chosen = new ArrayList<>();
            if (c.has("orderid"))
                for (String id : c.s("orderid").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    Store.Order o = st.order(c.shop(), (int) LocalServer.number(id, "订单不存在"));
                    if (o == null || o.buyerId != b.id) throw new LocalServer.Refused("订单不存在");
                    if (!chosen.contains(o)) chosen.add(o);
                }
            Store.Repayment r = new Store.Repayment();
            r.id = st.nextId();
            r.shop = c.shop();
            r.buyerId = b.id;
            r.paid = paid;
            r.paytype = paytype;
            r.at = LocalDateTime.now().withNano(0);
            double left = paid;
            for (Store.Order o : chosen) {
                double owed = Store.owed(o);
                if (!Store.live(o) || owed <= 0 || left <= 0) continue;
                Store.Applied a = new Store.Applied();
                a.order = o;
                a.amount = Math.min(left, owed);
                o.repaid = Store.round(o.repaid + a.amount);
                left = Store.round(left - a.amount);
                Store.settle(o);
                r.applied.add(a);
            }
            st.repayments.add(r);
            c.msg = "还款成功";
            return map("id", r.id, "xiaqian", money(st.debt(c.shop(), b.id)));
        });

        // uid2: the buyers linked with it, gid = the link (what guanlian/del takes)
        s.route("api/guanlian/lists", false, c -> {
            Store.Buyer b = buyer(st, c, "uid2");
            List<Object> rows = new ArrayList<>();
            for (Store.Link l : st.links)
                if (l.shop == c.shop() && (l.a == b.id || l.b == b.id)) {
                    Store.Buyer other = st.buyer(c.shop(), l.a == b.id ? l.b : l.a);
                    rows.add(map("gid", l.id, "gname", other.nickname));
                }
            return LocalServer.page(c, rows);
        });

        // uid2, [keyword]: the buyers that can still be linked with it, gid = the buyer (what guanlian/create takes)
        s.route("api/guanlian/lists2", false, c -> {
            Store.Buyer b = buyer(st, c, "uid2");
            String keyword = c.s("keyword");
            List<Object> rows = new ArrayList<>();
            for (Store.Buyer o : st.buyers)
                if (o.shop == c.shop() && o.id != b.id && link(st, b.id, o.id) == null
                        && (keyword == null || o.nickname.contains(keyword) || o.mobile.contains(keyword)))
                    rows.add(map("gid", o.id, "gname", o.nickname));
            return LocalServer.page(c, rows);
        });

        // uid2, gid (a buyer)
        s.route("api/guanlian/create", false, c -> {
            Store.Buyer b = buyer(st, c, "uid2"), g = buyer(st, c, "gid");
            if (b.id == g.id) throw new LocalServer.Refused("不能关联自己");
            if (link(st, b.id, g.id) != null) throw new LocalServer.Refused("已关联该买家");
            Store.Link l = new Store.Link();
            l.id = st.nextId();
            l.shop = c.shop();
            l.a = b.id;
            l.b = g.id;
            st.links.add(l);
            c.msg = "关联成功";
            return map("gid", l.id);
        });

        // gid (a link of guanlian/lists)
        s.route("api/guanlian/del", false, c -> {
            int gid = c.integer("gid", "关联不存在");
            for (Store.Link l : st.links)
                if (l.shop == c.shop() && l.id == gid) {
                    st.links.remove(l);
                    c.msg = "已取消关联";
                    return null;
                }
            throw new LocalServer.Refused("关联不存在");
        });

        // uid2, pageNum, pageSize: the buyer's repayments, newest first, each with the orders it paid
        s.route("api/guanlian/hklist", false, c -> {
            Store.Buyer b = buyer(st, c, "uid2");
            List<Object> rows = new ArrayList<>();
            for (int i = st.repayments.size() - 1; i >= 0; i--) {
                Store.Repayment r = st.repayments.get(i);
                if (r.shop != c.shop() || r.buyerId != b.id) continue;
                List<Object> list = new ArrayList<>();
                for (Store.Applied a : r.applied)
                    list.add(map("pay", a.order.pay, "buyer", a.order.buyer,
                            "title", a.order.piaohao == 0 ? "赊欠白条" : "票号:" + a.order.piaohao,
                            "addt", LocalServer.time(a.order.at), "paid", money(a.amount)));
                rows.add(map("total", money(r.paid), "payname", LocalServer.payname(r.paytype),
                        "addt", LocalServer.time(r.at), "list", list));
            }
            return LocalServer.page(c, rows);
        });
    }

    private static Store.Buyer buyer(Store st, LocalServer.Call c, String param) {
        Store.Buyer b = st.buyer(c.shop(), (int) LocalServer.number(c.need(param, "请选择客户"), "客户不存在"));
        if (b == null) throw new LocalServer.Refused("客户不存在");
        return b;
    }

    private static Store.Link link(Store st, int a, int b) {
        for (Store.Link l : st.links) if ((l.a == a && l.b == b) || (l.a == b && l.b == a)) return l;
        return null;
    }
}
