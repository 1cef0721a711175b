// Stand-in for the app's backend (which can't be had): a shop's categories and products, and the fixed list of units
// (规格) the server keeps.
package local;

import static local.LocalServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GoodsApi {
    static void register(LocalServer s) {
        Store st = s.store;

        s.route("api/product/catelist", false, c -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Category k : st.categories)
                if (k.shop == c.shop()) rows.add(map("categoryId", k.id, "categoryName", k.name));
            return LocalServer.page(c, rows);
        });

        s.route("api/product/cateadd", false, c -> {
            Store.Category k = new Store.Category();
            k.name = c.need("categoryName", "请输入分类名称");
            k.id = st.nextId();
            k.shop = c.shop();
            st.categories.add(k);
            c.msg = "添加成功";
            return map("categoryId", k.id, "categoryName", k.name);
        });

        s.route("api/product/cateedit", false, c -> {
            Store.Category k = category(st, c);
            k.name = c.need("categoryName", "请输入分类名称");
            c.msg = "修改成功";
            return map("categoryId", k.id, "categoryName", k.name);
        });

        s.route("api/product/catedel", false, c -> {
            Store.Category k = category(st, c);
            for (Store.Product p : st.products)
                if (p.shop == c.shop() && p.cid == k.id) throw new LocalServer.Refused("该分类下还有商品，不能删除");
            st.categories.remove(k);
            c.msg = "删除成功";
            return null;
        });

        // cid ("all" or a category id), [name], pageNum, pageSize
        s.route("api/product/productList", false, c -> {
            String cid = c.has("cid") ? c.s("cid") : "all", name = c.s("name");
            List<Object> rows = new ArrayList<>();
            for (Store.Product p : st.products)
                if (p.shop == c.shop() && ("all".equals(cid) || cid.equals(String.valueOf(p.cid)))
                        && (name == null || p.name.contains(name)))
                    rows.add(row(st, p));
            return LocalServer.page(c, rows);
        });

        // name, type 1/2/3, cid, [unitKey if type != 1], [packWeight if type 3], price
        s.route("api/product/productAdd", false, c -> {
            Store.Product p = new Store.Product();
            fill(st, c, p);
            p.id = st.nextId();
            p.shop = c.shop();
            st.products.add(p);
            c.msg = "添加成功";
            return row(st, p);
        });

        // the same, with id
        s.route("api/product/productEdit", false, c -> {
            Store.Product p = product(st, c);
            fill(st, c, p);
            c.msg = "编辑成功";
            return row(st, p);
        });

        s.route("api/product/productDel", false, c -> {
            st.products.remove(product(st, c));
            c.msg = "删除成功";
            return null;
        });

        s.route("api/product/guige", false, c -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Unit u : st.units) rows.add(map("unitKey", u.unitKey, "unitName", u.unitName, "type", u.type));
            return LocalServer.page(c, rows);
        });
    }

    private static Store.Category category(Store st, LocalServer.Call c) {
        Store.Category k = st.category(c.shop(), c.integer("categoryId", "分类不存在"));
        if (k == null) throw new LocalServer.Refused("分类不存在");
        return k;
    }

    private static Store.Product product(Store st, LocalServer.Call c) {
        Store.Product p = st.product(c.shop(), c.integer("id", "商品不存在"));
        if (p == null) throw new LocalServer.Refused("商品不存在");
        return p;
    }

    /** Checks every field first, then sets them. */
    private static void fill(Store st, LocalServer.Call c, Store.Product p) {
        String name = c.need("name", "请输入商品名称");
        int type = c.integer("type", "请选择商品类型");
        if (type < 1 || type > 3) throw new LocalServer.Refused("请选择商品类型");
        Store.Category k = c.has("cid") ? st.category(c.shop(), (int) LocalServer.number(c.s("cid"), "请选择分类")) : null;
        if (k == null) throw new LocalServer.Refused("请选择分类");
        int unitKey = 0;
        if (type != 1) {
            unitKey = c.has("unitKey") ? (int) LocalServer.number(c.s("unitKey"), "请选择规格") : 0;
            if (st.unit(unitKey) == null) throw new LocalServer.Refused("请选择规格");
        }
        String packWeight = "";
        if (type == 3) {
            double w = c.num("packWeight", "请输入规格重量");
            if (w <= 0) throw new LocalServer.Refused("请输入规格重量");
            packWeight = LocalServer.plain(w);
        }
        double price = c.num("price", "请输入价格");
        if (price < 0) throw new LocalServer.Refused("请输入价格");
        p.name = name;
        p.type = type;
        p.cid = k.id;
        p.unitKey = unitKey;
        p.packWeight = packWeight;
        p.price = LocalServer.money(price);
    }

    static String unitName(Store st, Store.Product p) {
        Store.Unit u = st.unit(p.unitKey);
        return p.type == 1 || u == null ? "斤" : u.unitName;
    }

    private static Map<String, Object> row(Store st, Store.Product p) {
        Store.Category k = st.category(p.shop, p.cid);
        return map("id", p.id, "name", p.name, "type", p.type, "cid", p.cid, "cname", k == null ? "" : k.name,
                "price", p.price, "unitName", unitName(st, p), "unitKey", p.unitKey, "packWeight", p.packWeight);
    }
}
