// Stand-in for the app's backend (which can't be had): a shop's staff. Staff accounts belong to the owner's shop,
// sign in by SMS code and see the same shop's data; a frozen one can no longer sign in.
package local;

import static local.LocalServer.map;

import java.util.ArrayList;
import java.util.List;

final class StaffApi {
    static void register(LocalServer s) {
        Store st = s.store;

        s.route("api/user/lists", false, c -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Account a : st.accounts)
                if (a.staff && a.shop == c.shop())
                    rows.add(map("id", a.id, "nickname", a.nickname, "mobile", a.phone, "status", a.status));
            return LocalServer.page(c, rows);
        });

        // mobile, nickname
        s.route("api/user/register", false, c -> {
            String mobile = c.need("mobile", "请输入员工手机号"), nickname = c.need("nickname", "请输入员工姓名");
            if (!mobile.matches("1\\d{10}")) throw new LocalServer.Refused("请输入正确的手机号");
            if (st.accountByPhone(mobile) != null) throw new LocalServer.Refused("该手机号已注册");
            Store.Account a = st.newAccount(mobile, c.shop());
            a.nickname = nickname;
            c.msg = "添加成功";
            return map("id", a.id);
        });

        // id: freezes that staff account
        s.route("api/user/status", false, c -> {
            int id = c.integer("id", "员工不存在");
            for (Store.Account a : st.accounts)
                if (a.id == id && a.staff && a.shop == c.shop()) {
                    a.status = "frozen";
                    c.msg = "已冻结";
                    return map("id", a.id, "status", a.status);
                }
            throw new LocalServer.Refused("员工不存在");
        });
    }
}
