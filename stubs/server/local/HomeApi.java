// Stand-in for the app's backend (which can't be had): the dashboard figures (HomeFragment), the 7-day sales trend and
// the business figures of a period (业绩, ManagementActivity), all summed from the shop's stored orders, credit notes
// and repayments. Today is the server's local date.
package local;

import static local.LocalServer.map;
import static local.LocalServer.money;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class HomeApi {

    /** The sums of a shop's records dated from..to (null: no bound). Voided and refunded orders count nowhere. */
    static final class Sums {
        int orders;
        double amount, weight, number, discount, received, credit, repaid;
        final Set<Integer> creditBuyers = new LinkedHashSet<>(), repayBuyers = new LinkedHashSet<>(),
                products = new LinkedHashSet<>();
        int creditCount;

        Sums(Store st, int shop, LocalDate from, LocalDate to) {
            for (Store.Order o : st.orders) {
                if (o.shop != shop) continue;
                if (!Store.live(o) || !in(o.at.toLocalDate(), from, to)) continue;
                double credited = Store.credited(o);
                if (credited > 0) {
                    creditCount++;
                    credit += credited;
                    creditBuyers.add(o.buyerId);
                }
                if (o.piaohao == 0) continue; // a credit note sells nothing
                orders++;
                amount += o.total;
                received += Math.min(o.paidAtCheckout, Math.max(0, o.total + o.youhui));
                if (o.youhui < 0) discount -= o.youhui;
                for (Store.Line l : o.lines) {
                    weight += l.saleWeight;
                    number += l.saleNumber;
                    products.add(l.pid);
                }
            }
            for (Store.Repayment r : st.repayments)
                if (r.shop == shop && in(r.at.toLocalDate(), from, to)) {
                    repaid += r.paid;
                    repayBuyers.add(r.buyerId);
                }
        }

        private static boolean in(LocalDate d, LocalDate from, LocalDate to) {
            return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
        }
    }

    static void register(LocalServer s) {
        Store st = s.store;

        s.route("api/index/homedata", false, c -> {
            LocalDate today = LocalDate.now();
            Sums d = new Sums(st, c.shop(), today, today), month = new Sums(st, c.shop(), today.withDayOfMonth(1), today),
                    ever = new Sums(st, c.shop(), null, null);
            return map("todaySaleCount", String.valueOf(d.orders),
                    "todaySaleAmount", money(d.amount),
                    "todayReceiptAmount", money(d.received + d.repaid),
                    "totalCreditAmount", money(st.debt(c.shop(), 0)),
                    "todayCreditAmount", money(d.credit),
                    "todayCreditBuyers", String.valueOf(d.creditBuyers.size()),
                    "historyRepayAmount", money(ever.repaid),
                    "historyRepayBuyers", String.valueOf(ever.repayBuyers.size()),
                    "monthSaleAmount", money(month.amount),
                    "soldBatchItemCount", String.valueOf(d.products.size()));
        });

        // the last 7 days, oldest first: {time: the day's start in epoch seconds, amount: that day's sales}
        s.route("api/index/hometrend", false, c -> {
            List<Object> days = new ArrayList<>();
            for (int i = 6; i >= 0; i--) {
                LocalDate day = LocalDate.now().minusDays(i);
                days.add(map("time", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                        "amount", Store.round(new Sums(st, c.shop(), day, day).amount)));
            }
            return days;
        });

        // type day (val yyyy-MM-dd), month (val yyyy-MM) or dingyi (val "d1,d2")
        s.route("api/yeji/index", false, c -> {
            String type = c.need("type", "参数有误"), val = c.need("val", "请选择时间");
            LocalDate from, to;
            try {
                if ("day".equals(type)) {
                    from = to = LocalDate.parse(val);
                } else if ("month".equals(type)) {
                    YearMonth m = YearMonth.parse(val);
                    from = m.atDay(1);
                    to = m.atEndOfMonth();
                } else if ("dingyi".equals(type)) {
                    String[] v = val.split(",");
                    if (v.length != 2) throw new LocalServer.Refused("请选择时间");
                    from = LocalDate.parse(v[0].trim());
                    to = LocalDate.parse(v[1].trim());
                } else {
                    throw new LocalServer.Refused("参数有误");
                }
            } catch (DateTimeParseException e) {
                throw new LocalServer.Refused("日期格式有误");
            }
            Sums p = new Sums(st, c.shop(), from, to);
            return map("xszl", Store.round(p.weight),          // 销售重量 (斤)
                    "xssl", Store.round(p.number),                 // 销售数量 (件)
                    "xzsq", p.creditCount,                         // 新增赊欠 (笔)
                    "sq", Store.round(p.credit),                   // 赊欠金额
                    "hk", Store.round(p.repaid),                   // 还款
                    "zsk", Store.round(p.received + p.repaid),     // 总收款
                    "youhui", Store.round(p.discount),             // 优惠
                    "zhk", Store.round(p.amount));                 // 总货款: the goods sold
        });
    }
}
